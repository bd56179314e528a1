/*
 * Shows one LAN upload session through waiting, running, success, failure and credential-prompt
 * layouts. onCreate loads the session into a fragment-scoped TransferViewModel by the "task.id"
 * argument, starts and binds LanTransService for that task, and registers for its state
 * broadcasts. onViewCreated fills the layouts, maps each ConnectionStatus to its layout, and
 * attaches UploadStateObserver, AuthCallbacks and UploadCallbacks to the view model's LiveData.
 * Those helpers reach back into this fragment's public binding, viewModel and uploader fields, so
 * they depend on onCreate having run first. connectUploader starts the upload on a background
 * thread once the service has connected, and onDestroy releases the binding and the receiver.
 */
package app.transfer.session;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import landownload.DismissFragmentRunnable;
import binding.FragmentLanTransBinding;
import app.transfer.callback.SessionTask;
import app.dialog2.LoadingDialogFragment;
import app.dialog2.MessageDialogFragment;
import transfer.error.TransException;
import app.util.logging.TaggedLogger;
import lantransfer.SmbShareStorage;
import app.transfer.types.ConnectionStatus;
import app.transfer.types.TransferType;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;
import com.quavetia.app.transfer.page.trans.zcall.TransCallLogActivity;
import com.quavetia.app.transfer.page.trans.zcontact.ContactTransActivity;
import com.quavetia.app.transfer.page.trans.zfile.TransFileActivity;
import com.quavetia.app.transfer.page.trans.zmedia.display.MediaDisplayActivity;
import com.quavetia.app.transfer.page.trans.zsms.display.TransSmsDisplayActivity;
import com.quavetia.app.transfer.service.lan.LanUploader;
import com.quavetia.app.transfer.service.lan.LanTransService;
import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.app.transfer.widget.TransResourceView;

import java.util.HashMap;
import java.util.Locale;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 已经点击了开始传输了
 * 开始界面
 * 1. 等待等待链接
 * 2. 正在链接
 * 3. 密码认证框
 */
public class LanTransStartFragment extends Fragment
{
    /**
     * Marks sessionId as having no session; onViewCreated builds the sending path only when
     * sessionId differs from it.
     */
    public static final int UNSET = -1;
    public final TaggedLogger logger = new TaggedLogger(LanTransStartFragment.class.getSimpleName());
    /**
     * Filled in onViewCreated with four entries; UploadStateObserver makes only the entry whose
     * key equals the current status visible, so any other status hides all four.
     */
    public final HashMap<ConnectionStatus, View> viewsByState = new HashMap<>();
    /**
     * Given to the resource view; opens a display screen for the tapped type and passes sessionId
     * as "task.id".
     */
    public final TransResourceView.OnTypeClickListener resourceListener;

    /**
     * Null until onViewCreated binds the inflated view.
     */
    public FragmentLanTransBinding binding;

    /**
     * Remote uploader, set when the service connects and cleared when it disconnects;
     * connectUploader does nothing while it is null.
     */
    public LanUploader uploader;

    /**
     * Created in onCreate; the view setup, the broadcast receiver and the callback classes all
     * read it.
     */
    public TransferViewModel viewModel;

    public final ServiceConnection uploaderConnection;

    public final BroadcastReceiver uploadStateReceiver;

