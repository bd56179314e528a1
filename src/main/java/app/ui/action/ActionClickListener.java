/*
 * Routes view clicks to many screens, dialogs and list rows through one listener class whose
 * integer kind picks the branch and whose target object is cast to the type that branch expects.
 * Most branches only read state from that target, such as view models, adapters, stored
 * preferences or database rows, and then start an activity, close a dialog, toggle a selection or
 * post a value. The heavier branches build RxJava pipelines that run file, contact or network work
 * on the io scheduler and deliver results on the Android main thread. The subnet scan and the SMS
 * backup also read or write stored data before their pipelines start.
 */
package app.ui.action;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.ProductContract;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.transfer.db.entity.LanDeviceItem;
import com.quavetia.app.transfer.db.entity.LanDeviceItemDao;
import com.quavetia.app.transfer.db.entity.TransResult;
import com.quavetia.app.transfer.page.lan.scan.LanScanActivity;
import com.quavetia.app.transfer.page.login.LoginActivity;
import com.quavetia.app.transfer.page.trans.end.TransEndActivity;
import com.quavetia.app.transfer.page.trans.zfile.select.FileSelectorActivity;
import com.quavetia.app.transfer.page.trans.zsms.display.TransSmsDisplayActivity;
import com.quavetia.app.transfer.page.trans.zsms.select.InboxFilterPopup;
import com.quavetia.app.transfer.page.trans.zsms.select.SmsSelectActivity;
import com.quavetia.app.transfer.page.uc.clear.ClearConfirmDialog;
import com.quavetia.app.transfer.page.uc.ClearStorageActivity;
import com.quavetia.app.transfer.page.uc.trade.TradeListActivity;
import com.quavetia.app.transfer.page.uc.user.UserDataActivity;
import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;
import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;
import com.quavetia.app.transfer.page.update.UpdateActivity;
import com.quavetia.app.transfer.page.welcome.WelcomeActivity;
import com.quavetia.lib.app.bo.PermissionItem;
import com.quavetia.lib.app.page.webview.WebViewActivity;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.AbstractDao;

import app.home.HomeFragment;
import app.contactimport.ContactMergeFragment;
import app.contactimport.ImportMergeProgressConsumer;
import app.contactimport.MergeCompleteAction;
import app.contactimport.MergeErrorConsumer;
import app.contactimport.MergeStartConsumer;

import app.ui.LanScanObserver;
import app.ui.LanScanViewModel;

import app.lan.browse.DeviceListCallback;
import app.lan.browse.CountObserver;
import app.lan.browse.PcBrowserFragment;
import app.lan.model.ItemSelection;
import app.glide.SmbModelLoader;


import io.reactivex.Single;

import store.DatabaseHolder;
import store.TransResultStore;

import app.transfer.types.InboxFilter;
import app.transfer.types.LoadState;
import app.transfer.types.LoginType;
import app.transfer.types.TransferType;

import app.apk.select.AppSelectFragment;
import app.apk.select.AppSelectViewModel;

import calllog.select.CallLogSelectFragment;

import app.dialog.UserLimitDialog;

import app.dialog2.MessageDialogFragment;
import app.dialog2.PermissionRequestDialogFragment;

import app.transfer.save.ReconnectTipDialogFragment;
import app.transfer.save.TempFileDeleter;

import app.trade.list.TradeListAdapter;

import app.login.LoginViewModel;
import loginpage.LoginFragment;
import app.login2.PhoneLoginFragment;

import app.transfer.ui.ScanEndFragment;

import app.ui2.ResultCallback;

import app.transfer.fileselect.FileSelectorViewModel;

import app.util.LoggerHolder;
import app.util.PinyinComparator;

import app.transfer.filelist.FileItemViewHolder;
import app.transfer.filelist.FileListFragment;
import app.transfer.filelist.FinishOnDismissListener;
import app.transfer.filelist.LocalFileItemFactory;

import app.fileselect.ActivityFileAdapter;
import app.fileselect.FileSelectorAdapter;


import app.sms.save.SmsFileSaveFragment;
import app.sms.save.SmsSaveCountObserver;
import app.sms.save.SmsSaveEventHandler;
import app.sms.save.SmsSaveViewModel;
import app.sms.save.TmpFileRenamer;

import transrecord.TransRecordAdapter;
import transrecord.TransRecordViewHolder;

import app.storage.AppDirs;
import app.storage.ClearTask;
import app.storage.ContractStore;

