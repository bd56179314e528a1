/*
 * Tests of the user data screen against the backend server. A user registered by WeChat binds a
 * phone through the screen's bind states and then logs out; revoking the account asks for
 * confirmation first; and a user record whose fields were changed after signing is refused. Logout
 * and revoke are checked on both sides: the local user is cleared and the server no longer knows
 * the token.
 */
package account;

import testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;

import app.user.data.BindState;
import backend.BackendServer;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.uc.user.UserDataActivity;
import com.google.gson.Gson;
import com.quavetia.lib.app.bo.user.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import user.session.LoginHandler;
import user.session.UserService;

@RunWith(RobolectricTestRunner.class)
public class UserDataTest {
    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.startForApp();
        server.reset();
    }

    @Test
    public void showsUserBindsPhoneAndLogsOut() throws Exception {
        UserService service = UserService.Holder.INSTANCE;
        // Signs in with a WeChat code straight through the API, so the user has no phone and the
        // phone row shows the no-phone tip.
        User user = (User) new LoginHandler(service).apply(
                service.userApi.loginWithWechat(server.issueWechatCode("wx-bind")).blockingGet());
        // The token is kept so the test can later check that the server dropped it.
        String token = service.tokenInterceptor.token;
        UserDataActivity activity = Robolectric.buildActivity(UserDataActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(user.getName(), activity.binding.nameText.getText().toString());
        assertEquals(activity.getString(R.string.tip_no_phone), activity.binding.phoneText.getText().toString());

        // Tapping the phone row moves the view model to binding; sending the code moves it to
        // verifyBind once the server answers.
        activity.binding.phoneText.performClick();
        assertEquals(BindState.binding, activity.viewModel.bindState.getValue());
        activity.binding.phoneInput.setText("13900139000");
        activity.binding.sendCodeButton.performClick();
        Wait.until(() -> BindState.verifyBind.equals(activity.viewModel.bindState.getValue()));
        activity.binding.codeInput.setText(server.lastSmsCode("13900139000"));
        activity.binding.bindButton.performClick();
        // The phone row shows the new number once the bind succeeds.
        Wait.until(() -> "13900139000".equals(activity.binding.phoneText.getText().toString()));

        activity.binding.logoutButton.performClick();
        Wait.until(() -> service.getUser() == null);
        // uidOfToken gives null once the server has dropped the token on logout.
        assertNull(server.uidOfToken(token));
    }

    @Test
    public void revokeAfterTheAlert() throws Exception {
        Accounts.signIn(server, "13800138002");
        String token = UserService.Holder.INSTANCE.tokenInterceptor.token;
        UserDataActivity activity = Robolectric.buildActivity(UserDataActivity.class).setup().get();
        activity.binding.revokeButton.performClick();
        ShadowLooper.idleMainLooper();
        // The revoke button first shows the RevokeAlert dialog; only its confirm button revokes.
        DialogFragment alert = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RevokeAlert");
        assertNotNull(alert);
        alert.requireView().findViewById(R.id.dialog_btn_sure).performClick();
        Wait.until(() -> UserService.Holder.INSTANCE.getUser() == null);
        assertNull(server.uidOfToken(token));
    }

    @Test
    public void signedUserAcceptedTamperedRefused() throws Exception {
        User user = Accounts.signIn(server, "13800138003");
        UserService service = UserService.Holder.INSTANCE;
        assertTrue(service.repo.isUserValid(user));
        com.google.gson.JsonObject json = new Gson().toJsonTree(user).getAsJsonObject();
        // vipEnd is set a year past now, in seconds; this makes isVip true but makes isUserValid
        // return false for the record.
        json.getAsJsonObject("account").addProperty("vipEnd", System.currentTimeMillis() / 1000L + 86400L * 365);
        user = new Gson().fromJson(json, User.class);
        assertTrue(User.isVip(user));
        assertFalse(service.repo.isUserValid(user));
        try {
            // accept must throw with the user-data error message, and the stored user must stay
            // non-VIP.
            new LoginHandler(service).accept(user);
            throw new AssertionError("tampered user kept");
        } catch (Exception e) {
            assertEquals("用户数据错误", e.getMessage());
        }
        assertFalse(User.isVip(service.getUser()));
    }
}
