package app.session2;

import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.FolderDisplay;
import com.quavetia.app.transfer.bo.ImportProgress;
import com.quavetia.app.transfer.bo.WifiP2pConfigData;
import com.quavetia.app.transfer.bo.trans.SpeedData;
import com.quavetia.app.transfer.bo.trans.TransData;
import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.transfer.page.trans.start.TransStartActivity;
import com.quavetia.app.transfer.page.trans.zcall.TransCallLogActivity;
import com.quavetia.app.transfer.page.trans.zfile.select.FileSelectorActivity;
import com.quavetia.app.transfer.page.transrecord.TransRecordActivity;
import com.quavetia.app.transfer.page.uc.AboutActivity;
import com.quavetia.app.transfer.page.uc.about.PrivacyDetailActivity;
import com.quavetia.lib.app.bo.app.UpdateData;
import com.quavetia.lib.app.bo.net.PageData;
import com.quavetia.lib.app.bo.user.SmsCodeResponse;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import ui.decoration.BindableAdapter;
import app.apk.select.AppSelectFragment;
import app.appselect.ApkTaskFragment;
import app.transfer.callback.TaskCallback;
import calllog.select.CallLogSelectFragment;
import app.contactimport.ContactInstallFragment;
import app.contactimport.ContactMergeFragment;
import app.contact.ContactListFragment;
import app.contact2.ContactSelectFragment;
import app.dialog2.MessageDialogFragment;
import app.state.HomeViewModel;
import app.login2.PhoneLoginFragment;
import app.transfer.media.MediaGridFragment;
import transrecord.TransRecordViewModel;
import app.transfer.task.ResourceDir;
import app.transfer.task.TransTaskDir;
import app.transfer.scan.TaskReloadEmitter;
import app.transfer.scan.ScanReloadFragment;
import app.transfer.scan.ScanViewModel;
import app.session.TransferSession;
import app.ui.share.TransStartFragment;
import editor.EditorViewModel;
import editor.TransStartEditFragment;
import app.ui.local.LocalStorageFragment;
import transfer.start.DismissFinishListener;
import transfer.start.TransTaskViewModel;
import app.transfer.session.TransferViewModel;
import app.transfer.fileselect.FileSelectorFragment;
import app.transfer.fileselect.FileSelectorViewModel;
import app.transfer.fileselect.SelectedFilesFragment;
import app.transfer.types.TransferType;
import app.ui.LanScanViewModel;
import app.util.ColorUtils;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import scanner.DismissAction;
import io.reactivex.schedulers.Schedulers;
import transfer.error.CodedTransException;
import transfer.error.TransException;

/**
 * Shared callback that routes a value to one of several screens, chosen by {@code kind}.
 */
public final class ResultDispatcher implements Consumer, Observer, Function {

    /**
     * Selects the branch that runs. accept handles kinds 0–4, 6, 10, 11, 13–16, 20, 23, 26 and 27.
     * onChanged handles kinds 5, 7–9, 12, 18, 19, 21, 22, 24 and 25. Any other kind falls to that
     * method's default branch, so a kind meant for one method that reaches the other is cast to
     * the default screen type and throws ClassCastException.
     */
    public final int kind;
    /**
     * The object the branch works on. Each branch casts it to the type its kind expects, so target
     * and kind must be created as a matching pair.
     */
    public final Object target;

