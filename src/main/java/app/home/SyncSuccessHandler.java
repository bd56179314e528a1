/*
 * Connects pull-to-refresh to a user refresh, with results observed on the main thread. On
 * success, accept logs the fetch time and shows a toast, while errors go to TaskDispatcher with
 * code 2. UserStateUpdater runs through doFinally, so it fires on both success and failure.
 */
package app.home;

import android.widget.Toast;

import com.quavetia.lib.app.bo.user.User;
import com.quavetia.lib.app.ui.layout.PullRefreshLayout;
import io.reactivex.functions.Consumer;

import app.session2.TaskDispatcher;
import io.reactivex.android.schedulers.AndroidSchedulers;
import user.session.UserService;

public final class SyncSuccessHandler implements PullRefreshLayout.Callback, Consumer {

    public final HomeFragment fragment;

    public SyncSuccessHandler(HomeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A pull refreshes the signed-in user; the indicator retreats when the request ends.
     */
    @Override
    public void onDataLoadRequested(PullRefreshLayout layout) {
        UserService.Holder.INSTANCE.refreshUser()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new UserStateUpdater(fragment))
                .subscribe(this, new TaskDispatcher(fragment, 2));
    }

    @Override
    public void accept(Object obj) {
        // The cast holds because this consumer is subscribed only to the emissions of refreshUser.
        User user = (User) obj;
        fragment.logger.debugFormat("sync user success: %s", user.getFetchTime());
        Toast.makeText(fragment.requireContext(), "更新成功", Toast.LENGTH_SHORT).show();
    }
}
