/*
 * Runs a search screen whose searchType extra picks room search (1, the default) or user search
 * (other values), next to a grid of recommended rooms fetched once at start. In room mode it also
 * shows a stored search history. Typing, the IME search action, a history tag and pull-to-refresh
 * each reset the offset and call requestSearch. requestSearch sends a GET or POST for a 20-record
 * page and routes the reply to handleSearchResult, and the list's scroll listener asks for further
 * pages. isRequesting keeps one search in flight, and searchSeq lets a newer search replace it by
 * dropping older replies. sendUserAction queues task 10052 through addTask with the handler, whose
 * messages are handed to refresh.
 */
package com.alsania.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drameren.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.GetSearchRoomParser;
import com.alsania.domain.GetSearchUserParser;
import com.alsania.domain.SearchUserInfo;
import com.alsania.show.bean.AttentionRoomInfo;
import com.alsania.show.view.MSearchHistoryView;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import app.adapter.SearchUserAdapter;
import app.adapter.SearchUserAdapter2;
import app.response.ServerApi;
import app.common.AppPrefs;
import app.common.DensityUtils;
import app.request.TaskParams;
import app.show.adapter.AttentionRoomAdapter;

public class SearchRoomActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {
    private ArrayList<SearchUserInfo> userList = new ArrayList<SearchUserInfo>();
    /**
     * Offset of the next page. A value of 0 marks a first page, which makes handleSearchResult
     * clear userList; the offset grows by each page's item count.
     */
    private int startIndex = 0;
    private PullToRefreshView refreshView;
    private LoadingMoreView footer;
    /**
     * Starts true and is then set from the reply's is_next flag; the scroll listener loads more
     * only while it is true.
     */
    private boolean hasMore = true;
    /**
     * Guard against overlapping searches. It is set in requestSearch, cleared when a reply is
     * handled and in refresh, and cleared directly by the paths that bump searchSeq.
     */
    private boolean isRequesting = false;
    /**
     * Bumped on every text edit, submit and pull-to-refresh; a search response whose number no
     * longer matches is ignored.
     */
    private int searchSeq = 0;
    private String hint;
    private EditText keywordEdit;
    private ListView listView;
    private LinearLayout historyLayout;
    private RelativeLayout resultLayout;
    private RelativeLayout historyContainer;//历史记录区域
    private RecyclerView recommendRecycler;
    private ArrayList<AttentionRoomInfo> recommendList;
    private TextView likeTip;//推荐标题
    private AttentionRoomAdapter recommendAdapter;
    private TextView clearHistoryButton;
    private TextView cancelButton;
    private ImageView clearButton;
    private DialogHelper centerDialog;
    /**
     * No-result message chosen in init by searchType and shown in the list footer.
     */
    private String emptyText;
    private View footerView;
    private SmartRefreshLayout recommendRefresh;

    private MSearchHistoryView historyView;

    private SearchUserAdapter roomAdapter;
    private SearchUserAdapter2 userAdapter;

