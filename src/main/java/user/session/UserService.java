package user.session;

import android.util.Base64;

import com.google.gson.Gson;
import com.quavetia.lib.app.bo.user.LoginToken;
import com.quavetia.lib.app.bo.user.User;

import app.api.auth.AuthApi;
import app.util.logging.TaggedLogger;
import gb.o_2;
import ge.c0_2;
import id.h_2;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import sb.j_2;
import sb.m_2;
import io.body.a0_2;
import io.body.b0_2;
import io.body.r_2;
import io.body.s_2;
import io.body.u_2;
import io.body.w;

/**
 * Owns the auth HTTP client, the API and the session state in repo. repo must be assigned before
 * saveToken or logout is called, because neither checks it.
 */
public final class UserService {

    /**
     * Created on first use of Holder.INSTANCE.
     */
    public static final class Holder {
        public static final UserService INSTANCE = new UserService();
    }

    public final TaggedLogger log;
    public final ConcurrentHashMap<Object, Listener> cache;
    public UserRepository repo;

    public final c0_2 retrofit;
    public final AuthTokenInterceptor tokenInterceptor;
    public final AuthApi userApi;

    public UserService() {
        log = new TaggedLogger(UserService.class.getSimpleName());
        cache = new ConcurrentHashMap<>();

        final r_2 dataInterceptor = new r_2() {
            @Override
            public final a0_2 a(bd.f_2 chain) {
                final w request = chain.f;
                final String path = request.b.b();
                final a0_2 res = chain.b(request);
                final b0_2 body = res.g;
                // Only trans-record page responses are changed. Every other response, and any
                // response without a body, passes through as is.
                if (body == null || !path.startsWith("/dt/privacy/trans-record/load-page")) {
                    return res;
                }
                // read and log the body, then put a fresh copy back into the response
                String bodyStr;
                final h_2 source = body.l();
                try {
                    final s_2 contentType = body.j();
                    Charset charset;
                    // Uses the body's declared charset when it names a supported one; otherwise
                    // falls back to the sc.a_2.b default.
                    if (contentType != null) {
                        charset = sc.a_2.b;
                        try {
                            final String charsetName = contentType.c;
                            if (charsetName != null) {
                                charset = Charset.forName(charsetName);
                            }
                        } catch (IllegalArgumentException e) {
                        }
                        if (charset == null) {
                            charset = sc.a_2.b;
                        }
                    } else {
                        charset = sc.a_2.b;
                    }
                    bodyStr = source.L(xc.c_2.q(source, charset));
                } catch (Throwable e) {
                    try {
                        throw e;
                    } finally {
                        o2.b_2.S(source, e);
                    }
                }
                s_2 parsedType = null;
                o2.b_2.S(source, null);
                log.debugFormat("PATH: ".concat(path));
                log.debugFormat("Data: " + bodyStr);
                // The read above used up the stream, so a new body is built from the string.
                final a0_2.a_2 builder = new a0_2.a_2(res);
                s_2 bodyType = body.j();
                Charset charset = sc.a_2.b;
                if (bodyType != null) {
                    final Pattern mediaTypePattern = s_2.d;
                    Charset declared;
                    try {
                        final String charsetName = bodyType.c;
                        if (charsetName != null) {
                            declared = Charset.forName(charsetName);
                        } else {
                            declared = null;
                        }
                    } catch (IllegalArgumentException e) {
                        declared = null;
                    }
                    // With no usable charset, the type is re-parsed with charset=utf-8 appended.
                    // If that parse fails, the new body has no type.
                    if (declared == null) {
                        final String withCharset = bodyType + "; charset=utf-8";
                        try {
                            parsedType = s_2.a_2.a(withCharset);
                        } catch (IllegalArgumentException e) {
                        }
                        bodyType = parsedType;
                    } else {
                        charset = declared;
                    }
                }
                final id.e_2 buffer = new id.e_2();
                // The string is re-encoded with the charset the type now declares, and size is the
                // resulting byte count.
                buffer.o0(bodyStr, 0, bodyStr.length(), charset);
                final long size = buffer.b;
                builder.g = new wc.c0_2(bodyType, size, buffer);
                return builder.a();
            }
        };

        // Kept as a field so saveToken and logout can change the header token for later requests.
        tokenInterceptor = new AuthTokenInterceptor();

        final u_2.a_2 builder = new u_2.a_2();
        // The common-params interceptor is added before the token interceptor.
        builder.d.add(CommonParamsInterceptor.Holder.INSTANCE);
        builder.d.add(tokenInterceptor);
        builder.c.add(dataInterceptor);
        // Sets three client timeouts, each from 30 seconds.
        builder.t = xc.c_2.b(30L, TimeUnit.SECONDS);
        builder.s = xc.c_2.b(30L, TimeUnit.SECONDS);
        builder.r = xc.c_2.b(30L, TimeUnit.SECONDS);
        builder.f = true;
        final u_2 httpClient = new u_2(builder);

        final c0_2.b_2 builder1 = new c0_2.b_2();
        builder1.b = httpClient;
        final Gson gson = new Gson();
        final ie.a_2 converterFactory = new ie.a_2(gson);
        builder1.d.add(converterFactory);
        final he.h_2 adapterFactory = new he.h_2();
        builder1.e.add(adapterFactory);
        builder1.a();
        retrofit = builder1.b();

        userApi = retrofit.b(AuthApi.class);

        log.debug("UserService created");
    }

