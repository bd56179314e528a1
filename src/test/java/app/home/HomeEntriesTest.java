/*
 * Drives the main screen's entry points and checks where each one leads: every click drains the
 * main looper and pops the next started intent from the shadow activity. The two transfer entries
 * are also checked for their intent action. A local BackendServer is started and reset before each
 * test, so sign-in state and refresh requests see a known backend. The last test signs in, waits
 * for the user header to fill, and then performs a pull-to-refresh gesture with synthetic touch
 * events until the layout enters its refreshing state.
 */
package app.home;

import testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import backend.BackendServer;

import com.quavetia.app.transfer.MainActivity;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.lan.scan.LanScanActivity;
import com.quavetia.app.transfer.page.login.LoginActivity;
import com.quavetia.app.transfer.page.trans.end.TransEndActivity;
import com.quavetia.app.transfer.page.trans.start.TransStartActivity;
import com.quavetia.app.transfer.page.uc.AboutActivity;
import com.quavetia.app.transfer.page.uc.ClearStorageActivity;
import com.quavetia.app.transfer.page.uc.SuggestionActivity;
import com.quavetia.app.transfer.page.uc.UseGuideActivity;
import com.quavetia.app.transfer.page.uc.customer.CustomerActivity;
import com.quavetia.app.transfer.page.uc.invite.InviteActivity;
import com.quavetia.app.transfer.page.uc.trade.TradeListActivity;

import account.Accounts;
import android.os.SystemClock;
import android.view.MotionEvent;
import com.quavetia.app.transfer.page.uc.user.UserDataActivity;
import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;
import com.quavetia.lib.app.ui.layout.PullRefreshLayout;
import org.robolectric.shadows.ShadowToast;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeEntriesTest {

    /**
     * Local backend, started and reset in setUp, so each test begins from the same server state.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.startForApp();
        server.reset();
    }

    /**
     * Builds one MotionEvent at the view's horizontal centre and the given y, dispatches it, and
     * recycles it; down time and event time are both the current uptime.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Idling the main looper lets work posted by the click run before the shadow is asked for the
     * next started intent. Each call consumes one intent, and the result is null when nothing was
     * started, so consecutive clicks each check their own target.
     */
    private static Intent click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startHomeEntriesOpenTheirScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the home tab finish setting up so the entry views can be found by id.
        ShadowLooper.idleMainLooper();
        Intent old = click(activity, R.id.entry_old);
        assertEquals(TransStartActivity.class.getName(), old.getComponent().getClassName());
        assertEquals("TransStartActivity.start.new", old.getAction());
        Intent neu = click(activity, R.id.entry_new);
        assertEquals(TransEndActivity.class.getName(), neu.getComponent().getClassName());
        assertEquals("TransEndActivity.start", neu.getAction());
        assertEquals(LanScanActivity.class.getName(), click(activity, R.id.entry_lan_share).getComponent().getClassName());
    }

    @Test
    public void userCentreRowsOpenTheirScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.navView.setSelectedItemId(MainActivity.TAB_USER);
        ShadowLooper.idleMainLooper();
        // Parallel arrays: rows[i] must open screens[i], so the two arrays have to stay the same
        // length and in the same order.
        Class<?>[] screens = {UseGuideActivity.class, CustomerActivity.class, ClearStorageActivity.class,
                TradeListActivity.class, InviteActivity.class, SuggestionActivity.class, AboutActivity.class};
        int[] rows = {R.id.opt_bar_1, R.id.opt_bar_2, R.id.opt_bar_3, R.id.opt_bar_4, R.id.opt_bar_6, R.id.opt_bar_7, R.id.opt_bar_8};
        for (int i = 0; i < rows.length; i++) {
            Intent intent = click(activity, rows[i]);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Also builds each target screen with the intent it received, so a screen that fails
            // to start fails this test.
            Robolectric.buildActivity((Class) screens[i], intent).setup();
            ShadowLooper.idleMainLooper();
        }
        // Without a signed-in user the vip entry leads to LoginActivity; the signed-in test below
        // expects VipPurchaseActivity from the same view.
        assertEquals(LoginActivity.class.getName(), click(activity, R.id.vip_path).getComponent().getClassName());
    }

    @Test
    public void signedInUserCentreShowsUserOpensDataAndVipAndRefreshesOnPull() throws Exception {
        // Signs in before the activity is built, so the user tab loads with signed-in state from
        // the start.
        Accounts.signIn(server, "13800138020");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.navView.setSelectedItemId(MainActivity.TAB_USER);
        ShadowLooper.idleMainLooper();
        HomeFragment fragment = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("user");
        // The user state must be loaded and the title must no longer show the signed-out text
        // before the header is inspected.
        Wait.until(() -> fragment.viewModel.userState.getValue() != null
                && !activity.getString(R.string.tip_state_un_login).equals(fragment.binding.title.getText().toString()));
        assertEquals(activity.getString(R.string.tip_vip_state_locked), fragment.binding.subtitle.getText().toString());
        assertEquals(View.VISIBLE, fragment.binding.card.getVisibility());
        assertEquals(UserDataActivity.class.getName(), click(activity, R.id.user_header_layout).getComponent().getClassName());
        assertEquals(VipPurchaseActivity.class.getName(), click(activity, R.id.vip_path).getComponent().getClassName());

        PullRefreshLayout layout = fragment.binding.refreshLayout;
        // The first move exceeds touchSlop by 1 so the drag is recognised; the second adds
        // maxPullDistance plus a margin so the pull goes past its full distance before release.
        // For example, with touchSlop 8 and maxPullDistance 200, y goes top, top+9, top+210,
        // top+210.
        float top = layout.getHeight() / 4f;
        touch(layout, MotionEvent.ACTION_DOWN, top);
        touch(layout, MotionEvent.ACTION_MOVE, top + layout.touchSlop + 1);
        touch(layout, MotionEvent.ACTION_MOVE, top + layout.maxPullDistance + layout.touchSlop + 2);
        touch(layout, MotionEvent.ACTION_UP, top + layout.maxPullDistance + layout.touchSlop + 2);
        // The state is checked right after ACTION_UP; the toast from the finished refresh is
        // awaited separately.
        assertEquals(PullRefreshLayout.State.refreshing, layout.state);
        Wait.until(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
