package remote;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Downloads a file from an absolute URL (the update APK), streamed.
 */
public interface StreamService {

    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url);
}
