// Stand-in for the Glide image loader (com.bumptech.glide): Glide.with(context).load(url).into(view)
// loads an image into an ImageView. The URL is fetched with okhttp3 off the main thread, decoded
// with BitmapFactory and set on the view on the main thread; when the view has been given another
// URL meanwhile, the older image is dropped.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Glide {

    private static final String TAG = "Glide";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /** The latest URL asked for each view; touched on the main thread only. */
    private static final Map<ImageView, String> PENDING = new WeakHashMap<>();

    private String mUrl;

    private Glide() {
    }

    /** A loader for the context. */
    public static Glide with(Context context) {
        return new Glide();
    }

    /** The image's URL. */
    public Glide load(String url) {
        mUrl = url;
        return this;
    }

    /** Loads the image into view. */
    public void into(final ImageView view) {
        final String url = mUrl;
        PENDING.put(view, url);
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "bad image url " + url);
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "load failed " + url + ": " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final Bitmap bitmap;
                try {
                    bitmap = response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
                } finally {
                    response.close();
                }
                if (bitmap == null) {
                    Log.w(TAG, "no image from " + url + " (HTTP " + response.code() + ")");
                    return;
                }
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (url.equals(PENDING.get(view))) {
                        PENDING.remove(view);
                        view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }
}
