/*
 * Bundles many small RxJava callbacks into one class, picking the behaviour by kind and reading
 * the two context objects it was built with. As a Consumer it shows dialogs or pushes LAN upload
 * progress. As a Function it creates a new backup task directory for a received resource and
 * stores the task. As a SingleOnSubscribe it exports SMS to CSV, cancels a Wi-Fi P2P connect, or
 * runs a payment through PayTask. As an Action it notifies the peer that a transfer ended, deletes
 * leftover temp files, or closes a call log import. The casts of first and second must match the
 * kind, or a ClassCastException is thrown.
 */
package app.session;

import android.app.Activity;
import android.net.wifi.p2p.WifiP2pManager;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.quavetia.app.transfer.bo.TransEndSummary;
import com.quavetia.app.transfer.bo.trans.TaskProgress;
import com.quavetia.app.transfer.bo.trans.TransResource;
import com.quavetia.app.transfer.bo.trans.TypeProgress;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.bo.trans.sms.SmsData;
import com.quavetia.app.transfer.db.entity.TransTask;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;
import com.quavetia.app.transfer.page.trans.zcall.TransCallLogActivity;
import com.quavetia.app.transfer.page.trans.zfile.select.FileSelectorActivity;
import com.quavetia.app.transfer.page.uc.SuggestionActivity;
import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;
import com.quavetia.app.transfer.service.lan.LanUploadTask;
import com.quavetia.lib.app.bo.payment.BuyResponse;

import app.apk.select.AppSelectFragment;
import app.apkinstall.ApkTransDismissListener;
import app.calllog.CallLogImportFragment;
import app.camera.SortComparator;
import app.dialog2.LoadingDialogFragment;
import app.dialog2.MessageDialogFragment;
import app.sms.save.SmsSaveViewModel;
import app.storage.AppDirs;
import app.storage.DirectoryCreator;
import app.transfer.save.TransferViewModel;
import app.transfer.task.TransTaskDir;
import app.update.UpdateViewModel;
import app.util.CancelConnectListener;
import app.util.FileUtils;
import app.util.logging.TaggedLogger;

import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;

import io.reactivex.SingleOnSubscribe;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import store.TransTaskStore;

import transfer.error.TransException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

public final class TaskCallback implements Function, Action, Consumer, SingleOnSubscribe {
    /**
     * Read by accept, subscribe and run, with separate meanings in each; apply ignores it.
     */
    public final int kind;
    /**
     * Context objects whose types depend on kind; the second constructor sets first to the session
     * and second to the view model for kind 1.
     */
    public final Object first;
    public final Object second;

