/*
 * Provides a pull-to-refresh header that shows a four-frame looping image animation beside a
 * status label. The refresh layout drives it: onInitialized hands over the kernel used to paint
 * the background, onDataBound changes the label and starts or stops the animation for each refresh
 * state, and onFinish sets the result label and returns the delay before the header springs back.
 * setPrimaryColors may arrive before or after onInitialized, so the chosen color is kept in
 * primaryColor and applied once the kernel exists.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import binding.DataBinder;
import binding.SpinnerStyle;
import com.drameren.ui.R;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;
import app.refresh.ItemHolder;
import app.refresh.RefreshKernel;
import app.refresh.RefreshLayout;
import app.common.DensityUtils;

/**
 * 带动画的下拉刷新
 */
public class AnimHeaders extends InternalAbstract implements ItemHolder {

	/**
	 * Null until onInitialized runs; setPrimaryColors checks it before asking for a background.
	 */
	protected RefreshKernel kernel;
	protected int primaryColor = 0;

	private Context context;
	private RelativeLayout container;
	private TextView headerText;
	/**
	 * Off by default; setEnableTwoLevel turns on the label change for the ReleaseToTwoLevel state.
	 */
	private boolean enableTwoLevel=false;

	private ImageView imageView;
	private AnimationDrawable frameAnimation ;


	public AnimHeaders(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
		setGravity(Gravity.CENTER);
		// Opaque white is the background color until setPrimaryColors supplies another.
		primaryColor = 0xffffffff;
		container = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_baseheaders,this,false);
		imageView = (ImageView) container.findViewById(R.id.headers_image);
		headerText = (TextView) container.findViewById(R.id.headers_text);
		imageView.setVisibility(VISIBLE);
		// Four frames at 150 ms each give a 600 ms cycle, and the drawable loops because oneShot
		// is left at its default of false.
		frameAnimation =new AnimationDrawable();
		frameAnimation.addFrame(getResources().getDrawable(R.drawable.pull_loading_001), 150);
		frameAnimation.addFrame(getResources().getDrawable(R.drawable.pull_loading_002), 150);
		frameAnimation.addFrame(getResources().getDrawable(R.drawable.pull_loading_003), 150);
		frameAnimation.addFrame(getResources().getDrawable(R.drawable.pull_loading_004), 150);
		imageView.setImageDrawable(frameAnimation);
		addView(container);
		// Keeps the header at least 60 dp tall.
		setMinimumHeight(DensityUtils.dipToPx(60.0F));
	}

	@Override
	public int onFinish(RefreshLayout layout, boolean success) {
		if(success){
			headerText.setText("刷新完成");
		} else {
			headerText.setText("刷新失败");
		}
		return 500;//延迟500毫秒之后再弹回
	}
	@Override
	public void onDataBound(RefreshLayout refreshLayout, DataBinder oldState, DataBinder newState) {
		switch (newState) {
			case None:
			case PullDownToRefresh:
				headerText.setText("下拉刷新");
				if(frameAnimation!=null) {
					frameAnimation.stop();
				}
				break;
			// Leaves the animation alone, so the loop started on ReleaseToRefresh keeps running
			// while refreshing.
			case Refreshing:
				headerText.setText("正在刷新");
				break;
			case ReleaseToRefresh:
				headerText.setText("松开后刷新");
				if(frameAnimation!=null) {
					frameAnimation.start();
				}
				break;
			case ReleaseToTwoLevel:
				// When two-level mode is off, this state changes nothing and keeps the previous
				// label and animation.
				if(enableTwoLevel) {
					headerText.setText("下拉查看更多");
					if (frameAnimation != null) {
						frameAnimation.stop();
					}
				}
				break;
			case RefreshFinish:
				if(frameAnimation!=null) {
					frameAnimation.stop();
				}
				headerText.setText("刷新完成");
				break;
		}
	}

	@Override
	public void onReleased(RefreshLayout layout, int headerHeight, int extendHeight) {}

	@Override
	public void onStartAnimator(RefreshLayout layout, int headerHeight, int extendHeight) {

	}

	@Override
	public void onInitialized(RefreshKernel kernel, int headerHeight, int extendHeight) {//初始化
		this.kernel = kernel;
		this.kernel.requestDrawBackgroundFor(this, primaryColor);
	}
	@Override
	public boolean isSupportHorizontalDrag() { return false; }
	@Override
	public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {}//滚动时
	@Override
	public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {}//手势滚动时
	@Override
	public void setPrimaryColors(int... colors) {
		if (colors.length > 0) {//获取主题颜色
			primaryColor = colors[0];
			if (this.kernel != null) {//如果已经初始化则直接设置
				this.kernel.requestDrawBackgroundFor(this, primaryColor);
			}
			// A second color, if given, becomes the label's text color; any further colors are
			// ignored.
			if (colors.length>1) {
				headerText.setTextColor(colors[1]);
			}
		}
	}
	@Override
	public SpinnerStyle getSpinnerStyle() { return SpinnerStyle.DEFAULT;}
	@Override
	public View getView() { return this; }

	public void setEnableTwoLevel(boolean enableTwoLevel) {
		this.enableTwoLevel = enableTwoLevel;
	}
}
