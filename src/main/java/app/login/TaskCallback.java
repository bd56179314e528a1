/*
 * Bundles unrelated callbacks in one class, choosing behaviour by the interface method called and,
 * for accept and subscribe(SingleEmitter), by kind; the three Object fields are cast to different
 * types in each case. accept shows the LoginType.wechat dialog or syncs one type's resource list,
 * subscribe(SingleEmitter) runs the extract requests or opens a permission dialog, onChanged
 * follows a payment state, and subscribe(ObservableEmitter) downloads transfer data over SMB type
 * by type. Fields whose runtime types do not match the chosen case make the casts throw
 * ClassCastException.
 */
package app.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.quavetia.app.transfer.bo.trans.TransData;
import com.quavetia.app.transfer.bo.trans.TypeProgress;
import com.quavetia.app.transfer.db.entity.TransTask;
import com.quavetia.app.transfer.page.login.LoginActivity;
import com.quavetia.app.transfer.page.uc.vip.VipPayDialog;
import com.quavetia.app.transfer.page.uc.vip.PayCheckViewModel;
import com.quavetia.app.transfer.service.lan.LanDownloadTask;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.SingleOnSubscribe;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import jcifs.CIFSContext;
import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbException;

import app.session.TransferSession;
import app.dialog2.LoadingDialogFragment;
import app.dialog2.PermissionRequestDialogFragment;
import app.extract.ExtractWorker;
import app.session.TransferSession;
import app.session.ActionCallback;
import app.session.ActionHandler;
import app.permission.PermissionActivity;
import app.permission.PermissionDialogCallback;
import app.transfer.save.ResourceSaver;
import app.transfer.save.TempFileDeleter;
import app.transfer.save.TransferViewModel;
import app.transfer.task.ResourceDir;
import app.transfer.types.TransferType;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.SingleEmitter;
import io.reactivex.ObservableEmitter;

