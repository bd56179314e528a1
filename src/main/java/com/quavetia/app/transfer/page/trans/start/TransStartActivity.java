/*
 * Hosts the transfer start screen. The launching intent's action picks one of two fragments: an
 * editor for a new transfer, or a fragment that loads a saved task. onNewIntent and onItemRemoved
 * rerun that choice. On create it starts and binds SessionService, registers receivers for the
 * service's task events and for shared-network creation, and requests the notification, nearby
 * Wi-Fi and location permissions. Fragments get results through the shared TransferViewModel: the
 * bound service in profileData, session keys in titleData, reload requests in reloadData, network
 * config in wifiConfigData, task status in statusData and finished selections in durationData.
 */
package com.quavetia.app.transfer.page.trans.start;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.TaskReloadReq;
import com.quavetia.app.transfer.bo.WifiP2pConfigData;
import com.quavetia.app.transfer.db.entity.TransTask;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;
import com.quavetia.app.transfer.page.trans.zcall.TransCallLogActivity;
import com.quavetia.app.transfer.page.trans.zcontact.ContactTransActivity;
import com.quavetia.app.transfer.page.trans.zfile.select.FileSelectorActivity;
import com.quavetia.app.transfer.page.trans.zfile.select.v10.FileSelectorV10Activity;
import com.quavetia.app.transfer.page.trans.zmedia.select.MediaSelectActivity;
import com.quavetia.app.transfer.page.trans.zsms.select.SmsSelectActivity;
import com.quavetia.app.transfer.service.session.SessionService;
import com.quavetia.lib.app.bo.PermissionItem;
import com.quavetia.lib.app.bo.user.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import base.BaseActivity;
import base.ViewClickable;
import app.binding.TransStartBinding;
import dialog.MessageDialog;
import editor.TransKey;
import editor.TransStartEditFragment;
import exception.UnsupportedTypeException;
import app.transfer.ipc.ISessionService;
import app.util.logging.TaggedLogger;
import app.transfer.presenter.ProgressSegment;
import app.transfer.result.ResultContractAdapter;
import app.session2.ResultDispatcher;
import app.session2.TaskDispatcher;
import transfer.start.StartTaskFragment;
import app.dialog.DialogClickListener;
import app.dialog.TransferViewModel;
import app.dialog.UserCallback;
import app.dialog.UserLimitDialog;
import app.transfer.types.TransferType;
import app.ui2.ConfirmClickListener;
import user.session.UserService;
import util.ColorUtils;

public class TransStartActivity extends BaseActivity implements UserCallback {
    public static final int DEFAULT_FLAG = 0;

    /**
     * 创建加载指定任务列表
     */
    public static Intent createLoadTaskIntent(
            @NonNull Context context, long taskId
    ) {
        // setupFragment matches on exactly this action and this task.id extra, so a different
        // action string here would show no fragment at all.
        Intent intent = new Intent(context, TransStartActivity.class);
        intent.setAction("TransStartActivity.load.task");
        intent.putExtra("task.id", taskId);
        return intent;
    }


    public final TaggedLogger logger = new TaggedLogger("TransStartActivity");
    public TransStartBinding binding;
    // 启动器
    public ActivityResultLauncher permissionLauncher;
    // 共享viewModel
    public TransferViewModel viewModel;
    // 广播是否已注册
    private boolean receiversRegistered = false;

