/*
 * Gives empty bodies to eight SheetCallback methods so a subclass overrides only what it needs.
 * Being abstract, it still leaves onLayoutChanged, onEnabledChanged and onDataBound for every
 * concrete subclass to implement.
 */
package sheet;

import app.refresh.ItemHolder;
import app.refresh.ItemView;
import app.refresh.RefreshLayout;

public abstract class SheetCallbackAdapter implements SheetCallback{

    /**
     * Each body does nothing, so any event a subclass does not override is silently ignored.
     */
    @Override
    public void onScrollChanged(ItemView itemView, boolean isOverlay, float shadowEffect, int startSide, int sideEffect, int cornerEffect) {

    }

    @Override
    public void onPositionChanged(ItemView itemView, int from, int to) {
    }

    @Override
    public void onSettled(ItemHolder itemHolder, int x, int y) {

    }

    @Override
    public void onDragStarted(ItemHolder itemHolder, int x, int y) {

    }

    @Override
    public void onDataChanged(RefreshLayout refreshLayout) {

    }

    @Override
    public void onVisibilityChanged(ItemView itemView, boolean visible) {

    }

    @Override
    public void onOffsetChanged(ItemView itemView, int dx, int dy) {

    }

    @Override
    public void onDataLoaded(RefreshLayout refreshLayout) {

    }
}