    public TaskCallback(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void accept(Object obj) {
        int kind = this.kind;
        Object first = this.first;
        Object second = this.second;
        switch (kind) {
            case 3: {
                AppSelectFragment appSelectFragment = (AppSelectFragment) first;
                ApkTransActivity apkTransActivity = (ApkTransActivity) second;
                MessageDialogFragment dialog = MessageDialogFragment.newInstance(0L, "加载应用列表失败");
                dialog.dismissListener = new ApkTransDismissListener(apkTransActivity, 1);
                dialog.show(appSelectFragment.getParentFragmentManager(), "error");
                return;
            }
            case 5: {
                FileSelectorActivity fileSelectorActivity = (FileSelectorActivity) first;
                LoadingDialogFragment loadingDialogFragment = (LoadingDialogFragment) second;
                loadingDialogFragment.show(fileSelectorActivity.getSupportFragmentManager(), "LoadFolder");
                return;
            }
            case 7: {
                SuggestionActivity suggestionActivity = (SuggestionActivity) first;
                LoadingDialogFragment loadingDialogFragment2 = (LoadingDialogFragment) second;
                loadingDialogFragment2.show(suggestionActivity.getSupportFragmentManager(), "CommitLoading");
                return;
            }
            case 8: {
                VipPurchaseActivity vipPurchaseActivity = (VipPurchaseActivity) first;
                LoadingDialogFragment loadingDialogFragment3 = (LoadingDialogFragment) second;
                loadingDialogFragment3.show(vipPurchaseActivity.getSupportFragmentManager(), "VipLoading");
                return;
            }
            // Every kind not listed above treats first as the upload task and second as a holder
            // of the latest progress; nothing is pushed while the holder is still empty.
            default: {
                LanUploadTask uploadTask = (LanUploadTask) first;
                AtomicReference progress = (AtomicReference) second;
                TypeProgress typeProgress = (TypeProgress) progress.get();
                if (typeProgress != null) {
                    uploadTask.taskHolder.updateProgress(typeProgress, true);
                }
                return;
            }
        }
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        // Ignores kind: first must be the session, second the task, and the input the resource to
        // save.
        TransferSession session = (TransferSession) first;
        TransTask task = (TransTask) second;
        TransResource resource = (TransResource) obj;
        // walk back from the task time until an unused directory name is found
        long pathTime = task.getTaskTime() + 1L;
        while (true) {
            pathTime -= 1L;
            DirectoryCreator dirs = AppDirs.Holder.instance.bkupDirs;
            File dir = new File(dirs.tempDir, Long.toString(pathTime));
            // An existing directory of that name is skipped and left untouched.
            if (dir.exists()) {
                continue;
            }
            File resDir = new File(dir, "res");
            // Both the task directory and its res subdirectory must be created. Otherwise the
            // partial directory is deleted; the loop moves one lower only if the name was taken
            // meanwhile, and fails otherwise.
            boolean created = dir.mkdir();
            if (created && resDir.mkdir()) {
                // The progress file and meta.json are written before the task record is stored.
                TransTaskDir.saveProgress(dir, new TaskProgress());
                FileUtils.writeStringToFile(new File(resDir, "meta.json"), TransTaskDir.GSON.toJson(resource));
                // Before the store saves the task, the id is cleared, src is set to false and the
                // chosen path time is recorded; the update time is the moment of saving.
                task.setId(null);
                task.setSrc(false);
                task.setPathTime(pathTime);
                task.setUpdateTime(System.currentTimeMillis());
                TransTaskStore.getDao().save(task);
                TransTaskDir taskDir;
                try {
                    taskDir = new TransTaskDir(task);
                } catch (TransException e) {
                    throw new Exception("保存失败", e);
                }
                Log.d("f", "save task success.");
                // The new directory is stored on the session as well as returned.
                session.task = taskDir;
                return taskDir;
            }
            TransTaskDir.LOG.warn("create res dir fail: " + dir.getPath());
            // For example, if mkdir on 1000 fails while 1000 now exists, taken is true and the
            // next pass tries 999; if mkdir succeeds but res cannot be made, taken is false and
            // the method throws.
            boolean taken = !created && dir.exists();
            FileUtils.deleteRecursively(dir);
            if (!taken) {
                throw new Exception("保存失败");
            }
        }
    }

    @Override
    public final void subscribe(SingleEmitter emitter) throws Exception {
        int kind = this.kind;
        // Only the payment branch changes this: status 6001 sets it to false.
        boolean success = true;
        Object first = this.first;
        Object second = this.second;
        switch (kind) {
            case 6: {
                SmsSaveViewModel smsSaveViewModel = (SmsSaveViewModel) first;
                File file = (File) second;
                int count;
                // try-with-resources closes the printer and its writer on every path, so the file
                // is flushed before the count is emitted.
                try (CSVPrinter printer = new CSVPrinter(new FileWriter(file), CSVFormat.EXCEL)) {
                    // The sort runs on a copy, so the view model's own list keeps its order.
                    ArrayList sortedItems = new ArrayList<>(smsSaveViewModel.items);
                    Collections.sort(sortedItems, new SortComparator(3));

                    // 导出CSV
                    printer.printRecord("类型", "时间", "发/收件人", "内容");
                    for (SmsData smsData : (ArrayList<SmsData>) sortedItems) {
                        smsData.writeCsvRow(printer);
                    }
                    // The emitted count is the number of SMS rows, not counting the header row.
                    count = sortedItems.size();
                } catch (IOException e2) {
                    // An IOException from opening, writing or closing the file becomes the
                    // Single's error instead of a count.
                    emitter.onError(e2);
                    return;
                }
                emitter.onSuccess(count);
                return;
            }
            case 11: {
                WifiP2pManager wifiP2pManager = (WifiP2pManager) first;
                WifiP2pManager.Channel channel = (WifiP2pManager.Channel) second;
                // This branch emits nothing itself; the Single can end only through the listener
                // that was handed the emitter.
                wifiP2pManager.cancelConnect(channel, new CancelConnectListener(emitter));
                return;
            }
            default: {
                Activity activity = (Activity) first;
                String payToken = ((BuyResponse) second).getPayToken();
                Map<String, String> payV2 = new PayTask(activity).payV2(payToken, true);
                String status = null;
                String memo;
                if (payV2 == null) {
                    memo = null;
                } else {
                    memo = null;
                    // Only the resultStatus and memo values are kept; the memo becomes the message
                    // of any failure below.
                    for (String key : payV2.keySet()) {
                        if (TextUtils.equals(key, "resultStatus")) {
                            status = payV2.get(key);
                        } else if (TextUtils.equals(key, "result")) {
                            payV2.get(key);
                        } else if (TextUtils.equals(key, "memo")) {
                            memo = payV2.get(key);
                        }
                    }
                }
                // Status 9000 emits true and 6001 emits false; any other status, including a
                // missing one, throws with the memo as message, and a throw from subscribe becomes
                // the Single's error. For example, 4000, 6002 and an unknown code all fail the
                // same way.
                if (!TextUtils.equals(status, "9000")) {
                    if (!TextUtils.equals(status, "6001")) {
                        if (TextUtils.equals(status, "4000")) {
                            throw new Exception(memo);
                        }
                        if (TextUtils.equals(status, "6002")) {
                            throw new Exception(memo);
                        }
                        throw new Exception(memo);
                    }
                    success = false;
                }
                emitter.onSuccess(success);
                return;
            }
        }
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object first = this.first;
        Object second = this.second;
        switch (kind) {
            // Sends the peer the failure count and processed size on /notify/end and blocks for
            // its reply, which ActionHandler kind 0 parses to a boolean; any exception, including
            // one from a null task, is logged at debug level and not rethrown.
            case 1: {
                TransferViewModel transferViewModel = (TransferViewModel) second;
                TransferSession transferSession = (TransferSession) first;
                TaggedLogger logger = TransferViewModel.LOG;
                try {
                    TransEndSummary summary = new TransEndSummary();
                    summary.setFailCount(transferViewModel.session.task.getCountFail());
                    summary.setSizeProcessed(transferViewModel.session.task.getSizeProcessed());
                    Single request = transferSession.request("/notify/end", BaseSession.gson.toJson(summary));
                    ActionHandler mapper = new ActionHandler(0);
                    boolean booleanValue = ((Boolean) request.map(mapper).blockingGet()).booleanValue();
                    logger.debug("trans notify end : " + booleanValue);
                } catch (Exception e) {
                    logger.debug("trans notify end fail");
                }
                return;
            }
            case 2: {
                File file = (File) first;
                AppInfo info = (AppInfo) second;
                // A temp file that is still there to delete suggests, as the warning says, that
                // the rename failed; a failed delete is silent.
                if (file.delete()) {
                    TransferViewModel.LOG.warn("temp delete success, maybe rename fail: " + info.getAppPackage());
                }
                return;
            }
            case 4: {
                CallLogImportFragment callLogImportFragment = (CallLogImportFragment) first;
                TransCallLogActivity transCallLogActivity = (TransCallLogActivity) second;
                // Dismisses the activity's repository, clears the fragment's running import, then
                // refreshes its import status.
                transCallLogActivity.repository.dismiss();
                callLogImportFragment.importTask = null;
                callLogImportFragment.updateImportStatus();
                return;
            }
            // Every kind not listed above deletes the update apk temp file and warns only when the
            // delete succeeds, the same pattern as kind 2.
            default: {
                UpdateViewModel updateViewModel = (UpdateViewModel) first;
                File apkFile = (File) second;
                if (apkFile.delete()) {
                    updateViewModel.logger.warn("apk temp del success, maybe save(rename) fail");
                }
                return;
            }
        }
    }

    /**
     * Builds the end-of-transfer notifier for kind 1, with first and second set to match the casts
     * in run.
     */
    public TaskCallback(TransferViewModel viewModel, TransferSession session) {
        this.kind = 1;
        this.second = viewModel;
        this.first = session;
    }
}
