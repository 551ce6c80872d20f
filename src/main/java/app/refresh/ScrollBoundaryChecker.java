/*
 * Decides from the content view whether refresh or load-more may start.
 */
package app.refresh;

import android.view.View;

public interface ScrollBoundaryChecker {

    boolean canLoadMore(View content);

    boolean canRefresh(View content);

}
