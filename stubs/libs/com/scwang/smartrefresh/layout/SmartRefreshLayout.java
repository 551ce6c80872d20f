// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh.layout.SmartRefreshLayout), which the registry does
// not serve: a layout around one content view with a header above and a footer below it. Pulling the content
// down at its top refreshes, pulling it up at its bottom (or scrolling a list to its end) loads more; the listeners
// are called and the finish calls close the header or footer. The listener types are the library's and the
// app's own copies of them (package sheet, app.refresh). Only the members the app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.TwoLevelHeader;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.refresh.ItemHolder;
import app.refresh.ScrollBoundaryChecker;
import binding.DataBinder;
import sheet.CompositeListener;
import sheet.DataBindListener;
import sheet.DataChangeListener;
import sheet.DataLoadListener;
import sheet.SheetCallback;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, app.refresh.RefreshLayout {

    private static final int NONE = 0, REFRESHING = 1, LOADING = 2, TWO_LEVEL = 3;

    private View content;
    private InternalAbstract header;
    private InternalAbstract footer;
    private int state = NONE;
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean loadMoreSet;
    private boolean enableAutoLoadMore = true;
    private boolean noMoreData;
    private float headerMaxDragRate = 2.5f;
    private OnRefreshListener refreshListener;
    private DataLoadListener dataLoadListener;
    private DataChangeListener dataChangeListener;
    /** Told of every pull, state change and finish of the header (the library's OnMultiPurposeListener). */
    private SheetCallback multiPurposeListener;
    private DataBinder refreshState = DataBinder.None;
    private ScrollBoundaryDecider boundaryDecider;
    private ScrollBoundaryChecker boundaryChecker;
    private final int touchSlop;
    private float downY;
    private int dragDirection; // 1 pulling down, -1 pulling up
    private int offset;
    private final RecyclerView.OnScrollListener autoLoadMore = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && enableAutoLoadMore && state == NONE && canLoadMore()) {
                startLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are sorted by class and order. Only a ClassicsFooter becomes the footer, and
        // any other header-type view that comes after the content is laid out as content. The
        // library takes a view after the content as the footer whatever its class.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClassicsFooter) {
                footer = (InternalAbstract) child;
            } else if (child instanceof InternalAbstract && header == null && content == null) {
                header = (InternalAbstract) child;
            } else if (content == null) {
                content = child;
            }
        }
        // Auto load more works here only for RecyclerView content, through its scroll listener on
        // downward scrolls. The library checks other scrollable content as well.
        if (content instanceof RecyclerView) {
            // a list scrolled to its end loads more, as a pull up does
            ((RecyclerView) content).addOnScrollListener(autoLoadMore);
        }
    }

    // ---- settings ----

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        loadMoreSet = true;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableNestedScroll(boolean enabled) {
        // Only the View flag is set. This layout is not a nested-scrolling parent, so pulls come
        // only from its own touch interception. The library also takes nested scrolls from the
        // content.
        setNestedScrollingEnabled(enabled);
        return this;
    }

    @Override
    public SmartRefreshLayout setHeaderMaxDragRate(float rate) {
        headerMaxDragRate = rate;
        return this;
    }

    public SmartRefreshLayout setRefreshHeader(InternalAbstract newHeader) {
        if (header != null) {
            removeView(header);
        }
        header = newHeader;
        addView(newHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(InternalAbstract newFooter) {
        if (footer != null) {
            removeView(footer);
        }
        footer = newFooter;
        addView(newFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (!loadMoreSet) {
            enableLoadMore = true;
        }
        return this;
    }

    public SmartRefreshLayout setPrimaryColorsId(int... colorIds) {
        int[] colors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), colorIds[i]);
        }
        if (header != null) {
            header.setPrimaryColors(colors);
        }
        if (footer != null) {
            footer.setPrimaryColors(colors);
        }
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(DataLoadListener listener) {
        dataLoadListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(DataChangeListener listener) {
        dataChangeListener = listener;
        if (!loadMoreSet) {
            // Turns load more on even for a null listener unless setEnableLoadMore was called. The
            // library turns it on only for a non-null listener.
            enableLoadMore = true;
        }
        return this;
    }

    public SmartRefreshLayout setOnRefreshLoadMoreListener(CompositeListener listener) {
        setOnRefreshListener((DataLoadListener) listener);
        return setOnLoadMoreListener((DataChangeListener) listener);
    }

    public SmartRefreshLayout setOnMultiPurposeListener(SheetCallback listener) {
        multiPurposeListener = listener;
        return this;
    }

    public SmartRefreshLayout setScrollBoundaryDecider(ScrollBoundaryDecider decider) {
        boundaryDecider = decider;
        return this;
    }

    public SmartRefreshLayout setScrollBoundaryDecider(ScrollBoundaryChecker checker) {
        boundaryChecker = checker;
        return this;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    // ---- refresh and load more ----

    public boolean autoRefresh() {
        if (state != NONE || !enableRefresh) {
            return false;
        }
        // Opens the header by jumping to its height on the next frame, with no animation, where
        // the library animates it open.
        post(() -> {
            if (state == NONE) {
                startRefresh();
            }
        });
        return true;
    }

    public SmartRefreshLayout finishRefresh() {
        if (state == REFRESHING) {
            int delay = header == null ? 0 : header.onFinish(this, true);
            if (multiPurposeListener != null) {
                multiPurposeListener.onEnabledChanged(headerHolder(), true);
            }
            notifyState(DataBinder.RefreshFinish);
            // The header's delay only postpones the jump back to zero. Nothing animates, unlike
            // the library, which slides the header closed.
            postDelayed(() -> {
                if (state == REFRESHING) {
                    reset();
                }
            }, Math.max(delay, 0));
        }
        return this;
    }

    public SmartRefreshLayout finishLoadMore() {
        if (state == LOADING) {
            if (footer != null) {
                footer.onFinish(this, true);
            }
            if (footer instanceof ClassicsFooter) {
                ((ClassicsFooter) footer).setNoMoreData(noMoreData);
            }
            // The delay the footer returns is ignored, and the layout jumps back at once. The
            // library waits for that delay and animates the close.
            reset();
        }
        return this;
    }

    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        finishLoadMore();
        if (footer instanceof ClassicsFooter) {
            ((ClassicsFooter) footer).setNoMoreData(true);
        }
        return this;
    }

    public SmartRefreshLayout resetNoMoreData() {
        noMoreData = false;
        if (footer instanceof ClassicsFooter) {
            ((ClassicsFooter) footer).setNoMoreData(false);
        }
        return this;
    }

    /** Closes the second level that a TwoLevelHeader opened. */
    public void finishTwoLevel() {
        if (state == TWO_LEVEL) {
            notifyState(DataBinder.TwoLevelFinish);
            reset();
        }
    }

    private void startRefresh() {
        state = REFRESHING;
        moveTo(headerHeight());
        notifyState(DataBinder.Refreshing);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        if (dataLoadListener != null) {
            dataLoadListener.onDataLoaded(this);
        }
        if (multiPurposeListener != null) {
            multiPurposeListener.onDataLoaded(this);
        }
    }

    private void startLoadMore() {
        state = LOADING;
        moveTo(-footerHeight());
        if (footer instanceof ClassicsFooter) {
            ((ClassicsFooter) footer).setLoading(true);
        }
        if (dataChangeListener != null) {
            dataChangeListener.onDataChanged(this);
        }
        if (multiPurposeListener != null) {
            multiPurposeListener.onDataChanged(this);
        }
    }

    private void reset() {
        state = NONE;
        moveTo(0);
        notifyState(DataBinder.None);
    }

    /** Hands a change of the refresh state to the header and the multi-purpose listener. */
    private void notifyState(DataBinder newState) {
        DataBinder oldState = refreshState;
        if (oldState == newState) {
            return;
        }
        refreshState = newState;
        if (header instanceof DataBindListener) {
            ((DataBindListener) header).onDataBound(this, oldState, newState);
        }
        if (multiPurposeListener != null) {
            multiPurposeListener.onDataBound(this, oldState, newState);
        }
    }

    private ItemHolder headerHolder() {
        return header instanceof ItemHolder ? (ItemHolder) header : null;
    }

    private boolean canRefresh() {
        if (!enableRefresh || content == null) {
            return false;
        }
        if (boundaryDecider != null) {
            return boundaryDecider.canRefresh(content);
        }
        if (boundaryChecker != null) {
            return boundaryChecker.canRefresh(content);
        }
        return !content.canScrollVertically(-1);
    }

    private boolean canLoadMore() {
        if (!enableLoadMore || noMoreData || content == null) {
            return false;
        }
        if (boundaryDecider != null) {
            return boundaryDecider.canLoadMore(content);
        }
        if (boundaryChecker != null) {
            return boundaryChecker.canLoadMore(content);
        }
        return !content.canScrollVertically(1);
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (state == NONE && dy > touchSlop && canRefresh()) {
                    dragDirection = 1;
                } else if (state == NONE && dy < -touchSlop && canLoadMore()) {
                    dragDirection = -1;
                }
                break;
            default:
                break;
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragDirection == 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The pull is half the finger travel, clamped linearly at the max drag rate, so it
                // stops hard at the limit. The library also damps the pull past the header height.
                int pulled = (int) ((ev.getY() - downY) / 2);
                if (dragDirection > 0) {
                    int max = (int) (headerHeight() * headerMaxDragRate);
                    moveTo(Math.max(0, Math.min(pulled, max)));
                    if (header != null) {
                        header.onMoving(true, offset / (float) headerHeight(), offset, headerHeight(), max);
                    }
                    if (header instanceof TwoLevelHeader && offset >= headerHeight() * 2) {
                        notifyState(DataBinder.ReleaseToTwoLevel);
                    } else {
                        notifyState(offset >= headerHeight() ? DataBinder.ReleaseToRefresh : DataBinder.PullDownToRefresh);
                    }
                } else {
                    moveTo(Math.min(0, Math.max(pulled, -footerHeight() * 2)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int direction = dragDirection;
                dragDirection = 0;
                if (direction > 0 && header != null) {
                    header.onReleased(this, headerHeight(), (int) (headerHeight() * headerMaxDragRate));
                }
                if (direction > 0 && header instanceof TwoLevelHeader && offset >= headerHeight() * 2
                        && ((TwoLevelHeader) header).openTwoLevel(this)) {
                    state = TWO_LEVEL;
                    moveTo(getHeight());
                } else if (direction > 0 && offset >= headerHeight()) {
                    startRefresh();
                } else if (direction < 0 && -offset >= footerHeight()) {
                    startLoadMore();
                } else {
                    reset();
                }
                return true;
            default:
                return true;
        }
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        scrollTo(0, -newOffset);
        if (multiPurposeListener != null && newOffset >= 0) {
            multiPurposeListener.onLayoutChanged(headerHolder(), dragDirection > 0, newOffset / (float) headerHeight(),
                    newOffset, headerHeight(), (int) (headerHeight() * headerMaxDragRate));
        }
    }

    private int headerHeight() {
        int h = header == null ? 0 : header.getMeasuredHeight();
        return h > 0 ? h : dp(60);
    }

    private int footerHeight() {
        int h = footer == null ? 0 : footer.getMeasuredHeight();
        return h > 0 ? h : dp(50);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // ---- layout: header above the content, footer below it ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int unbounded = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header || child == footer) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), unbounded);
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                contentHeight = Math.max(contentHeight, child.getMeasuredHeight());
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = contentHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int h = child.getMeasuredHeight();
            if (child == header) {
                child.layout(0, -h, width, 0);
            } else if (child == footer) {
                child.layout(0, height, width, height + h);
            } else {
                child.layout(0, 0, child.getMeasuredWidth(), h);
            }
        }
    }
}
