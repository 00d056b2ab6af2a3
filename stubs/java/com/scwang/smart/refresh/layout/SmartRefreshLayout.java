// Stand-in for SmartRefreshLayout (com.scwang.smart.refresh): the pull-to-refresh layout. A frame
// around its content view: pulling down while the content is at its top starts a refresh (header
// shown, refresh listener called), pulling up while it is at its end starts a load-more (footer
// shown, load-more listener called); finishRefresh() and finishLoadMore() end them.
package com.scwang.smart.refresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * A refresh or load-more starts as soon as one gesture moves far enough while the content is at
 * that end, and the header or footer appears at once. SmartRefreshLayout instead moves the content
 * with the finger and starts only when a pull past the header or footer height is released.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private View mHeader;
    private View mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private float mDownY;
    private boolean mPullHandled;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RefreshLayout setRefreshHeader(View header) {
        mHeader = replace(mHeader, header, Gravity.TOP);
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(View footer) {
        mFooter = replace(mFooter, footer, Gravity.BOTTOM);
        return this;
    }

    private View replace(View old, View view, int gravity) {
        if (old != null) removeView(old);
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mRefreshEnabled = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mLoadMoreEnabled = enabled;
        return this;
    }

    @Override
    public RefreshLayout d(boolean enabled) {
        return this;
    }

    @Override
    public RefreshLayout a(boolean enabled) {
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        mRefreshing = false;
        if (mHeader != null) mHeader.setVisibility(GONE);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        mLoading = false;
        if (mFooter != null) mFooter.setVisibility(GONE);
        return this;
    }

    /** The content view: the first child that is neither header nor footer. */
    private View content() {
        for (int k = 0; k < getChildCount(); k++) {
            View child = getChildAt(k);
            if (child != mHeader && child != mFooter) return child;
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPullHandled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // The move must pass three scaled touch slops: a slop of 24 px gives a threshold
                // of 72 px. mPullHandled lets each gesture start at most one action.
                if (mPullHandled || Math.abs(dy) < 3 * ViewConfiguration.get(getContext()).getScaledTouchSlop()) break;
                View content = content();
                if (content == null || mRefreshing || mLoading) break;
                if (dy > 0 && mRefreshEnabled && mRefreshListener != null && !content.canScrollVertically(-1)) {
                    mPullHandled = true;
                    mRefreshing = true;
                    if (mHeader != null) mHeader.setVisibility(VISIBLE);
                    mRefreshListener.onRefresh(this);
                } else if (dy < 0 && mLoadMoreEnabled && mLoadMoreListener != null && !content.canScrollVertically(1)) {
                    mPullHandled = true;
                    mLoading = true;
                    if (mFooter != null) mFooter.setVisibility(VISIBLE);
                    mLoadMoreListener.onLoadMore(this);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
