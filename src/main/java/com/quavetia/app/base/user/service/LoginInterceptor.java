/*
 * OkHttp interceptor that adds a token header to each request while attachToken has stored a
 * non-null token. Attaching null stops the header.
 */
package com.quavetia.app.base.user.service;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the older API's token header while a token is attached.
 */
public class LoginInterceptor implements Interceptor {

    public volatile String token;

    public void attachToken(String token) {
        this.token = token;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // The volatile field is read once into a local, so one request uses one value even if
        // another thread changes it meanwhile.
        String token = this.token;
        Request request = chain.request();
        if (token == null) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().header("token", token).build());
    }
}
