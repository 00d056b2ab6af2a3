package com.ixdazo.app.sdk.coinsdk.Utils;

import android.os.Build;

public class SystemUtil {

    /**
     * The brand as the device reports it, e.g. "OPPO".
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