    // 根据intent显示对应的fragment
    public final void setupFragment() {
        // Reads the current intent, so a caller must call setIntent before this to change screens.
        // An action matching neither branch leaves the container and the toolbar title unchanged.
        Intent intent = getIntent();
        String action = intent.getAction();
        if (Objects.equals("TransStartActivity.start.new", action)) {
            // 启动新传输
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Bundle args = new Bundle();
            Fragment fragment = new TransStartEditFragment();
            fragment.setArguments(args);
            // replace swaps out whatever fragment is already in frame_root, so calling this again
            // shows one fragment instead of stacking them. Nothing is added to the back stack.
            transaction.replace(R.id.frame_root, fragment, null);
            transaction.commit();
            binding.toolbar.setTitle(R.string.title_start_new);
        } else if (Objects.equals("TransStartActivity.load.task", action)) {
            // If the extra is missing, -1 is passed on unchanged to StartTaskFragment as the task
            // id.
            long taskId = intent.getLongExtra("task.id", -1L);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Bundle args = new Bundle();
            args.putLong("task.id", taskId);
            Fragment fragment = new StartTaskFragment();
            fragment.setArguments(args);
            transaction.replace(R.id.frame_root, fragment, null);
            transaction.commit();
            binding.toolbar.setTitle(R.string.title_start_pub);
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = TransStartBinding.inflate(getLayoutInflater());
        setContentView(binding.root);

        // The ViewModel is scoped to this activity, so fragments that request the same ViewModel
        // class from their activity share these LiveData fields.
        viewModel = new ViewModelProvider(this).get(TransferViewModel.class);
        SelectResultContract contract = new SelectResultContract();
        // The same object is both contract and callback, so the key saved in createIntent is still
        // there in onActivityResult. Registration has to happen here because launchers must be registered
        // before the activity reaches STARTED.
        permissionLauncher = this.registerForActivityResult(contract, contract);

        setSupportActionBar(binding.toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // 监听新会话创建
        viewModel.titleData.observe(this, new ResultDispatcher(this, 8));
        // 监听需要重载的会话
        viewModel.reloadData.observe(this, new TaskDispatcher(this, 9));

        // 根据intent加载fragment
        setupFragment();

        // 启动备份服务
        Intent startIntent = new Intent(this, SessionService.class);
        // A started service keeps running after its clients unbind. A service created only through
        // BIND_AUTO_CREATE is destroyed once its last client unbinds.
        startIntent.setAction("SessionService.action.just.start");
        startService(startIntent);

        Intent intent = new Intent(this, SessionService.class);
        intent.setAction("SessionService.action.bind.service");
        // 绑定服务, 监听状态
        boolean result = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // On failure the activity finishes before any receiver is registered, which is why
        // onDestroy checks receiversRegistered before unregistering.
        if (!result) {
            // 绑定失败
            Snackbar.make(binding.root, "启动备份服务失败", Snackbar.LENGTH_SHORT).show();
            finish();
            return;
        }

        // 接收服务变化状态
        IntentFilter p2pFilter = new IntentFilter();
        p2pFilter.addAction("DiscoveryService.net.wifi.p2p.created");
        // On API 33 and later the overload with export flags is used; RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out of both receivers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(taskNotifyReceiver, SessionService.createActionFilter(),
                    Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(p2pCreatedReceiver, p2pFilter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(taskNotifyReceiver, SessionService.createActionFilter());
            registerReceiver(p2pCreatedReceiver, p2pFilter);
        }
        receiversRegistered = true;

        // Items are added in the order notification, nearby Wi-Fi, location. Below API 33 only
        // location is requested, because the other two runtime permissions do not exist there.
        List<PermissionItem> permissionItems = new ArrayList<>();
        // 如果版本允许 显示前台通知
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionItems.add(new PermissionItem(Manifest.permission.POST_NOTIFICATIONS,
                    "该权限可以保证在退入后台运行时，传输不中断"));
            permissionItems.add(new PermissionItem(Manifest.permission.NEARBY_WIFI_DEVICES,
                    "创建传输数据近场无线网，需要您授权位置访问权限（Android系统限制）"));
        }
        permissionItems.add(new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION,
                "创建传输数据近场无线网，需要您授权位置访问权限（Android系统限制）"));
        // 请求权限
        requestPermissions(permissionItems);
    }