    /**
     * The argument order is target first, then kind, which is the reverse of the field order.
     */
    public ResultDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The RxJava Consumer entry point. One instance serves one kind, and data is cast per branch,
     * so the emitted type must match what that kind reads. Several branches ignore data entirely.
     */
    @Override
    public final void accept(Object data) throws Exception {
        switch (kind) {
            case 0: // SessionHandler
                final SessionHandler handler = (SessionHandler) target;
                final ByteBuf buf = (ByteBuf) data;

                // The buffer is only measured here; its reader index is not moved.
                int len = buf.readableBytes();
                SpeedData speedData = handler.speedData;

                // set speed
                if (speedData == null) {
                    // The first buffer after a reset starts a new sample with its own length, for
                    // example a 1024-byte chunk gives SpeedData(1024).
                    handler.speedData = new SpeedData(len);
                } else if (speedData.addBytes(len)) {
                    // When addBytes returns true the sample ends, and the field is cleared so the
                    // next buffer starts a new one. The text is read from the local reference,
                    // which still holds the finished sample.
                    handler.speedData = null;
                    final String[] text = speedData.getSpeedText();
                    if (text != null) {
                        handler.onCommand(text);
                    }
                }
                break;
            case 1: // HomeViewModel
                HomeViewModel vm = (HomeViewModel) target;
                vm.logger.debug("LoginRefresh success");
                break;
            case 2: // LanScanViewModel
                LanScanViewModel vm2 = (LanScanViewModel) target;
                // Keeps the scan subscription's Disposable on the view model and resets the status
                // value to 0 when the subscription begins.
                vm2.scanDisposable = (Disposable) data;
                vm2.status.setValue(0);
                break;
            case 3: // TransferViewModel
                TransferViewModel vm3 = (TransferViewModel) target;
                // postValue is used so the timestamp can be published from a non-main thread;
                // LiveData delivers it on the main thread.
                vm3.elapsed.postValue(System.currentTimeMillis());
                break;
            case 4: // LoginActivity
                // Here the target itself is the Action to run, and the emitted value is ignored.
                Action action = (Action) target;
                action.run();
                break;
            case 6: // ScanViewModel
                final ScanViewModel vm4 = (ScanViewModel) target;
                // Stores the emitted session on the view model, replacing any previous one.
                vm4.connection = (TransferSession) data;
                break;
            case 10: // TransTaskViewModel
                TransTaskViewModel viewModel = (TransTaskViewModel) target;
                Throwable t = (Throwable) data;
                viewModel.logger.errorWithThrowable("trans update fail", t);
                break;
            case 11: // AppSelectFragment
                final AppSelectFragment fgt4 = (AppSelectFragment) target;
                // The list is handed to the LiveData as is; the element type is not checked.
                final List items = (List) data;
                fgt4.appListModel.appList.setValue(items);
                break;
            case 13: // TransCallLogActivity
                final TransCallLogActivity activity2 = (TransCallLogActivity) target;
                final FragmentManager fs = activity2.getSupportFragmentManager();
                // Shows the repository object under the tag "loading" through the activity's
                // fragment manager; the emitted value is ignored.
                activity2.repository.show(fs, "loading");
                break;
            case 14: // CallLogSelectFragment
                final CallLogSelectFragment fgt6 = (CallLogSelectFragment) target;

                // The error branches for kinds 14, 15, 16 and 20 share one shape. Each ignores the
                // emitted value, shows a message dialog tagged "error" on the parent fragment
                // manager, and attaches a dismiss listener whose kind tells it which screen to act
                // on.
                final MessageDialogFragment dialog = MessageDialogFragment.newInstance(0L, "加载通话记录出错");
                dialog.dismissListener = new DismissAction(fgt6, 2);
                dialog.show(fgt6.getParentFragmentManager(), "error");
                break;
            case 15: // ContactListFragment
                final ContactListFragment fgt7 = (ContactListFragment) target;

                final MessageDialogFragment dialog2 = MessageDialogFragment.newInstance(0L, "加载联系人出错");
                dialog2.dismissListener = new DismissFinishListener(fgt7, 3);
                dialog2.show(fgt7.getParentFragmentManager(), "error");
                break;
            case 16: // ContactInstallFragment
                final ContactInstallFragment fgt8 = (ContactInstallFragment) target;

                final MessageDialogFragment dialog3 = MessageDialogFragment.newInstance(0L, "加载联系人出错");
                dialog3.dismissListener = new DismissAction(fgt8, 3);
                dialog3.show(fgt8.getParentFragmentManager(), "error");
                break;
            case 20: // ContactSelectFragment
                final ContactSelectFragment f6 = (ContactSelectFragment) target;

                final MessageDialogFragment dialog4 = MessageDialogFragment.newInstance(0L, "加载联系人出错");
                dialog4.dismissListener = new DismissAction(f6, 4);
                dialog4.show(f6.getParentFragmentManager(), "error");
                break;
            case 23: // FileSelectorActivity
                final FileSelectorActivity activity23 = (FileSelectorActivity) target;
                final Boolean access = (Boolean) data;

                // A null value counts as failure here, so both false and null show the snackbar.
                if (!Boolean.TRUE.equals(access)) {
                    final View root = activity23.binding.getRoot();
                    final Snackbar snackbar = Snackbar.make(root, "打开文件夹失败", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
                break;
            case 26: // TransRecordActivity
                final TransRecordActivity activity26 = (TransRecordActivity) target;
                final Boolean success = (Boolean) data;
                // Logs the load result with %b, which prints a null Boolean as false.
                activity26.logger.debugFormat("trans record load success:  %b", success);
                break;
            case 27: // TransRecordViewModel
                TransRecordViewModel viewModel27 = (TransRecordViewModel) target;
                PageData pageData = (PageData) data;
                // A null PageData would throw here, so this branch expects a non-null page.
                viewModel27.records.setValue(pageData.getData());
                break;
            // Reached by every kind not listed above. Boolean.TRUE.equals turns a null result into
            // false before logging.
            default: // PrivacyDetailActivity
                final PrivacyDetailActivity activity28 = (PrivacyDetailActivity) target;
                final Boolean success28 = (Boolean) data;
                activity28.logger.debugFormat("load complete with %b", Boolean.TRUE.equals(success28));
                break;
        }
    }

    /**
     * Ignores kind entirely. The target must be a ContentResolver, and the input must be an
     * ImportProgress whose data is a MergeContact. The same progress object comes back with its
     * success flag set, which lets a mapped stream keep going after a single contact fails.
     */
    @Override
    public final Object apply(Object t) {
        final ContentResolver resolver = (ContentResolver) target;
        final ImportProgress progress = (ImportProgress) t;
        try {
            ((Contact.MergeContact) progress.data).insertNewData(resolver);
            progress.setSuccess(true);
        } catch (OperationApplicationException | RemoteException e) {
            // On a batch or binder failure the progress is flagged as unsuccessful and also marked
            // failed; the exception is swallowed rather than rethrown.
            progress.setSuccess(false);
            progress.markFailed();
        }
        return progress;
    }

    /**
     * The LiveData Observer entry point; it runs on the main thread, so the view updates here are
     * made directly.
     */
    @Override
    public final void onChanged(Object data) {
        switch (kind) {
            case 5: // PhoneLoginFragment
                PhoneLoginFragment fgt = (PhoneLoginFragment) target;
                SmsCodeResponse dt = (SmsCodeResponse) data;
                // A first pass shows the three views only when an image token is present. The
                // checks below can override this for a null response or an image code.
                boolean visible = dt != null && dt.getImgToken() != null;

                fgt.clearPhoneButton.setVisibility(visible ? View.VISIBLE : View.GONE);
                fgt.imageCodeEdit.setVisibility(visible ? View.VISIBLE : View.GONE);
                fgt.divider.setVisibility(visible ? View.VISIBLE : View.GONE);

                // A null response hides all three views, and a present image code shows them all.
                // When a response has neither condition, the token-based visibility from the first
                // pass is kept.
                if (dt == null) {
                    fgt.clearPhoneButton.setVisibility(View.GONE);
                    fgt.imageCodeEdit.setVisibility(View.GONE);
                    fgt.divider.setVisibility(View.GONE);
                } else if (dt.getImgCode() != null) {
                    fgt.clearPhoneButton.setVisibility(View.VISIBLE);
                    fgt.imageCodeEdit.setVisibility(View.VISIBLE);
                    fgt.divider.setVisibility(View.VISIBLE);

                    final String codeStr = dt.getImgCode();
                    try {
                        // Base64.decode throws IllegalArgumentException on malformed input, which
                        // is caught below. BitmapFactory returns null for bytes it cannot decode,
                        // and that null is passed to setImageBitmap.
                        byte[] buffer = Base64.decode(codeStr, Base64.DEFAULT);
                        Bitmap bm = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                        fgt.clearPhoneButton.setImageBitmap(bm);
                        fgt.imageCodeEdit.setText("");
                        fgt.imageCodeEdit.requestFocus();
                    } catch (IllegalArgumentException e) {
                        PhoneLoginFragment.LOG.error("error base64");
                    }
                }
                break;
            case 7: // ScanReloadFragment
                ScanReloadFragment fgt2 = (ScanReloadFragment) target;
                final WifiP2pConfigData config = (WifiP2pConfigData) data;
                // A null config means connection details are not known yet, so only the connecting
                // text is shown.
                if (config != null) {
                    final TextView statusText = (TextView) fgt2.binding.statusText;
                    statusText.setText(R.string.text_task_loading);
                    try {
                        // getByName can throw for a value it cannot parse or resolve. That
                        // exception and any other thrown while building the request hit the catch,
                        // which shows a toast and leaves the screen.
                        final InetAddress address = InetAddress.getByName(config.getMac());
                        final int port = config.getPort();
                        // The reload runs on the io scheduler and is delivered on the main thread.
                        // A success goes to TaskDispatcher with kind 8 and an error to
                        // TaskCallback with kind 13, both bound to this fragment.
                        io.reactivex.Single.create(new TaskReloadEmitter(address, port, fgt2.task)).toObservable()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        new TaskDispatcher(fgt2, 8),
                                        new TaskCallback(fgt2, 13));

                        fgt2.log.debug("connect request start");
                    } catch (Exception e) {
                        Toast.makeText(fgt2.requireContext(), "加载数据失败", Toast.LENGTH_SHORT).show();
                        fgt2.onBackPressed();
                    }
                } else {
                    TextView statusText = (TextView) fgt2.binding.statusText;
                    statusText.setText(R.string.text_connecting);
                }
                break;
            case 8: // TransStartActivity
                FragmentActivity host = (TransStartActivity) target;
                String qrCode = (String) data;
                final String TAG = "CreateShare";

                final FragmentManager fragmentManager = host.getSupportFragmentManager();

                // The tag is used to find a fragment already added, so the decision below depends
                // on whether one exists.
                final Fragment showTask = fragmentManager.findFragmentByTag(TAG);

                // A null code removes the share fragment if present, and does nothing otherwise.
                if (qrCode == null) {
                    if (showTask != null) {
                        final FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.remove(showTask);
                        transaction.commit();
                    }
                } else {
                    // A new code adds the fragment only when none is showing. For example, if code
                    // "A" is shown and "B" arrives, the fragment keeps its "A" arguments.
                    if (showTask == null) {
                        final Bundle bundle = new Bundle();
                        bundle.putString("shareCode", qrCode);
                        final Fragment fragment = new TransStartFragment();
                        fragment.setArguments(bundle);

                        final FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.add(R.id.frame_root, fragment, TAG);
                        transaction.commit();
                    }
                }
                break;
            case 9: // TransStartEditFragment
                TransStartEditFragment fgt3 = (TransStartEditFragment) target;

                try {
                    final EditorViewModel editorModel = fgt3.editorModel;
                    final ResourceDir resourceDir = editorModel.resource;
                    // The resource is reopened by its current id before its meta is published. If
                    // open throws, the assignment never happens and the old resource stays in
                    // place.
                    editorModel.resource = ResourceDir.open(resourceDir.id);
                    editorModel.resourceLiveData.setValue(editorModel.resource.meta);
                } catch (TransException e) {
                    // The exception message is shown as a long toast; if it is null, the toast is
                    // built with a null text.
                    fgt3.logger.warn("重新加载备份文件失败");
                    fgt3.logger.debug(e.toString());
                    final String text = e.getMessage();
                    Toast.makeText(fgt3.requireContext(), text, Toast.LENGTH_LONG).show();
                }
                break;
            case 12: // ApkTaskFragment
                final ApkTaskFragment fgt5 = (ApkTaskFragment) target;
                final List sources = (List) data;
                // The emitted list replaces the selected-app LiveData value without being copied.
                fgt5.selectViewModel.selectedApps.setValue(sources);
                break;
            case 18: // ContactMergeFragment
                final ContactMergeFragment fgt9 = (ContactMergeFragment) target;
                final List data1 = (List) data;
                // The count refresh runs after the adapter has its new items, so the count
                // reflects the new list.
                fgt9.adapter.setItems(data1);
                fgt9.updateCount();
                break;
            case 19: // LocalPackageSelectorFragment
                // Here the target is the adapter itself, and the list is set as is.
                final BindableAdapter adapter2 = (BindableAdapter) target;
                final List data2 = (List) data;
                adapter2.setItems(data2);
                break;
            case 21: // LocalStorageFragment
                final LocalStorageFragment f7 = (LocalStorageFragment) target;
                final Integer count = (Integer) data;
                // The adapter receives a read-only view of the view model's list, not a copy, so
                // later changes to that list still show through it.
                final List immutable = Collections.unmodifiableList(f7.viewModel.files);
                f7.adapter.setItems(immutable);
                // Locale.US keeps the count in ASCII digits whatever the device locale; for
                // example, 12 renders as 共 12 项.
                final String countText = String.format(Locale.US, "共 %d 项", count);
                ((TextView) f7.binding.tvCount).setText(countText);
                break;
            case 22: // SelectedFilesFragment
                final SelectedFilesFragment f8 = (SelectedFilesFragment) target;
                final BindableAdapter adapter8 = f8.adapter;
                final FileSelectorViewModel viewModel8 = f8.viewModel;
                // A fresh ArrayList snapshot is passed, so later changes to the selection
                // collection do not alter the adapter's list until this runs again.
                adapter8.setItems(new ArrayList<>(viewModel8.selectedFiles));
                break;
            case 24: // FileSelectorFragment
                final FileSelectorFragment selectorFragment = (FileSelectorFragment) target;
                final FolderDisplay display = (FolderDisplay) data;

                // A null display leaves the path list unchanged.
                if (display != null) {
                    selectorFragment.pathAdapter.setItems(display.files);

                    // scroll
                    if (display.hasLastPosition()) {
                        // A position is restored only when the display holds one, and the saved
                        // offset is reapplied along with it.
                        final int position = display.getLastPosition();
                        final int offset = display.getLastOffset();
                        selectorFragment.pathLayoutManager.scrollToPositionWithOffset(position, offset);
                    }
                }
                break;
            case 25: // MediaGridFragment
                final MediaGridFragment ft = (MediaGridFragment) target;

                // As with kind 21, this is a read-only view over the view model's list, not a
                // copy.
                ft.gridAdapter.setItems(Collections.unmodifiableList(ft.viewModel.items));

                final TransTaskDir taskDir = ft.viewModel.loader;
                // The summary is skipped when there is no loader or the meta has no media entry,
                // and the status text keeps its previous value.
                final TransData anyImages = taskDir != null ? taskDir.resource.meta.getData(TransferType.media) : null;
                if (anyImages != null) {
                    int imageCount = anyImages.getCount();
                    final String imageSize = ColorUtils.formatSize(anyImages.getExtraSize());
                    final String message = String.format(Locale.US,
                            "共 %d项   合计文件 %s",
                            imageCount,
                            imageSize);
                    ((AppCompatTextView) ft.binding.statusText).setText(message);
                }
                // Only an index above 0 and below the item count scrolls the grid. With 5 items,
                // index 7 or 0 leaves the grid where it is.
                final int position = ft.viewModel.currentIndex;
                if (position > 0 && position < ft.gridAdapter.getItemCount()) {
                    ((RecyclerView) ft.binding.mediaGrid).scrollToPosition(position);
                }
                break;
            default: // AboutActivity
                final AboutActivity activity = (AboutActivity) target;
                final UpdateData update = (UpdateData) data;

                // A null update leaves the tip layout unchanged.
                if (update != null) {
                    // Flag 0 shows the no-update text; any other flag shows the prefixed version
                    // text.
                    if (update.getFlag() == 0) {
                        ((CardView) activity.vUpdateTipLayout).setVisibility(View.VISIBLE);
                        activity.vUpdateTip.setText(activity.getString(R.string.upgrade_none));
                        // 0xff565656 is an opaque grey in ARGB. The card background 0 is fully
                        // transparent.
                        activity.vUpdateTip.setTextColor(0xff565656);
                        ((CardView) activity.vUpdateTipLayout).setCardBackgroundColor(0);
                    } else {
                        ((CardView) activity.vUpdateTipLayout).setVisibility(View.VISIBLE);
                        final String newVersion = update.getVerName();
                        // A null version name is formatted as an empty string, so the prefix
                        // resource still receives an argument.
                        final String content = activity.getString(R.string.upgrade_prefix, newVersion != null ? newVersion : "");
                        activity.vUpdateTip.setText(content);
                    }
                }
                break;
        }
    }
}
