/*
 * Drives a list whose first row is a poster header: as the header scrolls up, the scroll distance
 * becomes a fraction that sets blended header colors, which are broadcast over EventBus. initViews
 * must run first, because it creates the header that applyRoomList and the poster play calls use.
 * The same scroll listener pauses poster auto-play when the header row leaves the screen and
 * resumes it on return. It also asks the load-more listener for data while a scroll reaches the
 * last row.
 */
package com.alsania.view.hall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.drameren.ui.R;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONArray;

import app.banner.KeyValue;
import app.banner.NamedArgs;

import app.common.DensityUtils;
import app.common.StatusBarUtils;

import app.torvenor.ColorUtils;

public class CategoryRoomListView extends ListView {

	private HallHeader header;
	private View pinnedView;

	private OnLoadMoreListener loadMoreListener;

	private float percent;
	private boolean emptyData = false;
	/**
	 * Holds the last state from onScrollStateChanged. It starts at 0, the idle state, so load-more
	 * cannot fire before the first scroll begins.
	 */
	private int scrollState;

	public CategoryRoomListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CategoryRoomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setOnScrollListener(new ScrollListener());
		this.setLongClickable(true);
	}

	public float getPercent() {
		return percent;
	}

	public void updateHeaderColors() {
		// percent is 0 with the header fully shown and 1 once the header is scrolled up to the
		// pinned view; above 1 nothing is posted and the last colors stay. The trailing number
		// falls from 1 to 0 over the first half and rises from 0 to 1 over the second: percent
		// 0.25 gives true and 0.5, and percent 0.75 gives false and 0.5.
		if (this.percent <= 1) {
			int color1 = getResources().getColor(R.color.WhiteColor);
			int color2 = getResources().getColor(R.color.color_light_black);
			int blenderColor = ColorUtils.blendColors(color1, color2, this.percent);

			int color5 = getResources().getColor(R.color.WhiteColor);
			int color6 = getResources().getColor(R.color.hall_header_text_grey);
			int blenderColor2 = ColorUtils.blendColors(color5, color6, this.percent);

			if (this.percent <= 0.5) {
				EventBus.getDefault().post(new NamedArgs("LIVE_SHOW_FRAGMENT_CHANGE_TEXT_COLOR", blenderColor,
						blenderColor2, true, 1 - this.percent * 2));
				EventBus.getDefault().post(new NamedArgs("LIVE_SHOW_FRAGMENT_CHANGE_TOP_IMG_BG",
						R.drawable.icon_hall_search_white, R.drawable.icon_history_white,
						R.drawable.icon_customer_service_white, R.color.WhiteColor, R.drawable.icon_history_white));
			} else {
				EventBus.getDefault().post(new NamedArgs("LIVE_SHOW_FRAGMENT_CHANGE_TEXT_COLOR", blenderColor,
						blenderColor2, false, this.percent * 2 - 1));
				EventBus.getDefault().post(new NamedArgs("LIVE_SHOW_FRAGMENT_CHANGE_TOP_IMG_BG",
						R.drawable.icon_hall_search_black, R.drawable.icon_history_black,
						R.drawable.icon_customer_service_black, R.color.search_hint, R.drawable.icon_history_black));
			}
		}
	}

	public void applyRoomList(JSONArray posterData, HashMap<String, String> contextMap) {
		this.header.updatePosters(posterData, contextMap);
		// The parent's own parent must be a RelativeLayout. With no posters, the list is pushed
		// down by 42dp plus the status bar height and the colors are set to the fully scrolled
		// end.
		RelativeLayout.LayoutParams layoutP = (RelativeLayout.LayoutParams) ((ViewGroup) getParent()).getLayoutParams();

		if (posterData == null || posterData.length() == 0) {
			emptyData = true;
			this.percent = 1.0f;
			int margin = DensityUtils.dpToPx(getContext(), 42f) + StatusBarUtils.getStatusBarHeight();
			if (layoutP.topMargin != margin) {
				layoutP.topMargin = margin;
			}
			updateHeaderColors();
		} else {
			// 重置topmargin
			if (layoutP.topMargin != 0) {
				layoutP.topMargin = 0;
			}
			emptyData = false;
		}
	}

	public void initViews(View v, BaseAdapter adapter, View pinnedView, OnLoadMoreListener listener) {
		header = new HallHeader(getContext());
		this.loadMoreListener = listener;
		this.pinnedView = pinnedView;
		this.addHeaderView(header);
		this.addFooterView(v);
		this.setAdapter(adapter);
	}

	public void setOnPosterScrollListener(HallHeader.PosterScrollListener listener) {
		if (header != null) {
			header.setOnPosterScrollListener(listener);
		}
	}

	/**
	 * True while poster auto-play is paused because the header row is off screen, so pause and
	 * resume each run once per crossing.
	 */
	private boolean scrolling = false;

	public void resumePosterPlay() {
		header.startAutoPlay();
	}

	public void pausePosterPlay() {
		header.stopAutoPlay();
	}

	private class ScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			if (firstVisibleItem == 0 && CategoryRoomListView.this.header != null && !emptyData) {
				float currentHeaderY = CategoryRoomListView.this.header.getY();
				// This works out to percent = -headerY / (headerHeight - pinnedHeight). For
				// example, a 300px header, a 100px pinned view and a header at y = -100 give 0.5.
				float newtranslateY = -(currentHeaderY + CategoryRoomListView.this.header.getHeight()
						- CategoryRoomListView.this.pinnedView.getHeight());
				percent = newtranslateY / (CategoryRoomListView.this.header.getHeight()
						- CategoryRoomListView.this.pinnedView.getHeight()) + 1;
				CategoryRoomListView.this.updateHeaderColors();
			}
			if (firstVisibleItem != 0) {
				if (!scrolling) {
					pausePosterPlay();
					scrolling = true;
				}
			} else {
				if (scrolling) {
					resumePosterPlay();
					scrolling = false;
				}
			}

			if (scrollState != SCROLL_STATE_IDLE) {
				// True when the last visible row is the last row, footer included: first 5, 6
				// visible and 11 in total gives 10 == 10. It fires on every scroll event while
				// this holds, so the listener must accept repeated calls.
				if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
					CategoryRoomListView.this.loadMoreListener.onLoadMore();
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			CategoryRoomListView.this.scrollState = scrollState;
			// Whenever the header row is off screen or there are no posters, the colors jump to
			// the fully scrolled end.
			if ((view.getFirstVisiblePosition() == 0 && !emptyData) == false) {
				percent = 1.0f;
				CategoryRoomListView.this.updateHeaderColors();
			}
			if(scrollState == SCROLL_STATE_IDLE){
				//停止滑动时发一个事件出去
				EventBus.getDefault().post(new KeyValue("LISTVIEW_ONSCROLL", ""));
			}
		}

	}

	public interface OnLoadMoreListener {

		public void onLoadMore();

	}

}
