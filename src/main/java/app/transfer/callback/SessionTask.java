/*
 * One callback object stands in for several unrelated RxJava hooks. It implements Action,
 * Consumer, Function and both subscribe interfaces, and the int kind fixed at construction picks
 * the branch that runs inside whichever method is called. Each branch casts target and payload to
 * the types it needs, so a kind paired with the wrong objects fails with a ClassCastException. The
 * branches cover several jobs: moving a finished temp file into place, clearing session maps,
 * disposing a connection, showing loading or error dialogs, and pushing progress. Others list a
 * folder, fetch Wi-Fi P2P connection info, save imported call logs, and probe LAN addresses one by
 * one.
 */
package app.transfer.callback;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.net.wifi.p2p.WifiP2pManager;
import android.provider.CallLog;
import android.util.Log;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.apkinstall.ApkTransDismissListener;
import app.appselect.ApkTaskFragment;
import app.calllog.CallLogImportFragment;
import app.calllog.CallLogImportViewModel;
import app.camera.SortComparator;
import app.dialog2.LoadingDialogFragment;
import app.dialog2.MessageDialogFragment;
import app.session2.SessionHandler;
import com.quavetia.app.transfer.biz.connect.session.contract.Request;
import com.quavetia.app.transfer.bo.trans.TypeProgress;
import com.quavetia.app.transfer.bo.trans.call.CallLogInfo;
import com.quavetia.app.transfer.db.entity.LanDeviceItem;
import com.quavetia.app.transfer.db.entity.TransResult;
import app.transfer.fileselect.FileSelectorViewModel;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;
import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;
import com.quavetia.app.transfer.service.lan.LanDownloadTask;
import com.quavetia.app.transfer.service.lan.LanUploadTask;
import app.transfer.session.LanTransStartFragment;
import app.transfer.types.TransferType;
import app.ui.LanScanViewModel;
import app.util.ConnectionInfoForwarder;
import app.wxapi.LoginSession;
import app.wxapi.WxApiCenter;
import app.transfer.save.TransferViewModel;
import editor.TransStartEditFragment;
import store.DatabaseHolder;
import store.TransResultStore;

import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import jcifs.NameServiceClient;
import jcifs.context.SingletonContext;

import io.reactivex.functions.Action;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import app.lan.LanDevice;

import io.reactivex.ObservableEmitter;

import io.reactivex.SingleEmitter;

public final class SessionTask implements Action, Consumer, Function, ObservableOnSubscribe, SingleOnSubscribe {

    /**
     * Selects the branch within the method being called. Any value not matched falls to that
     * method's default branch, so the same kind can mean different work in run, accept or
     * subscribe.
     */
    public final int kind;

    /**
     * The object the branch acts on, such as the RequestFileWriter for kind 0 in run. Its type is
     * fixed by the branch that casts it.
     */
    public final Object target;

    /**
     * The second input for the branch, such as the Request, a session id, a Disposable or a File.
     */
    public final Object payload;

    @Override
    public void run() throws IOException {
        switch (kind) {
            case 0: {
                RequestFileWriter this_ = (RequestFileWriter) target;
                Request request = (Request) payload;
                // The open check avoids closing an already closed stream. The handle is released
                // before the file is moved, and the field is cleared so the stream is not closed
                // again later.
                if (this_.tempStream != null && this_.tempStream.getChannel().isOpen()) {
                    this_.tempStream.close();
                    this_.tempStream = null;
                }
                File src = this_.tempFile;
                File dest = this_.destFile;
                // renameTo reports failure by returning false, not by throwing, so the result is
                // checked. The IOException thrown inside doOnComplete turns the write pipeline
                // into an error instead of a finished value.
                final boolean ok = src.renameTo(dest);
                if (!ok) {
                    Log.e("e", "save file fail: " + src.getPath());
                    throw new IOException("rename tmp fail");
                }
                // The request points at the destination file only after the move has succeeded.
                request.setExtraFile(dest);
                return;
            }
            case 2: {
                SessionHandler this_ = (SessionHandler) target;
                String sessionId = (String) payload;
                // 请求侧
                Request removed = (Request) this_.pendingRequests.remove(sessionId);
                if (removed != null) {
                    removed.release();
                }
                // 响应侧
                this_.binaryEmitters.remove(sessionId);
                return;
            }
            case 6: {
                TransferViewModel this_ = (TransferViewModel) target;
                Disposable disposable = (Disposable) payload;
                // The connection is disposed and the field cleared before the text and state are
                // refreshed, so the refresh sees no connection.
                disposable.dispose();
                this_.connection = null;
                this_.updateText();
                this_.updateState();
                return;
            }
            case 13: {
                LanUploadTask this_ = (LanUploadTask) target;
                AtomicReference<TypeProgress> result = (AtomicReference<TypeProgress>) payload;
                TypeProgress progress = result.get();
                // The reference can still be empty when no progress was recorded, and nothing is
                // updated then.
                if (progress != null) {
                    this_.taskHolder.updateProgress(progress, true);
                }
                return;
            }
            default: {
                WxApiCenter this_ = (WxApiCenter) target;
                LoginSession session = (LoginSession) payload;
                // Drops the pending auth keyed by this session's login state. The default branch
                // covers every kind in run other than 0, 2, 6 and 13.
                this_.pendingAuths.remove(session.loginState);
                return;
            }
        }
    }

