/*
 * A LinearLayoutManager that pairs with a PagerSnapHelper so each scroll settles on one item, and
 * reports page events to a PageListener. The snap helper is built in the constructor and bound to
 * the RecyclerView in onAttachedToWindow, which also registers a child attach listener that
 * onDetachedFromWindow removes. The two scroll overrides record the latest scroll delta, and the
 * attach listener reads its sign to tell onPageChanged whether a new page arrived moving forward
 * or backward. When scrolling goes idle with one child laid out, onPageSelected receives the
 * snapped position.
 */
package com.alsania.view.viewpagerlayoutmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import viewpager.PageListener;

/**
 * 实现ViewPager效果的布局管理器
 * <p/>
 * 只提供相关的回调，回调中处理逻辑
 */

public class ViewPagerLayoutManager extends LinearLayoutManager {

    /**
     * Created in the constructor, so it is non-null in every later callback that calls
     * findSnapView on it.
     */
    private PagerSnapHelper snapHelper;

    /**
     * Every call into the listener is guarded by a null check, so page events are dropped while it
     * is null.
     */
    private PageListener pageListener;
    /**
     * Saved on attach, but detach removes the listener from the view passed to it instead.
     */
    private RecyclerView recyclerView;
    // 最近一次的滚动偏移量，用于判断滚动方向
    private int lastScrollDistance = 0;

    public ViewPagerLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initSnapHelper();
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        // Binding here makes a released drag or fling settle on a page boundary.
        snapHelper.attachToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // Registered on every attach and removed again in onDetachedFromWindow.
        this.recyclerView.addOnChildAttachStateChangeListener(childAttachListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(childAttachListener);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                View snapViewIDLE = snapHelper.findSnapView(this);

                // findSnapView returns null when no child is laid out, for example with an empty
                // adapter, so no event fires.
                if (snapViewIDLE == null)
                    return;
                int positionIDLE = getPosition(snapViewIDLE);

                // One child means the snapped page fills the viewport with no neighbour in view;
                // the second argument is true only for the last item, so with 5 items position 4
                // gives true and position 3 false.
                if (pageListener != null && getChildCount() == 1) {
                    pageListener.onPageSelected(positionIDLE, positionIDLE != getItemCount() - 1 ? false : true);
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                View snapViewDRAGGING = snapHelper.findSnapView(this);
                if (snapViewDRAGGING != null) {
                    int positionDRAGGING = getPosition(snapViewDRAGGING);
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                View snapViewSETTLING = snapHelper.findSnapView(this);
                if (snapViewSETTLING != null) {
                    int positionSETTLING = getPosition(snapViewSETTLING);
                }
                break;
        }
    }

    /**
     * Fires while a scroll's fill adds a neighbour page; a delta of zero or more reports forward
     * (true), a negative one backward (false).
     */
    private RecyclerView.OnChildAttachStateChangeListener childAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {

            if (lastScrollDistance >= 0) {
                if (pageListener != null) {
                    pageListener.onPageChanged(true, getPosition(view));
                }
            } else {
                if (pageListener != null) {
                    pageListener.onPageChanged(false, getPosition(view));
                }
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            // Reports init complete when the child count is 1 at the time a child detaches.
            if (pageListener != null && getChildCount() == 1) {
                pageListener.onInitComplete();
            }
        }
    };

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Stored before super runs because super lays out new children, and their attach callbacks
        // must see this scroll's direction.
        lastScrollDistance = dx;

        return super.scrollHorizontallyBy(dx, recycler, state);
    }


    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        lastScrollDistance = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    private void initSnapHelper() {
        snapHelper = new PagerSnapHelper();
    }
}
