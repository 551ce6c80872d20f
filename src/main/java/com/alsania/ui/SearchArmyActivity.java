/*
 * Shows a paged list of army groups from the searcharmygroup endpoint. It starts as a hot list and
 * becomes keyword search results once the right nav button is pressed. A pull-to-refresh or a
 * search click goes through requestFromStart, and scrolling to the bottom calls requestArmies
 * directly. Each reply given to the request listener goes to handleResult, which rebuilds or
 * extends armyList and hands it to the adapter. The loading, requestPending, startIndex and
 * hasMore fields are shared by these paths: loading keeps one request in flight, and startIndex is
 * where the next page begins.
 */
package com.alsania.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetSearchArmyParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.SearchArmyBean;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter.SearchArmyAdapter;
import app.response.ServerApi;
import app.common.AppPrefs;

public class SearchArmyActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener, View.OnClickListener {
    private EditText keywordEdit;
    private ListView listView;
    private View footerView;
    private PullToRefreshView refreshView;
    private SearchArmyAdapter adapter;
    private LoadingMoreView footer;
    /**
     * True only after a page of 20 or more items; a short or empty page clears it. onScroll checks
     * it before loading the next page.
     */
    private boolean hasMore = false;
    private boolean loading = false; // 加载状态
    /**
     * Set when a first-page load is asked for while a request is in flight; handleResult then
     * discards that reply and starts again at index 0.
     */
    private boolean requestPending = false;
    private ArrayList<SearchArmyBean> armyList = new ArrayList<SearchArmyBean>();
    /**
     * Last state from onScrollStateChanged; onScroll loads more only while it is not
     * SCROLL_STATE_IDLE, so a callback on an idle list does not page.
     */
    private int scrollState;// 滚动状态
    private LoginResultInfo loginInfo;
    /**
     * Set to true by the right nav button and never set back here. It picks the page size and
     * searchtype, the empty-keyword check and the tip text.
     */
    private boolean isSearch = false;
    private TextView closeButton;
    /**
     * Reset to 0 for a first page and advanced by each page's item count in handleResult; a value
     * of 0 also tells handleResult to clear armyList.
     */
    private int startIndex = 0;//下次请求的起始位置
    private TextView tipView;
    private TextView noResultTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_army_layout);
        // Read before init, because the refresh init starts may lead to requestArmies, which needs
        // the user id.
        loginInfo = AppPrefs.getLoginInfo(this);
        init();
    }

    @Override
    public void init() {
        findViewById(R.id.btn_nav_left).setOnClickListener(this);
        findViewById(R.id.btn_nav_right).setOnClickListener(this);
        keywordEdit = (EditText) findViewById(R.id.et_search_army);
        closeButton = (TextView) findViewById(R.id.search_army_close);
        closeButton.setOnClickListener(this);
        tipView = (TextView) findViewById(R.id.tv_search_army_tip);
        noResultTip = (TextView) findViewById(R.id.tv_search_no_army_tip);
        noResultTip.setVisibility(View.GONE);
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
        listView = (ListView) findViewById(R.id.lv_store_content);
        footer = new LoadingMoreView(this);
        footerView = footer.createView();
        listView.addFooterView(footerView);
        adapter = new SearchArmyAdapter(this, this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.startRefresh();//强制进行刷新
    }

    @Override
    public void refresh(Object... vals) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 列表不是闲置状态
            if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {// 滚动到最后一项
                if (hasMore && !loading) {// 有更多信息并且不是正在加载状态
                    requestArmies();
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        requestFromStart();
    }

    /**
     * Loads the first page. While a page is loading the load waits for its reply, which is then
     * dropped.
     */
    private void requestFromStart() {
        if (loading) {
            requestPending = true;
            return;
        }
        // With the offset at 0, handleResult clears the old list when the new first page arrives.
        startIndex = 0;
        requestArmies();
    }

    private void requestArmies() {
        if (isSearch) {
            // In search mode an empty keyword stops the request and completes the pull-to-refresh
            // spinner.
            if (keywordEdit.getText().toString() == null || "".equals(keywordEdit.getText().toString())) {
                refreshView.refreshComplete();
                Utils.showToast(getResources().getString(R.string.input_keyword_text_search_tip));
                return;
            }
        }
        // A second call while a request is in flight does nothing; the caller is not queued here.
        if (!loading) {
            loading = true;
            if (startIndex == 0) {
                footer.setState(0);
            } else {
                footer.setState(1);
            }
            RequestParams params = new RequestParams();
            params.putInt("uid", loginInfo.getUserId());
            params.putInt("startindex", startIndex);
            params.putString("searchtext", keywordEdit.getText().toString());
            // The hot list asks for 10 records and search asks for 20. handleResult treats fewer
            // than 20 as the last page, so a hot page of 10 leaves hasMore false and the hot list
            // does not page further.
            if (!isSearch) {
                params.putInt("recordnum", 10);
                params.putInt("searchtype", 0);
            } else {
                params.putInt("recordnum", 20);
                params.putInt("searchtype", 1);
            }
            String url = BaseHttpRequest
                    .buildSignedUrl(
                            "armyservice11/armygroupinfo/searcharmygroup.do", 1);
            GetSearchArmyParser parser = new GetSearchArmyParser();
            BaseHttpRequest req = new BaseHttpRequest(url, params, parser, this);
            req.postText(new OnRequestFinishListener() {

                @Override
                public void onRequestFinish(BaseHttpRequest httpRequest,
                                            Object obj) {
                    HashMap<Object, Object> map = (HashMap<Object, Object>) obj;
                    handleResult(map);

                }

            });
        }
    }

    /**
     * Runs for each finished request. It ends the refresh animation and clears loading first, so a
     * null map or an error status still lets the next request go out.
     */
    private void handleResult(HashMap<Object, Object> map) {
        refreshView.refreshComplete();
        loading = false;
        // A first-page request came in while this one was running: this reply is dropped and page
        // one is fetched again with the current mode and keyword.
        if (requestPending) {
            requestPending = false;
            startIndex = 0;
            requestArmies();
            return;
        }
        if (isSearch) {
            tipView.setText(getResources().getString(R.string.search_result));
        } else {
            tipView.setText(getResources().getString(R.string.hot_army));
        }
        noResultTip.setVisibility(View.GONE);
        tipView.setVisibility(View.VISIBLE);
        // With a null map only the tip views change; the list, offset and footer keep their
        // previous state.
        if (map != null) {
            int statusCode = (Integer) map.get(ServerApi.statusCodeKey);
            String message = (String) map.get(ServerApi.messageKey);
            if (statusCode == ServerApi.defaultCodeA) {
                ArrayList<SearchArmyBean> list = (ArrayList<SearchArmyBean>) map.get("searchArmy");
                // Only a first page replaces the list; later pages are appended.
                if (startIndex == 0) {
                    armyList.clear();
                }
                if (list != null && !list.isEmpty()) {
                    armyList.addAll(list);
                    // Example: a search page of 20 sets hasMore and moves startIndex from 0 to 20;
                    // a following page of 7 clears hasMore and moves it to 27.
                    if (list.size() < 20) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    startIndex += list.size();
                } else {
                    hasMore = false;
                }
                if (hasMore) {
                    footer.setState(0);
                } else {
                    footer.setState(2);
                }
                adapter.setArmies(armyList);
            } else if (statusCode == -4100) {
                noResultTip.setText(message);
                noResultTip.setVisibility(View.VISIBLE);
                tipView.setVisibility(View.GONE);
                armyList.clear();
                adapter.setArmies(armyList);
            } else {
                Utils.showToast(message);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                finish();
                break;
            case R.id.btn_nav_right:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // The flag is set before requestFromStart, so the request, or the one queued
                // through requestPending, is built in search mode.
                isSearch = true;
                requestFromStart();
                break;
            case R.id.search_army_close:
                // Clearing the text starts no request; it falls through to default.
                keywordEdit.setText("");
            default:
                break;
        }
    }

}
