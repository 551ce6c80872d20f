package com.alsania.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drameren.ui.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A vertical container that wraps one scrolling child (a list, grid or scroll view) and adds a
 * header above it. Pulling the child down from its top shows the header; releasing it once the
 * header is fully out starts a refresh, which calls the listener's onHeaderRefresh. The screen
 * ends the refresh with onHeaderRefreshComplete (or one of its aliases), which hides the header.
 */
public class PullToRefreshView extends LinearLayout {

    /** The header is hidden. */
    public static final int STATE_IDLE = 0;
    /** The header is being pulled but not far enough to refresh on release. */
    public static final int STATE_PULL_TO_REFRESH = 1;
    /** The header is fully out: releasing starts a refresh. */
    public static final int STATE_RELEASE_TO_REFRESH = 2;
    /** A refresh is running until it is completed. */
    public static final int STATE_REFRESHING = 3;

    /**
     * Called when a refresh starts. The screens implement one of the two names; both are kept,
     * and onHeaderRefresh hands on to onRefresh when only that one is implemented.
     */
    public interface OnHeaderRefreshListener {
        default void onHeaderRefresh(PullToRefreshView view) {
            onRefresh(view);
        }

        default void onRefresh(PullToRefreshView view) {
        }
    }

    private final LinearLayout headerView;
    private final ProgressBar headerProgress;
    private final TextView headerText;
    private final TextView headerUpdatedText;
    private final int touchSlop;
    private int headerHeight;
    private int state = STATE_IDLE;
    /** Share of the finger's movement that moves the header. */
    private float movePercent = 0.5f;
    private float lastY;
    private float downY;
    private float downX;
    /** The content slides sideways (a swipe-menu list): a pull must be more vertical than sideways. */
    private boolean swipeSlide;
    private boolean dragging;
    private long lastUpdated;
    private OnHeaderRefreshListener headerRefreshListener;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        headerView = new LinearLayout(context);
        headerView.setOrientation(HORIZONTAL);
        headerView.setGravity(Gravity.CENTER);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        headerView.setPadding(0, padding, 0, padding);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(View.GONE);
        headerView.addView(headerProgress);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        texts.setPadding(padding, 0, 0, 0);
        headerText = new TextView(context);
        headerText.setTextColor(Color.GRAY);
        headerUpdatedText = new TextView(context);
        headerUpdatedText.setTextColor(Color.GRAY);
        headerUpdatedText.setVisibility(View.GONE);
        texts.addView(headerText);
        texts.addView(headerUpdatedText);
        headerView.addView(texts);

        headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerView.getMeasuredHeight();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        params.topMargin = -headerHeight;
        // The header goes first; the children of the layout file are added after it.
        addView(headerView, params);
        updateHeader();
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerRefreshListener = listener;
    }

    public void setIsSwipeSlide(boolean swipeSlide) {
        this.swipeSlide = swipeSlide;
    }

    public int getState() {
        return state;
    }

    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    /** Shows the header as refreshing and calls the listener; ignored while a refresh runs. */
    public void headerRefreshing() {
        if (state == STATE_REFRESHING) {
            return;
        }
        setHeaderTopMargin(0);
        setState(STATE_REFRESHING);
        if (headerRefreshListener != null) {
            headerRefreshListener.onHeaderRefresh(this);
        }
    }

    public void startRefresh() {
        headerRefreshing();
    }

    public void startHeaderRefresh() {
        headerRefreshing();
    }

    public void refresh() {
        headerRefreshing();
    }

    public void refreshHeader() {
        headerRefreshing();
    }

    /** Ends the refresh: the header is hidden again. */
    public void onHeaderRefreshComplete() {
        setHeaderTopMargin(-headerHeight);
        setState(STATE_IDLE);
    }

    public void onRefreshComplete() {
        onHeaderRefreshComplete();
    }

    public void refreshComplete() {
        onHeaderRefreshComplete();
    }

    public void finishRefresh() {
        onHeaderRefreshComplete();
    }

    public void finishHeaderRefresh() {
        onHeaderRefreshComplete();
    }

    /** Shows "updated at" with the given time (ms) under the header's text. */
    public void setLastUpdated(long time) {
        lastUpdated = time;
        updateHeader();
    }

    public void setMovePercent(float percent) {
        movePercent = percent;
    }

    /** The header's text colour from a colour resource. */
    public void setHeaderTextColor(int colorRes) {
        int color = getResources().getColor(colorRes);
        headerText.setTextColor(color);
        headerUpdatedText.setTextColor(color);
    }

    /** The header's text colour from a "#rrggbb" string. */
    public void setHeaderTextColor(String color) {
        int value = Color.parseColor(color);
        headerText.setTextColor(value);
        headerUpdatedText.setTextColor(value);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Takes over only a downward pull while the content is at its top.
                if (state != STATE_REFRESHING && dy > touchSlop && !contentCanScrollUp()
                        && (!swipeSlide || dy > Math.abs(ev.getX() - downX))) {
                    dragging = true;
                    lastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return false;
                }
                float dy = (ev.getY() - lastY) * movePercent;
                lastY = ev.getY();
                int top = Math.max(-headerHeight, (int) (getHeaderTopMargin() + dy));
                setHeaderTopMargin(top);
                setState(top >= 0 ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                if (state == STATE_RELEASE_TO_REFRESH) {
                    headerRefreshing();
                } else if (state != STATE_REFRESHING) {
                    onHeaderRefreshComplete();
                }
                return true;
            default:
                return dragging;
        }
    }

    private boolean contentCanScrollUp() {
        View content = getChildCount() > 1 ? getChildAt(1) : null;
        return content != null && content.canScrollVertically(-1);
    }

    private int getHeaderTopMargin() {
        return ((LayoutParams) headerView.getLayoutParams()).topMargin;
    }

    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        params.topMargin = topMargin;
        headerView.setLayoutParams(params);
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            updateHeader();
        }
    }

    private void updateHeader() {
        switch (state) {
            case STATE_RELEASE_TO_REFRESH:
                headerText.setText(R.string.pull_to_refresh_release_label);
                break;
            case STATE_REFRESHING:
                headerText.setText(R.string.pull_to_refresh_refreshing_label);
                break;
            default:
                headerText.setText(R.string.pull_to_refresh_pull_label);
                break;
        }
        headerProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        if (lastUpdated > 0) {
            String time = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(lastUpdated));
            headerUpdatedText.setText(getResources().getString(R.string.pull_to_refresh_updated_at, time));
            headerUpdatedText.setVisibility(View.VISIBLE);
        }
    }
}
