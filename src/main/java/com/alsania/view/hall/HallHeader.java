/*
 * Shows a looping poster carousel above two stacked background layers that cross-fade as the pages
 * move. updatePosters is the entry point: unless the JSON is unchanged, it stores the data, clears
 * the pager, dots and backgrounds, builds one view for each poster entry, places the pager deep
 * into its range and starts auto-play. Page events then map each pager position back to a poster
 * view and, through that view's tag, to its data entry. That entry supplies the background image,
 * the status-bar color, the selected dot and the value passed to the scroll listener. Tapping a
 * poster opens the entry's action through DeepLinkRouter.
 */
package com.alsania.view.hall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.drameren.ui.R;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import app.pk.ImageLoader2;

import org.json.JSONArray;
import org.json.JSONObject;

import app.banner.DurationScroller;
import app.banner.PosterPagerAdapter;

import app.common.DeepLinkRouter;
import app.common.DensityUtils;
import app.common.StatusBarUtils;

public class HallHeader extends RelativeLayout implements View.OnClickListener {

	private HashMap<String, String> contextMap;

	/**
	 * Holds one view for each data entry with app_type 0, in data order, possibly built twice by
	 * setPosters; each view's tag is its JSONObject.
	 */
	private ArrayList<View> posterViews = new ArrayList<>();
	private JSONArray posterData;
	private ScrollViewPager posterPager;
	private LinearLayout dotsLayout;
	private View rootView;

	private ImageView bgImageV1, bgImageV2;
	private View statusBarBg1, statusBarBg2;
	/**
	 * The two layers are picked by the parity of the pager position, so neighbouring pages always
	 * use different layers while fading.
	 */
	private ImageView[] bgImages;
	private View[] statusBars;
	private int statusBarHeight, headerHeight;

	private boolean animating = true;

	public HallHeader(Context context) {
		this(context, null);
	}

	private void addPosterViews(JSONArray jsonArray) {
		if (jsonArray == null) {
			return;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json = jsonArray.optJSONObject(i);
			// optInt gives 0 when app_type is missing, so such entries count as posters too.
			int appType = json.optInt("app_type");
			if (appType == 0) {
				View posterV = View.inflate(getContext(), R.layout.area_board_poster, null);
				ImageView posterImg = posterV.findViewById(R.id.iv_poster_bg);
				View userLayout = posterV.findViewById(R.id.iv_avatar);
				userLayout.setVisibility(View.GONE);
				ImageLoader2.loadImageScaled(posterV.getContext(), TextUtils.isEmpty(json.optString("highImage")) ? json.optString("newImage") : json.optString("highImage"), DensityUtils.dpToPx(10), posterImg);
				posterV.setOnClickListener(this);
				posterV.setTag(json);
				posterViews.add(posterV);
			}
		}

		if (posterViews.size() == 0) {
			return;
		}

		// These indices point into posterData, not posterViews, so the first two data entries
		// supply the starting backgrounds; layer 1 is shown and layer 2 hidden. applyPoster reads
		// posterData, so posterData must be set before this runs.
		int firstIndex = 0;
		int secondIndex = 1;
		if (jsonArray.length() == 1) {
			secondIndex = 0;
		}
		applyPoster(bgImageV1, statusBarBg1, firstIndex, 255);
		applyPoster(bgImageV2, statusBarBg2, secondIndex, 0);
	}

	public HallHeader(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HallHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		View root = LayoutInflater.from(context).inflate(R.layout.hall_header, this);
		posterPager = (ScrollViewPager) findViewById(R.id.viewpager);
		posterPager.setAimDuration(500);
		posterPager.setAnimInterval(5000);
		DurationScroller mScroller = new DurationScroller(context, new DecelerateInterpolator());
		posterPager.setViewPagerScroller(mScroller);

		dotsLayout = (LinearLayout) findViewById(R.id.ll_dots);
		bgImageV1 = root.findViewById(R.id.iv_hall_header_bottom_v1);
		bgImageV2 = root.findViewById(R.id.iv_hall_header_bottom_v2);

		rootView = root.findViewById(R.id.rl_root_view);

		statusBarBg1 = root.findViewById(R.id.status_bar_bg1);
		statusBarBg2 = root.findViewById(R.id.status_bar_bg2);

		this.bgImages = new ImageView[]{bgImageV1, bgImageV2};
		this.statusBars = new View[]{statusBarBg1, statusBarBg2};

		statusBarHeight = Math.max(0, StatusBarUtils.getStatusBarHeight());
		// The height is the screen width minus 20dp at a 256:694 ratio; for example, a 1080px
		// screen where 20dp is 60px gives 1020 * 256 / 694 = 376px.
		headerHeight = (Utils.getScreenWidth() - DensityUtils.dpToPx(20)) * 256 / 694;

		statusBarBg1.setVisibility(View.VISIBLE);
		statusBarBg2.setVisibility(VISIBLE);
	}

