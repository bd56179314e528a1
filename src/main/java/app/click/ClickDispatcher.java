/*
 * Routes clicks from many screens through one listener: each instance holds a target object and an
 * integer action code, and every click casts the target to the type that code expects and runs
 * that screen's behaviour. Codes 0 to 27 have their own branches, and any other code falls to the
 * default branch, which treats the target as a MediaPickerActivity. Some branches dismiss a dialog
 * and then pass a button press to the listener the dialog stores. Others change selection state
 * kept in view models and refresh adapters, or start Rx requests that show a loading dialog on
 * subscribe and dismiss it in doFinally.
 */
package app.click;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.DeviceInfo;
import com.quavetia.app.transfer.bo.FeedbackMessage;
import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.app.transfer.bo.trans.TransData;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.bo.trans.sms.SmsData;
import com.quavetia.app.transfer.db.entity.TransTask;
import com.quavetia.app.transfer.page.lan.scan.LanScanActivity;
import com.quavetia.app.transfer.page.lan.upload.LanUploadActivity;
import com.quavetia.app.transfer.page.trans.zfile.select.v10.FileSelectorV10Activity;
import com.quavetia.app.transfer.page.trans.zsms.select.SmsSelectActivity;
import com.quavetia.app.transfer.page.uc.clear.ClearConfirmDialog;
import com.quavetia.app.transfer.page.uc.ClearStorageActivity;
import com.quavetia.app.transfer.page.uc.SuggestionActivity;
import com.quavetia.app.transfer.page.uc.user.UserDataActivity;
import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;
import com.quavetia.app.transfer.page.welcome.WelcomeActivity;
import com.quavetia.app.transfer.widget.CommonToolbar;
import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.lib.app.bo.PermissionItem;
import com.quavetia.lib.app.bo.user.User;
import com.quavetia.lib.app.page.webview.WebViewActivity;
import com.quavetia.lib.mpicker.ui.MediaPickerActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.File;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.api.ApiRepository;
import app.apk.select.AppSelectFragment;
import app.apk.select.AppSelectViewModel;
import app.apk.select.AppInfoNameComparator;
import app.common.ColorUtils;
import app.storage.ContractStore;
import app.contact2.ContactSelectFragment;
import app.dialog2.LoadingDialogFragment;
import app.dialog2.MessageDialogFragment;
import app.dialog2.PermissionRequestDialogFragment;
import app.dialog3.UserLanLimitDialog;
import app.lan.browse.PcBrowserFragment;
import app.lan.browse.SelectionViewModel;
import l7.PcDeviceViewHolder;
import app.lan.model.ItemSelection;
import app.lan.LanDevice;
import app.loading.DismissLoadingAction;
import loginpage.LoginFragment;
import app.login.LoginViewModel;
import app.login2.PhoneLoginFragment;
import app.media.preview.MediaDisplayPagerFragment;
import app.media.preview.MediaViewModel;
import app.media.preview.TaskCallback;
import app.permission.PermissionDialogCallback;
import app.permission.PermissionHost;
import app.rx.consumers.CallbackDispatcher;
import app.session.ActionHandler;
import app.settings.MediaTypes;
import app.transfer.TransferTask;
import app.sms.save.SmsFileSaveFragment;
import app.sms.select.SmsItemCallback;
import app.sms.select.SmsSelectViewModel;
import app.sms.select.SmsViewHolder;
import app.storage.ClearTask;
import app.transfer.edit.TransStartFragment;
import app.ui2.ConfirmClickListener;
import app.transfer.task.ResourceDir;
import app.transfer.task.TransTaskDir;
import app.transfer.types.FeedbackType;
import app.transfer.types.LoginType;
import app.transfer.types.TransferType;
import app.ui.LanScanCallback;
import dialog.MessageDialog;
import app.ui.VipUpgradeClickListener;
import app.ui.action.HomeFragment;
import app.ui.share.ReloadShareFragment;
import user.session.UserService;
import app.user.data.RevokeAlertDialog;
import app.user.data.LoadingDialogCallback;
import app.viewmodel.ActionDispatcher;
import app.user.data.UserDataMessageCallback;
import app.user.data.UserDataResultCallback;
import app.user.data.UserDataViewModel;
import app.util.FileUtils;
import app.util.PinyinComparator;
import app.vip.PayAgreeDialog;
import app.wxapi.WxApiCenter;
import app.wxapi.WxEntryActivity;
import applist.AppListViewModel;
import calllog.select.CallLogSelectFragment;
import permissions.PermissionRequester;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import transfer.error.TransException;
import androidx.fragment.app.FragmentTransaction;

