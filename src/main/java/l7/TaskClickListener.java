/*
 * Handles clicks for several unrelated screens from one View.OnClickListener: the integer action
 * chosen at construction picks a branch, and owner and argument are cast to the types that branch
 * expects. Whoever creates the listener must pair the code with matching objects, since a mismatch
 * fails with ClassCastException on the first click. Codes 0 to 6 each have a branch, and every
 * other code treats owner as a TransResourceView. Most branches read the item currently bound to
 * the owning holder and do nothing when it is null.
 */
package l7;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.quavetia.app.transfer.bo.SelectData;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;
import com.quavetia.app.transfer.page.trans.zfile.select.v10.FileSelectorV10Activity;
import com.quavetia.app.transfer.page.uc.trade.TradeListActivity;
import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;
import com.quavetia.app.transfer.widget.TransResourceView;
import com.quavetia.lib.app.bo.payment.Trade;

import java.io.File;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedDeque;

import applist.AppViewHolder;
import app.apk.select.AppSelectFragment;
import app.apk.select.AppSelectViewModel;
import app.apk.select.AppSelectWrapper;
import app.apkinstall.AppInstallFragment;
import app.apkinstall.AppInstallItemListener;
import app.apkinstall.AppItemViewHolder;
import app.contactimport.ContactSelectHolder;
import app.dialog2.MessageDialogFragment;
import app.fileselect.ActivityFileAdapter;
import app.fileselect.FileSelectorAdapter;
import app.lan.browse.BrowserPathError;
import app.lan.browse.SmbBrowseViewModel;
import app.lan.model.ItemSelection;
import app.lan.model.LoadState;
import app.model.PayChannel;
import app.trade.list.TradeCallback;
import app.trade.list.TradeViewHolder;
import app.transfer.session.DismissHandler;
import app.transfer.types.TransferType;
import app.util.ColorUtils;

public final class TaskClickListener implements View.OnClickListener {
    public final Object owner;
    public final Object argument;
    public final int action;

