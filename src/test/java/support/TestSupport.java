package support;

import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixdazo.app.sdk.coinsdk.manager.CoinPreferencesManager;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import stubs.StubServers;

/** Shared by the tests: a fresh start against the stand-in servers, waiting for async work, finding what shows. */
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
     * The text of the QR code in an image of width x height ARGB pixels (the array is changed).
     * ZXing's finder search misses some codes; the QR's modules are the only opaque black pixels,
     * so everything else goes white and the code is read as a pure barcode.
     */
    public static String readQr(int width, int height, int[] pixels) throws Exception {
        for (int i = 0; i < pixels.length; i++) pixels[i] = pixels[i] == 0xff000000 ? pixels[i] : 0xffffffff;
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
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

    /**
     * Runs the call on a looper thread of its own (the SDK refuses the main thread; the Unity game calls the bridge
     * from its own) while the main looper runs; returns its result or throws its failure.
     */
    public static <T> T offMain(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        HandlerThread thread = new HandlerThread("off-main");
        thread.start();
        new Handler(thread.getLooper()).post(task);
        until(task::isDone);
        thread.quitSafely();
        try {
            return task.get();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Exception) {
                throw (Exception) e.getCause();
            }
            throw new AssertionError(e.getCause());
        }
    }

    /** The first view under root that reads the text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** True once the analytics sink of the tag logged the event with every given part in its values. */
    public static boolean logged(String tag, String event, String... parts) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (!item.msg.startsWith("event " + event + " ") && !item.msg.equals("event " + event)) {
                continue;
            }
            boolean all = true;
            for (String part : parts) {
                all &= item.msg.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    public static boolean reported(String event, String... parts) {
        return logged("MobclickAgent", event, parts);
    }

    /** Drops a process singleton that would outlive the test's Application (made anew from the stored state). */
    public static void forget(Class<?> singleton) throws Exception {
        Field instance = singleton.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
