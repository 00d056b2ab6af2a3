/*
 * Shows its image cropped to a circle: onMeasure shrinks the view to a square of its smaller
 * measured side and stores half that side as the radius, and onDraw then paints the bitmap through
 * a scaled shader inside a circle of that radius.
 */
package com.zendeto.best.player.game.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class CircleImageView extends AppCompatImageView {

    private Paint mPaint;
    /**
     * Half the square side, set in onMeasure; onDraw uses it as both the circle's centre offset
     * and its radius, so it stays 0 until a measure pass has run.
     */
    private int mRadius;
    /**
     * Factor that maps the bitmap's shorter side onto the circle's diameter; it is only read
     * within onDraw.
     */
    private float mScale;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        Drawable drawable = getDrawable();//获得该ImageView中的图片
        if (null != drawable) {

            // Requires the drawable to be a BitmapDrawable, because the cast throws
            // ClassCastException for any other Drawable type.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            Shader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader
                    .TileMode.CLAMP);
            int bSize = Math.min(bitmap.getHeight(), bitmap.getWidth());
            // Example: radius 100 and a 400x300 bitmap give bSize 300 and a scale of 200/300 ≈
            // 0.667, so the 300px side fills the 200px diameter; the shader is anchored at the
            // top-left, so the longer side's overflow falls outside the circle on the right.
            mScale = mRadius * 2.0f / bSize;
            Matrix matrix = new Matrix();
            matrix.setScale(mScale, mScale);
            shader.setLocalMatrix(matrix);
            mPaint.setShader(shader);
            canvas.drawCircle(mRadius, mRadius, mRadius, mPaint);
        } else {
            // With no drawable, the normal ImageView drawing runs instead.
            super.onDraw(canvas);
        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        mRadius = size / 2;
        // For example, a measured 300x200 view becomes 200x200 with a radius of 100.
        setMeasuredDimension(size, size);
    }
}
