/*
 * Shows the follow page. initViews requests all homepage tags, the response handler picks the tag
 * whose id is 2, and its sub-tags become ViewPager pages with one RoomSecondTagFragment each. The
 * PagerSlidTab strip is bound to the pager with the same sub-tag list. The pager is built only
 * when the response status is 0, a tag with id 2 exists and it has at least one sub-tag; otherwise
 * the pager stays empty.
 */
package com.alsania.fragment;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.BoardTagPerson;
import com.alsania.domain.GetBoardTagParser;
import com.alsania.show.fragment.RoomSecondTagFragment;
import com.alsania.view.ImmersiveStatusBar;
import com.alsania.view.hall.PagerSlidTab;

import java.util.ArrayList;
import java.util.HashMap;

import app.common.StatusBarUtils;
import app.response.ServerApi;

/**
 * 关注页：展示tag_id为2的标签下的子标签
 *
 */
public class FollowFragment extends BaseFragment {
	private TagPagerAdapter pagerAdapter;

	private ViewPager viewPager;
	private PagerSlidTab tabs;
	private Activity activity;
	private ImmersiveStatusBar statusBar;
	/**
	 * Set by handleTagResponse just before setupPager, which reads its sub-tags.
	 */
	BoardTagPerson recommendTag;
	private ArrayList<BoardTagPerson> tags = new ArrayList<BoardTagPerson>();

	private void requestTags() {
		RequestParams rp = new RequestParams();
		String url = BaseHttpRequest.buildSignedUrl("v2/homepage/alltags", 1);

		GetBoardTagParser parser = new GetBoardTagParser(activity);

		BaseHttpRequest request = new BaseHttpRequest(url, rp, parser, getBaseActivity());
		request.getRequest(new OnRequestFinishListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object result) {
				// The parser's result is treated as a map that holds a status code and a "tag"
				// list.
				HashMap<Object, Object> hashMap = (HashMap<Object, Object>) result;
				handleTagResponse(hashMap);
			}
		});

	}

	private void setupPager() {
		tags.clear();
		// The adapter keeps this same list object, so it is refilled in place rather than
		// replaced.
		tags.addAll(recommendTag.getSubTagList());

		if(tags.size()>0) {
			pagerAdapter = new TagPagerAdapter(getChildFragmentManager(), tags);
			viewPager.setAdapter(pagerAdapter);
			configurePager();
		}
	}

	private void handleTagResponse(HashMap<Object, Object> hashMap) {
		// Only status code 0 is accepted; any other status leaves the page unchanged.
		if (hashMap != null && (Integer) hashMap.get(ServerApi.statusCodeKey) == 0) {
			ArrayList<BoardTagPerson> tag = (ArrayList<BoardTagPerson>) hashMap.get("tag");
			if (tag != null) {
				for (int i = 0; i < tag.size(); i++) {
					BoardTagPerson boardTagPerson = tag.get(i);
					// The first tag with id 2 wins, and the loop stops after setting up the pager.
					if (boardTagPerson.getTag_id()==2){
						recommendTag =boardTagPerson;
						setupPager();
						break;
					}
				}
			}
		}
	}
	private void configurePager() {
		// ViewPager raises any limit below 1 to its default of 1, so neighbouring pages are still
		// kept.
		viewPager.setOffscreenPageLimit(0);
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
				.getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		// The tab strip gets the same list the adapter uses, so titles and pages line up.
		tabs.bindPager(viewPager,tags);

	}

	@Override
	protected void initViews() {
		activity = getBaseActivity();
		statusBar = (ImmersiveStatusBar) findView(R.id.status_bar);
		tabs = (PagerSlidTab) findView(R.id.tabs);
		viewPager = (ViewPager) findView(R.id.pager);
		viewPager.setOffscreenPageLimit(0);
		requestTags();
	}

	/**
	 * Applies a white status bar colour, only when the layout provides the status bar view.
	 */
	public void refreshStatusBar() {
		if (statusBar != null) {
			StatusBarUtils.setDarkStatusBarColor(getActivity(), statusBar, R.color.WhiteColor, true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Calls the visibility hook on every resume; the hook here is empty.
		onVisible();
	}

	@Override
	public void onVisible() {

	}

	@Override
	protected View createView() {
		return View.inflate(getActivity(), R.layout.fragment_follow, null);
	}

	public class TagPagerAdapter extends FragmentStatePagerAdapter {
		private ArrayList<BoardTagPerson> tagList;

		public TagPagerAdapter(FragmentManager fm, ArrayList<BoardTagPerson> tags) {
			super(fm);
			// Keeps a reference to the caller's list, so its size and titles track that list.
			this.tagList = tags;
		}

		@Override
		public Fragment getItem(int pos) {
			// Each page is built from the id of its sub-tag.
			return RoomSecondTagFragment.newInstance(tagList.get(pos).getTag_id());
		}

		@Override
		public int getCount() {
			return tagList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tagList.get(position).getTag_name();
		}
	}

}
