/*
 * Adds package, version, channel and app-id headers to each request once pkgName is set.
 * UserService installs the shared Holder.INSTANCE, whose fields callers fill in.
 */
package user.session;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class CommonParamsInterceptor implements Interceptor {

    public String pkgName = null;
    public String verCode = null;
    public String channel = null;
    public String appId = null;

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        final String pkgName = this.pkgName;
        final String verCode = this.verCode;
        final String channel = this.channel;
        final Request request = chain.request();
        // While pkgName is unset, the request passes on unchanged.
        if (pkgName == null) {
            return chain.proceed(request);
        }
        final Request.Builder newReq = request.newBuilder();
        // addHeader appends rather than replaces, and OkHttp throws on a null value, so verCode,
        // channel and appId must be set no later than pkgName.
        newReq.addHeader("pkgName", pkgName);
        newReq.addHeader("verCode", verCode);
        newReq.addHeader("channel", channel);
        newReq.addHeader("appid", appId);
        return chain.proceed(newReq.build());
    }

    public static final class Holder {
        public static final CommonParamsInterceptor INSTANCE = new CommonParamsInterceptor();
    }
}
