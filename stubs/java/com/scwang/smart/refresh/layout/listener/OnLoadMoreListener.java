// Stand-in for SmartRefreshLayout (com.scwang.smart.refresh): OnLoadMoreListener, the load-more listener.
package com.scwang.smart.refresh.layout.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {

    void onLoadMore(RefreshLayout refreshLayout);
}
