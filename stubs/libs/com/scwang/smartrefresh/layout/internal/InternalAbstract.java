// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh.layout.internal.InternalAbstract): base view of
// the headers and footers. SmartRefreshLayout shows it above (header) or below (footer) its content and
// reports the pull to it through these members.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.refresh.RefreshLayout;

public abstract class InternalAbstract extends RelativeLayout {

    protected InternalAbstract(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getView() {
        return this;
    }

    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
    }

    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    /** @return how long (ms) the layout keeps this view shown before closing it */
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        return 0;
    }
}
