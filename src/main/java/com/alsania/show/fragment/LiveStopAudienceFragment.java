/*
 * Shows the end-of-broadcast screen a viewer sees inside AudioShowActivity: the audience count,
 * two recommended rooms with avatar, name, visitor count, level image and animated status icon, a
 * follow button and five share icons. newInstance packs the values into Bundle arguments, and
 * initViews reads them once into fields and views. updateData later overwrites the same fields and
 * views when another broadcast ends, so initViews must have run first. One AudienceClickListener
 * handles every tap, routing it to follow, home, room entry, closing the host layout, or share.
 * Share builds its text from a randomly chosen template in AppPrefs.getLiveEnd.
 */
package com.alsania.show.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.ShareData;
import com.alsania.fragment.BaseFragment;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomEnterHelper;

import java.text.DecimalFormat;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppPrefs;
import app.common.DensityUtils;
import app.share.ShareCallback;
import app.share2.ShareHelper;

/**
 * 直播结束（观众）
 */
public class LiveStopAudienceFragment extends BaseFragment {

    private TextView audienceNumView;//观看人数
    private Button backButton;//返回
    private Button stopCloseButton;
    private Button attentionButton;//关注

    private ImageView friendGroupShareIcon;//分享到朋友圈
    private ImageView qqShareIcon;//分享到qq
    private ImageView qzoneShareIcon;//分享到QQ空间
    private ImageView weiboShareIcon;
    private ImageView weixinShareIcon;
    private RelativeLayout recommendRoom1Layout;//小直播间1的头像
    private RelativeLayout recommendRoom2Layout;//小直播间2的头像
    private ImageView recommendRoom1Avatar;//小直播间1的头像
    private ImageView recommendRoom2Avatar;//小直播间2的头像
    private ImageView firstAnchorGrade;
    private ImageView secondAnchorGrade;
    private ImageView firstAnchorStatus;//第一个主播的状态标识
    private ImageView secondAnchorStatus;//第二个主播的状态标识
    private TextView recommendName1View;//小直播间1的昵称
    private TextView recommendName2View;//小直播间2的名称
    private TextView recommendNum1View;//小直播间1的人数
    private TextView recommendNum2View;//小直播间2的人数

    private int audienceNum;// 观看人数
    private long yupiaoCount;//赠送的虚拟币
    /**
     * Room ids, avatars, visitor counts and names are kept in fields rather than read from the
     * arguments at click time, so after updateData the click listener and share text use the newer
     * values.
     */
    private int room1Id;
    private int room2Id;
    private String room1Avatar;
    private String room2Avatar;
    private int room1Visitor;
    private int room2Visitor;
    private String room1Name;
    private String room2Name;
    /**
     * Set in initViews by casting the host activity; the click listener, share code and updateData
     * all reach the room state and actions through it.
     */
    private AudioShowActivity activity;

    /**
     * Stores every value under the keys initViews reads back. The names go in with putSerializable
     * but are read with getString, which returns them because the stored objects are Strings.
     */
    public static LiveStopAudienceFragment newInstance(int audienceNum, int room1Id, int room2Id, String anchor_avatar1, String anchor_avatar2, int room1Visitor, int room2Visitor, String anchor_name1, String anchor_name2, long yupiao, String level_url1, String level_url2) {
        LiveStopAudienceFragment fragment = new LiveStopAudienceFragment();
        Bundle data = new Bundle();
        data.putLong("yupiao", yupiao);// 赠送的虚拟币
        data.putInt("audienceNum", audienceNum);// 观看人数
        data.putInt("room1_roomid", room1Id);// 直播间1的id
        data.putInt("room2_roomid", room2Id);// 直播间2的id
        data.putString("room1_avatar", anchor_avatar1);// 直播间1的头像
        data.putString("room2_avatar", anchor_avatar2);// 直播间2的头像
        data.putString("level_url1", level_url1);
        data.putString("level_url2", level_url2);
        data.putInt("room1_visitor", room1Visitor);// 直播间1的人数
        data.putInt("room2_visitor", room2Visitor);// 直播间2的人数
        data.putSerializable("room1_name", anchor_name1);// 直播间1的名称
        data.putSerializable("room2_name", anchor_name2);// 直播间2的名称
        fragment.setArguments(data);

        return fragment;
    }

