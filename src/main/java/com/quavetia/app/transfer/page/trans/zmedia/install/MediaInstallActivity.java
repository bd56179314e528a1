/*
 * Shows the media received in a task, keeping its state in a MediaViewModel that survives
 * recreation. onCreate asks the model to load the task once, then hands the model's loading flag
 * to an observer that switches between grid and pager. Back and the up arrow both go through
 * onBackPressed. That method clears the flag first and leaves the page only when it is not set.
 */
package com.quavetia.app.transfer.page.trans.zmedia.install;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.binding.ToolbarFrameBinding;
import app.media.preview.MediaViewModel;
import app.session2.TaskDispatcher;

import com.quavetia.app.transfer.widget.CommonToolbar;

import java.util.Objects;

import transfer.error.TransException;

/**
 * Photos and videos received in a task ("MediaTransActivity.action.view.install", extra
 * "task.id"): a grid that switches to a pager while the model's loading flag is set.
 */
public class MediaInstallActivity extends AppCompatActivity {

    public static final int DEFAULT_FLAG = 0;
    public static final int DEFAULT_CODE = 0;

    public ToolbarFrameBinding binding;
    public MediaViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ToolbarFrameBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar((CommonToolbar) binding.toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        viewModel = new ViewModelProvider(this).get(MediaViewModel.class);
        Intent intent = getIntent();
        // Loads only for the install action and only while the model has no session, so a
        // recreated activity does not load the task again.
        if ("MediaTransActivity.action.view.install".equals(intent.getAction()) && viewModel.transSession == null) {
            // A missing extra gives -1, which is passed to loadMedia unchanged.
            long taskId = intent.getLongExtra("task.id", -1);
            try {
                viewModel.loadMedia(taskId);
            } catch (TransException e) {
                // The failure is only logged, and the page stays open with whatever the model
                // holds.
                Log.w("MediaInstallActivity", "load trans task fail");
            }
        }
        viewModel.loading.observe(this, new TaskDispatcher(this, 26));
    }

    @Override
    public void onBackPressed() {
        // A null flag counts as not set, so back then leaves the page normally.
        if (Boolean.TRUE.equals(viewModel.loading.getValue())) {
            viewModel.loading.setValue(Boolean.FALSE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            // Routed through back handling so the up arrow clears the flag before leaving.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
