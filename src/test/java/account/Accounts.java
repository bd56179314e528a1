/*
 * Test helpers. signIn runs the SMS login against the backend server and returns the user that
 * LoginHandler produces. errorText reads the message argument of a dialog fragment found by its
 * tag.
 */
package account;


import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.net.error.ApiResultException;
import backend.BackendServer;

import com.quavetia.lib.app.bo.net.HttpResult;
import com.quavetia.lib.app.bo.user.SmsCodeResponse;
import com.quavetia.lib.app.bo.user.User;



import user.session.LoginHandler;
import user.session.UserService;

/** Shared by the account and VIP tests: a signed-in user from the stand-in, waiting, the error dialog's text. */
public final class Accounts {
    private Accounts() {
    }

    public static User signIn(BackendServer server, String phone) {
        UserService service = UserService.Holder.INSTANCE;
        SmsCodeResponse sent = (SmsCodeResponse) ApiResultException.unwrap(
                (HttpResult) service.userApi.sendSmsCode(phone, null, null).blockingGet());
        // The code is read back from the server for that phone, and the image token from the send
        // response is passed along with it.
        Object token = service.userApi.verifySmsLogin(phone, server.lastSmsCode(phone), sent.getImgToken()).blockingGet();
        return (User) new LoginHandler(service).apply(token);
    }


    public static String errorText(FragmentActivity activity, String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null while the fragment is not shown or has no arguments, so callers can poll
        // until it appears.
        return f == null || f.getArguments() == null ? null : f.getArguments().getString("msg");
    }
}
