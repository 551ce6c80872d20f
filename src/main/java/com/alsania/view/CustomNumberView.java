/*
 * Shows an integer as a row of TextViews, one per character of its decimal string, each using the
 * background resource and text size stored earlier. The setters only store values, so
 * setNumberBackground and setTextSize must be called before setNumber or showNumber for the new
 * digit views to use them.
 */
package com.alsania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.DensityUtils;

/**
 * 
 * @Description:控件中用到的自定义View
 * 
 */
public class CustomNumberView extends LinearLayout {
	

	private Context context;
	private int numberBackground;
	private int textSize;

	@SuppressLint("NewApi")
	public CustomNumberView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	private void addDigitView(CharSequence digit) {
		TextView dit = new TextView(context);
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		dit.setBackgroundResource(numberBackground);
		// The left margin of 10 is in raw pixels, unlike the text size, which is converted from
		// dp.
		layoutparams.setMargins(10, 0, 0, 0);
		dit.setText(digit);
		// textSize is treated as dp and converted to pixels; if setTextSize was never called, it
		// is 0.
		dit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DensityUtils.dip2px(context, textSize));
		dit.setTextColor(Color.WHITE);
		dit.setGravity(Gravity.CENTER);

		addView(dit, layoutparams);

	}

	/**
	 * 按位显示数字，每一位用一个TextView显示
	 * 
	 * @param n
	 *            需要显示的int数值
	 * @param totalDigits
	 *            未使用
	 */
	public void showNumber(int n, int totalDigits) {
		// A negative number keeps its minus sign as its own view, so -42 gives three views: "-",
		// "4" and "2".
		String s = String.valueOf(n);
		// Old digit views are cleared first, so each call replaces the row instead of appending to
		// it.
		this.removeAllViews();
		for (int i = 0; i < s.length(); i++) {
			addDigitView(s.subSequence(i, i + 1));
		}
	}
	
	public CustomNumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 显示数字
	 */
	public void setNumber(int n) {
		// showNumber ignores its second argument, so the 10 has no effect.
		showNumber(n, 10);
	}

	/**
	 * 设置显示数字的view背景资源
	 */
	public void setNumberBackground(int resource) {
		numberBackground = resource;
	}

	/**
	 * 设置显示的数字大小
	 */
	public void setTextSize(int textsize) {
		this.textSize = textsize;
	}
}
