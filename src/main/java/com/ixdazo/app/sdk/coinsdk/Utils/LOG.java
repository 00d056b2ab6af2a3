package com.ixdazo.app.sdk.coinsdk.Utils;

import android.util.Log;

import com.ixdazo.app.sdk.coinsdk.config.Config;

/**
 * android.util.Log that accepts null messages. Debug and info lines are written only when
 * Config.DEBUG is on; warnings and errors always.
 */
public class LOG {

    protected LOG() {
    }

    public static void D(String tag, String msg) {
        if (Config.DEBUG) {
            Log.d(String.valueOf(tag), String.valueOf(msg));
        }
    }

    public static void I(String tag, String msg) {
        if (Config.DEBUG) {
            Log.i(String.valueOf(tag), String.valueOf(msg));
        }
    }

    public static void W(String tag, String msg) {
        Log.w(String.valueOf(tag), String.valueOf(msg));
    }

    public static void E(String tag, String msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }
}