import app.ui.local.FileViewHolder;
import app.ui.local.LocalStorageItemFactory;


import agreement.AgreementFragment;
import agreement.ContractViewModel;

import dialog.MessageDialog;

import app.permission.PermissionDialogCallback;
import app.permission.PermissionHelper;

import app.rx.functions.ListCallback;
import app.transfer.callback.SessionTask;
import app.session2.TaskDispatcher;
import app.session2.ResultDispatcher;
import app.session.ActionCallback;
import app.session.TaskCallback;
import app.sorting.IndexedComparator;

/**
 * The kind passed at construction decides how target is cast, so a kind paired with a target of
 * another type fails with a ClassCastException on the first click, not at construction.
 */
public final class ActionClickListener implements View.OnClickListener {

    /**
     * Chooses the branch in onClick; the named cases are 0 to 27, and any other value falls to the
     * default branch.
     */
    public final int kind;
    /**
     * The object the chosen branch acts on; each case casts it to its own screen, dialog, adapter
     * or view holder type.
     */
    public final Object target;

    /**
     * Only stores the two values; nothing is checked until a click arrives.
     */
    public ActionClickListener(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        // Each case ends in return, so exactly one branch runs per click and no case falls through
        // into the next.
        switch (this.kind) {
            // Handles every kind without its own case, including negative values and values above
            // 27, so any unlisted kind must be given a permission request dialog as its target.
            default: {
                PermissionRequestDialogFragment dialog = (PermissionRequestDialogFragment) this.target;
                dialog.dismiss();
                PermissionRequestDialogFragment.PermissionCallback callback = dialog.callback;
                if (callback != null) {
                    List<PermissionItem> permissions = dialog.permissions;
                    PermissionHelper helper = ((PermissionDialogCallback) callback).helper;
                    // The item list is reduced to plain permission names before the launcher
                    // receives it along with the helper's host.
                    ArrayList permissionNames = PermissionItem.extractNames(permissions);
                    PermissionHelper.Launcher.request(helper.host, permissionNames);
                }
                return;
            }
            case 27: {
                // Like the other dialog-button cases, the dialog is dismissed first, so it closes
                // even when no listener was set.
                MessageDialog dialog = (MessageDialog) this.target;
                dialog.dismiss();
                DialogInterface.OnClickListener clickListener = dialog.clickListener;
                if (clickListener != null) {
                    clickListener.onClick(dialog.getDialog(), -2/*DialogInterface.BUTTON_NEGATIVE*/);
                }
                return;
            }
            case 26: {
                // Acts only when the fragment sits inside the welcome activity; under any other
                // host the click does nothing.
                Fragment agreementFragment = (AgreementFragment) this.target;
                FragmentActivity activity = agreementFragment.getActivity();
                if (activity instanceof WelcomeActivity) {
                    WelcomeActivity welcomeActivity = (WelcomeActivity) activity;
                    ContractViewModel contractViewModel = welcomeActivity.contractViewModel;
                    ProductContract privacy = contractViewModel.privacy;
                    ProductContract agreement;
                    boolean condition = true;
                    // Both the privacy contract and the agreement must be loaded; if either is
                    // still null, nothing is stored and the app is not entered.
                    if (privacy != null && (agreement = contractViewModel.agreement) != null) {
                        // Marks each contract as confirmed under a key built from its id and
                        // stores both contract URLs; case 24 later reads the agreement URL back
                        // from the key "L_URL_ComUse".
                        SharedPreferences.Editor editor = ContractStore.Holder.instance.prefs.edit();
                        editor.putBoolean("L_CONFIRM_CONTRACT." + agreement.getId(), true);
                        editor.putString("L_URL_ComUse", agreement.getContractUrl());
                        editor.putBoolean("L_CONFIRM_CONTRACT." + privacy.getId(), true);
                        editor.putString("L_URL_Privacy", privacy.getContractUrl());
                        editor.apply();
                    } else {
                        condition = false;
                    }
                    // Entering the app happens only after the confirmation has been written.
                    if (condition) {
                        welcomeActivity.enterApp();
                    }
                }
                return;
            }
            case 25: {
                UpdateActivity updateActivity = (UpdateActivity) this.target;
                // A null file means there is nothing to install yet, so the click is only logged.
                File file = updateActivity.viewModel.apkFile;
                if (file == null) {
                    updateActivity.logger.debug("install file is null.");
                } else {
                    // From Android N on, a content URI from the shared helper is used for the
                    // package; older versions take a plain file URI.
                    Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? app.common.ColorUtils.getFileUri(updateActivity, file) : Uri.fromFile(file);
                    Intent intent = new Intent("android.intent.action.VIEW");
                    // The installer needs the read grant to open the content URI.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    updateActivity.startActivity(intent);
                }
                return;
            }
            case 24: {
                Context context = (VipPurchaseActivity) this.target;
                // The URL exists only after the agreement has been confirmed on the welcome screen
                // (case 26); until then the click opens nothing.
                String url = ContractStore.Holder.instance.prefs.getString("L_URL_ComUse", null);
                if (url != null) {
                    WebViewActivity.start(context, context.getString(R.string.tip_user_agreement), url);
                }
                return;
            }
            case 23: {
                VipPurchaseActivity panel = (VipPurchaseActivity) this.target;
                panel.submit();
                return;
            }
            case 22: {
                TradeListAdapter adapter = (TradeListAdapter) this.target;
                // Reloads the trade list only when the last load failed, so clicks in other load
                // states are ignored.
                if (LoadState.loadFail.equals(adapter.loadState)) {
                    TradeListActivity.loadTrades(((TradeListActivity.TradeListListener) adapter.listener).activity);
                }
                return;
            }
            case 21: {
                ClearStorageActivity localActivity = (ClearStorageActivity) this.target;
                String str = localActivity.getString(R.string.ca_clear_title_sess);
                // Hands the clear confirmation both a ClearTask built with this activity and 2 and
                // the title string for the dialog.
                localActivity.confirmClear(new ClearTask(localActivity, 2), str);
                return;
            }
            case 20: {
                ClearConfirmDialog dialog = (ClearConfirmDialog) this.target;
                dialog.dismiss();
                DialogInterface.OnClickListener clickListener = dialog.clickListener;
                if (clickListener != null) {
                    clickListener.onClick(dialog.getDialog(), -1/*DialogInterface.BUTTON_POSITIVE*/);
                }
                return;
            }
            case 19: {
                // Acts only when the row has a record and a listener attached.
                TransRecordViewHolder holder = (TransRecordViewHolder) this.target;
                if (holder.record != null) {
                    TransRecordViewHolder.RecordClickListener listener = holder.listener;
                    if (listener != null) {
                        TransRecordAdapter recordAdapter = (TransRecordAdapter) listener;
                        recordAdapter.activity.getClass();
                    }
                }
                return;
            }
            case 18: {
                InboxFilterPopup popup = ((SmsSelectActivity) this.target).filterPopup;
                // Example: with rows 48 px high, 10 filters give 6 × 48 = 288 px, 3 filters give
                // 144 px, and zero filters give height 0.
                int itemHeight = popup.context.getResources().getDimensionPixelSize(R.dimen.pop_list_item_height);
                ListPopupWindow popupWindow = popup.popupWindow;
                InboxFilter[] filters = popup.adapter.filters;
                int height;
                // The popup height stops growing at six rows, so longer filter lists scroll inside
                // the popup.
                if (filters.length > 6) {
                    height = itemHeight * 6;
                } else {
                    height = itemHeight * filters.length;
                }
                // Rejects negative heights other than the MATCH_PARENT and WRAP_CONTENT constants
                // before the height is applied.
                if (height < 0 && -2 != height && -1 != height) {
                    throw new IllegalArgumentException("Invalid height. Must be a positive value, MATCH_PARENT, or WRAP_CONTENT.");
                }
                popupWindow.setHeight(height);
                popupWindow.show();
                return;
            }
            case 17: {
                TransSmsDisplayActivity activity = (TransSmsDisplayActivity) this.target;
                String result = null;
                // Looks up stored SMS results for the current task; when one exists, its first
                // entry's result string is reused.
                List<TransResult> codes = TransResultStore.findByTaskAndType(activity.viewModel.repository.task.getId(), TransferType.sms);
                if (codes.size() > 0) {
                    result = codes.get(0).getResult();
                }
                // A stored result is opened directly, which skips writing a new backup file.
                if (result != null) {
                    activity.openResult(result);
                } else {
                    SmsSaveViewModel viewModel = activity.viewModel;
                    long taskId = viewModel.repository.task.getId();
                    File documentsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
                    // Locale.US keeps the task id in ASCII digits; for task 42 the folder is
                    // "backup-42" under the public Documents directory.
                    File backupDir = new File(documentsDir,
                            String.format(Locale.US, "backup-%d", Long.valueOf(taskId)));
                    Single saveSingle;
                    // When the folder neither exists nor can be made, the pipeline starts as an
                    // error Single, so the error handler runs instead of the writer.
                    if (!backupDir.exists() && !backupDir.mkdirs()) {
                        saveSingle = Single.error(new IOException("\u6587\u4ef6\u4fdd\u5b58\u5931\u8d25"));
                    } else {
                        // The file name takes the view model's time format of the current time, so
                        // repeated backups for one task get separate files.
                        String fileName = String.format(Locale.getDefault(), "\u77ed\u4fe1\u5907\u4efd_%s.csv",
                                viewModel.timeFormat.format(new Date()));
                        // Data is first written to a sibling ".tmp" file, then renamed to the
                        // final name in the map step.
                        File tmpFile = new File(backupDir, fileName + ".tmp");
                        File targetFile = new File(backupDir, fileName);
                        // The writer Single fills the temp file; TmpFileRenamer then takes its
                        // result together with the temp path, the target path and the task id.
                        Single writeSingle = Single.create(new TaskCallback(6, viewModel, tmpFile));
                        TmpFileRenamer renamer = new TmpFileRenamer(viewModel, tmpFile, targetFile, taskId);
                        Single renamed = writeSingle.map(renamer);
                        TempFileDeleter deleter = new TempFileDeleter(tmpFile, 1);
                        // TempFileDeleter runs in doFinally after either success or failure, and
                        // the whole write runs on the io scheduler.
                        saveSingle = renamed.doFinally(deleter).subscribeOn(io.reactivex.schedulers.Schedulers.io());
                    }
                    // Results come back on the main thread so the handlers can touch the
                    // activity's views.
                    Single observed = saveSingle.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
                    SmsSaveEventHandler eventHandler = new SmsSaveEventHandler(activity, 0);
                    Single withHandler = observed.doOnSubscribe(eventHandler);
                    SmsSaveCountObserver saveCountObserver = new SmsSaveCountObserver(activity);
                    // The count observer runs in doFinally after success or error; success goes to
                    // the preview TaskCallback and errors go to the second event handler.
                    withHandler.doFinally(saveCountObserver).subscribe(new app.media.preview.TaskCallback(activity, 1), new SmsSaveEventHandler(activity, 1));
                }
                return;
            }
            case 16: {
                SmsFileSaveFragment fragment = (SmsFileSaveFragment) this.target;
                // Skips the click when the fragment is no longer attached to a context.
                if (fragment.getContext() != null) {
                    File file = new File(fragment.filePath);
                    Uri fileUri = app.common.ColorUtils.getFileUri(fragment.requireContext(), file);
                    Intent openIntent = new Intent();
                    openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    openIntent.setAction("android.intent.action.VIEW");
                    openIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    openIntent.setDataAndType(fileUri, "text/csv");
                    try {
                        fragment.startActivity(openIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(fragment.requireContext(), "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            }
            case 15: {
                FileSelectorAdapter.AdapterCallback callback = (FileSelectorAdapter.AdapterCallback) this.target;
                ((ActivityFileAdapter) callback).activity.pickFileLauncher.launch("*/*");
                return;
            }
            case 14: {
                FileSelectorActivity activity = (FileSelectorActivity) this.target;
                FileSelectorViewModel viewModel = activity.viewModel;
                // Paths of files inside this root are sent relative to it. Example: with root
                // /storage/emulated/0, the file /storage/emulated/0/Download/a.txt becomes
                // "/Download/a.txt".
                String rootPath = viewModel.rootDir.getAbsolutePath();
                int rootLength = rootPath.length();
                // Copies the selection first so the loop works on a fixed snapshot.
                ArrayList files = new ArrayList<>(viewModel.selectedFiles);
                ArrayList fileDataList = new ArrayList<>(files.size());
                for (int i = 0; i < files.size(); i++) {
                    File file = (File) files.get(i);
                    String absPath = file.getAbsolutePath();
                    boolean foundInRoot;
                    // indexOf(...) == 0 means the absolute path starts with the root path; such
                    // files keep a relative path and are marked visible, while any other file
                    // keeps its full path and is marked not visible.
                    if (absPath.indexOf(rootPath) == 0) {
                        absPath = absPath.substring(rootLength);
                        foundInRoot = true;
                    } else {
                        foundInRoot = false;
                    }
                    FileData fileData = new FileData();
                    // The index records the selection order before sorting, so the original
                    // position stays available after the list is reordered.
                    fileData.setIndex(i);
                    fileData.setPath(absPath);
                    fileData.setVisible(foundInRoot);
                    fileData.setName(file.getName());
                    fileData.setSize(file.length());
                    fileDataList.add(fileData);
                }
                PinyinComparator pinyinComparator = new PinyinComparator();
                // Sorts the file data with a PinyinComparator wrapped in IndexedComparator before
                // the list is stored in the file session.
                Collections.sort(fileDataList, new IndexedComparator(pinyinComparator, 2));
                viewModel.fileSession.setFiles(fileDataList);
                // Ends the screen with result code -1 (RESULT_OK) once the session holds the new
                // list.
                activity.setResult(-1);
                activity.finish();
                return;
            }
            case 13: {
                FileItemViewHolder holder = (FileItemViewHolder) this.target;
                FileData file = holder.file;
                if (file != null) {
                    FileListFragment fileListFragment = ((LocalFileItemFactory) holder.host).owner;
                    // Results are keyed by the source file's index string, so a file with no entry
                    // yet has no saved copy.
                    TransResult transResult = (TransResult) fileListFragment.viewModel.resultsBySrcIndex.get(file.getIndexString());
                    String resultPath;
                    if (transResult != null) {
                        resultPath = transResult.getResult();
                    } else {
                        resultPath = null;
                    }
                    // Without a saved result path, the click shows a toast and opens nothing.
                    if (resultPath == null) {
                        Toast.makeText(fileListFragment.requireContext(), "\u6587\u4ef6\u5907\u4efd\u672a\u5b8c\u6210", 0).show();
                    } else {
                        try {
                            Uri localUri = app.common.ColorUtils.getFileUri(fileListFragment.requireContext(), new File(resultPath));
                            Intent localIntent = new Intent();
                            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            localIntent.setAction("android.intent.action.VIEW");
                            localIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            localIntent.setDataAndType(localUri, null);
                            fileListFragment.startActivity(localIntent);
                        } catch (Exception e) {
                            MessageDialogFragment dialog = MessageDialogFragment.newInstance(0L,
                                    "\u8bf7\u5728\u7cfb\u7edf\u6587\u4ef6\u6d4f\u89c8\u5668\u4e2d\uff0c\u67e5\u770b\u8be5\u6587\u4ef6");
                            dialog.dismissListener = new FinishOnDismissListener(fileListFragment, false);
                            dialog.show(fileListFragment.getParentFragmentManager(), "error");
                        }
                    }
                }
                return;
            }
            case 12: {
                FileViewHolder holder = (FileViewHolder) this.target;
                FileData data = holder.fileData;
                if (data != null) {
                    LocalStorageItemFactory itemFactory = (LocalStorageItemFactory) holder.listener;
                    Fragment fragment = itemFactory.fragment;
                    if (fragment.getContext() != null) {
                        try {
                            Uri uri;
                            // A stored URI string is used as is; only when it is empty is the file
                            // resolved through the transfer directories and turned into a content
                            // URI.
                            if (!TextUtils.isEmpty(data.getUri())) {
                                uri = Uri.parse(data.getUri());
                            } else {
                                File file = AppDirs.Holder.instance.transferDirs.resolveFile(data);
                                uri = app.common.ColorUtils.getFileUri(fragment.requireContext(), file);
                            }
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(uri, null);
                            fragment.startActivity(intent);
                        } catch (Exception e) {
                            MessageDialogFragment.newInstance(0L,
                                    "\u8bf7\u5728\u7cfb\u7edf\u6587\u4ef6\u6d4f\u89c8\u5668\u4e2d\uff0c\u67e5\u770b\u8be5\u6587\u4ef6")
                                    .show(fragment.getParentFragmentManager(), "errorTip");
                        }
                    }
                }
                return;
            }
            case 11: {
                ContactMergeFragment fragment = (ContactMergeFragment) this.target;
                ContentResolver contentResolver = fragment.requireContext().getContentResolver();
                ArrayList selected = fragment.viewModel.getMergeSelected();
                // Emits indexes 0 to n-1 of the selected entries; an empty selection emits nothing
                // and completes at once.
                Observable indexes = Observable.range(0, selected.size());
                ListCallback itemMapper = new ListCallback(selected, 25);
                Observable items = indexes.map(itemMapper);
                // Each mapped item passes through a ResultDispatcher that holds the content
                // resolver, and this mapping runs on the io scheduler.
                ResultDispatcher importer = new ResultDispatcher(contentResolver, 17);
                Observable localObservable = items.map(importer).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
                MergeStartConsumer startConsumer = new MergeStartConsumer(fragment);
                // The start consumer runs when subscription begins, before any item is emitted.
                Observable started = localObservable.doOnSubscribe(startConsumer);
                MergeCompleteAction completeAction = new MergeCompleteAction(fragment);
                Observable completed = started.doOnComplete(completeAction);
                ImportMergeProgressConsumer progressConsumer = new ImportMergeProgressConsumer(fragment);
                MergeErrorConsumer errorConsumer = new MergeErrorConsumer(fragment);
                // Each emitted item goes to the progress consumer; errors end the stream in the
                // error consumer, and the complete action runs only on success.
                completed.subscribe(progressConsumer, errorConsumer);
                return;
            }
            case 10:
                ((CallLogSelectFragment) this.target).onOptionClick(view);
                return;
            case 9: {
                AppSelectFragment selectFragment = (AppSelectFragment) this.target;
                AppSelectViewModel viewModel = selectFragment.appListModel;
                List<AppInfo> list = viewModel.appList.getValue();
                if (list != null) {
                    HashMap selectedMap = viewModel.selectedMap;
                    // Acts as a select-all toggle: when the selected count already equals the app
                    // count, the map is only cleared; otherwise it is refilled with every app
                    // keyed by package name.
                    int selectedCount = selectedMap.size();
                    int appCount = list.size();
                    selectedMap.clear();
                    // Compares counts only. Example: 5 apps with 5 selected are all cleared, while
                    // 5 apps with 3 selected end up with all 5 selected.
                    if (selectedCount != appCount) {
                        for (AppInfo info : list) {
                            selectedMap.put(info != null ? info.getAppPackage() : null, info);
                        }
                    }
                }
                // Refreshes rows and buttons even when the app list is null, so the screen still
                // redraws.
                selectFragment.adapter.notifyDataSetChanged();
                selectFragment.updateSelectButtons();
                return;
            }
            case 8: {
                UserLimitDialog limitDialog = (UserLimitDialog) this.target;
                // Dismissed before the listener runs, so the dialog closes even without a
                // listener.
                limitDialog.dismiss();
                DialogInterface.OnClickListener clickListener2 = limitDialog.clickListener;
                if (clickListener2 != null) {
                    clickListener2.onClick(limitDialog.getDialog(), -2/*DialogInterface.BUTTON_NEGATIVE*/);
                }
                return;
            }
            case 7: {
                ReconnectTipDialogFragment reconnectDialog = (ReconnectTipDialogFragment) this.target;
                // Dismissed before the cancel listener runs, so the tip closes whether or not a
                // listener is set.
                reconnectDialog.dismiss();
                DialogInterface.OnClickListener cancelListener = reconnectDialog.cancelListener;
                if (cancelListener != null) {
                    cancelListener.onClick(reconnectDialog.getDialog(), -2/*DialogInterface.BUTTON_NEGATIVE*/);
                }
                return;
            }
            case 6: {
                ResultCallback listener = ((ScanEndFragment) this.target).listener;
                if (listener != null) {
                    // Posts null to the result callback.
                    listener.onValueReady(null);
                }
                return;
            }
            case 5: {
                LoginViewModel screenModel = ((LoginFragment) this.target).viewModel;
                LoginType loginType = LoginType.alipay;
                // Setting the value notifies observers of loginTypeResult about the chosen login
                // type.
                screenModel.loginTypeResult.setValue(loginType);
                return;
            }
            case 4: {
                LoginViewModel loginVm = ((PhoneLoginFragment) this.target).loginViewModel;
                LoginType loginType2 = LoginType.wechat;
                // Posts this screen's login type to the shared login view model, whose observers
                // act on it.
                loginVm.loginTypeResult.setValue(loginType2);
                return;
            }
            case 3: {
                LanScanActivity lanScanActivity = (LanScanActivity) this.target;
                LanScanViewModel lanScanVm = lanScanActivity.viewModel;
                Observable scanObservable;
                // A non-null disposable means a scan is still running, so a second tap gets an
                // error Observable and no second scan starts.
                if (lanScanVm.scanDisposable != null) {
                    Exception localException = new Exception("\u6b63\u5728\u626b\u63cf\u5c40\u57df\u7f51\u8bbe\u5907");
                    scanObservable = Observable.error(localException);
                } else {
                    // Clears previous devices and resets status and progress before any address is
                    // collected.
                    lanScanVm.devices.clear();
                    lanScanVm.status.setValue(0);
                    lanScanVm.progress.setValue(0.0F);
                    ArrayList addresses = new ArrayList<>();
                    // A failure while listing interfaces is only logged; the scan still starts
                    // with whatever addresses were collected before the failure.
                    try {
                        Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                        while (networkInterfaces.hasMoreElements()) {
                            NetworkInterface networkInterface = networkInterfaces.nextElement();
                            List<InterfaceAddress> interfaceAddresses;
                            if (networkInterface != null) {
                                interfaceAddresses = networkInterface.getInterfaceAddresses();
                            } else {
                                interfaceAddresses = null;
                            }
                            if (interfaceAddresses == null) {
                                continue;
                            }
                            for (InterfaceAddress interfaceAddress : interfaceAddresses) {
                                if (interfaceAddress == null) {
                                    continue;
                                }
                                InetAddress inetAddr = interfaceAddress.getAddress();
                                // Only private IPv4 ranges are scanned (10/8, 172.16/12,
                                // 192.168/16), so public and IPv6 addresses are skipped.
                                if (inetAddr instanceof Inet4Address && inetAddr.isSiteLocalAddress()) {
                                    short prefixLength = interfaceAddress.getNetworkPrefixLength();
                                    // bits of the host part of the subnet
                                    int hostMask = 0;
                                    // Sets the lowest 32 − prefix bits. Example: a /24 prefix
                                    // gives 0xFF; a /32 prefix leaves 0, so no host is scanned.
                                    for (int bit = 0; bit < 32 - prefixLength; bit++) {
                                        hostMask = (int) (hostMask | 1L << bit);
                                    }
                                    byte[] addressBytes = ((Inet4Address) inetAddr).getAddress();
                                    int current = ~hostMask & ((addressBytes[0] & 0xff) << 24) + ((addressBytes[1] & 0xff) << 16)
                                            + ((addressBytes[2] & 0xff) << 8) + (addressBytes[3] & 0xff);
                                    int broadcast = hostMask | current;
                                    // The bound is exclusive, so the broadcast address is never
                                    // added; for a /24 subnet the candidates run from .0 to .254.
                                    for (; current < broadcast; current++) {
                                        byte[] bytes = new byte[4];
                                        byte first = bytes[0] = (byte) (current >> 24 & 0xff);
                                        byte second = bytes[1] = (byte) (current >> 16 & 0xff);
                                        byte third = bytes[2] = (byte) (current >> 8 & 0xff);
                                        byte fourth = bytes[3] = (byte) (current & 0xff);
                                        // A byte value of -1 is 0xFF, so any address with an octet
                                        // of 255 is skipped, such as the x.x.255.x block of a
                                        // wider subnet.
                                        if (first != -1 && second != -1 && third != -1 && fourth != -1) {
                                            addresses.add((Inet4Address) InetAddress.getByAddress(bytes));
                                        }
                                    }
                                }
                            }
                        }
                        // Hands the activity and the full candidate list to ScanRange.apply before
                        // the scan pipeline is built.
                        app.lan.ScanRange.apply(lanScanActivity, addresses);
                    } catch (Exception e2) {
                        LoggerHolder.LOG.warn("get network fail: ".concat(e2.getClass().getSimpleName()));
                    }
                    // Rows saved for this network key are removed before the scan, so the later
                    // save (case 3's doOnNext) holds only devices found this time.
                    String lanKey = LanScanViewModel.getBroadcastAddresses();
                    DatabaseHolder db = DatabaseHolder.InstanceHolder.INSTANCE;
                    org.greenrobot.greendao.query.QueryBuilder<LanDeviceItem> queryBuilder = db.session.getLanDeviceItemDao().queryBuilder();
                    queryBuilder.where(LanDeviceItemDao.Properties.LanKey.eq(lanKey));
                    org.greenrobot.greendao.query.Query<LanDeviceItem> query = queryBuilder.build();
                    List oldItems = query.list();
                    if (oldItems.size() > 0) {
                        // greenDAO deletes the old rows in one transaction; the count is logged
                        // either way.
                        db.session.getLanDeviceItemDao().deleteInTx(oldItems);
                    }
                    Object[] countArgs = {oldItems.size()};
                    lanScanVm.logger.debugFormat("clear lan device count: %d", countArgs);
                    SessionTask scanTask = new SessionTask(3, lanScanVm, addresses);
                    // The scan task runs on the io scheduler, and its emissions are observed on
                    // the main thread.
                    Observable localTry = Observable.create(scanTask).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
                    app.session2.ResultDispatcher startHandler = new app.session2.ResultDispatcher(lanScanVm, 2);
                    // The start handler runs at subscription, and the finish action runs after
                    // completion, error or disposal.
                    Observable started = localTry.doOnSubscribe(startHandler);
                    TaskDispatcher finishAction = new TaskDispatcher(lanScanVm, 4);
                    Observable finished = started.doFinally(finishAction);
                    SessionTask saveTask = new SessionTask(4, lanScanVm, lanKey);
                    // Each emitted item is also saved under the network key, so results found so
                    // far persist even if a later step fails.
                    scanObservable = finished.doOnNext(saveTask);
                }
                LanScanObserver scanObserver = new LanScanObserver(lanScanActivity);
                // The scan observer runs only on normal completion; errors, including the "already
                // scanning" error, go to the error callback.
                Observable observed = scanObservable.doOnComplete(scanObserver);
                ActionCallback nextTask = new ActionCallback(4);
                app.transfer.callback.TaskCallback errorCallback = new app.transfer.callback.TaskCallback(lanScanActivity, 6);
                io.reactivex.disposables.Disposable lambdaObserver = observed.subscribe(nextTask, errorCallback);
                // Logs the disposable's hash code so later log lines can be matched to this scan.
                String message = "device scan start: " + lambdaObserver.hashCode();
                lanScanActivity.logger.debug(message);
                return;
            }
            case 2: {
                l7.FileItemViewHolder viewHolder = (l7.FileItemViewHolder) this.target;
                if (viewHolder.item != null) {
                    int position = viewHolder.getAdapterPosition();
                    ItemSelection lanFile = viewHolder.item;
                    DeviceListCallback folderListener = (DeviceListCallback) viewHolder.callback;
                    boolean isDirectory = lanFile.directory;
                    PcBrowserFragment fragment4 = folderListener.fragment;
                    // Outside selection mode, or for folders, the tap opens the item; in selection
                    // mode a file tap only toggles its selection.
                    if (isDirectory || !fragment4.selectionViewModel.isSelectionMode()) {
                        if (lanFile.directory) {
                            // Loading a folder's children maps any error to -1, so the count
                            // observer gets a value instead of an error.
                            fragment4.loadSubscription = fragment4.viewModel.loadChildren(lanFile).onErrorReturnItem(-1).subscribe(new CountObserver(fragment4, 2));
                        } else if (fragment4.selectionViewModel.isSelectionMode()) {
                            fragment4.selectionViewModel.toggleSelection(lanFile);
                        } else if (SmbModelLoader.isImageExtension(lanFile.getName()) && lanFile.size < 41943040L) {
                            fragment4.binding.imgPreviewLayout.setVisibility(View.VISIBLE);
                            Glide.with(fragment4).load(lanFile).into(fragment4.binding.imgPreviewImg);
                        } else {
                            fragment4.snackbar.show();
                        }
                    } else {
                        // Refreshes only this row so its selection state redraws without rebinding
                        // the whole list.
                        fragment4.selectionViewModel.toggleSelection(lanFile);
                        fragment4.fileAdapter.notifyItemChanged(position);
                    }
                }
                return;
            }
            case 1: {
                HomeFragment homeFragment = (HomeFragment) this.target;
                // A null user state counts as logged out, which sends the tap to the login screen
                // instead of the user data screen.
                int loggedIn = homeFragment.viewModel.userState.getValue() == null ? 0 : 1;
                if (loggedIn != 0) {
                    Context context = homeFragment.requireContext();
                    homeFragment.startActivity(new Intent(context, UserDataActivity.class));
                } else {
                    LoginActivity.start(homeFragment.requireActivity());
                }
                return;
            }
            case 0: {
                Fragment fragment = (app.ui.action.HomeFragment) this.target;
                FragmentActivity activity = fragment.requireActivity();
                Intent intent = new Intent(activity, TransEndActivity.class);
                // Sets the action string "TransEndActivity.start" on the intent before the
                // activity starts.
                intent.setAction("TransEndActivity.start");
                fragment.startActivity(intent);
                return;
            }
        }
    }
}
