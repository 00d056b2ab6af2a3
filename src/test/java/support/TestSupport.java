package support;

import com.ixdazo.app.sdk.coinsdk.manager.CoinPreferencesManager;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.StubServers;

/** Shared by the tests: a fresh start against the stand-in servers, and waiting for async work. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Starts the stand-in servers and forgets the account kept by the coin SDK's preferences
     * (its singleton outlives Robolectric's per-test Application).
     */
    public static void freshStart() {
        StubServers.start();
        CoinPreferencesManager.getInstance().clear();
    }

    /**
     * Runs the main looper until the condition holds, advancing its clock as much as real time
     * passes, so that the app's timers race its worker and network threads as on a device.
     */
    public static void until(Callable<Boolean> condition) {
        long start = System.nanoTime();
        long last = start;
        try {
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.nanoTime() - start > TimeUnit.SECONDS.toNanos(30)) {
                    throw new AssertionError("condition not met in time");
                }
                Thread.sleep(10);
                long now = System.nanoTime();
                ShadowLooper.idleMainLooper(Math.max(1, TimeUnit.NANOSECONDS.toMillis(now - last)), TimeUnit.MILLISECONDS);
                last = now;
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Lets worker threads and the main looper run for the given time of the main looper's clock. */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
