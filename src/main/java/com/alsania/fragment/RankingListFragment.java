/*
 * Loads the top-level ranking boards from the server and shows them as tabbed pages, choosing a
 * fragment type for each board from its style_type. initViews looks up the tab strip and pager,
 * then starts the request. When the reply arrives, handleBoardsResult stores the boards and calls
 * setupPager, which binds both views to the new list. The back button is hidden when the host is
 * HomeActivity and finishes the activity otherwise, and the status bar is tinted with the ranking
 * tab color.
 */
package com.alsania.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetBoardParser;
import com.alsania.domain.RankingListBoard;
import com.alsania.domain.RankingListSubBoard;
import com.alsania.ui.HomeActivity;
import com.alsania.utils.Utils;
import com.alsania.view.ImmersiveStatusBar;
import com.alsania.view.RankingListTab;

import java.util.ArrayList;
import java.util.HashMap;

import app.common.StatusBarUtils;
import app.response.ServerApi;

public class RankingListFragment extends BaseFragment {
    private RankingListTab tabs;
    private ViewPager pager;
    private ArrayList<RankingListBoard> boards;
    private BoardPagerAdapter pagerAdapter;
    /**
     * True while a board request is outstanding, so further calls to requestBoards send nothing
     * until the reply comes back.
     */
    private boolean loading;
    private ImmersiveStatusBar statusBar;

    private void requestBoards() {
        if (!loading) {
            loading = true;
            RequestParams params = new RequestParams();
            // The rank URL is signed before the GET; GetBoardParser turns the response into the
            // result map that handleBoardsResult reads.
            String url = BaseHttpRequest.buildSignedUrl(ServerApi.rankDefUrl, 1);
            GetBoardParser parser = new GetBoardParser();
            BaseHttpRequest httpRequest = new BaseHttpRequest(url, params, parser, getBaseActivity());
            httpRequest.getRequest(new OnRequestFinishListener() {
                @Override
                public void onRequestFinish(BaseHttpRequest httpRequest, Object responseObject) {
                    // The flag is cleared before the reply is handled, so a failed reply still
                    // allows a new request.
                    loading = false;
                    HashMap<Object, Object> resultMap = (HashMap<Object, Object>) responseObject;
                    handleBoardsResult(resultMap);
                }
            });
        }
    }


    private void handleBoardsResult(HashMap<Object, Object> resultMap) {
        loading = false;
        if (resultMap != null) {
            int status = (Integer) resultMap.get(ServerApi.statusCodeKey);
            String msg = (String) resultMap.get(ServerApi.messageKey);
            if (status == ServerApi.defaultCodeA) {
                // Only a success status replaces the boards and rebuilds the pager; otherwise the
                // server message is shown and any earlier pages stay.
                boards = (ArrayList<RankingListBoard>) resultMap.get("boards");
                setupPager();
            } else {
                Utils.showToast(msg);
            }
        }
        // Reached after both success and error statuses and when the map is null, so the loading
        // indicator is closed in each of these cases.
        Utils.dismissLoading(getActivity());
    }

    @Override
    protected void initViews() {
        tabs = (RankingListTab) findView(R.id.tabs);
        pager = (ViewPager) findView(R.id.pager);
        // tabs and pager are looked up first because the reply reaches setupPager, which uses
        // both.
        requestBoards();
        statusBar = (ImmersiveStatusBar) findView(R.id.status_bar);
        View backView = findView(R.id.btn_nav_left);
        if (getActivity() instanceof HomeActivity) {
            backView.setVisibility(View.GONE);
        } else {
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
        // Does nothing if the layout has no status_bar view.
        applyStatusBarColor();
    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.layout_ranking_list_fragment, null);
    }

    @Override
    public void onVisible() {

    }

    public void setupPager() {
        // A new adapter is built for each successful reply, and each adapter holds the list it was
        // given.
        pagerAdapter = new BoardPagerAdapter(getChildFragmentManager(), boards);
        pager.setAdapter(pagerAdapter);
        tabs.bind(pager, boards);
    }

    public void applyStatusBarColor() {
        if (statusBar != null) {
            StatusBarUtils.setStatusBarColor(getActivity(), statusBar, R.color.ranking_list_tab_refresh_color, true);
        }
    }

    public class BoardPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<RankingListBoard> boards;

        public BoardPagerAdapter(FragmentManager fm, ArrayList<RankingListBoard> boards) {
            super(fm);
            this.boards = boards;
        }

        @Override
        public Fragment getItem(int position) {
            // The board's category is passed as the board id, together with its sub-boards, to the
            // ranking fragment; the army page takes neither.
            RankingListBoard board = boards.get(position);
            int style_type = board.getStyle_type();
            int boardId = board.getCategory();
            ArrayList<RankingListSubBoard> subBoards = board.getSubBoards();
            // style_type: 1 主播, 2 明星, 3 军团, 4 PK
            switch (style_type) {
                case 1:
                    return AnchorRankFragments.newInstance(boardId, subBoards);
                case 2:
                    return StarRankFragments.newInstance(boardId, subBoards);
                case 3:
                    return ArmyFragment.newInstance(true);
                case 4:
                    return PkRankFragments.newInstance(boardId, subBoards);
            }
            // An unknown style_type gets an empty page, since FragmentPagerAdapter cannot add null.
            return new Fragment();
        }

        @Override
        public int getCount() {
            // Page count and titles follow the list given to this adapter, not later reassignments
            // of the fragment's own boards field.
            return boards.size();
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            return boards.get(pos).getCategory_name();
        }
    }
}
