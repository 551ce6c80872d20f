/*
 * Shows a pull-to-refresh hall of themed live rooms with a poster carousel and a pull-down second
 * floor. A pull, or an auto refresh when the page becomes visible, calls onRefresh, which sends
 * request 20022 through the base activity. The reply comes back on the handler, and handleResult
 * rebuilds the posters, themes and adapter from it. Reaching the list end sends request 20018 for
 * 20 more rooms of the last theme, and the same handler path appends them. The loading flag lets
 * only one request be in flight; a pull made meanwhile is kept in refreshPending and replayed, and
 * the current poster decides whether the second floor is enabled and what it opens.
 */
package com.alsania.show.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drameren.ui.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.TwoLevelHeader;
import com.alsania.domain.SecondPoster;
import com.alsania.fragment.BaseFragment;
import com.alsania.show.bean.ShowRoomThemeInfo;
import com.alsania.show.bean.VideoItem;
import com.alsania.show.view.BaseHeaders;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshAnchorView;
import com.alsania.view.hall.CategoryRoomListView;
import com.alsania.view.LoadingMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import app.pk.ImageLoader2;

import app.response.ServerApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.refresh.ItemHolder;
import com.scwang.smartrefresh.layout.api.OnTwoLevelListener;
import app.refresh.RefreshLayout;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import app.banner.KeyValue;
import app.banner.NamedArgs;

import sheet.DataLoadListener;
import sheet.SheetCallbackAdapter;

import app.request.TaskParams;

import app.adapter.RoomThemeAdapter;

import app.common.DeepLinkRouter;

import binding.DataBinder;

/**
 * Implements the anchor view's refresh listener, so onRefresh is called both by that view and
 * internally with a null view.
 */
public class HallFragment extends BaseFragment implements PullToRefreshAnchorView.OnRefreshListener{
    /**
     * Offset sent as startindex for the next page. It counts the rooms appended to the last theme
     * beyond those the theme reply brought, and onRefresh and each non-empty theme reply reset it
     * to 0.
     */
    private int startIndex = 0;
    private SmartRefreshLayout refreshLayout;
    /**
     * One entry per carousel poster, in server order, so a carousel position indexes it directly;
     * parsePosters rebuilds it on each successful theme reply.
     */
    private ArrayList<SecondPoster> posters = new ArrayList<>();
    //是否可以加载更多
    private boolean hasMore = false;
    //当前是否正在加载中
    private boolean loading = false;
    /** A pull asked for while a page loads; it runs when that page's reply comes. */
    private boolean refreshPending = false;
    //每个话题所拥有的直播间的数量
    private int roomCount;
    //当前加载的某个话题的id
    private int themeId;

    //存储上下文信息所携带的参数
    private HashMap<String, String> contextMap;
    /**
     * Themes from the last non-empty theme reply. Only another non-empty list replaces them, and
     * hasMore is only set true once they are filled, so the last-theme lookups in the 20018 branch
     * find an element.
     */
    private LinkedList<ShowRoomThemeInfo> themes = new LinkedList();
    private CategoryRoomListView roomListView;
    /**
     * 二级界面布局
     */
    private RelativeLayout secondFloorLayout;
    //二级界面
    private TwoLevelHeader twoLevelHeader;
    private ImageView secondFloorImage;
    //两级切换
    private BaseHeaders headers;
    /**
     * Limits initBackColor to the first successful theme reply.
     */
    private boolean firstLoad = true;
    /**
     * Remembers a visible hint that arrives before initViews, so initViews can start the auto
     * refresh itself.
     */
    private boolean userVisible = false;
    //当前显示的第几个话题的barnner
    private int currentPosition;
    private View whiteBgView;
    //列表底部的加载更多视图
    private LoadingMoreView loadMoreFooter;
    private View loadMoreFooterView;
    private RelativeLayout categoryLayout;
    private RoomThemeAdapter posterAdapter;
    /**
     * Backing list handed to the adapter at construction; every successful theme reply clears it.
     */
    private ArrayList<VideoItem> videoItems= new ArrayList<>();