    @Override
    public final void onItemRemoved(long taskId) {
        // 重新装载一次
        setIntent(createLoadTaskIntent(this, taskId));
        setupFragment();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public final void onStop() {
        // 释放屏幕常亮
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        // 注销广播
        if (receiversRegistered) {
            unregisterReceiver(taskNotifyReceiver);
            unregisterReceiver(p2pCreatedReceiver);
            receiversRegistered = false;
        }
        // 释放service
        unbindService(serviceConnection);
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first because setupFragment reads getIntent(); without it, the
        // fragment for the previous intent would be shown again.
        setIntent(intent);
        setupFragment();
    }

    @Override
    public final void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.frame_root);
        // The fragment in frame_root handles back first. If it implements ViewClickable and
        // handleBack returns true, the press is consumed; otherwise the default back handling
        // runs.
        if (fragment instanceof ViewClickable && ((ViewClickable) fragment).handleBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, finishes this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onPermissionsResult(List<PermissionItem> permissionItems) {
        // Only location and notification entries matter here, and location wins. For example, a
        // list holding both ACCESS_FINE_LOCATION and POST_NOTIFICATIONS shows only the first
        // toast. An empty list, or one holding only NEARBY_WIFI_DEVICES, shows nothing.
        boolean hasLocation = false;
        boolean hasNotification = false;
        for (PermissionItem item : permissionItems) {
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(item.name)) {
                hasLocation = true;
            }
            if (Manifest.permission.POST_NOTIFICATIONS.equals(item.name)) {
                hasNotification = true;
            }
        }
        if (hasLocation) {
            Toast.makeText(this, "授权失败\n可能无法正常使用", Toast.LENGTH_SHORT).show();
        } else if (hasNotification) {
            Toast.makeText(this, "您未打开通知权限\n为保持传输过程，请勿离开本页面", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onPermissionGranted() {
        logger.debug("permission ok");
    }

    // 共享网络创建后接收其配置
    public final BroadcastReceiver p2pCreatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the network extra is logged and ignored, and wifiConfigData
            // keeps its previous value.
            WifiP2pConfigData configData = intent.getParcelableExtra("network");
            if (null == configData) {
                logger.error("share net created with empty config");
                return;
            }
            logger.debugFormat("share net: %s %s %s",
                    configData.getMac(), configData.getName(), configData.getPin());
            // 数据赋值
            viewModel.wifiConfigData.setValue(configData);
        }
    };

    // 监听任务的打开与关闭
    public final BroadcastReceiver taskNotifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            @Nullable ProgressSegment progressSegment = null;
            String action = intent.getAction();
            // Both extras default to -1 when absent, and they are copied into the segment as
            // given.
            long resTime = intent.getLongExtra("res.time", -1L);
            long taskId = intent.getLongExtra("task.id", -1L);

            if ("SessionService.action.notify.task.open".equals(action)) {
                progressSegment = new ProgressSegment(ProgressSegment.SegmentState.open, taskId, resTime);
            } else if ("SessionService.action.notify.task.close".equals(action)) {
                progressSegment = new ProgressSegment(ProgressSegment.SegmentState.close, taskId, resTime);
            }
            // 忽略未配置的状态
            if (progressSegment == null) {
                return;
            }

            // When a task opens, a pending reload request and a pending session key are each
            // cleared, and the Wi-Fi config is cleared along with either one. A close event leaves
            // all three as they are.
            if (ProgressSegment.SegmentState.open.equals(progressSegment.owner)) {
                // 有任务打开时清除待处理的请求
                if (viewModel.reloadData.getValue() != null) {
                    viewModel.reloadData.setValue(null);
                    viewModel.wifiConfigData.setValue(null);
                }
                if (viewModel.titleData.getValue() != null) {
                    viewModel.titleData.setValue(null);
                    viewModel.wifiConfigData.setValue(null);
                }
            }

            // postValue queues the update on the main thread. Observers therefore receive the
            // cleared fields above, which setValue delivers at once, before this segment.
            viewModel.statusData.postValue(progressSegment);
        }
    };

    // 绑定服务
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 接收到远程处理对象
            ISessionService sessionService;
            // A null binder leaves profileData null, the same state as after a disconnect.
            if (service == null) {
                sessionService = null;
            } else {
                // queryLocalInterface returns the implementation itself when the service runs in
                // this process, so calls are direct. Otherwise a Proxy sends each call across the
                // binder.
                IInterface local = service.queryLocalInterface("com.quavetia.app.transfer.service.dl.ISessionService");
                sessionService = local instanceof ISessionService
                        ? (ISessionService) local
                        : new ISessionService.Stub.Proxy(service);
            }
            // 设置到share viewModel中
            viewModel.profileData.setValue(sessionService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // 设置到share viewModel中
            viewModel.profileData.setValue(null);
        }
    };

    //
    //  选择回调处理器
    //

    public final class SelectResultContract extends ResultContractAdapter {
        /**
         * Holds the key of the selection in flight between createIntent and onActivityResult. Only
         * one is tracked, so a second launch before the first returns overwrites it.
         */
        public TransKey pendingRequest = null;

        @Override
        public Intent createIntent(@NonNull Context context, Object input) {
            // Each branch sends key.taskId as the edit.time extra, except media, which builds its
            // intent through MediaSelectActivity.createSelectIntent. A data type matching no
            // branch throws UnsupportedTypeException.
            TransKey key = (TransKey) input;
            // Saved so onActivityResult can report which task the selection belonged to.
            this.pendingRequest = key;
            if (TransferType.contact.equals(key.dataType)) {
                // 联系人
                Intent intent = new Intent(context, ContactTransActivity.class);
                intent.setAction("ContactSelectActivity.action.select");
                intent.putExtra("edit.time", key.taskId);
                return intent;
            } else if (TransferType.callLog.equals(key.dataType)) {
                // 通话记录
                Intent intent = new Intent(context, TransCallLogActivity.class);
                intent.setAction("TransCallLogActivity.action.select");
                intent.putExtra("edit.time", key.taskId);
                return intent;
            } else if (TransferType.apk.equals(key.dataType)) {
                // 应用传输
                Intent intent = new Intent(context, ApkTransActivity.class);
                intent.setAction("ActivityEditorApp.action.edit");
                intent.putExtra("edit.time", key.taskId);
                return intent;
            } else if (TransferType.media.equals(key.dataType)) {
                // 媒体传输
                return MediaSelectActivity.createSelectIntent(context, key.taskId);
            } else if (TransferType.sms.equals(key.dataType)) {
                // 短信传输
                Intent intent = new Intent(context, SmsSelectActivity.class);
                intent.setAction("TransSmsActivity.action.select");
                intent.putExtra("edit.time", key.taskId);
                return intent;
            } else if (TransferType.file.equals(key.dataType)) {
                // 文件传输
                Intent intent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?
                        new Intent(context, FileSelectorV10Activity.class) :
                        new Intent(context, FileSelectorActivity.class);
                intent.setAction("TransFileSelect.action.select");
                intent.putExtra("edit.time", key.taskId);
                return intent;
            }

            throw new UnsupportedTypeException(0);
        }

        @Override
        public Object parseResult(int resultCode, Intent intent) {
            // Any result code other than RESULT_OK, including RESULT_CANCELED, becomes false.
            return resultCode == Activity.RESULT_OK;
        }

        @Override
        public void onActivityResult(Object result) {
            // 重置返回
            Boolean bool = (Boolean) result;
            // Falls back to 0 when no key is pending, and clears the key before notifying so the
            // next launch starts empty. For example, key (42, file) returned with RESULT_OK posts
            // 42 to durationData, while a cancel posts nothing.
            long taskId = this.pendingRequest != null ? this.pendingRequest.taskId : 0;
            this.pendingRequest = null;

            if (Boolean.TRUE.equals(bool)) {
                // 选择OK，需要通知子页面
                viewModel.durationData.postValue(taskId);
            }
        }
    }

    @Override
    public final void onUserBound(User user, long taskId) {
        // Needs the bound service from profileData. If it is null, either not yet connected or
        // disconnected, only the Snackbar is shown and no session is created.
        ISessionService sessionService = viewModel.profileData.getValue();
        try {
            if (sessionService == null) {
                // 没有连上后台
                Snackbar.make(binding.root, "服务未启动，请重启本应用", Snackbar.LENGTH_SHORT).show();
                return;
            }
            // 通过服务拿到sessionKey
            String key = sessionService.createSession(
                    ColorUtils.stringify(user), taskId);
            // The key from createSession is published to titleData before keep-alive is requested.
            // If createSession throws RemoteException, neither step happens and the export-failure
            // Snackbar is shown.
            viewModel.titleData.setValue(key);
            // 通知服务保持运行
            sessionService.setKeepAlive(true);
        } catch (RemoteException e) {
            Snackbar.make(binding.root, "数据导出失败", Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onCancel() {
        // Shows UserLimitDialog with empty arguments under the tag VipAlert. Its clicks go to a
        // DialogClickListener built with this activity and 0.
        Bundle args = new Bundle();
        UserLimitDialog userLimitDialog = new UserLimitDialog();
        userLimitDialog.setArguments(args);
        userLimitDialog.clickListener = new DialogClickListener(this, 0);
        userLimitDialog.show(getSupportFragmentManager(), "VipAlert");
    }

    @Override
    public final void onTaskSelected(TransTask task) {
        ISessionService sessionService = viewModel.profileData.getValue();
        try {
            if (sessionService == null) {
                // 没有连上后台
                Snackbar.make(binding.root, "服务未启动，请重启本应用", Snackbar.LENGTH_SHORT).show();
                return;
            }
            // The task's session is closed first, then a reload request built from the task goes
            // to reloadData and keep-alive is set. A RemoteException at any step skips the rest
            // and toasts its message. The next task-open broadcast clears reloadData again.
            sessionService.closeSession(task.getId());
            // 提交任务
            TaskReloadReq reloadReq = TaskReloadReq.fromTask(task);
            viewModel.reloadData.setValue(reloadReq);
            // 允许后台运行
            sessionService.setKeepAlive(true);
        } catch (RemoteException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // 未登录时弹出登录提示
    @Override
    public final User getCurrentUser() {
        // When no user is held, this shows the login dialog tagged LoginAlert and returns null, so
        // callers must stop on null, as onProgress does.
        User user = UserService.Holder.INSTANCE.getUser();
        if (user == null) {
            String title = getString(R.string.dialog_un_login_title);
            String content = getString(R.string.dialog_un_login_content);
            String okMsg = getString(R.string.text_do_login);
            MessageDialog.MessageDialogArgs args = new MessageDialog.MessageDialogArgs(title, content);
            args.okText = okMsg;
            MessageDialog dialog = MessageDialog.newInstance(args);
            dialog.clickListener = new ConfirmClickListener(this, 1);
            dialog.show(getSupportFragmentManager(), "LoginAlert");
        }
        return user;
    }

    @Override
    public final void onProgress(long taskId, TransferType dataType) {
        // 检查登录
        if (getCurrentUser() == null) {
            return;
        }
        // 等待返回执行
        TransKey key = new TransKey(taskId, dataType);
        permissionLauncher.launch(key);
    }

}
