package com.alsania.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal gallery: the item at the centre is shown whole, and items shrink (down to minScale)
 * and fade (down to minAlpha) the farther they are from the centre, by one item width.
 */
public class GalleryLayoutManager extends LinearLayoutManager {

    private final float minScale;
    private final float minAlpha;

    public GalleryLayoutManager(Context context, float minScale, float minAlpha) {
        super(context, HORIZONTAL, false);
        this.minScale = minScale;
        this.minAlpha = minAlpha;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        transformChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        transformChildren();
        return scrolled;
    }

    /** The adapter position of the item nearest the centre, or RecyclerView.NO_POSITION. */
    public int getCenterPosition() {
        View center = null;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float distance = Math.abs(childCenter(child) - getWidth() / 2f);
            if (distance < best) {
                best = distance;
                center = child;
            }
        }
        return center == null ? RecyclerView.NO_POSITION : getPosition(center);
    }

    private float childCenter(View child) {
        return (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
    }

    private void transformChildren() {
        float middle = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float width = Math.max(1, child.getWidth());
            float fraction = Math.min(1f, Math.abs(childCenter(child) - middle) / width);
            float scale = 1f - (1f - minScale) * fraction;
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setAlpha(1f - (1f - minAlpha) * fraction);
        }
    }
}
