/*
 * Shows one ranking category as a tab strip over a pager, with one page per sub board. newInstance
 * stores the category and the sub board list in the arguments, and onCreate reads them back.
 * initViews builds the pager only when the list has entries. Each page is an AnchorListFragment
 * for this category and its board's subcategory.
 */
package com.alsania.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drameren.ui.R;
import com.alsania.domain.RankingListSubBoard;
import com.alsania.show.fragment.AnchorListFragment;
import com.alsania.ui.BaseActivity;
import com.alsania.view.RankingListSubTab;

import java.util.ArrayList;

public class AnchorRankFragments extends BaseFragment {
    private BaseActivity activity;
    private int category=-1;
    private ArrayList<RankingListSubBoard> subBoards;
    private RankingListSubTab tab;
    private ViewPager pager;
    private Context context;
    private AnchorPagerAdapter pagerAdapter;

    /**
     * Keeping both values in the arguments lets them come back in onCreate when the fragment is
     * re-created; the list must be Serializable.
     */
    public static AnchorRankFragments newInstance(int category, ArrayList<RankingListSubBoard> adapterViewTags){
        AnchorRankFragments fragment=new AnchorRankFragments();
        Bundle args= new Bundle();
        args.putInt("category",category);
        args.putSerializable("subBoards",adapterViewTags);
        fragment.setArguments(args);
        return fragment;
    }

    public class AnchorPagerAdapter extends FragmentStatePagerAdapter{
        public AnchorPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Reads the outer fragment's list, so the adapter is created only after onCreate has
            // set it.
            return subBoards.size();
        }

        @Override
        public Fragment getItem(int position) {
            return AnchorListFragment.newInstance(category, subBoards.get(position).getSubcategory());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return subBoards.get(position).getCategory_name();
        }
    }
    private void setupPager() {
        // Uses the child fragment manager, so the page fragments are nested inside this fragment.
        pagerAdapter = new AnchorPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        tab.setUpPager(pager);
    }
    @Override
    protected void initViews() {
        tab=(RankingListSubTab) findView(R.id.tab);
        pager=(ViewPager)findView(R.id.pagers);
        // With a null or empty list the pager gets no adapter and the tab strip is not bound.
        if(subBoards!=null&&subBoards.size()>0){
            setupPager();
        }
    }


    @Override
    protected View createView() {
        return LayoutInflater.from(context).inflate(R.layout.follow_notifications, null);
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = (BaseActivity) getActivity();
        context=activity.getApplicationContext();
        Bundle bundle=getArguments();
        // Replaces the initial -1; Bundle.getInt returns 0 when the key is absent.
        category=bundle.getInt("category");
        subBoards=(ArrayList<RankingListSubBoard>)bundle.getSerializable("subBoards");
        super.onCreate(savedInstanceState);
    }
}
