package user.session;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the x-auth-token header while a token is set. UserService changes the token field on save
 * and logout.
 */
public final class AuthTokenInterceptor implements Interceptor {

    public String token = null;

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        final String token = this.token;
        final Request request = chain.request();
        // With no token, the request goes on unchanged.
        if (token == null) {
            return chain.proceed(request);
        }
        // rebuild the request with the token header, keeping method, body and tags; a request
        // without a URL cannot be rebuilt, so build() throws IllegalStateException.
        final Request.Builder builder = request.newBuilder();
        builder.addHeader("x-auth-token", token);
        return chain.proceed(builder.build());
    }
}
