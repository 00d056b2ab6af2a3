package com.ixdazo.app.sdk.coinsdk.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring around the news coin: a faint full circle with the progress drawn over it as an arc from
 * the top, clockwise, sweeping currentValue / maxValue of the circle.
 */
public class CircleProgressView extends View {
    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mMaxValue = 100;
    private float mCurrentValue = 0;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = 4 * getResources().getDisplayMetrics().density;
        mBackPaint.setStyle(Paint.Style.STROKE);
        mBackPaint.setStrokeWidth(stroke);
        mBackPaint.setColor(0x33000000);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(0xFFFFB300);
    }

    /**
     * A full ring is maxValue; values of 0 or less are ignored, so the ring never divides by zero.
     */
    public void setMaxValue(float maxValue) {
        if (maxValue > 0) {
            mMaxValue = maxValue;
            invalidate();
        }
    }

    public void setCurrentValue(float currentValue) {
        mCurrentValue = currentValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mProgressPaint.getStrokeWidth() / 2;
        mOval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(mOval, 0, 360, false, mBackPaint);
        float sweep = 360f * Math.min(mCurrentValue, mMaxValue) / mMaxValue;
        canvas.drawArc(mOval, -90, sweep, false, mProgressPaint);
    }
}
