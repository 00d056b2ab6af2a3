/*
 * Puts the ad view held in UnityRequest.streamAdData on a black full-screen frame with a close
 * text pinned top-right, then raises the stored show count, reports the show and logs it. The
 * static field is read only in onCreate, so it has to hold the ad before this activity starts.
 */
package com.zendeto.best.player.game.manager;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.shuabao.ad.sdk.StreamAdData;
import com.zendeto.best.player.game.api.UnityRequest;
import com.zendeto.best.player.game.utils.LOG;

/**
 * Shows the stream ad that UnityRequest.showFullScreenVideo loaded into UnityRequest.streamAdData
 * full screen, with a close button. Each show counts towards today's "fullscreensb_show", the
 * number that checkSB holds against the remote daily limit.
 */
public class FullScreenAD extends Activity {

    private static final String TAG = "FullScreenAD";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StreamAdData data = UnityRequest.streamAdData;
        // With no loaded ad the activity closes before any layout or counting, so nothing is shown
        // and the stored count stays as it was.
        if (data == null) {
            finish();
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        root.addView(data.getAdView(this), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(this);
        close.setText("关闭");
        close.setTextSize(18);
        close.setTextColor(Color.WHITE);
        close.setPadding(32, 32, 32, 32);
        close.setOnClickListener(v -> finish());
        // Added after the ad view, so the FrameLayout draws it above the ad and it takes taps
        // first.
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
        // Only the first creation counts: a recreation, such as after a rotation, passes a saved
        // state and skips the count, the report and the log.
        if (savedInstanceState == null) {
            // The count goes up by one per show, e.g. a stored 2 becomes 3; a missing key starts
            // from the default 0.
            int shows = (int) SharedPreferencesUtil.getParam(this, "fullscreensb_show", 0) + 1;
            SharedPreferencesUtil.setParam(this, "fullscreensb_show", shows);
            Report.send(this, "sb_fullscreen_show");
            LOG.D(TAG, "fullscreensb_show:" + shows + ", time:" + data.t());
        }
    }
}
