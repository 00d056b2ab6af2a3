// Stand-in for SmartRefreshLayout (com.scwang.smart.refresh): RefreshLayout, the refresh layout's
// interface as the news list calls it.
package com.scwang.smart.refresh.layout.api;

import android.view.View;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    /** Sets the header shown while refreshing. */
    RefreshLayout setRefreshHeader(View header);

    /** Sets the footer shown while loading more. */
    RefreshLayout setRefreshFooter(View footer);

    /** Sets the refresh listener. */
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** Sets the load-more listener. */
    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Turns pull-to-refresh on or off. */
    RefreshLayout setEnableRefresh(boolean enabled);

    /** Turns pull-up load-more on or off. */
    RefreshLayout setEnableLoadMore(boolean enabled);

    /** A boolean setting that the callers do not identify; it has no effect here. */
    RefreshLayout d(boolean enabled);

    /** A boolean setting that the callers do not identify; it has no effect here. */
    RefreshLayout a(boolean enabled);

    /** Ends a refresh: hides the header. */
    RefreshLayout finishRefresh();

    /** Ends a load-more: hides the footer. */
    RefreshLayout finishLoadMore();
}
