package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh container of the anchor lists (the random-match list): a PullToRefreshView
 * whose screens name their refresh callback OnRefreshListener.
 */
public class PullToRefreshAnchorView extends PullToRefreshView {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshAnchorView view);
    }

    public PullToRefreshAnchorView(Context context) {
        super(context);
    }

    public PullToRefreshAnchorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
