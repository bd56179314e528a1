/*
 * Dispatches button clicks for many screens through one View.OnClickListener. Each instance pairs
 * a target object with an integer kind, and onClick casts the target to the type that kind
 * expects, then runs that screen's action. Several branches only dismiss a dialog fragment and
 * forward a button code to its listener. Others start activities, write LiveData in view models,
 * or build RxJava chains. Those chains work on io or computation schedulers, return to the main
 * thread, show a loading dialog while subscribed and hand results to callback objects. Kind and
 * target must match, since a mismatch fails at the cast.
 */
package app.click;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.DeviceInfo;
import com.quavetia.app.transfer.bo.FolderDisplay;
import com.quavetia.app.transfer.bo.PrivacyItem;
import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.app.transfer.bo.trans.TransData;
import com.quavetia.app.transfer.bo.trans.TransResource;
import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.transfer.bo.trans.sms.SmsData;
import com.quavetia.app.transfer.bo.vip.VipSku;
import com.quavetia.app.transfer.db.entity.TransTask;
import com.quavetia.app.transfer.page.lan.component.LanAuthWidget;
import com.quavetia.app.transfer.page.lan.download.LanDownloadActivity;
import com.quavetia.app.transfer.page.lan.scan.LanScanActivity;
import com.quavetia.app.transfer.page.trans.start.TransStartActivity;
import com.quavetia.app.transfer.page.trans.zcall.TransCallLogActivity;
import com.quavetia.app.transfer.page.trans.zfile.select.FileSelectorActivity;
import com.quavetia.app.transfer.page.trans.zfile.select.v10.FileSelectorV10Activity;
import com.quavetia.app.transfer.page.trans.zsms.select.SmsSelectActivity;
import com.quavetia.app.transfer.page.transrecord.TransRecordActivity;
import com.quavetia.app.transfer.page.uc.about.PrivacyCollectionActivity;
import com.quavetia.app.transfer.page.uc.about.PrivacyDetailActivity;
import com.quavetia.app.transfer.page.uc.ClearStorageActivity;
import com.quavetia.app.transfer.page.uc.customer.CustomerActivity;
import com.quavetia.app.transfer.page.uc.user.UserDataActivity;
import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;
import com.quavetia.app.transfer.page.update.UpdateActivity;
import com.quavetia.app.transfer.widget.InputEditor;
import com.quavetia.lib.app.bo.app.UpdateData;
import com.quavetia.lib.app.bo.user.User;
import com.quavetia.lib.mpicker.ui.MediaPickerActivity;

import io.reactivex.Scheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.binding.CallLogListBinding;
import app.calllog.CallLogImportCallback;
import app.calllog.CallLogImportFragment;
import app.calllog.CallLogImportViewModel;
import app.contactimport.ContactImportLoader;
import app.contactimport.ContactNewFragment;
import app.contactimport.ContactNewImportCallback;
import app.contactimport.NewImportErrorConsumer;
import app.contactimport.NewImportStartConsumer;
import app.contact2.ContactSelectFragment;
import dialog.MessageDialog;
import app.dialog2.LoadingDialogFragment;
import app.dialog2.MessageDialogFragment;
import app.dialog3.UserLanLimitDialog;
import app.transfer.save.ReconnectTipDialogFragment;
import lantransfer.LanTransferJob;
import app.fileselect.FileSelectorViewModel;
import app.lan.browse.PcBrowserFragment;
import app.lan.browse.SelectionViewModel;
import app.lan.model.ItemSelection;
import app.ui.VipUpgradeClickListener;
import app.loading.DismissLoadingAction;
import app.login.LoginViewModel;
import app.login2.PhoneLoginFragment;
import loginpage.LoginFragment;
import app.media.MediaTypes;
import app.model.PayChannel;
import spinner.AlbumSpinner;
import app.picker.ui.PreviewFragment;
import app.viewmodel.PrivacyDetailHelper;
import app.di.ApiServiceLocator;
import privacy.view.PrivacyViewHolder;
import app.rx.consumers.CallbackDispatcher;
import app.session.ActionHandler;
import app.session.ActionCallback;
import app.rx.consumers.CallbackDispatcher;
import app.session2.ResultDispatcher;
import app.transfer.callback.SessionTask;
import app.transfer.callback.TaskCallback;
import app.rx.functions.ListCallback;
import app.service.PayService;
import app.update.UpdateViewModel;
import app.sms.select.SmsSelectViewModel;
import app.camera.SortComparator;
import app.storage.FileStore;
import app.transfer.TransferTask;
import app.dialog.DialogClickListener;
import app.dialog.UserCallback;
import app.dialog.UserLimitDialog;
import app.transfer.spec.SpecBindErrorConsumer;
import editor.SessionObserver;
import editor.TransStartEditFragment;
import editor.EditorViewModel;
import transfer.start.StartTaskFragment;
import app.transfer.task.ResourceDir;
import app.transfer.task.TransTaskDir;
import app.transfer.types.LoginType;
import app.transfer.types.SyncItemType;
import app.transfer.types.TransferType;
import app.ui.action.HomeFragment;
import app.ui2.ConfirmClickListener;
import app.update.ApkMoveVerifyTask;
import app.update.UpdateObserver;
import app.update.UpdateViewModel;
import app.user.data.RevokeAlertDialog;
import app.user.data.LoadingDialogCallback;
import app.user.data.UserDataMessageCallback;
import app.user.data.UserDataResultCallback;
import app.user.data.BindState;
import app.user.data.UserDataViewModel;
import user.session.UserService;
import app.util.FileUtils;
import app.viewmodel.ActionDispatcher;
import app.vip.PayAgreeDialog;
import app.vip.PaymentMethodConsumer;
import app.vip.PurchaseResultConsumer;
import app.vip.VipViewModel;
import calllog.select.CallLogSelectFragment;
import transfer.error.TransException;
import io.reactivex.Single;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import app.storage.ClearTask;
import androidx.core.content.ContextCompat;

