/*
 * Drives the receiving side of a Wi-Fi Direct transfer. onCreate sets up the P2P manager, the
 * channel and a scanner launcher, then shows either a task page or a scan page. onValueReady
 * starts the scanner. onScanResult decodes the Base64, AES-encrypted JSON payload into ShareData,
 * adds a scan fragment and calls joinNet. joinNet publishes the sender's config through the shared
 * WifiP2pViewModel once a group exists, and onDestroy disposes any pending join and asks the P2P
 * layer to cancel connecting.
 */
package com.quavetia.app.transfer.page.trans.end;

import android.content.Intent;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.ShareData;
import com.quavetia.app.transfer.bo.WifiP2pConfigData;
import com.quavetia.app.transfer.page.capture.ScanCaptureActivity;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

import app.binding.TransStartBinding;
import app.transfer.save.TransTaskEndFragment;
import app.transfer.scan.ScanCreateFragment;
import app.transfer.scan.ScanReloadFragment;
import app.transfer.ui.ScanEndFragment;
import app.ui2.ResultCallback;
import app.ui2.WifiP2pViewModel;
import app.session.TaskCallback;
import app.transfer.callback.SessionTask;
import app.util.AesCipher;
import app.util.ConnectAction;
import app.util.logging.TaggedLogger;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import navigation.ViewClickable;

/**
 * Receiving side: scans the sender's code, connects and extracts the task ("TransEndActivity.start"),
 * or opens a received task ("TransEndActivity.load.task", extra "task.id").
 */
public class TransEndActivity extends AppCompatActivity implements ResultCallback {

    public static final TaggedLogger LOG = new TaggedLogger(TransEndActivity.class.getSimpleName());

    public TransStartBinding binding;
    public WifiP2pViewModel sharedModel;
    /**
     * Set by onValueReady before each scan. Null means the next scan result creates a new task;
     * non-null means it reloads this task.
     */
    public Long reloadTaskId;
    public ActivityResultLauncher<Intent> scanLauncher;
    public WifiP2pManager p2pManager;
    public WifiP2pManager.Channel p2pChannel;
    /**
     * The join started by the last scan, kept so that a later scan or onDestroy can dispose it.
     */
    public Disposable joinTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = TransStartBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        sharedModel = new ViewModelProvider(this).get(WifiP2pViewModel.class);
        p2pManager = (WifiP2pManager) getSystemService(WIFI_P2P_SERVICE);
        // The channel is bound to the main looper, so WifiP2pManager callbacks arrive on the main
        // thread.
        p2pChannel = p2pManager.initialize(this, getMainLooper(), null);
        // Registered in onCreate on every creation, because activity-result launchers must be
        // registered before the activity is started.
        scanLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onScanResult);
        // On recreation the fragment manager restores the earlier fragments, so adding one again
        // here would duplicate it.
        if (savedInstanceState != null) return;
        Intent intent = getIntent();
        if ("TransEndActivity.load.task".equals(intent.getAction())) {
            // A missing task.id extra opens task id 0.
            openTask(intent.getLongExtra("task.id", 0L));
        } else {
            showFragment(new ScanEndFragment());
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * The page on top (a scan fragment while connecting) gets the first chance to consume Back.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_root);
        if (fragment instanceof ViewClickable && ((ViewClickable) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    public final void showFragment(Fragment fragment) {
        // replace removes whatever sits in frame_root, including a scan fragment that onScanResult
        // added on top.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_root, fragment, null).commit();
    }

    /**
     * A null value scans for a new task; a task id scans again to reload that task.
     */
    @Override
    public void onValueReady(Long value) {
        reloadTaskId = value;
        scanLauncher.launch(new Intent(this, ScanCaptureActivity.class));
    }

    public final void onScanResult(ActivityResult result) {
        Intent data = result.getData();
        String content = data != null ? data.getStringExtra("result") : null;
        // A cancelled scan, or a result with no "result" string, is ignored without any message.
        if (result.getResultCode() != RESULT_OK || content == null) return;
        ShareData shareData;
        try {
            // A failure in the Base64 decoding, the decryption or the JSON parsing is caught below
            // and treated as an invalid code.
            byte[] plain = AesCipher.decrypt(Base64.decode(content, Base64.DEFAULT));
            shareData = new Gson().fromJson(new String(plain, StandardCharsets.UTF_8), ShareData.class);
        } catch (Exception e) {
            LOG.debug("scan result invalid: " + e.getMessage());
            shareData = null;
        }
        // Without network config the sender cannot be joined, so such a code gets the same toast
        // as an unreadable one.
        if (shareData == null || shareData.getNet() == null) {
            Toast.makeText(this, "无效的二维码", Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle args = new Bundle();
        Fragment fragment;
        // The fragment type follows reloadTaskId from the last onValueReady, not the scanned
        // content.
        if (reloadTaskId != null) {
            args.putLong("task.id", reloadTaskId);
            fragment = new ScanReloadFragment();
        } else {
            args.putString("extractCode", shareData.getContent());
            fragment = new ScanCreateFragment();
        }
        fragment.setArguments(args);
        // added over the current page: the scan fragments remove themselves when connecting fails;
        // they connect once joinNet publishes this code's config, not an earlier scan's
        sharedModel.configLiveData.setValue(null);
        getSupportFragmentManager().beginTransaction().add(R.id.frame_root, fragment, null).commit();
        joinNet(shareData.getNet());
    }

    /**
     * Joins the sender's group unless Wi-Fi Direct already reports a formed group; the fragment
     * connects once the config is published.
     */
    @SuppressWarnings("unchecked")
    public final void joinNet(final WifiP2pConfigData net) {
        // Keeps one join at a time: disposing the previous one stops it from publishing an older
        // scan's config.
        if (joinTask != null) joinTask.dispose();
        // Reads the current WifiP2pInfo first, so that the group state can decide whether to
        // connect.
        Single<WifiP2pInfo> info = Single.create(new SessionTask(12, p2pManager, p2pChannel));
        // If a group is already formed, the connect step is skipped and counted as joined.
        // Otherwise ConnectAction connects with the scanned config.
        Single<Boolean> join = info.flatMap((WifiP2pInfo current) -> current.groupFormed ? Single.just(true)
                : Single.create(new ConnectAction(p2pManager, p2pChannel, net.toWifiP2pConfig())));
        // Errors are only logged. The user sees the failure toast only when the result is false.
        joinTask = join.subscribe((Boolean joined) -> {
            if (Boolean.TRUE.equals(joined)) {
                // Publishing the config is what lets the added scan fragment start connecting.
                sharedModel.configLiveData.setValue(net);
            } else {
                Toast.makeText(this, "连接失败", Toast.LENGTH_SHORT).show();
            }
        }, (Throwable e) -> LOG.errorWithThrowable("join share net fail", e));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cancel request is sent only if a join was ever started. Its outcome is only logged.
        if (joinTask != null) {
            joinTask.dispose();
            Single<Boolean> cancel = Single.create(new TaskCallback(11, p2pManager, p2pChannel));
            cancel.subscribe((Boolean done) -> LOG.debug("cancel connect: " + done), (Throwable e) -> LOG.debug("cancel connect fail"));
        }
    }

    public final void openTask(Long taskId) {
        Bundle args = new Bundle();
        args.putLong("task.id", taskId);
        Fragment fragment = new TransTaskEndFragment();
        fragment.setArguments(args);
        showFragment(fragment);
    }

    /**
     * Replaces the current page with the task page for taskId.
     */
    public final void onTaskReconnected(Long taskId) {
        LOG.debug("task reconnected: " + taskId);
        openTask(taskId);
    }
}
