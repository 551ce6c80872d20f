/*
 * Snaps a horizontally scrolling RecyclerView so that the item nearest the middle ends up
 * centered. findSnapView picks the child whose decorated center lies closest to the container's
 * center. calculateDistanceToFinalSnap returns the horizontal offset between those two centers.
 * Flings are resolved by LinearSnapHelper only when the layout manager is a LinearLayoutManager,
 * and all paths share one lazily built horizontal OrientationHelper.
 */
package com.alsania.view;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 只适用于水平滚动
 */
public class CenterSnapHelper extends androidx.recyclerview.widget.LinearSnapHelper {

    /**
     * Built on first use for whichever layout manager is passed then, and reused for every later
     * call.
     */
    private OrientationHelper orientationHelper;

    /**
     * 找出中心位置距离最近的 item
     */
    private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }

        View closestView = null;
        // 中心位置的位置
        int center = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        // Starts at the largest int so the first child always becomes the closest; because the
        // test is strict, the earlier child wins a tie.
        int absClosest = Integer.MAX_VALUE;

        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            // item 中心位置的坐标
            int childCenter = helper.getDecoratedStart(child) + (helper.getDecoratedMeasurement(child) / 2);
            // 距离中心位置的距离
            int absDistance = Math.abs(childCenter - center);

            /** if child center is closer than previous closest, set it as closest  **/
            // 距离中心位置的距离一直在缩小，当前二者距离小于最小距离
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestView = child;
            }
        }
        return closestView;
    }

    /**
     * 获取方向帮助类
     */
    private OrientationHelper getOrientationHelper(RecyclerView.LayoutManager layoutManager) {
        if (orientationHelper == null) {
            orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return orientationHelper;
    }

    private int distanceToCenter(RecyclerView.LayoutManager layoutManager, View targetView, OrientationHelper helper) {
        int childCenter = helper.getDecoratedStart(targetView) + (helper.getDecoratedMeasurement(targetView) / 2);
        int containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        // Example: padding start 0 and total space 1000 give a center of 500; a child starting at
        // 400 and 300 wide has its center at 550, so the result is 50, and a positive value means
        // scrolling toward the end.
        return childCenter - containerCenter;
    }

    /**
     * 计算距离最终停止的位置需要滚动的距离
     */
    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        // Only the x slot is ever filled; a layout that cannot scroll horizontally gets zero in
        // both slots, so no snap movement happens.
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(layoutManager, targetView, getOrientationHelper(layoutManager));
        } else {
            out[0] = 0;
        }
        out[1] = 0;
        return out;
    }

    /**
     * 获取最终处显示的 item 的 View，即 targetView
     */
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager.canScrollHorizontally()) {
            return findCenterView(layoutManager, getOrientationHelper(layoutManager));
        }
        // Returning null tells the snap machinery that there is nothing to snap to.
        return null;
    }

    /**
     * 确定要到达的 targetPosition
     *
     * @param velocityX     x轴方向上的速度
     * @param velocityY     y轴方向上的速度
     */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof LinearLayoutManager)) {
            // Other layout managers get no target, so a fling falls back to normal scrolling.
            return RecyclerView.NO_POSITION;
        }
        return super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
    }
}
