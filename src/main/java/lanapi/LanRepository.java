/*
 * Builds a Retrofit client for a local-network host query, reusing the user service's Retrofit
 * instance.
 */
package lanapi;

import com.quavetia.lib.app.bo.net.HttpResult;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;
import user.session.UserService;

/**
 * Backend call about a host of the local network.
 */
public final class LanRepository {

    /**
     * The holder class creates the shared repository once, on first access.
     */
    public static final class Holder {
        public static final LanRepository instance = new LanRepository();
    }

    public interface LanApi {
        /**
         * GET with the host as a query parameter; the answer comes back wrapped as a boolean.
         */
        @GET("/dt/lan/query")
        Observable<HttpResult<Boolean>> query(@Query("host") String host);
    }

    public final LanApi api;

    public LanRepository() {
        this.api = UserService.Holder.INSTANCE.retrofit.create(LanApi.class);
    }
}
