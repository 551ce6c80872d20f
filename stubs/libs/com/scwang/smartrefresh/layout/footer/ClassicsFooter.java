// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh.layout.footer.ClassicsFooter): a load-more footer
// that shows one line of text for its state.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.internal.InternalAbstract;

/**
 * Unlike the library's footer, which updates its text itself as the layout reports each state,
 * this footer changes its text only when setLoading or setNoMoreData is called.
 */
public class ClassicsFooter extends InternalAbstract {

    private final TextView titleText;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(titleText, params);
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics()));
        setNoMoreData(false);
    }

    /** Text size of the title, in dp. */
    public ClassicsFooter setTextSizeTitle(float size) {
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        return this;
    }

    public void setLoading(boolean loading) {
        titleText.setText(loading ? "正在加载..." : "上拉加载更多");
    }

    public boolean setNoMoreData(boolean noMoreData) {
        titleText.setText(noMoreData ? "没有更多数据了" : "上拉加载更多");
        return true;
    }
}
