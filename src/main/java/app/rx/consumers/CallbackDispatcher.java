/*
 * Routes many RxJava and LiveData callbacks through one class. An instance pairs a target with an
 * integer kind, and each callback casts target to the type it expects and works on its fields
 * directly. accept and onChanged branch on kind. apply, subscribe and run ignore kind and always
 * treat target as a UserService, a StartCheckViewModel and a LanDownloadTask respectively. Target,
 * kind and interface must match, and a mismatch shows up as a ClassCastException only when the
 * callback fires.
 */
package app.rx.consumers;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import album.ui.AlbumPagerAdapter;
import base.ListDataView;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.PercentData;
import com.quavetia.app.transfer.bo.trans.TypeProgress;
import com.quavetia.app.transfer.page.uc.SuggestionActivity;
import com.quavetia.app.transfer.page.uc.trade.TradeListActivity;
import com.quavetia.app.transfer.service.lan.LanDownloadTask;
import com.quavetia.app.transfer.service.lan.LanTransService;
import com.quavetia.app.transfer.service.lan.LanUploadTask;
import com.quavetia.lib.app.bo.net.HttpResult;
import com.quavetia.lib.app.bo.user.LoginToken;
import com.quavetia.lib.app.bo.user.User;
import com.quavetia.lib.mpicker.ui.MediaPickerActivity;
import com.quavetia.lib.mpicker.ui.widget.PreviewViewPager;
import app.net.error.ApiResultException;
import user.session.UserService;
import app.settings.ReaderSettings;
import app.order.OrderListViewModel;
import app.picker.ui.PickerGridFragment;
import app.picker.ui.PreviewFragment;
import app.transfer.presenter.TransferProgressPresenter;
import app.storage.AppDirs;
import app.update.UpdateState;
import app.update.UpdateViewModel;
import app.user.data.BindState;
import app.user.data.UserDataViewModel;
import com.quavetia.app.transfer.page.uc.ClearStorageVModel;

import java.io.File;
import java.util.List;
import androidx.fragment.app.FragmentTransaction;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.disposables.Disposable;
import io.reactivex.SingleEmitter;

public final class CallbackDispatcher implements SingleOnSubscribe, Consumer, Action, Function, Observer
{
    /**
     * Values without their own case fall to the default branch, which expects a ListDataView in
     * accept and a PreviewFragment in onChanged.
     */
    public final int kind;
    public final Object target;

    @Override
    public void accept(Object data)
    {
        // The type of data follows kind: a Throwable for 1, 5 and 8, an Integer for 2, a
        // Disposable for 3, a Boolean for 4, a TypeProgress for 7, and a List otherwise.
        switch (kind)
        {
            case 1: //SuggestionActivity
            {
                SuggestionActivity a = (SuggestionActivity)target;
                Throwable e = (Throwable)data;
                a.logger.warn("commit suggestion fail: " + e.getMessage());
                break;
            }

            case 2: //TradeListActivity
            {
                TradeListActivity a = (TradeListActivity)target;
                Integer num = (Integer)data;
                a.logger.debug("load data count: " + num);
                break;
            }

            case 3: //OrderListViewModel
            {
                OrderListViewModel vm = (OrderListViewModel)target;
                // Keeps the handle of the subscription just started, overwriting whatever
                // pendingRequest held before.
                vm.pendingRequest = (Disposable)data;
                break;
            }

            case 4: //TransferSession
            {
                UserDataViewModel o = (UserDataViewModel)target;
                Boolean verified = (Boolean) data;
                // Stored in whole seconds, truncated, so 5,999 ms becomes 5.
                o.lastActionTime = System.currentTimeMillis() / 1000;
                // LiveData.setValue must run on the main thread, so this consumer has to be
                // invoked there.
                o.bindState.setValue(BindState.verifyBind);
                break;
            }

            case 5: //UpdateViewModel
            {
                UpdateViewModel vm = (UpdateViewModel)target;
                Throwable e = (Throwable)data;
                // Every update failure, whatever the Throwable, returns the state to waitDown.
                vm.state.setValue(UpdateState.waitDown);
                break;
            }

            case 7: //LanUploadTask
            {
                LanUploadTask t = (LanUploadTask)target;
                TypeProgress progress = (TypeProgress)data;
                int flag = LanUploadTask.DEFAULT_CODE;
                boolean finished = progress.isFinished();
                t.taskHolder.updateProgress(progress, finished);
                break;
            }

            case 8: //TransferProgressPresenter
            {
                TransferProgressPresenter presenter = (TransferProgressPresenter)target;
                Throwable th = (Throwable)data;
                int flag = TransferProgressPresenter.FLAG;
                Class cls = th.getClass();
                // For example, an IOException with message "timeout" logs "commit fail:
                // IOException, timeout".
                String msg = "commit fail: " + cls.getSimpleName() + ", " + th.getMessage();
                presenter.logger.debug(msg);
                break;
            }

            default: //ListDataView
            {
                ListDataView view = (ListDataView)target;
                List list = (List)data;
                int flag = ListDataView.initFlag;
                // An empty list switches the view to its empty state instead of showing an empty
                // list.
                if (list.size() == 0)
                {
                    view.showEmpty();
                }
                else
                {
                    view.showList(list);
                }
                break;
            }
        }
    }

