/*
 * Shows a row of up to three room cards inflated from room_theme_item_hall. setRooms works out a
 * square card size from the screen width, binds each room to a slot in itemIds and hides unused
 * slots. bindItem fills each card with PK logos and labels for tag 10, viewer count, distance,
 * nickname, corner mark, label texts and a click handler that enters the room. For frame pictures
 * of type 4, it also adds a VideoItem to the shared list and asks playVideoListener to play.
 * Because bindItem reads tagId, videoItems and playVideoListener, their setters must run before
 * setRooms.
 */
package com.alsania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.PlayVideoListener;
import app.pk.ImageLoader2;
import app.common.DensityUtils;
import app.common.ImageLoaderHelper;

import com.drameren.ui.R;
import com.alsania.resource.ResourceManager;
import com.alsania.show.bean.AttentionRoomInfo;
import com.alsania.show.bean.VideoItem;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 主题房间item
 */
public class RoomThemeItem extends RelativeLayout {
    /**
     * Card slots in display order; a slot's index in this array is the position passed to bindItem
     * and stored on VideoItem.
     */
    private int[] itemIds = {R.id.room_theme_rl1,
            R.id.room_theme_rl2, R.id.room_theme_rl3};

    private Context context;

    /**
     * Loaded from assets once per instance in the constructor and applied to each card's viewer
     * count.
     */
    private Typeface typeface;
    private PlayVideoListener playVideoListener;

    /**
     * Supplied by the caller and appended to in bindItem; when it is null, no video entries are
     * recorded.
     */
    private ArrayList<VideoItem> videoItems;

    /**
     * Selects the PK branch (10), the flag passed to enterRoom (101 to 103) and the entry source
     * code.
     */
    private int tagId;
    private boolean compact;

