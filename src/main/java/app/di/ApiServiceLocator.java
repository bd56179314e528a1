package app.di;

import com.google.gson.Gson;

import ge.c0_2;

import he.h_2;

import io.body.u_2;

import java.util.concurrent.TimeUnit;

import mc.e_2;

import app.util.logging.TaggedLogger;

import remote.StreamService;

/**
 * Builds one HTTP client and one StreamService, shared through ApiServiceHolder.
 */
public final class ApiServiceLocator {
    public final StreamService apiService;
    public final TaggedLogger logger;

    public static final class ApiServiceHolder {
        /**
         * The JVM creates the instance once, on first access to the holder class, and class
         * initialization makes that thread-safe.
         */
        public static final ApiServiceLocator instance = new ApiServiceLocator();
    }

    public ApiServiceLocator() {
        this.logger = new TaggedLogger(ApiServiceLocator.class.getSimpleName());
        u_2.a_2 httpBuilder = new u_2.a_2();
        TimeUnit unit = TimeUnit.SECONDS;
        e_2.f(unit, "unit");
        // The same value, 0 seconds, is used for all three settings.
        httpBuilder.t = xc.c_2.b(0L, unit);
        httpBuilder.s = xc.c_2.b(0L, unit);
        httpBuilder.r = xc.c_2.b(0L, unit);
        httpBuilder.f = true;
        u_2 httpClient = new u_2(httpBuilder);
        c0_2.b_2 retroBuilder = new c0_2.b_2();
        retroBuilder.b = httpClient;
        Gson gson = new Gson();
        ie.a_2 gc = new ie.a_2(gson);
        retroBuilder.d.add(gc);
        h_2 adapt = new h_2();
        retroBuilder.e.add(adapt);
        retroBuilder.a();

        this.apiService = retroBuilder.b().b(StreamService.class);
    }

}
