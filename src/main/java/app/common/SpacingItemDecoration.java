/*
 * Gives every RecyclerView item the same fixed offsets on all four sides.
 */
package app.common;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int right;
    private int top;
    private int left;
    private int bottom;

    /**
     * The arguments come in the order right, top, left, bottom, and each is applied as a pixel
     * offset on every item.
     */
    public SpacingItemDecoration(int right, int top, int left, int bottom) {
        this.right = right;
        this.top = top;
        this.left = left;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.top = this.top;
        outRect.left = this.left;
        outRect.right = this.right;
        outRect.bottom = this.bottom;
    }
}
