package com.zendeto.best.player.game.utils;

import android.graphics.Bitmap;

public class BitmapUtils {

    /** 等比缩放到覆盖 w×h：短边对齐，长边保留（如 300×232） */
    public static final int MODE_COVER = 0;
    /** 等比缩放到覆盖 w×h 后居中裁成 w×h */
    public static final int MODE_COVER_CROP = 3;

    /**
     * 等比缩放图片。A null bitmap gives null.
     *
     * @param filter createScaledBitmap's filter (smooth scaling)
     * @param mode   MODE_COVER or MODE_COVER_CROP
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, boolean filter, int w, int h, int mode) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = Math.max((float) w / width, (float) h / height);
        int newWidth = Math.max(w, Math.round(width * scale));
        int newHeight = Math.max(h, Math.round(height * scale));
        Bitmap zoomed = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, filter);
        if (mode == MODE_COVER_CROP) {
            return Bitmap.createBitmap(zoomed, (newWidth - w) / 2, (newHeight - h) / 2, w, h);
        }
        return zoomed;
    }
}
