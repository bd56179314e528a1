/*
 * Drives one download task from a PC on screen. onCreate loads the task directory named by the
 * task.id extra. It also wires the page, state and permission handlers to the view model's
 * LiveData and registers a receiver for the service's state and failure broadcasts; a task that
 * fails to open gets only a non-cancelable error dialog. After the permission check,
 * bindDownloadService binds LanTransService, and onServiceConnected stores the LanDownloader and
 * completes any waiting serviceController. startDownload then runs the prepare step off the main
 * thread, and onDestroy undoes the receiver, the polling and the binding only when their setup
 * ran.
 */
package com.quavetia.app.transfer.page.lan.download;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;
import com.quavetia.app.transfer.page.lan.component.LanAuthWidget;
import com.quavetia.app.transfer.service.lan.LanDownloader;
import com.quavetia.app.transfer.service.lan.LanTransService;
import com.quavetia.app.transfer.widget.CommonToolbar;
import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.app.transfer.widget.TransResourceView;
import com.quavetia.lib.app.bo.PermissionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.transfer.task.TransTaskDir;
import app.transfer.types.ErrorCode;
import app.transfer.types.TaskStatus;
import app.util.logging.TaggedLogger;
import base.BaseActivity;
import landownload.LanDownloadPageHandler;
import landownload.LanDownloadPermissionHandler;
import landownload.LanDownloadStateHandler;
import landownload.LanDownloadViewModel;
import landownload.LanPrepareResultHandler;
import dialog.MessageDialog;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import transfer.error.TransException;

/**
 * Download of chosen PC files into the phone (actions LanDownloadActivity.start and
 * LanDownloadActivity.load.task with the extra task.id). The download runs in LanTransService; this
 * screen binds to it, polls the progress and shows the task state.
 */
public class LanDownloadActivity extends BaseActivity {
    public static final TaggedLogger LOG = new TaggedLogger(LanDownloadActivity.class.getSimpleName());

    public Views binding;
    public LanDownloadViewModel viewModel;
    public LanDownloader service;
    /**
     * True between onResume and onPause, that is, while the screen is in front.
     */
    public boolean active;
    /**
     * Emitter of a Single that waits for the service connection; onServiceConnected completes it
     * with whether a LanDownloader was obtained.
     */
    public SingleEmitter serviceController;
    /**
     * Maps a task status to its view; onCreate fills it only for wait, doing and completeSuccess.
     */
    public final HashMap<TaskStatus, View> stateViews = new HashMap<>();
    /**
     * One Snackbar, created with empty text in onCreate and kept for reuse.
     */
    public Snackbar snackbar;
    /**
     * Guards unbindService in onDestroy, which throws for a connection that was never bound.
     */
    private boolean serviceBound;

