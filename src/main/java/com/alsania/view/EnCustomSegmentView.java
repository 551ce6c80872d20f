/*
 * A horizontal row of equal-width TextView segments built from a title array, using left, middle
 * and right background selectors, with one segment marked selected and shown in white text. The
 * current choice is held in selectedIndex, and each view is found by an Integer tag equal to its
 * position. A click, setCurrentSelectIndex and setTitleSelected each deselect the old view and
 * select the new one, but only a click notifies the OnSegmentSelectedListener. setTitles must run
 * first, because the other methods look up views by tag.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.ui.ShowSelfApp;

import app.common.AppPaths;
import app.common.DensityUtils;

/**
 * a segment view
 */
public class EnCustomSegmentView extends LinearLayout{

	public interface OnSegmentSelectedListener {
		public void onSegmentSelected(int index);
	}
	private String[] titles;
	private OnSegmentSelectedListener listener;
	
	private int selectedIndex;
	
	public EnCustomSegmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setOrientation(HORIZONTAL);
	}
	
	/**
	 * Pressed, focused and selected each show the selected image. The empty state set matches
	 * anything, so it is added last: StateListDrawable uses the first entry that matches.
	 */
	private StateListDrawable createSelectorDrawable(int selectedImage, int deselectedImage) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(selectedImage));
		drawable.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(selectedImage));
		drawable.addState(new int[]{android.R.attr.state_selected}, getResources().getDrawable(selectedImage));
		drawable.addState(new int[]{}, getResources().getDrawable(deselectedImage));
		
		return drawable;
	}
	
	public void setTitles(String[] titles, OnSegmentSelectedListener listener, int defaultIndex) {
		// A null array or fewer than two titles leaves the existing segments, titles and listener
		// untouched.
		if (titles == null || titles.length < 2) return;
		
		this.titles = titles;
		this.listener = listener;
		
		removeAllViews();

		int hpadding;

		// With four or more titles the horizontal padding shrinks from 15 dp to 2 dp, so narrower
		// segments still fit their text.
		if (titles.length >= 4) {
			hpadding = DensityUtils.dip2px(getContext(),2.0F);
		}else {
			hpadding = DensityUtils.dip2px(getContext(),15.0F);
		}
		int vpadding = DensityUtils.dip2px(getContext(),6.0F);
		
		// Width 0 with weight 1 splits the row equally, and all children share this one params
		// object.
		LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1;
		
		for (int i = 0; i < this.titles.length; i++) {
			StateListDrawable drawable;
			// With three titles, index 0 gets the left drawable, 1 the middle and 2 the right;
			// with two titles there is no middle.
			if (i == 0) {
				drawable = createSegmentDrawable(0);
			} else if (i == this.titles.length - 1) {
				drawable = createSegmentDrawable(2);
			} else {
				drawable = createSegmentDrawable(1);
			}
			TextView tv = new TextView(getContext());
			tv.setTextColor(AppPaths.defaultTextColor);
			// The boxed Integer tag is what findViewWithTag later matches against the int index.
			tv.setTag(i);
			tv.setGravity(Gravity.CENTER);
			tv.setOnClickListener(clickListener);
			tv.setBackgroundDrawable(drawable);
			tv.setText(this.titles[i]);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(ShowSelfApp.getInstance().getApplicationContext(), 14.0F));//每个title文字的大小
			tv.setSingleLine(true);
			tv.setSelected(false);
			tv.setPadding(hpadding, vpadding, hpadding, vpadding);
			addView(tv, i, layoutParams);
		}
		
		// A default index outside 0 to length-1 falls back to the first segment.
		if (defaultIndex >= 0 && defaultIndex < this.titles.length) {
			selectedIndex = defaultIndex;
		} else {
			selectedIndex = 0;
		}
		
		TextView selectedTv = (TextView)findViewWithTag(selectedIndex);//当获取被标签标记的视图时如果有多个，只返回第一个匹配的给定标签的子节点
		selectedTv.setSelected(true);
		selectedTv.setTextColor(Color.WHITE);
	}
	
	public void setCurrentSelectIndex(int index)
	{
		// Choosing the index that is already selected does nothing.
		if(index == selectedIndex)
		{
			return;
		}
		
		TextView tv = (TextView)findViewWithTag(selectedIndex);
		tv.setSelected(false);//定义控件的选择状态
		tv.setTextColor(AppPaths.defaultTextColor);
		// index must be a valid segment position; there is no range check before the view is used.
		TextView selectedTv = (TextView)findViewWithTag(index);
		selectedTv.setSelected(true);
		selectedTv.setTextColor(Color.WHITE);
		selectedIndex = index;
	}
	
	/**
	 * Does the same as setCurrentSelectIndex and does not call the listener either.
	 */
	public void setTitleSelected(int Selctindex)
	{
		if(Selctindex == selectedIndex)
		{
			return;
		}
		TextView lastSelected = (TextView)findViewWithTag(selectedIndex);
		lastSelected.setSelected(false);
		lastSelected.setTextColor(AppPaths.defaultTextColor);
		
		TextView returnTV = (TextView)findViewWithTag(Selctindex);
		returnTV.setSelected(true);
		returnTV.setTextColor(Color.WHITE);
		selectedIndex = Selctindex;
	}

	/**
	 * 1 means middle, 2 means right, and any other value falls through to the left drawable.
	 */
	private StateListDrawable createSegmentDrawable(int segment) {
	    if (segment == 1) { // center
	    	return createSelectorDrawable(R.drawable.top_item_middle_select, R.drawable.top_item_middle_deselect);
	    } else if (segment == 2) { // other edge
	    	return createSelectorDrawable(R.drawable.top_item_right_select, R.drawable.top_item_right_deselect);
	    }
	    // one edge
	    return createSelectorDrawable(R.drawable.top_item_left_select, R.drawable.top_item_left_deselect);
	}
	
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			if (index == selectedIndex) {
				return;
			}
			TextView tv = (TextView)findViewWithTag(selectedIndex);
			tv.setSelected(false);
			tv.setTextColor(AppPaths.defaultTextColor);
			
			TextView selectedTv = (TextView)findViewWithTag(index);
			selectedTv.setSelected(true);
			selectedTv.setTextColor(Color.WHITE);
			

			selectedIndex = index;
			// The listener is called after the new index is stored, so it sees the updated state;
			// a null listener is allowed.
			if (listener != null) {
				listener.onSegmentSelected(selectedIndex);
			}
		}
	};
}
