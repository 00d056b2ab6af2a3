/*
 * Blurs a bitmap in place through a native routine from the "common" library, loaded once by the
 * static block; if that load failed, blur falls back to painting a half-transparent black wash
 * over the bitmap.
 */
package com.daldato;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import com.ixdazo.app.sdk.coinsdk.config.Config;

public class Native {
    private static final String tag = Native.class.getSimpleName();

    /**
     * Set once when the class loads; blur reads it on every call to pick the native path or the
     * fallback.
     */
    static boolean loaded;

    static {
        try {
            System.loadLibrary("common");

            loaded = true;
        } catch (Throwable e) {
            loaded = false;

            if (Config.DEBUG) {
                Log.e(tag, "could not load library", e);
            }
        }
    }

    private static void fillTransparent(Bitmap bmp) {
        final Canvas canvas = new Canvas(bmp);
        canvas.drawColor(0x80000000);
    }

    private static native void c(Bitmap bmp, int radius);

    public static void blur(Bitmap bmp, int radius) {
        if (loaded) {
            c(bmp, radius);
        } else {
            fillTransparent(bmp);
        }
    }
}
