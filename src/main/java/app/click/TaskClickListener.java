/*
 * One click listener shared by four list item types, chosen by kind. 0 opens the screen for a
 * transfer task, 1 toggles a call-log entry's selection, and 2 opens a folder or toggles a file in
 * the file selector. Any other value opens a media item as video. target is the clicked view
 * holder and extra its owner callback; each branch casts both to the types it expects, so a kind
 * paired with other types throws ClassCastException, and each branch does nothing while its holder
 * has no bound item.
 */
package app.click;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import calllog.select.CallLogSelectFragment;
import calllog.select.CallLogSelectViewModel;
import calllog.select.CallLogViewHolder;
import calllog.select.SelectFragmentFactory;
import app.dialog2.LoadingDialogFragment;
import app.transfer.fileselect.DismissRunnable;
import app.transfer.fileselect.FileSelectorFragment;
import app.transfer.fileselect.FileSelectorItemFactoryImpl;
import app.transfer.fileselect.FileSelectorItemHolder;
import app.transfer.fileselect.FileSelectorViewModel;
import io.reactivex.internal.functions.Functions;
import app.util.logging.TaggedLogger;
import io.reactivex.disposables.Disposable;
import app.media.preview.MediaDisplayPagerFragment;
import app.media.preview.MediaItemViewHolder;
import app.media.preview.PagerListenerImpl;
import app.session2.ResultDispatcher;
import app.session.TaskCallback;
import io.reactivex.Single;

import com.quavetia.app.transfer.bo.SelectData;
import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.app.transfer.bo.trans.call.CallLogInfo;
import com.quavetia.app.transfer.db.entity.TransTask;
import com.quavetia.app.transfer.page.home.connect.ConnectPage;
import com.quavetia.app.transfer.page.lan.download.LanDownloadActivity;
import com.quavetia.app.transfer.page.lan.upload.LanUploadActivity;
import com.quavetia.app.transfer.page.trans.end.TransEndActivity;
import com.quavetia.app.transfer.page.trans.start.TransStartActivity;
import com.quavetia.app.transfer.page.trans.zfile.select.FileSelectorActivity;

import java.io.File;
import java.util.Objects;
import java.util.Set;

