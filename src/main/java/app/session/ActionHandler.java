/*
 * Supplies a second kind-dispatched RxJava Function for session and user flows, turning string
 * replies into booleans or a TransResource, counting lists and unwrapping HttpResult payloads. One
 * branch performs a WeChat login synchronously: it runs the login request on the io scheduler and
 * blocks the calling thread until the mapped User arrives. accept ignores its value, so an
 * instance can also serve as a consumer that does nothing.
 */
package app.session;

import com.quavetia.app.transfer.bo.trans.TransResource;
import com.quavetia.lib.app.bo.app.AppStartData;
import com.quavetia.lib.app.bo.net.HttpResult;
import com.quavetia.lib.app.bo.user.SmsCodeResponse;
import com.quavetia.lib.app.bo.user.User;

import app.net.error.ApiResultException;
import user.session.LoginRefreshHandler;
import user.session.UserService;

import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;

import java.util.List;

import io.reactivex.Single;

import io.reactivex.schedulers.Schedulers;

public final class ActionHandler implements Function, Consumer {
    /**
     * Chooses the apply branch; accept does not read it.
     */
    public final int kind;

    public ActionHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        // nothing to do with the value
    }

    @Override
    public final Object apply(Object obj) {
        switch (kind) {
            case 0:
                // Boolean.parseBoolean gives true only for the text "true" in any letter case, and
                // false for anything else, including null.
                return Boolean.parseBoolean((String) obj);
            case 1:
                return Boolean.parseBoolean((String) obj);
            case 2:
                return BaseSession.gson.fromJson((String) obj, TransResource.class);
            case 3:
                return ((List) obj).size();
            case 4: {
                UserService service = UserService.Holder.INSTANCE;
                Single source = service.userApi.loginWithWechat((String) obj);
                LoginRefreshHandler handler = new LoginRefreshHandler(service, 1);
                // blockingGet holds the current thread until the io-scheduled request emits, and
                // rethrows the request's error from this call.
                return (User) source.map(handler).subscribeOn(Schedulers.io()).blockingGet();
            }
            case 6:
                // Ignores the input and always yields true.
                return Boolean.TRUE;
            case 7:
                return ((List) obj).size();
            case 8:
                return (AppStartData) ApiResultException.unwrap((HttpResult) obj);
            case 9:
                return (List) ApiResultException.unwrap((HttpResult) obj);
            case 10:
                return ApiResultException.unwrap((HttpResult) obj);
            case 11:
                return (Boolean) ApiResultException.unwrap((HttpResult) obj);
            case 12:
                return (SmsCodeResponse) ApiResultException.unwrap((HttpResult) obj);
            default:
                return (Boolean) ApiResultException.unwrap((HttpResult) obj);
        }
    }
}