    /**
     * Opens the action stored in a clicked header view's JSONObject tag, adding the current
     * contextMap when it has entries. Rapid repeat clicks are ignored, and a failed intent build
     * is logged and opens nothing.
     */
    private View.OnClickListener posterClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (Utils.isFastDoubleClick())
                return;
            JSONObject tag = (JSONObject) v.getTag();
            Intent intent = null;
            try {
                intent = DeepLinkRouter.buildWebIntent(tag.optString("action"),  getActivity().getApplicationContext(), true);
                if (contextMap != null && contextMap.size() > 0)
                    intent.putExtra("contextMap", contextMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (intent != null)
                DeepLinkRouter.openIntent(getActivity(), intent);
        }
    };

    /**
     * Receives request results from the base activity's task queue and passes what, obj and arg1
     * to handleResult. Once onDestroy nulls the field, late messages return early, and any
     * exception thrown while handling is logged here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (HallFragment.this.handler == null)
                return;
            try {
                handleResult(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };


    /**
     * 获取到二级界面数据之后的处理
     *
     */
    private void parsePosters(JSONArray jsonArray) {
        // Rebuilds the list from scratch, so a null or empty array leaves no posters, and the size
        // checks elsewhere then skip all two-level work.
        posters.clear();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                SecondPoster secondPoster = new SecondPoster();
                secondPoster.setPullImage(jsonArray.optJSONObject(i).optString("pullImage"));
                secondPoster.setBackColor(jsonArray.optJSONObject(i).optString("backColor"));
                secondPoster.setAction(jsonArray.optJSONObject(i).optString("action"));
                // A poster has a second floor only when pullImage is non-empty; optString yields
                // an empty string for a missing key, so a missing image counts as none.
                secondPoster.setHasSecond(!jsonArray.optJSONObject(i).optString("pullImage").equals(""));
                posters.add(secondPoster);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }


    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.fragment_category_room, null);
    }

    public static HallFragment newInstance() {
        HallFragment fragment = new HallFragment();
        return fragment;
    }

    //海报切换时更新当前位置、二级界面开关和二级界面图片
    private void onPosterScroll(int position, String backColor) {
        currentPosition = position;
        setStatusColor(backColor);
        updateTwoLevel(currentPosition);
        // Carousel positions are used directly as indexes into posters. An image is loaded only
        // for a poster with a second floor; otherwise the old image is cleared so it cannot show
        // under the wrong poster.
        if (posters != null && posters.size() > 0) {
            if (posters.get(position).isHasSecond()) {
                ImageLoader2.loadImageNoCache(getActivity(), posters.get(position).getPullImage(), secondFloorImage);
            } else {
                secondFloorImage.setImageDrawable(null);
            }
        }

    }

    /**
     * listView加载数据之后的处理
     *
     */
    @SuppressWarnings("unchecked")
    private void handleResult(Object... args) {
        // Both request ids end the refresh animation and release the loading flag first, so a new
        // request can go out even after an error reply.
        refreshLayout.finishRefresh();
        loading = false;
        int requestId = (Integer) args[0];
        // A pull that arrived during a load-more is served now: the page reply is dropped and a
        // fresh theme load starts. This works because the loading flag was already cleared above.
        if (refreshPending && requestId == 20018) {
            refreshPending = false;
            onRefresh(null);
            return;
        }
        HashMap<String, Object> dataMap = (HashMap<String, Object>) args[1];
        if (dataMap != null) {
            // Both fields are read for every reply; a non-zero status shows its message as a toast
            // and leaves the list unchanged.
            int statusCode = (Integer) dataMap.get(ServerApi.statusCodeKey);
            String statusDes = (String) dataMap.get(ServerApi.messageKey);
            switch (requestId) {
                case 20022:
                    if (statusCode == 0) {
                        //如果是首次加载或者是下拉刷新
                        videoItems.clear();
                        LinkedList<ShowRoomThemeInfo> themeList = (LinkedList<ShowRoomThemeInfo>) dataMap.get("themelist");
                        JSONArray poster = (JSONArray) dataMap.get("poster");
                        HashMap<String, String> extras = (HashMap<String, String>) dataMap.get("contextMap");
                        themeId = (int) (dataMap.get("themeId"));
                        contextMap = extras;
                        if (firstLoad) {
                            firstLoad = false;
                            initBackColor(poster);
                        }
                        parsePosters(poster);
                        updateTwoLevel(0);

                        if (posters != null && posters.size() > 0) {
                            if (posters.get(0).isHasSecond()) {
                                ImageLoader2.loadImageNoCache(getActivity(), posters.get(0).getPullImage(), secondFloorImage);
                            } else {
                                secondFloorImage.setImageDrawable(null);
                            }
                        }
                        roomListView.applyRoomList(poster, contextMap);
                        // Only a non-empty theme list replaces the themes and reopens paging.
                        // roomCount keeps how many rooms the last theme arrived with, so later
                        // pages can derive startIndex from its growth.
                        if (themeList != null && !themeList.isEmpty()) {
                            themes.clear();
                            themes.addAll(themeList);
                            roomCount = themes.get(themes.size() - 1).roominfolist.size();
                            startIndex = 0;
                            hasMore = true;
                            //设置布局可以加载如果列表是可以加载的
                            loadMoreFooter.setState(0);
                        }
                        JSONArray poster2 = (JSONArray) dataMap.get("poster2");
                        if (poster2 != null) {
                            posterAdapter.setHeaderData(poster2, posterClickListener);
                        }
                        // The adapter gets the themes even when the reply had none, so it redraws
                        // the previous list.
                        posterAdapter.setThemes(themes);
                        posterAdapter.notifyDataSetChanged();
                    } else {
                        Utils.showToast(statusDes);
                    }

                    break;
                case 20018:
                    if (statusCode == 0) {
                        ArrayList rooms = (ArrayList) dataMap.get("rooms");
                        if (rooms != null && !rooms.isEmpty()) {
                            // A page shorter than the 20 rooms loadMoreRooms asks for means the
                            // end was reached; an empty or null list also stops paging.
                            if (rooms.size() < 20) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                            ShowRoomThemeInfo themeInfo = themes.get(themes.size() - 1);
                            themeInfo.roominfolist.addAll(rooms);
                            // Example: the last theme came with 6 rooms and one full page of 20
                            // was appended, so its list holds 26 and the next request starts at 26
                            // - 6 = 20.
                            startIndex = themeInfo.roominfolist.size() - roomCount;
                        } else {
                            hasMore = false;
                        }
                        if (hasMore) {
                            loadMoreFooter.setState(0);
                        } else {
                            loadMoreFooter.setState(3);
                        }
                        posterAdapter.setThemes(themes);
                        posterAdapter.notifyDataSetChanged();

                    } else {
                        Utils.showToast(statusDes);
                    }
                    break;
            }
        }

        Utils.dismissProgressDialog(getActivity());
    }



    //初始化statusBar的背景色
    private void initBackColor(JSONArray jsonArray) {
        // Falls back to a single space when there are no posters, so setStatusColor is still
        // called once.
        String backColor = " ";
        if (jsonArray != null && jsonArray.length() > 0) {
            backColor = jsonArray.optJSONObject(0).optString("backColor");
        }
        setStatusColor(backColor);
    }

    private void setStatusColor(String color) {

    }

    /**
     * Called for the CATEGORY_UPDATE_STATUSBAR_COLOR event; it does nothing while the list view is
     * not yet set.
     */
    private void refreshRoomList() {
       if (roomListView != null) {
           roomListView.updateHeaderColors();
       }
    }


    /**
     * Enables the pull-down two-level mode only when the poster at position has a second floor;
     * with no posters the header keeps its previous setting.
     */
    private void updateTwoLevel(int position) {
        if (posters != null && posters.size() > 0) {
            boolean hasSecond = posters.get(position).isHasSecond();
            headers.setEnableTwoLevel(hasSecond);
        }
    }

    @Override
    public void onDestroy() {
        // Nulling the handler before teardown makes any result delivered afterwards return early
        // in handleMessage instead of touching released views.
        handler = null;
        super.onDestroy();
        // Pairs with the registration in onCreate, so events stop reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onPause() {
        roomListView.pausePosterPlay();
        super.onPause();
    }

    @Override
    public void onResume() {
        roomListView.resumePosterPlay();
        // Closes the second floor on return, since entering it launches another page through the
        // two-level listener.
        twoLevelHeader.finishTwoLevel();
        super.onResume();
    }


    /**
     * Requests the next 20 rooms of themeId starting at startIndex. The loading check keeps a
     * second request from going out before the reply, and the footer is switched right away.
     */
    private void loadMoreRooms() {
        if (!loading) {
            loading = true;
            //添加加载效果
            loadMoreFooter.setState(1);
            HashMap<Object, Object> conditions = new HashMap<Object, Object>();
            conditions.put("startindex", startIndex);
            conditions.put("recordnum", 20);
            conditions.put("theme_id", themeId);
            TaskParams params = new TaskParams(20018, conditions);
            getBaseActivity().addTask(params, getBaseActivity(), handler);
        }
    }

    /**
     * Requests the theme list with a fixed tagid; reply id 20022 is what makes handleResult treat
     * it as a full reload.
     */
    private void loadThemes() {
        if (!loading) {
            loading = true;
            loadMoreFooter.setState(0);
            HashMap<Object, Object> conditions = new HashMap<Object, Object>();
            conditions.put("tagid", 8);
            TaskParams params = new TaskParams(20022, conditions);
            getBaseActivity().addTask(params, getBaseActivity(), handler);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the page becomes visible after the layout exists, the refresh starts here; before
        // that, initViews reads userVisible and starts it.
        userVisible = isVisibleToUser;
        if (isVisibleToUser)
            if (refreshLayout != null)
                refreshLayout.autoRefresh();
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(KeyValue event) {
        // Runs on the main thread. Unknown keys and LISTVIEW_ONSCROLL are ignored, and the poster
        // control event expects a Boolean value, where true pauses the carousel.
        switch (event.getKey()) {
            case "LISTVIEW_ONSCROLL":
                break;
            case "CATEGORY_ROOM_FRAGMENT_ITEM_CONTROL_POSTER":
                if ((Boolean) event.getValue()) {
                    roomListView.pausePosterPlay();
                } else {
                    roomListView.resumePosterPlay();
                }
                break;
            case "CATEGORY_UPDATE_STATUSBAR_COLOR":
                refreshRoomList();
                break;
        }
    }

    @Override
    protected void initViews() {
        whiteBgView = findView(R.id.v_white_bg);
        categoryLayout = (RelativeLayout) findView(R.id.rl_category);
        headers = (BaseHeaders) findView(R.id.baseHeaders);
        secondFloorLayout = (RelativeLayout) findView(R.id.rl_second_floor);
        refreshLayout = (SmartRefreshLayout) findView(R.id.hall_smart_refresh);
        roomListView = (CategoryRoomListView) findView(R.id.lv_store_content_cr);
        twoLevelHeader = (TwoLevelHeader) findView(R.id.header);
        secondFloorImage = (ImageView) findView(R.id.second_floor);
        // The footer view is built here and handed to the list view to place; loadMoreFooter is
        // kept so request results can switch its state.
        loadMoreFooter = new LoadingMoreView(getActivity());
        loadMoreFooterView = loadMoreFooter.createView();

          posterAdapter = new RoomThemeAdapter(getActivity(),  videoItems);
        // The list view calls onLoadMore near its end. hasMore and loading are checked here, and
        // loading is checked again in loadMoreRooms.
        roomListView.initViews(loadMoreFooterView, posterAdapter, whiteBgView, new CategoryRoomListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (hasMore && !loading) {
                    loadMoreRooms();
                }
            }
        });
        roomListView.setOnPosterScrollListener((position, color) -> onPosterScroll(position, color));

        roomListView.setAdapter(posterAdapter);
        //下拉进入二级界面时，若当前海报有二级内容，延迟打开对应页面
        twoLevelHeader.setOnTwoLevelListener((OnTwoLevelListener) refreshLayout -> {
            // Returning false keeps the header out of the second floor when there are no posters.
            if (posters == null || posters.size() == 0) {
                return false;
            }
            if (posters.get(currentPosition).isHasSecond()) {
                // The page opens 300 ms after release, and the action is read when the runnable
                // runs, so it follows currentPosition at that moment. This local Handler shadows
                // the field, so nulling the field in onDestroy does not touch it.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {//在规定时间内执行的方法
                        Intent intent = null;
                        try {
                            intent = DeepLinkRouter.buildWebIntent(posters.get(currentPosition).getAction(), getContext(), true);
                            if (contextMap != null && contextMap.size() > 0)
                                intent.putExtra("contextMap", contextMap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (intent != null)
                            DeepLinkRouter.openIntent(getContext(), intent);
                    }
                }, 300);
            }
            // The return value tells the header whether to enter the two-level state, matching
            // whether a page was scheduled.
            return posters.get(currentPosition).isHasSecond();
        });
        refreshLayout.setOnMultiPurposeListener(new SheetCallbackAdapter() {



            @Override
            public void onLayoutChanged(ItemHolder itemHolder, boolean b, float fraction, int headerHeight, int maxDragHeight, int headerHeight1) {
                // Shifts the floor layout by the offset minus the two-level header's height,
                // capped by the refresh layout's height. For example, an offset of 300 with a
                // 1000-tall header gives -700.
                secondFloorLayout.setTranslationY(Math.min(headerHeight - twoLevelHeader.getHeight(), refreshLayout.getLayout().getHeight() - twoLevelHeader.getHeight()));
                // 用于修改LiveShowFragment TOP Alpha的值
                EventBus.getDefault().post(new NamedArgs("LIVE_SHOW_FRAGMENT_CHANGE_TOP_ALPHA", fraction));
            }

            @Override
            public void onDataBound(RefreshLayout view, DataBinder order, DataBinder lastOrder) {
                new StringBuilder().append("").append(order);
                // Carousel playback stops while pulling down and resumes when the second floor
                // closes; releasing into the second floor starts its image animation.
                if (order == DataBinder.PullDownToRefresh) {//当下拉事件

                    roomListView.pausePosterPlay();
                } else if (order == DataBinder.TwoLevelFinish) {
                    roomListView.resumePosterPlay();
                } else if (order == DataBinder.ReleaseToTwoLevel) {//下来时释放进入二级界面动画
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.second_floor);
                    secondFloorImage.startAnimation(animation);
                }
            }

            @Override
            public void onEnabledChanged(ItemHolder view, boolean enabled) {
                // Any change of enabled state restarts carousel playback.
                roomListView.resumePosterPlay();
            }
        });
        refreshLayout.setOnRefreshListener(new DataLoadListener() {
            @Override
            public void onDataLoaded(RefreshLayout refreshLayout) {
                // The pull starts the theme load, and the header animation ends at once instead of
                // waiting; handleResult ends it again when the reply arrives.
                HallFragment.this.onRefresh(null);
                HallFragment.this.refreshLayout.finishRefresh();
            }
        });

        // The layout's own load-more is off; paging runs through the list view's footer instead.
        refreshLayout.setEnableLoadMore(false);
        if (userVisible)
            refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(PullToRefreshAnchorView view) {
        // A pull during a load is kept: refreshPending makes handleResult rerun this method when a
        // 20018 reply arrives.
        if (loading) {
            refreshPending = true;
            return;
        }
        // A refresh always pages from the start again.
        startIndex = 0;

        loadThemes();
    }

    @Override
    public void onVisible() {

    }
}
