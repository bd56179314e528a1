/*
 * One object serves as an RxJava Function, a LiveData Observer and an RxJava Consumer. Each of
 * these entry points switches on actionId and casts payload to the page, adapter, view model or
 * task that branch updates. apply uses payload as a host string and blocks until a LAN query for
 * it yields its first mapped Boolean. onChanged reacts to LiveData values: storage sizes, trade
 * list load state, update buttons, album focus and picker media lists. accept handles stream
 * items: posting lists, toasts, snackbars, user and bind state, payment and update state, download
 * progress and an upload foreground notification.
 */
package app.viewmodel;

import app.binding.CardItemBinding;

import android.app.Notification;
import android.app.PendingIntent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import album.ui.AlbumMediaAdapter;

import app.media.AlbumInfo;
import app.mpicker.loader.MediaLoaderCallbacks;
import app.picker.ui.PickerGridFragment;
import app.trade.list.TradeListAdapter;
import app.transfer.types.LoadState;
import app.update.UpdateViewModel;
import app.update.UpdateState;
import app.user.data.BindState;
import app.user.data.UserDataViewModel;
import app.vip.VipViewModel;

import com.google.android.material.snackbar.Snackbar;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.TypeProgress;
import com.quavetia.app.transfer.bo.vip.VipSku;
import com.quavetia.app.transfer.page.lan.upload.LanUploadActivity;
import com.quavetia.app.transfer.page.uc.ClearStorageActivity;
import com.quavetia.app.transfer.page.uc.SuggestionActivity;
import com.quavetia.app.transfer.page.uc.trade.TradeListActivity;
import com.quavetia.app.transfer.page.uc.vip.PayCheckViewModel;
import com.quavetia.app.transfer.page.update.UpdateActivity;
import com.quavetia.app.transfer.service.lan.LanDownloadTask;
import com.quavetia.app.transfer.service.lan.LanTransService;
import com.quavetia.app.transfer.service.lan.LanUploadTask;
import com.quavetia.lib.app.bo.user.User;
import com.quavetia.lib.mpicker.ui.MediaPickerActivity;

import focus.AlbumFocus;

import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lanapi.LanRepository;

import androidx.core.app.NotificationCompat;

import io.reactivex.Observable;

import databinding.ActivityMediaPickerBinding;

import app.session.ActionHandler;

import io.reactivex.schedulers.Schedulers;

import tasks.ActivityTask;

import format.ColorUtils;

/**
 * 按 actionId 分派到各页面的回调逻辑
 */
public final class ActionDispatcher implements Consumer, Observer, Function {

    /**
     * actionId selects the branch in onChanged and in accept. payload's runtime type must match that
     * branch, or the cast throws ClassCastException.
     */
    public final int actionId;
    public final Object payload;

    @Override
    public final Object apply(Object input) {
        // The input is ignored; the host to query comes only from payload.
        String host = (String) payload;
        Observable observable = LanRepository.Holder.instance.api.query(host);
        ActionHandler check = new ActionHandler(11);
        // blockingFirst blocks the calling thread until the first value arrives, with only the
        // query moved to the IO scheduler. It rethrows a stream error and throws
        // NoSuchElementException if the stream completes empty.
        return (Boolean) observable.map(check).subscribeOn(Schedulers.io()).blockingFirst();
    }

