package user.session;

import bd.f_2;
import dc.l_2;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import io.body.a0_2;
import io.body.p_2;
import io.body.q_2;
import io.body.r_2;
import io.body.w;
import io.body.z_2;
import xc.c_2;

/**
 * Adds the x-auth-token header while a token is set. UserService changes the token field on save
 * and logout.
 */
public final class AuthTokenInterceptor implements r_2 {

    public String token = null;

    @Override
    public final a0_2 a(f_2 chain) {
        final String token = this.token;
        final w request = chain.f;
        // With no token, the request goes on unchanged.
        if (token == null) {
            return chain.b(request);
        }
        // rebuild the request with the token header, keeping method, body and tags
        new LinkedHashMap<>();
        final String method = request.c;
        final z_2 body = request.e;
        final Map requestTags = request.f;
        final Map tags;
        if (requestTags.isEmpty()) {
            tags = new LinkedHashMap<>();
        } else {
            tags = new LinkedHashMap<>(requestTags);
        }
        final p_2.a_2 headers = request.d.c();
        headers.a("x-auth-token", token);
        final q_2 url = request.b;
        // A request without a URL cannot be rebuilt, so this throws IllegalStateException.
        if (url == null) {
            throw new IllegalStateException("url == null");
        }
        final p_2 newHeaders = headers.c();
        final byte[] emptyBytes = c_2.a;
        final Map newTags;
        // Empty tags use one shared constant map. Otherwise the tags get a read-only copy, so
        // later changes to the original map do not reach the new request.
        if (tags.isEmpty()) {
            newTags = l_2.a;
        } else {
            newTags = Collections.unmodifiableMap(new LinkedHashMap<>(tags));
        }
        return chain.b(new w(url, method, newHeaders, body, newTags));
    }
}
