/*
 * Hosts one fragment chosen by the intent action and passes it the task id. With any other action
 * the activity shows only its toolbar above an empty frame.
 */
package com.quavetia.app.transfer.page.trans.zfile;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.binding.ToolbarFrameBinding;
import app.transfer.filelist.FileListFragment;
import app.ui.local.LocalStorageFragment;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.widget.CommonToolbar;

import java.util.Objects;

/**
 * Files of a task, chosen by the launching intent's action: the files received
 * ("TransFileActivity.action.view.install") or, read-only, the files of a sent task
 * ("TransFileActivity.action.view.display"). Both take the task under "task.id".
 */
public class TransFileActivity extends AppCompatActivity {

    public static final int DEFAULT_CODE = 0;

    public ToolbarFrameBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the window; the activity
        // then installs its own toolbar as the action bar.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        binding = ToolbarFrameBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar((CommonToolbar) binding.toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // After recreation the fragment manager restores the fragment, so none is added again.
        if (savedInstanceState != null) return;

        Intent intent = getIntent();
        String action = intent.getAction();
        Fragment fragment;
        String tag;
        if ("TransFileActivity.action.view.install".equals(action)) {
            fragment = new FileListFragment();
            tag = "install";
        } else if ("TransFileActivity.action.view.display".equals(action)) {
            fragment = new LocalStorageFragment();
            tag = "view";
        } else {
            return;
        }
        Bundle args = new Bundle();
        // A missing task.id reaches the fragment as -1.
        args.putLong("task.id", intent.getLongExtra("task.id", -1));
        fragment.setArguments(args);
        // The fragment is tagged "install" or "view" according to the action.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_root, fragment, tag).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the activity instead of navigating to a parent screen.
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
