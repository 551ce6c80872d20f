/*
 * Full callback set for the sheet: the data load, change and bind events inherited from the parent
 * interfaces, plus layout, scroll, position, settle, drag, visibility, enabled and offset
 * notifications.
 */
package sheet;

import app.refresh.ItemHolder;
import app.refresh.ItemView;

public interface SheetCallback extends CompositeListener, DataBindListener {
    /**
     * Layout and scroll changes carry the same overlay flag, shadow value and three side and
     * corner ints; this one passes an ItemHolder, while onScrollChanged passes an ItemView.
     */
    void onLayoutChanged(ItemHolder itemHolder,
                         boolean isOverlay,
                         float shadowEffect,
                         int startSide, int sideEffect, int cornerEffect);

    void onScrollChanged(ItemView itemView,
                         boolean isOverlay,
                         float shadowEffect,
                         int startSide, int sideEffect, int cornerEffect);

    void onPositionChanged(ItemView itemView,
                           int from, int to);

    void onSettled(ItemHolder itemHolder,
                   int x, int y);

    void onDragStarted(ItemHolder itemHolder,
                       int x, int y);

    void onVisibilityChanged(ItemView itemView,
                             boolean visible);

    void onEnabledChanged(ItemHolder itemHolder,
                          boolean enabled);

    void onOffsetChanged(ItemView itemView,
                         int dx, int dy);
}
