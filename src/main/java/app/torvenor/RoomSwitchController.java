/*
 * Runs vertical swiping between live rooms in AudioShowActivity. An outer vertical pager holds one
 * page per entry of roomList, and a single inflated room container and two alternating player
 * containers are moved between those pages. While the user drags, the page transformer records
 * each page by id and onPageScrolled picks a target page. After a short post, a muted preview
 * player starts on that target. When scrolling goes idle, the room container either moves onto the
 * target and enters that room, or the preview is removed. After the activity reports a switch
 * through onSwitchRoom, vertical paging stays locked until the request from loadNextRoom appends
 * the next room through onForwardRoomData; the follow and tag sources fall back to recommendations
 * once they return no room.
 */
package app.torvenor;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.RoomVerticalVewPagerBean;
import com.alsania.show.fragment.RoomPlayerView;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.alsania.view.CustomViewPager;
import com.alsania.view.VerticalViewPager;

import app.common.AppPrefs;
import app.common.FileLogger;
import app.response.ApiClient;
import app.show.adapter.RoomVerticalPagerAdapter;

import callback.LeaveListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import tracking.EventAction;
import tracking.EventBuilder;
import tracking.EventTracker;

import org.json.JSONObject;

/**
 * 直播间上下切换管理类
 */
public class RoomSwitchController{
    /**
     * Inflated once in initViews and then moved from page to page. A view has only one parent, so
     * its parent is the page of the room being shown.
     */
    private CustomViewPager roomContainer; // 直播间容器
    /**
     * Outer pager with one page per roomList entry. attachRoomContainer and refreshScrollLock lock
     * and unlock its paging through setNoScroll.
     */
    private VerticalViewPager verticalPager;

    // 以页面id为key缓存各页的容器
    private LinkedHashMap<Integer, ViewGroup> pageGroups = new LinkedHashMap<>();
    /**
     * Page that playNextRoomPlayer gave the preview player to. When the swipe settles there, the
     * idle handler moves the room container onto it.
     */
    private ViewGroup pendingGroup;
    /**
     * Page the transformer saw settle fully on a new position. onSwitchRoom moves the room
     * container onto it when the switch did not come from a swipe.
     */
    private ViewGroup pendingSwitchGroup;

    private RoomVerticalPagerAdapter roomAdapter;
    /**
     * Rooms in pager order. The list starts with the activity's room, grows by one per
     * onForwardRoomData, and loses the entries after the current position on a switch, so its last
     * entry is normally the room to swipe to next.
     */
    private List<RoomVerticalVewPagerBean> roomList = new ArrayList<>();
    private AudioShowActivity activity;
    /**
     * attachRoomContainer sets isFlipDown when the swipe went back and isFlipUp when it went
     * forward. onSwitchRoom reads both to tell a swipe switch from any other, then clears them.
     */
    private boolean isFlipDown;
    private boolean isFlipUp;
    /**
     * When true, the next attachRoomContainer moves the container without calling
     * RoomEnterHelper.enterRoom, because onSwitchRoom already has the room entered.
     * attachRoomContainer resets it to false every time.
     */
    private boolean skipJump = false;
    // 为true时，插入房间前清空列表
    private boolean resetList = false;
    /**
     * Last value read from Utils.isScrollLocked. refreshScrollLock falls back to it when neither
     * the own-room lock nor the pending-data lock applies.
     */
    private boolean noScrollEnabled;
    /**
     * True from onSwitchRoom until onForwardRoomData reports the next room or a failed request.
     * While it is true, refreshScrollLock keeps vertical paging locked, so swiping waits for the
     * next room's data.
     */
    private boolean forwardDataLoaded;
    /**
     * Appended to the room id to form the stream id. playRoomStream toggles it between empty and
     * an underscore so two players on the same room get different ids.
     */
    private String streamSuffix;
    /**
     * currentPosition is the page last reported by onPageScrolled, and lastPosition is the page
     * whose room is entered (set in attachRoomContainer). positionOffsetPixels is the last drag
     * offset; it stays non-zero while the pager rests between pages.
     */
    private int currentPosition, lastPosition, positionOffsetPixels = 0;
    /**
     * True from the moment a preview is scheduled until the container is moved or the gesture
     * ends. The idle handler only moves the container while it is set, and playRoomStream only
     * toggles the suffix while it is set.
     */
    private boolean isJumping = false;
    /**
     * Set by the transformer when the current page settles fully on a new position.
     * playNextRoomPlayer clears it, so only a settle seen after the preview was started leads to a
     * switch.
     */
    private boolean isPendingJump = false;
    /**
     * -1 means no preview has started for this gesture, 1 means dragging toward the next page and
     * 0 toward the previous one. It stops onPageScrolled from scheduling a second preview, and it
     * is reset to -1 on idle.
     */
    private int pendingDirection = -1;

