/*
 * Tests of third-party login. WeChat login is completed by building WXEntryActivity with a
 * callback intent shaped like WeChat's reply, which carries a code issued by the backend server
 * and the state the app stored. Alipay login, with no Alipay app present, must show the service
 * error and leave no user signed in.
 */
package account;

import testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import app.singleton.ServiceLocator;
import app.wxapi.WxApiCenter;
import backend.BackendServer;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.login.LoginActivity;
import com.quavetia.app.transfer.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import user.session.UserService;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.startForApp();
        server.reset();
    }

    /** The Intent WeChat sends to the app's entry activity after the user allowed the login. */
    static Intent wechatAuthIntent(String code, String state) {
        // errCode 0 marks an allowed login; code comes from the server, and state ties the reply
        // to the pending request.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        resp.state = state;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The checksum extra is computed from the same content, SDK version and package that the
        // intent carries.
        String content = "weixin://sendresp?appid=" + BackendServer.WECHAT_APP_ID;
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"));
    }

    @Test
    public void wechatLoginThroughTheCallbackIntent() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The agreement is ticked first so the login button starts the WeChat request.
        activity.findViewById(R.id.contract_check_btn).performClick();
        activity.findViewById(R.id.login_btn).performClick();
        ShadowLooper.idleMainLooper();
        WxApiCenter center = ServiceLocator.getInstance();
        // Exactly one pending authorization is recorded and WeChat is not installed here; its key
        // is the state to send back.
        assertEquals(1, center.pendingAuths.size());
        assertTrue(!center.api.isWXAppInstalled());
        String state = center.pendingAuths.keys().nextElement();

        // Building the entry activity delivers the reply; the login screen then finishes with
        // RESULT_OK and a "user" extra.
        Robolectric.buildActivity(WXEntryActivity.class, wechatAuthIntent(server.issueWechatCode("wx-open-1"), state)).setup();
        Wait.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(shadowOf(activity).getResultIntent().getStringExtra("user"));
        assertNotNull(UserService.Holder.INSTANCE.getUser());
    }

    @Test
    public void alipayLoginFailsWithoutAlipay() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.contract_check_btn).performClick();
        LinearLayout others = activity.findViewById(R.id.other_login_type_layout);
        // The first child of the other-login row is the Alipay entry.
        others.getChildAt(0).performClick();
        Wait.until(() -> Accounts.errorText(activity, "error") != null);
        // The service error is shown, the screen stays open and nobody is signed in.
        assertEquals("登录服务异常", Accounts.errorText(activity, "error"));
        assertTrue(!activity.isFinishing());
        assertNull(UserService.Holder.INSTANCE.getUser());
    }
}
