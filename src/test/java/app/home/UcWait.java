package app.home;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

final class UcWait {
    private UcWait() {
    }

    /** Idles the main looper until the condition holds, for at most 20 s. */
    static void until(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20L);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(what, condition.getAsBoolean());
    }
}
