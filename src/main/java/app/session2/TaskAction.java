/*
 * Packs several small callbacks into one class, where kind picks the branch and primary and
 * secondary hold whatever that branch casts them to. run drops a text request's bookkeeping (kind
 * 0), dismisses a loading dialog (kind 2) or saves a download's last progress. accept shows a
 * dialog and apply builds progress or folder data. subscribe removes a Wi-Fi Direct group. If kind
 * and the supplied objects do not match, the first cast in the chosen branch throws
 * ClassCastException.
 */
package app.session2;

import android.net.wifi.p2p.WifiP2pManager;

import app.apkinstall.ApkTransDismissListener;
import app.apkinstall.AppInstallFragment;
import app.dialog2.LoadingDialogFragment;
import app.dialog2.MessageDialogFragment;
import app.transfer.fileselect.FileSelectorViewModel;
import app.transfer.save.TransferViewModel;
import app.transfer.task.ResourceDir;
import app.transfer.types.TransferType;
import app.util.RemoveGroupListener;

import com.quavetia.app.transfer.bo.FolderDisplay;
import com.quavetia.app.transfer.bo.trans.TypeProgress;
import com.quavetia.app.transfer.page.lan.download.LanDownloadActivity;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;
import com.quavetia.app.transfer.page.trans.zfile.select.FileSelectorActivity;
import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;
import com.quavetia.app.transfer.service.lan.LanDownloadTask;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

// Shared callback whose behaviour is selected by kind.
public final class TaskAction implements Action, Consumer, Function, SingleOnSubscribe {

    /**
     * Values handled: 0 and 2 in run, 1, 4 and 5 in accept, 3 in apply; every other value takes
     * each method's default branch, and subscribe ignores kind.
     */
    public final int kind;
    public final Object primary;
    public final Object secondary;

    public TaskAction(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    @SuppressWarnings("all")
    public void run() {
        switch(kind) {
            case 0: {
                SessionHandler session = (SessionHandler) primary;
                String requestId = (String) secondary;
                // Undoes the two entries RequestSender's Single path stored for this id; the
                // binary emitter map is not touched.
                session.pendingRequests.remove(requestId);
                session.textEmitters.remove(requestId);
                break;
            }
            case 2: {
                AtomicBoolean showing = (AtomicBoolean) primary;
                LoadingDialogFragment dialog = (LoadingDialogFragment) secondary;
                // The dialog is dismissed only while the shared flag reads true; the flag itself
                // is not changed here.
                if(showing.get()) {
                    dialog.dismiss();
                }
                break;
            }
            default: {
                LanDownloadTask task = (LanDownloadTask) primary;
                AtomicReference<TypeProgress> reference = (AtomicReference<TypeProgress>) secondary;
                TypeProgress progress = reference.get();
                // Logs null when no progress was ever stored in the reference, and in that case
                // nothing is saved.
                task.log.debug("dispose in size progress: " + (progress == null ? null : progress.getSizeProcessed()));
                if(progress != null) {
                    task.taskRecord.updateProgress(progress, true);
                }
                break;
            }
        }
    }

    /**
     * Ignores kind: primary must be the WifiP2pManager and secondary its channel, and the Single's
     * emitter goes to the RemoveGroupListener that receives the removeGroup outcome.
     */
    @Override
    public void subscribe(SingleEmitter saveCallback) {
        ((WifiP2pManager) primary).removeGroup(((WifiP2pManager.Channel) secondary), new app.util.RemoveGroupListener(saveCallback));
    }

    @Override
    @SuppressWarnings("all")
    public void accept(Object o) {
        // The emitted item o is ignored; each branch shows its dialog through the given activity's
        // or fragment's fragment manager under its own tag.
        switch(kind) {
            case 1: {
                LanDownloadActivity activity = (LanDownloadActivity) primary;
                LoadingDialogFragment dialog = (LoadingDialogFragment) secondary;
                dialog.show(activity.getSupportFragmentManager(), "connecting");
                break;
            }
            case 4: {
                AppInstallFragment fragment = (AppInstallFragment) primary;
                ApkTransActivity activity = (ApkTransActivity) secondary;
                MessageDialogFragment dialog = MessageDialogFragment.newInstance(0L, "加载应用列表失败");
                // Dismissing this error dialog is reported to the ApkTransActivity through
                // ApkTransDismissListener.
                dialog.dismissListener = new ApkTransDismissListener(activity, 0);
                dialog.show(fragment.getParentFragmentManager(), "error");
                break;
            }
            case 5: {
                FileSelectorActivity activity = (FileSelectorActivity) primary;
                LoadingDialogFragment dialog = (LoadingDialogFragment) secondary;
                dialog.show(activity.getSupportFragmentManager(), "LoadRoot");
                break;
            }
            default: {
                VipPurchaseActivity activity = (VipPurchaseActivity) primary;
                LoadingDialogFragment dialog = (LoadingDialogFragment) secondary;
                dialog.show(activity.getSupportFragmentManager(), "SkuLoading");
                break;
            }
        }
    }

    @Override
    @SuppressWarnings("all")
    public Object apply(Object o) {
        switch(kind) {
            case 3: {
                TransferViewModel viewModel = (TransferViewModel) primary;
                ResourceDir resourceDir = (ResourceDir) secondary;
                TransferType type = (TransferType) o;
                // The incoming TransferType selects which data is read from the directory's
                // metadata; the progress is both posted to the view model and returned downstream.
                TypeProgress progress = TypeProgress.fromData(resourceDir.meta.getData(type));
                viewModel.postProgress(progress, false);
                return progress;
            }
            default: {
                FileSelectorViewModel viewModel = (FileSelectorViewModel) primary;
                File folder = (File) secondary;
                List<File> files = (List<File>) o;
                // Counts listed files already in the selection: for files [a, b, c] with a and c
                // selected this gives 2, and an empty list gives 0.
                int selected = 0;
                for(File file : files) {
                    if(viewModel.selectedFiles.contains(file)) {
                        selected++;
                    }
                }
                FolderDisplay display = new FolderDisplay(folder, files);
                ConcurrentLinkedDeque<FolderDisplay> folderStack = viewModel.folderStack;
                // The folder is pushed before the count is published, so observers of the count
                // see it on the stack.
                folderStack.addLast(display);
                viewModel.selectedCount.setValue(selected);
                viewModel.currentFolder.setValue(display);
                // The result is always TRUE, whatever the listing held.
                return Boolean.TRUE;
            }
        }
    }
}
