/*
 * A RelativeLayout that holds a protected TwoWaysRangeSeekBar reference. The constructor leaves it
 * unassigned, so getSeekBar returns null until something sets the field.
 */
package com.ixdazo.app.sdk.coinsdk.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SeekBarLayout extends RelativeLayout {

    protected TwoWaysRangeSeekBar mSeekBar;

    public SeekBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoWaysRangeSeekBar getSeekBar() {
        return mSeekBar;
    }

}
