/*
 * Animates a LinearLayout between folded (height 0, then GONE) and unfolded (the height its
 * content measures). mExpanded holds the target state. initFold sets the state at once;
 * toggleExpand flips it and runs a ValueAnimator that writes each frame's height into the layout
 * params through setHeight. When an animation ends without being cancelled, the height goes back
 * to WRAP_CONTENT, and a fold ends GONE.
 */
package com.ixdazo.app.sdk.coinsdk.View;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Layout that folds its content away and unfolds it again, animating its height between 0 and
 * the height its children need. Folded, it is GONE.
 */
public class FoldViewLayout extends LinearLayout {
    /**
     * This is the target state, not what is drawn: it flips as soon as a toggle starts.
     */
    private boolean mExpanded = true;
    private int mAnimationTime = 300;
    private ValueAnimator mAnimator;

    public FoldViewLayout(Context context) {
        super(context);
    }

    public FoldViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FoldViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the state at once, without animation.
     */
    public void initFold(boolean expanded) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mExpanded = expanded;
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    public void setAnimationTime(int animationTime) {
        mAnimationTime = animationTime;
    }

    /**
     * Unfolds when folded and folds when unfolded. A toggle during a running animation turns it
     * round from the current height.
     */
    public void toggleExpand() {
        // A GONE layout starts from 0; otherwise the current height is used, so a toggle during an
        // animation continues from where the last one stopped.
        int from = getVisibility() == View.GONE ? 0 : getHeight();
        if (mAnimator != null) {
            // Cancelling marks the old listener as cancelled, so its end step cannot reset the
            // height or hide the view.
            mAnimator.cancel();
        }
        mExpanded = !mExpanded;
        int to = 0;
        if (mExpanded) {
            View parent = (View) getParent();
            // Measured at the parent's inner width, so wrapping children get their real height.
            // For example, a 360 px parent with 16 px padding on each side gives 328 px.
            int width = parent == null ? getWidth() : parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            to = getMeasuredHeight();
            // The height is pinned to the start value before the view becomes VISIBLE, so it never
            // shows at full height for a frame.
            setHeight(from);
            setVisibility(View.VISIBLE);
        }
        final boolean expanding = mExpanded;
        mAnimator = ValueAnimator.ofInt(from, to);
        mAnimator.setDuration(mAnimationTime);
        mAnimator.addUpdateListener(animation -> setHeight((int) animation.getAnimatedValue()));
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCancelled) {
                    return;
                }
                // WRAP_CONTENT after the animation lets later changes in the children resize the
                // layout.
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                if (!expanding) {
                    setVisibility(View.GONE);
                }
            }
        });
        mAnimator.start();
    }

    /**
     * Before layout params exist, nothing is set.
     */
    private void setHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = height;
            setLayoutParams(lp);
        }
    }
}
