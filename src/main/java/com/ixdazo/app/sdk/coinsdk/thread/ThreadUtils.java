/*
 * Tells whether the calling thread is the main thread by comparing loopers.
 */
package com.ixdazo.app.sdk.coinsdk.thread;

import android.os.Looper;

public class ThreadUtils {

    public static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