	private void setPosters(JSONArray jsonArray) {
		addPosterViews(jsonArray);
		boolean duplicate = false;
		// With two or three posters, each poster entry gets a second view, giving four or six;
		// duplicate tells addDots to show only the first count of dots.
		if (posterViews.size() == 2 || posterViews.size() == 3) {
			addPosterViews(jsonArray);
			duplicate = true;
		}
		if (posterViews.size() == 0) {
			rootView.getLayoutParams().height = 0;
			dotsLayout.setVisibility(GONE);
			return;
		}
		PosterPagerAdapter adapter = new PosterPagerAdapter(posterViews);
		posterPager.setAdapter(adapter);
		// The start is a multiple of the view count far from 0, so position % count gives view 0
		// and dot 0; with 4 views, for example, paging starts at 2000.
		posterPager.setCurrentItem(posterViews.size() * 500, true);
		addDots(duplicate);
	}

	private void addDots(boolean dup) {
		LinearLayout.LayoutParams disParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(getContext(), 4));
		disParams.rightMargin = DensityUtils.dpToPx(getContext(), 3);
		disParams.leftMargin = DensityUtils.dpToPx(getContext(), 3);
		// For example, three posters doubled to six views still get three dots.
		int num = dup ? posterViews.size() / 2 : posterViews.size();
		for (int i = 0; i < num; i++) {
			ImageView dis = new ImageView(getContext());
			dis.setImageResource(R.drawable.shape_hall_dot_un_selected);
			dis.setLayoutParams(disParams);
			dotsLayout.addView(dis);
		}
		ImageView dis0 = (ImageView) dotsLayout.getChildAt(0);
		dis0.setImageResource(R.drawable.shape_hall_dot_selected);
	}

	private void selectDot(int position) {
		for (int i = 0; i < dotsLayout.getChildCount(); i++) {
			ImageView dis = (ImageView) dotsLayout.getChildAt(i);
			if (i == position) {
				dis.setImageResource(R.drawable.shape_hall_dot_selected);
			} else {
				dis.setImageResource(R.drawable.shape_hall_dot_un_selected);
			}
		}
	}

	private void startPosterScroll() {
		posterPager.setOnPageChangeListener(new PageChangeHandler());
		posterPager.startAutoPlay();
	}

	public void startAutoPlay() {
		posterPager.resumeAutoPlay();
	}

	public void stopAutoPlay() {
		posterPager.stopAutoPlay();
	}

	private void resetPosters(JSONArray jsonArray) {
		posterPager.setAdapter(null);
		posterPager.removeAllViews();
		dotsLayout.removeAllViews();
		bgImageV1.setImageDrawable(getResources().getDrawable(R.drawable.hall_room_layout_empty_bg));
		bgImageV2.setImageDrawable(getResources().getDrawable(R.drawable.hall_room_layout_empty_bg));
		posterViews.clear();
		if (jsonArray == null || jsonArray.length() <= 0) {
			rootView.getLayoutParams().height = 0;
			dotsLayout.setVisibility(GONE);
		} else {
			rootView.getLayoutParams().height = headerHeight;
			dotsLayout.setVisibility(VISIBLE);
		}
	}

	private void applyPoster(ImageView image, View statusBar, int realIndex, int alpha) {
		if (image.getTag() == null
				|| !image.getTag(image.getId()).equals(getBackImage(realIndex))) {
			ImageLoader2.loadImageScaled(getContext(), getBackImage(realIndex), DensityUtils.dpToPx(10), image);
			image.setTag(image.getId(), getBackImage(realIndex));
			statusBar.setBackgroundColor(getBackColor(realIndex));
		}
		// alpha comes on a 0 to 255 scale and becomes a 0 to 1 view alpha, so 51 gives 0.2; the
		// image and status bar always fade together.
		image.setAlpha(alpha / 255f);
		statusBar.setAlpha(alpha / 255f);
	}

	private int getBackColor(int position) {
		JSONObject json = posterData.optJSONObject(position);
		String color = json.optString("backColor");
		// An empty or unparseable backColor falls back to white.
		if (!TextUtils.isEmpty(color)) {
			try {
				return Color.parseColor(color);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return Color.parseColor("#ffffff");
	}

	private String getBackImage(int position) {
		JSONObject json = posterData.optJSONObject(position);
		String backImage = TextUtils.isEmpty(json.optString("highBackImage")) ? json.optString("backImage") : json.optString("highBackImage");
		return backImage;
	}

	private void updatePosterAlpha(int leftPosition, int leftAlpha, int rightPosition, int rightAlpha) {
		// Pages alternate between the two image layers by parity. The page's poster view maps the
		// looping pager back to a data entry.
		applyPoster(bgImages[leftPosition % 2], statusBars[leftPosition % 2], dataIndex(leftPosition), leftAlpha);
		applyPoster(bgImages[rightPosition % 2], statusBars[rightPosition % 2], dataIndex(rightPosition), rightAlpha);
	}

	private int dataIndex(int position) {
		// The tag is matched by identity against the stored JSONObjects, so a match needs the same
		// posterData the views were built from. Example: entries A, B and C, where only B is not a
		// poster, give views A, C, A, C after doubling; position 2001 picks C and returns 2.
		Object tag = posterViews.get(position % posterViews.size()).getTag();
		for (int i = 0; i < posterData.length(); i++) {
			if (posterData.optJSONObject(i) == tag) {
				return i;
			}
		}
		return position % posterData.length();
	}

	private PosterScrollListener posterScrollListener;

	public interface PosterScrollListener {

		void onPosterSelected(int position, String backColor);

	}

	public void setOnPosterScrollListener(PosterScrollListener posterScrollListener) {
		this.posterScrollListener = posterScrollListener;
	}

	@Override
	public void onClick(View v) {
		if (Utils.isFastDoubleClick())
			return;
		// Only a view whose id is rl_poster_root is handled, so the poster layout's root must
		// carry that id. A failure while building the intent is logged, and nothing opens.
		if (v.getId() == R.id.rl_poster_root) {
			JSONObject json = (JSONObject) v.getTag();
			Intent intent = null;
			try {
				intent = DeepLinkRouter.buildWebIntent(json.optString("action"), getContext(), true);
				if (contextMap != null && contextMap.size() > 0) {
					intent.putExtra("contextMap", contextMap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (intent != null) {
				DeepLinkRouter.openIntent(getContext(), intent);
			}
		}
	}

	public void setContextMap(HashMap<String, String> contextMap) {
		this.contextMap = contextMap;
	}

	private class PageChangeHandler implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (posterData.length() == 0) {
				return;
			}

			//当前页淡出，下一页淡入
			int leftAlpha = 255 - (int) (positionOffset * 255);
			int leftPosition = position;
			int rightPosition = position + 1;
			int rightAlpha = (int) (positionOffset * 255);
			// Example: position 2000 at offset 0.4 gives the left page 153 and the right page 102,
			// on layers 0 and 1.
			updatePosterAlpha(leftPosition, leftAlpha, rightPosition, rightAlpha);
		}

		@Override
		public void onPageSelected(int position) {
			if (dotsLayout.getChildCount() == 0) {
				return;
			}
			// The dot index wraps on the dot count, not the view count, so a duplicate view lights
			// its first copy's dot: with six views and three dots, position 2002 is view 4, a copy
			// of view 1, and lights dot 1.
			View v = dotsLayout.getChildAt(position % dotsLayout.getChildCount());
			if (v != null) {
				selectDot(position % dotsLayout.getChildCount());
			}

			//广告选中回调
			if (posterScrollListener != null) {
				// The index is the data entry behind the selected page's poster view.
				int index = dataIndex(position);
				posterScrollListener.onPosterSelected(index, posterData.optJSONObject(index).optString("backColor"));
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}

	public void updatePosters(JSONArray posterData, HashMap<String, String> contextMap) {
		//刷新数据时Poster数据相同则不处理
		if (this.posterData != null && posterData != null && this.posterData.toString().equals(posterData.toString())) {
			return;
		} else {
			this.posterData = posterData;
			this.contextMap = contextMap;
			posterPager.stopAutoPlay();
			resetPosters(posterData);
			setPosters(posterData);
			startPosterScroll();
			posterPager.startAutoPlay();
		}
	}

}
