// Stand-in for the shuabao ad SDK: AdLoader loads a reward video (and plays it at once) or a
// stream ad for a slot. No ad service is rebuilt: the reward video is a full-screen dialog with a
// placeholder reading "广告" whose close button unlocks after a countdown, when the reward is
// given. Loading takes a short moment and fails without a network. Callbacks run on the main
// thread.
package com.shuabao.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.shuabao.ad.e.RewardAdListener;
import com.shuabao.ad.e.StreamAdListener;
import com.shuabao.ad.sdk.StreamAdData;

public class AdLoader {

    private static final long LOAD_MS = 300;
    private static final int COUNTDOWN_S = 3;
    private static final int ERROR_NO_AD = 40001;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void loadRewardAd(Activity activity, String slotId, RewardAdListener listener) {
        MAIN.postDelayed(() -> {
            String error = check(activity, slotId);
            if (error != null) {
                listener.onError(ERROR_NO_AD, error);
                return;
            }
            listener.onADLoad();
            play(activity, listener);
        }, LOAD_MS);
    }

    public static void loadStreamAd(Activity activity, String slotId, StreamAdListener listener) {
        MAIN.postDelayed(() -> {
            String error = check(activity, slotId);
            if (error != null) {
                listener.onAdLoadFail(ERROR_NO_AD, error);
            } else {
                listener.onAdLoaded(new StreamAdData(slotId));
            }
        }, LOAD_MS);
    }

    private static String check(Activity activity, String slotId) {
        if (TextUtils.isEmpty(slotId)) return "no slot id";
        if (activity == null || activity.isFinishing()) return "no activity";
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? null : "network unavailable";
    }

    private static void play(Activity activity, RewardAdListener listener) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(0xFF212121);
        TextView video = label(activity, "广告", 32);
        video.setTextColor(Color.WHITE);
        video.setBackgroundColor(0xFF6A1B9A);
        video.setPadding(120, 80, 120, 80);
        video.setOnClickListener(v -> listener.onADClick());
        root.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = label(activity, String.valueOf(COUNTDOWN_S), 18);
        close.setTextColor(Color.GRAY);
        close.setEnabled(false);
        close.setOnClickListener(v -> {
            if (!v.isEnabled()) return;
            dialog.dismiss();
            listener.onADClose();
        });
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog.setContentView(root);
        dialog.setCancelable(false);
        dialog.show();
        listener.onADShow();
        tick(dialog, close, COUNTDOWN_S - 1, listener);
    }

    private static void tick(Dialog dialog, TextView close, int left, RewardAdListener listener) {
        MAIN.postDelayed(() -> {
            if (!dialog.isShowing()) return;
            if (left > 0) {
                close.setText(String.valueOf(left));
                tick(dialog, close, left - 1, listener);
                return;
            }
            close.setText("关闭");
            close.setTextColor(Color.WHITE);
            close.setEnabled(true);
            listener.onVideoComplete();
            listener.onReward();
        }, 1000);
    }

    private static TextView label(Context c, String text, int sp) {
        TextView t = new TextView(c);
        t.setText(text);
        t.setTextSize(sp);
        t.setGravity(Gravity.CENTER);
        t.setPadding(24, 16, 24, 16);
        return t;
    }
}