    @Override
    public void subscribe(SingleEmitter emitter) {
        switch (kind) {
            case 10: {
                FileSelectorViewModel this_ = (FileSelectorViewModel) target;
                File dir = (File) payload;
                ArrayList<File> files = FileSelectorViewModel.listVisibleFiles(dir);
                for (File file : files) {
                    if (file.isDirectory()) {
                        // Each directory is listed a second time only to count its visible
                        // children. Plain files get no entry in folderItemCounts.
                        ArrayList<File> children = FileSelectorViewModel.listVisibleFiles(file);
                        this_.folderItemCounts.put(file, children.size());
                    }
                }
                Collections.sort(files, new SortComparator(2));
                emitter.onSuccess(files);
                return;
            }
            default: {
                WifiP2pManager manager = (WifiP2pManager) target;
                WifiP2pManager.Channel channel = (WifiP2pManager.Channel) payload;
                // The answer arrives later through the WifiP2pManager callback, which
                // ConnectionInfoForwarder hands to the emitter. This method returns before the
                // Single succeeds.
                manager.requestConnectionInfo(channel, new ConnectionInfoForwarder(emitter));
                return;
            }
        }
    }

    @Override
    public void accept(Object o) {
        switch (kind) {
            case 1: {
                SessionHandler this_ = (SessionHandler) target;
                Request request = (Request) payload;
                // o is the boolean outcome of the extra-file save. On false, nothing is queued.
                boolean success = (boolean) o;
                if (success) {
                    WriteQueueHandler requestQueue = this_.requestQueue;
                    boolean added = true;
                    // A closed queue takes no more work, so the request is dropped and the log
                    // prints false. Added requests are marked non-immediate, which makes the
                    // queue's write loop pass them to onRequest.
                    if (requestQueue.closed) {
                        added = false;
                    } else {
                        requestQueue.queue.addLast(new WriteQueueHandler.WriteRequest(request, false));
                    }
                    Log.d("i", "add request after extra save complete: " + added);
                }
                return;
            }
            case 4: {
                LanScanViewModel this_ = (LanScanViewModel) target;
                String lanKey = (String) payload;
                LanDevice deviceInfo = (LanDevice) o;
                this_.devices.addLast(deviceInfo);
                // Set after the append, so the count already includes this device.
                this_.status.setValue(this_.devices.size());
                // 缓存到本地
                LanDeviceItem device = new LanDeviceItem();
                device.setLanKey(lanKey);
                device.setHostAddress(deviceInfo.hostAddress);
                device.setName(deviceInfo.name);
                device.setIpv4(deviceInfo.ipv4);
                // Every device found is stored with the current time and tagged with lanKey.
                device.setUpdateTime(System.currentTimeMillis());
                DatabaseHolder.InstanceHolder.INSTANCE.session.getLanDeviceItemDao().save(device);
                return;
            }
            case 5: {
                Fragment this_ = (LanTransStartFragment) target;
                DialogFragment loadingDialog = (LoadingDialogFragment) payload;
                // The tag names this dialog in the parent fragment manager.
                loadingDialog.show(this_.getParentFragmentManager(), "connecting");
                return;
            }
            case 7: {
                TransStartEditFragment this_ = (TransStartEditFragment) target;
                DialogFragment checkLoading = (LoadingDialogFragment) payload;
                checkLoading.show(this_.getParentFragmentManager(), "checkLoading");
                return;
            }
            case 8: {
                ApkTaskFragment this_ = (ApkTaskFragment) target;
                ApkTransActivity activity = (ApkTransActivity) payload;
                // 获取已安装应用列表异常
                MessageDialogFragment dialog = MessageDialogFragment.newInstance(0L, "加载应用列表失败");
                // Dismissing the error dialog runs ApkTransDismissListener with kind 2 on the
                // activity.
                dialog.dismissListener = new ApkTransDismissListener(activity, 2);
                dialog.show(this_.getParentFragmentManager(), "error");
                return;
            }
            case 11: {
                VipPurchaseActivity this_ = (VipPurchaseActivity) target;
                DialogFragment dialog = (LoadingDialogFragment) payload;
                dialog.show(this_.getSupportFragmentManager(), "BuyLoading");
                return;
            }
            default: {
                // Any kind in accept other than 1, 4, 5, 7, 8 and 11 lands here.
                LanDownloadTask this_ = (LanDownloadTask) target;
                AtomicReference<TypeProgress> result = (AtomicReference<TypeProgress>) payload;
                TypeProgress progress = result.get();
                if (progress != null) {
                    this_.taskRecord.updateProgress(progress, true);
                }
                return;
            }
        }
    }