/**
 * The target is stored as a plain Object and cast inside the branch, so the code and the target
 * type must be paired correctly when the listener is built; a wrong pair fails with a
 * ClassCastException only when the view is clicked.
 */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick; values outside 0 to 27 reach the default branch.
     */
    public final int action;
    /**
     * Screen, dialog, view holder or listener that the chosen branch casts and acts on.
     */
    public final Object target;

    /**
     * Stores both values without checking them; the pairing is checked only by the casts in
     * onClick.
     */
    public ClickDispatcher(Object target, int action) {
        this.action = action;
        this.target = target;
    }
    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                // Dismisses the dialog first, then reports a positive-button press to its stored
                // listener; with no listener the click only closes the dialog.
                DeleteTaskConfirmDialog progressAction = (DeleteTaskConfirmDialog) target;
                progressAction.dismiss();
                if (progressAction.clickListener != null)
                    progressAction.clickListener.onClick(progressAction.getDialog(), DialogInterface.BUTTON_POSITIVE);
                break;
            }
            case 1: {
                // requireActivity throws if the fragment is detached, so this branch assumes the
                // home screen is still attached when clicked.
                HomeFragment fragment = (HomeFragment) target;
                Context context = fragment.requireActivity();
                context.startActivity(new Intent(context, LanScanActivity.class));
                break;
            }
            case 2: {
                // Acts only when the holder has both a callback and a bound device; the callback
                // is assumed to be a LanScanCallback so that it can reach the scan activity.
                PcDeviceViewHolder holder = (PcDeviceViewHolder) target;
                PcDeviceViewHolder.PcDeviceCallback callback = holder.callback;
                if (callback != null) {
                    LanDevice device = holder.device;
                    if (device != null) {
                        LanScanActivity scanActivity = ((LanScanCallback) callback).activity;
                        FragmentManager manager = scanActivity.getSupportFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        // The browser fragment reads the device from the "device" argument, and
                        // replacing the content of browser_root keeps at most one browser, tagged
                        // "browser", in that container.
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("device", device);
                        Fragment browser = new PcBrowserFragment();
                        browser.setArguments(bundle);
                        transaction.replace(R.id.browser_root, browser, "browser");
                        transaction.commit();
                        ((CommonToolbar) scanActivity.binding.toolbar).setTitle(device.name);
                        ((CommonToolbar) scanActivity.binding.toolbar).setNavigationIcon(R.drawable.ic_baseline_close_24);
                    }
                }
                break;
            }
            case 3: {
                UserLanLimitDialog dialog = (UserLanLimitDialog) target;
                dialog.dismiss();
                if (dialog.buttonListener != null)
                    dialog.buttonListener.onClick(dialog.getDialog(), DialogInterface.BUTTON_POSITIVE);
                break;
            }
            case 4: {
                // Copies every checked entry of the current listing into the shared selection,
                // keyed by path.
                PcBrowserFragment pcBrowserFragment = (PcBrowserFragment) target;
                List<ItemSelection> images = pcBrowserFragment.viewModel.getCurrentEntries();
                List<ItemSelection> selected = new ArrayList<>();
                for (ItemSelection image : images) {
                    if (image.selected) selected.add(image);
                }
                SelectionViewModel selection = pcBrowserFragment.selectionViewModel;
                int selectCount = 0;
                for (ItemSelection item : selected) {
                    String path = item.path;
                    AbstractCollection selectedPaths = selection.selectedKeys;
                    // Paths that are already selected are skipped, so clicking again adds no
                    // duplicates. For example, with three checked entries of which one is already
                    // selected, selectCount ends at 2 and the list is redrawn.
                    if (!selectedPaths.contains(path)) {
                        selectedPaths.add(path);
                        selection.selectedItems.put(path, item);
                        selectCount++;
                    }
                }
                // The adapter is refreshed only when at least one new path was added.
                if (selectCount > 0) {
                    pcBrowserFragment.fileAdapter.notifyDataSetChanged();
                }
                break;
            }
            case 5: {
                TransStartFragment transStartFragment = (TransStartFragment) target;
                ResourceDir resourceDir = transStartFragment.resourceModel.resource;
                // True when there is nothing to send: no resource, or a resource whose meta is
                // empty. A short prompt dialog is then shown and no task is created.
                boolean hasIt = resourceDir == null || resourceDir.meta.isEmpty();
                if (hasIt) {
                    MessageDialogFragment.newInstance(1000L, "请先选择数据")
                            .show(transStartFragment.getParentFragmentManager(), "error");
                    break;
                }
                LanUploadActivity activity1 = null;
                FragmentActivity host = transStartFragment.getActivity();
                // A task can only be started from a LanUploadActivity host; any other host just
                // logs and stops.
                if (host instanceof LanUploadActivity)
                    activity1 = (LanUploadActivity) host;
                if (activity1 == null) {
                    transStartFragment.logger.debug("spec activity or session service not found.");
                    break;
                }
                // The task is created from the resource's id (create sums the sizes itself), while the
                // 100 MB check below uses the manifest's totalSize.
                long resId = 0L;
                ResourceDir resourceDir2 = transStartFragment.resourceModel.resource;
                if (resourceDir2 != null) {
                    resId = resourceDir2.id;
                }
                // 100 MB
                boolean isBigFile = resourceDir2.meta.getTotalSize() > 104857600L;
                String path = transStartFragment.transPath;
                String device = transStartFragment.transDevice;
                User sender = null;
                // For big files a non-VIP user sees the limit dialog, whose button goes to the
                // upgrade flow, and no task is made. With no logged-in user nothing happens. For
                // small files the current user, which may be null, becomes the sender.
                if (isBigFile) {
                    User user = activity1.getCurrentUser();
                    if (user != null) {
                        if (User.isVip(user)) {
                            sender = user;
                        } else {
                            Bundle bundle = new Bundle();
                            UserLanLimitDialog limitDialog = new UserLanLimitDialog();
                            limitDialog.setArguments(bundle);
                            limitDialog.buttonListener = new VipUpgradeClickListener(activity1, 1);
                            limitDialog.show(activity1.getSupportFragmentManager(), "VipAlert");
                        }
                    }
                } else {
                    sender = activity1.getCurrentUser();
                }
                // A task is created only when a sender was chosen. On success the activity's
                // intent is swapped for one that carries the new task id, and initContent rebuilds
                // the screen from it. A TransException prints its stack trace and shows a failure
                // toast.
                if (sender != null) {
                    try {
                        TransTaskDir taskDir = TransTaskDir.create(ColorUtils.userToken(sender), resId, DeviceInfo.forLan(device), path, true);
                        TransTask task = taskDir.task;
                        activity1.logger.debug("create task: " + task.getId());
                        activity1.setIntent(LanUploadActivity.createIntent(activity1, task.getId(), true)); // 设置新的intent
                        activity1.initContent();
                    } catch (TransException e) {
                        e.printStackTrace();
                        Toast.makeText(activity1, "创建传输任务失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case 6: {
                PhoneLoginFragment loginFragment = (PhoneLoginFragment) target;
                // Empties the image-code field and puts the cursor back in it.
                loginFragment.imageCodeEdit.setText("");
                loginFragment.imageCodeEdit.requestFocus();
                break;
            }
            case 7: {
                LoginFragment phoneLoginFragment = (LoginFragment) target;
                LoginViewModel loginViewModel = phoneLoginFragment.viewModel;
                // Posts the SMS login type on the shared view model; observers of loginTypeEvent
                // switch the login mode.
                loginViewModel.loginTypeEvent.setValue(LoginType.sms);
                break;
            }
            case 8: {
                app.ui.share.TransStartFragment transStartFragment2 = (app.ui.share.TransStartFragment) target;
                // Back handling stays in the fragment; this branch only forwards the click.
                transStartFragment2.handleBack();
                break;
            }
            case 9: {
                ReloadShareFragment reloadShareFragment = (ReloadShareFragment) target;
                reloadShareFragment.handleBack();
                break;
            }
            case 10: {
                // Decides whether the app selection differs from the saved app list and, if it
                // does, rewrites the list file and the apk meta.
                AppSelectFragment f = (AppSelectFragment) target;
                AppSelectViewModel selectModel = f.appListModel;
                ArrayList<AppInfo> list1 = new ArrayList<>(selectModel.selectedMap.values());
                // Selected apps are sorted by name through the pinyin comparator, so the written
                // order and the indexes set below follow that sort.
                AppInfoNameComparator cp1 = new AppInfoNameComparator(new PinyinComparator());
                Collections.sort(list1, cp1);
                AppListViewModel model = f.selectionModel;
                List<AppInfo> appList = model.appList.getValue();
                if (appList == null) appList = new ArrayList<>();
                // The lists count as changed when their sizes differ or when a saved app has no
                // matching "package:versionCode" key among the selected ones. For example, a
                // selected app keyed com.a:3 against a saved com.a:4 counts as a change.
                boolean deleted = list1.size() != appList.size();
                if (!deleted) {
                    String key;
                    HashSet<String> keySet = new HashSet<>();
                    for (AppInfo info1 : list1) {
                        key = String.format(Locale.US, "%s:%d",
                                info1.getAppPackage(), info1.getVCode());
                        keySet.add(key);
                    }
                    for (AppInfo info2 : appList) {
                        key = String.format(Locale.US, "%s:%d",
                                info2.getAppPackage(), info2.getVCode());
                        if (!keySet.contains(key)) {
                            deleted = true;
                            break;
                        }
                    }
                }
                MutableLiveData<Integer> resultCode = model.resultCode;
                Integer result;
                // An unchanged selection reports result 0 and writes nothing.
                if (!deleted) {
                    result = 0;
                } else {
                    // Each app's index becomes its position in the sorted list.
                    for (int i = 0; i < list1.size(); i++) {
                        list1.get(i).setIndex(i);
                    }
                    ResourceDir resourceDir = model.repository;
                    resourceDir.apps = list1;
                    File file = resourceDir.listFile(TransferType.apk);
                    ArrayList lines = new ArrayList<>();
                    long totalSize = 0L;
                    // Each app is written as one JSON line, and the file sizes are summed for the
                    // meta.
                    for (AppInfo info : list1) {
                        totalSize += info.getFileSize();
                        lines.add(ResourceDir.gson.toJson(info));
                    }
                    FileUtils.writeLines(file, lines);
                    TransData data = resourceDir.meta.getData(TransferType.apk);
                    // With no apk entry in the meta, the list file is still rewritten and the
                    // result is still -1, but no counts are saved.
                    if (data != null) {
                        int count = lines.size();
                        long transSize = 0L;
                        // An empty list keeps a cost time of 0. Otherwise the cost time is
                        // estimateTimeout of the total size plus estimateTimeout(0).
                        if (count > 0) {
                            long base = TransferTask.estimateTimeout(0L) + 0L;
                            transSize = TransferTask.estimateTimeout(totalSize) + base;
                        }
                        // The meta size is the length of the JSON list file just written, and the
                        // extra size is the summed app file size.
                        data.setCount(count);
                        data.setMetaSize(file.length());
                        data.setExtraSize(totalSize);
                        data.setCostTime(transSize);
                        resourceDir.saveMeta();
                    }
                    result = -1;
                }
                // Observers of resultCode get 0 for no change or -1 after a rewrite.
                resultCode.setValue(result);
                break;
            }
            case 11:
                ((CallLogSelectFragment) target).onOptionClick(view);
                break;
            case 12:
                ((ContactSelectFragment) target).onSelectButtonClick(view);
                break;
            case 13: {
                // A confirm dialog appears only when at least one file is selected, and its text
                // includes the selected count. The confirm button is handled by
                // ConfirmClickListener with code 2; with no selection the click does nothing.
                FileSelectorV10Activity activity = (FileSelectorV10Activity) target;
                int count = activity.viewModel.selectedFiles.size();
                if (count > 0) {
                    String title = activity.getString(R.string.tip_file_remove_all);
                    String text = activity.getString(R.string.tip_file_selected_count, count);
                    MessageDialog clearDialog = MessageDialog.newInstance(new MessageDialog.MessageDialogArgs(title, text));
                    clearDialog.clickListener = new ConfirmClickListener(activity, 2);
                    clearDialog.show(activity.getSupportFragmentManager(), "ClearDialog");
                }
                break;
            }
            case 14: {
                MediaDisplayPagerFragment mFragment = (MediaDisplayPagerFragment) target;
                MediaViewModel viewModel = mFragment.viewModel;
                List<MediaItem> items = viewModel.mediaItems;
                int len = items.size();
                // Opens the item at the pager's scroll position; an index outside the list, or an
                // item that cannot be fetched, leaves the click with no effect.
                int index = viewModel.scrollTarget;
                MediaItem mediaItem = null;
                if (index >= 0 && index < len) {
                    try {
                        mediaItem = items.get(index);
                    } catch (Exception ignore) {
                    }
                }
                if (mediaItem != null) {
                    if (MediaTypes.isVideo(mediaItem.getMimeType())) {
                        mFragment.openVideo(mediaItem);
                    } else {
                        String filepath = mFragment.viewModel.getResultText(mediaItem);
                        Uri fileUri = mFragment.toUri(filepath);
                        // A path that toUri cannot turn into a uri opens nothing.
                        if (fileUri != null) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setDataAndType(fileUri, "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            try {
                                mFragment.startActivity(intent);
                            } catch (ActivityNotFoundException ignore) {
                                String msg = mFragment.getString(R.string.tip_error_no_support_img_app);
                                Toast.makeText(mFragment.getContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                break;
            }
            case 15: {
                SmsFileSaveFragment fragment2 = (SmsFileSaveFragment) target;
                // Runs only while the fragment is attached, since the uri and the permission grant
                // need a context.
                Context context2 = fragment2.getContext();
                if (context2 != null) {
                    File dataSrcFile = new File(fragment2.filePath);
                    Uri uri = ColorUtils.getFileUri(fragment2.requireContext(), dataSrcFile);
                    String filename = new File(fragment2.filePath).getName();
                    // Uses the shared API object held by WxEntryActivity.instance, so that
                    // activity must have set it before this click.
                    WxApiCenter apiCenter = WxEntryActivity.instance;
                    // WeChat reads the file through the granted content uri
                    context2.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    WXFileObject fileObject = new WXFileObject();
                    fileObject.filePath = uri.toString();
                    WXMediaMessage message = new WXMediaMessage();
                    message.mediaObject = fileObject;
                    message.title = filename;
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // Gives the request a unique transaction id from the current time, so the
                    // response can be matched to the request.
                    req.transaction = "file." + System.currentTimeMillis();
                    req.message = message;
                    // Sends the file to a chat session, not to a timeline or to favourites.
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    apiCenter.api.sendReq(req);
                }
                break;
            }
            case 16: {
                SmsSelectActivity smsSelectActivity = (SmsSelectActivity) target;
                // Select-all is chosen while fewer messages are selected than the adapter shows;
                // otherwise the click clears the selection.
                boolean selectAll = smsSelectActivity.viewModel.selectedCount < smsSelectActivity.adapter.getItemCount();
                SmsSelectViewModel selectManager = smsSelectActivity.viewModel;
                if (!selectAll) {
                    // Clearing removes only the messages that pass the current filter and sets
                    // selectedCount to 0. countEvent still reports the whole map's size, which may
                    // include messages outside the filter.
                    List<SmsData> smsList = selectManager.filter(selectManager.smsList.getValue());
                    for (SmsData smsData : smsList)
                        selectManager.selectedMap.remove(SmsSelectViewModel.keyOf(smsData));
                    selectManager.selectedCount = 0;
                    selectManager.countEvent.setValue(selectManager.selectedMap.size());
                } else {
                    // Selecting all adds every filtered message under its key and sets
                    // selectedCount to the filtered size. For example, with 5 of 8 shown messages
                    // selected, all 8 are put and selectedCount becomes 8.
                    List<SmsData> smsList = selectManager.filter(selectManager.smsList.getValue());
                    for (SmsData smsData : smsList)
                        selectManager.selectedMap.put(SmsSelectViewModel.keyOf(smsData), smsData);
                    selectManager.selectedCount = smsList.size();
                    selectManager.countEvent.setValue(selectManager.selectedMap.size());
                }
                // Every row is redrawn because the checked state of many rows may have changed.
                smsSelectActivity.adapter.notifyDataSetChanged();
                break;
            }
            case 17: {
                SmsViewHolder holder1 = (SmsViewHolder) target;
                // Toggles one message and acts only when the holder is bound to data.
                if (holder1.data != null) {
                    int position = holder1.getAdapterPosition();
                    SmsData smsData = holder1.data;
                    SmsSelectActivity activity2 = ((SmsItemCallback) holder1.callback).activity;
                    SmsSelectViewModel selectModel = activity2.viewModel;
                    String key = SmsSelectViewModel.keyOf(smsData);
                    HashMap selectedMap = selectModel.selectedMap;
                    int selectedCount;
                    // An existing key is removed and the count drops by one; a new key is added
                    // and the count rises by one. Only this row is then redrawn.
                    if (selectedMap.remove(key) != null) {
                        selectedCount = selectModel.selectedCount - 1;
                    } else {
                        selectedMap.put(key, smsData);
                        selectedCount = selectModel.selectedCount + 1;
                    }
                    selectModel.selectedCount = selectedCount;
                    selectModel.countEvent.setValue(selectedMap.size());
                    activity2.adapter.notifyItemChanged(position);
                }
                break;
            }
            case 18: {
                ClearConfirmDialog dialog1 = (ClearConfirmDialog) target;
                dialog1.dismiss();
                if (dialog1.clickListener != null)
                    dialog1.clickListener.onClick(dialog1.getDialog(), DialogInterface.BUTTON_NEGATIVE);
                break;
            }
            case 19: {
                ClearStorageActivity activity3 = (ClearStorageActivity) target;
                String title = activity3.getString(R.string.ca_clear_title_other);
                // Asks for confirmation before clearing, using ClearTask with code 8 and the title
                // for the "other" storage type.
                activity3.confirmClear(new ClearTask(activity3, 8), title);
                break;
            }
            case 20: {
                SuggestionActivity activity4 = (SuggestionActivity) target;
                // One listener serves both the submit button and the three feedback-type buttons,
                // so the clicked view's id picks the path.
                int id = view.getId();
                HashMap<Integer, View> typeViews = activity4.selectTypeMap;
                if (id == R.id.commit_tip_btn) {
                    // The feedback type comes from the first selected type view, mapped through
                    // its view id.
                    FeedbackType type = null;
                    for (View typeView : typeViews.values()) {
                        if (typeView.isSelected()) {
                            type = activity4.viewBackTypeMap.get(typeView.getId());
                            break;
                        }
                    }
                    // The checks run in order: a type must be chosen, the trimmed content must be
                    // at least 10 characters and the contact at least 7. The first check that
                    // fails sets the tip that is shown.
                    String tip;
                    if (type == null) {
                        tip = "请选择反馈类型";
                    } else {
                        Editable text = activity4.vContentEditor.getText();
                        String content = (text != null ? text.toString() : "").trim();
                        if (content.length() < 10) {
                            tip = "请填写建议内容(10字以上)";
                        } else {
                            CharSequence contact = activity4.vContactEditor.getText();
                            if (contact != null && contact.length() >= 7) {
                                FeedbackMessage message = new FeedbackMessage();
                                message.setType(type);
                                message.setContent(content);
                                message.setContact(contact.toString());
                                LoadingDialogFragment loading = LoadingDialogFragment.newInstance();
                                // The feedback request runs on the io scheduler and delivers on
                                // the main thread. The loading dialog is shown on subscribe and
                                // dismissed in doFinally, so it closes on both success and error.
                                Single request = ApiRepository.Holder.INSTANCE.service.commitFeedback(message);
                                ActionHandler mapper = new ActionHandler(11);
                                Single single = request.map(mapper)
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                                app.session.TaskCallback onSubscribe = new app.session.TaskCallback(7, activity4, loading);
                                Single subscribed = single.doOnSubscribe(onSubscribe);
                                DismissLoadingAction dismiss = new DismissLoadingAction(loading, 1);
                                Single terminated = subscribed.doFinally(dismiss);
                                CallbackDispatcher onEvent = new CallbackDispatcher(activity4, 1);
                                // Only the hash code of the subscription is logged, to identify
                                // this request in the debug log.
                                String log = "Commit start " + terminated.doOnError(onEvent)
                                        .subscribe(new ActionDispatcher(activity4, 2), new TaskCallback(activity4, 5)).hashCode();
                                activity4.logger.debug(log);
                                // Returns early so that the tip dialog below is shown only when a
                                // check failed.
                                return;
                            }
                            tip = "请填写联系方式";
                        }
                    }
                    MessageDialogFragment.newInstance(-1L, tip).show(activity4.getSupportFragmentManager(), "tip");
                    return;
                }
                if (id == R.id.type_advice_tip || id == R.id.type_bug_tip
                        || id == R.id.type_other_tip) {
                    // Selection among the type buttons is exclusive: only the view whose key
                    // equals the clicked id stays selected.
                    for (Integer key : typeViews.keySet()) {
                        View typeView = typeViews.get(key);
                        Objects.requireNonNull(typeView);
                        typeView.setSelected(id == key.intValue());
                    }
                }
                break;
            }
            case 21: {
                RevokeAlertDialog dialog2 = (RevokeAlertDialog) target;
                dialog2.dismiss();
                if (dialog2.clickListener != null)
                    dialog2.clickListener.onClick(dialog2.getDialog(), DialogInterface.BUTTON_POSITIVE);
                break;
            }
            case 22: {
                UserDataActivity activity5 = (UserDataActivity) target;
                LoadingDialogFragment loading = LoadingDialogFragment.newInstance();
                UserDataViewModel userDataViewModel = activity5.viewModel;
                // Reloads the user and delivers it on the main thread; doOnSuccess passes the user
                // to the view model before the subscriber callbacks run.
                Single single = UserService.Holder.INSTANCE.loadUser().observeOn(AndroidSchedulers.mainThread());
                ActionDispatcher onSuccess = new ActionDispatcher(userDataViewModel, 5);
                Single loaded = single.doOnSuccess(onSuccess);
                // The loading dialog is shown when the request is subscribed and dismissed in
                // doFinally once it ends either way.
                LoadingDialogCallback onSubscribe = new LoadingDialogCallback(activity5, loading, 3);
                Single subscribed = loaded.doOnSubscribe(onSubscribe);
                DismissLoadingAction dismiss = new DismissLoadingAction(loading, 3);
                String log = "syncUserData start: "
                        + subscribed.doFinally(dismiss)
                        .subscribe(new UserDataMessageCallback(activity5, 5), new UserDataResultCallback(activity5, 6)).hashCode();
                activity5.logger.debug(log);
                break;
            }
            case 23: {
                PayAgreeDialog dialog3 = (PayAgreeDialog) target;
                dialog3.dismiss();
                if (dialog3.clickListener != null)
                    dialog3.clickListener.onClick(dialog3.getDialog(), DialogInterface.BUTTON_POSITIVE);
                break;
            }
            case 24: {
                Context vipContext = (VipPurchaseActivity) target;
                // The privacy page opens only when a privacy URL has been stored under
                // "L_URL_Privacy"; otherwise the click does nothing.
                String url = ContractStore.Holder.instance.prefs.getString("L_URL_Privacy", null);
                if (url != null) {
                    WebViewActivity.start(vipContext, vipContext.getString(R.string.tip_privacy), url);
                }
                break;
            }
            case 25: {
                WelcomeActivity activity6 = (WelcomeActivity) target;
                // Posting the enter task to the handler runs it after the current click has been
                // handled, not inside it.
                activity6.handler.post(activity6.enterTask);
                break;
            }
            case 26: {
                TransActionView.TransActionListener listener = (TransActionView.TransActionListener) target;
                // Hands the click to the listener without passing the view.
                listener.onAction();
                break;
            }
            case 27: {
                PermissionRequestDialogFragment permissionFragment = (PermissionRequestDialogFragment) target;
                // Dismisses the explanation dialog before asking for permissions, and asks only
                // when a callback is set. The callback must be a PermissionDialogCallback, whose
                // host receives the request.
                permissionFragment.dismiss();
                PermissionRequestDialogFragment.PermissionCallback callback = permissionFragment.callback;
                if (callback != null) {
                    List permissions = permissionFragment.permissions;
                    PermissionHost permissionHost = ((PermissionDialogCallback) callback).host;
                    // The permission names come from the stored items; a null list gives an empty
                    // array. Results return under request code 2222.
                    String[] perms = permissions == null ? new String[0] : (String[]) PermissionItem.extractNames(permissions).toArray(new String[0]);
                    PermissionRequester.request(2222, permissionHost, perms);
                }
                break;
            }
            default: {
                // Any code not matched above hides the picker's preview by posting false.
                MediaPickerActivity pickerActivity = (MediaPickerActivity) target;
                pickerActivity.viewModel.previewVisible.setValue(Boolean.FALSE);
            }
        }
    }
}
