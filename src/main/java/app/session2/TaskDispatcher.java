/*
 * Routes RxJava and LiveData callbacks to one of many screens, view models and fragments. Each
 * instance pairs a target object with an integer kind, and each interface method switches on kind,
 * then casts both the target and the incoming value to the types that branch expects. Nothing
 * checks that kind and target match, so a wrong pair fails with a ClassCastException on its first
 * call. The default branch of each method takes every kind that method does not list, so a new
 * kind must get its own case before it reaches a method that has a default branch. Instances hold
 * no other state; any shared state lives in the targets.
 */
package app.session2;

import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.ImportProgress;
import com.quavetia.app.transfer.bo.ShareData;
import com.quavetia.app.transfer.bo.TaskReloadReq;
import com.quavetia.app.transfer.bo.TransStateText;
import com.quavetia.app.transfer.bo.WifiP2pConfigData;
import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.app.transfer.bo.trans.TransResource;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.transfer.page.lan.scan.LanScanActivity;
import com.quavetia.app.transfer.page.login.LoginActivity;
import com.quavetia.app.transfer.page.trans.end.TransEndActivity;
import com.quavetia.app.transfer.page.trans.start.TransStartActivity;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;
import com.quavetia.app.transfer.page.trans.zfile.select.FileSelectorActivity;
import com.quavetia.app.transfer.page.trans.zmedia.display.MediaDisplayActivity;
import com.quavetia.app.transfer.page.trans.zmedia.install.MediaInstallActivity;
import com.quavetia.app.transfer.page.transrecord.TransRecordActivity;
import com.quavetia.app.transfer.widget.CommonToolbar;
import com.quavetia.app.transfer.widget.TransResourceView;
import com.quavetia.lib.mpicker.ui.widget.PreviewViewPager;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import app.apkinstall.AppInstallFragment;

import app.apk.select.AppSelectFragment;

import applist.AppListLoader;

import app.lan.browse.SmbBrowseViewModel;

import app.calllog.CallLogImportFragment;

import calllog.CallLogListFragment;

import app.session.TransferSession;

import app.contact.ContactListFragment;

import app.contactimport.ImportingDialogFragment;

import common.MediaUtils;

import app.transfer.edit.TransStartFragment;

import transfer.error.CodedTransException;

import app.transfer.filelist.FileListFragment;

import app.transfer.fileselect.FileSelectorFragment;

import app.home.HomeFragment;

import app.transfer.ipc.IFtpServer;

import json.JsonHelper;

import app.ui.LanScanViewModel;

import app.util.logging.TaggedLogger;

import app.state.HomeViewModel;

import app.transfer.media.MediaGridFragment;
import app.transfer.media.MediaPreviewFragment;

import app.media.preview.MediaDisplayFragment;
import app.media.preview.MediaDisplayPagerFragment;
import app.media.preview.MediaPagerAdapter;

import app.media.MediaItem2;

import transrecord.TransRecordViewModel;

import app.transfer.scan.ScanReloadFragment;

import app.ui.share.ReloadShareFragment;

import transfer.start.StartTaskFragment;
import transfer.start.TransTaskViewModel;

import app.lan.model.LoadState;

import app.transfer.types.ConnectionStatus;

import app.util.AesCipher;
import app.util.QrCodeGenerator;

import app.ui2.WifiP2pViewModel;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Shared callback for several screens; {@code kind} selects which target and action a call serves.
 */
public final class TaskDispatcher implements SingleOnSubscribe, Consumer, Observer, Action, Function {
    /**
     * Selects the branch in every method except apply and run, which ignore it. onChanged handles
     * 3, 6, 9, 10, 11, 14 to 18, 20 to 26 and a default, accept handles 1, 2, 5, 7, 8, 12, 28 and
     * a default, and subscribe handles 0 and a default.
     */
    public final int kind;
    /**
     * Object the chosen branch acts on. Its runtime type must be the one that branch casts to, or
     * the cast throws.
     */
    public final Object target;

