/*
 * A ViewFlipper that cycles through a list of child views with the in and out animations,
 * advancing every interval milliseconds, 3000 by default. setViews replaces all children, attaches
 * a click handler to each view that reports its index to the registered listener, and starts
 * automatic flipping. The listener is read at click time, so it can be set before or after
 * setViews.
 */
package com.ixdazo.app.sdk.coinsdk.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import com.ixdazo.app.sdk.coinsdk.R;

import java.util.List;

public class UpRollView extends ViewFlipper {
    private int mInterval = 3000;
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public UpRollView(Context context) {
        super(context);
        init(context);
    }

    public UpRollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    // 初始化
    private void init(Context context) {
        this.mContext = context;
        // 设置自动播放的间隔时间
        setFlipInterval(mInterval);
        setInAnimation(context,R.anim.in);
        setOutAnimation(context,R.anim.out);
    }

    public void setInterval(int interval){
        this.mInterval = interval;
        setFlipInterval(mInterval);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * A null or empty list returns early, leaving the current children and flipping state
     * unchanged.
     */
    public void setViews(final List<View> views){
        if (views == null || views.size() == 0){
            return;
        }
        // 广告多于0则开启轮播
        removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            // The index is captured per view, so each click reports the view's position in the
            // list passed in.
            final int position = i;
            views.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onItemClickListener != null){
                        onItemClickListener.onItemClick(position,views.get(position));
                    }
                }
            });
            addView(views.get(i));
        }
        // Flipping starts only when at least one view was added, because empty input returned
        // earlier.
        startFlipping();
    }

    public interface OnItemClickListener{
        void onItemClick(int position,View view);
    }

}
