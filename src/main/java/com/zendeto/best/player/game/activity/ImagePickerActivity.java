/*
 * The caller's intent extras drive the whole flow. onCreate starts either the camera, which writes
 * into a file named in mCameraFile, or a gallery picker. onActivityResult turns the answer into a
 * source Uri and passes it to handle(). handle() reads the bounds, picks a power-of-two sample
 * size, decodes, optionally crops and scales, then writes the JPEG; any failure ends in
 * RESULT_CANCELED. Output files pile up in the image_picker cache folder until clearCache()
 * empties it.
 */
package com.zendeto.best.player.game.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.zendeto.best.player.game.utils.LOG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picks a picture from the gallery (option 1) or the camera (option 0), crops it in the middle
 * to the given aspect ratio, scales it down to the given maximum size and compresses it as a JPEG
 * in its cache folder. Returns RESULT_OK with the file Uri as Parcelable extra "path".
 */
public class ImagePickerActivity extends Activity {
    private static final String TAG = ImagePickerActivity.class.getSimpleName();

    public static final String INTENT_IMAGE_PICKER_OPTION = "image_picker_option";
    public static final String INTENT_LOCK_ASPECT_RATIO = "lock_aspect_ratio";
    public static final String INTENT_ASPECT_RATIO_X = "aspect_ratio_x";
    public static final String INTENT_ASPECT_RATIO_Y = "aspect_ratio_Y";
    public static final String INTENT_IMAGE_COMPRESSION_QUALITY = "compression_quality";
    /**
     * Without this flag both the sample-size loop and the final scaling are skipped, so the
     * picture keeps its full size.
     */
    public static final String INTENT_SET_BITMAP_MAX_WIDTH_HEIGHT = "set_bitmap_max_width_height";
    public static final String INTENT_BITMAP_MAX_WIDTH = "max_width";
    public static final String INTENT_BITMAP_MAX_HEIGHT = "max_height";
    public static final int REQUEST_IMAGE_CAPTURE = 0;
    public static final int REQUEST_GALLERY_IMAGE = 1;
    private static final String CACHE_DIR = "image_picker";

    private File mCameraFile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Any value other than 0, including the default -1 for a missing extra, opens the
            // gallery.
            if (getIntent().getIntExtra(INTENT_IMAGE_PICKER_OPTION, -1) == REQUEST_IMAGE_CAPTURE) {
                mCameraFile = new File(getCacheDir(this), System.currentTimeMillis() + "_camera.jpg");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The authority must match a FileProvider declared as the package name plus
                // ".provider"; otherwise getUriForFile throws IllegalArgumentException, which the
                // catch below handles.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".provider", mCameraFile));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
            } else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // Falls back to ACTION_PICK on the media store when no app answers GET_CONTENT.
                if (intent.resolveActivity(getPackageManager()) == null) {
                    intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                }
                startActivityForResult(intent, REQUEST_GALLERY_IMAGE);
            }
        } catch (ActivityNotFoundException | IllegalArgumentException | SecurityException e) {
            LOG.E(TAG, "no picker: " + e);
            // With no picker available the activity ends at once as cancelled instead of staying
            // open.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri source = null;
        if (resultCode == RESULT_OK) {
            // The camera writes into mCameraFile and its result intent need not carry data, so the
            // file is read instead of the intent.
            source = requestCode == REQUEST_IMAGE_CAPTURE ? (mCameraFile == null ? null : Uri.fromFile(mCameraFile))
                    : (data == null ? null : data.getData());
        }
        File result = source == null ? null : handle(source);
        if (result == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent intent = new Intent();
            // The result points at the new JPEG in the cache folder, not at the picked original.
            intent.putExtra("path", Uri.fromFile(result));
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Decodes, crops, scales and writes the picture; null when it can't be read.
     */
    private File handle(Uri source) {
        Intent in = getIntent();
        boolean limit = in.getBooleanExtra(INTENT_SET_BITMAP_MAX_WIDTH_HEIGHT, false);
        // PicChooseActivity puts the maximum size as float.
        int maxWidth = (int) in.getFloatExtra(INTENT_BITMAP_MAX_WIDTH, 1000);
        // As with the width, a maximum put as an int rather than a float reads as the default
        // 1000.
        int maxHeight = (int) in.getFloatExtra(INTENT_BITMAP_MAX_HEIGHT, 1000);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, so a large picture is not loaded just to measure
            // it.
            options.inJustDecodeBounds = true;
            decode(source, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size while halving once more still keeps both sides at or above
            // the maximum. For example, 4000x3000 with a 1000 maximum: 2000x1500 passes and
            // 1000x750 fails, so inSampleSize stays 2.
            while (limit && options.outWidth / (options.inSampleSize * 2) >= maxWidth
                    && options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(source, options);
            if (bitmap == null) {
                return null;
            }
            if (in.getBooleanExtra(INTENT_LOCK_ASPECT_RATIO, false)) {
                bitmap = cropToRatio(bitmap, in.getIntExtra(INTENT_ASPECT_RATIO_X, 1), in.getIntExtra(INTENT_ASPECT_RATIO_Y, 1));
            }
            // Scales by the smaller ratio so both sides fit and the shape is kept. From 2000x1500,
            // min(0.5, 0.667) = 0.5 gives 1000x750; Math.max keeps each side at least 1.
            if (limit && (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight)) {
                float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            // Named by the current time, so each pick writes a new file.
            File file = new File(getCacheDir(this), System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, in.getIntExtra(INTENT_IMAGE_COMPRESSION_QUALITY, 80), out);
            }
            LOG.D(TAG, "picked " + source + " -> " + file + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
            return file;
        } catch (IOException | SecurityException e) {
            LOG.E(TAG, "pick failed: " + e);
            return null;
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        // A new stream is opened on each call because the bounds pass has already read the first
        // one.
        try (InputStream is = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(is, null, options);
        }
    }

    /**
     * Cuts the middle of the bitmap to x:y.
     */
    private static Bitmap cropToRatio(Bitmap bitmap, int x, int y) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Non-positive ratio parts or an already matching shape return the bitmap untouched; the
        // long products avoid int overflow.
        if (x <= 0 || y <= 0 || (long) w * y == (long) h * x) {
            return bitmap;
        }
        int cw = w;
        int ch = h;
        // A picture wider than x:y loses width, otherwise height. For example, 4000x3000 cut to
        // 1:1 keeps 3000x3000 starting at x offset 500.
        if ((long) w * y > (long) h * x) {
            cw = Math.max(1, (int) ((long) h * x / y));
        } else {
            ch = Math.max(1, (int) ((long) w * y / x));
        }
        return Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
    }

    private static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Deletes the pictures this activity left in its cache folder.
     */
    public static void clearCache(Context context) {
        // Only files directly inside the folder are deleted; listFiles gives null when the folder
        // doesn't exist.
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