    /**
     * Page the current gesture heads for. If the pager stops between pages or on a different page,
     * the idle handler scrolls on to it.
     */
    private int scrollTarget = -1;
    /**
     * True when spareContainer received the last preview, false when playerContainer did. When
     * both containers are attached, playNextRoomPlayer and getPlayerView use it to choose which
     * one to pull out.
     */
    private boolean containersSwapped;

    /**
     * The activity must already have its layout set, because initViews looks up the vertical pager
     * by id.
     */
    public RoomSwitchController(AudioShowActivity activity) {
        this.activity = activity;
        initViews();
    }

    /**
     * Requests the next followed room for the current room. A reply with a room is appended
     * through onForwardRoomData. A reply with no room or a non-zero statuscode leaves follow mode
     * and falls back to loadRecommendRoom. A non-JSON result only releases the pending-data lock.
     */
    private void loadFollowedRooms() {
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        HashMap<Object, Object> args = new HashMap<>();
        args.put("roomId", activity.getRoomId());
        args.put("reset", activity.scrollReset);
        String url = ApiClient.getInstance().buildUrl("v2/homepage/follow/room/recommend", args);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
        request.getRequest(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                if (result instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) result;
                    int code = jsonObject.optInt("statuscode");
                    if (code == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // A missing roomId falls back to -100, which counts as no followed room
                        // left.
                        if (data.optInt("roomId", -100) != -100) {
                            String layout = data.optString("layout");
                            // Only the exact layout value full_screen selects the fullscreen
                            // player; an empty value or any other value keeps it off.
                            boolean isFullScreen = false;
                            if (!TextUtils.isEmpty(layout)) {
                                if (layout.equals("full_screen")) {
                                    isFullScreen = true;
                                }
                            }
                            onForwardRoomData(new RoomVerticalVewPagerBean(data.optInt("roomId", -100),
                                    data.optString("bigAvatar"), data.optString("pullMediaUrl"), isFullScreen));
                        } else {
                            // With fromFollowList cleared, every later loadNextRoom asks for
                            // recommendations instead of follows.
                            activity.fromFollowList = false;
                            Utils.showToast("没有更多关注主播，已为你获取推荐主播");
                            loadRecommendRoom(1);
                        }
                    } else {
                        activity.fromFollowList = false;
                        Utils.showToast("没有更多关注主播，已为你获取推荐主播");
                        loadRecommendRoom(1);
                    }
                } else {
                    // Nothing is appended here, but onForwardRoomData still clears
                    // forwardDataLoaded, so vertical paging does not stay locked.
                    onForwardRoomData(null);
                }
            }
        });
    }

    /**
     * Requests a recommended room for the current user and room. Unlike the follow and tag
     * replies, this reply's stream URL is read from mediaUrlApp. Every failure ends in
     * onForwardRoomData(null), which frees paging without adding a page.
     */
    private void loadRecommendRoom(int retry) {
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        HashMap<Object, Object> args = new HashMap<>();
        args.put("uid", AppPrefs.getLoginInfo(activity).getUserId());
        args.put("roomId", activity.getRoomId());
        String url = ApiClient.getInstance().buildUrl("v2/homepage/scrollUpRecommendRoom", args);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
        request.getRequest(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                if (result instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) result;
                    int code = jsonObject.optInt("statuscode");
                    if (code == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");

                        String layout = data.optString("layout");
                        boolean isFullScreen = !TextUtils.isEmpty(layout) && layout.equals("full_screen");

                        onForwardRoomData(new RoomVerticalVewPagerBean(data.optInt("roomId"),
                                data.optString("bigAvatar"), data.optString("mediaUrlApp"), isFullScreen));
                    } else {
                        onForwardRoomData(null);
                    }
                } else {
                    onForwardRoomData(null);
                }
            }
        });
    }

    /**
     * Requests the next room for tagId, which loadNextRoom passes as activity.giftCount. When no
     * room comes back, giftCount is set to 8. loadNextRoom treats 8 as no tag, so later loads go
     * to recommendations.
     */
    private void loadTagRoom(int tagId) {
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);

        HashMap<Object, Object> args = new HashMap<>();
        args.put("uid", AppPrefs.getLoginInfo(activity).getUserId());
        args.put("tagId", tagId);
        args.put("roomId", activity.getRoomId());
        args.put("reset", activity.scrollReset);
        String url = ApiClient.getInstance().buildUrl("v2/homepage/tag/scrollUpRoom", args);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
        request.getRequest(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                if (result instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) result;
                    int code = jsonObject.optInt("statuscode");
                    if (code == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data.optInt("roomId", -100) != -100) {
                            String layout = data.optString("layout");
                            boolean isFullScreen = false;
                            if (!TextUtils.isEmpty(layout)) {
                                if (layout.equals("full_screen")) {
                                    isFullScreen = true;
                                }
                            }
                            onForwardRoomData(new RoomVerticalVewPagerBean(data.optInt("roomId", -100),
                                    data.optString("bigAvatar"), data.optString("pullMediaUrl"), isFullScreen));
                        } else {
                            activity.giftCount = 8;
                            Utils.showToast("没有更多主播，已为你获取推荐主播");
                            loadRecommendRoom(1);
                        }
                    } else {
                        activity.giftCount = 8;
                        Utils.showToast("没有更多主播，已为你获取推荐主播");
                        loadRecommendRoom(1);
                    }
                } else {
                    onForwardRoomData(null);
                }
            }
        });
    }

    /**
     * Seeds roomList with the activity's current room. The adapter gets a callback that puts both
     * shared containers into the page it is given and starts the current stream. The pager gets
     * the drag listener and the transformer that drive previews and switches.
     */
    private void setupPager() {
        roomList.add(new RoomVerticalVewPagerBean(activity.getRoomId(), activity.getRoomTitle(),
                activity.liveId, activity.isAutoPlayEnabled));
        roomAdapter = new RoomVerticalPagerAdapter(activity, roomList, p -> {
            // 显示view
            p.addView(playerContainer);
            // The room container is added after the player container, so it is drawn above it.
            p.addView(roomContainer);

            RoomPlayerView livePlayerView = playerContainer.findViewById(R.id.room_player_view);
            livePlayerView.setFullscreenPlayer(activity.isAutoPlayEnabled);
            // isScroll is false, so this stream plays at volume 100.
            playRoomStream(livePlayerView, activity.liveId, activity.getRoomId(),
                    activity.roomInfo.getLive_status(), false);
            isJumping = false;
        });
        verticalPager.setAdapter(roomAdapter);

        verticalPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);

                // All swipe handling in this method runs only while isLiveFragmentReady is false.
                // When it is true, onPageScrolled hands the decision to the live fragment instead.
                if(state == ViewPager.SCROLL_STATE_IDLE && !activity.isLiveFragmentReady()){
                    // A non-zero offset means the pager stopped between pages. It is sent on to
                    // scrollTarget, and the flags are kept for the idle event that follows.
                    if(positionOffsetPixels != 0){
                        verticalPager.setCurrentItem(scrollTarget, true);
                        return;
                    }

                    // A switch needs both a full settle seen by the transformer and a page other
                    // than the one entered.
                    boolean jumpToTargetRoom = isPendingJump && lastPosition != currentPosition;
                    if(jumpToTargetRoom){
                        // The pager settled on a page other than the gesture's target, so it
                        // scrolls on and keeps the flags.
                        if(currentPosition != scrollTarget){
                            verticalPager.setCurrentItem(scrollTarget, true);
                            return;
                        } else if(pageGroups != null && pageGroups.size() > 0 && isJumping){
                            // The old page's player container is removed and its playback stopped.
                            // The room container then moves onto pendingGroup, the page holding
                            // the preview, and attachRoomContainer enters that room.
                            ViewGroup lastView = pageGroups.get(lastPosition);
                            if (lastView != null) {
                                RoomPlayerView livePlayerView = lastView.findViewById(R.id.room_player_view);
                                View linearFrame = lastView.findViewById(R.id.room_player_container);
                                if(linearFrame != null) {
                                    lastView.removeView(linearFrame);
                                    livePlayerView.stopPlayback();
                                }
                                isJumping = false;
                                FileLogger.logWarn("SwitchManager---", "onPageScrollStateChanged---jumpToTargetRoom--isJumpRoom = true");

                                detachFromParent(roomContainer);
                                attachRoomContainer(pendingGroup);
                            }
                        }
                    } else if(pageGroups != null && pageGroups.size() > 0 && pendingDirection != -1){
                        // 未切换房间，移除目标页上预加载的播放器
                        ViewGroup lastView = pageGroups.get(scrollTarget);
                        RoomPlayerView livePlayerView = lastView.findViewById(R.id.room_player_view);
                        View linearFrame = lastView.findViewById(R.id.room_player_container);
                        if(linearFrame != null){
                            lastView.removeView(linearFrame);
                            livePlayerView.stopPlayback();
                        }
                    }

                    // Reached on every idle event not redirected above, so the next drag can start
                    // a fresh preview.
                    isPendingJump = false;
                    pendingDirection = -1;
                    isJumping = false;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // With the live fragment ready, a drag of 200 pixels or more first snaps back to
                // the entered page, then checkLeave decides. Only if leaving is allowed does the
                // pager move on, to position + 1 when dragging forward or to position when
                // dragging back.
                if(activity.isLiveFragmentReady()){
                    if(positionOffsetPixels >= 200){
                        if(position == lastPosition){
                            verticalPager.setCurrentItem(position, true);
                        }else if(lastPosition > position){ // 上滑
                            verticalPager.setCurrentItem(lastPosition, true);
                        }
                        activity.liveFragment.checkLeave(false, new LeaveListener() {
                            @Override
                            public void onResult(boolean leave) {
                                if(leave){
                                    if(position == lastPosition){
                                        verticalPager.setCurrentItem(position + 1, true);
                                    }else if(lastPosition > position){ // 上滑
                                        verticalPager.setCurrentItem(position, true);
                                    }
                                }
                            }
                        });
                    }
                }else {
                    // Otherwise the drag is recorded. A positive offset with position equal to
                    // lastPosition means the next page is coming in; a position below lastPosition
                    // means the previous page is.
                    currentPosition = position;
                    RoomSwitchController.this.positionOffsetPixels = positionOffsetPixels;
                    if (currentPosition == lastPosition && positionOffsetPixels > 0) {
                        if(pendingDirection == -1){
                            // Example: with page 2 entered, dragging forward reports position 2,
                            // so scrollTarget becomes 3. Dragging back reports position 1, so
                            // scrollTarget becomes 1. The preview is scheduled only once per
                            // gesture.
                            pendingDirection = 1;
                            scrollTarget = currentPosition+1;
                            schedulePlayNext();
                        }
                    } else if (lastPosition > currentPosition && positionOffsetPixels > 0) {
                        if(pendingDirection == -1){
                            pendingDirection = 0;
                            scrollTarget = currentPosition;
                            schedulePlayNext();
                        }
                    }
                }
            }
        });

        // The pager calls the transformer for its attached pages as it scrolls, which is how
        // pageGroups learns each page's view.
        verticalPager.setPageTransformer(false, (view, position) -> onPageTransform(view,
                position));
    }

    /**
     * Inflates the shared room container with a top margin equal to the status bar height, and the
     * first player container sized to the screen height. setupPager then runs, and its adapter
     * callback adds both containers to a page.
     */
    private void initViews() {
        verticalPager = activity.findViewById(R.id.vertical_view_pager);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent, so it can be added to whichever page gets entered.
        roomContainer = (CustomViewPager) inflater.inflate(R.layout.view_room_container, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        roomContainer.setLayoutParams(lp);
        ((RelativeLayout.LayoutParams) roomContainer.getLayoutParams()).setMargins(0, Utils.getStatusBarHeight(), 0, 0);

        // 初始化
        playerContainer = inflater.inflate(R.layout.view_room_play_container, null);
        playerContainer.findViewById(R.id.rl_scroll_view_player_container).getLayoutParams().height = Utils.getScreenHeight();
        playerContainer.findViewById(R.id.room_player_view).getLayoutParams().height = Utils.getScreenHeight();

        setupPager();
    }

    /**
     * Two interchangeable player containers: one plays the entered room, and the other can hold a
     * muted preview on the target page. spareContainer is inflated only when first needed.
     */
    private View playerContainer;
    private View spareContainer;

    // 把直播间容器放入当前页并进入对应房间
    private void attachRoomContainer(ViewGroup container) {
        // The container starts hidden until showContainer, and vertical paging is locked while the
        // new room loads. Callers detach the container from its old page first, since a view can
        // have only one parent.
        container.addView(roomContainer);
        roomContainer.setVisibility(View.INVISIBLE);
        verticalPager.setNoScroll(true);

        int switchRoomId;
        String switchTitle;
        // 没有初始化过
        if (activity.roomBaseInfo == null) {
            switchRoomId = activity.getRoomId();
            switchTitle = activity.getRoomTitle();
        } else {
            // Going back drops every room after the target, so the list again ends at the room
            // being entered. Example: [A, B, C] with lastPosition 2 and currentPosition 1 leaves
            // [A, B] and enters B.
            if (currentPosition < lastPosition) {
                RoomVerticalVewPagerBean bean = roomList.get(currentPosition);
                switchRoomId = bean.getRoomId();
                switchTitle = bean.getAvatar();
                for (int i = roomList.size() - 1; i > currentPosition; i--) {
                    roomList.remove(i);
                }
                roomAdapter.notifyDataSetChanged();
                isFlipDown = true;

                EventTracker.getInstance().track(EventBuilder.create().setCategory("Room").setPage("RoomHome").setModule("Room")
                        .setAction(EventAction.FlipDown)
                        .putParam("roomId", activity.getRoomId())
                        .putParam("toroomid", switchRoomId)
                        .build());
            } else {
                isFlipUp = true;
                RoomVerticalVewPagerBean bean = roomList.get(currentPosition);
                switchRoomId = bean.getRoomId();
                switchTitle = bean.getAvatar();
                EventTracker.getInstance().track(EventBuilder.create().setCategory("Room").setPage("RoomHome").setModule("Room")
                        .setAction(EventAction.FlipUp)
                        .putParam("roomId", activity.getRoomId())
                        .putParam("toroomid", switchRoomId)
                        .build());
                // A forward swipe usually lands on the last entry, so trimming runs only when
                // entries remain after it.
                if(roomList.size() > currentPosition + 1){
                    for (int i = roomList.size() - 1; i > currentPosition; i--) {
                        roomList.remove(i);
                    }
                    roomAdapter.notifyDataSetChanged();
                }
            }
        }
        // From here on, the new page counts as the entered page.
        lastPosition = currentPosition;
        if (!skipJump) {
            // The entry source tells RoomEnterHelper whether the room was reached by swiping back
            // or forward.
            RoomEnterHelper.RoomEnterSource trackingFlag = isFlipDown
                    ? RoomEnterHelper.RoomEnterSource.ROOM_SCROLL_BACKWARD
                    : RoomEnterHelper.RoomEnterSource.ROOM_SCROLL_FORWARD;
            RoomEnterHelper.enterRoom(activity, switchRoomId, 0, switchTitle,
                    null, activity.fromFollowList,
                    trackingFlag.getValue(), activity.giftCount);

        }
        skipJump = false;
    }

    /**
     * Keeps pageGroups current and replaces an entry when the pager hands out a new view with the
     * same id. It also notices when the page at currentPosition has settled fully on a new
     * position. That settle sets isPendingJump for the idle handler. When resetList is set and
     * only one room is listed, the container moves there at once instead.
     */
    private void onPageTransform(View page, float position) {
        if (roomList.size() == 0) {
            return;
        }
        if (activity.isLiveFragmentReady()) {
            return;
        }

        ViewGroup pageGroup = ((ViewGroup) page);
        if (pageGroups != null && !pageGroups.containsKey(pageGroup.getId())) {
            pageGroups.put(pageGroup.getId(), pageGroup);
        } else if (pageGroups != null && pageGroups.containsKey(pageGroup.getId()) && pageGroups.get(pageGroup.getId()) != pageGroup) {
            pageGroups.put(pageGroup.getId(), pageGroup);
        }
        // position is the page's offset from the center, so 0 means the page is fully in place.
        if (page.getId() == currentPosition && position == 0 && lastPosition != currentPosition) {
            isPendingJump = true;
            pendingSwitchGroup = pageGroup;
        } else if (page.getId() == currentPosition && lastPosition != currentPosition && resetList && roomList.size() == 1) {
            detachFromParent(roomContainer);
            attachRoomContainer(pageGroup);
        }
    }

    // 在目标页上预先静音播放下一个直播间
    private void playNextRoomPlayer(){
        // Runs from schedulePlayNext during a drag. It marks a switch as in progress and discards
        // any earlier settle, so the idle handler waits for a new one.
        isJumping = true;
        isPendingJump = false;
        if(pendingDirection != -1){
            // Skipped when the target has no room entry yet, for example when dragging past the
            // last page before the next room has loaded.
            if (pageGroups != null && pageGroups.size() > scrollTarget && roomList.size() > scrollTarget) {
                if(spareContainer == null){
                    spareContainer = LayoutInflater.from(activity).inflate(R.layout.view_room_play_container, null);
                    spareContainer.findViewById(R.id.rl_scroll_view_player_container).getLayoutParams().height = Utils.getScreenHeight();
                    spareContainer.findViewById(R.id.room_player_view).getLayoutParams().height = Utils.getScreenHeight();
                }

                // If both containers are attached, one is pulled out according to
                // containersSwapped, leaving a free container for the preview.
                if(spareContainer.getParent() != null && playerContainer.getParent() != null){
                    if(containersSwapped){
                        ((ViewGroup) playerContainer.getParent()).removeView(playerContainer);
                    } else{
                        ((ViewGroup) spareContainer.getParent()).removeView(spareContainer);
                    }
                }

                ViewGroup group = pageGroups.get(scrollTarget);
                // Picks the detached container: playerContainer when spareContainer is attached,
                // otherwise spareContainer. containersSwapped records which one was picked.
                View anotherView = spareContainer.getParent() != null ? playerContainer : spareContainer;
                if(spareContainer.getParent() != null){
                    containersSwapped = false;
                }else {
                    containersSwapped = true;
                }
                pendingGroup = group;
                if (group != null) {
                    if(anotherView.getParent() != null){
                        ((ViewGroup) anotherView.getParent()).removeView(anotherView);
                    }
                    group.addView(anotherView);
                }
                RoomPlayerView livePlayerView = anotherView.findViewById(R.id.room_player_view);
                livePlayerView.setFullscreenPlayer(roomList.get(scrollTarget).isFullscreenPlayer());
                // The preview is hidden and paused first, then played muted (isScroll true) with
                // live status 1, using the fullscreen mode of the target room's entry.
                livePlayerView.hideAndPause();
                playRoomStream(livePlayerView, roomList.get(scrollTarget).getMediaUrlApp(), roomList.get(scrollTarget).getRoomId(), 1, true);
            }
        }
    }

    private void detachFromParent(View view) {
        if (view != null && view.getParent() != null
                && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * giftCount is read as a tag id; 8, 0 and negative values mean no tag. Example: giftCount 5
     * loads tag 5, while 8 or 0 loads a recommendation. Each request ends in onForwardRoomData.
     */
    public void loadNextRoom(int loadMode) {
        // 按关注、标签或推荐获取下一个直播间
        if (activity.fromFollowList) {
            loadFollowedRooms();
        } else {
            if (activity.giftCount > 0 && activity.giftCount != 8) {
                loadTagRoom(activity.giftCount);
            } else {
                loadRecommendRoom(loadMode);
            }
        }
    }

    /** The room's pager is set up: the container takes the user's scroll setting. */
    public void initialize() {
        updateScrollLock();
    }

    /** The room's own pager turned a page: vertical paging is locked or freed again. */
    public void onPageSelected() {
        refreshScrollLock();
    }

    /**
     * Passed to loadNextRoom on every onEnterFinished; only the recommendation request receives
     * it.
     */
    private int loadMode = 1;

    /** How the next room is found once this one is entered (see loadNextRoom). */
    public void setMode(int mode) {
        loadMode = mode;
    }

    /** A viewer entered: the room's container shows. */
    public void onAudienceEnter() {
        showContainer();
    }

    /** A viewer joined the room: the next room to swipe to is loaded. */
    public void onEnterFinished() {
        // The reply lands in onForwardRoomData, which releases the paging lock that onSwitchRoom
        // set.
        loadNextRoom(loadMode);
    }

    /** The stream stopped: the viewer's player stops. */
    public void stop() {
        pausePlayer();
    }

    /**
     * Stops the player in the entered page; getPlayerView first adds a player container there if
     * the page lacks one.
     */
    public void pausePlayer() {
        RoomPlayerView roomPlayerView = getPlayerView();
        if (roomPlayerView != null) {
            roomPlayerView.stopLivePlayer();
        }
    }

    /**
     * Nulling pageGroups makes the pager callbacks skip their page work afterwards, since each use
     * checks it for null. A map that is already empty is left in place.
     */
    public void release() {
        RoomPlayerView livePlayerView = getPlayerView();
        if(livePlayerView != null) {
            livePlayerView.release();
        }
        if (pageGroups != null && pageGroups.size() > 0) {
            pageGroups.clear();
            pageGroups = null;
        }
    }

    /**
     * Also called with null when a request fails, so the lock is released whether or not a page
     * was added.
     */
    public void onForwardRoomData(RoomVerticalVewPagerBean bean) {
        if (bean != null) {
            roomList.add(bean);
            roomAdapter.notifyDataSetChanged();
        }

        setForwardLoaded(false);
    }

    /**
     * Reported after a room has been entered. If a swipe caused it (a flip flag is set), the
     * player already in the page only has its state updated. Otherwise the room is inserted into
     * roomList, the container moves onto pendingSwitchGroup without entering the room again, and
     * the stream plays at full volume. In both cases vertical paging is then locked until the next
     * room loads, and the player resumes.
     */
    public void onSwitchRoom(int roomId, String title, int liveStatus, String mediaUrlApp) {
        RoomPlayerView livePlayerView = null;
        if (isFlipDown || isFlipUp) {
            skipJump = false;
            livePlayerView = getPlayerView();
            if (liveStatus == 1) {
                livePlayerView.hideAndPause();
            } else {
                livePlayerView.setLiveStatus(liveStatus);
            }
        } else {
            // skipJump is set before insertRoom and attachRoomContainer, so the move below does
            // not enter the room a second time.
            skipJump = true;
            insertRoom(roomId, title);

            if(pageGroups != null && pendingSwitchGroup != null && pageGroups.size() > 0){
                ViewGroup lastView = pageGroups.get(lastPosition);
                RoomPlayerView livePlayerViewOld = lastView.findViewById(R.id.room_player_view);
                View linearFrame = lastView.findViewById(R.id.room_player_container);
                if(linearFrame != null) {
                    lastView.removeView(linearFrame);
                    livePlayerViewOld.stopPlayback();
                }

                detachFromParent(roomContainer);
                attachRoomContainer(pendingSwitchGroup);
            }

            livePlayerView = getPlayerView();
            if (livePlayerView != null) {
                playRoomStream(livePlayerView, mediaUrlApp, roomId,
                        liveStatus, false);
                isJumping = false;
                // Clearing the suffix makes the next stream id the bare room id.
                streamSuffix = "";
            }
        }

        isFlipDown = false;
        isFlipUp = false;
        forwardDataLoaded = true;
        updateScrollLock();
        if (livePlayerView != null) {
            FileLogger.logWarn("SwitchManager----", "onSwitchRoom");
            livePlayerView.resume();
        }
    }

    public void setLiveStatus(int liveStatus) {
        RoomPlayerView livePlayerView = getPlayerView();
        if (livePlayerView != null) {
            livePlayerView.setLiveStatusAndGetMediaUrl(liveStatus);
        }
    }

    public void refreshMediaUrl() {
        RoomPlayerView playerView = getPlayerView();
        if (playerView != null) {
            playerView.refreshMediaUrl();
        }
    }

    /**
     * Applies the user's scroll-lock setting. When locked, the room container is held on page 0
     * and cannot be swiped; otherwise it moves to page 1. The vertical pager's lock is then
     * rechecked.
     */
    public void updateScrollLock() {
        noScrollEnabled = Utils.isScrollLocked();
        roomContainer.setNoScroll(noScrollEnabled);
        roomContainer.setCurrentItem(noScrollEnabled ? 0 : 1);
        refreshScrollLock();
    }

    public void setForwardLoaded(boolean loaded) {
        forwardDataLoaded = loaded;
        refreshScrollLock();
    }

    public void refreshScrollLock() {
        // 如果直播间是自己的，那么禁止
        if (activity.anchorBean != null && activity.anchorBean.getAnchor_uid() == AppPrefs.getLoginInfo(activity).getUserId()) {
            verticalPager.setNoScroll(true);
        } else {
            // Other rooms stay locked while templates are blocked or the next room is awaited, and
            // otherwise follow the user's setting.
            verticalPager.setNoScroll(activity.blockTemplates || forwardDataLoaded ? true : noScrollEnabled);
        }
    }

    /**
     * Makes roomId the last entry after the current position. An earlier duplicate before the
     * position is dropped, moving the position back one. Every entry after the position is
     * dropped, and the new entry is appended and shown without animation. Example: [A, B, C, D] at
     * position 2, inserting B, gives [A, C] and then [A, C, B] on page 2.
     */
    private void insertRoom(int roomId, String title) {
        int position = currentPosition;
        // 负责删除前面的重复节点
        if(roomList.size() > 1){
            for (int i = 0; i < position; i++) {
                if(roomList.get(i).getRoomId() == roomId){
                    roomList.remove(i);
                    position--;
                    break;
                }
            }
        }

        if (roomList.size() - 1 > position) {
            roomList.remove(position + 1);

            if (roomList.size() - 1 > position) {
                for (int i = roomList.size() - 1; i > position; i--) {
                    roomList.remove(i);
                }
            }
        }


        // With resetList set, only the new room remains and currentPosition restarts at 0.
        if (resetList) {
            currentPosition = 0;
            roomList.clear();
        }

        roomList.add(new RoomVerticalVewPagerBean(roomId, title));
        roomAdapter.notifyDataSetChanged();
        verticalPager.setCurrentItem(roomList.size() - 1, false);
        resetList = false;
    }

    /**
     * While a switch is in progress and the room is the activity's current room, the suffix flips
     * against the stream id of the player in the entered page, so the new id differs from it.
     * Example: for room 123, an id of 123 gives 123_, and 123_ gives 123 again.
     */
    private void playRoomStream(RoomPlayerView livePlayerView,
                                String streamUrl, int roomId, int liveStatus, boolean isScroll) {
        // 同一房间重复拉流时切换流ID后缀
        if (isJumping && activity.getRoomId() == roomId) {
            if (currentStreamId().contains("_")) {
                streamSuffix = "";
            } else {
                streamSuffix = "_";
            }
        }
        if(livePlayerView != null){
            livePlayerView.play(streamUrl, roomId + streamSuffix, roomId, liveStatus);
            // Previews play muted; the entered room plays at volume 100.
            if (isScroll) {
                livePlayerView.setPlayVolume(0);
            } else {
                livePlayerView.setPlayVolume(100);
            }
        }
    }

    /**
     * Looks for the player inside the page holding the room container, and returns null when the
     * container is in no page. If that page has no player, a player container is added at index 0,
     * behind the room container. That container is playerContainer when spareContainer is
     * attached, otherwise spareContainer, and its player is returned.
     */
    public RoomPlayerView getPlayerView() {
        if (roomContainer != null) {
            ViewGroup root = (ViewGroup) roomContainer.getParent();

            if (root != null) {
                RoomPlayerView livePlayerView = root.findViewById(R.id.room_player_view);
                if (livePlayerView == null) {
                    if (spareContainer == null) {
                        spareContainer = LayoutInflater.from(activity).inflate(R.layout.view_room_play_container, null);
                        spareContainer.findViewById(R.id.rl_scroll_view_player_container).getLayoutParams().height = Utils.getScreenHeight();
                        spareContainer.findViewById(R.id.room_player_view).getLayoutParams().height = Utils.getScreenHeight();
                    }
                    View anotherView = spareContainer.getParent() != null ? playerContainer : spareContainer;
                    if(spareContainer.getParent() != null && playerContainer.getParent() != null){
                        if(containersSwapped){
                            ((ViewGroup) spareContainer.getParent()).removeView(playerContainer);
                        }else {
                            ((ViewGroup) playerContainer.getParent()).removeView(playerContainer);
                        }
                    }
                    root.addView(anotherView, 0);

                    livePlayerView =  anotherView.findViewById(R.id.room_player_view);
                    return livePlayerView;
                }else{
                    return livePlayerView;
                }
            }
        }
        return null;
    }

    /**
     * Returns "0" when no page holds the room container.
     */
    public String currentStreamId() {
        RoomPlayerView playerView = getPlayerView();
        if (playerView != null) {
            return playerView.getStreamId();
        } else {
            return "0";
        }
    }

    public void showContainer(){
        if(roomContainer != null){
            roomContainer.setVisibility(View.VISIBLE);
        }
    }

    public CustomViewPager getRoomContainer(){
        return roomContainer;
    }

    /**
     * The preview starts after a 5 ms post on the pager rather than inside the scroll callback
     * itself.
     */
    private void schedulePlayNext() {
        verticalPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                playNextRoomPlayer();
            }
        }, 5);
    }
}