    /**
     * Ignores kind and treats the target as a list of Contact, turning an emitted index into an
     * ImportProgress record. For example, index 2 in a list of 5 gives ImportProgress.create(2, 5,
     * thatContact). An index outside the list throws from list.get.
     */
    @Override
    public final Object apply(Object object) {
        switch (kind) {
            default:
                List list = (List) target;
                Contact entity = (Contact) list.get((Integer) object);
                ImportProgress progress = ImportProgress.create((Integer) object, list.size(), entity);
                // The title is read back from progress.data, cast to Contact, not from the local
                // entity variable.
                progress.setTitle(((Contact) progress.data).getDisplayName());
                return progress;
        }
    }

    /**
     * Each branch receives the value emitted by a LiveData. It either updates views directly or
     * swaps fragments, so it runs wherever the observer is delivered.
     */
    @Override
    public final void onChanged(Object object) {
        switch (kind) {
            case 3: {
                LanScanActivity activity = (LanScanActivity) target;
                Float percent = (Float) object;
                final int flag = LanScanActivity.DEFAULT_FLAG;
                String fmt = activity.getString(R.string.tip_lan_scan_btn);
                // Only a non-null fraction below 1 replaces the resource label. For example, 0.456
                // rounds to 46 and gives the scan label ending in "46%". A null value or 1 and
                // above keeps the default label.
                if (percent != null && percent < 1f) {
                    fmt = String.format(Locale.US, "正在扫描 %d%%", Math.round(percent * 100));
                }
                ((TextView) activity.binding.btnScan).setText(fmt);
                break;
            }
            case 6: {
                TransStartFragment f = (TransStartFragment) target;
                TransResource resource = (TransResource) object;
                final int NO_FLAGS = TransStartFragment.NO_FLAGS;
                // The state text shows the estimated total time from the resource, and the start
                // button is enabled only when the resource is not empty.
                long remainingTime = resource.getTotalCostTime();
                boolean empty = resource.isEmpty();
                TransResourceView resourceView = (TransResourceView) f.binding.transView;
                resourceView.setResource(resource);
                resourceView.setStateText(TransStateText.ofEstimatedTime(remainingTime));
                FrameLayout btn = (FrameLayout) f.binding.optLayoutStart;
                btn.setEnabled(!empty);
                break;
            }
            case 9: {
                TransStartActivity t = (TransStartActivity) target;
                TaskReloadReq reqData = (TaskReloadReq) object;
                final int DEFAULT_FLAG = TransStartActivity.DEFAULT_FLAG;
                FragmentManager fragmentManager = t.getSupportFragmentManager();
                Fragment reloadShare = fragmentManager.findFragmentByTag("ReloadShare");
                // The fragment tag keeps at most one ReloadShare fragment. A null request removes
                // any existing one. A non-null request adds one only if none is present, so
                // repeated emissions do not stack duplicates.
                if (null == reqData) {
                    if (null != reloadShare) {
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.remove(reloadShare);
                        transaction.commit();
                    }
                } else {
                    if (null == reloadShare) {
                        int startFlag = ReloadShareFragment.startFlag;
                        Bundle bundle = new Bundle();
                        // The request goes into the fragment's arguments, which case 10 reads back
                        // with TaskReloadReq.fromBundle(requireArguments()).
                        reqData.writeToBundle(bundle);
                        reloadShare = new ReloadShareFragment();
                        reloadShare.setArguments(bundle);
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.add(R.id.frame_root, reloadShare, "ReloadShare");
                        transaction.commit();
                    }
                }
                break;
            }
            case 10: {
                ReloadShareFragment t = (ReloadShareFragment) target;
                WifiP2pConfigData config = (WifiP2pConfigData) object;
                final int startFlag = ReloadShareFragment.startFlag;
                // A null config is ignored. Otherwise share data is built from the config and the
                // stored request, then serialised to JSON, encoded as UTF-8, AES-encrypted,
                // Base64-encoded and rendered as a QR bitmap.
                if (null != config) {
                    Bundle bundle = t.requireArguments();
                    TaskReloadReq arg = TaskReloadReq.fromBundle(bundle);
                    ShareData shareData = ShareData.fromTaskReload(config, arg);
                    String data = JsonHelper.JSON.toJson(shareData);
                    byte[] encrypt = AesCipher.encrypt(data.getBytes(StandardCharsets.UTF_8));
                    // Only the Base64, QR and image steps sit inside the try; the JSON and
                    // encryption steps before it are outside it. A failure here is logged twice
                    // and then shown as a short toast.
                    try {
                        // Flag 0 is Base64.DEFAULT, which pads the output and inserts line breaks
                        // in long output. Those breaks are part of the string placed in the QR
                        // code.
                        String base64Str = android.util.Base64.encodeToString(encrypt, 0);
                        Bitmap bitmap = QrCodeGenerator.createQrBitmap(base64Str);
                        AppCompatImageView imageView = (AppCompatImageView) t.binding.networkIcon;
                        imageView.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        String msg = e.getClass().getSimpleName();
                        t.logger.debug("showTransNet fail by " + msg);
                        // The exception message is appended into the format pattern itself, and
                        // the class name is the only format argument.
                        t.logger.debugFormat(new StringBuilder("[%s] ").append(e.getMessage()).toString(), msg);
                        Toast toast = Toast.makeText(t.requireContext(), "传输网络建立失败", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }

                break;
            }
            case 11: {
                StartTaskFragment t = (StartTaskFragment) target;
                String[] est = (String[]) object;
                final int DEFAULT_CODE = StartTaskFragment.DEFAULT_CODE;
                // A null estimate leaves the previous state text in place.
                if (null != est) {
                    TransResourceView resourceView = (TransResourceView) t.binding.transView;
                    resourceView.setStateText(TransStateText.ofRemainingTime(est));
                }
                break;
            }
            case 14: {
                AppInstallFragment t = (AppInstallFragment) target;
                List appInfos = (List) object;
                t.appAdapter.setItems(appInfos);
                // A null list is counted as 0 but is still handed to the adapter unchanged. For
                // example, 3 packages give the label with count 3.
                int count = (null == appInfos) ? 0 : appInfos.size();
                String title = String.format(Locale.CHINA, "共计%d个安装包", count);
                ((TextView) t.binding.btnSelectStatus).setText(title);
                break;
            }
            case 15: {
                AppSelectFragment t = (AppSelectFragment) target;
                List<AppInfo> apks = (List<AppInfo>) object;
                // The selection map is cleared and rebuilt from the emitted list, keyed by package
                // name. A null entry is stored under the null key, and a repeated package keeps
                // the last AppInfo.
                HashMap apkMap = t.appListModel.selectedMap;
                apkMap.clear();
                for (AppInfo e : apks) {
                    apkMap.put((null == e) ? null : e.getAppPackage(), e);
                }
                t.adapter.notifyDataSetChanged();
                break;
            }
            case 16: {
                CallLogListFragment t = (CallLogListFragment) target;
                Integer count = (Integer) object;
                // Collections.unmodifiableList wraps the view model's list without copying it, so
                // later changes to logs show through to the adapter. The displayed count comes
                // from the emitted value, not from the list size.
                List copy = Collections.unmodifiableList(t.viewModel.logs);
                t.adapter.setItems(copy);
                ((TextView) t.binding.tvCount).setText(String.format(Locale.US, "共 %d 项", count));
                break;
            }
            case 17: {
                CallLogImportFragment f = (CallLogImportFragment) target;
                Integer total = (Integer) object;
                final int flag = CallLogImportFragment.INITIAL_FLAG;
                // The emitted total is not used; updateImportStatus reads whatever state it needs
                // on its own.
                f.updateImportStatus();
                break;
            }
            case 18: {
                ContactListFragment t = (ContactListFragment) target;
                List rvData = (List) object;
                t.adapter.setItems(rvData);
                // The numerator is the selection size and the denominator is the number of loaded
                // contacts, with 0 when none are loaded. For example, 3 selected of 10 gives
                // "3/10", inserted into the send-count string.
                int count = t.viewModel.selectedContacts.size();
                List<Contact> listData = t.viewModel.contactsData.getValue();
                int max = (null == listData) ? 0 : listData.size();
                String strCount = String.format(Locale.CHINA, "%d/%d", count, max);
                String content = t.getResources().getString(R.string.tip_contact_send_format, strCount);
                ((TextView) t.binding.tvCount).setText(content);
                break;
            }
            case 20: {
                ImportingDialogFragment t = (ImportingDialogFragment) target;
                Integer progress = (Integer) object;
                final int flag = ImportingDialogFragment.DEFAULT_FLAG;
                java.lang.String spId;
                // The emitted progress is zero-based, so 1 is added. Progress 4 with a total of 10
                // shows "5/10", and a non-null message is appended on a new line.
                String tip = String.format(Locale.CHINA, "%d/%d", progress + 1, t.viewModel.total);
                spId = t.viewModel.message.getValue();
                if (null != spId) {
                    tip = tip + "\n" + spId;
                }
                t.tipView.setText(tip);
                break;
            }
            case 21: {
                FileListFragment t = (FileListFragment) target;
                Integer count = (Integer) object;
                List copy = Collections.unmodifiableList(t.viewModel.files);
                t.mAdapter.setItems(copy);
                // The item count comes from the emitted value, while the saved count is the number
                // of entries in resultsBySrcIndex.
                String text = String.format(
                        Locale.US,
                        "共 %d 项，已保存 %d 项",
                        count,
                        t.viewModel.resultsBySrcIndex.size()
                );
                ((TextView) t.binding.tvCount).setText(text);
                break;
            }
            case 22: {
                FileSelectorActivity t = (FileSelectorActivity) target;
                Integer index = (Integer) object;
                final TaggedLogger LOG = FileSelectorActivity.LOG;
                // The emitted index is not passed on; refresh redraws from the activity's own
                // state.
                t.refresh();
                break;
            }
            case 23: {
                FileSelectorFragment t = (FileSelectorFragment) target;
                String path = (String) object;
                // The emitted path is not used; the path adapter is only told to rebind.
                t.pathAdapter.notifyDataSetChanged();
                break;
            }
            case 24: {
                MediaDisplayActivity t = (MediaDisplayActivity) target;
                Boolean show = (Boolean) object;
                final int activityFlag = MediaDisplayActivity.DEFAULT_FLAG;
                // TRUE shows the preview, while FALSE or null shows the grid. Because replace is
                // used on fragment_root, only one of the two occupies the container. The title is
                // reset only when returning to the grid.
                if (Boolean.TRUE.equals(show)) {
                    FragmentManager fm = t.getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    final int flag = MediaPreviewFragment.DEFAULT_FLAGS;
                    Bundle bundle = new Bundle();
                    Fragment fragment = new MediaPreviewFragment();
                    fragment.setArguments(bundle);
                    transaction.replace(R.id.fragment_root, fragment, "preview");
                    transaction.commit();
                    ((CommonToolbar) t.binding.toolbar).setNavigationIcon(R.drawable.baseline_close_24);
                } else {
                    FragmentManager fm = t.getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    final int flag = MediaGridFragment.DEFAULT_FLAGS;
                    Bundle bundle = new Bundle();
                    Fragment fragment = new MediaGridFragment();
                    fragment.setArguments(bundle);
                    transaction.replace(R.id.fragment_root, fragment, "grid");
                    transaction.commit();
                    ((CommonToolbar) t.binding.toolbar).setNavigationIcon(R.drawable.baseline_arrow_back_24);
                    ((CommonToolbar) t.binding.toolbar).setTitle(R.string.title_media_display);
                }
                break;
            }
            case 25: {
                MediaPreviewFragment f = (MediaPreviewFragment) target;
                Integer index = (Integer) object;
                List<MediaItem> list = Collections.unmodifiableList(f.viewModel.items);
                // Each MediaItem is converted to MediaItem2 in list order, so pager positions
                // match view model indices.
                ArrayList<MediaItem2> mediaItems = new ArrayList<>(list.size());
                for (MediaItem e : list) {
                    mediaItems.add(MediaUtils.toMediaItem2(e));
                }
                f.pagerAdapter.setItems(mediaItems);
                int cur = f.viewModel.currentIndex;
                // The current index is applied only when it is inside the new page count. Index 0
                // is shown by calling showMediaInfo directly, while any other index moves the
                // pager without animation.
                if (cur >= 0 && cur < f.pagerAdapter.getCount()) {
                    if (cur == 0) {
                        MediaItem2 item = f.pagerAdapter.getItem(0);
                        if (item != null) {
                            f.showMediaInfo(0, item);
                        }
                    } else {
                        PreviewViewPager v = (PreviewViewPager) f.binding.mediaPager;
                        v.setCurrentItem(cur, false);
                    }
                }
                break;
            }
            case 26: {
                MediaInstallActivity t = (MediaInstallActivity) target;
                Boolean show = (Boolean) object;
                final int activityFlag = MediaInstallActivity.DEFAULT_FLAG;
                // Mirrors case 24, using the pager and display fragments instead, and sets the
                // install title when showing the grid.
                if (Boolean.TRUE.equals(show)) {
                    FragmentManager fm = t.getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    final int flag = MediaDisplayPagerFragment.DEFAULT_POSITION;
                    Bundle bundle = new Bundle();
                    Fragment fragment = new MediaDisplayPagerFragment();
                    fragment.setArguments(bundle);
                    transaction.replace(R.id.fragment_root, fragment, "preview");
                    transaction.commit();
                    ((CommonToolbar) t.binding.toolbar).setNavigationIcon(R.drawable.baseline_close_24);
                } else {
                    FragmentManager fm = t.getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    final int flag = MediaDisplayFragment.DEFAULT_MODE;
                    Bundle bundle = new Bundle();
                    Fragment fragment = new MediaDisplayFragment();
                    fragment.setArguments(bundle);
                    transaction.replace(R.id.fragment_root, fragment, "grid");
                    transaction.commit();
                    ((CommonToolbar) t.binding.toolbar).setNavigationIcon(R.drawable.baseline_arrow_back_24);
                    ((CommonToolbar) t.binding.toolbar).setTitle(R.string.title_media_install);
                }
                break;
            }
            default: {
                MediaDisplayPagerFragment f = (MediaDisplayPagerFragment) target;
                Integer index = (Integer) object;
                MediaPagerAdapter adapter = f.adapter;
                // The adapter gets an unmodifiable view of the view model's list rather than a
                // copy.
                adapter.items = Collections.unmodifiableList(f.viewModel.mediaItems);
                // notify the pager and the adapter's observers of the new items
                adapter.notifyDataSetChanged();
                // Only a position inside the new item count is applied. Position 0 shows its page
                // directly through showItem, while any other position is passed to the pager
                // instead.
                int cur = f.viewModel.scrollTarget;
                if (cur >= 0 && cur < f.adapter.getCount()) {
                    if (cur == 0) {
                        MediaPagerAdapter paPagerAdapter = f.adapter;
                        List<MediaItem> list = paPagerAdapter.items;
                        // The lookup repeats the bounds check and also covers a null items list,
                        // giving null so showItem is skipped.
                        MediaItem item = (null != list && list.size() > cur && cur >= 0) ? paPagerAdapter.items.get(cur) : null;
                        if (item != null) {
                            f.showItem(0, item);
                        }
                    } else {
                        PreviewViewPager v = (PreviewViewPager) f.binding.mediaPager;
                        v.setCurrentItem(cur, false);
                    }
                }
                break;
            }
        }
    }

    /**
     * Builds the body of a Single, run once per subscription on whatever thread subscribes.
     */
    @Override
    public final void subscribe(SingleEmitter emitter) {
        switch (kind) {
            case 0: {
                // Kind 0 only stores the emitter on the EventSource, which completes the Single
                // later. A second subscription overwrites the stored emitter.
                EventSource t = (EventSource) target;
                t.emitter = emitter;
                break;
            }
            default: {
                ApkTransActivity t = (ApkTransActivity) target;
                // The installed-app list is loaded synchronously inside subscribe and emitted as
                // the single success value.
                emitter.onSuccess(AppListLoader.getInstalledApps(t.packageManager));
            }
        }
    }

    /**
     * Serves as an error, subscribe or success consumer, depending on kind; the value's type
     * changes with the branch.
     */
    @Override
    public final void accept(Object object) throws Exception {
        switch (kind) {
            case 1: {
                HomeViewModel viewModel = (HomeViewModel) target;
                Throwable error = (Throwable) object;
                // The error itself is not logged, only a fixed message.
                viewModel.logger.debug("LoginRefresh fail");
                break;
            }
            case 2: {
                HomeFragment t = (HomeFragment) target;
                Throwable error = (Throwable) object;
                t.logger.debugFormat("sync user fail: %s", error.getMessage());
                Toast toast = Toast.makeText(t.requireContext(), "用户数据更新失败", Toast.LENGTH_SHORT);
                toast.show();
                break;
            }
            case 5: {
                SmbBrowseViewModel viewModel = (SmbBrowseViewModel) target;
                // Used as a subscribe hook, so the value is the Disposable. LiveData.setValue
                // requires the main thread, so the subscription must happen there.
                Disposable disposable = (Disposable) object;
                viewModel.loadState.setValue(LoadState.loading);
                break;
            }
            case 7: {
                Action action = (Action) target;
                Throwable error = (Throwable) object;
                final TaggedLogger LOG = LoginActivity.LOG;
                // The error is discarded and the wrapped action is run instead. Any exception from
                // run propagates out of accept.
                action.run();
                break;
            }
            case 8: {
                ScanReloadFragment f = (ScanReloadFragment) target;
                // Called with the reconnected session, which is published to the shared connection
                // LiveData before the shared listener is attached to it.
                TransferSession session = (TransferSession) object;
                f.log.debug("reconnect success");
                WifiP2pViewModel sharedModel = f.sharedModel;
                sharedModel.connectionLiveData.setValue(session);
                session.listener = sharedModel.listener;
                FragmentActivity host = f.getActivity();
                // getActivity may return null when the fragment is detached, and null fails the
                // instanceof check, so no callback is made in that case or for other hosts.
                TransEndActivity activity = (host instanceof TransEndActivity) ? ((TransEndActivity) host) : null;
                if (activity != null) {
                    activity.onTaskReconnected(f.task.getId());
                }
                break;
            }
            case 12: {
                TransTaskViewModel viewModel = (TransTaskViewModel) target;
                // The tick value is not used. The server is polled only while the status is doing
                // and a session exists.
                Long tick = (Long) object;
                ConnectionStatus status = viewModel.stateLiveData.getValue();
                IFtpServer session = viewModel.session;
                if (ConnectionStatus.doing.equals(status) && session != null) {
                    String[] paths = session.getAddresses();
                    float percent = session.getProgress();
                    if (paths != null) {
                        // postValue lets this run on a timer thread. Null paths and negative
                        // progress are not posted, so observers keep their last values.
                        viewModel.pathsLiveData.postValue(paths);
                    }
                    if (percent >= 0) {
                        viewModel.progressLiveData.postValue(percent);
                    }
                }
                break;
            }
            case 28: {
                TransRecordActivity t = (TransRecordActivity) target;
                Throwable error = (Throwable) object;
                // Unlike the default branch, this logs the full throwable.
                t.logger.errorWithThrowable("load fail", error);
                break;
            }
            default: {
                TransRecordViewModel viewModel = (TransRecordViewModel) target;
                Throwable error = (Throwable) object;
                // Only the error message is logged, not the stack trace.
                viewModel.logger.debug("load fail : " + error.getMessage());
            }
        }
    }

    /**
     * Ignores kind and always treats the target as a LanScanViewModel, acting as the scan's
     * completion action.
     */
    @Override
    public final void run() {
        LanScanViewModel viewModel = (LanScanViewModel) target;
        // The finished scan's handle is cleared before the device count is published as the new
        // status. setValue requires the main thread.
        viewModel.scanDisposable = null;
        viewModel.status.setValue(viewModel.devices.size());
    }

    /**
     * Only stores both values, in the order target then kind. Any mismatch between them surfaces
     * later as a cast failure inside the branch that runs.
     */
    public TaskDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
