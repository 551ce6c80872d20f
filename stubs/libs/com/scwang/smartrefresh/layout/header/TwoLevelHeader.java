// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh.layout.header.TwoLevelHeader): a header that, on a
// pull past twice its height, asks its OnTwoLevelListener whether to open the second level (the header then fills
// the layout until finishTwoLevel) instead of refreshing.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnTwoLevelListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

public class TwoLevelHeader extends InternalAbstract {

    private OnTwoLevelListener twoLevelListener;

    public TwoLevelHeader(Context context) {
        this(context, null);
    }

    public TwoLevelHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public TwoLevelHeader setOnTwoLevelListener(OnTwoLevelListener listener) {
        twoLevelListener = listener;
        return this;
    }

    /** Closes the second level if it is open. */
    public TwoLevelHeader finishTwoLevel() {
        if (getParent() instanceof SmartRefreshLayout) {
            ((SmartRefreshLayout) getParent()).finishTwoLevel();
        }
        return this;
    }

    /** @return true when the listener opened the second level */
    public boolean openTwoLevel(RefreshLayout refreshLayout) {
        return twoLevelListener != null && twoLevelListener.onTwoLevel(refreshLayout);
    }
}
