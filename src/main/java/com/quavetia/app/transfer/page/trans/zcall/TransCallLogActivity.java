/*
 * Shows one of three call-log screens (select, display or import) in one fragment container,
 * chosen by the intent action. onCreate builds the permission list that action needs and passes it
 * to BaseActivity.checkPermissions. onPermissionsGranted posts an ActivityRunnable to the UI
 * thread. showTransFragment overrides the base hook and builds the fragment for the action. Each
 * branch passes at most one id extra to its fragment: the edit time for select, or the task id for
 * display and import, with -1 when the extra is missing.
 */
package com.quavetia.app.transfer.page.trans.zcall;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import base.BaseActivity;
import app.binding.ToolbarFrameBinding;
import calllog.CallLogListFragment;
import app.calllog.CallLogImportFragment;
import calllog.select.CallLogSelectFragment;
import app.dialog2.LoadingDialogFragment;
import runnable.ActivityRunnable;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.widget.CommonToolbar;
import com.quavetia.lib.app.bo.PermissionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TransCallLogActivity extends BaseActivity {
    public static final int DEFAULT_CODE = 0;
    /**
     * Created once when the activity object is constructed, not in onCreate.
     */
    public final LoadingDialogFragment repository = LoadingDialogFragment.newInstance();

    public ToolbarFrameBinding binding;

    /**
     * Replaces whatever is in fragment_root with the fragment for the current action. An
     * unrecognised or null action adds nothing. Each branch calls requireNonNull on
     * getSupportActionBar(), so it throws if no support action bar is set by the time this runs.
     */
    @Override
    public final void showTransFragment() {
        Intent intent = getIntent();
        String action = intent.getAction();
        if ("TransCallLogActivity.action.select".equals(action)) {
            // The select screen gets the edit time, which stays -1 when the launcher omitted it.
            long editTime = intent.getLongExtra("edit.time", -1);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            int flag = CallLogSelectFragment.NONE;
            Bundle args = new Bundle();
            Fragment selectFragment = new CallLogSelectFragment();
            args.putLong("edit.time", editTime);
            selectFragment.setArguments(args);
            // The tag "SelectFragment" lets this instance be found later with findFragmentByTag.
            ft.replace(R.id.fragment_root, selectFragment, "SelectFragment");

            ft.commit();
            Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.title_clog_select);
            ((CommonToolbar) binding.toolbar).setNavigationIcon(R.drawable.ic_baseline_close_24);
        } else if ("TransCallLogActivity.action.view.display".equals(action)) {
            // The display screen is keyed by task id instead of edit time.
            long taskId = intent.getLongExtra("task.id", -1);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            int flag = CallLogListFragment.DEFAULT_CODE;
            Bundle args = new Bundle();
            Fragment displayFragment = new CallLogListFragment();
            args.putLong("task.id", taskId);
            displayFragment.setArguments(args);
            ft.replace(R.id.fragment_root, displayFragment, "DisplayFragment");

            ft.commit();
            Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.title_clog_display);
        } else if ("TransCallLogActivity.action.view.install".equals(action)) {
            // The import screen gets the same task id extra as display. It differs only in
            // fragment type, tag and title.
            long taskId = intent.getLongExtra("task.id", -1);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment fragment;

            Bundle bundle = new Bundle();
            int initial = CallLogImportFragment.INITIAL_FLAG;
            fragment = new CallLogImportFragment();
            bundle.putLong("task.id", taskId);

            fragment.setArguments(bundle);
            ft.replace(R.id.fragment_root, fragment, "InstallFragment");

            ft.commit();
            Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.title_clog_install);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ToolbarFrameBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ((CommonToolbar) binding.toolbar).attachToActivity(this);

        // Only select and install need a permission: reading the call log for select, writing it
        // for install. For display or any other action the list stays empty.
        ArrayList<PermissionItem> permissions = new ArrayList<>();
        {
            Intent intent = getIntent();
            // Guards against a missing intent here, although showTransFragment reads the intent
            // without this check.
            String action = intent != null ? intent.getAction() : null;

            if ("TransCallLogActivity.action.select".equals(action)) {
                // The Chinese text is the rationale shown alongside this permission.
                permissions.add(new PermissionItem(Manifest.permission.READ_CALL_LOG,
                        "通话记录备份功能，需要读通话记录权限"));
            } else if ("TransCallLogActivity.action.view.install".equals(action)) {
                permissions.add(new PermissionItem(Manifest.permission.WRITE_CALL_LOG,
                        "通话记录备份功能，需要编辑通话记录权限"));
            }
        }
        // Passes the list built above, which may be empty.
        checkPermissions(permissions);
    }

    @Override
    public final void onPermissionsGranted(List<PermissionItem> items) {
        // runOnUiThread runs the runnable at once when already on the UI thread, and otherwise
        // posts it to the main looper.
        runOnUiThread(new ActivityRunnable(this, 5));
    }


    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final boolean onOptionsItemSelected(@androidx.annotation.NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (android.R.id.home == itemId) {
            // Unlike ApkTransActivity, the up button goes through back handling, so registered
            // back callbacks are consulted before the activity finishes.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