    /**
     * Returns null until a repository is set, and while signed out.
     */
    public final User getUser() {
        final UserRepository repo = this.repo;
        return repo != null ? repo.user : null;
    }

    /**
     * Stores the token in memory and prefs, then updates the header token.
     */
    public final void saveToken(LoginToken loginToken) {
        final UserRepository repo = this.repo;
        repo.loginToken = loginToken;
        final String tokenJson = repo.gson.g(loginToken);
        String headerToken = null;
        final String encodeStr;
        if (tokenJson == null) {
            encodeStr = null;
        } else {
            // Uses the same byte inversion that the repository constructor undoes. A null JSON
            // removes the stored key.
            final byte[] raw = tokenJson.getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < raw.length; i += 1) {
                raw[i] = (byte) (255 - raw[i]);
            }
            encodeStr = Base64.encodeToString(raw, Base64.DEFAULT);
        }
        repo.saveString("x-token", encodeStr);

        // update header
        final UserRepository current = this.repo;
        final long now = System.currentTimeMillis() / 1000L;
        final LoginToken token = current.loginToken;
        // exp is in seconds, like now. With exp 1000, now 999 sends the token, while now 1000
        // withholds it as expired.
        if (token != null && token.getExp() > now) {
            headerToken = token.getToken();
        }
        tokenInterceptor.token = headerToken;
    }

    public final void notifyUserChanged() {
        final Iterator<Listener> iterator = cache.values().iterator();
        if (iterator.hasNext()) {
            iterator.next().onUserChanged();
        }
    }

    /**
     * Clears memory, prefs and the header before notifying, so listeners see a signed-out state.
     */
    public final void logout() {
        final UserRepository repo = this.repo;
        repo.user = null;
        repo.loginToken = null;
        repo.saveString("acc-data", null);
        repo.saveString("x-token", null);
        tokenInterceptor.token = null;
        notifyUserChanged();
    }

    /**
     * Fetches the user, maps it with q6.a_2, and runs the result through a LoginHandler bound to
     * this service.
     */
    public final m_2 loadUser() {
        final o_2 source = userApi.getUser();
        final q6.a_2 mapper = new q6.a_2(23);
        final j_2 mapped = new j_2<>(source, mapper);
        final LoginHandler handler = new LoginHandler(this);
        return new sb.f_2<>(mapped, handler).l(xb.a_2.b);
    }

    public interface Listener {
        void onUserChanged();
    }
}
