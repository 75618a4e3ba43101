package test.sample.com.uitest06;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import waterserver.WaterServer;

import static org.junit.Assert.assertTrue;

/**
 * The backend stand-in on BASE_URL's port, fresh from its seed for each test, and a bounded wait for the
 * answers that xUtils hands to the main looper.
 */
final class Backend {
    static WaterServer server;

    static void reset() throws IOException {
        if (server == null) {
            server = WaterServer.start(8080, Paths.get("stubs/backend/seed.txt"));
        } else {
            server.reset();
        }
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
