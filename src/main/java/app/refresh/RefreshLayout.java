/*
 * Layout contract exposing its ViewGroup and chainable setters for nested scrolling, header drag
 * rate and auto load-more.
 */
package app.refresh;

import android.view.ViewGroup;

public interface RefreshLayout {

    RefreshLayout setEnableNestedScroll(boolean enable);

    ViewGroup getLayout();

    RefreshLayout setHeaderMaxDragRate(float rate);

    RefreshLayout setEnableAutoLoadMore(boolean checked);

}
