// Stand-in for AVLoadingIndicatorView (com.wang.avi): a loading indicator, here the platform's
// spinning ProgressBar; smoothToShow() shows it and smoothToHide() hides it, without the
// library's fade.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the indicator. */
    public void smoothToShow() {
        setVisibility(VISIBLE);
    }

    /** Hides the indicator. */
    public void smoothToHide() {
        setVisibility(GONE);
    }
}