    public RoomThemeItem(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.room_theme_item_hall,
                this, true);
        this.context = context;
        typeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/OSWALDREGULAR.TTF");
    }

    public RoomThemeItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setPlayVideoListener(PlayVideoListener playVideoListener) {
        this.playVideoListener = playVideoListener;
    }

    @SuppressLint("ResourceType")
    public void setRooms(List<AttentionRoomInfo> roomList, boolean compact,
                         boolean isShowContext, int listViewPosition) {
        // Card side comes from the screen width: two cards per row when compact, otherwise three,
        // then one margin is added back for padding. Example: width 1080 and margin 15px leave
        // 1050. Compact gives (1050-45)/2=502, then 517; otherwise (1050-60)/3=330, then 345.
        int maxWidth = getResources().getDisplayMetrics().widthPixels;
        int margin = DensityUtils.dipToPx(context, 5f);
        int size = maxWidth - margin * 2;
        this.compact = compact;
        if (compact)
            size = (size - margin * (4 - 1)) / 2;
        else
            size = (size - margin * 4) / 3;
        size += margin;
        int padding = margin;
        // Always walks all three slots, so rooms after the third are ignored and slots without a
        // room are hidden; roomList must not be null.
        for (int i = 0; i < itemIds.length; i++) {
            final View item = findViewById(itemIds[i]);
            if (i < roomList.size()) {
                item.setVisibility(View.VISIBLE);
                final AttentionRoomInfo roomInfo = roomList.get(i);
                bindItem(itemIds[i], roomInfo, size, size, padding, isShowContext, i,
                        listViewPosition);
            } else
                item.setVisibility(View.GONE);
        }
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setVideoItemList(ArrayList<VideoItem> videoItems) {
        this.videoItems = videoItems;
    }


    /**
     * Grades 0 to 4 each pick a background. Any other grade leaves bg at 0, which clears the
     * background. The power is always shown as plain text.
     */
    public void setPkPowerValue(TextView tvValueOfWar, int grade, int power) {
        int bg = 0;
        switch (grade) {
            case 0:
                bg = R.drawable.room_pk_power_value_bg_0;
                break;
            case 1:
                bg = R.drawable.room_pk_power_value_bg_1;
                break;
            case 2:
                bg = R.drawable.room_pk_power_value_bg_2;
                break;
            case 3:
                bg = R.drawable.room_pk_power_value_bg_3;
                break;
            case 4:
                bg = R.drawable.room_pk_power_value_bg_4;
                break;
        }
        tvValueOfWar.setBackgroundResource(bg);
        tvValueOfWar.setText("" + power);
    }

    /**
     * Hides the label for zero or negative wins. Otherwise, 1 shows "胜1场", 2 to 999 show the count
     * followed by "连胜", and anything above 999, such as 1000, shows "999+连胜".
     */
    public void setWinStreakText(TextView tvIvPkLianSheng, int winTimes) {
        if(winTimes>0){
            if(winTimes == 1){
                tvIvPkLianSheng.setText("胜1场");
            }else if(winTimes > 999){
                tvIvPkLianSheng.setText("999+"+"连胜");
            }else{
                tvIvPkLianSheng.setText(winTimes+"连胜");
            }
            tvIvPkLianSheng.setVisibility(View.VISIBLE);
        }else{
            tvIvPkLianSheng.setVisibility(View.GONE);
        }
    }

    /**
     * The PK grade drives both the power background and the level icon.
     */
    private void bindPkInfo(final AttentionRoomInfo roomInfo, TextView tvPkPower, ImageView ivPkLevel, TextView tvIvPkLianSheng) {
        // pk力量值
        setPkPowerValue(tvPkPower, roomInfo.getPkGrade(), roomInfo.getPkPower());
        // pk等级
        ImageLoader2.loadImageFromView(ResourceManager.getPKTypeIcon(roomInfo.getPkGrade()), ivPkLevel);
        // pk连胜数
        setWinStreakText(tvIvPkLianSheng, roomInfo.getWinTimes());
    }

    @SuppressLint("ResourceType")
    private void bindItem(int layoutId, final AttentionRoomInfo roomInfo, int w,
                          int h, int padding, boolean isShowContext, int position,
                          int viewPagerPosition) {
        // Gives the slot a fixed w by h size, with padding only on the left and bottom so that the
        // padding forms the gap between neighbouring cards.
        RelativeLayout rlTarget = (RelativeLayout) findViewById(layoutId);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(w, h);
        rlTarget.setLayoutParams(llParams);
        rlTarget.setPadding(padding, 0, 0, padding);
        ViewGroup.MarginLayoutParams params;
        // 处理春还pk 相关
        ImageView ivHomePkLogo = (ImageView) findViewById(R.id.iv_home_pk_logo);
        // Both PK logos are looked up from the whole row rather than inside rlTarget, so each
        // card's bind updates the same logo views.
        ImageView ivChunhunagPkLogo = (ImageView) findViewById(R.id.iv_home_chunhuang_pk_logo);
        // Becomes true only for tag 10 rooms that are not video PK; those cards get the power,
        // level and streak label.
        boolean isShowPkInfoLabel = false;
        if (tagId == 10) {
            if (roomInfo.getIsVideoPk() == 1) {
                ivHomePkLogo.setVisibility(View.GONE);
                ivChunhunagPkLogo.setVisibility(View.VISIBLE);
                params = (ViewGroup.MarginLayoutParams) ivChunhunagPkLogo.getLayoutParams();
                // Centres the logo vertically in the card height minus 10px; for example, card
                // height 345 and logo height 60 give (345-60-10)/2=137.
                params.topMargin = (h - params.height - 10) / 2;
                ivChunhunagPkLogo.setImageResource(R.drawable.icon_home_chunhuang_pk);
            } else {// 非视频pk
                ivHomePkLogo.setVisibility(View.VISIBLE);
                ivChunhunagPkLogo.setVisibility(View.GONE);
                params = (ViewGroup.MarginLayoutParams) ivHomePkLogo.getLayoutParams();
                params.topMargin = (h - params.height - 10) / 2;
                ivHomePkLogo.setImageResource(R.drawable.icon_home_pk);
                // 显示pk信息
                isShowPkInfoLabel = true;
            }
        } else {
            ivHomePkLogo.setVisibility(View.GONE);
            ivChunhunagPkLogo.setVisibility(View.GONE);
        }
        // 显示pk布局
        if (isShowPkInfoLabel) {
            RelativeLayout rlPKLabel = (RelativeLayout) rlTarget.findViewById(R.id.rl_pk_label);
            rlPKLabel.setVisibility(View.VISIBLE);
            TextView tvIvValueOfPKPower = (TextView) rlTarget.findViewById(R.id.tv_value_of_war);
            ImageView ivIvPkLevel = (ImageView) rlTarget.findViewById(R.id.iv_pk_level);
            TextView tvIvPkLianSheng = (TextView) rlTarget.findViewById(R.id.iv_pk_lian_sheng);
            bindPkInfo(roomInfo, tvIvValueOfPKPower, ivIvPkLevel, tvIvPkLianSheng);
        } else {
            rlTarget.findViewById(R.id.rl_pk_label).setVisibility(View.GONE);
        }

        ImageView imageView = (ImageView) rlTarget.findViewById(R.id.iv_room_list_anchor_avatar);
        TextView tvHomeAnchorFreeCard = (TextView) rlTarget.findViewById(R.id.tv_home_location);
        TextView tvHomeNumber = (TextView) rlTarget.findViewById(R.id.iv_room_list_anchor_member_num);
        TextView textView = (TextView) rlTarget.findViewById(R.id.iv_room_list_anchor_nickname);
        tvHomeNumber.setTypeface(typeface);

        ImageView ivBottomBg = (ImageView) rlTarget.findViewById(R.id.iv_bottom_bg);
        ImageLoaderHelper.loadSized(context, R.drawable.hall_showroom_list_text_bg, DensityUtils.dpToPx(10F), ivBottomBg);
        ImageLoader2.loadImageCircleCorner(context, roomInfo.big_avatar,
                DensityUtils.dpToPx(10F), R.drawable.defalt_big_image,
                R.drawable.defalt_big_image, imageView);
        // Live status 3 shows the replay text. Otherwise, counts of 10000 or more are shown in
        // units of 万 with one decimal, so 12345 becomes 1.2345 and then "1.2万"; smaller counts are
        // shown as they are.
        if (roomInfo.live_status == 3) {
            tvHomeNumber.setText("回放");
        } else {
            if (roomInfo.member_num >= 10000) {
                float num = (float) roomInfo.member_num / 10000;
                DecimalFormat decimalFormat = new DecimalFormat(".0");
                String p = decimalFormat.format(num);
                tvHomeNumber.setText(p + "万");
            } else
                tvHomeNumber.setText("" + roomInfo.member_num);
        }
        //显示距离
        if (!TextUtils.isEmpty(roomInfo.getDistance()) && Double.parseDouble(roomInfo.getDistance()) > 0) {
            tvHomeAnchorFreeCard.setVisibility(View.VISIBLE);
            tvHomeAnchorFreeCard.setText(roomInfo.getDistance() + "km");
        } else {
            tvHomeAnchorFreeCard.setVisibility(View.GONE);
        }

        if (isShowContext) {
            textView.setText(roomInfo.nick_name);
        } else
            textView.setText(roomInfo.nick_name);
        //pk 胜利信息
        ImageView ivIvPkWinTime = (ImageView) rlTarget.findViewById(R.id.iv_pk_win_times);
        // The level, streak and corner-mark images are hidden first, so each bind starts with them
        // off and only the branch below turns them back on.
        ivIvPkWinTime.setVisibility(View.GONE);
        //春还pk 信息
        ImageView ivIvCHPkLevel = (ImageView) rlTarget.findViewById(R.id.iv_chunhuang_pk_level);
        ivIvCHPkLevel.setVisibility(View.GONE);
        //春还pk 胜利信息
        ImageView ivIvPkCHWinTime = (ImageView) rlTarget.findViewById(R.id.iv_chunhuang_pk_win_times);
        ivIvPkCHWinTime.setVisibility(View.GONE);
        ImageView imgCornerMark;
        imgCornerMark = (ImageView) rlTarget.findViewById(R.id.iv_room_list_anchor_tag);
        imgCornerMark.setVisibility(View.GONE);
        if (tagId == 10) {// 春还pk
            // Video PK rooms with at least one win get the grade image and a streak image chosen
            // by their win count.
            if (roomInfo.getIsVideoPk() == 1 && roomInfo.getWinTimes() > 0) {// 视频pk逻辑
                ImageLoaderHelper.load(context,
                        roomInfo.getPkGradeImage(), ivIvCHPkLevel);
                ImageLoaderHelper.load(context,
                ResourceManager.getChunhuangPKWinningStreakUrl(roomInfo.getWinTimes()), ivIvPkCHWinTime);
                ivIvCHPkLevel.setVisibility(View.VISIBLE);
                ivIvPkCHWinTime.setVisibility(View.VISIBLE);
            } else {
                if (roomInfo.getPkType() == 1) {
                    roomInfo.getWinTimes();
                }
            }
        } else {
            // Other tags show a corner mark only when an image URL exists. It is sized to 180/750
            // of the screen width, for example 259px square on a 1080px screen.
            String cornerMarkUrl = ResourceManager.getCornerMarkUrl(roomInfo.getCornerMarkId());
            if (!TextUtils.isEmpty(cornerMarkUrl)) {
                int defaultSize = getResources().getDisplayMetrics().widthPixels * 180 / 750;
                imgCornerMark.getLayoutParams().width = defaultSize;
                imgCornerMark.getLayoutParams().height = defaultSize;
                ImageLoaderHelper.load(context, cornerMarkUrl, imgCornerMark);
                imgCornerMark.setVisibility(View.VISIBLE);
            }
        }

        // The room is both captured by the click listener and kept as the card's tag.
        rlTarget.setOnClickListener(new ItemClickListener(roomInfo));
        rlTarget.setTag(roomInfo);
        bindTags(rlTarget, roomInfo);
        VideoItem videoItem;
        // The texture stays hidden in this method; it is passed to playVideoListener as the
        // surface for playback.
        TextureView textureView = (TextureView) rlTarget.findViewById(R.id.recommend_texture);
        textureView.setVisibility(View.GONE);
        if (roomInfo.getFramePicList() != null
                && roomInfo.getFramePicList().size() > 0) {
            // Only frame entries of type 4 have any effect: they register a VideoItem and may
            // start playback.
            for (int i = 0; i < roomInfo.getFramePicList().size(); i++) {
                if (roomInfo.getFramePicList().get(i).getType() == 1) {
                } else if (roomInfo.getFramePicList().get(i).getType() == 2) {
                } else if (roomInfo.getFramePicList().get(i).getType() == 3) {
                } else if (roomInfo.getFramePicList().get(i).getType() == 4) {
                    //添加到视频列表
                    if (videoItems != null) {
                        // Skips rooms already in the list by room id, so rebinding the same room
                        // does not add a duplicate entry.
                        boolean isHaveItem = false;
                        for (int j = 0; j < videoItems.size(); j++) {
                            if (videoItems.get(j).getRoomId() == roomInfo
                                    .getRoomid()) {
                                isHaveItem = true;
                                break;
                            }
                        }
                        if (!isHaveItem) {
                            // The position is the slot index from setRooms, and viewPagerPosition
                            // is the listViewPosition passed to setRooms.
                            videoItem = new VideoItem();
                            videoItem.setItemPosition(position);
                            videoItem.setListViewPosition(viewPagerPosition);
                            videoItem.setRoomId(roomInfo.getRoomid());
                            videoItem.setUrl(roomInfo.getFramePicList().get(i)
                                    .getUrl());
                            videoItem.setRoomInfo(roomInfo);
                            videoItem.setName(roomInfo.nick_name);
                            videoItems.add(videoItem);
                        }
                    }
                    //播放视频
                    if (roomInfo.isPlayVideo()) {
                        if (playVideoListener != null)
                            playVideoListener.onPlayVideo(textureView, roomInfo,
                                    roomInfo.getFramePicList().get(i)
                                            .getUrl());
                    }
                }
            }
        } else {
            textureView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the recommend, tag and family labels, hiding each one when its text would be empty.
     */
    private void bindTags(final RelativeLayout rlTarget,
                          final AttentionRoomInfo roomInfo) {
        TextView tvRecommendeType = (TextView) rlTarget.findViewById(R.id.tv_recommende_type);
        TextView tvTag = (TextView) rlTarget.findViewById(R.id.tv_tag);
        TextView tvFamily = (TextView) rlTarget.findViewById(R.id.tv_room_family);
        StringBuilder builder = new StringBuilder();
        // Both flags can apply together, giving "推荐 优推 " with trailing spaces; with neither flag
        // the label is hidden.
        if (roomInfo.getRecommend() == 1) {
            builder.append("推荐 ");
        }
        if (roomInfo.getHighRecommend() == 1) {
            builder.append("优推 ");
        }
        if (TextUtils.isEmpty(builder.toString())) {
            tvRecommendeType.setVisibility(View.GONE);
        } else {
            tvRecommendeType.setVisibility(View.VISIBLE);
            tvRecommendeType.setText(builder.toString());
        }
        if (!TextUtils.isEmpty(roomInfo.getTag())) {
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(roomInfo.getTag());
        } else {
            tvTag.setVisibility(View.GONE);
        }
        // The label is hidden only when all three parts are blank, because trim removes the two
        // joining spaces; for example, three empty strings give "  ", which trims to empty.
        String familyinfo = roomInfo.getInterRoomid() + " " + roomInfo.getFamilyName() + " " + roomInfo.getFamilyAgentName();
        if (!TextUtils.isEmpty(familyinfo.trim())) {
            tvFamily.setVisibility(View.VISIBLE);
            tvFamily.setText(familyinfo);
        } else {
            tvFamily.setVisibility(View.GONE);
        }

    }

    private class ItemClickListener implements OnClickListener {
        private AttentionRoomInfo info;

        public ItemClickListener(AttentionRoomInfo info) {
            this.info = info;
        }

        @Override
        public void onClick(View v) {
            // The entry source is derived from tagId, and tags 101, 102 and 103 pass true as the
            // flag to enterRoom.
            int source = RoomEnterHelper.RoomEnterSource.buildHomeTabCode(tagId); // 直播间来源标识

            RoomEnterHelper.enterRoom(context, info.roomid, info.replay_id,
                    info.big_avatar, info.getContextMap(),
                    tagId == 101
                            || tagId == 102
                            || tagId == 103, source, tagId);
        }
    }

}
