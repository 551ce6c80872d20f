/*
 * Contract for a piece placed inside a refresh layout. The piece supplies its view and spinner
 * style and accepts primary colors. It is handed a kernel and its sizes on initialization, then is
 * notified as the user drags, releases and the refresh animates and finishes. It can also opt in
 * to horizontal drag updates.
 */
package app.refresh;

import android.view.View;

import binding.SpinnerStyle;

import sheet.DataBindListener;

public interface RefreshComponent extends DataBindListener {

    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    void onMoving(boolean canRefresh, float percent, int offset, int height, int maxDragHeight);

    void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight);

    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    int onFinish(RefreshLayout refreshLayout, boolean success);

    boolean isSupportHorizontalDrag();

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

}
