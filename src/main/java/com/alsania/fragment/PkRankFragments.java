/*
 * Shows PK ranking lists as swipeable pages under a tab strip, one page per sub-board handed to
 * newInstance. The category and sub-boards travel in the fragment arguments and are read back in
 * onCreate. initViews builds the pager only when at least one sub-board exists. The adapter reads
 * the outer boards list for its page count, its titles and its pages.
 */
package com.alsania.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drameren.ui.R;
import com.alsania.domain.RankingListSubBoard;
import com.alsania.show.fragment.PkRankListFragment;
import com.alsania.ui.BaseActivity;
import com.alsania.view.RankingListSubTab;

import java.util.ArrayList;

public class PkRankFragments extends BaseFragment {
    private RankingListSubTab tabs;
    private ViewPager pager;
    private ArrayList<RankingListSubBoard> boards;
    private int category = -1;
    private PkRankPagerAdapter pagerAdapter;
    private Context context;
    private BaseActivity activity;

    /**
     * Sub-boards are stored as a Serializable ArrayList so they can travel in the argument Bundle.
     */
    public static PkRankFragments newInstance(int category, ArrayList<RankingListSubBoard> boards) {
        PkRankFragments fragments = new PkRankFragments();
        Bundle bundle = new Bundle();
        bundle.putInt("category", category);
        bundle.putSerializable("subBoards", boards);
        fragments.setArguments(bundle);
        return fragments;
    }

    private void setupPager() {
        // Uses the child fragment manager because the pages are nested inside this fragment.
        pagerAdapter = new PkRankPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        tabs.setUpPager(pager);
    }

    @Override
    protected void initViews() {
        tabs = (RankingListSubTab) findView(R.id.tab);
        pager = (ViewPager) findView(R.id.pagers);
        if (boards != null && boards.size() > 0) {
            setupPager();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity and the arguments are read before super.onCreate; createView later inflates
        // the layout with this application context.
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        Bundle bundle = getArguments();
        category = bundle.getInt("category");
        boards = (ArrayList<RankingListSubBoard>) bundle.getSerializable("subBoards");
        super.onCreate(savedInstanceState);
    }


    @Override
    protected View createView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.follow_notifications, null);
    }

    @Override
    public void onVisible() {

    }

    public class PkRankPagerAdapter extends FragmentPagerAdapter {

        public PkRankPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Only reached once initViews has found a non-empty list, so this count is at least
            // one.
            return boards.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a PkRankListFragment for that sub-board's subcategory, titled with the
            // sub-board's category name.
            return PkRankListFragment.newInstance(boards.get(position).getSubcategory());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return boards.get(position).getCategory_name();
        }
    }
}
