package app.login;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import user.session.LoginRefreshHandler;
import user.session.UserService;

/**
 * Signs in with the Alipay auth code: the backend's token is stored and the user loaded.
 */
public final class AlipayLoginMapper implements Function<Object, SingleSource<Object>> {

    @Override
    public final SingleSource<Object> apply(Object authCode) {
        UserService service = UserService.Holder.INSTANCE;
        Single login = service.userApi.loginWithAlipay((String) authCode);
        return login.map(new LoginRefreshHandler(service, 1)).subscribeOn(Schedulers.io());
    }
}
