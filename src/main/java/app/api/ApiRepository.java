/*
 * Gives one shared handle to a Retrofit proxy for posting user feedback, built from the Retrofit
 * instance that UserService's holder exposes.
 */
package app.api;

import com.quavetia.app.transfer.bo.FeedbackMessage;
import com.quavetia.lib.app.bo.net.HttpResult;

import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.POST;
import user.session.UserService;

/**
 * Backend calls outside sign-in: the user's feedback.
 */
public final class ApiRepository {

    public static final class Holder {
        public static final ApiRepository INSTANCE = new ApiRepository();
    }

    public interface AppService {
        @POST("/dt/feedback/commit")
        Single<HttpResult<Boolean>> commitFeedback(@Body FeedbackMessage message);
    }

    public final AppService service;

    public ApiRepository() {
        // UserService.Holder.INSTANCE.retrofit must already be set; the proxy reuses its base URL
        // and converters.
        this.service = UserService.Holder.INSTANCE.retrofit.create(AppService.class);
    }
}
