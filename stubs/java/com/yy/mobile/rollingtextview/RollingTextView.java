// Stand-in for RollingTextView (com.yy.mobile.rollingtextview): a TextView that shows the text set
// with m(text, animate). When both the old and the new text are whole numbers and animate is true,
// the number counts from the old value to the new one over the animation's duration.
package com.yy.mobile.rollingtextview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.TextView;

import com.yy.mobile.rollingtextview.strategy.Strategy;

public class RollingTextView extends TextView {

    private long mDuration = 750L;
    private Interpolator mInterpolator;
    private ValueAnimator mAnimator;

    public RollingTextView(Context context) {
        super(context);
    }

    public RollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** How characters roll; the plain count here rolls every digit the same way, so it is not kept. */
    public void setCharStrategy(Strategy strategy) {
    }

    /** Adds the characters that roll through one another (e.g. "0123456789"); the count needs no order. */
    public void g(CharSequence order) {
    }

    public void setAnimationDuration(long duration) {
        mDuration = duration;
    }

    public void setAnimationInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    /** Shows text, rolling to it from the text shown before when animate is true. */
    public void m(String text, boolean animate) {
        if (mAnimator != null) mAnimator.cancel();
        Long from = number(getText().toString());
        Long to = number(text);
        if (!animate || from == null || to == null || from.equals(to)) {
            setText(text);
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(mDuration);
        if (mInterpolator != null) mAnimator.setInterpolator(mInterpolator);
        mAnimator.addUpdateListener(a -> {
            float v = (Float) a.getAnimatedValue();
            setText(v >= 1f ? text : String.valueOf(from + Math.round((to - from) * (double) v)));
        });
        mAnimator.start();
    }

    private static Long number(String s) {
        try {
            return s.trim().isEmpty() ? 0L : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