    @Override
    public Object apply(Object data)
    {
        // Used as a map step: unwraps the LoginToken from the HTTP result, saves it, and only then
        // loads the user.
        UserService o = (UserService)target;
        HttpResult<LoginToken> result = (HttpResult<LoginToken>)data;
        LoginToken t = ApiResultException.unwrap(result);
        o.saveToken(t);
        // blockingGet waits on the current thread and rethrows loadUser's error, so this map has
        // to run on a background scheduler rather than the main thread.
        return (User) o.loadUser().blockingGet();
    }

    @Override
    public void subscribe(SingleEmitter emitter)
    {
        //StartCheckViewModel
        StartCheckViewModel vm = (StartCheckViewModel)target;
        // A null directory counts as 0 bytes instead of being passed to sizeOf.
        AppDirs dirs = AppDirs.Holder.instance;
        File cacheDir = (File) dirs.lruCache.directory;
        vm.cacheBytes = (cacheDir == null) ? 0 : ClearStorageVModel.sizeOf(cacheDir);
        File tempDir = dirs.bkupDirs.tempDir;
        vm.tempBytes = (tempDir == null) ? 0 : ClearStorageVModel.sizeOf(tempDir);
        // postValue is used because this runs on an io thread, and both sizes are stored before
        // the signal. If sizeOf throws, neither cacheReady nor the success value is sent.
        vm.cacheReady.postValue(Boolean.TRUE);
        emitter.onSuccess(Boolean.TRUE);
    }

    @Override
    public void run()
    {
        //LanDownloadTask
        LanDownloadTask t = (LanDownloadTask)target;
        t.log.debug("do final ....");
        t.pendingRequest = null;

        PercentData percent = t.percent;
        percent.reset();
        // Progress ends at the bytes the task record says were processed, so the last broadcast
        // shows how far the transfer got.
        percent.setValue(t.taskRecord.progress.getSizeProcessed());
        t.broadcastState();

        LanTransService outer = (LanTransService) t.host.getService();
        outer.notifier.cancel("download", t.notificationId);
        // From API 24 the int overload is used, with 1 being STOP_FOREGROUND_REMOVE. Older
        // releases pass true. Both remove the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            outer.stopForeground(1);
        }
        else
        {
            outer.stopForeground(true);
        }
    }

    @Override
    public void onChanged(Object data)
    {
        switch (kind)
        {
            case 11: //MediaPickerActivity
            {
                MediaPickerActivity a = (MediaPickerActivity)target;
                Boolean showPreview = (Boolean)data;

                FragmentTransaction transaction;
                Fragment fragment;
                String tag;
                // showPreview is unboxed, so a null LiveData value throws NullPointerException.
                // Both branches pass the same selection under the key "selection" and differ only
                // in layout visibility, fragment class and tag.
                if (showPreview)
                {
                    a.binding.previewLayout.setVisibility(View.VISIBLE);
                    FragmentManager manager = a.getSupportFragmentManager();
                    transaction = manager.beginTransaction();
                    ReaderSettings selection = a.selection;
                    int previewFlag = PreviewFragment.initialPosition;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("selection", selection);
                    fragment = new PreviewFragment();
                    fragment.setArguments(bundle);
                    tag = "preview";
                }
                else
                {
                    a.binding.previewLayout.setVisibility(View.GONE);
                    FragmentManager manager = a.getSupportFragmentManager();
                    transaction = manager.beginTransaction();
                    ReaderSettings selection = a.selection;
                    int gridFlag = PickerGridFragment.initialPosition;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("selection", selection);
                    fragment = new PickerGridFragment();
                    fragment.setArguments(bundle);
                    tag = "grid";
                }
                // replace evicts whichever fragment the container holds, so grid and preview are
                // never attached together, and commit takes effect asynchronously.
                transaction.replace(R.id.media_container, fragment, tag);
                transaction.commit();
                break;
            }

            default: //PreviewFragment
            {
                PreviewFragment f = (PreviewFragment)target;
                List items = (List)data;
                AlbumPagerAdapter adapter = f.adapter;
                // The adapter's list is swapped directly, so the adapter must be notified before
                // any page reads from it.
                adapter.items = items;
                // notify the pager adapter's observers of the data change
                adapter.notifyDataSetChanged();

                // Refreshes only the visible page, using the item now at that index: if the pager
                // shows page 3, it gets item 3 of the new list.
                int pos = ((PreviewViewPager)f.binding.mediaPager).getCurrentItem();
                f.refreshItem(pos, f.adapter.getItem(pos));
                break;
            }
        }
    }

    public CallbackDispatcher(Object t, int kind)
    {
        this.kind = kind;
        target = t;
    }
}
