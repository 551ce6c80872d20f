/*
 * Hosts the live-room home screen: a tab strip and pager filled with one child page per server
 * tag, plus buttons for searching, customer chat and starting a broadcast. Tags arrive
 * asynchronously from loadTags, go through onTagsLoaded and end in TagPagerAdapter and
 * setupViewPager. The pager listener and the EventBus handlers recolour the tab text and status
 * bar according to currentPageIndex and hallTabIndex. Starting a broadcast is a chain of
 * callbacks: permission request, startLive, checkFaceRecoStatus, then either enterRoom directly or
 * checkRecognitionCertify, startFaceVerify and queryRecognitionResult before enterRoom. The
 * callbacks rely on homeActivity and faceService, which initViews and onCreate set.
 */
package com.alsania.fragment;

import java.util.Locale;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.alipay.mobile.android.verify.sdk.interfaces.IService;
import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.BoardTagPerson;
import com.alsania.domain.GetBoardTagParser;
import com.alsania.domain.NotificationNumber;
import com.alsania.resource.ResourceManager;
import com.alsania.show.fragment.HallFragment;
import com.alsania.show.fragment.HotRoomFragment;
import com.alsania.show.fragment.RoomSecondTagFragment;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.SearchRoomActivity;
import com.alsania.ui.notificationbox.ChatMenuNewActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.alsania.view.hall.CategoryRoomListView;
import com.alsania.view.hall.PagerSlidTab;

import app.banner.KeyValue;
import app.banner.NamedArgs;
import app.chat.ConversationManager;
import app.chat.ImEvent;
import app.common.AppPrefs;
import app.common.DensityUtils;
import app.common.StatusBarUtils;
import app.torvenor.ColorUtils;
import app.response.ServerApi;
import permission.PermissionCallback;
import permission.PermissionDialogs;
import permission.PermissionRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Listens for clicks on its own header views; it is also registered with EventBus between onCreate
 * and onDestroy.
 */
