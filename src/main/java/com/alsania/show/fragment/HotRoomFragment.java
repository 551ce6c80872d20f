/*
 * Shows a paged list of rooms with an optional poster carousel as the list header. A
 * pull-to-refresh resets all paging state and loads the first page. Scrolling to the end loads the
 * next page of 20 through loadRooms. onRoomsLoaded appends the rooms, advances startIndex, adds to
 * the online count and pushes everything to the adapter. The loading flag keeps one request in
 * flight, and requestGeneration discards replies issued before the latest refresh. Posters appear
 * only when a reply carries them and ShowSelfApp.debugMode is true.
 */
package com.alsania.show.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetAttentionRoomParser;
import com.alsania.fragment.BaseFragment;
import com.alsania.show.bean.AttentionRoomInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.MyViewPager;
import com.alsania.view.PullToRefreshView;

import app.adapter.AttentionRoomAdapter;
import app.adapter.LoopPagerAdapter;
import app.common.DeepLinkRouter;
import app.common.DensityUtils;
import app.common.StatusBarUtils;
import app.response.ServerApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotRoomFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {
    /**
     * Offset sent as startindex; after each page it is set to the number of rooms held, so it is
     * 40 after two full pages.
     */
    private int startIndex = 0;
    /**
     * True only when the last page came back full, which lets scrolling request another page.
     */
    private boolean hasMore = false;
    /**
     * Set when a request starts and cleared when its reply is handled or a refresh begins, so at
     * most one page request runs at a time.
     */
    private boolean loading = false;
    private LoadingMoreView loadingFooter;
    private AttentionRoomAdapter roomAdapter;
    private List<AttentionRoomInfo> rooms = new ArrayList<>();
    private PullToRefreshView refreshView;
    private ListView listView;
    private View headerView;
    private View footerView;
    /**
     * Last state reported by onScrollStateChanged; onScroll uses it to ignore layout-driven scroll
     * callbacks while the list is idle.
     */
    private int scrollState;
    private MyViewPager posterPager;
    private ArrayList<View> posterViews = new ArrayList<>();
    private Activity activity;
    private Context context;
    /**
     * Created once and shared by every indicator button; only its right margin is reassigned on
     * each poster setup.
     */
    private RadioGroup.LayoutParams indicatorParams;
    private RadioGroup indicatorGroup;
    private ImageView closeButton;
    /**
     * Sum of every page's onlinenum since the last refresh, passed to the adapter with the room
     * list.
     */
    private int onlineNum = 0;
    /**
     * Incremented on each refresh; a request remembers the value it started with, and its reply is
     * ignored if the value has changed since.
     */
    private int requestGeneration = 0;

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Bumping the generation first makes any reply still in flight stale, so old rooms cannot
        // be appended to the cleared list.
        requestGeneration++;
        // Cleared by hand because a stale reply never reaches onRoomsLoaded, which is where the
        // flag is normally reset.
        loading = false;
        startIndex = 0;
        onlineNum = 0;
        rooms.clear();
        loadRooms();
    }

    @Override
    protected void initViews() {
        activity = getBaseActivity();
        context = activity.getApplicationContext();
        headerView = View.inflate(getActivity(), R.layout.live_room_pager, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        indicatorGroup = (RadioGroup) headerView.findViewById(R.id.radioGroup);
        closeButton = (ImageView) headerView.findViewById(R.id.iv_pager_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning debugMode off means later loads also keep the header collapsed, because
                // posters are shown only when it is true.
                ShowSelfApp.debugMode = false;
                headerView.getLayoutParams().height = 0;
                closeButton.setVisibility(View.GONE);
                indicatorGroup.setVisibility(View.GONE);
            }
        });
        posterPager = (MyViewPager) headerView.findViewById(R.id.viewpager);

        refreshView = (PullToRefreshView) findView(R.id.refresh_activity);
        listView = (ListView) findView(R.id.lv_store_content);
        loadingFooter = new LoadingMoreView(getActivity());
        footerView = loadingFooter.createView();
        roomAdapter = new AttentionRoomAdapter(2, getActivity());

        // The header and footer are added before the adapter is set, which older ListView versions
        // require.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        listView.setAdapter(roomAdapter);
        listView.setOnScrollListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        // Covers a visibility hint that arrived before the views existed; setUserVisibleHint
        // handles a hint that arrives afterwards.
        if (userVisible)
            refreshView.startRefresh();
        View blank = findView(R.id.v_refrsh_layout_blank);
        // The blank view is sized to 84dp plus the status bar height.
        blank.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(84) + StatusBarUtils.getStatusBarHeight()));
    }

    private boolean userVisible = false;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollState != SCROLL_STATE_IDLE) {
            // The check fires when the last visible position is the last item, footer included.
            // For example, first 10, visible 8 and total 18 give 17 == 17, so a page is requested.
            if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                if (hasMore && !loading) {
                    loadRooms();
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
        // refreshView is null until initViews runs, so an early hint only records userVisible.
        if (isVisibleToUser && refreshView != null) {
            refreshView.startRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void loadRooms() {
        // A call made while a request is pending does nothing, so duplicate scroll callbacks
        // cannot fetch the same page twice.
        if (!loading) {
            loading = true;
            RequestParams params = new RequestParams();
            String url = String.format("v2/homepage/rooms/%s", 1 + "");
            url = BaseHttpRequest.buildSignedUrl(url, 1);
            // The page size of 20 here must stay equal to the size < 20 test in onRoomsLoaded that
            // ends paging.
            String url_ = url + "&startindex=" + startIndex + "&recordnum=20";
            GetAttentionRoomParser parser = new GetAttentionRoomParser();
            // Captured in a final local so the reply can be compared with the generation current
            // when it arrives.
            final int generation = requestGeneration;
            new BaseHttpRequest(url_, params, parser, getBaseActivity()).getRequest(new OnRequestFinishListener() {
                @Override
                public void onRequestFinish(BaseHttpRequest request, Object response) {
                    if (generation != requestGeneration)
                        return;
                    HashMap<Object, Object> hashMap = (HashMap<Object, Object>) response;
                    onRoomsLoaded(hashMap);
                }
            });
        }
    }

    private void onRoomsLoaded(HashMap<Object, Object> hashMap) {
        // The refresh spinner is stopped and loading reset even when the map is null, so a failed
        // request still lets the user retry.
        refreshView.onRefreshComplete();
        loading = false;
        if (hashMap != null) {
            int code = (Integer) hashMap.get(ServerApi.statusCodeKey);
            String message = (String) hashMap.get(ServerApi.messageKey);
            if (code == 0) {
                JSONArray arr = (JSONArray) hashMap.get("poster");
                // The header stays at zero height unless posters exist and debugMode is on;
                // otherwise it collapses and hides its controls.
                if (arr != null && arr.length() > 0 && ShowSelfApp.debugMode) {
                    headerView.getLayoutParams().height = DensityUtils.dip2px(activity, 83);
                    closeButton.setVisibility(View.VISIBLE);
                    indicatorGroup.setVisibility(View.VISIBLE);
                    setupPosters(arr);
                } else {
                    headerView.getLayoutParams().height = 0;
                    closeButton.setVisibility(View.GONE);
                    indicatorGroup.setVisibility(View.GONE);
                }
                ArrayList<AttentionRoomInfo> newAttRooms = (ArrayList<AttentionRoomInfo>) hashMap.get("rooms");

                if (hashMap.containsKey("onlinenum")) {
                    int temp = (Integer) hashMap.get("onlinenum");
                    onlineNum += temp;
                }

                if (newAttRooms != null && !newAttRooms.isEmpty()) {
                    // A page shorter than 20 is the last one. For example, 20 rooms keep hasMore
                    // true, while a following 7 set it false with startIndex at 27.
                    if (newAttRooms.size() < 20)
                        hasMore = false;
                    else
                        hasMore = true;
                    rooms.addAll(newAttRooms);
                    startIndex = rooms.size();
                } else {
                    hasMore = false;
                }

                if (hasMore)
                    loadingFooter.setState(0);
                else {
                    loadingFooter.setState(3);
                }
                // The adapter always receives the whole accumulated list and the running online
                // total, not just the new page.
                roomAdapter.setData(onlineNum, rooms);
                roomAdapter.notifyDataSetChanged();
            } else {
                // For a nonzero status only the server message is shown; the rooms and paging
                // state are left unchanged.
                Utils.showToast(message);
            }
        }
    }

    private void setupPosters(final JSONArray arr) {
        // The adapter is detached and the old pages are removed before rebuilding, so a reload
        // does not mix new posters with old ones.
        posterPager.setAdapter(null);
        posterPager.removeAllViews();
        posterViews.clear();
        for (int i = 0; i < arr.length(); i++) {
            View item = View.inflate(getActivity(), R.layout.area_board_poster, null);
            JSONObject object = arr.optJSONObject(i);
            ImageView posterImage = (ImageView) item.findViewById(R.id.iv_poster_bg);
            posterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.findViewById(R.id.iv_avatar).setVisibility(View.GONE);
            ImageLoader.getInstance(getActivity()).displayImage(object.optString("image"), posterImage, R.drawable.viewpager_image);
            item.setOnClickListener(posterClickListener);
            // The action string is stored as the view's tag and read back by posterClickListener.
            item.setTag(object.optString("action"));
            posterViews.add(item);
        }

        // Duplicate short poster lists so the looping pager has enough pages
        if (posterViews.size() == 2 || posterViews.size() == 3) {
            for (int i = 0; i < arr.length(); i++) {
                View item = View.inflate(getActivity(), R.layout.area_board_poster, null);
                JSONObject object = arr.optJSONObject(i);
                ImageView posterImage = (ImageView) item.findViewById(R.id.iv_poster_bg);
                posterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                item.findViewById(R.id.iv_avatar).setVisibility(View.GONE);
                ImageLoader.getInstance(getActivity()).displayImage(object.optString("image"), posterImage, R.drawable.viewpager_image);

                item.setOnClickListener(posterClickListener);
                item.setTag(object.optString("action"));
                posterViews.add(item);
            }
        }

        indicatorGroup.removeAllViews();
        if (indicatorParams == null) {
            indicatorParams = new RadioGroup.LayoutParams(DensityUtils.dip2px(context, 6),
                    DensityUtils.dip2px(context, 6));
        }
        indicatorParams.rightMargin = DensityUtils.dip2px(context, 4);
        // One indicator is created per poster, not per view, so duplicates share an indicator.
        for (int i = 0; i < arr.length(); i++) {
            RadioButton rb = new RadioButton(context);
            rb.setButtonDrawable(new BitmapDrawable());
            rb.setBackgroundResource(R.drawable.ridao_state);
            rb.setLayoutParams(indicatorParams);
            indicatorGroup.addView(rb);
        }
        ((RadioButton) indicatorGroup.getChildAt(0))
                .setChecked(true);
        // The page index is mapped back to a poster with modulo. With 2 posters and 4 views, page
        // 3 gives 3 % 2 = 1, checking the second indicator.
        posterPager.setOnPageChangeListener(new MyViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                ((RadioButton) indicatorGroup.getChildAt(arg0 % arr.length()))
                        .setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int type, float positionOffset, int positionOffsetPixels) {

            }
        });
        LoopPagerAdapter adapter = new LoopPagerAdapter(getActivity(), posterViews);
        posterPager.setAdapter(adapter);
        // The pager starts at a large multiple of the view count. With 4 views it starts at page
        // 2000, and 2000 % 2 = 0 keeps the first indicator in step with the checked button.
        posterPager.setCurrentItem(posterViews.size() * 500, 1);
        posterPager.startAutoScroll();
    }

    /**
     * One listener instance serves every poster view; each view's tag tells it what to open.
     */
    private View.OnClickListener posterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Utils.isFastClick())
                return;
            String url = (String) v.getTag();
            Intent intent = null;
            // buildIntent may throw for a malformed action; the exception is printed and intent
            // stays null, so nothing is opened.
            try {
                intent = DeepLinkRouter.buildIntent(url, getActivity().getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (intent != null) {
                DeepLinkRouter.openIntent(getActivity(), intent);
            }
        }
    };

    /**
     * Takes no arguments; the fragment fetches its content itself once visible.
     */
    public static HotRoomFragment newInstance() {
        return new HotRoomFragment();
    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.fragment_room_tag, null);
    }

    @Override
    public void onVisible() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
