/*
 * Shows the media of a sent task under a toolbar, using a MediaSelectionViewModel shared across
 * recreation. onCreate fills the model from the task directory at most once, then hands the
 * model's visible flag to an observer that switches between grid and preview. Back and the up
 * arrow both go through onBackPressed. That method hides an open preview first and leaves the page
 * only when no preview is showing.
 */
package com.quavetia.app.transfer.page.trans.zmedia.display;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.binding.ToolbarFrameBinding;
import app.session2.TaskDispatcher;
import app.transfer.media.MediaSelectionViewModel;
import app.transfer.task.TransTaskDir;

import com.quavetia.app.transfer.widget.CommonToolbar;

import java.util.Objects;

import transfer.error.TransException;

/**
 * Read-only photos and videos of a sent task ("MediaTransActivity.action.view.display", extra
 * "task.id"): a grid that switches to a pager while the model's preview is visible.
 */
public class MediaDisplayActivity extends AppCompatActivity {

    public static final int DEFAULT_FLAG = 0;
    public static final int DEFAULT_CODE = 0;

    public ToolbarFrameBinding binding;
    public MediaSelectionViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ToolbarFrameBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar((CommonToolbar) binding.toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        viewModel = new ViewModelProvider(this).get(MediaSelectionViewModel.class);
        Intent intent = getIntent();
        // The view model outlives configuration changes. Checking for a null loader keeps a
        // recreated activity from opening the task again and adding its media to items a second
        // time.
        if ("MediaTransActivity.action.view.display".equals(intent.getAction()) && viewModel.loader == null) {
            // A missing extra gives -1, which is passed to open unchanged.
            long taskId = intent.getLongExtra("task.id", -1);
            try {
                TransTaskDir taskDir = TransTaskDir.open(taskId);
                viewModel.loader = taskDir;
                viewModel.items.addAll(taskDir.resource.getMedia());
                // Publishes the model's current index as the page index once the items are in
                // place.
                viewModel.pageIndex.setValue(viewModel.currentIndex);
            } catch (TransException e) {
                // A load failure is only logged, and the activity stays open with whatever items
                // the model already holds.
                Log.w("MediaDisplayActivity", "load trans task fail");
            }
        }
        viewModel.visible.observe(this, new TaskDispatcher(this, 24));
    }

    @Override
    public void onBackPressed() {
        // Boolean.TRUE.equals treats a flag that was never set (null) as hidden, so back then
        // leaves normally.
        if (Boolean.TRUE.equals(viewModel.visible.getValue())) {
            viewModel.visible.setValue(Boolean.FALSE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            // The up arrow reuses the back handling, so it also closes an open preview before
            // leaving the page.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