    /**
     * Messages are unpacked as (what, obj, arg1) into refresh; the null check drops a message
     * handled after onDestroy has cleared the field.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            refresh(msg.what, msg.obj, msg.arg1);
        }
    };
    private List<String> historyList = new ArrayList<>();
    /**
     * Only 1 gets the IME search action, the history area and the room endpoint; every other value
     * goes to user search in requestSearch.
     */
    private int searchType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_room);
        Intent intent = getIntent();
        hint = intent.getStringExtra("hint");
        searchType = intent.getIntExtra("searchType", 1);
        init();
        // Runs after init because the recommendation reply writes into recommendList and
        // recommendAdapter, which init creates.
        initData();
    }

    private void initData() {
        loadRecommend();
    }

    //获取推荐数据
    private void loadRecommend() {
        // Fetches recommended rooms with no parameters; a reply that is not a JSONObject, or whose
        // statuscode is not 0, leaves the grid unchanged.
        RequestParams params = new RequestParams();
        String url = BaseHttpRequest
                .buildSignedUrl(
                        "v2/homepage/guessyoulike", 1);
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        BaseHttpRequest req = new BaseHttpRequest(url, params, parser, this);
        req.getRequest(new OnRequestFinishListener() {

            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest,
                                        Object obj) {
                if (!(obj instanceof JSONObject)) {
                    return;
                }
                JSONObject json = (JSONObject) obj;
                int statusCode = json.optInt("statuscode");
                json.optString("message");
                if (statusCode == 0) {
                    // The list is cleared on any 0 status, but the adapter is notified and the
                    // title shown only when entities is non-empty.
                    recommendList.clear();
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        ArrayList<AttentionRoomInfo> entities = AttentionRoomInfo.json2Bean(data, "entities", null);
                        if (entities != null && entities.size() > 0) {
                            likeTip.setVisibility(View.VISIBLE);
                            recommendList.addAll(entities);
                            recommendAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void init() {
        recommendList = new ArrayList<>();
        clearButton = (ImageView) findViewById(R.id.search_edit_close);
        keywordEdit = (EditText) findViewById(R.id.et_search_key);
        keywordEdit.setHint(hint);
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only room search reacts to the search key; returning true consumes every editor
                // action in both modes.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && isRoomSearch()) {
                    onSearchSubmit(v);
                }
                return true;
            }
        });
        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit with non-empty text restarts the search at index 0. A request still
                // in flight is superseded and its response is ignored.
                Editable keyword = keywordEdit.getText();
                if (keyword != null && keywordEdit.getText().toString().length() > 0) {
                    historyLayout.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.VISIBLE);
                    startIndex = 0;
                    searchSeq++;
                    isRequesting = false;
                    requestSearch();
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    // With empty text the history block returns only in room mode; in user search
                    // both blocks stay hidden.
                    historyLayout.setVisibility(isRoomSearch() ? View.VISIBLE : View.GONE);
                    resultLayout.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        historyLayout = (LinearLayout) findViewById(R.id.ll_history);
        historyLayout.setVisibility(isRoomSearch() ? View.VISIBLE : View.GONE);
        resultLayout = (RelativeLayout) findViewById(R.id.rl_result);
        clearHistoryButton = (TextView) findViewById(R.id.tv_clear_history);
        clearHistoryButton.setOnClickListener(this);
        historyView = (MSearchHistoryView) findViewById(R.id.m_search_view);

        historyView.setMyOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String data = ((TextView) v).getText().toString();
                // setText already fires afterTextChanged, which bumps searchSeq and starts a
                // search. If that request started, isRequesting is set and the requestSearch below
                // returns at its guard.
                keywordEdit.setText(data);
                keywordEdit.setSelection(data.length());
                startIndex = 0;
                requestSearch();
            }
        });
        historyContainer = (RelativeLayout) findViewById(R.id.rlv_room_search_history);
        recommendRefresh = (SmartRefreshLayout) findViewById(R.id.recommend_refresh);
        recommendRecycler = (RecyclerView) findViewById(R.id.recommend_recycler);
        likeTip = (TextView) findViewById(R.id.tv_like);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_search);
        listView = (ListView) findViewById(R.id.lv_search_content);
        footer = new LoadingMoreView(this);
        footerView = footer.createView();
        listView.addFooterView(footerView);
        // searchType 2 uses SearchUserAdapter2 and every other value uses SearchUserAdapter; both
        // are handed the same userList.
        if (searchType == 2) {
            userAdapter = new SearchUserAdapter2(this, this, this, userList);
            listView.setAdapter(userAdapter);
            emptyText = getResources().getString(R.string.search_not_find_user);
        } else {
            emptyText = getResources().getString(R.string.search_not_find_anchor);
            roomAdapter = new SearchUserAdapter(this, this, userList);
            listView.setAdapter(roomAdapter);
        }
        // The no-result text is set on a view inside the list footer.
        TextView noHint = (TextView) footerView.findViewById(R.id.tv_search_no_hint);
        noHint.setText(emptyText);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            int scrollState;// 滚动状态

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 列表不是闲置状态
                    // True when the last visible position is the last item, footer included. This
                    // path keeps searchSeq, so it only appends a page to the current search.
                    if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {// 滚动到最后一项
                        if (hasMore && !isRequesting) {// 有更多信息并且不是正在加载状态
                            requestSearch();
                        }
                    }
                }
            }
        });
        refreshView.setOnHeaderRefreshListener(this);

        recommendAdapter = new AttentionRoomAdapter(R.layout.layout_search_recommend_item, recommendList, this);
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RoomEnterHelper.enterRoomWithMap(SearchRoomActivity.this, recommendList.get(position).roomid, recommendList.get(position).replay_id, recommendList.get(position).big_avatar, recommendList.get(position).getContextMap(),
                        RoomEnterHelper.RoomEnterSource.SEARCH_RECOMMENDATION.getValue());
            }
        });
        final GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 2);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recommendRecycler.setLayoutManager(linearLayoutManager);
        recommendRecycler.setAdapter(recommendAdapter);
        // The recommendation grid is static: both refresh and load-more are turned off.
        recommendRefresh.setEnableRefresh(false);
        recommendRefresh.setEnableLoadMore(false);

        // Stored history decides at start whether the history container is shown.
        historyList = AppPrefs.getSearchHistory();
        if (historyList != null && historyList.size() > 0) {
            historyView.setData(historyList);
            historyContainer.setVisibility(View.VISIBLE);
        } else {
            historyContainer.setVisibility(View.GONE);
        }
    }

    private boolean isRoomSearch() {
        return searchType == 1;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        startIndex = 0;
        // Pull-to-refresh resets both the paging offset and the more-pages flag before fetching
        // the first page again; a request still in flight is superseded.
        hasMore = true;
        searchSeq++;
        isRequesting = false;
        requestSearch();
    }

    @Override
    public void onClick(View v) {
        // The fast-click check covers every id here, including the clear-history dialog buttons
        // routed to this listener.
        if (Utils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_clear_history:
                showClearHistoryDialog();

                break;
            case R.id.tv_cancel:
                onBackPressed();
                break;
            case R.id.search_edit_close:
                // Empty text makes afterTextChanged hide the results and the clear button.
                keywordEdit.setText("");
                break;
            case R.id.tv_clear_cancel:
                centerDialog.dismiss();
                break;
            // Hides the container, then clears the stored history and the tags in the view.
            case R.id.tv_clear_confirm:
                centerDialog.dismiss();
                historyContainer.setVisibility(View.GONE);
                AppPrefs.clearSearchHistory();
                historyView.clearHistory();
                break;
        }
    }

    //清空历史确认弹窗
    private void showClearHistoryDialog() {
        // A new dialog is built on each call, 255 by 128 dp. centerDialog holds the latest one so
        // that the cancel and confirm clicks in onClick can dismiss it.
        centerDialog = new DialogHelper();
        centerDialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = LayoutInflater.from(this);
        View cancelView = inflater.inflate(R.layout.layout_clear_history_dialog, null);
        TextView cancel = (TextView) cancelView.findViewById(R.id.tv_clear_cancel);
        TextView confirm = (TextView) cancelView.findViewById(R.id.tv_clear_confirm);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        centerDialog.showDialog(this, cancelView, 1f, Gravity.CENTER,
                DensityUtils.dp2px(255.0F), DensityUtils.dp2px(128.0F), R.style.dialog_transparent);
    }

    //查询请求
    private void requestSearch() {
        // Returns without a request while one is in flight; paths that must replace it clear
        // isRequesting and bump searchSeq first.
        if (isRequesting) {
            return;
        }
        // The keyword is trimmed, then passed through Utils.formatSearchText. An empty result
        // shows a toast, ends the refresh spinner and leaves isRequesting false.
        String keyword = Utils.formatSearchText(keywordEdit.getText().toString().trim());
        if (TextUtils.isEmpty(keyword)) {
            Utils.showToastRes(this, R.string.content_cannot_benull);
            refreshView.refreshComplete();
            return;
        }
        // Footer state 0 on a first page and 1 while a later page loads; handleSearchResult sets
        // it again from the reply.
        if (startIndex == 0) {
            footer.setState(0);
        } else {
            footer.setState(1);
        }
        isRequesting = true;
        // Captured per request, so each callback compares against the value that was current when
        // it was sent.
        final int seq = searchSeq;
        if (searchType == 1) {
            // Room search is a GET with the keyword, offset and a page size of 20 added to the
            // signed URL; an exception while building or sending it shows a failure toast.
            try {
                RequestParams params = new RequestParams();
                String url = BaseHttpRequest.buildSignedUrl("v2/homepage/searchroom", 1);
                url += "&keyword=" + keyword + "&startindex=" + startIndex + "&recordnum=20";
                GetSearchRoomParser parser = new GetSearchRoomParser();
                BaseHttpRequest req = new BaseHttpRequest(url, params, parser, this);
                req.getRequest(new OnRequestFinishListener() {

                    @Override
                    public void onRequestFinish(BaseHttpRequest httpRequest,
                                                Object obj) {
                        if (seq != searchSeq) {
                            return;
                        }
                        HashMap<Object, Object> map = (HashMap<Object, Object>) obj;
                        handleSearchResult(map);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Utils.showToast("请求失败");
            }
        } else {
            // User search is a POST to ServerApi.searchUserUrl, signed with 0 rather than 1. It
            // carries the keyword, offset and page size of 20 as request parameters, with type and
            // isUser set to 1.
            RequestParams params = new RequestParams();
            String url = BaseHttpRequest.buildSignedUrl(ServerApi.searchUserUrl, 0);
            GetSearchUserParser parser = new GetSearchUserParser();
            params.putString("keyword", keyword);
            params.putInt("type", 1);
            params.putInt("isUser", 1);
            params.putInt("startindex", startIndex);
            params.putInt("recordnum", 20);
            BaseHttpRequest req = new BaseHttpRequest(url, params, parser, this);
            req.postText(new OnRequestFinishListener() {

                @Override
                public void onRequestFinish(BaseHttpRequest httpRequest,
                                            Object obj) {
                    if (seq != searchSeq) {
                        return;
                    }
                    HashMap<Object, Object> map = (HashMap<Object, Object>) obj;
                    handleSearchResult(map);
                }
            });
        }
    }

    //请求返回数据处理
    private void handleSearchResult(HashMap<Object, Object> map) {
        // Ends the refresh spinner and clears isRequesting before anything else, so a null map
        // still frees the guard and changes nothing more.
        refreshView.refreshComplete();
        isRequesting = false;
        if (map == null) {
            return;
        }

        int statusCode = (Integer) map.get(ServerApi.statusCodeKey);
        String message = (String) map.get(ServerApi.messageKey);
        if (statusCode == 0) {
            List<SearchUserInfo> list = (List<SearchUserInfo>) map.get("members");
            // A first page replaces userList and later pages append; startIndex moves by the page
            // size, e.g. 20 and then 20 more gives 40.
            if (startIndex == 0) {
                userList.clear();
            }
            if (list != null && !list.isEmpty()) {
                userList.addAll(list);
                startIndex += list.size();
            }
            // Paging follows the server's is_next flag (1 means more), not the page size, so a
            // short page with is_next 1 still allows another load.
            int isNext = (Integer) map.get("is_next");
            if (isNext == 1) {
                hasMore = true;
            } else {
                hasMore = false;
            }
            if (hasMore) {
                footer.setState(0);
            } else {
                // On the last page the footer goes to state 2 when any item was found; otherwise
                // it shows the no-result picture with emptyText.
                if (userList != null && userList.size() > 0) {
                    footer.setState(2);
                } else {
                    footer.showEmptyWithSize(R.drawable.icon_no_search_result, emptyText, DensityUtils.dp2px(110.0F), DensityUtils.dp2px(110.0F), 167);
                }
            }
            // Room mode passes the list to setUsers; user mode only notifies, since userAdapter
            // was given userList in init.
            if (searchType == 1) {
                roomAdapter.setUsers(userList);
            } else {
                userAdapter.notifyDataSetChanged();
            }

        } else {
            // On a non-zero status the footer shows the empty state and the server message is
            // toasted; userList and startIndex stay as they were.
            footer.showEmpty(R.drawable.fish_nothing, emptyText, 167);
            Utils.showToast(message);
        }
    }

    @Override
    public void onDestroy() {
        handler = null;
        super.onDestroy();
    }

    @Override
    public void refresh(Object... vals) {
        // Handles task results from the handler: vals[0] is the task key and vals[1] the result
        // map. isRequesting and the spinner are reset before the null check, so every message
        // resets them.
        isRequesting = false;
        refreshView.refreshComplete();
        int key = 0;
        int code = 0;
        String msg = "";

        key = (Integer) vals[0];
        HashMap<Object, Object> map = (HashMap<Object, Object>) vals[1];
        if (map == null) {
            return;
        }
        code = (Integer) map.get(ServerApi.statusCodeKey);
        msg = (String) map.get(ServerApi.messageKey);
        switch (key) {
            case 10052:
                // For key 10052, a defaultCodeA or -770 status starts a pull-to-refresh on the
                // list as well as the toast; any other status only shows the message.
                if (code == ServerApi.defaultCodeA || code == -770) {
                    refreshView.startRefresh();
                    Utils.showToast(msg);
                } else {
                    Utils.showToast(msg);
                }
                break;
            default:
                break;
        }
        // Reached for every non-null map, whatever the key.
        refreshAdapters();
    }

    private void onSearchSubmit(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // This search runs first. The history is then updated from the same text (the view keeps it
        // in storage). A request still in flight is superseded.
        startIndex = 0;
        searchSeq++;
        isRequesting = false;
        requestSearch();
        // History uses the raw text, while requestSearch used the trimmed, formatted keyword; e.g.
        // "abc " and "abc" are compared as different entries here.
        String text = keywordEdit.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            if (historyContainer.getVisibility() != View.VISIBLE) {
                historyContainer.setVisibility(View.VISIBLE);
            }
            List<String> historys = AppPrefs.getSearchHistory();
            int flag = 1;
            // A keyword is added to the view only when it is not already in stored history.
            if (historys != null && historys.size() > 0) {
                // The loop keeps scanning after a match; the flag ends up 0 if any entry equals
                // the text.
                for (int i = 0; i < historys.size(); i++) {
                    if (text.equals(historys.get(i))) {
                        flag = 0;//1代表不重复，0代表重复

                    }
                }
            }
            if (flag == 1) {
                historyView.addHistory(keywordEdit.getText().toString());
            }
        }
    }

    /**
     * Updates history the same way as the second half of onSearchSubmit but starts no search. A
     * non-empty text reveals the container and is added to the view unless stored history already
     * holds it.
     */
    public void saveSearchHistory() {
        String text = keywordEdit.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            if (historyContainer.getVisibility() != View.VISIBLE) {
                historyContainer.setVisibility(View.VISIBLE);
            }
            List<String> historys = AppPrefs.getSearchHistory();
            int flag = 1;
            if (historys != null && historys.size() > 0) {
                for (int i = 0; i < historys.size(); i++) {
                    if (text.equals(historys.get(i))) {
                        flag = 0;//1代表不重复，0代表重复

                    }
                }
            }
            if (flag == 1) {
                historyView.addHistory(keywordEdit.getText().toString());
            }
        }
    }

    /**
     * Footer state 0 while more pages exist, else 2. Unlike handleSearchResult, it never shows the
     * no-result picture. It then redraws whichever adapter searchType selects.
     */
    private void refreshAdapters() {
        if (hasMore) {
            footer.setState(0);
        } else {
            footer.setState(2);
        }
        if (searchType == 1) {
            roomAdapter.notifyDataSetChanged();
        } else {
            userAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing while a search is in flight. Otherwise it queues task 10052 with fuid and the
     * action (sent as type), passing the handler whose messages reach refresh.
     */
    public void sendUserAction(int action, int fuid, int type) {
        if (isRequesting) return;
        HashMap<Object, Object> params = new HashMap<>();
        params.put("fuid", fuid);
        params.put("type", action);
        addTask(new TaskParams(10052, params), this, handler);
    }

}
