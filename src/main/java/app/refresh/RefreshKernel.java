/*
 * Control surface that a RefreshLayout gives its components. Through it they can move or animate
 * the spinner, set a header's height or no-more state, start or finish two-level mode, and request
 * background drawing. Most methods return the kernel so calls can be chained.
 */
package app.refresh;

import android.animation.ValueAnimator;

import binding.DataBinder;

public interface RefreshKernel {

    RefreshLayout getRefreshLayout();

    ValueAnimator animSpinner(int height);

    RefreshKernel setStateListener(DataBinder stateListener);

    RefreshKernel requestFloorDuration(int duration);

    RefreshKernel setHeaderHeight(RefreshComponent header, int extraSpinner);

    RefreshKernel moveSpinner(int value, boolean isDragging);

    RefreshKernel startTwoLevel(boolean start);

    RefreshKernel setHeaderNoMore(RefreshComponent header, boolean noMoreData);

    RefreshKernel finishTwoLevel();

    /** Asks the layout to fill the area behind the component with backgroundColor. */
    RefreshKernel requestBackgroundColor(RefreshComponent component, int backgroundColor);

    RefreshKernel requestDrawBackgroundFor(RefreshComponent component, int backgroundColor);

}