/**
 * Instances hold no other state, so the creator picks the behavior only by choosing kind and a
 * target of the matching type.
 */
public final class ClickHandler implements View.OnClickListener {
    /**
     * Receiver of the click action; its runtime type must be the one cast to in the branch that
     * kind selects, for example a HomeFragment for kind 1.
     */
    public final Object target;
    /**
     * Branch selector: values 0 through 28 have their own cases, and every other value, negatives
     * included, runs the default media-picker branch.
     */
    public final int kind;

    public ClickHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        Consumer<Object> emptyConsumer = Functions.emptyConsumer();
        Action emptyAction = Functions.EMPTY_ACTION;
        // Each case casts target first, so a wrong target type throws ClassCastException before
        // any side effect happens.
        switch (kind) {
            // Dismisses the delete-task confirmation and reports BUTTON_NEGATIVE to its listener;
            // the listener is optional, so with none set the click only closes the dialog.
            case 0: {
                DeleteTaskConfirmDialog fragment = (DeleteTaskConfirmDialog) target;
                fragment.dismiss();
                if (fragment.clickListener != null) {
                    fragment.clickListener.onClick(fragment.getDialog(), DialogInterface.BUTTON_NEGATIVE);
                }
                break;
            }
            // Starts TransStartActivity with the action string TransStartActivity.start.new and no
            // extras.
            case 1: {
                HomeFragment fragment = (HomeFragment) target;
                FragmentActivity act = fragment.requireActivity();
                Intent intent = new Intent(act, TransStartActivity.class);
                intent.setAction("TransStartActivity.start.new");
                fragment.startActivity(intent);
                break;
            }
            case 2: {
                LanAuthWidget widget = (LanAuthWidget) target;
                LanAuthWidget.Views binding = widget.binding;
                // Both fields are read through InputEditor.getInput; trimming keeps null as null,
                // so the listener can receive a null account or password, and input of only spaces
                // becomes an empty string.
                String account = ((InputEditor) binding.accountInput).getInput();
                String password = ((InputEditor) binding.passwordInput).getInput();
                account = account == null ? null : account.trim();
                password = password == null ? null : password.trim();
                // Without a listener the typed credentials are read and dropped.
                if (widget.listener != null) {
                    widget.listener.onAuth(account, password);
                }
                break;
            }
            case 3: {
                // Same dismiss-then-notify pattern as kind 0, reporting BUTTON_NEGATIVE to
                // buttonListener.
                UserLanLimitDialog fragment = (UserLanLimitDialog) target;
                fragment.dismiss();
                if (fragment.buttonListener != null) {
                    fragment.buttonListener.onClick(fragment.getDialog(), DialogInterface.BUTTON_NEGATIVE);
                }
                break;
            }
            // Turns the LAN browser's selection into a download task: collect selected items,
            // split them into plain files and media, apply the size limit, create the task
            // directory and open LanDownloadActivity.
            case 4: {
                PcBrowserFragment fragment = (PcBrowserFragment) target;
                SelectionViewModel selection = fragment.selectionViewModel;
                ArrayList<ItemSelection> selected = new ArrayList<>();
                // Keys without a stored item are skipped, so selected can be shorter than
                // selectedKeys.
                for (String path : selection.selectedKeys) {
                    ItemSelection remoteFile = (ItemSelection) selection.selectedItems.get(path);
                    if (remoteFile != null) {
                        selected.add(remoteFile);
                    }
                }
                // Nothing to download, so the click is ignored without any message.
                if (selected.size() == 0) {
                    return;
                }
                FragmentActivity host = fragment.getActivity();
                LanScanActivity activity;
                // The task needs LanScanActivity for the current user and its fragment manager;
                // any other host, or none, is logged and the click aborts.
                if (host instanceof LanScanActivity) {
                    activity = (LanScanActivity) host;
                } else {
                    String msg = "host activity not LanScanActivity: "
                            .concat(host == null ? "null" : host.getClass().getSimpleName());
                    fragment.logger.warn(msg);
                    activity = null;
                }
                if (activity == null) {
                    return;
                }
                ArrayList<FileData> fileList = new ArrayList<>();
                ArrayList<MediaItem> mediaList = new ArrayList<>();
                long totalSize = 0L;
                // Each item's size counts toward totalSize whether it becomes a FileData or a
                // MediaItem.
                for (ItemSelection remoteFile : selected) {
                    String extension = remoteFile.suffix();
                    totalSize += remoteFile.size;
                    boolean isVideo;
                    // An item without a suffix is never treated as video; it is still passed to
                    // MediaTypes.isImage, so it goes to fileList unless isImage accepts null.
                    if (extension == null) {
                        isVideo = false;
                    } else {
                        isVideo = MediaTypes.VIDEO_EXTENSIONS.contains(extension.toLowerCase());
                    }
                    // Anything that is neither video nor image becomes a FileData whose index is
                    // its position in fileList, so indexes run 0, 1, 2 in order.
                    if (!isVideo && !MediaTypes.isImage(extension)) {
                        FileData data = new FileData();
                        data.setVisible(true);
                        data.setName(remoteFile.name);
                        data.setPath(remoteFile.path);
                        data.setSize(remoteFile.size);
                        data.setIndex(fileList.size());
                        fileList.add(data);
                        continue;
                    }
                    boolean isImage = MediaTypes.isImage(extension);
                    String path = remoteFile.path;
                    String[] segments;
                    if (path != null) {
                        segments = path.split("/");
                    } else {
                        segments = new String[0];
                    }
                    // the parent folder name serves as album name
                    String album = segments.length > 4 ? segments[segments.length - 2] : null;
                    MediaItem item = new MediaItem();
                    item.setDisplayName(remoteFile.name);
                    item.setDuration(0L);
                    item.setSize(remoteFile.size);
                    item.setAlbumName(album);
                    // The remote path string itself is parsed as the media Uri.
                    item.setUri(Uri.parse(path));
                    item.setIndex(mediaList.size());
                    // The MIME type uses the raw suffix, so x.JPG gives image/JPG, while the video
                    // test above compared the lowercased suffix.
                    item.setMimeType(new StringBuilder(isImage ? "image/" : "video/").append(extension).toString());
                    mediaList.add(item);
                }
                User user;
                // above 100 MB only VIP users may download
                if (totalSize > 104857600L) {
                    user = activity.getCurrentUser();
                    if (user != null) {
                        // A non-VIP user over the limit gets the VipAlert dialog, whose button
                        // goes to VipUpgradeClickListener kind 0, and user is cleared so no task
                        // is created.
                        if (!User.isVip(user)) {
                            Bundle bundle = new Bundle();
                            UserLanLimitDialog dialog = new UserLanLimitDialog();
                            dialog.setArguments(bundle);
                            dialog.buttonListener = new VipUpgradeClickListener(activity, 0);
                            dialog.show(activity.getSupportFragmentManager(), "VipAlert");
                            user = null;
                        }
                    } else {
                        user = null;
                    }
                } else {
                    // Under the limit any current user proceeds; with no current user, user stays
                    // null and nothing happens.
                    user = activity.getCurrentUser();
                }
                if (user != null) {
                    try {
                        // ResourceDir is created first so that its id can link the new task
                        // directory to the collected files and media.
                        ResourceDir resourceDir = ResourceDir.create();
                        resourceDir.setFiles(fileList);
                        resourceDir.setMedia(mediaList);
                        TransTaskDir taskDir = TransTaskDir.create(app.common.ColorUtils.userToken(user), resourceDir.id,
                                DeviceInfo.forLan(fragment.device.hostAddress), null, false);
                        SelectionViewModel selectionModel = fragment.selectionViewModel;
                        // Selection mode is switched off and the keys cleared only after the task
                        // directory exists, so a TransException above leaves the selection
                        // untouched.
                        selectionModel.selectionMode.setValue(Boolean.FALSE);
                        selectionModel.selectedKeys.clear();
                        long taskId = taskDir.task.getId();
                        Intent intent = new Intent(activity, LanDownloadActivity.class);
                        intent.setAction("LanDownloadActivity.start");
                        // The task is handed over by its id alone, under the extra key task.id.
                        intent.putExtra("task.id", taskId);
                        activity.startActivity(intent);
                    } catch (TransException e) {
                        throw new RuntimeException(e);
                    }
                }
                break;
            }
            case 5: {
                // Only publishes a login type on loginTypeResult; observers of that LiveData carry
                // out the actual login.
                PhoneLoginFragment fragment = (PhoneLoginFragment) target;
                fragment.loginViewModel.loginTypeResult.setValue(LoginType.alipay);
                break;
            }
            case 6: {
                // Same as kind 5 for LoginFragment, with a different LoginType value.
                LoginFragment fragment = (LoginFragment) target;
                fragment.viewModel.loginTypeResult.setValue(LoginType.wechat);
                break;
            }
            case 7: {
                // Dismisses the reconnect tip and reports BUTTON_POSITIVE to cancelListener,
                // unlike kinds 0 and 3, which report BUTTON_NEGATIVE.
                ReconnectTipDialogFragment fragment = (ReconnectTipDialogFragment) target;
                fragment.dismiss();
                if (fragment.cancelListener != null) {
                    fragment.cancelListener.onClick(fragment.getDialog(), DialogInterface.BUTTON_POSITIVE);
                }
                break;
            }
            case 8: {
                // Dismiss-then-notify with BUTTON_POSITIVE, as in kind 7.
                UserLimitDialog fragment = (UserLimitDialog) target;
                fragment.dismiss();
                if (fragment.clickListener != null) {
                    fragment.clickListener.onClick(fragment.getDialog(), DialogInterface.BUTTON_POSITIVE);
                }
                break;
            }
            case 9: {
                // Validates and starts a transfer from the editor. No data gives a short message
                // and a missing host or profile a longer one. Missing location permission gives a
                // toast. Otherwise the user is bound to the resource, in some cases after a VIP
                // check.
                TransStartEditFragment spec = (TransStartEditFragment) target;
                ResourceDir resource = spec.editorModel.resource;
                String message;
                long duration;
                // Empty means no resource or empty meta; it leads to a 1000 ms message dialog
                // after the if block.
                boolean emptyData = resource == null || resource.meta.isEmpty();
                if (emptyData) {
                    message = "请先选择数据";
                    duration = 1000L;
                } else {
                    UserCallback host = spec.editorHost;
                    // Both the editor host and a loaded profile are required; otherwise control
                    // falls through to the 2000 ms service-failure message.
                    if (host != null && spec.sessionModel.profileData.getValue() != null) {
                        Context ctx = spec.requireContext();
                        // 0 is PackageManager.PERMISSION_GRANTED; either fine or coarse location
                        // is enough, and the toast appears only when both are missing.
                        boolean fineGranted = ContextCompat.checkSelfPermission(ctx, "android.permission.ACCESS_FINE_LOCATION") == 0;
                        boolean coarseGranted = ContextCompat.checkSelfPermission(ctx, "android.permission.ACCESS_COARSE_LOCATION") == 0;
                        if (!fineGranted && !coarseGranted) {
                            Toast.makeText(ctx, "您未授权使用位置信息\n无法创建WiFi高速传输网络", Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        User user = host.getCurrentUser();
                        // Without a current user the click ends silently.
                        if (user == null) {
                            return;
                        }
                        TransResource allData = spec.editorModel.resource.meta;
                        TransData images = allData.getData(TransferType.media);
                        TransData appItems = allData.getData(TransferType.apk);
                        TransData files = allData.getData(TransferType.file);
                        // hasData looks only at media, apk and file entries; a resource holding
                        // only other types, such as sms, skips the VIP check and goes straight to
                        // onUserBound.
                        boolean hasData = (images != null && images.getCount() > 0) ||
                                (appItems != null && appItems.getCount() > 0) ||
                                (files != null && files.getCount() > 0);
                        if (hasData) {
                            EditorViewModel specModel = spec.editorModel;
                            // below 50 MB with at most one item per type, no VIP is needed
                            boolean smallTask = false;
                            // 52428800 is 50 × 1024 × 1024 bytes. Two images totalling 10 MB fail
                            // the at-most-one test, so smallTask stays false and a non-VIP user
                            // goes through the refresh below. One image, one apk and one file
                            // under 50 MB pass.
                            if (specModel.resource.meta.getTotalSize() < 52428800L) {
                                images = specModel.resource.meta.getData(TransferType.media);
                                appItems = specModel.resource.meta.getData(TransferType.apk);
                                files = specModel.resource.meta.getData(TransferType.file);
                                if ((images == null || images.getCount() <= 1) &&
                                        (appItems == null || appItems.getCount() <= 1) &&
                                        (files == null || files.getCount() <= 1)) {
                                    smallTask = true;
                                }
                            }
                            // A large task from a non-VIP user refreshes the user from the server
                            // first. SessionObserver handles the fresh user and
                            // SpecBindErrorConsumer handles any failure, and this click returns
                            // without binding.
                            if (!smallTask && !User.isVip(user)) {
                                LoadingDialogFragment loading = LoadingDialogFragment.newInstance();
                                Single userRequest = UserService.Holder.INSTANCE.refreshUser();
                                TimeUnit unit = TimeUnit.MILLISECONDS;
                                Scheduler scheduler = Schedulers.computation();
                                if (unit == null) {
                                    throw new NullPointerException("unit is null");
                                }
                                if (scheduler == null) {
                                    throw new NullPointerException("scheduler is null");
                                }
                                // The refresh result is delayed 500 ms on the computation
                                // scheduler, then delivered on the main thread, where the observer
                                // works with the fragment.
                                Single timed = userRequest.delay(500L, unit, scheduler).observeOn(AndroidSchedulers.mainThread());
                                // SessionTask kind 7 runs on subscribe with the loading dialog;
                                // DismissLoadingAction runs in doFinally after success, error or
                                // disposal.
                                SessionTask onSubscribe = new SessionTask(7, spec, loading);
                                Single subscribed = timed.doOnSubscribe(onSubscribe);
                                DismissLoadingAction dismiss = new DismissLoadingAction(loading, 1);
                                subscribed.doFinally(dismiss).subscribe(new SessionObserver(spec),
                                        new SpecBindErrorConsumer(spec));
                                return;
                            }
                        }
                        // The host is read again from the field and checked before binding.
                        UserCallback currentHost = spec.editorHost;
                        if (currentHost == null) {
                            spec.logger.debug("spec activity or session service not found.");
                            return;
                        }
                        ResourceDir dir = spec.editorModel.resource;
                        // Binds the user to the resource directory id, or to 0 when there is no
                        // resource directory.
                        currentHost.onUserBound(user, dir != null ? dir.id : 0L);
                        return;
                    }
                    message = "服务启动失败，请重启应用";
                    duration = 2000L;
                }
                // Only the empty-data and missing-host paths reach this dialog; all other paths
                // return earlier.
                MessageDialogFragment.newInstance(duration, message).show(spec.getParentFragmentManager(), "error");
                break;
            }
            case 10: {
                StartTaskFragment fragment = (StartTaskFragment) target;
                // Session and listener must both be set and the task model must hold a task;
                // otherwise the click is ignored.
                boolean canContinue = fragment.session != null && fragment.listener != null;
                if (canContinue) {
                    TransTask task = fragment.taskModel.taskHandle == null ? null : fragment.taskModel.taskHandle.task;
                    if (task != null) {
                        fragment.listener.onTaskSelected(task);
                    }
                }
                break;
            }
            case 11: {
                // Imports call logs through the ContentResolver in batches and keeps the
                // subscription in importTask, which also acts as the busy check.
                CallLogImportFragment fragment = (CallLogImportFragment) target;
                boolean running = fragment.importTask != null;
                // A non-null importTask means an import was already subscribed, so a repeated
                // click only logs.
                if (running) {
                    fragment.logger.debug("saving 。。。");
                    return;
                }

                CallLogImportViewModel viewModel = fragment.viewModel;
                int total = viewModel.callLogs.size();
                int imported = viewModel.successIndexes.size();
                // Finished when successIndexes has at least as many entries as callLogs; with an
                // empty callLogs list, 0 >= 0 holds and the all-imported toast is shown.
                boolean finished = imported >= total;
                if (finished) {
                    Toast.makeText(fragment.requireContext(), "已全部导入", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The work list comes from getPendingCallLogs; the host must be
                // TransCallLogActivity, which supplies the ContentResolver and the subscribe
                // callback.
                ArrayList list = fragment.viewModel.getPendingCallLogs();
                FragmentActivity host = fragment.getActivity();
                TransCallLogActivity activity = host instanceof TransCallLogActivity ? (TransCallLogActivity) host : null;
                if (activity == null) {
                    return;
                }
                ContentResolver cr = activity.getContentResolver();
                Observable source = Observable.fromIterable(list);
                // insert in batches of 200 entries
                Observable batches = source.buffer(200);
                SessionTask importer = new SessionTask(9, fragment, cr);
                Observable mapped = batches.map(importer).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                ResultDispatcher onSubscribe = new ResultDispatcher(activity, 13);
                Observable lifecycle = mapped.doOnSubscribe(onSubscribe);
                app.session.TaskCallback onFinally = new app.session.TaskCallback(4, fragment, activity);
                // doFinally runs TaskCallback kind 4 with the fragment and activity after
                // completion, error or disposal.
                Observable observable = lifecycle.doFinally(onFinally);
                TaskCallback onNext = new TaskCallback(fragment, 20);
                CallLogImportCallback onError = new CallLogImportCallback(fragment);
                Disposable subscriber = observable.subscribe(onNext, onError);
                // Storing the Disposable is what makes later clicks hit the busy check above.
                fragment.importTask = subscriber;
                break;
            }
            case 12: {
                ((CallLogSelectFragment) target).onOptionClick(v);
                break;
            }
            case 13: {
                // Inserts the newly selected contacts one at a time. Observable.range emits
                // indexes 0 to n-1, ListCallback kind 19 turns each into its list entry, and
                // ContactImportLoader maps it with the ContentResolver on io.
                ContactNewFragment fragment = (ContactNewFragment) target;
                ContentResolver cr = fragment.requireContext().getContentResolver();
                ArrayList contactList = fragment.viewModel.getNewSelected();
                // With no selected contacts the range is empty and the chain completes at once, so
                // only the subscribe and completion callbacks run.
                Observable indexes = Observable.range(0, contactList.size());
                ListCallback toContact = new ListCallback(contactList, 19);
                Observable contacts = indexes.map(toContact);
                ContactImportLoader loader = new ContactImportLoader(cr);
                Observable imported = contacts.map(loader).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                NewImportStartConsumer onSubscribe = new NewImportStartConsumer(fragment);
                Observable lifecycle = imported.doOnSubscribe(onSubscribe);
                ContactNewImportCallback onTerminate = new ContactNewImportCallback(fragment);
                // One ContactNewImportCallback handles completion and a separate one receives each
                // mapped item; an error ends the stream and goes to NewImportErrorConsumer.
                Observable observable = lifecycle.doOnComplete(onTerminate);
                ContactNewImportCallback onNext = new ContactNewImportCallback(fragment);
                NewImportErrorConsumer onError = new NewImportErrorConsumer(fragment);
                observable.subscribe(onNext, onError);
                break;
            }
            case 14: {
                ContactSelectFragment fragment = (ContactSelectFragment) target;
                fragment.onSelectButtonClick(v);
                break;
            }
            case 15: {
                // Toggles select-all for the current folder: when the selected count has reached
                // the folder's file count, its files are removed from the selection; otherwise
                // every regular file in it is added.
                FileSelectorActivity activity = (FileSelectorActivity) target;
                FolderDisplay display = activity.viewModel.currentFolder.getValue();
                int countFile = display != null ? display.countFile : 0;
                app.transfer.fileselect.FileSelectorViewModel model = activity.viewModel;
                int selectedCount = model.selectedCount.getValue();
                // With no current folder, or a folder with no files, the click does nothing.
                if (countFile > 0) {
                    MutableLiveData<String> selectAction = model.currentName;
                    MutableLiveData<Integer> selectedSize = model.selectedSize;
                    Set selectedFiles = model.selectedFiles;
                    LiveData currentFolder = model.currentFolder;
                    // For example, a folder with countFile 3 and one selected file adds all three
                    // and sets selectedCount to 3; the next click sees 3 >= 3 and removes them,
                    // setting it to 0.
                    if (selectedCount >= countFile) {
                        FolderDisplay folder = (FolderDisplay) currentFolder.getValue();
                        if (folder != null) {
                            // The set can also hold files from other folders, so selectedSize
                            // afterwards is the size of the whole selection, not just this
                            // folder's part.
                            for (File file : folder.files) {
                                selectedFiles.remove(file);
                            }
                            model.selectedCount.setValue(0);
                            selectedSize.setValue(selectedFiles.size());
                            // currentName gets removeAll or addAll as a signal, after the counts
                            // are already updated.
                            selectAction.setValue("removeAll");
                        }
                    } else {
                        FolderDisplay folder = (FolderDisplay) currentFolder.getValue();
                        if (folder != null) {
                            int count = 0;
                            for (File file : folder.files) {
                                // Directories are skipped, so count covers regular files only.
                                if (file.isFile()) {
                                    selectedFiles.add(file);
                                    count++;
                                }
                            }
                            model.selectedCount.setValue(count);
                            selectedSize.setValue(selectedFiles.size());
                            selectAction.setValue("addAll");
                        }
                    }
                }
                break;
            }
            case 16: {
                // Returns the selected files: null entries are dropped, the rest are reindexed and
                // stored in the manager, and the activity finishes with RESULT_OK (-1).
                FileSelectorV10Activity activity = (FileSelectorV10Activity) target;
                FileSelectorViewModel model = activity.viewModel;
                ArrayList<FileData> list = new ArrayList<>();
                for (FileData file : (ArrayList<FileData>) model.selectedFiles) {
                    if (file == null) continue;
                    list.add(file);
                }
                // Reindexing after the filter keeps indexes contiguous; [a, null, b] gives a at 0
                // and b at 1.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setIndex(i);
                }
                model.manager.setFiles(list);
                activity.setResult(-1);
                activity.finish();
                break;
            }
            case 17: {
                // Saves the SMS selection into the resource directory as a sorted in-memory list,
                // one JSON line per message in the sms list file, and updated metadata.
                SmsSelectActivity activity = (SmsSelectActivity) target;
                SmsSelectViewModel model = activity.viewModel;
                ArrayList<SmsData> smsList = new ArrayList<>(model.selectedMap.values());
                // Sorting with SortComparator kind 4 makes the written line order independent of
                // the map's iteration order.
                Collections.sort(smsList, new SortComparator(4));
                ResourceDir dir = model.resourceDir;
                dir.sms = smsList;
                File indexFile = dir.listFile(TransferType.sms);
                ArrayList<String> indexLines = new ArrayList<>();
                for (SmsData sms : smsList) {
                    indexLines.add(ResourceDir.gson.toJson(sms));
                }
                // The file is written before its length is read below, so metaSize is the size of
                // what was just written.
                FileUtils.writeLines(indexFile, indexLines);
                TransData indexData = dir.meta.getData(TransferType.sms);
                // Without an sms entry in meta, the list file is still written but no metadata is
                // updated or saved.
                if (indexData != null) {
                    int count = indexLines.size();
                    indexData.setCount(count);
                    indexData.setMetaSize(indexFile.length());
                    indexData.setExtraSize(0L);
                    // An empty selection records cost time 0 instead of the estimate from
                    // TransferTask.estimateTimeout(0L).
                    indexData.setCostTime(count == 0 ? 0L : TransferTask.estimateTimeout(0L));
                    dir.saveMeta();
                }
                // RESULT_OK is set whether or not metadata was saved.
                activity.setResult(-1);
                activity.finish();
                break;
            }
            case 18: {
                // Maps the clicked row's view id to a SyncItemType and opens the detail screen,
                // passing the enum name as privacyType; ids other than the four rows do nothing.
                PrivacyCollectionActivity activity = (PrivacyCollectionActivity) target;
                int id = v.getId();
                SyncItemType itemType = null;
                if (id == R.id.item_user_info) {
                    itemType = SyncItemType.userProfile;
                } else if (id == R.id.item_user_process) {
                    itemType = SyncItemType.userId;
                } else if (id == R.id.item_user_sync_process) {
                    itemType = SyncItemType.useProgress;
                } else if (id == R.id.item_user_device_info) {
                    itemType = SyncItemType.device;
                }
                if (itemType != null) {
                    Intent intent = new Intent(activity, PrivacyDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("privacyType", itemType.name());
                    activity.startActivity(intent);
                }
                break;
            }
            case 19: {
                // Opens the screen for a privacy item's collected data; the row needs both its
                // item and its host, and the host is cast to PrivacyDetailHelper.
                PrivacyViewHolder viewHolder = (PrivacyViewHolder) target;
                PrivacyItem privacyItem = viewHolder.item;
                if (privacyItem == null) return;
                PrivacyViewHolder.PrivacyHost listener = viewHolder.host;
                if (listener == null) {
                    return;
                }
                PrivacyDetailHelper helper = (PrivacyDetailHelper) listener;
                Context act = helper.activity;
                // Items with no recorded usage only show a toast.
                if (!privacyItem.hasUsage()) {
                    Toast.makeText(act, "未收集该信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Profile and user-id items both open UserDataActivity, and usage progress opens
                // TransRecordActivity; device and any other type do nothing.
                if (SyncItemType.userProfile.equals(privacyItem.type) ||
                        SyncItemType.userId.equals(privacyItem.type)) {
                    Intent intent = new Intent(act, UserDataActivity.class);
                    act.startActivity(intent);
                } else if (SyncItemType.useProgress.equals(privacyItem.type)) {
                    Intent intent = new Intent(act, TransRecordActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    act.startActivity(intent);
                }
                break;
            }
            case 20: {
                ClearStorageActivity activity = (ClearStorageActivity) target;
                String message = activity.getString(R.string.ca_clear_title_trans);
                activity.confirmClear(new ClearTask(activity, 7), message);
                break;
            }
            case 21: {
                // Shows the JumpAlert message dialog; its click listener is ConfirmClickListener
                // kind 4 bound to this activity.
                CustomerActivity activity = (CustomerActivity) target;
                String msg = activity.getString(R.string.tip_custom_jump_tip);
                MessageDialog jumpTip = MessageDialog.newInstance(new MessageDialog.MessageDialogArgs(msg, null));
                jumpTip.clickListener = new ConfirmClickListener(activity, 4);
                jumpTip.show(activity.getSupportFragmentManager(), "JumpAlert");
                break;
            }
            case 22: {
                // Dismiss-then-notify with BUTTON_NEGATIVE, as in kind 0.
                RevokeAlertDialog fragment = (RevokeAlertDialog) target;
                fragment.dismiss();
                if (fragment.clickListener != null) {
                    fragment.clickListener.onClick(fragment.getDialog(), DialogInterface.BUTTON_NEGATIVE);
                }
                break;
            }
            case 23: {
                // Requests a phone bind with the typed number, showing a loading dialog while the
                // request is subscribed.
                UserDataActivity activity = (UserDataActivity) target;
                Editable inputEditable = activity.binding.phoneInput.getText();
                // A null Editable becomes an empty string, which is sent as is; no format check
                // happens here.
                String phone = inputEditable == null ? "" : inputEditable.toString();

                LoadingDialogFragment loading = LoadingDialogFragment.newInstance();
                UserDataViewModel model = activity.viewModel;
                BindState state = model.bindState.getValue();
                Single request;
                // Outside the binding state the request becomes an error Single, which still
                // passes through the loading and dismiss steps and reaches UserDataResultCallback.
                if (!BindState.binding.equals(state)) {
                    request = Single.error(new Exception("操作状态异常"));
                } else {
                    Single bindRequest = UserService.Holder.INSTANCE.userApi.requestPhoneBind(phone);
                    ActionHandler mapper = new ActionHandler(13);
                    // The api call runs on io and callbacks run on the main thread;
                    // CallbackDispatcher kind 4 handles a success with the view model before the
                    // subscriber sees it.
                    Single mapped = bindRequest.map(mapper).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                    CallbackDispatcher onSuccess = new CallbackDispatcher(model, 4);
                    request = mapped.doOnSuccess(onSuccess);
                }
                LoadingDialogCallback onSubscribe = new LoadingDialogCallback(activity, loading, 2);
                Single subscribed = request.doOnSubscribe(onSubscribe);
                DismissLoadingAction dismiss = new DismissLoadingAction(loading, 2);
                // Subscribing happens inside this string expression; the hashCode of the resulting
                // Disposable tags the request in the log.
                String line = "PhoneBindReq start : "
                        + subscribed.doFinally(dismiss).subscribe(new UserDataMessageCallback(activity, 3),
                        new UserDataResultCallback(activity, 4)).hashCode();
                activity.logger.debug(line);
                break;
            }
            case 24: {
                // Dismiss-then-notify with BUTTON_NEGATIVE, as in kind 0.
                PayAgreeDialog fragment = (PayAgreeDialog) target;
                fragment.dismiss();
                if (fragment.clickListener != null) {
                    fragment.clickListener.onClick(fragment.getDialog(), DialogInterface.BUTTON_NEGATIVE);
                }
                break;
            }
            case 25: {
                // Closes the agreement dialog without notifying its listener;
                // dismissAllowingStateLoss does not throw when the activity state is already
                // saved.
                PayAgreeDialog view = (PayAgreeDialog) target;
                view.dismissAllowingStateLoss();
                break;
            }
            case 26: {
                // With the agreement box checked, a purchase request starts; otherwise a
                // PayAgreeDialog is shown, wired to DialogClickListener kind 2.
                VipPurchaseActivity activity = (VipPurchaseActivity) target;
                LoadingDialogFragment loading = LoadingDialogFragment.newInstance();
                if (activity.binding.agreeCheck.isChecked()) {
                    VipViewModel model = activity.viewModel;
                    Single request;
                    // Each failed precondition becomes an error Single, so the loading, dismiss
                    // and error path is shared. The first test is not ready, then a missing pay
                    // channel or SKU.
                    if (!model.ready) {
                        request = Single.error(new Exception("请先阅读用户协议，确认并同意后再购买"));
                    } else {
                        PayChannel channel = model.payType.getValue();
                        VipSku sku = model.selectedSku;
                        if (channel != null && sku != null) {
                            PayService service = PayService.Holder.INSTANCE;
                            long skuId = sku.getSkuId();
                            Single order = service.api.createOrder(skuId, channel);
                            ActionCallback mapper = new ActionCallback(13);
                            // Only the order request gets subscribeOn io; the error Singles emit
                            // right away on subscription.
                            request = order.map(mapper).subscribeOn(Schedulers.io());
                        } else {
                            request = Single.error(new Exception("请选择要购买的会员服务和支付方式"));
                        }
                    }
                    // observeOn applies to every branch, so PurchaseResultConsumer and
                    // PaymentMethodConsumer always run on the main thread.
                    Single observed = request.observeOn(AndroidSchedulers.mainThread());
                    SessionTask onSubscribe = new SessionTask(11, activity, loading);
                    Single subscribed = observed.doOnSubscribe(onSubscribe);
                    DismissLoadingAction dismiss = new DismissLoadingAction(loading, 4);
                    subscribed.doFinally(dismiss).subscribe(new PurchaseResultConsumer(activity, 1),
                            new PaymentMethodConsumer(activity, 2));
                } else {
                    Bundle bundle = new Bundle();
                    PayAgreeDialog dialog = new PayAgreeDialog();
                    dialog.setArguments(bundle);
                    dialog.clickListener = new DialogClickListener(activity, 2);
                    dialog.show(activity.getSupportFragmentManager(), "PayingAlert");
                }
                break;
            }
            case 27: {
                // Starts the update download. The progress bar is reset first. Then either a
                // download chain into a temporary APK file or an error Observable is built, and
                // one pair of callbacks subscribes to whichever was built.
                UpdateActivity activity = (UpdateActivity) target;
                activity.binding.progressBar.setProgress(0);
                UpdateViewModel model = activity.viewModel;
                UpdateData data = model.updateInfo.getValue();
                Observable observable;
                prepare: {
                    Exception error;
                    // No update data or flag 0 yields one error; a nonzero flag with an empty url
                    // yields the other.
                    if (data != null && data.getFlag() != 0) {
                        String url = data.getUrl();
                        if (!TextUtils.isEmpty(url)) {
                            long versionCode = data.getVerCode();
                            FileStore store = model.fileStore;
                            // getApkFile is called with true for the temporary download target and
                            // false for the final file, both for the same version code.
                            File tempFile = store.getApkFile(versionCode, true);
                            File apkFile = store.getApkFile(data.getVerCode(), false);
                            ApiServiceLocator service = ApiServiceLocator.ApiServiceHolder.instance;
                            // LanTransferJob kind 1 gets the url and tempFile and is the source
                            // for Observable.create; emissions arrive on the main thread.
                            LanTransferJob download = new LanTransferJob(service, url, tempFile, 1);
                            Observable downloading = Observable.create(download).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                            ActionDispatcher onSubscribe = new ActionDispatcher(model, 10);
                            Observable lifecycle = downloading.doOnSubscribe(onSubscribe);
                            // ApkMoveVerifyTask runs on completion with both files and the update
                            // data. Errors reach CallbackDispatcher kind 5 before the subscriber.
                            // doFinally runs TaskCallback kind 9 with tempFile whatever the
                            // outcome.
                            ApkMoveVerifyTask onComplete = new ApkMoveVerifyTask(model, tempFile, apkFile, data);
                            Observable completed = lifecycle.doOnComplete(onComplete);
                            CallbackDispatcher onError = new CallbackDispatcher(model, 5);
                            Observable failed = completed.doOnError(onError);
                            app.session.TaskCallback onFinally = new app.session.TaskCallback(9, model, tempFile);
                            observable = failed.doFinally(onFinally);
                            // Breaking out of the labeled block skips the error assignment below,
                            // so observable is assigned exactly once on every path.
                            break prepare;
                        }
                        error = new Exception("未找到更新文件");
                    } else {
                        error = new Exception("暂无更新");
                    }
                    observable = Observable.error(error);
                }
                app.media.preview.TaskCallback onNext = new app.media.preview.TaskCallback(activity, 7);
                UpdateObserver onError = new UpdateObserver(activity);
                Disposable observer = observable.subscribe(onNext, onError);
                activity.updateTask = observer;
                break;
            }
            case 28: {
                // Dismiss-then-notify with BUTTON_POSITIVE, as in kind 7.
                MessageDialog fragment = (MessageDialog) target;
                fragment.dismiss();
                if (fragment.clickListener != null) {
                    fragment.clickListener.onClick(fragment.getDialog(), DialogInterface.BUTTON_POSITIVE);
                }
                break;
            }
            // Any kind not listed above lands here: it closes a visible preview, or else opens the
            // album list.
            default: {
                MediaPickerActivity activity = (MediaPickerActivity) target;
                // When a PreviewFragment fills media_container, the click only sets previewVisible
                // to false and leaves the album list closed.
                if (activity.getSupportFragmentManager().findFragmentById(R.id.media_container) instanceof PreviewFragment) {
                    activity.viewModel.previewVisible.setValue(Boolean.FALSE);
                } else {
                    AlbumSpinner albumPopup = activity.albumSpinner;
                    int itemHeight = albumPopup.context.getResources().getDimensionPixelSize(R.dimen.album_item_height);
                    ListPopupWindow popup = albumPopup.popup;
                    // show at most six albums at once
                    int height;
                    // For example, 10 albums give 6 × itemHeight, 3 albums give 3 × itemHeight,
                    // and no albums give 0.
                    if (albumPopup.adapter.getCount() > 6) {
                        height = itemHeight * 6;
                    } else {
                        height = itemHeight * albumPopup.adapter.getCount();
                    }
                    // Negative heights other than WRAP_CONTENT (-2) and MATCH_PARENT (-1) are
                    // rejected before they reach ListPopupWindow.
                    if (height < 0 && -2 != height && -1 != height) {
                        throw new IllegalArgumentException("Invalid height. Must be a positive value, MATCH_PARENT, or WRAP_CONTENT.");
                    }
                    // The height is set before show, so the popup opens at the computed size.
                    popup.setHeight(height);
                    popup.show();
                }
                break;
            }
        }
    }
}
