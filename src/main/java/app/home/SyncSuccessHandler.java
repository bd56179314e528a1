package app.home;

import android.widget.Toast;

import com.quavetia.lib.app.bo.user.User;
import com.quavetia.lib.app.ui.layout.PullRefreshLayout;
import io.reactivex.functions.Consumer;

/**
 * Receives the synced User, logs its fetch time and shows a short toast.
 */
public final class SyncSuccessHandler implements PullRefreshLayout.Callback, Consumer {

    public final HomeFragment fragment;

    public SyncSuccessHandler(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Object obj) {
        // Cast assumes the emitted value is a User; anything else throws ClassCastException.
        User user = (User) obj;
        fragment.logger.debug("sync user success: %s", user.getFetchTime());
        Toast.makeText(fragment.requireContext(), "更新成功", Toast.LENGTH_SHORT).show();
    }
}
