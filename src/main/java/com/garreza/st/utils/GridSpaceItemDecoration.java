/*
 * Spaces items evenly in a RecyclerView grid. The dp gaps are converted to pixels once in the
 * constructor, and each item's offsets are then computed from its column. The column is the
 * adapter position modulo spanCount, so every item is assumed to take exactly one span. With
 * includeEdge, the outer edges get a full gap as well; otherwise only the gaps between items do.
 * In right-to-left layouts the left and right offsets swap.
 */
package com.garreza.st.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final boolean includeEdge;
    private final int spanCount;
    private final int verticalSpacePx;
    private final int horizontalSpacePx;

    public GridSpaceItemDecoration(Context context, int spanCount, float horizontalSpaceDp, float verticalSpaceDp) {
        this(context, spanCount, horizontalSpaceDp, verticalSpaceDp, false);
    }

    private int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // -1 is RecyclerView.NO_POSITION, for example a view that is being removed; its offsets
        // stay as super set them.
        if (position == -1) {
            return;
        }
        int spans = this.spanCount;
        int column = position % spans;
        int left;
        int right;
        if (this.includeEdge) {
            // Example with 3 spans and 30px: the columns get left/right of 30/10, 20/20 and 10/30.
            // Outer edges are 30 and each inner gap is 10+20=30.
            left = this.horizontalSpacePx - ((this.horizontalSpacePx * column) / spans);
            right = (((column + 1) * this.horizontalSpacePx) / this.spanCount);
            // Only the first row gets a top gap, and every item gets a bottom gap.
            if (position < this.spanCount) {
                outRect.top = this.verticalSpacePx;
            }
            outRect.bottom = this.verticalSpacePx;
        } else {
            // Same 3 spans and 30px: 0/20, 10/10, 20/0, which gives 30px inner gaps and nothing at
            // the edges. Integer division can lose a pixel when the spacing isn't a multiple of
            // spanCount.
            left = (this.horizontalSpacePx * column) / spans;
            right = this.horizontalSpacePx - (((column + 1) * this.horizontalSpacePx) / this.spanCount);
            if (position >= this.spanCount) {
                outRect.top = this.verticalSpacePx;
            }
        }
        // 1 is ViewCompat.LAYOUT_DIRECTION_RTL.
        boolean isRtl = ViewCompat.getLayoutDirection(parent) == 1;
        if (isRtl) {
            outRect.right = left;
            outRect.left = right;
        } else {
            outRect.left = left;
            outRect.right = right;
        }
    }

    public GridSpaceItemDecoration(Context context, int spanCount, float horizontalSpaceDp, float verticalSpaceDp, boolean includeEdge) {
        // Spans below 1 are rejected because spanCount is a divisor in every offset calculation.
        if (spanCount <= 0) {
            throw new IllegalArgumentException("spanCount must be greater than 0");
        }
        this.spanCount = spanCount;
        this.horizontalSpacePx = dpToPx(context, horizontalSpaceDp);
        this.verticalSpacePx = dpToPx(context, verticalSpaceDp);
        this.includeEdge = includeEdge;
    }
}
