/*
 * Builds the content of a paged list of a room's managers or guards, chosen by listType 1 or 2,
 * with actions on each row. init wires a ListView with a loading footer and a pull-to-refresh
 * header. Reaching the list's end or pulling the header calls requestViewers, which queues task
 * 20108 on the activity with this class's handler. handleResult then updates the title counts,
 * appends the page, advances startIndex, sets hasMore and the footer, and redraws through
 * ViewerAdapter. Tapping a row expands or collapses its action strip, whose buttons go to the
 * activity's userMenuClickListener.
 */
package com.alsania.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.SystemInfo;
import com.alsania.domain.ViewerListInfo;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import app.common.AppPrefs;
import app.common.DensityUtils;
import app.common.ImageViewListener;
import app.request.TaskParams;
import app.response.ServerApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 管理/守护列表dialog
 *
 */
public class RoomManageListDialog implements PullToRefreshView.OnHeaderRefreshListener {
    private Context context;
    private AudioShowActivity activity;
    /**
     * Sent as the request type, and used to pick the title, the count keys and the row badge. The
     * constructor always overwrites this default.
     */
    private int listType = 3;// 1=管理 2=守护列表
    private View contentView;
    private PullToRefreshView refreshView;
    private ListView listView;
    private TextView titleView;

    private ViewerAdapter adapter;
    private List<ViewerListInfo> viewers = new ArrayList<ViewerListInfo>();
    private int scrollState;
    private int startIndex;
    private int pageSize = 20;
    private boolean loading;
    /** A pull asked for while a page loads; it runs when that page's reply comes. */
    private boolean refreshPending;
    private boolean hasMore = true;
    private LoadingMoreView footerHelper;
    /**
     * Read once in the constructor; each request sends its terminal value.
     */
    private SystemInfo systemInfo;
    /**
     * A value of 2 selects the anchor row layouts; any other value uses the plain audience row.
     */
    private int viewMode;

