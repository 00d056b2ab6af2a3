/*
 * A bar that takes on the system status bar's height, read from the platform dimen resource. Type
 * 0, the default, measures the view's own height as exactly that value and ignores the height
 * spec. Type 1 keeps normal LinearLayout measuring but adds the height as top padding, so children
 * sit below the status bar. Below KitKat, or when the resource is missing, the height stays 0.
 */
package com.ixdazo.app.sdk.coinsdk.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.ixdazo.app.sdk.coinsdk.R;

/**
 * 获取 通知栏 高度
 */
public class StatusBarHeightView extends LinearLayout {
    private int statusBarHeight;
    private int type;

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        // getIdentifier returns 0 when the resource does not exist, which is why it is checked for
        // greater than 0 below.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        } else {
            statusBarHeight = 0;
        }
        if (null != attrs) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StatusBarHeightView);
            // Without attributes, type keeps its field default of 0, the same as the attribute
            // default.
            type = a.getInt(R.styleable.StatusBarHeightView_use_type, 0);
            a.recycle();
        }
        // Type 1 replaces only the top padding and keeps the other three sides as they were.
        if (type == 1) {
            setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Type 0 uses the default width for the spec but forces the status bar height regardless
        // of the height spec or children.
        if (type == 0) {
            setMeasuredDimension(
                    LinearLayout.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    statusBarHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
