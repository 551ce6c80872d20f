// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider): tells the
// layout whether its content is at the edge where a pull may refresh or load more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface ScrollBoundaryDecider {
    boolean canRefresh(View content);

    boolean canLoadMore(View content);
}