public final class TaskClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick; every value other than 0, 1 and 2 falls to the media branch.
     */
    public final int kind;
    public final Object target;
    public final Object extra;


    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                TransTaskViewHolder holder = (TransTaskViewHolder)target;
                TransTaskViewHolder.TaskActionCallback callback = (TransTaskViewHolder.TaskActionCallback)extra;
                if (holder.task != null) {
                    int position = holder.getAdapterPosition();
                    TransTask task = holder.task;
                    // The holder's callback must really be a UserCallback, whose fragment is used
                    // to build and start the intent.
                    UserCallback cb = (UserCallback)callback;
                    int pageMode = ConnectPage.DEFAULT_MODE;

                    Intent viewTaskIntent;
                    Fragment fragment = cb.fragment;
                    boolean isSend = task.getSrc();

                    TaggedLogger CS;
                    // Four screens are possible. LAN tasks go to the upload screen when this
                    // device was the source and to the download screen otherwise; other tasks go
                    // to the start screen or the end screen by the same rule.
                    if (task.getLan()) {
                        if (isSend) {
                            viewTaskIntent = LanUploadActivity.createLoadTaskIntent(fragment.requireActivity(), task.getId(), false);
                        } else {
                            TaggedLogger CS1 = LanDownloadActivity.LOG;
                            viewTaskIntent = new Intent(fragment.requireActivity(), LanDownloadActivity.class);
                            // Both receive intents are built inline: an action string plus a
                            // task.id extra unboxed to a primitive long, which throws if the id is
                            // null.
                            viewTaskIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            viewTaskIntent.setAction("LanDownloadActivity.load.task");
                            viewTaskIntent.putExtra("task.id", (long) task.getId());
                        }
                    } else {
                        FragmentActivity activity = fragment.requireActivity();
                        Long taskId = task.getId();
                        if (isSend) {
                            viewTaskIntent = TransStartActivity.createLoadTaskIntent(activity, taskId);
                        } else {
                            CS = TransEndActivity.LOG;
                            viewTaskIntent = new Intent(activity, TransEndActivity.class);
                            viewTaskIntent.setAction("TransEndActivity.load.task");
                            viewTaskIntent.putExtra("task.id", (long) taskId);
                        }
                    }

                    fragment.startActivity(viewTaskIntent);
                }
                return;
            }
            case 1: {
                CallLogViewHolder callLogHolder = (CallLogViewHolder)target;
                CallLogViewHolder.SelectListener listener = (CallLogViewHolder.SelectListener)extra;
                if (callLogHolder.item != null) {
                    int position = callLogHolder.getAdapterPosition();
                    SelectData<CallLogInfo> item = callLogHolder.item;
                    SelectFragmentFactory factory = (SelectFragmentFactory)listener;
                    CallLogSelectFragment fragment = factory.fragment;
                    CallLogSelectViewModel viewModel = fragment.viewModel;
                    // A true result from toggleSelected adds one to the shared count and a false
                    // result takes one away, e.g. 3 selected and one more switched on gives 4.
                    boolean toggleSelected = item.toggleSelected();
                    MutableLiveData<Integer> selectCount = viewModel.selectedCount;
                    int count;
                    if (toggleSelected) {
                        count = selectCount.getValue();
                        Objects.requireNonNull(count);
                        count++;
                    } else {
                        count = selectCount.getValue();
                        Objects.requireNonNull(count);
                        count--;
                    }

                    // Setting the LiveData notifies its observers of the new count, and only this
                    // row is redrawn so its check state follows.
                    selectCount.setValue(count);
                    fragment.adapter.notifyItemChanged(position);
                }
                return;
            }
            case 2: {
                FileSelectorItemHolder fileHolder = (FileSelectorItemHolder)target;
                FileSelectorItemHolder.FileSelectorItemOwner owner = (FileSelectorItemHolder.FileSelectorItemOwner)extra;
                if (fileHolder.file != null) {
                    int position = fileHolder.getAdapterPosition();
                    File file = fileHolder.file;
                    FileSelectorItemFactoryImpl factoryImpl = (FileSelectorItemFactoryImpl)owner;
                    FileSelectorFragment fragment = factoryImpl.fragment;
                    // Directories are opened and plain files toggled; a path that is neither, such
                    // as one that no longer exists, matches neither test and is ignored.
                    if (file != null && file.isDirectory()) {
                        int initialIndex = FileSelectorFragment.INITIAL_INDEX;
                        FragmentActivity act = fragment.getActivity();
                        // Folder loading starts only when the host is a FileSelectorActivity,
                        // because its view model does the loading.
                        if (act instanceof FileSelectorActivity) {
                            FileSelectorActivity fs = (FileSelectorActivity)act;
                            LoadingDialogFragment dialogFragment = LoadingDialogFragment.newInstance();
                            // In this chain the TaskCallback runs on subscription, the
                            // DismissRunnable runs once the Single succeeds, fails or is disposed,
                            // and the ResultDispatcher receives the loaded value. An error goes to
                            // RxJava's missing-error handler, which passes it to RxJavaPlugins.
                            Single stage = fs.viewModel.openFolder(file);
                            TaskCallback callback = new TaskCallback(5, fs, dialogFragment);
                            Single stateStage = stage.doOnSubscribe(callback);
                            DismissRunnable runnable = new DismissRunnable(dialogFragment, 0);
                            Single sc = stateStage.doFinally(runnable);
                            ResultDispatcher resultDispatcher = new ResultDispatcher(fs, 23);
                            Disposable observer = sc.subscribe(resultDispatcher, Functions.ON_ERROR_MISSING);
                            // The disposable's hash code identifies this load in the debug log;
                            // the disposable itself is not stored.
                            FileSelectorActivity.LOG.debug("folder loading start: " + observer.hashCode());
                        }
                    } else {
                        if (file != null && file.isFile()) {
                            FileSelectorViewModel selectorViewModel = fragment.viewModel;
                            int countIndex;
                            Set<File> files = selectorViewModel.selectedFiles;
                            // remove reports whether the file was selected, so one set operation
                            // decides the direction: removed means deselect and scrollPos goes
                            // down one, otherwise the file is added and scrollPos goes up one.
                            if (files.remove(file)) {
                                countIndex = selectorViewModel.scrollPos - 1;
                            } else {
                                files.add(file);
                                countIndex = selectorViewModel.scrollPos + 1;
                            }

                            selectorViewModel.scrollPos = countIndex;
                            // selectedSize is published from the set's own size rather than from
                            // scrollPos, e.g. two selected files plus a new one publish 3.
                            selectorViewModel.selectedSize.setValue(files.size());
                            fragment.pathAdapter.notifyItemChanged(position);
                        }
                    }
                }
                return;
            }
            default: {
                MediaItemViewHolder mediaHolder = (MediaItemViewHolder)target;
                MediaItemViewHolder.ItemCallback itemCallback = (MediaItemViewHolder.ItemCallback)extra;
                MediaItem item = mediaHolder.item;
                if (item != null) {
                    PagerListenerImpl pagerListener = (PagerListenerImpl)itemCallback;
                    int pageMode = MediaDisplayPagerFragment.DEFAULT_POSITION;
                    // The presenter receives the item itself; the holder's adapter position plays
                    // no part in this branch.
                    pagerListener.presenter.openVideo(item);
                }
                return;
            }
        }
    }

    /**
     * The three values are stored as given; nothing ties kind to the types of target and extra
     * until onClick casts them.
     */
    public TaskClickListener(int kind, Object target, Object extra) {
      this.kind = kind;
      this.target = target;
      this.extra = extra;
    }
}
