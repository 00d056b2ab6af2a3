package com.ixdazo.app.sdk.coinsdk.Utils;

import android.os.Build;

/**
 * Tells the vendor ROMs that keep the overlay and lock-screen permissions on their own screens.
 */
public class CoinRom {

    public static boolean isVivo() {
        return is("vivo");
    }

    /**
     * MIUI ships on Xiaomi's phones, Redmi included.
     */
    public static boolean isMiui() {
        return is("xiaomi") || is("redmi");
    }

    private static boolean is(String vendor) {
        return vendor.equalsIgnoreCase(Build.MANUFACTURER) || vendor.equalsIgnoreCase(Build.BRAND);
    }
}
