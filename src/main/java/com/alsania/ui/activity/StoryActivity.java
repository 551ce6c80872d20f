/*
 * Shows an anchor's stories in a two-column staggered grid inside a pull-to-refresh layout. init
 * reads roomId from the Intent, sets up the grid, its spacing and the refresh header and footer,
 * then calls loadStories. loadStories queues task 200057 through addTask, and the result comes
 * back through refresh. refresh replaces the whole list and hands it to StoryAdapter. While
 * scrolling, two non-public library methods are called by reflection: when checkForGaps returns
 * true, the decoration insets are marked dirty so that getItemOffsets runs again.
 */
package com.alsania.ui.activity;

import app.adapter.StoryAdapter;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.drameren.ui.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.alsania.show.bean.AnchorStoryInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.DefaultPullToRefreshHeader;

import app.common.DensityUtils;
import app.common.StatusBarUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import app.refresh.RefreshLayout;

import app.request.TaskManager;
import app.request.TaskParams;

import app.response.ServerApi;

import sheet.CompositeListener;

public class StoryActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout noStoryLayout;
    /**
     * Owned by this activity. refresh clears it and refills it on each result before passing it to
     * the adapter.
     */
    private ArrayList<AnchorStoryInfo> storyList;
    private ImageView backButton;
    private StoryAdapter storyAdapter;
    /**
     * Defaults to 0 when the Intent has no "roomId" extra.
     */
    private int roomId;
    /**
     * These are looked up once in init and used on every scroll. If a lookup fails they stay null,
     * and the scroll listener's catch block then absorbs the resulting exception.
     */
    private Method staggeredLayoutMethod;
    private Method markItemDecorInsetsDirtyMethod;


    public StoryActivity() {
        this.storyList = new ArrayList<>();
    }

    /**
     * Sends the room id under "roomId" and registers this activity for the result, which arrives
     * in refresh with the task id as its first argument.
     */
    private void loadStories() {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("roomId", this.roomId);
        addTask(new TaskParams(200057, params), this);
    }

    @Override
    public void init() {
        StatusBarUtils.setTransparent(this, null);
        StatusBarUtils.setLightMode(this);
        this.roomId = getIntent().getIntExtra("roomId", 0);




        this.refreshLayout = findViewById(R.id.story_smartRefresh);
        this.recyclerView = findViewById(R.id.story_recycler);
        this.noStoryLayout = findViewById(R.id.ll_no_story);
        this.backButton = findViewById(R.id.iv_story_back);
        this.backButton.setOnClickListener(this);
        this.backButton.setVisibility(View.VISIBLE);


        DefaultPullToRefreshHeader defaultPullToRefreshHeader = new DefaultPullToRefreshHeader(this);
        refreshLayout.setRefreshHeader(defaultPullToRefreshHeader);

        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setTextSizeTitle(20f));


        refreshLayout.setPrimaryColorsId(com.dravanex.R.color.transparent);
        refreshLayout.setEnableLoadMore(true);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        try {
            // setAccessible is needed because neither method is public.
            this.staggeredLayoutMethod = StaggeredGridLayoutManager.class.getDeclaredMethod("checkForGaps");
            this.staggeredLayoutMethod.setAccessible(true);

            this.markItemDecorInsetsDirtyMethod = RecyclerView.class.getDeclaredMethod("markItemDecorInsetsDirty");
            this.markItemDecorInsetsDirtyMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        this.storyAdapter = new StoryAdapter(recyclerView, this);
        recyclerView.setAdapter(this.storyAdapter);


        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    // The cast relies on checkForGaps returning a Boolean.
                    if (((Boolean) StoryActivity.this.staggeredLayoutMethod.invoke(layoutManager)).booleanValue()) {
                        StoryActivity.this.markItemDecorInsetsDirtyMethod.invoke(StoryActivity.this.recyclerView);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
        this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                    int position = ((StaggeredGridLayoutManager.LayoutParams) layoutParams).getSpanIndex();
                    switch (position) {
                        case 0:
                            outRect.left = DensityUtils.dp2px(10.0f);
                            outRect.right = DensityUtils.dp2px(5.0f);
                            break;
                        case 1:
                            outRect.right = DensityUtils.dp2px(10.0f);
                            outRect.left = DensityUtils.dp2px(5.0f);
                            break;
                        default:
                            outRect.left = DensityUtils.dp2px(5.0f);
                            outRect.right = DensityUtils.dp2px(5.0f);
                            break;
                    }
                }
            }
        });
        // One callback marks load-more as finished with no more data, and the other reloads the
        // whole list.
        this.refreshLayout.setOnRefreshLoadMoreListener(new CompositeListener() {
            @Override
            public void onDataChanged(RefreshLayout refreshLayout) {
                StoryActivity.this.refreshLayout.finishLoadMoreWithNoMoreData();
            }

            @Override
            public void onDataLoaded(RefreshLayout refreshLayout) {
                StoryActivity.this.loadStories();
            }
        });
        loadStories();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_story_back) {
            finish();
        }
    }

    /**
     * Both indicators are stopped and this listener is removed before anything else, so a null
     * result map still ends the spinners. objArr[0] is the task id and objArr[1] is the result
     * map.
     */
    @Override
    public void refresh(Object... objArr) {
        this.refreshLayout.finishRefresh();
        this.refreshLayout.finishLoadMore();
        TaskManager.removeRefreshListener(this);
        int taskId = ((Integer) objArr[0]).intValue();
        HashMap<String, Object> map = (HashMap) objArr[1];
        if (map == null) {
            return;
        }
        int code = ((Integer) map.get(ServerApi.statusCodeKey)).intValue();
        String message = (String) map.get(ServerApi.messageKey);
        if (taskId == 200057) {
            // The list is cleared before the status check, so a failed request leaves an empty
            // grid. For example, a success with 3 stories shows 3 and turns load-more off, while a
            // failure shows the server message and 0 items.
            this.storyList.clear();
            if (code == 0) {
                ArrayList<AnchorStoryInfo> videos = (ArrayList) map.get("resultList");
                if (videos != null && !videos.isEmpty()) {
                    this.storyList.addAll(videos);
                    this.refreshLayout.setEnableLoadMore(false);
                }
            } else {
                Utils.showMessage(message);
            }
            // The adapter receives the activity's list and is then told to redraw everything.
            this.storyAdapter.replaceStories(this.storyList);
            this.storyAdapter.notifyDataSetChanged();
            this.refreshLayout.finishLoadMore();
            this.refreshLayout.finishRefresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);
        init();
    }
}
