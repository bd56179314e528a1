package user.session;

import bd.f_2;
import io.body.a0_2;
import io.body.r_2;
import io.body.w;

/**
 * Adds the common app params to every request once pkgName is set.
 */
public final class CommonParamsInterceptor implements r_2 {

    public String pkgName = null;
    public String verCode = null;
    public String channel = null;
    public String appId = null;

    @Override
    public final a0_2 a(f_2 chain) {
        final String pkgName = this.pkgName;
        final String verCode = this.verCode;
        final String channel = this.channel;
        final w request = chain.f;
        // Only pkgName gates the params. The other three values are not checked before they are
        // added.
        if (pkgName == null) {
            return chain.b(request);
        }
        final w.a_2 newReq = new w.a_2(request);
        newReq.a("pkgName", pkgName);
        newReq.a("verCode", verCode);
        newReq.a("channel", channel);
        newReq.a("appid", appId);
        return chain.b(newReq.b());
    }

    /**
     * Single process-wide instance, registered with the HTTP client in UserService.
     */
    public static final class Holder {
        public static final CommonParamsInterceptor INSTANCE = new CommonParamsInterceptor();
    }
}
