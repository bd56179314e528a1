/*
 * Builds the HTTP client and auth API, keeps the current login token in AuthTokenInterceptor, and
 * runs login, refresh, logout and user-change notices over a UserRepository. The repo field must
 * be assigned before saveToken, logout or the handlers run, since they dereference it; only
 * getUser tolerates null. A user load runs getUser, then ResultMapper, then LoginHandler.accept,
 * which stores the user and notifies listeners.
 */
package user.session;

import android.util.Base64;

import com.google.gson.Gson;
import com.quavetia.lib.app.bo.user.LoginToken;
import com.quavetia.lib.app.bo.user.User;

import app.api.auth.AuthApi;
import app.di.ApiServiceLocator;
import app.util.logging.TaggedLogger;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class UserService {

    public static final class Holder {
        public static final UserService INSTANCE = new UserService();
    }

    public final TaggedLogger log;
    /**
     * Listeners to notify on user changes; the iterator of a concurrent map tolerates entries
     * being added or removed while notifyUserChanged runs.
     */
    public final ConcurrentHashMap<Object, Listener> cache;
    public UserRepository repo;

    public final Retrofit retrofit;
    public final AuthTokenInterceptor tokenInterceptor;
    public final AuthApi userApi;

    public UserService() {
        log = new TaggedLogger(UserService.class.getSimpleName());
        cache = new ConcurrentHashMap<>();

        // An application interceptor that, only for the trans-record load-page path, reads the
        // whole body to log it and swaps in a rebuilt body, because string() consumes the
        // original.
        final Interceptor dataInterceptor = new Interceptor() {
            @Override
            public final Response intercept(Interceptor.Chain chain) throws IOException {
                final Request request = chain.request();
                final String path = request.url().encodedPath();
                final Response res = chain.proceed(request);
                final ResponseBody body = res.body();
                if (body == null || !path.startsWith("/dt/privacy/trans-record/load-page")) {
                    return res;
                }
                // read and log the body, then put a fresh copy back into the response. The body's
                // declared charset is used when it names a supported one; otherwise UTF-8.
                final String bodyStr = body.string();
                log.debugFormat("PATH: ".concat(path));
                log.debugFormat("Data: " + bodyStr);
                final Response.Builder builder = res.newBuilder();
                // With no usable charset, the type gets charset=utf-8 appended; if that parse
                // fails, the new body has no type. The string is re-encoded with that charset.
                builder.body(ResponseBody.create(bodyStr, body.contentType()));
                return builder.build();
            }
        };

        tokenInterceptor = new AuthTokenInterceptor();

        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Network interceptors run on each network attempt, after the application interceptor, so
        // retries and redirects also get the common headers and the token header.
        builder.addNetworkInterceptor(CommonParamsInterceptor.Holder.INSTANCE);
        builder.addNetworkInterceptor(tokenInterceptor);
        builder.addInterceptor(dataInterceptor);
        builder.writeTimeout(30L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        builder.connectTimeout(30L, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        final OkHttpClient httpClient = builder.build();

        final Retrofit.Builder builder1 = new Retrofit.Builder();
        builder1.client(httpClient);
        final Gson gson = new Gson();
        final GsonConverterFactory converterFactory = GsonConverterFactory.create(gson);
        builder1.addConverterFactory(converterFactory);
        final RxJava2CallAdapterFactory adapterFactory = RxJava2CallAdapterFactory.create();
        builder1.addCallAdapterFactory(adapterFactory);
        builder1.baseUrl(ApiServiceLocator.baseUrl());
        retrofit = builder1.build();

        userApi = retrofit.create(AuthApi.class);

        log.debug("UserService created");
    }

    public final User getUser() {
        final UserRepository repo = this.repo;
        return repo != null ? repo.user : null;
    }

    /**
     * Saves the token in memory and in prefs, then sets the header token only if it has not
     * expired; an expired or null token clears the header, so later requests go without it.
     */
    public final void saveToken(LoginToken loginToken) {
        final UserRepository repo = this.repo;
        repo.loginToken = loginToken;
        final String tokenJson = repo.gson.toJson(loginToken);
        String headerToken = null;
        final String encodeStr;
        if (tokenJson == null) {
            encodeStr = null;
        } else {
            final byte[] raw = tokenJson.getBytes(StandardCharsets.UTF_8);
            // This is the same inversion that UserRepository's constructor reverses: byte 0x7B
            // becomes 0x84.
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
        // getExp is compared in seconds, so with exp 1000 the token is sent when now is 999 but
        // not when now is 1000.
        if (token != null && token.getExp() > now) {
            headerToken = token.getToken();
        }
        tokenInterceptor.token = headerToken;
    }

    public final void notifyUserChanged() {
        // Calls each listener in the map, on the calling thread; a listener that throws stops the
        // ones after it.
        final Iterator<Listener> iterator = cache.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().onUserChanged();
        }
    }

    /**
     * Clears the in-memory user and token, both prefs keys (a null value removes them) and the
     * header, then notifies listeners.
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
     * Fetches the user, maps it with ResultMapper, and runs the result through a LoginHandler bound
     * to this service.
     */
    public final Single loadUser() {
        final Single source = userApi.getUser();
        final ResultMapper mapper = new ResultMapper(23);
        final Single mapped = source.map(mapper);
        // accept validates, stores and announces the user; an invalid sign fails the Single and
        // leaves the stored user unchanged.
        final LoginHandler handler = new LoginHandler(this);
        // subscribeOn runs the request and the handler on the io scheduler instead of the caller's
        // thread.
        return mapped.doOnSuccess(handler).subscribeOn(Schedulers.io());
    }

    public final Single refreshUser() {
        // Kind 0 makes a failed refresh log the user out before the error reaches the subscriber;
        // otherwise the token is saved and the user is reloaded by blocking inside map.
        return userApi.refreshLogin().map(new LoginRefreshHandler(this, 0)).subscribeOn(Schedulers.io());
    }

    /**
     * With a login token held, loads the user in the background; a failure keeps the stored user.
     */
    public final void start() {
        // saveToken sets this header token and logout clears it; the repository's constructor
        // restores loginToken but not the header, so start does nothing until saveToken has run
        // with an unexpired token.
        if (tokenInterceptor.token == null) {
            return;
        }
        loadUser().subscribe(user -> log.debug("user loaded"),
                error -> log.warn("user load fail: " + ((Throwable) error).getMessage()));
    }

    /**
     * The callback takes no arguments; getUser returns the current user, or null after logout.
     */
    public interface Listener {
        void onUserChanged();
    }
}
