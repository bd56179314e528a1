/*
 * Turns a login-refresh response into a reloaded user by saving the token it carries and fetching
 * the user synchronously; run logs out. With kind 0, an ApiResultException from unwrap, saving or
 * the load also logs out before the exception goes on.
 */
package user.session;

import com.quavetia.lib.app.bo.net.HttpResult;
import com.quavetia.lib.app.bo.user.LoginToken;
import com.quavetia.lib.app.bo.user.User;

import app.net.error.ApiResultException;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;

public final class LoginRefreshHandler implements Function, Action {

    public LoginRefreshHandler(UserService session, int kind) {
        this.kind = kind;
        this.session = session;
    }

    public final int kind;
    public final UserService session;

    @Override
    public final void run() {
        session.logout();
    }

    @Override
    public final Object apply(Object o) {
        final HttpResult result = (HttpResult) o;
        // apply declares no checked exceptions, so ApiResultException is unchecked, and rethrowing
        // it fails the Single after the session is cleared. Any other kind skips the logout.
        if (kind == 0) {
            try {
                final LoginToken token = (LoginToken) ApiResultException.unwrap(result);
                session.saveToken(token);
                return (User) session.loadUser().blockingGet();
            } catch (ApiResultException e) {
                session.log.debug("LoginRefresh fail: " + e.getMessage());
                session.logout();
                throw e;
            }
        }
        final LoginToken token = (LoginToken) ApiResultException.unwrap(result);
        session.saveToken(token);
        return (User) session.loadUser().blockingGet();
    }
}
