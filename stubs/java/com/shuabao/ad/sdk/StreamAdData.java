// Stand-in for the shuabao ad SDK: StreamAdData, one loaded stream (feed) ad. No ad service is
// rebuilt: its creative is a plain placeholder view reading "广告".
package com.shuabao.ad.sdk;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class StreamAdData {

    private final String mSlotId;
    private final long mLoadTime = System.currentTimeMillis();

    public StreamAdData(String slotId) {
        mSlotId = slotId;
    }

    /** When the ad was loaded, in epoch milliseconds. */
    public long t() {
        return mLoadTime;
    }

    /** The ad's creative, to be put on screen by the app. */
    public View getAdView(Context context) {
        TextView view = new TextView(context);
        view.setText("广告");
        view.setTextSize(32);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFF6A1B9A);
        view.setOnClickListener(v -> Log.d("StreamAdData", "click " + mSlotId));
        return view;
    }
}
