/*
 * Covers the VIP purchase screen and the order list against the reset BackendServer, each test
 * under a freshly signed-in account. The first test buys through the UI. It checks that nothing is
 * ordered before the agreement box is ticked, and that a WeChat purchase leaves exactly one unpaid
 * order. The second test creates two orders through PayService's API and has PaidOrders mark one
 * paid. It then reads their states from the trade list and confirms that the user becomes VIP only
 * after the user data is fetched again.
 */
package vip;

import testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.binding.TradeItemBinding;
import app.model.PayChannel;
import app.net.error.ApiResultException;
import app.service.PayService;
import app.trade.list.TradeViewHolder;
import backend.BackendServer;
import backend.PaidOrders;
import account.Accounts;

import com.quavetia.app.transfer.page.uc.trade.TradeListActivity;
import com.quavetia.app.transfer.page.uc.user.UserDataActivity;
import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;
import com.quavetia.lib.app.bo.net.HttpResult;
import com.quavetia.lib.app.bo.payment.BuyResponse;
import com.quavetia.lib.app.bo.user.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import user.session.UserService;

@RunWith(RobolectricTestRunner.class)
public class VipPurchaseTest {
    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.startForApp();
        server.reset();
    }

    @Test
    public void purchaseNeedsAgreementAndStaysUnpaid() throws Exception {
        Accounts.signIn(server, "13800138010");
        VipPurchaseActivity activity = Robolectric.buildActivity(VipPurchaseActivity.class).setup().get();
        // Buying needs the SKU list from /pay/vip/sku/list in the adapter and a preselected SKU.
        Wait.until(() -> activity.adapter.getItemCount() > 0 && activity.viewModel.selectedSku != null);

        // Without the agreement ticked, the click only shows the PayingAlert dialog, and the
        // server records no order.
        activity.binding.buyButton.performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("PayingAlert"));
        assertTrue(server.tradeIds().isEmpty());

        activity.binding.agreeCheck.setChecked(true);
        activity.binding.wechatPay.root.performClick();
        assertEquals(PayChannel.wechatApp, activity.viewModel.payType.getValue());
        activity.binding.buyButton.performClick();
        // The purchase ends in this toast. By then the order was already created, which is why
        // exactly one trade id exists.
        Wait.until(() -> "无法打开微信支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.tradeIds().size());
        Boolean paid = (Boolean) ApiResultException.unwrap(
                (HttpResult) PayService.Holder.INSTANCE.api.checkOrder(server.tradeIds().get(0)).blockingGet());
        // checkOrder returns the server's paid flag, and no HTTP route sets it, so it stays false.
        assertFalse(paid);
        assertFalse(User.isVip(UserService.Holder.INSTANCE.getUser()));
    }

    @Test
    public void ordersListedWithStatesAndTestPaidTurnsVipOn() throws Exception {
        Accounts.signIn(server, "13800138011");
        PayService.PayApi api = PayService.Holder.INSTANCE.api;
        BuyResponse first = (BuyResponse) ApiResultException.unwrap((HttpResult) api.createOrder(1L, PayChannel.alipay).blockingGet());
        BuyResponse second = (BuyResponse) ApiResultException.unwrap((HttpResult) api.createOrder(1L, PayChannel.wechatApp).blockingGet());
        // Only the first order is paid; the second stays unpaid.
        assertTrue(PaidOrders.markPaid(server, first.getTradeId()));

        TradeListActivity trades = Robolectric.buildActivity(TradeListActivity.class).setup().get();
        // Row 1 having a view holder means both rows are bound, so both bindings can be read.
        Wait.until(() -> trades.viewModel.trades.getValue().size() == 2
                && trades.recyclerView.findViewHolderForAdapterPosition(1) != null);
        TradeItemBinding newest = ((TradeViewHolder) trades.recyclerView.findViewHolderForAdapterPosition(0)).binding;
        TradeItemBinding oldest = ((TradeViewHolder) trades.recyclerView.findViewHolderForAdapterPosition(1)).binding;
        // /pay/order/page reverses insertion order, so the second order created comes first.
        assertEquals(second.getTradeId(), trades.viewModel.trades.getValue().get(0).getTradeId());
        // The unpaid order is sent with no state and the paid one with "complete", and these two
        // labels are how the list shows them.
        assertEquals("处理中", newest.commonOrderStatus.getText().toString());
        assertEquals("已完成", oldest.commonOrderStatus.getText().toString());

        // The cached user still lacks VIP, and only refreshUser fetches the vipEnd that marking
        // the order paid set.
        assertFalse(User.isVip(UserService.Holder.INSTANCE.getUser()));
        UserService.Holder.INSTANCE.refreshUser().blockingGet();
        assertTrue(User.isVip(UserService.Holder.INSTANCE.getUser()));
        UserDataActivity userData = Robolectric.buildActivity(UserDataActivity.class).setup().get();
        // A VIP user's data screen shows the validity label, followed by the end date.
        assertTrue(userData.binding.vipText.getText().toString().startsWith("有效至"));
    }
}
