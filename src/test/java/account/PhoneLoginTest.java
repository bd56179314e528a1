/*
 * Robolectric tests of phone login that drive the real screens. phonePage opens the phone tab of
 * LoginActivity and submits a number; the verify activity is built from the intent that the login
 * screen started, and the SMS code is read back from the backend server. The tests cover a correct
 * code finishing both screens, a wrong code leaving them open without a stray Rx error even after
 * the page has stopped, and input errors that send no code.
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
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import backend.BackendServer;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.login.LoginActivity;
import com.quavetia.app.transfer.page.login.psms.SmsLoginVerifyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import user.session.UserService;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    static final String PHONE = "13800138000";
    BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The server is reset before every test so one test's codes and users cannot affect
        // another.
        server = BackendServer.startForApp();
        server.reset();
    }

    /** Opens the phone page of the login screen, types the phone number and ticks the agreement if asked. */
    static LoginActivity phonePage(String phone, boolean agree) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LinearLayout others = activity.findViewById(R.id.other_login_type_layout);
        // The second child of the other-login row opens the phone page; idling the main looper
        // lets the fragment transaction commit so the "phoneLogin" tag can be found.
        others.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("phoneLogin");
        assertNotNull(page);
        ((EditText) activity.findViewById(R.id.phone_input)).setText(phone);
        // Without the agreement tick the login screen should refuse, as the last test checks.
        if (agree) {
            activity.findViewById(R.id.contract_check).performClick();
        }
        activity.findViewById(R.id.phone_login_button).performClick();
        return activity;
    }

    static Intent typeCode(SmsLoginVerifyActivity verify, String code) {
        int[] ids = {R.id.verify_code_one, R.id.verify_code_two, R.id.verify_code_three,
                R.id.verify_code_four, R.id.verify_code_five, R.id.verify_code_six};
        // Fills the six boxes with one character each, so code needs at least six characters; a
        // shorter one throws StringIndexOutOfBoundsException.
        for (int i = 0; i < ids.length; i++) {
            ((EditText) verify.findViewById(ids[i])).setText(code.substring(i, i + 1));
        }
        return null;
    }

    @Test
    public void phoneAndSmsCodeLogIn() throws Exception {
        LoginActivity activity = phonePage(PHONE, true);
        ShadowActivity shadow = shadowOf(activity);
        // The verify screen starts only after the code request completes, so the test polls for
        // the started activity.
        Wait.until(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent verifyIntent = shadow.getNextStartedActivityForResult().intent;
        assertEquals(PHONE, verifyIntent.getStringExtra("phoneNumber"));
        ActivityController<SmsLoginVerifyActivity> verify =
                Robolectric.buildActivity(SmsLoginVerifyActivity.class, verifyIntent).setup();
        typeCode(verify.get(), server.lastSmsCode(PHONE));
        // Typing the sixth digit submits the code; the verify activity finishes once login
        // succeeds.
        Wait.until(() -> verify.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify.get()).getResultCode());
        assertEquals(PHONE, UserService.Holder.INSTANCE.getUser().getPhone());
        // Robolectric does not deliver the result, so it is fed back to LoginActivity by hand; the
        // login screen then finishes.
        shadow.receiveResult(verifyIntent, Activity.RESULT_OK, shadowOf(verify.get()).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        LoginActivity activity = phonePage(PHONE, true);
        Wait.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent verifyIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        SmsLoginVerifyActivity verify =
                Robolectric.buildActivity(SmsLoginVerifyActivity.class, verifyIntent).setup().get();
        String right = server.lastSmsCode(PHONE);
        // Picks a code that differs from the real one: "000000", or "111111" when the real code is
        // "000000".
        String wrong = right.equals("000000") ? "111111" : "000000";
        typeCode(verify, wrong);
        // A refused code shows a dialog fragment tagged "error", and no user is signed in.
        Wait.until(() -> verify.getSupportFragmentManager().findFragmentByTag("error") != null);
        assertTrue(!verify.isFinishing());
        assertNull(UserService.Holder.INSTANCE.getUser());
        shadowOf(activity).receiveResult(verifyIntent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertTrue(!activity.isFinishing());

        // refused after the user has left the code page
        java.util.List<Throwable> escaped = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Errors that reach RxJavaPlugins' global handler are collected instead of crashing, so a
        // refusal delivered after the page stopped would appear in escaped.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(escaped::add);
        try {
            ActivityController<SmsLoginVerifyActivity> left = Robolectric.buildActivity(SmsLoginVerifyActivity.class, verifyIntent).setup();
            typeCode(left.get(), wrong);
            // The page is paused and stopped before the reply arrives; the refusal must then be
            // dropped with no escaped error and no error dialog.
            left.pause().stop();
            Wait.until(() -> !escaped.isEmpty() || !left.get().loadingDialog.isAdded());
            assertTrue(escaped.toString(), escaped.isEmpty());
            assertNull(left.get().getSupportFragmentManager().findFragmentByTag("error"));
        } finally {
            // Restores the default handler so later tests are unaffected.
            io.reactivex.plugins.RxJavaPlugins.reset();
        }
    }

    @Test
    public void malformedPhoneOrNoAgreementShowTheirMessage() throws Exception {
        // Seven digits is too short: the format message is shown, no verify screen starts and the
        // server records no code for that number.
        LoginActivity shortPhone = phonePage("1380013", true);
        Wait.until(() -> Accounts.errorText(shortPhone, "error") != null);
        assertEquals("手机号格式错误", Accounts.errorText(shortPhone, "error"));
        assertNull(shadowOf(shortPhone).peekNextStartedActivityForResult());
        assertNull(server.lastSmsCode("1380013"));

        // A valid number without the agreement tick also stops before any code is sent.
        LoginActivity notAgreed = phonePage(PHONE, false);
        Wait.until(() -> Accounts.errorText(notAgreed, "error") != null);
        assertEquals("请先阅读并勾选以确认同意\n《用户协议》和《隐私协议》", Accounts.errorText(notAgreed, "error"));
        assertNull(server.lastSmsCode(PHONE));
    }
}
