/*
 * Shows one of three contact screens (select, display or install) in one fragment container,
 * chosen by the intent action. onCreate always requests both read and write contacts permission,
 * whatever the action, and hands them to BaseActivity.checkPermissions. onPermissionsGranted posts
 * a single prebuilt ActivityRunnable to the UI thread. showTransFragment builds the fragment for
 * the action, passing the edit time or the task id, each -1 when missing. createLoadObservable
 * reads through the ContentResolver on an io thread and, when done, passes the loading-dialog
 * field to a DismissFragmentRunnable.
 */
package com.quavetia.app.transfer.page.trans.zcontact;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import base.BaseActivity;
import app.binding.ToolbarFrameBinding;
import app.transfer.callback.TaskCallback;
import app.contactimport.ContactInstallFragment;
import app.contact.ContactListFragment;
import app.contact2.ContactSelectFragment;
import app.dialog2.LoadingDialogFragment;
import landownload.DismissFragmentRunnable;
import app.loader.DataLoader;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import runnable.ActivityRunnable;
import io.reactivex.schedulers.Schedulers;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.widget.CommonToolbar;
import com.quavetia.lib.app.bo.PermissionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ContactTransActivity extends BaseActivity {
    public static final int DEFAULT_CODE = 0;
    /**
     * Created at construction. The same instance is handed to each DismissFragmentRunnable built
     * in createLoadObservable.
     */
    public final LoadingDialogFragment repository = LoadingDialogFragment.newInstance();
    public ToolbarFrameBinding binding;

    /**
     * An unrecognised or null action leaves fragment_root untouched. Each branch requires a
     * non-null support action bar for its title.
     */
    @Override
    public final void showTransFragment() {
        Intent intent = getIntent();
        String action = intent.getAction();
        if ("ContactSelectActivity.action.select".equals(action)) {
            // Select is keyed by edit time, and the other two branches by task id.
            long editTime = intent.getLongExtra("edit.time", -1);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            int flag = ContactSelectFragment.DEFAULT_FLAGS;
            Bundle args = new Bundle();
            Fragment selectFragment = new ContactSelectFragment();
            args.putLong("edit.time", editTime);
            selectFragment.setArguments(args);
            ft.replace(R.id.fragment_root, selectFragment, "SelectFragment");

            ft.commit();
            Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.title_contact_select);
            ((CommonToolbar) binding.toolbar).setNavigationIcon(R.drawable.ic_baseline_close_24);
        } else if ("ContactSelectActivity.action.view.display".equals(action)) {
            long taskId = intent.getLongExtra("task.id", -1);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            int flag = ContactListFragment.INIT_MARKER;
            Bundle args = new Bundle();
            Fragment displayFragment = new ContactListFragment();
            args.putLong("task.id", taskId);
            displayFragment.setArguments(args);
            // Display and install receive the same task id argument. They differ only in fragment
            // class, tag and title.
            ft.replace(R.id.fragment_root, displayFragment, "DisplayFragment");

            ft.commit();
            Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.title_contact_display);
        } else if ("ContactSelectActivity.action.view.install".equals(action)) {
            long taskId = intent.getLongExtra("task.id", -1);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment fragment;

            Bundle bundle = new Bundle();
            int initial = ContactInstallFragment.INITIAL_TAB;
            fragment = new ContactInstallFragment();
            bundle.putLong("task.id", taskId);

            fragment.setArguments(bundle);
            ft.replace(R.id.fragment_root, fragment, "InstallFragment");

            ft.commit();
            Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.title_contact_install);
        }
    }

    /**
     * Returns a fresh Single on each call. Each subscription runs the DataLoader again on
     * Schedulers.io(), and the result arrives on the main thread. The TaskCallback hook runs at
     * subscribe time, on the subscriber's thread. The dismiss runnable runs once after success,
     * error or disposal.
     */
    public final Single createLoadObservable() {

        Single observable1 = Single.create(new DataLoader(getContentResolver(), 1)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        Single callbackObservable = observable1.doOnSubscribe(new TaskCallback(this, 22));
        DismissFragmentRunnable dismissRunnable = new DismissFragmentRunnable(repository, 3);
        return callbackObservable.doFinally(dismissRunnable);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ToolbarFrameBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ((CommonToolbar) binding.toolbar).attachToActivity(this);

        ArrayList<PermissionItem> permissions = new ArrayList<>();
        // Both permissions are listed for every action, including display, which passes no write
        // operation to its fragment here.
        permissions.add(new PermissionItem(Manifest.permission.READ_CONTACTS,
                "联系人备份功能，需要读联系人权限"));
        permissions.add(new PermissionItem(Manifest.permission.WRITE_CONTACTS,
                "联系人备份功能，需要编辑联系人权限"));

        checkPermissions(permissions);
    }

    @Override
    public final void onPermissionsGranted(List<PermissionItem> items) {
        // Posts the same runnable instance on every grant, and runs it at once if already on the
        // UI thread.
        runOnUiThread(finishRunnable);
    }

    /**
     * Built once during construction with this activity as its target, so no new runnable is made
     * on each grant.
     */
    public final ActivityRunnable finishRunnable = new ActivityRunnable(this, 6);


    @Override
    public final boolean onOptionsItemSelected(@androidx.annotation.NonNull MenuItem item) {
        int itemId = item.getItemId();
        // The up button finishes directly, without going through back handling.
        if (android.R.id.home == itemId) {
            finish();
        }
        // Every item, not only home, is reported as handled, so super.onOptionsItemSelected is
        // never reached.
        return true;
    }

}
