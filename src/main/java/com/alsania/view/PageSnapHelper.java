/*
 * Reuses LinearSnapHelper's choice of snap view and reports each change of the snapped adapter
 * position to a listener. Every findSnapView call compares the position with the last reported
 * one, so repeated calls for the same item report nothing. The report is posted to the view's
 * queue rather than made inside the call.
 */
package com.alsania.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PageSnapHelper extends androidx.recyclerview.widget.LinearSnapHelper {
    /**
     * Starts as NO_POSITION so that the first snapped item is always reported.
     */
    private int lastPosition = RecyclerView.NO_POSITION;

    private final OnSnapPositionListener listener;

    public PageSnapHelper(OnSnapPositionListener listener) {
        this.listener = listener;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        View snapView = super.findSnapView(layoutManager);
        if (snapView != null && layoutManager != null) {
            int position = layoutManager.getPosition(snapView);
            if (position != lastPosition) {
                lastPosition = position;
                // 通过 post 在界面线程回调
                snapView.post(() -> {
                    if (listener != null) {
                        listener.onPositionSelected(position);
                    }
                });
            }
        }
        return snapView;
    }

    public interface OnSnapPositionListener {
        /** 选中为第 position 项时回调 */
        void onPositionSelected(int position);
    }
}
