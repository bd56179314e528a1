/*
 * Builds one Retrofit client for the backend and exposes it as a StreamService, along with a
 * logger. The constructor sets up an OkHttp client, Gson JSON conversion and RxJava2 call
 * adaptation, then points Retrofit at baseUrl(). The nested holder builds a shared instance the
 * first time it is used.
 */
package app.di;

import com.google.gson.Gson;

import retrofit2.Retrofit;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit2.converter.gson.GsonConverterFactory;

import app.util.logging.TaggedLogger;

import remote.StreamService;

public final class ApiServiceLocator {
    public static final String BASE_URL_PROPERTY = "app.api.baseUrl";

    public final StreamService apiService;
    public final TaggedLogger logger;

    /**
     * The backend's base URL: the system property app.api.baseUrl, or the local stand-in on
     * 127.0.0.1.
     */
    public static String baseUrl() {
        // The default applies only when the property is unset. Retrofit rejects a base URL that
        // does not end in "/", so an override needs the trailing slash too.
        return System.getProperty(BASE_URL_PROPERTY, "http://127.0.0.1/");
    }

    public static final class ApiServiceHolder {
        /**
         * The JVM runs this initializer when the holder class is first accessed, so the shared
         * locator is built lazily and only once.
         */
        public static final ApiServiceLocator instance = new ApiServiceLocator();
    }

    public ApiServiceLocator() {
        this.logger = new TaggedLogger(ApiServiceLocator.class.getSimpleName());
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        // In OkHttp a timeout of zero means no timeout, so writes, reads and connects can wait
        // indefinitely.
        httpBuilder.writeTimeout(0L, unit);
        httpBuilder.readTimeout(0L, unit);
        httpBuilder.connectTimeout(0L, unit);
        // Lets OkHttp retry a request silently after a connection-level failure.
        httpBuilder.retryOnConnectionFailure(true);
        OkHttpClient httpClient = httpBuilder.build();
        Retrofit.Builder retroBuilder = new Retrofit.Builder();
        retroBuilder.client(httpClient);
        Gson gson = new Gson();
        GsonConverterFactory gc = GsonConverterFactory.create(gson);
        retroBuilder.addConverterFactory(gc);
        RxJava2CallAdapterFactory adapt = RxJava2CallAdapterFactory.create();
        retroBuilder.addCallAdapterFactory(adapt);
        retroBuilder.baseUrl(baseUrl());

        this.apiService = retroBuilder.build().create(StreamService.class);
    }

}
