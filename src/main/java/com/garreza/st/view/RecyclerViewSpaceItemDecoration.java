/*
 * Adds spacing before each RecyclerView item along one axis, converting dp values to pixels once
 * at construction. The first item gets its own leading space and every other item the common
 * space; the last item can also get a trailing space. For horizontal lists the leading side
 * follows layout direction, so right-to-left layouts mirror the spaces.
 */
package com.garreza.st.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewSpaceItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    private final int orientation;
    private final int spacePx;
    private final int firstItemStartSpacePx;
    // -1 表示未设置
    private final int lastItemEndSpacePx;

    /**
     * Uses a leading space of 0 for the first item and no trailing space for the last.
     */
    public RecyclerViewSpaceItemDecoration(Context context, int orientation, float spaceDp) {
        this(context, orientation, spaceDp, 0f, -1f);
    }

    /**
     * The conversion truncates toward zero. For example, 2.5 dp at density 1.5 is 3.75, which
     * gives 3 px.
     */
    private int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
    }

    @Override
    public void getItemOffsets(
            Rect outRect,
            View view,
            RecyclerView parent,
            RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // -1 is RecyclerView.NO_POSITION, and such a view gets no offsets.
        int position = parent.getChildAdapterPosition(view);
        if (position == -1) {
            return;
        }
        // With no adapter, itemCount is 0, so no position counts as last.
        int itemCount = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;
        boolean isFirst = position == 0;
        boolean isLast = position == itemCount - 1;
        int startSpace = isFirst ? firstItemStartSpacePx : spacePx;
        if (orientation == VERTICAL) {
            outRect.top = startSpace;
            if (lastItemEndSpacePx != -1 && isLast) {
                outRect.bottom = lastItemEndSpacePx;
            }
        } else {
            // 1 is the right-to-left layout direction.
            boolean isRtl = ViewCompat.getLayoutDirection(parent) == 1;
            if (isRtl) {
                outRect.right = startSpace;
                if (lastItemEndSpacePx != -1 && isLast) {
                    outRect.left = lastItemEndSpacePx;
                }
            } else {
                outRect.left = startSpace;
                if (lastItemEndSpacePx != -1 && isLast) {
                    outRect.right = lastItemEndSpacePx;
                }
            }
        }
    }


    public RecyclerViewSpaceItemDecoration(
            Context context,
            int orientation,
            float spaceDp,
            float lastItemEndDp) {
        // Uses a leading space of 0 for the first item.
        this(context, orientation, spaceDp, 0f, lastItemEndDp);
    }

    public RecyclerViewSpaceItemDecoration(
            Context context,
            int orientation,
            float spaceDp,
            float firstItemStartDp,
            float lastItemEndDp) {
        validateOrientation(orientation);
        this.orientation = orientation;
        this.spacePx = dpToPx(context, spaceDp);
        this.firstItemStartSpacePx = dpToPx(context, firstItemStartDp);
        // Any negative trailing dp disables the trailing space.
        this.lastItemEndSpacePx = lastItemEndDp >= 0 ? dpToPx(context, lastItemEndDp) : -1;
    }

    private void validateOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("orientation must be HORIZONTAL or VERTICAL");
        }
    }
}
