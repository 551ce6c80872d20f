/*
 * Wraps the content view of a refresh layout. It reports whether refresh or load-more may begin,
 * optionally through a ScrollBoundaryChecker, moves with the spinner, and receives the kernel and
 * touch-down events.
 */
package app.refresh;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

public interface RefreshContent {

    View getView();

    void moveSpinner(int spinner, int mFooterTranslationViewId, int extendedLTM);

    boolean canRefresh();

    boolean canLoadMore();

    ValueAnimator.AnimatorUpdateListener scrollContentWhenFinished(int spinner);

    void setEnableLoadMoreWhenContentNotFull(boolean enabled);

    View getScrollableView();

    void setBoundaryChecker(ScrollBoundaryChecker checker);

    void initContent(RefreshKernel kernel, View motionView, View footerView);

    void onActionDown(MotionEvent motionEvent);
}
