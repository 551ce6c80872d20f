/*
 * Reports reaching the end of an AbsListView while the list is scrolling. It stores the latest
 * scroll state so that idle callbacks are ignored.
 */
package app.torvenor;

import android.widget.AbsListView;

public class ListEndScrollListener implements AbsListView.OnScrollListener {

    private int scrollState;

    private OnEndReachedListener endListener;

    public ListEndScrollListener(OnEndReachedListener endListener) {
        this.endListener = endListener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //静止状态下不触发
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            return;
        }

        // Example: first item 10, 5 visible, 15 in total gives last index 14, which equals 14, so
        // the callback fires. It can fire on each scroll callback while the end stays visible.
        int lastItem = firstVisibleItem + visibleItemCount - 1;
        if (lastItem == totalItemCount - 1) {
            endListener.onEndReached();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    public interface OnEndReachedListener {
        void onEndReached();
    }

}
