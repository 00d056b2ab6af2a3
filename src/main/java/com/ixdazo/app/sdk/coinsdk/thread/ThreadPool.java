package com.ixdazo.app.sdk.coinsdk.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The main-thread handler and the worker pool shared by the SDK and the host. Each call sets both
 * up on first use, so it works before startup() (CoinVSDK.init runs before it).
 */
public class ThreadPool {

    private static Handler sUiHandler;
    private static ExecutorService sWorker;

    protected ThreadPool() {
    }

    public static void startup(Context context) {
        ensure();
    }

    private static synchronized void ensure() {
        if (sUiHandler == null) {
            sUiHandler = new Handler(Looper.getMainLooper());
        }
        if (sWorker == null) {
            final AtomicInteger count = new AtomicInteger();
            sWorker = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "coin-worker-" + count.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
    }

    /**
     * Posts to the main thread, also from the main thread itself: the work runs after the
     * caller's current step.
     */
    public static void runOnUi(Runnable runnable) {
        postOnUiDelayed(runnable, 0);
    }

    public static void runOnWorker(Runnable runnable) {
        ensure();
        sWorker.execute(runnable);
    }

    public static void postOnUiDelayed(Runnable runnable, long delayMillis) {
        ensure();
        sUiHandler.postDelayed(runnable, delayMillis);
    }

    public static void postOnWorkerDelayed(final Runnable runnable, long delayMillis) {
        postOnUiDelayed(new Runnable() {
            @Override
            public void run() {
                runOnWorker(runnable);
            }
        }, delayMillis);
    }
}