    public LanTransStartFragment()
    {
        // Passing the layout id lets Fragment inflate the view itself, so onViewCreated only binds
        // it.
        super(R.layout.frag_lan_trans_start_task);

        //设置资源点击打开监听
        resourceListener = new TransResourceView.OnTypeClickListener()
        {
            @Override
            public void onTypeClick(TransferType type)
            {
                LanTransStartFragment fragment = LanTransStartFragment.this;
                // SMS uses its own intent factory; a type without a branch leaves intent null, and
                // nothing is started.
                var taskId = fragment.viewModel.sessionId;
                Intent intent = null;
                if (TransferType.contact.equals(type)) {
                    intent = new Intent(fragment.requireContext(), ContactTransActivity.class)
                            .setAction("ContactSelectActivity.action.view.display");
                    intent.putExtra("task.id", taskId);
                } else if (TransferType.sms.equals(type)) {
                    intent = TransSmsDisplayActivity.createDisplayIntent(fragment.requireContext(), taskId);
                } else if (TransferType.callLog.equals(type)) {
                    intent = new Intent(fragment.requireContext(), TransCallLogActivity.class)
                            .setAction("TransCallLogActivity.action.view.display");
                    intent.putExtra("task.id", taskId);
                } else if (TransferType.apk.equals(type)) {
                    intent = new Intent(fragment.requireContext(), ApkTransActivity.class)
                            .setAction("ActivityEditorApp.action.view.display");
                    intent.putExtra("task.id", taskId);
                } else if (TransferType.media.equals(type)) {
                    intent = new Intent(fragment.requireContext(), MediaDisplayActivity.class);
                    intent.putExtra("task.id", taskId);
                    intent.setAction("MediaTransActivity.action.view.display");
                } else if (TransferType.file.equals(type)) {
                    intent = new Intent(fragment.requireContext(), TransFileActivity.class)
                            .setAction("TransFileActivity.action.view.display");
                    intent.putExtra("task.id", taskId);
                }
                if (null != intent) {
                    fragment.startActivity(intent);
                }
            }
        };

        /**
         * 远程服务回调
         */
        uploaderConnection = new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder)
            {
                // The field is assigned even when asInterface returns null, so that case looks the
                // same as an unbound service to connectUploader.
                var uploader = LanUploader.LanUploaderStub.asInterface(binder);
                var fragment = LanTransStartFragment.this;
                fragment.uploader = uploader;
                if (null == uploader) {
                    return;
                }
                // The secure flag is read and cleared before use, so only the first connection
                // after it is set starts the upload automatically. Otherwise, the string from
                // getSavePath is passed to setState.
                var secure = fragment.viewModel.secure;
                fragment.viewModel.secure = false;
                if (secure) {
                    fragment.connectUploader();
                }
                else {
                    try {
                        fragment.viewModel.setState(uploader.getSavePath());
                    } catch (RemoteException e) {
                        fragment.logger.debug("get state fail");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name)
            {
                var fragment = LanTransStartFragment.this;
                fragment.logger.debug("service disconnected");
                fragment.uploader = null;
            }
        };
        uploadStateReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                var fragment = LanTransStartFragment.this;
                // A broadcast without a task id yields -1 and matches only a session whose id is
                // also -1.
                long receiveTask = intent.getLongExtra("key.taskId", -1);
                long taskId = fragment.viewModel.sessionId;
                //不是这个Task 不更新UI
                if (taskId != receiveTask) {
                    return;
                }

                // Only this action updates the state, even though the filter registers no other.
                if ("LanTransService.broad.upload.state".equals(intent.getAction())) {
                    String state = intent.getStringExtra("key.state");
                    fragment.viewModel.setState(state);
                }
            }
        };
    }

    @Override
    public void onDestroy() {

        // getContext is null once the fragment is detached, and in that case nothing is released
        // here.
        var context = getContext();
        if (null != context && null != viewModel.session) {
            // Releases the binding and receiver that onCreate sets up once the session has loaded.
            context.unbindService(uploaderConnection);
            context.unregisterReceiver(uploadStateReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        binding = FragmentLanTransBinding.bind(view);
        String tip = getString(R.string.tip_lan_wait_start);
        String tipAction = getString(R.string.tip_lan_wait_start_action);
        String sendingPath = null;
        if (viewModel.sessionId != UNSET) { //有会话ID 就设置 下面需要取
            sendingPath = viewModel.lanPath;
            String childPath = SmbShareStorage.buildRootName(viewModel.sessionId);

            //取第三个'/'之后的部分, 再拼接上会话的根目录名
            int root = viewModel.lanPath.indexOf('/');
            if (root != -1) {
                int secondRoot = viewModel.lanPath.indexOf('/', root + 1);
                if (secondRoot != -1) {
                    int thirdRoot = viewModel.lanPath.indexOf('/', secondRoot + 1);
                    if (thirdRoot != -1) {
                        sendingPath = viewModel.lanPath.substring(thirdRoot);
                    }
                }
            }

            if (null == sendingPath) {
                sendingPath = "";
            }
            // Adds a '/' only when the kept part lacks one, so "/share/dir" and "/share/dir/" both
            // join the root name with a single slash.
            String connector = sendingPath.endsWith("/") ? "" : "/";
            sendingPath = String.format("%s%s%s", sendingPath, connector, childPath);

        }
        // Without a session id, sendingPath is still null, so the path text is blank.
        binding.waitingLayout.setTexts(tip, sendingPath != null ? sendingPath : "", tipAction);
        // The waiting layout's action calls connectUploader through UploadCallbacks.
        TransActionView.TransActionListener action = new UploadCallbacks(this);
        binding.waitingLayout.bindAction(true, action);

        tip = getString(R.string.tip_doing);
        String tipDoingMsg = getString(R.string.tip_doing_msg);
        String tipDoingAction = getString(R.string.tip_doing_action);

        // Built from sessionId even when it equals UNSET.
        String doingText = SmbShareStorage.buildRootName(viewModel.sessionId);
        doingText = String.format(Locale.US, "%s 目录：%s", tip, doingText);
        binding.doingLayout.setTexts(doingText, tipDoingMsg, tipDoingAction);
        // The running layout's action is UploadStateObserver.onAction, which calls isFinished on
        // the uploader.
        action = new UploadStateObserver(this);
        binding.doingLayout.bindAction(false, action);

        tip = getString(R.string.tip_complete_fail);
        tipDoingMsg = getString(R.string.tip_complete_fail_msg);
        tipDoingAction = getString(R.string.tip_complete_fail_action);
        binding.completeFailLayout.setTexts(tip, tipDoingMsg, tipDoingAction);
        // The failure layout's action reruns connectUploader through AuthCallbacks.
        action = new AuthCallbacks(this);
        binding.completeFailLayout.bindAction(true, action);

        tip = getString(R.string.tip_lan_send_success);
        // The sending path goes on a second line when a session id was present.
        tip = sendingPath != null ? String.format("%s\n%s", tip, sendingPath) : tip;
        binding.completeSuccessTip.setText(tip);

        viewsByState.put(ConnectionStatus.waitStart, binding.waitingLayout);
        viewsByState.put(ConnectionStatus.doing, binding.doingLayout);
        viewsByState.put(ConnectionStatus.completeSuccess, binding.completeSuccessLayout);
        viewsByState.put(ConnectionStatus.completeFail, binding.completeFailLayout);

        binding.transView.setCallback(resourceListener);
        // Submitting credentials saves them and reconnects through UploadCallbacks.onAuth.
        binding.authLayout.setCallback(new UploadCallbacks(this));

        // The view is the lifecycle owner, so updates stop when the view is destroyed.
        viewModel.state.observe(getViewLifecycleOwner(), new UploadStateObserver(this)); //状态切换的跟随
        // A true connected value refreshes the resource view; each elapsed timestamp refreshes
        // speed and progress if it is less than a second old.
        viewModel.connected.observe(getViewLifecycleOwner(), new AuthCallbacks(this));
        viewModel.elapsed.observe(getViewLifecycleOwner(), new UploadCallbacks(this));
    }

    public final void connectUploader() {
        // Requires the service connection made in onCreate to have delivered an uploader.
        if (null == uploader) {
            logger.debug("start cancel by uploader not bind");
            return;
        }
        // One AuthCallbacks instance is the source and runs startUpload on an io thread; the
        // result is delivered back on the main thread.
        var connectObservable = Single.create(new AuthCallbacks(this));
        LoadingDialogFragment loadingDialog = LoadingDialogFragment.newInstance();
        Single newSession = connectObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // The loading dialog is handed to SessionTask when the Single is subscribed and to
        // DismissFragmentRunnable in doFinally, which runs after either success or error.
        var newSession2 = newSession.doOnSubscribe(new SessionTask(5,this, loadingDialog));
        var newSession3 = newSession2.doFinally(new DismissFragmentRunnable(loadingDialog, 0));
        // A returned code goes to AuthCallbacks.accept and any thrown error to
        // UploadCallbacks.accept; the Disposable is used only for its hash code in the log line.
        var newSession4 = newSession3.subscribe(new AuthCallbacks(this), new UploadCallbacks(this));
        int result = newSession4.hashCode();
        logger.debug("trans connect start: " + result);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //获取会话ID获取对应的内容
        Bundle bundle = requireArguments();
        // A missing id reads as -1, the same value as UNSET.
        long taskId = bundle.getLong("task.id", -1);
        boolean isSend = bundle.getBoolean("task.auto", false);

        // ViewModelProvider(this) scopes the view model to this fragment, so it outlives
        // configuration changes of this fragment.
        viewModel = new ViewModelProvider(this).get(TransferViewModel.class);

        try {
            // On TransException, the error dialog's dismiss finishes the activity through
            // DismissHandler tag 0, and the early return skips starting, binding and registering.
            viewModel.setSession(taskId, isSend);
        } catch (TransException e) {
            logger.debug("load task fail");
            logger.errorWithThrowable("trans exception", e);
            MessageDialogFragment dialog = MessageDialogFragment.newInstance(0L,e.getMessage());
            //处理关闭监听
            dialog.dismissListener = new DismissHandler(LanTransStartFragment.this, 0);
            dialog.show(getParentFragmentManager(), "error");
            return;
        }
        Context context = requireContext();
        // Started before binding, so the service keeps running on its own rather than only while
        // this binding holds it.
        Intent it = new Intent(context, LanTransService.class);
        it.setAction("SessionService.action.just.start");
        context.startService(it);
        //初始化上传者
        Intent intent = new Intent(context, LanTransService.class);
        // Android ignores extras when it matches bind intents, so putting the task id in the
        // action keeps the bindings for different tasks apart; the extra carries the id itself.
        intent.setAction("LanTransService.action.bind.upload." + taskId);
        intent.putExtra("key.taskId", taskId);
        context.bindService(intent, uploaderConnection, Context.BIND_AUTO_CREATE);

        IntentFilter filter = new IntentFilter();
        filter.addAction("LanTransService.broad.upload.state");
        // RECEIVER_NOT_EXPORTED exists from API 33 and keeps other apps' broadcasts away from this
        // receiver; older versions use the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(uploadStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(uploadStateReceiver, filter);
        }
    }
}