    public final Runnable afterDismiss = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Converts the binder to the LanDownloader interface; a null result is reported to the
            // waiting Single as false.
            service = LanDownloader.LanDownloaderStub.asInterface(binder);
            LOG.debug("download service connected");
            // Only a pending Single is notified; when none is waiting, the connection just stores
            // the service.
            if (serviceController != null) {
                serviceController.onSuccess(service != null);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared on disconnect, so startDownload returns early until the service connects
            // again.
            service = null;
        }
    };

    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts for other tasks are dropped; a broadcast without key.taskId reads as -1.
            if (intent.getLongExtra("key.taskId", -1) != viewModel.taskId) {
                return;
            }
            // State broadcasts carry the status name; anything else that arrives here is the
            // failure action.
            if ("LanTransService.broad.download.state".equals(intent.getAction())) {
                viewModel.setStateByName(intent.getStringExtra("key.state"));
            } else if (intent.getIntExtra("key.code", ErrorCode.other.code) == ErrorCode.auth.code) {
                binding.authWidget.setVisibility(View.VISIBLE);
                binding.authWidget.setActionTip(intent.getStringExtra("key.message"));
            } else {
                MessageDialog.MessageDialogArgs args = new MessageDialog.MessageDialogArgs("下载失败", intent.getStringExtra("key.message"));
                MessageDialog.newInstance(args).show(getSupportFragmentManager(), "TransFail");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = Views.create(this);
        setContentView(binding.coordinator);
        this.snackbar = Snackbar.make(binding.coordinator, "", Snackbar.LENGTH_SHORT);

        this.viewModel = new ViewModelProvider(this).get(LanDownloadViewModel.class);
        // Reads -1 when the extra is missing.
        long taskId = getIntent().getLongExtra("task.id", -1);
        try {
            TransTaskDir taskDir = TransTaskDir.open(taskId);
            viewModel.taskId = taskId;
            viewModel.currentTask = taskDir;
            viewModel.deviceId = taskDir.task.getSrcDevice();
        } catch (TransException e) {
            LOG.errorWithThrowable("load task fail", e);
            MessageDialog.MessageDialogArgs args = new MessageDialog.MessageDialogArgs("加载任务失败", e.getMessage());
            // The dialog cannot be dismissed with back or an outside touch.
            args.cancelable = false;
            MessageDialog.newInstance(args).show(getSupportFragmentManager(), "TransFail");
            // The early return leaves currentTask null, so onDestroy skips unregistering the
            // receiver and stopping the polling, neither of which was set up.
            return;
        }

        // Only these three statuses get a view; every other status has no entry.
        stateViews.put(TaskStatus.wait, binding.actionView);
        stateViews.put(TaskStatus.doing, binding.cancelView);
        stateViews.put(TaskStatus.completeSuccess, binding.subTitle);

        // Each handler instance serves several roles: the page handler takes the resource and
        // login callbacks and the progress, the state handler takes the cancel action and state
        // changes, and the permission handler takes the start action and authorization.
        LanDownloadPageHandler pageHandler = new LanDownloadPageHandler(this);
        LanDownloadStateHandler stateHandler = new LanDownloadStateHandler(this);
        LanDownloadPermissionHandler permissionHandler = new LanDownloadPermissionHandler(this);
        binding.resourceView.setCallback(pageHandler);
        binding.authWidget.setCallback(pageHandler);
        binding.actionView.bindAction(true, permissionHandler);
        binding.cancelView.bindAction(false, stateHandler);
        viewModel.percentLive.observe(this, pageHandler);
        viewModel.stateLive.observe(this, stateHandler);
        viewModel.authorizedLive.observe(this, permissionHandler);
        // authorizedLive starts as true, so its observer, the permission handler, first sees an
        // authorized value; the state then starts at wait.
        viewModel.authorizedLive.setValue(true);
        viewModel.setStateByName(TaskStatus.wait.name());

        IntentFilter filter = new IntentFilter("LanTransService.broad.download.state");
        filter.addAction("LanTransService.broad.download.fail");
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, which limits delivery
        // to broadcasts sent by this app; older versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(stateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(stateReceiver, filter);
        }

        ArrayList<PermissionItem> permissions = new ArrayList<>();
        // Below API 29, saving to shared storage needs the write permission, and from API 33
        // notifications need their own permission; on API 29 to 32 the list is empty.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            permissions.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "保存下载的文件"));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(new PermissionItem(Manifest.permission.POST_NOTIFICATIONS, "显示下载进度"));
        }
        // The outcome arrives in onPermissionsGranted or onPermissionsResult, and both go on to
        // bind the service.
        checkPermissions(permissions);
    }

    /**
     * Once the permissions are settled the download service is bound; when it is ready and the
     * screen is in front, the download starts.
     */
    @Override
    public void onPermissionsGranted(List<PermissionItem> permissions) {
        bindDownloadService();
    }

    @Override
    public void onPermissionsResult(List<PermissionItem> denies) {
        try {
            // If accept throws, the exception goes to the page handler and the service is not
            // bound.
            new LanDownloadPermissionHandler(this).accept(denies);
            bindDownloadService();
        } catch (Exception e) {
            new LanDownloadPageHandler(this).accept(e);
        }
    }

    public void bindDownloadService() {
        // The empty consumer discards success values, so only errors reach the state handler.
        Single.create(new LanDownloadPermissionHandler(this))
                .map(new LanDownloadPermissionHandler(this))
                .subscribe(io.reactivex.internal.functions.Functions.emptyConsumer(), new LanDownloadStateHandler(this));
        Intent intent = new Intent(this, LanTransService.class);
        // The task id in the action makes each task's bind Intent distinct under
        // Intent.filterEquals, so the system asks the service for a binder per task instead of
        // reusing one; for example, task 42 binds with the action
        // LanTransService.action.bind.download.42.
        intent.setAction("LanTransService.action.bind.download." + viewModel.taskId);
        intent.putExtra("key.taskId", viewModel.taskId);
        // BIND_AUTO_CREATE starts the service if it is not already running; the result arrives
        // later in serviceConnection.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // Set once the bind is requested, whatever bindService returned.
        serviceBound = true;
    }

    /**
     * Hands the saved login of the PC to the service and starts the run (LanPrepareResultHandler).
     */
    public void startDownload() {
        // Does nothing before the service connects or after it disconnects.
        if (service == null) {
            return;
        }
        // The prepare step runs on an io thread, and a second LanPrepareResultHandler consumes its
        // result on the main thread; errors go to the state handler.
        Single.create(new LanPrepareResultHandler(this, service))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LanPrepareResultHandler(this, service), new LanDownloadStateHandler(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        active = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same condition as onCreate's early return: only a loaded task registered the receiver
        // and could have started polling, and unregistering a receiver that was never registered
        // would throw.
        if (viewModel.currentTask != null) {
            unregisterReceiver(stateReceiver);
            viewModel.stopPolling();
        }
        // The flag is cleared before unbinding, so the connection is released only once.
        if (serviceBound) {
            serviceBound = false;
            unbindService(serviceConnection);
        }
    }

    public static final class Views {
        public final CoordinatorLayout coordinator;
        public final TextView subTitle;
        public final TransResourceView resourceView;
        public final LanAuthWidget authWidget;
        public final TransActionView actionView;
        public final TransActionView cancelView;

        public Views(CoordinatorLayout coordinator, TextView subTitle, TransResourceView resourceView,
                     LanAuthWidget authWidget, TransActionView actionView, TransActionView cancelView) {
            this.coordinator = coordinator;
            this.subTitle = subTitle;
            this.resourceView = resourceView;
            this.authWidget = authWidget;
            this.actionView = actionView;
            this.cancelView = cancelView;
        }

        public static Views create(final LanDownloadActivity activity) {
            // A vertical column inside the CoordinatorLayout that the Snackbar attaches to,
            // holding the toolbar, subtitle, hidden login form, file list, start action and cancel
            // action.
            CoordinatorLayout coordinator = new CoordinatorLayout(activity);
            LinearLayout content = new LinearLayout(activity);
            content.setOrientation(LinearLayout.VERTICAL);
            coordinator.addView(content, new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT));
            CommonToolbar toolbar = new CommonToolbar(activity, null);
            toolbar.setTitle("从共享设备下载");
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
            content.addView(toolbar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            TextView subTitle = new TextView(activity);
            content.addView(subTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            LanAuthWidget authWidget = new LanAuthWidget(activity);
            // Stays hidden until a failure broadcast with the auth code shows it.
            authWidget.setVisibility(View.GONE);
            content.addView(authWidget, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            TransResourceView resourceView = new TransResourceView(activity, null);
            // Zero height with weight 1 gives the file list all the space the other rows leave.
            content.addView(resourceView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
            TransActionView actionView = new TransActionView(activity, null);
            content.addView(actionView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            TransActionView cancelView = new TransActionView(activity, null);
            cancelView.setTexts("从共享设备中下载文件", null, "取消下载");
            content.addView(cancelView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return new Views(coordinator, subTitle, resourceView, authWidget, actionView, cancelView);
        }
    }
}
