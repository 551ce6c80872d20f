/*
 * Wraps ItemTouchHelper so drag, swipe and movement settings can be changed on the instance
 * itself; every setter forwards to one shared TouchHelperImpl that serves as the helper's
 * callback.
 */
package touch;

import androidx.recyclerview.widget.ItemTouchHelper;

public class TouchHelper extends ItemTouchHelper {
    private TouchHelperImpl impl;

    public TouchHelper() {
        this(new TouchHelperImpl());
    }

    /**
     * This private constructor lets the same impl be passed to super and kept in the field, since
     * the public constructor cannot store it before super runs.
     */
    private TouchHelper(TouchHelperImpl impl) {
        super(impl);
        this.impl = impl;
    }

    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        impl.setLongPressDragEnabled(longPressDragEnabled);
    }

    public void setItemViewSwipeEnabled(boolean itemViewSwipeEnabled) {
        impl.setItemViewSwipeEnabled(itemViewSwipeEnabled);
    }

    public void setCallback(TouchCallback callback) {
        impl.setCallback(callback);
    }

    public void setMovementFlagsProvider(MovementFlagsProvider provider) {
        impl.setMovementFlagsProvider(provider);
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        impl.setSwipeListener(swipeListener);
    }
}
