package com.ixdazo.app.sdk.coinsdk.Utils;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.daldato.Native;

/**
 * Keeps a blurred, scaled-down copy of the device wallpaper for the SDK's backdrops. The first
 * call builds it; later calls return the same bitmap.
 */
public class BlurUtils {

    private static final String TAG = "BlurUtils";
    private static final int SCALE = 8;
    private static final int RADIUS = 10;

    private static Bitmap sBlurBitmap;

    /**
     * Null when the wallpaper can't be read.
     */
    public static synchronized Bitmap getBlurBitmap(Context context) {
        if (sBlurBitmap != null) {
            return sBlurBitmap;
        }
        Drawable wallpaper = null;
        try {
            WallpaperManager manager = WallpaperManager.getInstance(context);
            if (manager != null) {
                wallpaper = manager.getDrawable();
            }
        } catch (RuntimeException | LinkageError e) {
            // No permission to read it, or no wallpaper service on this host.
            LOG.W(TAG, String.valueOf(e));
        }
        if (wallpaper == null) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = Math.max(1, metrics.widthPixels / SCALE);
        int height = Math.max(1, metrics.heightPixels / SCALE);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        wallpaper.setBounds(0, 0, width, height);
        wallpaper.draw(new Canvas(bitmap));
        Native.blur(bitmap, RADIUS);
        sBlurBitmap = bitmap;
        return bitmap;
    }
}
