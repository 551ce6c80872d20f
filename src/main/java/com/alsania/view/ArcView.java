/*
 * Draws a filled pie sector whose start angle steps around the circle on a timer driven by Handler
 * messages with what == 100. Each tick advances startAngle by sweepStep, redraws, and schedules
 * the next tick 500 ms later. When another step would reach 270 degrees, the angle resets to -90,
 * animating is cleared and the listener is told the animation ended.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import app.common.DensityUtils;

/**
 * 扇形转动效果的视图
 *
 */
public class ArcView extends View {
	private RectF arcBounds = null;
	private Paint arcPaint = null;

	private OnAnimationEndListener animationListener = null;

	private float sweepStep = 0;// 扇形每步转动的度数
	private float startAngle = -90;// 扇形转动的初始度数
	private boolean animating = false;// 等于true说明正在动画中
	private final int frameDelayMillis = 500;// 帧间隔

	public interface OnAnimationEndListener {
		public void onAnimationEnd();
	}

	/**
	 * Built without a Looper argument, so it handles messages on the thread that created the view;
	 * a message is ignored unless animating is true.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				if (animating) {// 如果正在动画中,
					if (startAngle + sweepStep < 270) {// 如果没走完一圈
						startAngle += sweepStep;
						invalidate();
						handler.sendEmptyMessageDelayed(100, frameDelayMillis);
					} else {
						startAngle = -90;
						invalidate();
						animating = false;
						if (animationListener != null) {
							animationListener.onAnimationEnd();
						}
					}
				}

			}
		}
	};

	public ArcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		reset();
	}

	public ArcView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		reset();
	}

	/**
	 * Reuses an existing Paint and bounds, but always zeroes the step, rewinds the angle to -90
	 * and clears animating.
	 */
	void reset() {
		if (arcPaint == null) {
			arcPaint = new Paint();
		}

		arcPaint.setStyle(Paint.Style.FILL);
		arcPaint.setStrokeWidth(4);
		arcPaint.setAntiAlias(true);
		arcPaint.setColor(0xBBFFFFFF);
		if (arcBounds == null) {
			arcBounds = new RectF(0, 0, DensityUtils.dipToPx(getContext(), 40.0F), DensityUtils.dipToPx(getContext(), 40.0F));
		}
		sweepStep = 0;
		startAngle = -90;
		animating = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The sweep shrinks as the start advances: at -90 it is 360 (a full disk), at 0 it is 270,
		// and at 180 it is 90.
		canvas.drawArc(arcBounds, startAngle, 360 - Math.abs(90 + startAngle), true, arcPaint);
	}
}
