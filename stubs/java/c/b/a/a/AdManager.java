// Stand-in for the ad SDK behind the obfuscated package c.b.a.a: AdManager, which loads ads per
// slot id and shows them. No ad service is rebuilt: a loaded ad is a plain placeholder reading
// "广告". Shown into a container it is a solid card (a slot without a height fills the container
// as a splash, with a "跳过" countdown that closes it); shown without a container it is a
// full-screen dialog whose close button counts down to the reward, then reads "关闭"; closed
// during the countdown, the ad gives no reward.
// Loading takes a short moment and fails without a network. Callbacks run on the main thread.
package c.b.a.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdManager {

    private static final String TAG = "AdManager";
    private static final long LOAD_MS = 300;
    private static final int COUNTDOWN_S = 3;
    private static final AdShowListener NONE = new AdShowListener() {
        public void onAdShow() {
        }

        public void onAdClick() {
        }

        public void onReward() {
        }

        public void onAdClose() {
        }

        public void onError(String msg) {
        }
    };

    private static AdManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** Loaded, not yet shown ads per slot id. */
    private final Map<String, Integer> mReady = new HashMap<>();
    private final Map<String, AdRequest> mRequests = new HashMap<>();

    public static synchronized AdManager b() {
        if (sInstance == null) {
            sInstance = new AdManager();
        }
        return sInstance;
    }

    public synchronized boolean isAdReady(String adId) {
        Integer n = mReady.get(adId);
        return n != null && n > 0;
    }

    public void loadAd(Activity activity, AdRequest request, ExpressAdLoadListener listener) {
        mHandler.postDelayed(() -> {
            String error = null;
            if (request == null || TextUtils.isEmpty(request.adId)) {
                error = "no slot id";
            } else if (activity != null && !isOnline(activity)) {
                error = "network unavailable";
            }
            if (error != null) {
                Log.d(TAG, "load failed: " + error);
                if (listener != null) listener.onError(error);
                return;
            }
            synchronized (this) {
                Integer n = mReady.get(request.adId);
                mReady.put(request.adId, (n == null ? 0 : n) + Math.max(1, request.count));
                mRequests.put(request.adId, request);
            }
            Log.d(TAG, "loaded " + request.adId);
            if (listener != null) listener.onAdLoaded(request.adId);
        }, LOAD_MS);
    }

    /** Shows a loaded ad of the slot into the container, or full screen when it is null. */
    public void showAd(Activity activity, ViewGroup container, String adId, AdShowListener listener) {
        AdShowListener l = listener != null ? listener : NONE;
        AdRequest request = take(adId);
        if (request == null) {
            l.onError("no ad loaded for " + adId);
        } else if (container != null) {
            showInContainer(container, request.heightDp, l);
        } else if (activity == null || activity.isFinishing()) {
            l.onError("no activity to show the ad in");
        } else {
            showFullScreen(activity, l);
        }
    }

    /** Shows a loaded ad of the slot as a native ad that the app renders through render. */
    public void showNativeAd(String adId, j render, AdShowListener listener) {
        AdShowListener l = listener != null ? listener : NONE;
        ViewGroup box = take(adId) == null ? null : render.getAdContainer(new i_2("广告"));
        if (box == null) {
            l.onError("no ad loaded for " + adId);
            return;
        }
        box.setBackgroundColor(0xFFFFB74D);
        List<View> clickViews = render.getClickViews();
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(view -> l.onAdClick());
            }
        }
        l.onAdShow();
    }

    private synchronized AdRequest take(String adId) {
        if (!isAdReady(adId)) return null;
        mReady.put(adId, mReady.get(adId) - 1);
        return mRequests.get(adId);
    }

    private void showInContainer(ViewGroup container, int heightDp, AdShowListener l) {
        Context context = container.getContext();
        boolean splash = heightDp <= 0;
        FrameLayout ad = new FrameLayout(context);
        ad.setBackgroundColor(splash ? 0xFF1E88E5 : 0xFFFFB74D);
        int textColor = splash ? Color.WHITE : 0xFF3E2723;
        ad.addView(label(context, "广告", textColor, 24), new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        TextView close = label(context, "×", textColor, 18);
        ad.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        Runnable closeAd = () -> {
            if (ad.getParent() == container) {
                container.removeView(ad);
                l.onAdClose();
            }
        };
        close.setOnClickListener(v -> closeAd.run());
        ad.setOnClickListener(v -> l.onAdClick());
        container.removeAllViews();
        int height = splash ? ViewGroup.LayoutParams.MATCH_PARENT
                : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, context.getResources().getDisplayMetrics());
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        l.onAdShow();
        if (splash) {
            countdown(close, "跳过 ", COUNTDOWN_S, closeAd);
        }
    }

    private void showFullScreen(Activity activity, AdShowListener l) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(0xFF212121);
        TextView body = label(activity, "广告", Color.WHITE, 32);
        body.setBackgroundColor(0xFFFF8F00);
        body.setPadding(120, 80, 120, 80);
        body.setOnClickListener(v -> l.onAdClick());
        root.addView(body, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        TextView close = label(activity, "", Color.GRAY, 18);
        close.setOnClickListener(v -> {
            dialog.dismiss();
            l.onAdClose();
        });
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        dialog.setContentView(root);
        dialog.setCancelable(false);
        dialog.show();
        l.onAdShow();
        countdown(close, "", COUNTDOWN_S, () -> {
            if (!dialog.isShowing()) return;
            close.setText("关闭");
            close.setTextColor(Color.WHITE);
            l.onReward();
        });
    }

    /** Shows prefix + seconds left, once a second, then runs done. */
    private void countdown(TextView view, String prefix, int seconds, Runnable done) {
        if (seconds <= 0) {
            done.run();
            return;
        }
        view.setText(prefix + seconds);
        mHandler.postDelayed(() -> countdown(view, prefix, seconds - 1, done), 1000);
    }

    private static TextView label(Context context, String text, int color, int sp) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(color);
        label.setTextSize(sp);
        label.setGravity(Gravity.CENTER);
        label.setPadding(24, 16, 24, 16);
        return label;
    }

    private static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
