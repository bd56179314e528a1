/*
 * Hosts one fragment in R.id.container, chosen from the launch intent: TransStartFragment for a
 * new upload, and LanTransStartFragment for every other action. createIntent and
 * createLoadTaskIntent build the second kind of intent, and the toolbar's navigation finishes the
 * activity.
 */
package com.quavetia.app.transfer.page.lan.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.widget.CommonToolbar;
import com.quavetia.lib.app.bo.user.User;

import app.transfer.edit.TransStartFragment;
import app.transfer.session.LanTransStartFragment;
import app.util.logging.TaggedLogger;
import base.BaseActivity;
import user.session.UserService;

/**
 * Upload to a PC's shared folder: first the choice of what to send (TransStartFragment, for the
 * action LanUploadActivity.start.new with the extras device and path), then the upload of the
 * created task (LanTransStartFragment, for the extras task.id and task.auto).
 */
public class LanUploadActivity extends BaseActivity {
    public static final int INITIAL_MODE = 0;

    public final TaggedLogger logger = new TaggedLogger(LanUploadActivity.class.getSimpleName());

    public static Intent createIntent(Context context, long taskId, boolean auto) {
        Intent intent = new Intent(context, LanUploadActivity.class);
        // Any action other than LanUploadActivity.start.new sends initContent to the task branch,
        // this one included.
        intent.setAction("LanUploadActivity.load.task");
        intent.putExtra("task.id", taskId);
        intent.putExtra("task.auto", auto);
        return intent;
    }

    /**
     * Returns the same Intent as createIntent.
     */
    public static Intent createLoadTaskIntent(Context context, long taskId, boolean auto) {
        return createIntent(context, taskId, auto);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lan_upload);
        CommonToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // On recreation the fragment manager restores the shown fragment with its state; running
        // initContent again would swap it for a fresh instance.
        if (savedInstanceState == null) {
            initContent();
        }
    }

    /**
     * Shows the screen the current intent asks for, replacing the one shown before.
     */
    public void initContent() {
        Intent intent = getIntent();
        Bundle args = new Bundle();
        Fragment fragment;
        if ("LanUploadActivity.start.new".equals(intent.getAction())) {
            // Missing extras are stored as null.
            args.putString("device", intent.getStringExtra("device"));
            args.putString("path", intent.getStringExtra("path"));
            fragment = new TransStartFragment();
        } else {
            // Defaults when the extras are missing: id -1 and auto false.
            args.putLong("task.id", intent.getLongExtra("task.id", -1));
            args.putBoolean("task.auto", intent.getBooleanExtra("task.auto", false));
            fragment = new LanTransStartFragment();
        }
        fragment.setArguments(args);
        // replace first removes whatever fragment the container held.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    public User getCurrentUser() {
        // Looked up in UserService on each call.
        return UserService.Holder.INSTANCE.getUser();
    }
}
