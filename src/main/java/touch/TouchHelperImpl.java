/*
 * Adapts ItemTouchHelper to a few pluggable parts. The setters must be called before the helper is
 * used, since each hook reads its field when the gesture happens. Each of the three hooks may be
 * absent. Without a flags provider nothing moves, without a TouchCallback moves are refused, and
 * without a SwipeListener swipes go unreported.
 */
package touch;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * The ItemTouchHelper.Callback behind TouchHelper: drag and swipe are switched by the setters,
 * the movement flags come from the MovementFlagsProvider, and moves, clears and swipes are handed
 * to the TouchCallback and SwipeListener.
 */
class TouchHelperImpl extends ItemTouchHelper.Callback {
    /**
     * Both switches start on, but they only matter for directions that getMovementFlags also
     * allows.
     */
    private boolean longPressDragEnabled = true;
    private boolean itemViewSwipeEnabled = true;
    private TouchCallback callback;
    private MovementFlagsProvider movementFlagsProvider;
    private SwipeListener swipeListener;

    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.longPressDragEnabled = longPressDragEnabled;
    }

    public void setItemViewSwipeEnabled(boolean itemViewSwipeEnabled) {
        this.itemViewSwipeEnabled = itemViewSwipeEnabled;
    }

    public void setCallback(TouchCallback callback) {
        this.callback = callback;
    }

    public void setMovementFlagsProvider(MovementFlagsProvider movementFlagsProvider) {
        this.movementFlagsProvider = movementFlagsProvider;
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return itemViewSwipeEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // With no provider, zero flags allow no drag and no swipe direction, whatever the two
        // switches say.
        if (movementFlagsProvider == null) {
            return 0;
        }
        // makeMovementFlags packs the drag flags and swipe flags into the single int
        // ItemTouchHelper reads.
        return makeMovementFlags(movementFlagsProvider.getDragFlags(recyclerView, viewHolder),
                movementFlagsProvider.getSwipeFlags(recyclerView, viewHolder));
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false tells ItemTouchHelper the item did not move, so with no callback a drag
        // never reorders anything.
        return callback != null && callback.onItemMove(viewHolder, target);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (swipeListener != null) {
            swipeListener.onSwiped(viewHolder, direction);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The base clearView resets the dragged view first, so the callback sees the item back in
        // its resting state.
        super.clearView(recyclerView, viewHolder);
        if (callback != null) {
            callback.onItemClear(viewHolder);
        }
    }
}
