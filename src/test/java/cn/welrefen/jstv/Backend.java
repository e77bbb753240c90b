package cn.welrefen.jstv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.welrefen.jstv.loginsdk.GTVSDK;
import stubserver.BackendServer;

/** Test support: the backend stand-in on a free loopback port, waiting for the app's tasks, a fresh GTVSDK. */
public final class Backend {
    private static BackendServer server;

    private Backend() {
    }

    /** Starts the stand-in once and points the app's one server setting at it. */
    public static synchronized BackendServer start() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("jstv.server", server.url());
        }
        return server;
    }

    /** Runs the main looper until the condition holds (background requests finish on worker threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not reached in time");
    }

    /** Like await, but moves the main looper's clock on so delayed messages (screens redraw 20-800 ms after a load) run. */
    public static void settle(BooleanSupplier condition) {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return condition.getAsBoolean();
        });
    }

    /** Drops the GTVSDK singleton (it outlives tests) so the next one reads this test's "user" prefs. */
    public static void dropSdk() throws Exception {
        Field sdk = GTVSDK.class.getDeclaredField("mGTVSDK");
        sdk.setAccessible(true);
        sdk.set(null, null);
    }
}