public class LiveShowsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Starts as an empty list so the null and size checks have something to test before the server
     * answers; onTagsLoaded replaces it with the parsed server list, which the adapter then
     * shares.
     */
    private ArrayList<BoardTagPerson> tags = new ArrayList<BoardTagPerson>();

    private HomeActivity homeActivity;
    private PagerSlidTab tabLayout;
    private RelativeLayout searchLayout;
    private ViewPager viewPager;
    private TagPagerAdapter tagAdapter;
    private PageChangeListener pageChangeListener;
    /**
     * Position of the tag whose id is 8, which TagPagerAdapter turns into a HallFragment; it stays
     * 0 if no such tag exists.
     */
    private int hallTabIndex;
    /**
     * Last page reported by onPageSelected; the EventBus handlers compare it with hallTabIndex to
     * ignore events while another page is showing.
     */
    private int currentPageIndex;
    private ImageView historyIcon;
    private ImageView customServiceIcon;
    private LottieAnimationView startLiveAnimation;
    private RelativeLayout roomListTopLayout;
    private View whiteBgView;
    private View roomListStatusView;
    /**
     * Cleared by the text-colour event and read in onPageSelected when the hall page is selected.
     */
    private boolean tabColorFlag = true;
    private Handler handler;
    private TextView msgNumberText;
    /**
     * Exists only from requestPermissionsAndLive until its callback fires;
     * onRequestPermissionsResult forwards results only while it is non-null.
     */
    private PermissionRequest permissionHelper;
    private IService faceService;

    /**
     * 验证人脸识别结果
     */
    private void checkFaceRecoStatus(JSONObject json) {
        // The room id sits under the "data" object of the startLive response, and that object is
        // passed on whole.
        int uid = json.optJSONObject("data").optInt("roomid");

        RequestParams params = new RequestParams();
        String apiUrl = BaseHttpRequest.buildSignedUrl(String.format(Locale.US, "v2/yrooms/%d/faceRecoStatus", uid), 1);
        ResponseParser responseParser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);

        BaseHttpRequest request = new BaseHttpRequest(apiUrl, params, responseParser, homeActivity);
        request.getRequest(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                JSONObject object = (JSONObject) result;
                if (object != null) {
                    int retcode = object.optInt("statuscode");
                    if (retcode == 0) {
                        // A true "success" flag sends the user through face verification first;
                        // false lets them into the room straight away.
                        if (object.optJSONObject("data").optBoolean("success")) {
                            checkRecognitionCertify(json.optJSONObject("data").optInt("roomid"),
                                    json.optJSONObject("data").optString("param_quality"));
                        } else {
                            enterRoom(json.optJSONObject("data").optInt("roomid"),
                                    json.optJSONObject("data").optString("param_quality"));
                        }

                    } else {
                        String message = object.optString("message");
                        Utils.showToast(message);
                    }
                }
            }
        });
    }

    private void openRealNameIdentification() {
        Intent intent = new Intent(homeActivity, HtmlDisplayActivity.class);
        // The extras configure HtmlDisplayActivity to show the real-name verification page without
        // a title bar and with a light status bar.
        intent.putExtra("title", getResources().getString(R.string.identification_usercard));
        intent.putExtra("noTitleBar", true);
        intent.putExtra("lightStatusBar", true);
        intent.putExtra("url", ResourceManager.getRealNameIdUrl());
        startActivity(intent);

    }

    public static LiveShowsFragment newInstance() {
        LiveShowsFragment fragment = new LiveShowsFragment();
        // Always attaches an empty Bundle, so getArguments() returns non-null for fragments made
        // here.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * 查询人脸识别结果
     */
    private void queryRecognitionResult(final int roomId, final String roomQuality, String responseCode) {
        RequestParams params = new RequestParams();

        HashMap<Object, Object> extras = new HashMap<>();
        // The SDK's result status travels to the server as an extra parameter of the signed URL,
        // keyed as "responseCode".
        extras.put("responseCode", responseCode);

        ResponseParser responseParser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        String apiUrl = BaseHttpRequest.buildSignedUrlWithParams(String.format(Locale.US, "v2/anchor/recognition/%d/result", AppPrefs.getLoginInfo(homeActivity).getUserId())
                , 1, extras);
        BaseHttpRequest request = new BaseHttpRequest(apiUrl, params, responseParser, homeActivity);
        request.getRequest(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest baseReq, Object object) {
                if (object instanceof JSONObject) {
                    JSONObject json = (JSONObject) object;
                    int errorCode = json.optInt("statuscode");
                    String message = json.optString("message");
                    if (errorCode == 0 && json.optJSONObject("data") != null) {
                        JSONObject data = json.optJSONObject("data");

                        String certifyState = data.optString("certifyState");
                        String msg = data.optString("msg");
                        // Only the exact string "SUCCESS" enters the room; any other state shows
                        // the server's "msg" text from inside data.
                        if ("SUCCESS".equals(certifyState)) {
                            enterRoom(roomId, roomQuality);
                        } else {
                            Utils.showToast(msg);
                        }
                    } else {
                        Utils.showToast(message);
                    }
                }
            }
        });
    }

    /**
     * 启动直播间
     */
    private void startLive() {
        // Camera is checked before microphone, so when both are missing only the camera prompt
        // appears. permissionHelper must still be non-null here, which is why the grant callback
        // calls this method before clearing it.
        if (!permissionHelper.canUseCamera()) {
            Utils.showToastRes(R.string.camera_permission_lack_prompt);
        } else if (!permissionHelper.canRecordAudio()) {
            Utils.showToastRes(R.string.record_permission_lack_prompt);
        } else {
            RequestParams params = new RequestParams();
            params.putInt("action", 20);
            params.putInt("fuid", AppPrefs.getLoginInfo(homeActivity).getUserId());
            String url = BaseHttpRequest.buildSignedUrl(String.format(Locale.US, "v2/yrooms/getRoomidBeforeShow/%d", AppPrefs.getLoginInfo(homeActivity).getUserId()), 1);
            // terminalType is appended to the URL after signing rather than passed through params.
            url += "&terminalType=" + "app";
            ResponseParser responseParser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
            BaseHttpRequest request = new BaseHttpRequest(url, params, responseParser, homeActivity);

            request.getRequest(new OnRequestFinishListener() {
                @Override
                public void onRequestFinish(BaseHttpRequest request, Object object) {
                    JSONObject json = (JSONObject) object;
                    if (json != null) {
                        int retcode = json.optInt("statuscode");
                        if (retcode == 0) {
                            List<Integer> shallNoChangeFaceRecoStatus = new ArrayList<>();
                            // A comma-separated list such as "3,5" becomes [3, 5]; an empty or
                            // missing value leaves the list empty.
                            String shallOtherSwitch = json.optJSONObject("data").optString("shall_other_switch");
                            if (!TextUtils.isEmpty(shallOtherSwitch)) {
                                String[] split = shallOtherSwitch.split(",");
                                if (split.length > 0) {
                                    for (int i = 0; i < split.length; i++) {
                                        shallNoChangeFaceRecoStatus.add(Integer.parseInt(split[i]));
                                    }
                                }
                            }

                            // A missing "live_type_check" counts as true, so only an explicit
                            // false shows the multi-device message.
                            if (json.optJSONObject("data").optBoolean("live_type_check", true)) {
                                //获取成功
                                if (json.optJSONObject("data").optInt("roomid") > 0) {
                                    checkFaceRecoStatus(json);
                                } else {
                                    // roomid未<=0 , 则跳转到实名认证
                                    openRealNameIdentification();
                                }
                            } else {
                                Utils.showToast("主播不可在多个设备同时开播");
                            }

                        } else if (json.optInt("statuscode") == -4108) {
                            //打开实名认证
                            openRealNameIdentification();
                        } else {
                            String message = json.optString("message");
                            Utils.showToast(message);
                        }
                    }
                }
            });
        }
    }

    private void loadTags() {
        RequestParams params = new RequestParams();
        String url = BaseHttpRequest.buildSignedUrl("v2/homepage/alltags", 1);
        GetBoardTagParser responseParser = new GetBoardTagParser(homeActivity);
        // The parser receives homeActivity while the request receives getBaseActivity(); initViews
        // sets homeActivity from that same base activity.
        BaseHttpRequest request = new BaseHttpRequest(url, params, responseParser, getBaseActivity());
        request.getRequest(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object object) {
                // GetBoardTagParser yields a map holding the status code and the tag list, which
                // onTagsLoaded unpacks.
                HashMap<Object, Object> info = (HashMap<Object, Object>) object;
                onTagsLoaded(info);
            }
        });
    }

    /**
     * Removes only the first tag whose id is 2 and stops, because removing while the index loop
     * continues would skip the next element.
     */
    private void removeUnsupportedTag() {
        if (tags != null) {
            for (int i = 0; i < tags.size(); i++) {
                BoardTagPerson tag = tags.get(i);
                int tagId = tag.getTag_id();
                if (tagId == 2) {
                    tags.remove(tag);
                    break;
                }
            }
        }
    }

    private void onTagsLoaded(HashMap<Object, Object> info) {
        int statusCode = 0;
        // The assignment inside the condition stores the status code; the pager is built only for
        // a non-null map whose status is 0, otherwise the views stay as they were.
        if (info != null && (statusCode = (int) info.get(ServerApi.statusCodeKey)) == 0) {
            tags = (ArrayList<BoardTagPerson>) info.get("tag");
            removeUnsupportedTag();
            // The adapter receives the same list object as the field, so the getPageTitle lookup
            // on the outer field and getItem on the adapter's copy index identical data.
            tagAdapter = new TagPagerAdapter(getChildFragmentManager(), tags);
            viewPager.setAdapter(tagAdapter);
            setupViewPager();
        }
    }

    /**
     * Called by the face SDK callback; its "resultStatus" entry is passed to the server, which
     * decides whether the check passed.
     */
    private void onFaceVerifyResult(int roomId, String roomQuality, Map<String, String> verifyResult) {
        String responseCode = verifyResult.get("resultStatus");
        queryRecognitionResult(roomId, roomQuality, responseCode);
    }

    private void startFaceVerify(String certifyId, int roomId, String roomQuality) {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("certifyId", certifyId);
        parameter.put("bizCode", "FACE_SDK");
        // The lambda keeps the room id and quality so the result lookup and the later enterRoom
        // target the room chosen in startLive.
        faceService.startService(parameter, verifyResult ->
                onFaceVerifyResult(roomId, roomQuality, verifyResult));
    }

    /**
     * 人脸识别开播
     */
    private void checkRecognitionCertify(int roomId, String roomQuality) {
        RequestParams params = new RequestParams();
        params.putInt("uid", AppPrefs.getLoginInfo(homeActivity).getUserId());
        ResponseParser responseParser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        String apiUrl = BaseHttpRequest.buildSignedUrl("v2/anchor/recognition/check", 1);
        BaseHttpRequest request = new BaseHttpRequest(apiUrl, params, responseParser, homeActivity);

        request.postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest baseReq, Object object) {
                if (object instanceof JSONObject) {
                    JSONObject json = (JSONObject) object;
                    int errorCode = json.optInt("statuscode");
                    String message = json.optString("message");
                    if (errorCode == 0 && json.optJSONObject("data") != null) {
                        JSONObject data = json.optJSONObject("data");

                        String certifyId = data.optString("certifyId");
                        // The fallback text is read from data's "message", while the error path
                        // uses the top-level "message".
                        String msg = data.optString("message");
                        if (TextUtils.isEmpty(certifyId)) {
                            Utils.showToast(msg);
                        } else {
                            //用certifyId去调用SDK拉起人脸认证流程
                            startFaceVerify(certifyId, roomId, roomQuality);
                        }
                    } else {
                        Utils.showToast(message);
                    }
                }
            }
        });
    }

    private void requestPermissionsAndLive() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequest(homeActivity);
        }
        // All three permissions go in one request; the callback fires once, with either a grant or
        // the first denied permission.
        permissionHelper.requestPermissionsFromFragment(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        // startLive runs before the helper is cleared because it reads
                        // permissionHelper's camera and audio checks.
                        startLive();
                        permissionHelper = null;
                    }

                    @Override
                    public void onPermissionDenied(String deniedPermission) {
                        new PermissionDialogs(homeActivity).showPermissionDeniedDialog(deniedPermission);
                        permissionHelper = null;
                    }
                });
    }

    private void setupViewPager() {
        // ViewPager raises offscreen limits below 1 to 1, so one neighbouring page on each side
        // stays alive.
        viewPager.setOffscreenPageLimit(0);
        // Converts 4 dp to pixels; for example a density of 3 gives 12 px between pages.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        viewPager.addOnPageChangeListener(pageChangeListener);
        tabLayout.setViewPager(viewPager, tags);
        if (tags != null && tags.size() > 0) {
            // No break, so if several tags have id 8 the last one wins.
            for (int i = 0; i < tags.size(); i++) {
                BoardTagPerson tag = tags.get(i);
                if (tag.getTag_id() == 8) {
                    hallTabIndex = i;
                }
            }
        }

        // A percent of 1 with reset false puts the tab text in its fully scrolled colour when the
        // pager first appears.
        setHeaderStyle(R.color.hall_header_text_grey, R.color.color_light_black, R.drawable.icon_hall_search_black, false, 1);

    }

    /**
     * Only resetTab and percent reach the tab strip; they go to PagerSlidTab.updateTextColor.
     */
    private void setHeaderStyle(int historyColor, int customerColor, int searchIcon, boolean resetTab, float percent) {
        tabLayout.updateTextColor(resetTab, percent);

    }

    /**
     * Blends the tab text colour while the hall page is being swiped, using the hall list's own
     * scroll percent, and restores defaults on the other pages.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private int initialOffset;

        PageChangeListener() {
            // Reads the screen width once at construction.
            initialOffset = DensityUtils.getScreenWidth();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // Offsets just below 1 are treated as having arrived on the next page; for example
            // position 2 with offset 0.995 becomes position 3 with offset 0.
            if (positionOffset > 0.99) {
                position++;
                positionOffset = 0f;
            }
            if (position == hallTabIndex) {

                // The list view is looked up on every scroll callback; before the hall page is
                // inflated it is null and the method returns.
                CategoryRoomListView view = (CategoryRoomListView) findView(R.id.lv_store_content_cr);
                if (view == null) {
                    return;
                }
                float percent = view.getPercent();
                if (Float.valueOf(percent).isNaN()) {
                    return;
                }
                // The percent is capped at 1 so it stays in the 0 to 1 range expected by the
                // blending below.
                if (percent > 1) {
                    percent = 1;
                }
                int mergeColor = ColorUtils.blendColors(getResources().getColor(R.color.WhiteColor), getResources().getColor(R.color.color_light_black), percent);
                int mergeColor1 = ColorUtils.blendColors(getResources().getColor(R.color.WhiteColor), getResources().getColor(R.color.hall_header_text_grey), percent);
                int currentTabTextColor = getResources().getColor(R.color.color_light_black);
                int tvHistoryColor = getResources().getColor(R.color.hall_header_text_grey);

                if (percent > 0.5) {
                    historyIcon.setImageResource(R.drawable.icon_history_black);
                    // With percent 0.75 the threshold is 0.5, so an offset of 0.8 updates the text
                    // with 0.6 and an offset of 0.4 changes nothing.
                    if (percent * 2 - 1 < positionOffset) {
                        tabLayout.updateTextColor(false, positionOffset * 2 - 1);
                    }
                } else {
                    historyIcon.setImageResource(positionOffset <= 0.5 ? R.drawable.icon_history_white : R.drawable.icon_history_black);
                    // With percent 0.2 the threshold is 0.6; an offset of 0.3 calls
                    // updateTextColor(true, 0.4), while an offset of 0.7 skips the update.
                    if (1 - percent * 2 > positionOffset) {
                        tabLayout.updateTextColor(positionOffset <= 0.5, positionOffset <= 0.5 ? 1 - positionOffset * 2 : positionOffset * 2 - 1);
                    }
                }

            } else {
                resetTabTextColor();
                StatusBarUtils.setStatusBarView(getActivity(), roomListStatusView,
                        com.dravanex.R.color.transparent, true);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Stored so the EventBus handlers can tell whether the hall page is the one showing.
            currentPageIndex = position;
            if (position != hallTabIndex) {
                resetTabTextColor();
                StatusBarUtils.setStatusBarView(getActivity(), roomListStatusView,
                        com.dravanex.R.color.transparent, true);
            } else {
                if (tabColorFlag) {
                    StatusBarUtils.setStatusBarView(getActivity(), roomListStatusView,
                            com.dravanex.R.color.transparent, true);
                } else {
                    StatusBarUtils.setStatusBarView(getActivity(), roomListStatusView,
                            com.dravanex.R.color.transparent, true);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

    /**
     * Restores the non-hall text style: no reset, full percent of 1.
     */
    private void resetTabTextColor() {
        tabLayout.updateTextColor(false, 1);

    }

    protected void enterRoom(int roomId, String roomQuality) {
        // Room entry is refused while the home activity reports a resource download in progress;
        // the user has to try again later.
        if (homeActivity.isResourceDownloading()) {
            Utils.showToast("资源下载上请稍后再试");
        } else {
            RoomEnterHelper.enterRoomByPush(homeActivity, roomId, roomQuality);
        }
    }

    public void scrollToTag(String tagId) {
        if (tags == null || viewPager == null) {
            return;
        }
        for (int i = 0; i < tags.size(); i++) {
            // The numeric tag id is compared as text, so "8" matches tag id 8; only the first
            // match is used.
            if (tagId.equals(tags.get(i).getTag_id() + "")) {
                if (handler != null) {
                    final int position = i;
                    // Waits 200 ms before switching pages; when the handler has been cleared in
                    // onDestroy, nothing is posted and the method still returns.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(position);
                        }
                    }, 200);
                }
                return;
            }
        }
    }

    @Override
    protected void initViews() {
        // homeActivity is assigned first because the receiver registration and every later request
        // use it.
        homeActivity = (HomeActivity) getBaseActivity();
        handler = new Handler();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.show.ui.slidingTab");
        filter.addAction("com.show.ui.updateHotRoom");
        hotRoomReceiver = new HotRoomReceiver();
        // Registered here and unregistered in onDestroy, so the receiver lives with the fragment
        // rather than with its view.
        homeActivity.registerReceiver(hotRoomReceiver, filter);

        tabLayout = (PagerSlidTab) findView(R.id.tabs);
        viewPager = (ViewPager) findView(R.id.pager);
        searchLayout = (RelativeLayout) findView(R.id.rl_search_layout);
        historyIcon = (ImageView) findView(R.id.iv_history);
        startLiveAnimation = (LottieAnimationView) findView(R.id.iv_start_live);
        customServiceIcon = (ImageView) findView(R.id.iv_custom_service);
        msgNumberText = (TextView) findView(R.id.tv_msg_number);
        startLiveAnimation.setAnimation("lottie/home_live.json");
        historyIcon.setOnClickListener(this);
        startLiveAnimation.setOnClickListener(this);
        customServiceIcon.setOnClickListener(this);
        searchLayout.setOnClickListener(this);

        whiteBgView = findView(R.id.v_white_bg);
        roomListTopLayout = (RelativeLayout) findView(R.id.rl_room_list_top);

        // The top area is sized to the status bar height plus 92 dp so the header content sits
        // below the system bar.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                StatusBarUtils.getStatusBarHeight() + DensityUtils.dp2px(92));
        roomListTopLayout.setLayoutParams(layoutParams);

        roomListStatusView = findView(R.id.v_room_list_status);
        // This view is exactly one status bar high; StatusBarUtils later paints it as the status
        // bar background.
        RelativeLayout.LayoutParams statusLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight());
        roomListStatusView.setLayoutParams(statusLayoutParam);
        roomListStatusView.setOnClickListener(this);

        // The listener must exist before loadTags, whose response handler attaches it to the pager
        // in setupViewPager.
        pageChangeListener = new PageChangeListener();
        loadTags();
    }

    @Override
    protected View createView() {
        View rootView = View.inflate(getActivity(), R.layout.roomslist_layout, null);
        return rootView;
    }

    private HotRoomReceiver hotRoomReceiver;

    private void setTopAlpha(float f) {
    }

    /**
     * Builds one child fragment per tag: id 8 gives a HallFragment, id 1 a HotRoomFragment, and
     * every other id a RoomSecondTagFragment for that id.
     */
    public class TagPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<BoardTagPerson> tags;

        public TagPagerAdapter(FragmentManager fm, ArrayList<BoardTagPerson> tags) {
            super(fm);
            this.tags = tags;
        }

        /**
         * FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
         * position yet, so each call creates a new instance.
         */
        @Override
        public Fragment getItem(int position) {
            int tagId = tags.get(position).getTag_id();
            if (tagId == 8) {
                return HallFragment.newInstance();//PK
            } else if (tagId == 1) {
                return HotRoomFragment.newInstance();
            } else {
                return RoomSecondTagFragment.newInstance(tagId);
            }
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return LiveShowsFragment.this.tags.get(position).getTag_name();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("Range")
    public void getMessage(NamedArgs event) {
        switch (event.getName()) {
            case "LIVE_SHOW_FRAGMENT_CHANGE_TOP_IMG_BG": {
                if (currentPageIndex != hallTabIndex) return;
                // The second event argument is used directly as a drawable resource id for the
                // history icon.
                historyIcon.setImageResource((int) event.getArgs()[1]);
                break;
            }
            case "LIVE_SHOW_FRAGMENT_CHANGE_TOP_ALPHA": {
                // The value maps to an alpha of 1 - f limited to 0..1: 0 gives 1, 0.3 gives 0.7,
                // and 1.4 gives 0.
                float f = (Float) event.getValue();
                if (f == 0) {
                    setTopAlpha(1);
                } else if (f <= 1f) {
                    setTopAlpha(1f - f);
                } else {
                    setTopAlpha(0);
                }
                break;
            }
            case "LIVE_SHOW_FRAGMENT_CHANGE_TEXT_COLOR": {
                if (currentPageIndex != hallTabIndex) return;
                // The third and fourth arguments carry the reset flag and the colour percent
                // passed to the tab strip.
                boolean reset = (boolean) event.getArgs()[2];
                tabLayout.updateTextColor(reset, (Float) event.getArgs()[3]);

                StatusBarUtils.setStatusBarView(getActivity(), roomListStatusView,
                        com.dravanex.R.color.transparent, true);
                tabColorFlag = false;
                break;
            }

            case "LIVE_SHOW_FRAGMENT_SELECT_TAB": {
                if (tags == null || tags.size() == 0) return;
                String pos = (String) event.getValue();
                int i = 0;
                // There is no break, so if several tags share the id, selectTab runs for each and
                // the last match is the final selection.
                for (; i < tags.size(); i++) {
                    if (pos.equals(String.valueOf(tags.get(i).getTag_id()))) {
                        tabLayout.selectTab(i);
                    }
                }
                break;
            }
            case "LIVE_SHOW_FRAGMENT_CHANGE_STATUS_BAR_MODE":
                if (currentPageIndex != hallTabIndex) {
                    resetTabTextColor();
                    StatusBarUtils.setStatusBarView(getActivity(), roomListStatusView,
                            com.dravanex.R.color.transparent, true);
                } else {
                    StatusBarUtils.setStatusBarView(getActivity(), roomListStatusView,
                            com.dravanex.R.color.transparent, true);
                    // On the hall page the category list is also notified through EventBus so it
                    // can update the status bar colour itself.
                    EventBus.getDefault().post(new KeyValue("CATEGORY_UPDATE_STATUSBAR_COLOR", true));
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_start_live) {
            requestPermissionsAndLive();
        } else if (id == R.id.iv_custom_service) {
            startActivity(new Intent(homeActivity, ChatMenuNewActivity.class));
        } else if (id == R.id.rl_search_layout) {
            Intent intent = new Intent(getActivity(), SearchRoomActivity.class);
            // The search screen opens with a fixed Chinese hint and search type 1.
            intent.putExtra("hint", "输入主播名称、ID、房间号");
            intent.putExtra("searchType", 1);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The verification service is built against the hosting activity once per fragment
        // instance, before any broadcast attempt uses it.
        faceService = ServiceFactory.create(getActivity()).build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Pairs with the registerReceiver call in initViews.
        homeActivity.unregisterReceiver(hotRoomReceiver);
        if (handler != null) {
            // Removes pending scrollToTag page switches, and nulling the handler stops later calls
            // from posting new ones.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onVisible();
    }

    @Override
    public void onVisible() {
        // Pushes the current unread chat count into the shared NotificationNumber before reading
        // the total shown in the badge.
        NotificationNumber.getShareNotificationNum().setChatNum(ConversationManager.getUnreadCount2());
        String totalMessage = NotificationNumber.getShareNotificationNum().getShowSlefMsgTotalNum();
        if (rootView != null && msgNumberText != null) {
            // Only null versus non-null matters here: any non-null total shows the badge and null
            // hides it; the text is not changed.
            if (totalMessage != null) {
                msgNumberText.setVisibility(View.VISIBLE);
            } else {
                msgNumberText.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnreadMsgNumChange(ImEvent event) {
        // Only events of type 2 refresh the unread badge.
        if (event.getType() == 2) {
            onVisible();
        }
    }

    private class HotRoomReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered for two actions, but only the hot-room update acts,
            // returning the pager to its first tab.
            if (intent.getAction().equals("com.show.ui.updateHotRoom")) {
                viewPager.setCurrentItem(0);
            }
        }
    }
}