    @Override
    protected void initViews() {
        // The cast throws ClassCastException if this fragment is attached to any activity other
        // than AudioShowActivity.
        activity = (AudioShowActivity) getActivity();

        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        int pading=DensityUtils.dip2px(activity,60.0F);
        // Each recommended tile is made square, with a side of (screen width minus the pixel value
        // of 60dp) / 2. For example, a 1080px screen where 60dp is 180px gives (1080 - 180) / 2 =
        // 450px.
        final int imageWidth =(screenWidth - pading)/2;
        AudienceClickListener listener = new AudienceClickListener();
        yupiaoCount = getArguments().getLong("yupiao");

        audienceNum = getArguments().getInt("audienceNum");
        room1Id = getArguments().getInt("room1_roomid");
        room2Id = getArguments().getInt("room2_roomid");
        room1Avatar = getArguments().getString("room1_avatar");
        room2Avatar = getArguments().getString("room2_avatar");
        room1Visitor = getArguments().getInt("room1_visitor");
        room2Visitor = getArguments().getInt("room2_visitor");
        room1Name = getArguments().getString("room1_name");
        room2Name = getArguments().getString("room2_name");
        String levelUrl1 = getArguments().getString("level_url1");
        String levelUrl2 = getArguments().getString("level_url2");

        audienceNumView = (TextView) findView(R.id.tv_audience_num);
        backButton = (Button) findView(R.id.btn_back);
        stopCloseButton = (Button) findView(R.id.btn_stop_close);
        attentionButton = (Button) findView(R.id.btn_attention);

        friendGroupShareIcon = (ImageView) findView(R.id.iv_share_friend_group);
        qqShareIcon = (ImageView) findView(R.id.iv_share_qq);
        qzoneShareIcon = (ImageView) findView(R.id.iv_share_qzone);
        weiboShareIcon = (ImageView) findView(R.id.iv_share_weibo);
        weixinShareIcon = (ImageView) findView(R.id.iv_share_weixin);
        //第一主播等级
        firstAnchorGrade = (ImageView) findView(R.id.iv_stop_live_first_anchor_grade);
        ImageLoader.getInstance(activity).displayImage(levelUrl1, firstAnchorGrade);
        //第二主播等级
        secondAnchorGrade = (ImageView) findView(R.id.iv_stop_live_two_anchor_grade);
        ImageLoader.getInstance(activity).displayImage(levelUrl2, secondAnchorGrade);
        // 第一主播状态
        firstAnchorStatus = (ImageView) findView(R.id.iv_stop_live_first_anchor_status);
        // The drawable is cast to AnimationDrawable, so this resource must be an animation list.
        // AnimationDrawable.start does nothing while the animation is already running, so stopping
        // it first makes start restart it from the first frame.
        firstAnchorStatus.setImageResource(R.anim.video_room_showing);
        AnimationDrawable animationDrawable1 = (AnimationDrawable) firstAnchorStatus.getDrawable();
        if (animationDrawable1.isRunning()) {
            animationDrawable1.stop();
        }
        animationDrawable1.start();
        //第2个主播状态
        secondAnchorStatus = (ImageView) findView(R.id.iv_stop_live_two_anchor_status);
        secondAnchorStatus.setImageResource(R.anim.video_room_showing);
        AnimationDrawable animationDrawable2 = (AnimationDrawable) secondAnchorStatus.getDrawable();
        if (animationDrawable2.isRunning()) {
            animationDrawable2.stop();
        }
        animationDrawable2.start();

        recommendName1View = (TextView) findView(R.id.tv_recommend_name1);
        recommendName2View = (TextView) findView(R.id.tv_recommend_name2);
        recommendNum1View = (TextView) findView(R.id.tv_recommend_num1);
        recommendNum2View = (TextView) findView(R.id.tv_recommend_num2);

        recommendRoom1Avatar = (ImageView) findView(R.id.iv_recommend_room1);
        recommendRoom2Avatar = (ImageView) findView(R.id.iv_recommend_room2);

        recommendRoom2Layout = (RelativeLayout) findView(R.id.rl_recommend_room2);

        recommendRoom1Layout = (RelativeLayout) findView(R.id.rl_recommend_room1);

        // Appending an empty string turns the int into its decimal text. A bare int passed to
        // setText would be taken as a string resource id.
        audienceNumView.setText(audienceNum + "");
        recommendName1View.setText(room1Name);
        recommendName2View.setText(room2Name);
        String itemCount1 = room1Visitor + "";

        // Counts of 10000 or more are shown in units of 万 with one decimal. For example, 12345
        // becomes 1.2345f, which formats as "1.2" and displays as "1.2万". Smaller counts stay as
        // plain digits.
        if (room1Visitor >= 10000) {
            itemCount1 = new DecimalFormat(".0").format(room1Visitor/10000f)+"万";
        }
        recommendNum1View.setText(itemCount1);
        String itemCount2 = room2Visitor + "";

        if (room2Visitor >= 10000) {
            itemCount2 = new DecimalFormat(".0").format(room2Visitor/10000f)+"万";
        }
        recommendNum2View.setText(itemCount2);

        backButton.setOnClickListener(listener);
        friendGroupShareIcon.setOnClickListener(listener);
        qqShareIcon.setOnClickListener(listener);
        qzoneShareIcon.setOnClickListener(listener);
        weiboShareIcon.setOnClickListener(listener);
        weixinShareIcon.setOnClickListener(listener);
        attentionButton.setOnClickListener(listener);

        recommendRoom2Layout.setOnClickListener(listener);
        recommendRoom1Layout.setOnClickListener(listener);
        stopCloseButton.setOnClickListener(listener);

        // The square size is written straight into the existing layout params and takes effect on
        // the tiles' next layout pass.
        recommendRoom1Layout.getLayoutParams().height = imageWidth;
        recommendRoom1Layout.getLayoutParams().width = imageWidth;
        recommendRoom2Layout.getLayoutParams().height = imageWidth;
        recommendRoom2Layout.getLayoutParams().width = imageWidth;

        // Avatars are loaded only when both URLs are non-empty. If either is missing, neither
        // image view is given a URL here.
        if (!TextUtils.isEmpty(room1Avatar) && !TextUtils.isEmpty(room2Avatar)) { // 服务器返回两个直播间的avatar
            ImageLoader.getInstance(activity).displayImage(room1Avatar, recommendRoom1Avatar);// 直播间1的头像
            ImageLoader.getInstance(activity).displayImage(room2Avatar, recommendRoom2Avatar);// 直播间2的头像
        }
        int relation = activity.roomBaseInfo.getRelation();
        if (relation == 2 || relation == 3) {//直播间就为粉丝或者守护
            attentionButton.setVisibility(View.GONE);
        } else {
            attentionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces every stored value with a new broadcast's results and redraws the views that
     * initViews found. It uses those views and the activity field, so calling it before initViews
     * throws NullPointerException. Unlike initViews, visitor counts are written as plain digits,
     * and level images are reloaded only when both URLs are non-empty.
     */
    public void updateData(int audienceNum, int room1Id, int room2Id, String anchor_avatar1, String anchor_avatar2, int room1Visitor,
                           int room2Visitor, String anchor_name1, String anchor_name2, long yupiao, String level_url1, String level_url2) {
        this.yupiaoCount = yupiao;

        //每次直播结束，数据是新的。
        this.audienceNum = audienceNum;
        this.room1Id = room1Id;
        this.room2Id = room2Id;
        this.room1Avatar = anchor_avatar1;
        this.room2Avatar = anchor_avatar2;
        this.room1Visitor = room1Visitor;
        this.room2Visitor = room2Visitor;
        this.room1Name = anchor_name1;
        this.room2Name = anchor_name2;

        audienceNumView.setText(this.audienceNum + "");
        recommendName1View.setText(this.room1Name);
        recommendName2View.setText(this.room2Name);
        recommendNum1View.setText(this.room1Visitor + "");
        recommendNum2View.setText(this.room2Visitor + "");


        if (!TextUtils.isEmpty(this.room1Avatar) && !TextUtils.isEmpty(this.room2Avatar)) { // 服务器返回两个直播间的avatar
            ImageLoader.getInstance(activity).displayImage(this.room1Avatar, recommendRoom1Avatar);// 直播间1的头像
            ImageLoader.getInstance(activity).displayImage(this.room2Avatar, recommendRoom2Avatar);// 直播间2的头像
        }
        if (!TextUtils.isEmpty(level_url1) && !TextUtils.isEmpty(level_url2)) {
            ImageLoader.getInstance(activity).displayImage(level_url1, firstAnchorGrade);
            ImageLoader.getInstance(activity).displayImage(level_url2, secondAnchorGrade);
        }
        int relation = activity.roomBaseInfo.getRelation();
        if (relation == 2 || relation == 3) {//直播间就为粉丝或者守护
            attentionButton.setVisibility(View.GONE);
        } else {
            attentionButton.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Dispatches on the clicked view's id. Each share icon passes its own target code to share,
     * and each room tile enters the room whose id and avatar are currently stored.
     */
    public class AudienceClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_attention) {// 关注用户
                activity.followAnchor(1);
                // The button is hidden right after the follow request is handed to the activity,
                // without waiting for any result.
                attentionButton.setVisibility(View.GONE);
            } else if (id == R.id.btn_back) {// 返回主页
                Intent intent = new Intent(activity, HomeActivity.class);
                activity.startActivity(intent);
            } else if (id == R.id.iv_share_friend_group) {
                share(22);
            } else if (id == R.id.iv_share_qq) {
                share(1);
            } else if (id == R.id.iv_share_qzone) {
                share(11);
            } else if (id == R.id.iv_share_weibo) {
                share(3);
            } else if (id == R.id.iv_share_weixin) {
                share(2);
            } else if (id == R.id.rl_recommend_room1) {
                // Both tiles pass the same entry source value; only the room id and avatar differ.
                RoomEnterHelper.enterRoomWithUserRoute(activity, room1Id, room1Avatar, RoomEnterHelper.RoomEnterSource.EXIT_ROOM_RECOMMENDATION_DIALOG.getValue());
            } else if (id == R.id.rl_recommend_room2) {
                RoomEnterHelper.enterRoomWithUserRoute(activity, room2Id, room2Avatar, RoomEnterHelper.RoomEnterSource.EXIT_ROOM_RECOMMENDATION_DIALOG.getValue());
            } else if (id == R.id.btn_stop_close) {
                // The close button only asks the activity to hide its host layout and does not
                // leave the screen.
                activity.hideHostLayout();
            }
        }
    }

    /**
     * Picks one template at random from the JSON array in AppPrefs.getLiveEnd; with three entries,
     * nextInt(3) yields index 0, 1 or 2. In the content, {nickname} becomes the anchor's nickname,
     * {visitCount} becomes audienceNum and {tickeCount} becomes yupiaoCount. The title gets the
     * nickname, and {showid} in the url gets the anchor's show id. Returns null when the config is
     * empty, is an empty array, or is not valid JSON.
     */
    private ShareData buildShareData() {
        Random random = new Random();
        String configString = AppPrefs.getLiveEnd();
        if (TextUtils.isEmpty(configString))
            return null;
        JSONArray array = null;
        try {
            array = new JSONArray(configString);
            if (array.length() == 0)
                return null;
            // nextInt needs a non-empty array, so an empty config returns null above; JSONException
            // is the only exception caught.
            JSONObject item = array.optJSONObject(random.nextInt(array
                    .length()));
            ShareData shareData = new ShareData();
            shareData.content = item.optString("content")
                    .replace("{nickname}",
                            activity.anchorBean.getAnchor_nickname());
            shareData.content = shareData.content.replace("{visitCount}", "" + audienceNum);
            shareData.content = shareData.content.replace("{tickeCount}",
                    yupiaoCount + "");

            shareData.title = item.optString("title").replace("{nickname}",
                    activity.anchorBean.getAnchor_nickname());
            shareData.url = item.optString("url").replace("{showid}",
                    activity.anchorBean.getShowId() + "");
            // The source parameter carries the viewer's own show id from loginInfo, while {showid}
            // above was filled with the anchor's.
            shareData.url+="&source=" + activity.loginInfo.getShowid();
            shareData.image = activity.anchorBean.getAnchor_avatar();
            return shareData;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Clears the activity's audience listener before the share starts. Whatever buildShareData
     * returns, null included, is passed to ShareHelper along with the fixed code 100003. The
     * success callback reports the share to the activity only when video is not enabled.
     */
    private void share(int target) {

        activity.clearAudienceListener();
        ShareHelper.shareWithData(target, 100003, activity, buildShareData(), new ShareCallback(activity, new ShareCallback.SuccessAction() {
            @Override
            public void onSuccess() {
                if (activity != null && !activity.isVideoEnabled()) {
                    activity.reportShareResult();
                }
            }
        }));
    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.fragment_stop_live_audience, null);
    }

    @Override
    public void onVisible() {

    }
}
