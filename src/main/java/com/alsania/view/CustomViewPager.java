/*
 * A ViewPager whose paging can be switched off with setNoScroll. When switched off, it neither
 * intercepts nor handles touches. Otherwise it passes the raw screen coordinates of down, move and
 * up events to an optional TouchListener before normal ViewPager handling runs.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**  
 * 
 * @Description:自定义的ViewPager，可禁止滑动
 *  
 */
public class CustomViewPager extends ViewPager {

	private boolean noScroll = false;
	private TouchListener touchListener;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false leaves every touch to the child pages while scrolling is disabled.
		if (noScroll)
			return false;
		else
			return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While disabled, the TouchListener is not notified either.
		if (noScroll)
			return false;
		// Masking strips the pointer-index bits, so multi-touch variants reduce to their base
		// action. Cancel and pointer events are not reported to the listener.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (touchListener != null) {
				touchListener.onDown(ev.getRawX(), ev.getRawY());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchListener != null) {
				touchListener.onMove(ev.getRawX(), ev.getRawY());
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touchListener != null) {
				touchListener.onUp(ev.getRawX(), ev.getRawY());
			}
			break;
		}
		// Super runs after the listener call, so paging still works when a listener is set.
		return super.onTouchEvent(ev);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	// if true, disable scroll
	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	public void setTouchListener(TouchListener listener) {
		touchListener = listener;
	}

	public interface TouchListener {
		public void onDown(float rawX, float rawY);

		public void onMove(float rawX, float rawY);

		public void onUp(float rawX, float rawY);
	}

}
