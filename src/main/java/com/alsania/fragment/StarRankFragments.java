package com.alsania.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.n_2;
import androidx.viewpager.widget.ViewPager;

import com.drameren.ui.R;
import com.alsania.domain.RankingListSubBoard;
import com.alsania.ui.BaseActivity;
import com.alsania.view.RankingListSubTab;

import java.util.ArrayList;

/**
 * Holds one pager page per ranking sub-board. Each page is a UserRankListFragment for the shared
 * category and that board's subcategory.
 */
public class StarRankFragments extends BaseFragment {
    private BaseActivity activity;
    private Context context;
    private RankingListSubTab tab;
    private ViewPager viewPager;
    private RankPagerAdapter pagerAdapter;
    private ArrayList<RankingListSubBoard> subBoards;
    private int category = -1;

    public static StarRankFragments newInstance(int category, ArrayList<RankingListSubBoard> subBoards) {
        StarRankFragments fragment = new StarRankFragments();
        Bundle bundle = new Bundle();
        bundle.putInt("category", category);
        bundle.putSerializable("subBoards", subBoards);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The adapter is built on the child FragmentManager so that the page fragments belong to this
     * fragment.
     */
    private void setupPager() {
        pagerAdapter = new RankPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tab.setUpPager(viewPager);

    }

    @Override
    protected void initViews() {
        tab = (RankingListSubTab) findView(R.id.tab);
        viewPager = (ViewPager) findView(R.id.pagers);
        // With no sub-boards, the pager never gets an adapter and the tab stays unbound.
        if (subBoards != null && subBoards.size() > 0) {
            setupPager();
        }
    }

    @Override
    public void onVisible() {

    }

    @Override
    protected View createView() {
        return LayoutInflater.from(context).inflate(R.layout.follow_notifications, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments must come from newInstance. A fragment created any other way has a null
        // bundle here and throws.
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        Bundle bundle = getArguments();
        category = bundle.getInt("category");
        subBoards = (ArrayList<RankingListSubBoard>) bundle.getSerializable
                ("subBoards");
        super.onCreate(savedInstanceState);

    }

    public class RankPagerAdapter extends n_2 {
        public RankPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Only reached when subBoards is non-empty, because that is the only case where
            // setupPager runs.
            return subBoards.size();
        }

        @Override
        public Fragment getItem(int position) {
            return UserRankListFragment.newInstance(category, subBoards.get(position).getSubcategory());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return subBoards.get(position).getCategory_name();
        }
    }
}
