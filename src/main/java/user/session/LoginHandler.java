/*
 * Provides three steps of the login flow over a UserService. apply turns a login response into a
 * saved token and a freshly loaded user, accept checks and stores a loaded user, and run logs out.
 */
package user.session;

import com.quavetia.lib.app.bo.net.HttpResult;
import com.quavetia.lib.app.bo.user.LoginToken;
import com.quavetia.lib.app.bo.user.User;

import app.net.error.ApiResultException;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public final class LoginHandler implements Function, Consumer, Action {

    public LoginHandler(UserService session) {
        this.session = session;
    }

    public final UserService session;

    @Override
    public final void run() {
        session.logout();
    }

    @Override
    public final Object apply(Object o) {
        final HttpResult result = (HttpResult) o;
        // Saving the token first lets the user request carry it; blockingGet then waits for
        // loadUser to finish, including that load's own accept step.
        session.saveToken((LoginToken) ApiResultException.unwrap(result));
        return (User) session.loadUser().blockingGet();
    }

    @Override
    public final void accept(Object o) throws Exception {
        // validate user
        final User user = (User) o;
        final UserRepository repo = session.repo;
        final boolean valid = repo.isUserValid(user);
        // A user who fails the signature check is neither stored nor announced to listeners, and
        // the thrown exception fails the stream.
        if (!valid) {
            UserRepository.LOG.debug("user sign invalid");
            throw new Exception("用户数据错误");
        }
        repo.user = user;
        repo.saveString("acc-data", repo.gson.toJson(user));
        session.notifyUserChanged();
    }
}
