/*
 * Combines many callbacks in one object: the int kind chooses the branch, and target is cast to
 * whatever type that branch expects. accept handles async results: it diffs imported contacts,
 * deduplicates call logs, refreshes the installed-app map, and shows error toasts. onChanged
 * reacts to LiveData updates by swapping fragments, toggling views, updating labels and rendering
 * a QR code. The two subscribe methods, apply and onTypeClick ignore kind: they hand an emitter to
 * a writer, load sorted tasks, build import progress, or launch a selector. A kind paired with the
 * wrong target type fails with ClassCastException at that branch's cast.
 */
package app.transfer.callback;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import app.apkinstall.AppInstallFragment;
import app.apk.select.AppSelectFragment;
import app.lan.browse.PcBrowserFragment;
import app.lan.browse.SmbBrowseViewModel;
import calllog.select.CallLogSelectFragment;
import calllog.select.CallLogSelectViewModel;
import app.calllog.CallLogImportFragment;
import capture.CaptureFragment;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.biz.connect.session.contract.Request;
import com.quavetia.app.transfer.bo.FolderDisplay;
import com.quavetia.app.transfer.bo.ImportProgress;
import com.quavetia.app.transfer.bo.SelectData;
import com.quavetia.app.transfer.bo.ShareData;
import com.quavetia.app.transfer.bo.WifiP2pConfigData;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.bo.trans.call.CallLogInfo;
import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.transfer.page.capture.ScanCaptureActivity;
import com.quavetia.app.transfer.page.home.connect.ConnectFragment;
import com.quavetia.app.transfer.page.home.connect.ContextRecycleView;
import com.quavetia.app.transfer.page.lan.scan.LanScanActivity;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;
import com.quavetia.app.transfer.page.trans.zcall.TransCallLogActivity;
import com.quavetia.app.transfer.page.trans.zcontact.ContactTransActivity;
import com.quavetia.app.transfer.page.trans.zfile.select.v10.FileSelectorV10Activity;
import com.quavetia.app.transfer.widget.TransResourceView;

import app.contact.ContactListFragment;
import app.contact.ContactViewModel;
import app.contactimport.ContactInstallFragment;
import app.contactimport.ContactInstallViewModel;
import app.contactimport.ContactNewFragment;
import app.contactimport.ImportViewModel;
import app.contactimport.ImportingDialogFragment;
import store.DatabaseHolder;
import landownload.LanDownloadViewModel;
import app.fileselect.FileSelectorAdapter;
import app.transfer.fileselect.FileSelectorFragment;
import app.transfer.fileselect.FileSelectorViewModel;
import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;
import history.TransTaskComparator;
import history.TransTaskViewModel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedDeque;

import json.JsonUtil;
import editor.TransKey;
import app.login2.PhoneLoginFragment;
import app.transfer.task.ResourceDir;
import app.transfer.task.TransTaskDir;
import app.transfer.save.TransferViewModel;
import app.transfer.scan.ScanCreateFragment;
import app.transfer.scan.ScanReloadFragment;
import app.transfer.scan.ScanViewModel;
import app.session.ActionHandler;
import app.session2.SessionHandler;
import app.ui.share.TransStartFragment;
import io.reactivex.ObservableEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.SingleEmitter;
import app.transfer.types.TransferType;
import app.util.AesCipher;
import app.util.QrCodeGenerator;