    /**
     * Fields are final, so one instance is tied to a single owner and action for its life.
     */
    public TaskClickListener(int action, Object owner, Object argument) {
        this.action = action;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            // Breadcrumb click: removes entries from the end of pathStack until the clicked item
            // is last or only one entry remains, dropping each removed path from hostShares. With
            // stack [root, A, B, C] and A clicked, C and B are popped, popped is 2 and fileCount
            // becomes 2.
            case 0: {
                NavPathViewHolder navPathViewHolder = (NavPathViewHolder) owner;
                NavPathViewHolder.NavPathCallback callback = (NavPathViewHolder.NavPathCallback) argument;
                ItemSelection fp = navPathViewHolder.item;
                if (fp != null) {
                    navPathViewHolder.getAbsoluteAdapterPosition();
                    SmbBrowseViewModel vm = ((BrowserPathError) callback).fragment.viewModel;
                    ConcurrentLinkedDeque<ItemSelection> stack = vm.pathStack;
                    int popped = 0;
                    // size() > 1 keeps the first entry even when the clicked item is not found;
                    // the match relies on ItemSelection equality.
                    while (stack.size() > 1 && !Objects.equals(stack.getLast(), fp)) {
                        ItemSelection removed = stack.removeLast();
                        vm.hostShares.remove(removed.path);
                        popped++;
                    }
                    // Clicking the segment already at the end pops nothing, so fileCount and
                    // loadState are left untouched.
                    if (popped > 0) {
                        vm.fileCount.setValue(stack.size());
                        vm.loadState.setValue(LoadState.success);
                    }
                }
                return;
            }
            // App selection toggle keyed by package name: a second click on the same app removes
            // it, then only this row is redrawn and the select buttons are refreshed.
            case 1: {
                AppViewHolder viewHolder = (AppViewHolder) owner;
                AppViewHolder.AppClickListener listener = (AppViewHolder.AppClickListener) argument;
                AppInfo appInfo = viewHolder.appInfo;
                if (appInfo != null) {
                    int index = viewHolder.getAbsoluteAdapterPosition();
                    AppSelectFragment fragment = ((AppSelectWrapper) listener).fragment;
                    AppSelectViewModel viewModel = fragment.appListModel;
                    String pkgName = appInfo.getAppPackage();
                    HashMap<String, AppInfo> appMap = viewModel.selectedMap;
                    if (appMap.containsKey(pkgName)) {
                        appMap.remove(pkgName);
                    } else {
                        appMap.put(pkgName, appInfo);
                    }
                    // index is taken at click time, so the redraw targets the row's current
                    // adapter position.
                    fragment.adapter.notifyItemChanged(index);
                    fragment.updateSelectButtons();
                }
                return;
            }
            // Install click: continues only when the app is not installed or the installed version
            // code is lower. For example, installed 5 and offered 7 proceeds, while 7 against 7
            // does nothing.
            case 2: {
                AppItemViewHolder viewHolder = (AppItemViewHolder) owner;
                AppItemViewHolder.AppItemListener listener = (AppItemViewHolder.AppItemListener) argument;
                AppInfo appInfo = viewHolder.appInfo;
                if (appInfo != null) {
                    viewHolder.getAbsoluteAdapterPosition();
                    AppInstallFragment fragment = ((AppInstallItemListener) listener).fragment;
                    String pkgName = appInfo.getAppPackage();
                    AppInfo installedInfo = (AppInfo) fragment.viewModel.installedApps.get(pkgName);
                    Long installedVersion = installedInfo != null ? installedInfo.getVCode() : null;
                    if (installedVersion == null || installedVersion < appInfo.getVCode()) {
                        // Nothing happens until the APK exists at the path downloadFile returns.
                        if (!fragment.viewModel.task.downloadFile(appInfo, false).exists()) {
                            return;
                        }
                        File apkFile = fragment.viewModel.task.downloadFile(appInfo, false);
                        FragmentActivity host = fragment.getActivity();
                        // The install intent needs the hosting ApkTransActivity; any other host
                        // only logs a warning.
                        ApkTransActivity activity = host instanceof ApkTransActivity ? (ApkTransActivity) host : null;
                        if (activity == null) {
                            Log.w(AppInstallFragment.TAG, "try get app editor activity fail");
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The file is passed as a URI from ColorUtils.getFileUri with the
                        // package-archive type, and read permission is granted so the installer
                        // can open it.
                        intent.setDataAndType(ColorUtils.getFileUri(activity, apkFile), "application/vnd.android.package-archive");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        boolean started = true;
                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            started = false;
                            String path = apkFile.getAbsolutePath().toLowerCase().replaceAll("/storage/emulated/0", "");
                            MessageDialogFragment.newInstance(-1, "本机系统不支持直接安装应用，请在文件管理器中打开下面的文件，手动安装：\n" + path)
                                    .show(activity.getSupportFragmentManager(), "error");
                        }
                        if (started) {
                            // Shown only after the installer launched; its dismiss listener is a
                            // DismissHandler bound to the fragment with code 1.
                            MessageDialogFragment messageDialog = MessageDialogFragment.newInstance(0, "跳转系统安装界面");
                            messageDialog.dismissListener = new DismissHandler(fragment, 1);
                            messageDialog.show(fragment.getParentFragmentManager(), "wait");
                        }
                    }
                }
                return;
            }
            // Contact selection: forwards the holder's current position and its selected data to
            // the listener.
            case 3: {
                ContactSelectHolder holder = (ContactSelectHolder) owner;
                ContactSelectHolder.ContactSelectListener contactSelectListener = (ContactSelectHolder.ContactSelectListener) argument;
                SelectData<Contact> detailData = holder.selected;
                if (detailData != null) {
                    contactSelectListener.onSelect(holder.getAbsoluteAdapterPosition(), detailData);
                }
                return;
            }
            // Opens the file's URI with no MIME type so the system chooses a viewer; any
            // exception, not only a missing handler, is logged with the URI and reported by a
            // Snackbar.
            case 4: {
                FileSelectorAdapter.FileHolder holder = (FileSelectorAdapter.FileHolder) owner;
                FileSelectorAdapter.AdapterCallback cb = (FileSelectorAdapter.AdapterCallback) argument;
                FileData fi = holder.currentFile;
                if (fi != null) {
                    FileSelectorV10Activity fa = ((ActivityFileAdapter) cb).activity;
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(0x10000000);
                        intent.addFlags(0x00000001);
                        intent.setDataAndType(Uri.parse(fi.getUri()), null);
                        fa.startActivity(intent);
                    } catch (Exception ex) {
                        FileSelectorV10Activity.logger.error("open fail: " + fi.getUri());
                        Snackbar.make(fa.binding.root, "打开失败", Snackbar.LENGTH_SHORT).show();
                    }
                }
                return;
            }
            // Copies the trade id to the clipboard and confirms with a Snackbar; an empty id shows
            // a notice instead.
            case 5: {
                TradeViewHolder vh = (TradeViewHolder) owner;
                TradeCallback cb = (TradeCallback) argument;
                vh.getAbsoluteAdapterPosition();
                Trade td = vh.trade;
                TradeListActivity.TradeListListener tradeCallback = (TradeListActivity.TradeListListener) cb;
                if (td != null) {
                    String tradeNo = td.getTradeId();
                    TradeListActivity activity = tradeCallback.activity;
                    RelativeLayout layout;
                    String message;
                    if (TextUtils.isEmpty(tradeNo)) {
                        layout = (RelativeLayout) activity.binding.root;
                        message = "编号为空";
                    } else {
                        ClipboardManager clipboardManager = activity.clipboardManager;
                        // Without a clipboard service the click ends silently, with no Snackbar.
                        if (clipboardManager == null) {
                            return;
                        }
                        // The clip label is the prefix plus the id, and the clip text is the id
                        // alone.
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("订单编号:" + tradeNo, tradeNo));
                        layout = (RelativeLayout) activity.binding.root;
                        message = "已复制订单编号：\n" + tradeNo;
                    }
                    Snackbar.make(layout, message, Snackbar.LENGTH_SHORT).show();
                }
                return;
            }
            // Pay channel choice: only records the channel in the view model's payType, and
            // nothing else changes here.
            case 6: {
                VipPurchaseActivity activity = (VipPurchaseActivity) owner;
                PayChannel channel = (PayChannel) argument;
                activity.viewModel.payType.setValue(channel);
                return;
            }
            // Any code other than 0 to 6 lands here; the type is forwarded only if the view has a
            // callback set.
            default: {
                TransResourceView view = (TransResourceView) owner;
                TransferType type = (TransferType) argument;
                TransResourceView.OnTypeClickListener listener = view.callback;
                if (listener != null) {
                    listener.onTypeClick(type);
                }
            }
        }
    }
}
