// Stand-in for SmartRefreshLayout v1 (OnTwoLevelListener): asked when a long pull is released on a
// TwoLevelHeader; true means the second level opens.
package com.scwang.smartrefresh.layout.api;

public interface OnTwoLevelListener {
    boolean onTwoLevel(RefreshLayout refreshLayout);
}
