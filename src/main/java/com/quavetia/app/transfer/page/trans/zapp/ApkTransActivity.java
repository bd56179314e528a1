/*
 * Hosts one of three app-transfer screens in a single fragment container, chosen by the launching
 * intent's action: editing a saved resource, viewing a transfer task, or installing from a task.
 * For edit and display, onCreate opens the stored data and pushes its app list into an
 * activity-scoped AppListViewModel before adding the fragment. The install branch only forwards
 * the task id as a fragment argument. The activity also keeps a weak-reference icon cache backed
 * by PackageManager, and builds a Single that runs work on an io thread and delivers its result on
 * the main thread.
 */
package com.quavetia.app.transfer.page.trans.zapp;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.apkinstall.AppInstallFragment;
import app.apk.select.AppSelectFragment;
import app.appselect.ApkTaskFragment;
import applist.ApkTransObserver;
import applist.AppListViewModel;
import app.binding.ToolbarFrameBinding;
import app.transfer.callback.TaskCallback;
import app.dialog2.LoadingDialogFragment;
import transfer.error.TransException;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.transfer.task.ResourceDir;
import app.transfer.task.TransTaskDir;
import io.reactivex.schedulers.Schedulers;
import app.session2.TaskDispatcher;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.widget.CommonToolbar;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Objects;

public class ApkTransActivity extends AppCompatActivity {
    public static final int DEFAULT_CODE = 0;
    /**
     * Maps a package name to its icon. The values are weak, so the GC may drop an icon nothing
     * else holds, and loadAppIcon then loads it again.
     */
    public final HashMap<String, WeakReference<Drawable>> iconCache = new HashMap<>();

    public ToolbarFrameBinding binding;

    /**
     * Assigned in onCreate. loadAppIcon dereferences it, so it must not be called before onCreate.
     */
    public PackageManager packageManager;
    public AppListViewModel viewModel;

    public LoadingDialogFragment repository;


    /**
     * Builds a new Single on each call, and each subscription runs the TaskDispatcher body again
     * on Schedulers.io(). Because doOnSubscribe sits after observeOn, its hook runs on the
     * subscribing thread. doFinally runs once after success, error or disposal. Success and error
     * arrive on the main thread.
     */
    public final Single createLoadObservable() {

        return Single.create(new TaskDispatcher(this, 13))
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new TaskCallback(this, 16))
                .doFinally(new ApkTransObserver(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ToolbarFrameBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());


        // Scoped to this activity, so the instance survives configuration changes. Fragments that
        // use the activity as owner get the same instance.
        viewModel = new ViewModelProvider(this).get(AppListViewModel.class);
        packageManager = getPackageManager();

        setSupportActionBar((CommonToolbar) binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Throws if no support action bar is set. setSupportActionBar just above is what provides
        // it.
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);

        repository = LoadingDialogFragment.newInstance();
        // Observed with this activity as lifecycle owner. Updates arrive only while it is started,
        // and the observer is removed on destroy.
        viewModel.resultCode.observe(this, new ApkTransObserver(this));

        Intent intent = getIntent();
        String action = intent.getAction();
        if ("ActivityEditorApp.action.edit".equals(action)) {
            // Falls back to -1 when the extra is absent. ResourceDir.open then receives -1.
            long editTime = intent.getLongExtra("edit.time", -1);
            try {
                // If open throws TransException, the catch only logs. No fragment is added, and
                // the frame and the default title stay as they are.
                ResourceDir repository = ResourceDir.open(editTime);
                viewModel.repository = repository;
                // setValue must run on the main thread, which holds here because onCreate runs on
                // it.
                viewModel.appList.setValue(repository.getApps());

                final FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                Fragment fragment = new AppSelectFragment();
                Bundle args = new Bundle();
                fragment.setArguments(args);

                // Not added to the back stack, so the fragment is not popped separately from the
                // activity.
                ft.replace(R.id.fragment_root, fragment, "select");
                ft.commit();

                ((CommonToolbar) binding.toolbar).setTitle(R.string.title_app_edit);
                ((CommonToolbar) binding.toolbar).setNavigationIcon(R.drawable.ic_baseline_close_24);
            } catch (TransException e) {
                Log.w("ApkTransActivity", "load trans resource fail");
            }
        } else if ("ActivityEditorApp.action.view.display".equals(action)) {
            // The same -1 default applies here, to the task id.
            long taskId = intent.getLongExtra("task.id", -1);
            try {
                TransTaskDir taskDir = TransTaskDir.open(taskId);
                // The display branch reuses the task's own resource as the ViewModel repository.
                // The fragment receives no id, only empty arguments.
                viewModel.repository = taskDir.resource;
                viewModel.appList.setValue(viewModel.repository.getApps());

                final FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                Fragment fragment = new ApkTaskFragment();
                Bundle args = new Bundle();
                fragment.setArguments(args);
                ft.replace(R.id.fragment_root, fragment, "view");
                ft.commit();

                ((CommonToolbar) binding.toolbar).setTitle(R.string.title_app_send);
            } catch (TransException e) {
                Log.w("ApkTransActivity", "load trans resource fail");
            }
        } else if ("ActivityEditorApp.action.view.install".equals(action)) {
            // Nothing is loaded here. The task id, -1 if missing, goes to AppInstallFragment in
            // its arguments.
            long taskId = intent.getLongExtra("task.id", -1);

            final FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            String tag = AppInstallFragment.TAG;
            Fragment fragment = new AppInstallFragment();
            Bundle args = new Bundle();
            args.putLong("task.id", taskId);
            fragment.setArguments(args);
            ft.replace(R.id.fragment_root, fragment, "install");
            ft.commit();

            ((CommonToolbar) binding.toolbar).setTitle(R.string.title_app_install);
        }

    }

    // Returns the icon of the given package, keeping loaded icons in a weak cache.
    public final Drawable loadAppIcon(String pkg) {
        Drawable cache = null;
        WeakReference<Drawable> weakReference = iconCache.get(pkg);
        if (weakReference != null) {
            cache = weakReference.get();
        }

        // The cache misses both when the package was never loaded and when the GC cleared the weak
        // value. For example, a first call for package "p" finds no entry, loads the icon and
        // stores it. A later call returns the same Drawable while something still holds it.
        if (cache == null) {
            try {
                ApplicationInfo info = packageManager.getApplicationInfo(pkg, 0);
                cache = info.loadIcon(packageManager);
                iconCache.put(pkg, new WeakReference<>(cache));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return cache;
    }

    @Override
    public final boolean onOptionsItemSelected(@androidx.annotation.NonNull MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar up button closes the activity directly.
        if (android.R.id.home == itemId) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
