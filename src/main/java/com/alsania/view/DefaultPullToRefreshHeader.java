/*
 * A pull-to-refresh header that inflates a layout holding a Lottie animation. It plays the
 * animation when the state becomes PullDownToRefresh and cancels it at None. For
 * PullDownToRefresh, RefreshFinish and None it posts a ValueHolder code (1, 2 and 3) on the
 * default EventBus, but only when an OffsetCallback has been set; that callback also receives
 * every drag offset from onMoving. The refresh kernel handed over in onInitialized is kept, so
 * that later setPrimaryColors calls can repaint the background at once.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.drameren.ui.R;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

import binding.DataBinder;
import binding.SpinnerStyle;
import app.refresh.ItemHolder;
import app.refresh.RefreshKernel;
import app.refresh.RefreshLayout;
import org.greenrobot.eventbus.EventBus;
import app.common.DensityUtils;
import app.common.FileLogger;

public class DefaultPullToRefreshHeader extends InternalAbstract implements ItemHolder {

    private OffsetCallback offsetCallback;
    private RelativeLayout headerView;
    private LottieAnimationView animationView;
    protected RefreshKernel kernel;
    /**
     * Starts at 0 but is set to white in the constructor, so white is used unless setPrimaryColors
     * changes it.
     */
    protected int primaryColor = 0;

    public DefaultPullToRefreshHeader(Context context) {
        // Delegates with null attributes so that inflation and animation setup still happen.
        this(context, null);
    }


    @Override
    public void onDataBound(RefreshLayout layout, DataBinder oldState, DataBinder newState) {
        // States other than the three listed below are ignored.
        switch (newState) {
            case None:
                FileLogger.logInfo("xxxxxxxxxxxxxxxxxxxxx", "None");
                animationView.cancelAnimation();
                // The callback is only checked for null here and is not called; the event goes to
                // EventBus subscribers.
                if (offsetCallback != null) {
                    EventBus.getDefault().post(
                              new ValueHolder(3));
                }
                break;
            case PullDownToRefresh:
                animationView.playAnimation();
                FileLogger.logInfo("xxxxxxxxxxxxxxxxxxxxx", "PullDownToRefresh");
                if (offsetCallback != null) {
                    EventBus.getDefault().post(
                              new ValueHolder(1));
                }
                break;
            case RefreshFinish:
                FileLogger.logInfo("xxxxxxxxxxxxxxxxxxxxx", "RefreshFinish");
                if (offsetCallback != null) {
                    EventBus.getDefault().post(
                              new ValueHolder(2));
                }
                break;
        }
    }

    @Override
    public void onReleased(RefreshLayout layout, int headerHeight, int extendHeight) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
        this.kernel = kernel;
        // Applies whatever color setPrimaryColors stored before initialization, or white.
        this.kernel.requestBackgroundColor(this,primaryColor);
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        FileLogger.logInfo("xxxxxxxxxxxxxxonFinish", "success=" + success);
        // Returns the same 500 whether success is true or false.
        return 500;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (offsetCallback != null) {
            offsetCallback.onOffset(offset);
        }
    }

    @Override
    public void setPrimaryColors(int... colors) {
        // An empty argument list leaves the color unchanged, and only the first color is used.
        if (colors.length > 0) {
            primaryColor = colors[0];
            // Before onInitialized the kernel is null, so the color is only stored and is applied
            // when initialization runs.
            if (kernel != null) {
                kernel.requestBackgroundColor(this,primaryColor);
            }
        }
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.TRANSLATE;
    }

    @Override
    public View getView() {
        return this;//真实的视图就是自己
    }

    public DefaultPullToRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setGravity(Gravity.CENTER);

        primaryColor = Color.WHITE;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching to the parent and added explicitly below, so the parent's
        // layout params are applied to it.
        headerView = (RelativeLayout) inflater.inflate(R.layout.item_base_header, this, false);
        animationView = (LottieAnimationView) headerView.findViewById(R.id.headers_image);
        animationView.setAnimation("lottie/refresh.json");
        addView(headerView);
        // Keeps the header at least 60 dp tall.
        setMinimumHeight(DensityUtils.dp2px(60.0F));
    }

    public void setOffsetCallBack(OffsetCallback callback) {
        this.offsetCallback = callback;
    }

    public interface OffsetCallback {
        void onOffset(int offset);
    }
}