    public RoomManageListDialog(AudioShowActivity activity, int listType, int viewMode) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.listType = listType;
        this.viewMode = viewMode;
        this.systemInfo = AppPrefs.getSystemInfo(context);
    }

    // 初始化视图
    private void init(View layout) {
        // Without room info nothing is built and refreshView stays null; stopRefreshing checks for
        // that.
        if (activity.roomBaseInfo == null) return;
        titleView = (TextView) layout.findViewById(R.id.tv_room_manage_title);
        footerHelper = new LoadingMoreView(activity);
        refreshView = (PullToRefreshView) layout.findViewById(R.id.refresh_room_manage_view);
        refreshView.setMovePercent(0.6f);
        listView = (ListView) layout.findViewById(R.id.lv_room_manage);
        adapter = new ViewerAdapter();
        listView.setAdapter(adapter);
        // The footer comes after every viewer row, so adapter positions match indexes in viewers.
        listView.addFooterView(footerHelper.createView());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                RoomManageListDialog.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Paging is started only while the user scrolls, not by layout passes while the
                // list is idle.
                if (scrollState == SCROLL_STATE_IDLE) return;
                // totalItemCount counts the footer row, so this fires once the footer is visible.
                // requestViewers drops the call while a page loads or when hasMore is false.
                if (firstVisibleItem + visibleItemCount == totalItemCount) requestViewers(activity.getRoomId(), startIndex, pageSize);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View convertView, final int position, long id) {
                // The footer row has no ll_action, so taps on it stop here.
                LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.ll_action);
                if (layout == null) return;
                // getView tags ll_action with the row's ViewerListInfo; that tag is how the tapped
                // user is found.
                ViewerListInfo user = (ViewerListInfo) layout.getTag();
                // Rows for the current user or for uid 0 cannot expand, and getView hides their
                // arrow to match.
                if (user == null || user.uid == activity.loginInfo.getUserId() || user.uid == 0) return;
                if (layout.getVisibility() == View.VISIBLE) {
                    // The open flag lives on the data item, so getView can restore the expanded
                    // state when this row view is reused for another position.
                    user.open = false;
                    layout.setVisibility(View.GONE);
                    convertView.findViewById(R.id.iv_arrow).setBackgroundResource(R.drawable.show_down_arrow);
                } else {
                    user.open = true;
                    layout.setVisibility(View.VISIBLE);
                    layout.setLayoutAnimation(new LayoutAnimationController(AnimationUtils.loadAnimation(context, R.anim.top_to_bottom)));
                    convertView.findViewById(R.id.iv_arrow).setBackgroundResource(R.drawable.show_up_arrow);
                    // Moves the expanded row to the top of the list so that its actions come into
                    // view.
                    listView.setSelection(position);
                }
            }
        });

        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setHeaderTextColor("#5a5a5a");
        this.stopRefreshing();
    }

    // 处理请求结果
    private void handleResult(Object... params) {
        // Cleared first, so that a null reply or an error status does not block the next request.
        loading = false;
        refreshView.onHeaderRefreshComplete();
        int taskId = (Integer) params[0];
        // A pull that came in during a load makes this page stale. It is dropped and the refresh
        // restarts from index 0, which is allowed now that loading is false.
        if (refreshPending && taskId == 20108) {
            refreshPending = false;
            onHeaderRefresh(refreshView);
            return;
        }

        HashMap<String, Object> data = (HashMap<String, Object>) params[1];
        if (data == null) return;

        int statusCode = (Integer) data.get(ServerApi.statusCodeKey);
        String error = (String) data.get(ServerApi.messageKey);

        switch (taskId) {
            case 20108:
                if (statusCode == 0) {
                    List<ViewerListInfo> userList = (List<ViewerListInfo>) data.get("user");

                    // A first page replaces the current list instead of being appended to it.
                    if (startIndex == 0) viewers.clear();
                    /*
                     * 获取当前在线人数和总人数初始化和更新标题
                     */
                    int online = (int) data.get(listType == 1 ? "admin_num" : "wand_online_num");
                    int total = (int) data.get(listType == 1 ? "total_admin_num" : "wand_num");
                    updateTitle(String.valueOf(online), String.valueOf(total));

                    if (userList != null) {
                        viewers.addAll(userList);
                        // Example with pageSize 20: a page of 20 rows keeps hasMore and moves
                        // startIndex from 0 to 20. A following page of 5 clears hasMore and moves
                        // startIndex to 25.
                        if (userList.size() < pageSize) hasMore = false;
                        else
                            hasMore = true;
                        startIndex += userList.size();

                    } else
                        hasMore = false;

                    // With no rows at all, the footer shows a picture and a tip whose text depends
                    // on listType.
                    if (viewers.size() == 0) {
                        String tip = null;
                        if (listType == 1) tip = "该房间还木有场控哟~";
                        else
                            tip = "该房间还木有守护哟~";
                        footerHelper.showEmpty(R.drawable.fish_nothing, tip, 50);
                    } else {
                        if (hasMore) {
                            footerHelper.setState(0);
                        } else
                            footerHelper.setState(2);
                    }

                    // The adapter reads viewers directly, so this notify is all it takes to
                    // redraw.
                    adapter.notifyDataSetChanged();
                } else {
                    // Any nonzero status shows the server's message and leaves the list and paging
                    // state unchanged.
                    Utils.showToast(error);
                }
                break;
        }
    }

    /**
     * 更新dialog标题
     *
     * @param online 当前在线人数
     * @param total  总共人数
     */
    private void updateTitle(String online, String total) {
        String str = null;
        // total always comes from String.valueOf here, so 3 online out of 10 gives the suffix
        // "(3/10)".
        if (null != total) str = String.format("(%s/%s)", online, total);
        else
            str = "(0)";
        String title = null;
        // Only listType 1 and 2 get a title; any other value sets null text.
        if (listType == 2) title = context.getString(R.string.chestbox_item_room_guard) + str;
        else if (listType == 1) title = context.getString(R.string.chestbox_item_room_manage) + str;
        titleView.setText(title);
    }

    private class ViewerAdapter extends BaseAdapter {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewerHolder holder = null;

            // A row view is inflated and wired only when no recycled view is given; a reused view
            // keeps its listeners.
            if (convertView == null) {
                View.OnClickListener listener = activity.userMenuClickListener;
                // Both branches wire the talk, home, report, mute and kick buttons. Only the
                // anchor layout for managers also has the promote button.
                if (viewMode == 2) {
                    if (listType == 1) {
                        convertView = View.inflate(context, R.layout.audience_list_item_anchor, null);
                        convertView.findViewById(R.id.ll_promote_manager).setOnClickListener(listener);
                    } else {
                        convertView = View.inflate(context, R.layout.audience_list_item_anchor_guard, null);
                    }
                    convertView.findViewById(R.id.ll_talkto_other).setOnClickListener(listener);
                    convertView.findViewById(R.id.ll_kicking_user).setOnClickListener(listener);
                    convertView.findViewById(R.id.ll_his_home).setOnClickListener(listener);
                    convertView.findViewById(R.id.ll_forbid_talk).setOnClickListener(listener);
                    convertView.findViewById(R.id.ll_tip_off).setOnClickListener(listener);
                } else {
                    convertView = View.inflate(context, R.layout.audience_list_item, null);
                    convertView.findViewById(R.id.ll_talkto_other).setOnClickListener(listener);
                    convertView.findViewById(R.id.ll_his_home).setOnClickListener(listener);
                    convertView.findViewById(R.id.ll_tip_off).setOnClickListener(listener);
                    convertView.findViewById(R.id.ll_forbid_talk).setOnClickListener(listener);
                    convertView.findViewById(R.id.ll_kicking_user).setOnClickListener(listener);
                }
                holder = new ViewerHolder();
                holder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_arrow);
                holder.actionLayout = (LinearLayout) convertView.findViewById(R.id.ll_action);
                holder.avatar = (ImageView) convertView.findViewById(R.id.iv_head);
                holder.avatarMask = (ImageView) convertView.findViewById(R.id.iv_head_mask);
                holder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
                holder.sexIcon = (ImageView) convertView.findViewById(R.id.iv_sex);
                holder.rankIcon = (ImageView) convertView.findViewById(R.id.iv_rank);
                holder.vipIcon = (ImageView) convertView.findViewById(R.id.iv_vip);
                holder.managerIcon = (ImageView) convertView.findViewById(R.id.iv_manager);
                // The holder caches the child views, so reused rows skip the lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewerHolder) convertView.getTag();
            }
            ViewerListInfo user = viewers.get(position);
            /* 设置操作区域隐藏显示 */
            holder.actionLayout.setTag(user);
            // Guard rows show the remote guard badge only when wandUrl is set, while manager rows
            // always show the fixed manager icon.
            if (listType == 2) {
                if (!TextUtils.isEmpty(user.wandUrl)) {
                    ImageLoader.getInstance(context).displayShowImage(user.wandUrl, holder.managerIcon, new AvatarImageListener(holder.managerIcon));
                    holder.managerIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.managerIcon.setVisibility(View.GONE);
                }
            } else {
                holder.managerIcon.setVisibility(View.VISIBLE);
                holder.managerIcon.setBackgroundResource(R.drawable.manage_icon);
            }

            // Applies the stored open flag, because row views are reused across positions.
            if (user.open) {
                holder.actionLayout.setVisibility(View.VISIBLE);
                holder.arrowIcon.setBackgroundResource(R.drawable.show_up_arrow);
            } else {
                holder.actionLayout.setVisibility(View.GONE);
                holder.arrowIcon.setBackgroundResource(R.drawable.show_down_arrow);
            }
            // 自己和游客者不显示箭头
            if ((user.uid == activity.loginInfo.getUserId()) || (user.uid == 0)) {
                holder.arrowIcon.setVisibility(View.GONE);
            } else
                holder.arrowIcon.setVisibility(View.VISIBLE);

            /* 设置头像 */
            ImageLoader.getInstance(context).displayImage(user.avatar, holder.avatar, new ImageViewListener(holder.avatar));
            // The avatar and its mask carry the user as well, like ll_action does.
            holder.avatar.setTag(user);
            holder.avatarMask.setTag(user);
            // A value of 2 in either the app or the web online field picks the highlighted mask;
            // any other pair of values picks the offline mask.
            if (user.appOnline == 2 || user.webOnline == 2) {
                holder.avatarMask.setBackgroundResource(R.drawable.ianchor_avatar_mask);
            } else
                holder.avatarMask.setBackgroundResource(R.drawable.head_mask_offline);
            /* 设置昵称 */
            holder.nickname.setText(user.nickname);
            /* 设置性别 */
            if (user.gender == 1) holder.sexIcon.setBackgroundResource(R.drawable.sex_man);
            else
                holder.sexIcon.setBackgroundResource(R.drawable.sex_woman);
            /* 设置等级 */
            if (!TextUtils.isEmpty(user.creditUrl)) {
                // The credit url goes through Utils.formatImageUrl before loading, unlike the vip
                // and guard urls.
                ImageLoader.getInstance(context).displayShowImage(Utils.formatImageUrl(user.creditUrl), holder.rankIcon, new AvatarImageListener(holder.rankIcon));
                holder.rankIcon.setVisibility(View.VISIBLE);
            } else {
                holder.rankIcon.setVisibility(View.GONE);
            }
            /* vip */
            if (!TextUtils.isEmpty(user.vipUrl)) {
                ImageLoader.getInstance(context).displayShowImage(user.vipUrl, holder.vipIcon, new AvatarImageListener(holder.vipIcon));
                holder.vipIcon.setVisibility(View.VISIBLE);
            } else {
                holder.vipIcon.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public int getCount() {
            // Counts only viewer rows; the ListView adds the footer itself.
            return (viewers == null) ? 0 : viewers.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the ViewerListInfo; the click handler reads
            // the user from the ll_action tag instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    // 查看者列表item的viewholder
    private class ViewerHolder {
        LinearLayout actionLayout;
        ImageView arrowIcon;
        ImageView vipIcon;
        ImageView avatar;
        ImageView avatarMask;
        ImageView rankIcon;
        ImageView sexIcon;
        ImageView managerIcon;
        TextView nickname;
    }

    /**
     * Resizes a badge once its image loads: the height becomes 15 dp, the width keeps the bitmap's
     * proportions, and a 4 dp left margin is added.
     */
    private class AvatarImageListener implements ImageLoader.ImageListener {
        private ImageView image;
        private LinearLayout.LayoutParams params;
        private int maxHeight;
        private int margin;

        public AvatarImageListener(ImageView image) {
            this.image = image;
            // Each listener builds its own LayoutParams, which then replace the ImageView's
            // existing ones.
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            maxHeight = 15;
            margin = 4;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // When a load fails, the badge gets a 15 by 15 dp box and its image is left as it was.
            params.width = DensityUtils.dpToPx(15.0F);
            params.height = DensityUtils.dpToPx(15.0F);
            params.leftMargin = DensityUtils.dip2px(context, margin);
            image.setLayoutParams(params);
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            if (response != null && response.getBitmap() != null) {
                params.height = DensityUtils.dip2px(context, maxHeight);
                // The width keeps the bitmap's aspect ratio using integer math. A 60 by 20 bitmap
                // gives 60*15/20 = 45 dp, and a 50 by 20 one gives 750/20 = 37 dp after
                // truncation.
                params.width = DensityUtils.dip2px(context, response.getBitmap().getWidth() * maxHeight / response.getBitmap().getHeight());
                params.leftMargin = DensityUtils.dip2px(context, margin);
                image.setLayoutParams(params);
                image.setImageBitmap(response.getBitmap());
            }
        }
    }

    /**
     * 刷新接口
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (loading) {
            refreshPending = true;
            return;
        }
        // Paging restarts, and the matching reply clears viewers because startIndex is 0 again.
        startIndex = 0;
        hasMore = true;
        requestViewers(activity.getRoomId(), startIndex, pageSize);
    }

    /**
     * 请求列表数据
     *
     * @param rid        房间id
     * @param startIndex 分页起始数据
     * @param pageSize   每页多少条数据
     */
    public void requestViewers(int rid, int startIndex, int pageSize) {

        // These checks drop calls while a page loads or after the last page, which keeps repeated
        // scroll callbacks from stacking requests.
        if (loading) return;
        if (hasMore == false) return;

        loading = true;
        HashMap<Object, Object> dataMap = new HashMap<>();
        dataMap.put("startindex", startIndex);
        dataMap.put("recordnum", pageSize);
        dataMap.put("terminal", systemInfo.getTerminal());
        dataMap.put("type", listType);
        dataMap.put("roomid", rid);

        TaskParams params = new TaskParams(20108, dataMap);
        activity.addTask(params, context, handler);
    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that created this dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) return;
            int taskFlag = msg.what;
            // what carries the task id and obj carries the reply map that handleResult reads.
            handleResult(taskFlag, msg.obj, msg.arg1);
        }
    };

    // 初始化dialog内容所在的view
    public View createView() {
        // The same layout is used for every orientation and viewMode; only the row layouts vary.
        contentView = View.inflate(context, R.layout.show_room_manage_dialog, null);
        init(contentView);
        return contentView;
    }


    public void stopRefreshing() {
        // Does nothing if init returned before refreshView was set.
        if (null != refreshView) {
            refreshView.refreshHeader();
        }
    }

}