public final class TaskCallback implements ObservableOnSubscribe, Consumer, Observer,
        SingleOnSubscribe, TransResourceView.OnTypeClickListener,
        Function {

    /**
     * Selects the branch in accept and onChanged; the other methods never read it.
     */
    public final int kind;
    /**
     * The object every branch acts on; its expected runtime type depends on kind or on the method
     * called.
     */
    public final Object target;

    public TaskCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Stores the emitter in the writer's sink, so code holding the writer can emit through it
     * later. Nothing is emitted here.
     */
    @Override
    public void subscribe(ObservableEmitter listener) {
        ((RequestFileWriter)target).sink = listener;
    }

    @Override
    public void accept(Object o) {
        switch (kind) {
            // Handles every kind not listed among the cases below, treating target as
            // ContactInstallFragment and o as the contacts read from the device.
            default:
                ContactInstallFragment contactInstallFragment = (ContactInstallFragment) target;
                List<Contact> contacts = (List<Contact>) o;
                ContactInstallViewModel viewModel = contactInstallFragment.viewModel;

                // 过滤，差异化
                final Map<String, List<Contact>> disksMap = new HashMap<>();
                // Groups device contacts by display name. Contacts sharing a name go into one
                // list, and a null name is a valid HashMap key.
                for (Contact diskContact : contacts) {
                    String name = diskContact.getDisplayName();
                    List<Contact> list = disksMap.get(name);
                    if (list == null) {
                        list = new ArrayList<>();
                        disksMap.put(name, list);
                    }
                    list.add(diskContact);
                }

                // Works on a copy, so changes to selectedContacts during this pass don't affect
                // the loop.
                List<Contact> selectedData = new ArrayList<>(viewModel.selectedContacts);

                ArrayList<SelectData<Contact>> newList = new ArrayList<>();
                ArrayList<SelectData<Contact.MergeContact>> mergeList = new ArrayList<>();
                ArrayList<SelectData<Contact>> oldList = new ArrayList<>();

                // Each selected contact ends up in exactly one list. It is new when no device
                // contact has its name. It is merged when mergeWith reports new data. Otherwise it
                // is an existing entry that starts unselected.
                for (int i = 0; i < selectedData.size(); i++) {
                    Contact contact = selectedData.get(i);

                    List<Contact> oldContacts = disksMap.get(contact.getDisplayName());

                    if (null == oldContacts) {
                        // 是新联系人
                        SelectData<Contact> data = new SelectData<>(contact);
                        data.setSelected(true);
                        newList.add(data);
                    } else {
                        Contact.MergeContact mergeModel = contact.mergeWith(oldContacts);
                        // A merge counts only when at least one data item in dataNew is absent
                        // from the device contacts.
                        final boolean success = mergeModel.dataNew.size() > 0;
                        if (success) {
                            SelectData<Contact.MergeContact> data = new SelectData<>(mergeModel);
                            data.setSelected(true);
                            mergeList.add(data);
                        } else {
                            oldList.add(new SelectData<>(contact));
                        }
                    }

                }

                // postValue lets this run on a background thread; observers receive the lists
                // later on the main thread.
                viewModel.newContacts.postValue(newList);
                viewModel.mergeContacts.postValue(mergeList);
                viewModel.existingContacts.postValue(oldList);
                // Only new and merged entries start selected. For example, 3 new, 2 merged and 4
                // existing give a count of 5.
                viewModel.selectedCount.postValue(newList.size() + mergeList.size());
                break;
            case 1:
                // Attaches the file received from the stream to the request.
                Request.setExtraFile(((Request) target), (File) o);
                break;
            case 5:
                LanDownloadViewModel lanDownloadViewModel = (LanDownloadViewModel) target;
                // Posts the current time as a change tick; the progress value itself is not in o.
                lanDownloadViewModel.percentLive.postValue(System.currentTimeMillis());
                break;
            case 6:
                LanScanActivity activity = (LanScanActivity) target;
                Throwable throwable = (Throwable) o;
                // Shows the error's own message; a throwable without a message gives a toast with
                // no useful text.
                Toast.makeText(activity, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                activity.logger.debug("pc device scan fail");
                break;
            case 8:
                SmbBrowseViewModel smbViewModel = (SmbBrowseViewModel) target;
                Integer count = (Integer) o;
                smbViewModel.logger.debug("load child count: " + count);
                break;
            case 11:
                ScanCreateFragment scanCreateFragment = (ScanCreateFragment) target;
                Throwable throwable11 = (Throwable) o;
                scanCreateFragment.log.errorWithThrowable(
                        "connect fail: " +
                                throwable11.getMessage(), throwable11
                );
                // After logging, shows a fixed connection-failure toast and leaves the screen
                // through onBackPressed.
                Toast.makeText(scanCreateFragment.requireContext(),
                        "连接失败",
                        Toast.LENGTH_SHORT).show();
                scanCreateFragment.onBackPressed();
                break;
            case 12:
                ScanViewModel scanViewModel = (ScanViewModel) target;
                TransTaskDir dir = (TransTaskDir) o;
                scanViewModel.log.debug("extract success " + dir.task.getId());
                break;
            case 13:
                ScanReloadFragment scanReloadFragment = (ScanReloadFragment) target;
                Throwable throwable13 = (Throwable) o;
                scanReloadFragment.log.errorWithThrowable(
                        "connect fail: " +
                                throwable13.getMessage(), throwable13
                );
                // Unlike kind 11, the toast shows the throwable's own message.
                Toast.makeText(scanReloadFragment.requireContext(),
                        throwable13.getMessage(),
                        Toast.LENGTH_SHORT).show();
                scanReloadFragment.onBackPressed();
                break;
            case 14:
                SessionHandler sessionHandler = (SessionHandler) target;
                // Blocks until the remote side answers the notify request
                boolean success14 = (Boolean) sessionHandler.request("/notify/start", null)
                        .map(new ActionHandler(1))
                        .blockingGet();
                // The mapped reply is cast to Boolean, so ActionHandler(1) must yield a Boolean.
                // This branch holds up whichever thread runs accept until the reply arrives.
                TransferViewModel.LOG.debug("trans notify start : " + success14);
                break;
            case 16:
                ApkTransActivity apkActivity = (ApkTransActivity) target;
                // The input is ignored; the repository's dialog is shown under the tag "loading".
                // Kinds 19 and 22 do the same for their activities.
                apkActivity.repository.show(
                        apkActivity.getSupportFragmentManager(),
                        "loading"
                );
                break;
            case 17:
                AppInstallFragment appFragment = (AppInstallFragment) target;
                List<AppInfo> appInfos = (List<AppInfo>) o;
                // Rebuilds the installed-app map keyed by package name; for a duplicate package,
                // the later AppInfo wins. The adapter is then redrawn in full.
                HashMap<String, AppInfo> map = appFragment.viewModel.installedApps;
                map.clear();
                for (AppInfo appInfo : appInfos) {
                    String packageName = appInfo.getAppPackage();
                    map.put(packageName, appInfo);
                }
                appFragment.appAdapter.notifyDataSetChanged();
                break;
            case 19:
                TransCallLogActivity callLogActivity = (TransCallLogActivity) target;
                callLogActivity.repository.show(
                        callLogActivity.getSupportFragmentManager(),
                        "loading"
                );
                break;
            case 20:
                CallLogImportFragment importFragment = (CallLogImportFragment) target;
                Boolean count20 = (Boolean) o;
                // Boolean.TRUE.equals turns a null result into false instead of throwing on
                // unboxing.
                importFragment.logger.debug("CallLog import success: "
                        + Boolean.TRUE
                        .equals(count20));
                break;
            case 21:
                // 通话记录数据加载完成
                CallLogSelectFragment callLogSelectFragment = (CallLogSelectFragment) target;
                List<CallLogInfo> callLogInfos = (List<CallLogInfo>) o;
                CallLogSelectViewModel callLogSelectViewModel = callLogSelectFragment.viewModel;
                // 通话记录数据初始化，构造成SelectData<CallLogInfo>类型数据，并且判断是否与已有记录重复
                ArrayList<SelectData<CallLogInfo>> array = new ArrayList<>();
                int selectCount = 0;
                // An entry is preselected when an existing record matches its date, call type and
                // name; TextUtils.equals treats two null names as equal. Null entries are still
                // listed but stay unselected. Each entry scans all records, so the cost grows with
                // loaded × existing.
                for (CallLogInfo callLogInfo : callLogInfos) {
                    ArrayList<CallLogInfo> callLogData = callLogSelectViewModel.records;
                    boolean isChecked = false;
                    if (null != callLogInfo) {
                        String name = callLogInfo.getName();
                        long date = callLogInfo.getDate();
                        int callType = callLogInfo.getType();
                        for (CallLogInfo log : callLogData) {
                            if (log.getDate() == date && log.getType() == callType && TextUtils.equals(log.getName(), name)) {
                                isChecked = true;
                                break;
                            }
                        }
                    }
                    SelectData<CallLogInfo> data = new SelectData<>(callLogInfo);
                    data.setSelected(isChecked);
                    array.add(data);
                    if (isChecked) {
                        selectCount++;
                    }
                }
                ArrayList<SelectData<CallLogInfo>> callLogData1 = callLogSelectViewModel.items;
                // 初始化默认选中项的个数为已添加条目的条数
                callLogData1.clear();
                callLogData1.addAll(array);
                // setValue updates at once and, by the LiveData rule, must be called on the main
                // thread.
                callLogSelectViewModel.selectedCount.setValue(selectCount);
                // The adapter gets a read-only view of items, so it sees later changes made to
                // items through the view model.
                callLogSelectFragment.adapter.setItems(Collections.unmodifiableList(callLogSelectFragment.viewModel.items));
                break;
            case 22:
                ContactTransActivity contactActivity = (ContactTransActivity) target;
                contactActivity.repository.show(
                        contactActivity.getSupportFragmentManager(),
                        "loading"
                );
                break;
            case 23:
                ContactListFragment contactFragment = (ContactListFragment) target;
                List<Contact> items = (List<Contact>) o;
                ContactViewModel viewModel23 = contactFragment.viewModel;
                // items becomes exactly the loaded list.
                ArrayList<Contact> data = viewModel23.items;
                data.clear();
                data.addAll(items);
                ArrayList<Contact> selectedContacts = viewModel23.selectedContacts;
                // selectedContacts is rebuilt from loaded items not found in contacts by equals.
                // contactsData gets the existing contacts followed by those new items. For
                // example, contacts [A] with items [A,B] give selectedContacts [B] and
                // contactsData [A,B].
                selectedContacts.clear();
                ArrayList<Contact> selects = new ArrayList<>(viewModel23.contacts);
                for (Contact item : items) {
                    boolean selected = false;
                    for (Object contact3 : viewModel23.contacts) {
                        if (contact3.equals(item)) {
                            selected = true;
                            break;
                        }
                    }
                    if (!selected) {
                        selectedContacts.add(item);
                        selects.add(item);
                    }
                }
                // Runs on the main thread, because setValue requires it.
                viewModel23.contactsData.setValue(selects);
                break;
        }
    }

    @Override
    public void onChanged(Object o) {
        switch (kind) {
            case 2:
                ScanCaptureActivity scanCaptureActivity = (ScanCaptureActivity) target;
                String dataResult = (String) o;
                if (null == dataResult) {
                    // No result yet: show the camera fragment once
                    if (null == scanCaptureActivity.getSupportFragmentManager().findFragmentByTag("camera")) {
                        FragmentManager manager = scanCaptureActivity.getSupportFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        androidx.fragment.app.Fragment cf = new CaptureFragment();
                        cf.setArguments(new Bundle());
                        transaction.replace(R.id.fragment_root, cf, "camera");
                        transaction.commit();
                    }
                } else {
                    // A non-null scan result goes back to the caller under the "result" extra with
                    // RESULT_OK, and the activity closes.
                    Intent intent = new Intent();
                    intent.putExtra("result", dataResult);
                    scanCaptureActivity.setResult(Activity.RESULT_OK, intent);
                    scanCaptureActivity.finish();
                }
                break;
            case 4:
                int size;
                ConnectFragment connectFragment = (ConnectFragment) target;

                // A null list counts as size 0 but is still handed to the adapter.
                List devices = (List) o;
                if (devices != null) {
                    size = devices.size();
                } else {
                    size = 0;
                }
                connectFragment.adapter.setItems(devices);
                View rv = (ContextRecycleView) connectFragment.binding.deviceList;
                // An empty list hides the device list and shows the empty text instead; a
                // non-empty list does the reverse.
                if (size == 0) {
                    rv.setVisibility(View.GONE);
                    AppCompatTextView tv = (AppCompatTextView) connectFragment.binding.emptyText;
                    tv.setVisibility(View.VISIBLE);
                } else {
                    rv.setVisibility(View.VISIBLE);
                    AppCompatTextView tv = (AppCompatTextView) connectFragment.binding.emptyText;
                    tv.setVisibility(View.GONE);
                }
                break;
            case 7:
                PcBrowserFragment fragment = (PcBrowserFragment) target;
                Boolean success = (Boolean) o;
                // The value is unboxed here, so it must not be null.
                if (success) {
                    fragment.binding.loadFailLayout.setVisibility(View.GONE);
                    fragment.binding.fileList.setVisibility(View.VISIBLE);
                } else {
                    fragment.binding.loadFailLayout.setVisibility(View.VISIBLE);
                    fragment.binding.fileList.setVisibility(View.GONE);
                }
                // Redraws the file list whether loading succeeded or failed.
                fragment.fileAdapter.notifyDataSetChanged();
                break;
            case 10:
                PhoneLoginFragment loginFragment = (PhoneLoginFragment) target;
                String token = (String) o;
                int len = 0;
                if(null != token){
                    len = token.length();
                }
                // The token view shows only for tokens longer than 3 characters; a null token
                // counts as length 0.
                loginFragment.binding.tokenView.setVisibility(len > 3 ?
                        View.VISIBLE : View.GONE);
                String phone = loginFragment.smsViewModel.phoneLiveData.getValue();
                // A complete 11-digit phone number moves focus to the login button
                boolean phoneReady = (phone != null ?
                        phone.length(): 0) == 11;
                // A null phone counts as length 0, so focus doesn't move.
                if( phoneReady){
                    loginFragment.phoneLoginButton.requestFocus();
                }
                break;
            case 15:
                TransStartFragment startFragment = (TransStartFragment) target;
                WifiP2pConfigData wifiConfig = (WifiP2pConfigData) o;
                // A null config leaves the current QR image unchanged.
                if (null != wifiConfig) {
                    String code = startFragment.requireArguments().getString("shareCode");
                    // The encrypted share data is shown as a QR code
                    String content = JsonUtil.INSTANCE.toJson(ShareData.fromContent(wifiConfig, code));
                    // The payload is built as config plus shareCode, then JSON, UTF-8 bytes, AES,
                    // Base64 and the QR bitmap. Only the bitmap steps sit inside the try, so JSON
                    // or encryption errors propagate out of onChanged.
                    byte[] encrypt = AesCipher.encrypt(content.getBytes(StandardCharsets.UTF_8));
                    try {
                        Bitmap b = QrCodeGenerator.createQrBitmap(
                                Base64.encodeToString(encrypt, Base64.DEFAULT)
                        );
                        ((AppCompatImageView) startFragment.binding.networkIcon).setImageBitmap(b);
                    } catch (Exception ex) {
                        // A bitmap failure is logged twice, first by class name and then with the
                        // message, and then reported to the user by a fixed toast.
                        String name = ex.getClass().getSimpleName();
                        startFragment.logger.debug(
                                "showTransNet fail by " + name
                        );
                        startFragment.logger.debugFormat(
                                new StringBuilder("[%s] ").append(ex.getMessage()).toString(), name
                        );
                        Toast.makeText(
                                startFragment.requireContext(),
                                "传输网络建立失败",
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                }
                break;
            case 18:
                AppSelectFragment selectFragment = (AppSelectFragment) target;
                List apkFiles = (List) o;
                // Buttons are refreshed after setItems, so they reflect the new list.
                selectFragment.adapter.setItems(apkFiles);
                selectFragment.updateSelectButtons();
                break;
            case 26:
                ContactNewFragment contactNewFragment = (ContactNewFragment) target;
                List<SelectData<Contact>> contactList = (List<SelectData<Contact>>) o;
                // The count is updated after setItems, so it matches the list now shown.
                contactNewFragment.adapter.setItems(contactList);
                contactNewFragment.updateCount();
                break;
            case 27:
                ImportingDialogFragment importingFragment = (ImportingDialogFragment) target;
                Boolean complete = (Boolean) o;
                ImportViewModel importViewModel = importingFragment.viewModel;
                // The counts come from the view model, not from o; o only decides whether the
                // dialog becomes cancelable.
                int failedCount = importViewModel.failedCount;
                int total = importViewModel.total;
                String tips;
                // For total 10 with failedCount 0, the text reads as 10 of 10 saved. With
                // failedCount 3, it gives total 10, saved 7, failed 3. Locale.US keeps the digits
                // ASCII.
                if (failedCount == 0) {
                    tips = String.format(Locale.US, "保存成功%d/%d条", total, total);
                } else {
                    tips = String.format(Locale.US,
                            "共%d条，保存成功%d条，失败%d条",
                            total, total - failedCount, failedCount);
                }
                importingFragment.tipView.setText(tips);
                // A null or false value keeps the dialog non-cancelable while the import runs.
                if (complete != null && complete) {
                    importingFragment.setCancelable(true);
                }
                break;
            case 28:
                FileSelectorFragment selectorFragment = (FileSelectorFragment) target;
                FileSelectorViewModel viewModel = selectorFragment.viewModel;
                ConcurrentLinkedDeque<FolderDisplay> stack = viewModel.folderStack;
                // Copies the folders in the deque's iteration order, from head to tail, to serve
                // as path items.
                ArrayList<File> foldStack = new ArrayList<>(stack.size());
                for (FolderDisplay display : stack) {
                    foldStack.add(display.folder);
                }
                selectorFragment.adapter.setItems(foldStack);
                // Scrolls to the last folder in that order, the end of the displayed path.
                selectorFragment.layoutManager.scrollToPosition(foldStack.size() - 1);
                break;
            default:
                // Handles every kind not listed above: target is a FileSelectorV10Activity and o
                // is the selected-file count.
                FileSelectorV10Activity selectorActivity = (FileSelectorV10Activity) target;
                Integer selectedCount = (Integer) o;
                FileSelectorAdapter selectedAdapter = selectorActivity.selectedAdapter;
                app.fileselect.FileSelectorViewModel selectionViewModel = selectorActivity.viewModel;
                // Hands the adapter a copy of selectedFiles, so later changes to the selection
                // don't alter its list.
                selectedAdapter.setItems(new ArrayList<>(selectionViewModel.selectedFiles));
                String confirm = selectorActivity.getString(R.string.tip_confirm_send_file);
                // The label becomes the confirm text followed by the count text in full-width
                // parentheses.
                String countText = selectorActivity.getString(R.string.tip_file_selected_count, selectedCount);
                ((AppCompatTextView) selectorActivity.binding.confirmText)
                        .setText(String.format(Locale.US, "%s（%s）", confirm, countText));
                break;
        }
    }

    /**
     * Maps a 0-based index into the merge list held in target to an ImportProgress, with the list
     * size as the total. The title is read back from progress.data, cast to MergeContact. An index
     * outside the list throws IndexOutOfBoundsException.
     */
    @Override
    public Object apply(Object o) {
        final List<Contact.MergeContact> data = ((List<Contact.MergeContact>) target);
        Integer processIndex = (Integer) o;
        Contact.MergeContact contact = data.get(processIndex);
        ImportProgress progress = ImportProgress.create(processIndex, data.size(), contact);
        progress.setTitle(((Contact.MergeContact) progress.data).name);
        return progress;
    }

    @Override
    public void onTypeClick(TransferType type) {
        app.transfer.edit.TransStartFragment typeFragment = (app.transfer.edit.TransStartFragment) target;
        typeFragment.logger.debug("start selector: " + type);
        ActivityResultLauncher launcher = typeFragment.resultLauncher;
        // Without a current resource dir, the selector is launched with root id 0.
        long rootId = 0;
        ResourceDir d = typeFragment.resourceModel.resource;
        if (null != d) {
            rootId = d.id;
        }

        launcher.launch(new TransKey(rootId, type));
    }

    /**
     * Loads all stored transfer tasks on the subscribing thread and sorts them in place with
     * TransTaskComparator(0).
     */
    @Override
    public void subscribe(SingleEmitter callback) {
        TransTaskViewModel viewModel = (TransTaskViewModel) target;
        List tasks = DatabaseHolder.InstanceHolder.INSTANCE
                .cacheSession.getTransTaskDao().loadAll();
        Collections.sort(tasks, new TransTaskComparator(0));
        viewModel.tasks.postValue(tasks);
        // The same sorted list instance is posted to tasks and emitted to the subscriber.
        callback.onSuccess(tasks);
    }

}
