package com.ixdazo.app.sdk.coinsdk.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import java.util.Locale;

public class UiUtils {

    /**
     * Colours of the frame that colorfulBg draws around an ad card.
     */
    private static final int[] COLORFUL = {0xFFFF4D4D, 0xFFFFB300, 0xFFFFEB3B, 0xFF4CAF50,
            0xFF00BCD4, 0xFF3F51B5, 0xFF9C27B0};

    protected UiUtils() {
    }

    /**
     * Screen width in dp, cut to a whole number.
     */
    public static int getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (metrics.widthPixels / metrics.density);
    }

    public static int dipToPx(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Height of the status bar in px, 0 where the system has none.
     */
    public static int getStatusHeight(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Thousands separators: 1234567 gives "1,234,567".
     */
    public static String formatThousands(long number) {
        return String.format(Locale.US, "%,d", number);
    }

    /**
     * Gives the container a rainbow gradient with rounded corners; its padding shows as a
     * colourful frame around the ad inside.
     */
    public static void colorfulBg(ViewGroup container) {
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TL_BR, COLORFUL);
        background.setCornerRadius(dipToPx(container.getContext(), 8));
        container.setBackground(background);
    }
}