    @Override
    public final void onChanged(Object o) {
        switch (actionId) {
            case 1: {
                // The observed value is ignored; the sizes are read from the activity's view
                // model.
                ClearStorageActivity activity = (ClearStorageActivity) payload;
                ((AppCompatTextView) activity.vOpt1.findViewById(R.id.opt_size))
                        .setText(ColorUtils.formatSize(activity.clearStorageVModel.cacheSize));
                ((AppCompatTextView) activity.vOpt2.findViewById(R.id.opt_size))
                        .setText(ColorUtils.formatSize(activity.clearStorageVModel.fileSize));
                TextView otherSize = (AppCompatTextView) activity.vOpt3.findViewById(R.id.opt_size);
                // The third option always shows the formatted size of zero.
                otherSize.setText(ColorUtils.formatSize(0L));
                return;
            }
            case 3: {
                TradeListAdapter adapter = (TradeListAdapter) payload;
                adapter.loadState = (LoadState) o;
                // size is the index just past the last item. If the row type at that position
                // equals listFoot's ordinal, only notifyItemChanged(size) is called; otherwise notifyDataSetChanged() is.
                int size = adapter.trades.size();
                // For example, with 10 trades the position checked is 10. If the footer row is
                // there, only that row is redrawn; otherwise the whole list is redrawn.
                if (adapter.getItemViewType(size) == TradeListAdapter.ViewType.listFoot.ordinal()) {
                    adapter.notifyItemChanged(size);
                } else {
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            case 9: {
                UpdateActivity activity = (UpdateActivity) payload;
                UpdateState state = (UpdateState) o;
                // noUpdate and waitDown show only the download button. downloading shows only the
                // progress view. waitInstall shows only the install button. Any other state
                // changes nothing.
                if (!UpdateState.noUpdate.equals(state) && !UpdateState.waitDown.equals(state)) {
                    if (!UpdateState.downloading.equals(state)) {
                        if (UpdateState.waitInstall.equals(state)) {
                            activity.binding.downloadButton.setVisibility(View.GONE);
                            activity.binding.progressView.setVisibility(View.GONE);
                            activity.binding.installButton.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                    activity.binding.downloadButton.setVisibility(View.GONE);
                    activity.binding.progressView.setVisibility(View.VISIBLE);
                } else {
                    activity.binding.downloadButton.setVisibility(View.VISIBLE);
                    activity.binding.progressView.setVisibility(View.GONE);
                }
                activity.binding.installButton.setVisibility(View.GONE);
                return;
            }
            case 13: {
                MediaPickerActivity activity = (MediaPickerActivity) payload;
                AlbumFocus focus = (AlbumFocus) o;
                // A null focus only logs, leaving the title, loader and button as they were.
                if (focus != null) {
                    AlbumInfo album = (AlbumInfo) focus.album;
                    ActivityMediaPickerBinding binding = activity.binding;
                    activity.albumSpinner.popup.setSelection(focus.position);
                    String title;
                    // The all-albums entry shows a fixed label instead of the album's own name.
                    if (AlbumInfo.ALL_ALBUMS_ID.equals(album.id)) {
                        title = "\u5168\u90e8";
                    } else {
                        title = album.name;
                    }
                    // 0 is View.VISIBLE: an already shown title just changes its text, while a
                    // hidden one fades in over 500 ms.
                    if (binding.selectedAlbum.getVisibility() == 0) {
                        binding.selectedAlbum.setText(title);
                    } else {
                        // 标题首次出现时淡入
                        binding.selectedAlbum.setAlpha(0.0F);
                        binding.selectedAlbum.setVisibility(View.VISIBLE);
                        binding.selectedAlbum.setText(title);
                        binding.selectedAlbum.animate().alpha(1.0F).setDuration(500L).start();
                    }
                    MediaLoaderCallbacks callbacks = activity.videoLoader;
                    // initLoader reuses an existing loader with the same id and ignores the new
                    // arguments, so bumping limit gives each album switch a new loader that
                    // receives the new album.
                    callbacks.limit++;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("args_album", album);
                    callbacks.loaderManager.initLoader(callbacks.limit, bundle, callbacks);
                    Integer count = activity.viewModel.selectedCount.getValue();
                    // If selectedCount has no value, this throws NullPointerException before the
                    // apply button is updated.
                    Objects.requireNonNull(count);
                    activity.updateApplyButton(count);
                } else {
                    Log.d("MediaPickerActivity", "focus album null.");
                }
                return;
            }
            default: {
                PickerGridFragment fragment = (PickerGridFragment) payload;
                // A null list leaves the adapter's current items in place.
                List list = (List) o;
                if (list != null) {
                    AlbumMediaAdapter adapter = fragment.adapter;
                    // The pinned setting decides whether the adapter shows its capture entry along
                    // with the new items.
                    boolean capture = fragment.selectionConfig.pinned;
                    ArrayList items = adapter.items;
                    items.clear();
                    items.addAll(list);
                    adapter.showCapture = capture;
                    adapter.notifyDataSetChanged();
                }
                return;
            }
        }
    }

    @Override
    public final void accept(Object o) {
        switch (actionId) {
            // o must be a List; it is handed to setValue on the MutableLiveData held in payload.
            case 0:
                ((MutableLiveData) payload).setValue((List) o);
                return;
            case 2: {
                SuggestionActivity activity = (SuggestionActivity) payload;
                // 0 is Toast.LENGTH_SHORT; after 500 ms the decor view runs an ActivityTask with
                // code 9 on this activity.
                Toast.makeText(activity, "\u63d0\u4ea4\u6210\u529f", 0).show();
                activity.getWindow().getDecorView().postDelayed(new ActivityTask(activity, 9), 500L);
                return;
            }
            case 4: {
                TradeListActivity activity = (TradeListActivity) payload;
                Throwable e = (Throwable) o;
                // No snackbar appears while the activity is finishing or destroyed, nor when the
                // error has no message.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    String message = e.getMessage();
                    if (message != null) {
                        Snackbar.make((RelativeLayout) activity.binding.root, message, Snackbar.LENGTH_SHORT).show();
                    }
                }
                return;
            }
            case 5: {
                UserDataViewModel viewModel = (UserDataViewModel) payload;
                User user = (User) o;
                viewModel.user.setValue(user);
                // TextUtils.isEmpty is true for both null and "", so a user with no bound account
                // becomes unbind.
                BindState state = TextUtils.isEmpty(user.getBindAccount()) ? BindState.unbind : BindState.bind;
                viewModel.bindState.setValue(state);
                return;
            }
            case 7: {
                PayCheckViewModel viewModel = (PayCheckViewModel) payload;
                // The emitted item is ignored; any item moves the state to waitingPay.
                viewModel.payState.setValue(PayCheckViewModel.PayState.waitingPay);
                return;
            }
            case 8: {
                VipViewModel viewModel = (VipViewModel) payload;
                List list = (List) o;
                // The first SKU becomes the default selection; for example, a list of 3 selects
                // index 0, and an empty list clears the selection to null. It is set before
                // skuList, so observers of skuList already see it.
                viewModel.selectedSku = list.size() > 0 ? (VipSku) list.get(0) : null;
                viewModel.skuList.setValue(list);
                return;
            }
            case 10: {
                UpdateViewModel viewModel = (UpdateViewModel) payload;
                // The emitted item is ignored; any item sets the state to downloading.
                viewModel.state.setValue(UpdateState.downloading);
                return;
            }
            case 11: {
                LanDownloadTask task = (LanDownloadTask) payload;
                TypeProgress progress = (TypeProgress) o;
                // The finished flag is read from the progress item and passed along with it to the
                // task record.
                boolean complete = progress.isFinished();
                task.taskRecord.updateProgress(progress, complete);
                return;
            }
            default: {
                LanUploadTask task = (LanUploadTask) payload;
                // This branch handles every actionId not listed above; the emitted item is
                // ignored.
                String dstDevice = task.taskHolder.task.getDstDevice();
                LanUploadTask.ServiceHandle listener = task.serviceHandle;
                LanTransService service = (LanTransService) listener.getService();
                // This one PendingIntent opens the upload page both from the close area and from
                // the notification as a whole.
                PendingIntent activity = PendingIntent.getActivity(service, 0,
                        LanUploadActivity.createIntent(service, task.taskId, false), PendingIntent.FLAG_IMMUTABLE);
                String title = dstDevice + "\u5171\u4eab\u4e0a\u4f20\u4e2d";
                RemoteViews views = new RemoteViews("com.quavetia.app.transfer", R.layout.notification_layout);
                views.setOnClickPendingIntent(R.id.close_layout, activity);
                views.setTextViewText(R.id.running_title, title);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "LanService");
                builder.setContent(views);
                builder.setSmallIcon(R.drawable.ic_logo);
                builder.setContentIntent(activity);
                builder.setContentTitle(title);
                // The time is set, but setShowWhen(false) keeps it from being displayed.
                builder.setWhen(System.currentTimeMillis());
                builder.setShowWhen(false);
                Notification notification = builder.build();
                // The notification is handed to the service together with the task's mode and the
                // "upload" label.
                service.startForegroundSafely(task.mode, notification, "upload");
                return;
            }
        }
    }

    public ActionDispatcher(Object payload, int actionId) {
        this.actionId = actionId;
        this.payload = payload;
    }

}
