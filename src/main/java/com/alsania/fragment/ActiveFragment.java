/*
 * Shows a tab strip over a swipeable pager, with one page per tag fetched from the server.
 * initViews finds the views and calls loadTags; the reply is parsed by GetActiveTagParser and
 * handed to bindTags. On status 0, bindTags refills the shared tags list, builds a fresh adapter
 * and binds the tab strip to the pager. onResume asks for the tags again when the hosting
 * HomeActivity has flagged a new intent.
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
import com.alsania.domain.GetActiveTagParser;
import com.alsania.show.fragment.ActiveSecondTagFragment;
import com.alsania.ui.HomeActivity;
import com.alsania.view.ImmersiveStatusBar;
import com.alsania.view.hall.PagerSlidTab;

import app.common.StatusBarUtils;
import app.response.ServerApi;

import java.util.ArrayList;
import java.util.HashMap;

public class ActiveFragment extends BaseFragment {

    private ImmersiveStatusBar statusBar;
    private PagerSlidTab tabs;
    private ViewPager viewPager;
    /**
     * Shared with the tab strip through setupPager; each adapter keeps its own reference to the
     * parsed list instead.
     */
    private ArrayList<BoardTagPerson> tags = new ArrayList<>();
    private ActiveTagPagerAdapter pagerAdapter;
    private Activity activity;

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.fragment_active,null);
    }

    //根据标签请求标签list
    private void loadTags() {
        RequestParams params = new RequestParams();
        String url = BaseHttpRequest.buildSignedUrl("v2/homepage/activity/theme/tags", 1);
        //解析类
        GetActiveTagParser parser = new GetActiveTagParser(activity);
        // The parser built just above turns the raw reply into the map that reaches bindTags.
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, getBaseActivity());
        request.getRequest(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest basehttprequest, Object obj) {
                // A null result goes to bindTags, which returns without touching the pager.
                HashMap<Object, Object> hashMap = (HashMap<Object, Object>) obj;
                bindTags(hashMap);
            }
        });
    }

    private void bindTags(HashMap<Object, Object> map) {
        if (map == null) {
            return;
        }
        // The reply map must carry the status code, because unboxing a missing value throws.
        int statusCode = (Integer) map.get(ServerApi.statusCodeKey);
        if (statusCode == 0) {
            ArrayList<BoardTagPerson> tag = (ArrayList<BoardTagPerson>) map.get("tag");
            // Cleared before refilling, so a reload replaces the old tags rather than appending to
            // them.
            tags.clear();
            tags.addAll(tag);
            // A new adapter on every successful load, so a reload rebuilds all pages from the new
            // tag list.
            pagerAdapter = new ActiveTagPagerAdapter(getChildFragmentManager(), tag);
            viewPager.setAdapter(pagerAdapter);
            setupPager();
        }

    }

    private void setupPager() {
        viewPager.setOffscreenPageLimit(0);
        // Converts 4 dp to pixels; at a density of 2.0 this gives 8, and the cast truncates any
        // fraction.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(margin);
        // Runs after setAdapter so the tab strip reads the pager's current pages.
        tabs.bindViewPager(viewPager, tags);
    }


    @Override
    protected void initViews() {
        // Cached before loadTags, because the parser is built with this activity.
        this.activity = getBaseActivity();
        statusBar = ((ImmersiveStatusBar) findView(R.id.status_bar));
        tabs = (PagerSlidTab) findView(R.id.tabs);
        viewPager = (ViewPager) findView(R.id.pager);
        loadTags();
    }

    /**
     * Does nothing until initViews has found the status bar view.
     */
    public void applyStatusBarColor() {
        if (statusBar != null) {
            StatusBarUtils.setStatusBarColor(getActivity(),statusBar, R.color.WhiteColor, true);
        }
    }


    public void onPageChanged(int position) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        onVisible();
        if (activity instanceof HomeActivity) {
            // The flag is cleared before reloading, so one new intent causes exactly one extra
            // request.
            if (((HomeActivity) activity).newIntentReceived) {
                ((HomeActivity) activity).newIntentReceived = false;
                loadTags();
            }
        }
    }

    @Override
    public void onVisible() {
    }

    /**
     * Maps tag positions to pages; its count and titles come from the list given at construction.
     */
    public class ActiveTagPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<BoardTagPerson> tags;
        private FragmentManager fragmentManager;

        public ActiveTagPagerAdapter(FragmentManager fm, ArrayList<BoardTagPerson> tag) {
            super(fm);
            this.tags = tag;
            this.fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int i) {
            // Builds a new page fragment from the tag id; the state adapter may call this again
            // for a position whose page was destroyed.
            BoardTagPerson tag = this.tags.get(i);
            int tagId = tag.getTag_id();
            return ActiveSecondTagFragment.newInstance(tagId);
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            BoardTagPerson tag = this.tags.get(position);
            return tag.getTag_name();
        }
    }

}