public final class TaskCallback implements Consumer, SingleOnSubscribe, Observer, ObservableOnSubscribe {

    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public TaskCallback(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void accept(Object o) {
        switch (kind) {
            case 0: {
                LoginActivity activity = (LoginActivity) first;
                DialogFragment dialog = (LoadingDialogFragment) second;
                AtomicBoolean authProcessFlag = (AtomicBoolean) third;
                // The flag is set after show, so it is true only if the dialog was actually shown.
                dialog.show(activity.getSupportFragmentManager(), "WxLogin");
                authProcessFlag.set(true);
                return;
            }
            default: {
                TransferViewModel viewModel = (TransferViewModel) first;
                TransferSession actionCallback = (TransferSession) second;
                ResourceDir resourceDir = (ResourceDir) third;
                TypeProgress progress = (TypeProgress) o;
                TransferType type = progress.getType();
                // For TransferType.media this gives "media.list.tmp" inside resourceDir.dir.
                String tmpName = String.format("%s.list", type.name()) + ".tmp";
                File root = resourceDir.dir;
                File tmpFile = new File(root, tmpName);
                File detailFile = resourceDir.listFile(type);
                TransData data = resourceDir.meta.getData(type);
                Single completable;
                // The list is fetched only when the type has entries and no list file exists yet;
                // otherwise the type counts as synced and its meta size is reported. The temp file
                // is deleted in doFinally after success or failure.
                if (data.getCount() != 0 && !detailFile.exists()) {
                    // 同步资源列表至本地，结束后清理临时文件
                    Single created = Single.create(new ResourceSaver(viewModel, tmpFile, actionCallback, type, detailFile, data));
                    TempFileDeleter cleanup = new TempFileDeleter(tmpFile, 0);
                    completable = created.doFinally(cleanup);
                } else {
                    TransferViewModel.LOG.debugFormat("res-detail [%s] synced", type.name());
                    completable = Single.just(data.getMetaSize());
                }
                // blockingGet holds the calling thread until ResourceSaver finishes; its value is
                // cast to Long, so it must emit a Long, and an error comes out here as a thrown
                // exception.
                Long size = (Long) completable.blockingGet();
                progress.addSizeProcessed(size);
                viewModel.postProgress(progress, false);
                return;
            }
        }
    }

    @Override
    public void subscribe(SingleEmitter emitter) {
        switch (kind) {
            case 1: {
                ExtractWorker worker = (ExtractWorker) first;
                TransferSession api = (TransferSession) second;
                String param = (String) third;
                worker.logger.debug("extract start begin.");
                // The two requests run in order on the subscribing thread: the TransTask mapped
                // from /extract/task feeds the mapper of the /load/trans-resource result.
                Single taskRequest = api.request("/extract/task", param);
                ActionCallback taskMapper = new ActionCallback(0);
                TransTask task = (TransTask) taskRequest.map(taskMapper).blockingGet();
                Single resourceRequest = api.request("/load/trans-resource", null);
                ActionHandler responseMapper = new ActionHandler(2);
                Single mapped = resourceRequest.map(responseMapper);
                ActionHandler resultMapper = new ActionHandler(3);
                Single checked = mapped.doOnSuccess(resultMapper);
                app.session.TaskCallback resourceMapper = new app.session.TaskCallback(0, api, task);
                // Any exception from blockingGet leaves this method, and Single.create turns an
                // exception thrown from subscribe into onError on the emitter.
                emitter.onSuccess(checked.map(resourceMapper).blockingGet());
                return;
            }
            default: {
                PermissionActivity host = (PermissionActivity) first;
                List permissions = (List) second;
                List requested = (List) third;
                // The emitter is stored in host.pendingRequest and nothing is emitted here, so the
                // Single stays pending until that request is resolved elsewhere.
                host.pendingRequest = new PermissionActivity.PendingRequest(host.requestSource, permissions, emitter);
                Bundle bundle = new Bundle();
                // The requested list reaches the dialog as JSON under "K.permissions", and
                // PermissionDialogCallback ties the dialog back to host.
                bundle.putString("K.permissions", new Gson().toJson(requested));
                PermissionRequestDialogFragment dialog = new PermissionRequestDialogFragment();
                dialog.setArguments(bundle);
                dialog.callback = new PermissionDialogCallback(host);
                dialog.show(host.getSupportFragmentManager(), "PerDialog");
                return;
            }
        }
    }

    @Override
    public void onChanged(Object o) {
        VipPayDialog fragment = (VipPayDialog) first;
        View waitingPay = (View) second;
        View checking = (View) third;
        PayCheckViewModel.PayState payState = (PayCheckViewModel.PayState) o;
        // Only waitingPay, checking and complete change anything; other states, null included,
        // leave the views as they are.
        if (PayCheckViewModel.PayState.waitingPay.equals(payState)) {
            waitingPay.setVisibility(View.VISIBLE);
            checking.setVisibility(View.GONE);
        } else if (PayCheckViewModel.PayState.checking.equals(payState)) {
            waitingPay.setVisibility(View.GONE);
            checking.setVisibility(View.VISIBLE);
        } else if (PayCheckViewModel.PayState.complete.equals(payState)) {
            FragmentActivity fa = fragment.requireActivity();
            // The host is told of completion only if it implements PayListener; the dialog is
            // dismissed either way.
            if (fa instanceof VipPayDialog.PayListener) {
                ((VipPayDialog.PayListener) fa).onPayComplete();
            }
            fragment.dismiss();
        }
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        LanDownloadTask task = (LanDownloadTask) first;
        // typeProgressRef is set before any work on a type, so it points at that type's
        // TypeProgress if an exception interrupts it.
        AtomicReference<TypeProgress> typeProgressRef = (AtomicReference<TypeProgress>) second;
        CIFSContext authenticated = (CIFSContext) third;
        ResourceDir sourceDir = task.sourceRef;
        try {
            for (TransferType type : TransferType.values()) {
                TransData setting = sourceDir.meta.getData(type);
                TypeProgress typeProgress = TypeProgress.fromData(setting);
                typeProgressRef.set(typeProgress);
                // 元数据总大小
                long metaSize = setting.getMetaSize();
                // 文件、相册总大小
                long extraSize = setting.getExtraSize();
                int count = setting.getCount();
                typeProgress.addSizeProcessed(metaSize);
                task.addProgress(metaSize);
                // Only media and file types download files; any other type with extra data is
                // marked complete entry by entry with 0 bytes, e.g. count 3 gives three
                // recordComplete calls, and then its whole extraSize is added at once.
                if (extraSize > 0 && count > 0) {
                    if (TransferType.media.equals(type)) {
                        task.downloadMedias(emitter, typeProgress, sourceDir.getMedia(), authenticated);
                    } else if (TransferType.file.equals(type)) {
                        task.downloadFiles(emitter, typeProgress, sourceDir.getFiles(), authenticated);
                    } else {
                        for (int i = 0; i < count; i++) {
                            typeProgress.recordComplete(0L, false);
                        }
                        typeProgress.addSizeProcessed(extraSize);
                        task.addProgress(extraSize);
                        emitter.onNext(typeProgress);
                    }
                } else {
                    // 元数据非空才发送进度
                    if (metaSize > 0) {
                        emitter.onNext(typeProgress);
                    }
                }
                // Disposal is checked once per type after its work, so cancelling stops the loop
                // before the next type and skips onComplete.
                if (emitter.isDisposed()) {
                    return;
                }
            }
            emitter.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
            // 判断错误类型
            String m = e.getMessage();
            String tipMessage;
            long taskId = task.taskId;
            LanDownloadTask.TaskHost host = task.host;
            // In jcifs SmbAuthException extends SmbException, so it must be tested first or auth
            // failures would fall into the connection branch.
            if (e instanceof SmbAuthException) {
                tipMessage = "共享用户登录错误";
                if (m != null && m.contains("unknown user name or bad password")) {
                    tipMessage = "未知用户或密码错误";
                }
                // 下载时局域网用户名或密码错误
                host.broadAuthFail(taskId, tipMessage);
            } else if (e instanceof SmbException) {
                // Other SmbException messages and non-SMB exceptions broadcast nothing and only
                // reach the error path below.
                if (m != null && m.contains("Failed to connect")) {
                    // 连接失败
                    tipMessage = null;
                    int i = m.lastIndexOf("/");
                    if (i > 0 && i + 1 < m.length()) {
                        tipMessage = m.substring(i + 1);
                    }
                    tipMessage = !TextUtils.isEmpty(tipMessage) ? "IP地址(" + tipMessage + ")连接失败" : "设备连接失败，请检查IP地址";
                    host.broadConnectionFail(taskId, tipMessage);
                }
            }
            // onError on a disposed emitter would reach RxJava's global handler as undeliverable,
            // so a cancelled task only logs the exception.
            if (emitter.isDisposed()) {
                task.log.errorWithThrowable("trans work has canceled", e);
            } else {
                emitter.onError(e);
            }
        }
    }
}