    @Override
    public Object apply(Object o) {
        CallLogImportFragment this_ = (CallLogImportFragment) target;
        ContentResolver resolver = (ContentResolver) payload;
        List<CallLogInfo> logs = (List<CallLogInfo>) o;
        final CallLogImportViewModel viewModel = this_.viewModel;
        final long taskId = viewModel.importRecord.task.getId();
        final String dataType = TransferType.callLog.name();
        // 保存到系统
        boolean success = false;
        try {
            // All logs go into one batch, so the whole save counts as one outcome. Any exception,
            // including the count check below, leaves success false for every entry.
            ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
            for (int i = 0; i < logs.size(); i += 1) {
                final CallLogInfo callLog = logs.get(i);
                operationList.add(callLog.toInsertOperation());
            }
            final String callLogProviderAuthority = CallLog.AUTHORITY;
            ContentProviderResult[] result = resolver.applyBatch(callLogProviderAuthority, operationList);
            // Example: 5 logs but only 4 results throws here, and the catch leaves all 5 marked as
            // failed.
            if (result.length != logs.size()) {
                throw new IllegalStateException("保存通话记录异常");
            }
            success = true;
        } catch (Exception e) {
            // the batch failed; every entry is recorded as unsuccessful
        }
        // 保存到数据库
        ArrayList<TransResult> resultList = new ArrayList<>();
        for (int i = 0; i < logs.size(); i += 1) {
            final CallLogInfo callLog = logs.get(i);
            final String srcIndex = callLog.indexString();
            // 更新状态
            TransResult result = viewModel.failedIndexes.remove(srcIndex);
            if (result == null) {
                result = new TransResult();
                result.setTaskId(taskId);
                result.setDataType(dataType);
                result.setSrcIndex(srcIndex);
            }
            result.setSuccess(success);
            resultList.add(result);
        }
        // All records are saved in one transaction before the in-memory maps change.
        TransResultStore.getDao().saveInTx(resultList);
        // 更新界面
        ConcurrentHashMap<String, TransResult> resultMap;
        // On success the records go to successIndexes. Entries removed from failedIndexes above
        // are not put back there, so a retried log ends up in only one map.
        if (success) {
            resultMap = viewModel.successIndexes;
        } else {
            resultMap = viewModel.failedIndexes;
        }
        for (TransResult record : resultList) {
            resultMap.put(record.getSrcIndex(), record);
        }
        // finishedCount reports successes only. postValue allows the update from a background
        // thread.
        viewModel.finishedCount.postValue(viewModel.successIndexes.size());
        // The boolean becomes the mapped value passed downstream.
        return success;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        LanScanViewModel this_ = (LanScanViewModel) target;
        List<Inet4Address> addresses = (List<Inet4Address>) payload;
        List<Inet4Address> copy = addresses;
        NameServiceClient client = SingletonContext.getInstance().getNameServiceClient();
        final int total = copy.size();
        for (int i = 0; i < copy.size(); i += 1) {
            // Disposal is checked both before and after each probe. A scan cancelled during a
            // probe therefore emits nothing more and never calls onComplete.
            if (emitter.isDisposed()) {
                return;
            }
            // 扫描
            LanDevice item = null;
            try {
                // A failing probe is treated like no answer, so one bad host does not end the
                // scan.
                item = LanScanViewModel.probeDevice(client, copy.get(i));
            } catch (Exception e) {
                // any exception
            }
            if (emitter.isDisposed()) {
                return;
            }
            // 推送
            if (item != null) {
                emitter.onNext(item);
            }
            // 进度
            this_.progress.postValue((i + 1F) / total);
        }
        // With no addresses the loop never posts, so 1 is posted to show the scan as done.
        if (total == 0) {
            this_.progress.postValue(1F);
        }
        emitter.onComplete();
    }

    /**
     * Nothing is checked here. A wrong kind or wrong types only fail once the chosen branch casts
     * target and payload.
     */
    public SessionTask(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }
}
