package com.ixdazo.app.sdk.coinsdk.Utils;

import android.content.Context;
import android.content.res.Resources;

public class NavigationBarUtils {

    /**
     * Height in px of the on-screen navigation bar, 0 when the device shows none (gesture or
     * hardware keys).
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int shown = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (shown <= 0 || !resources.getBoolean(shown)) {
            return 0;
        }
        int height = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return height > 0 ? resources.getDimensionPixelSize(height) : 0;
    }
}
