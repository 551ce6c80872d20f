/*
 * Shows the rooms the user follows, one attention_item row per AttentionRoomInfo, with optional
 * header rows whose titles depend on the tab. Rows exist only after setData, which stores the list
 * and list type and precomputes the row count that getCount returns. getView then takes one of two
 * paths by listType: type 0 keeps position 0 for a header and binds room position - 1, while any
 * other type binds room position directly. Each bound row shows either a replay layout or a live
 * layout with a viewer count and a restarted status animation. A tap on the row opens its room
 * through RoomEnterHelper.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.show.bean.AttentionRoomInfo;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

/**
 * Tab and list types are plain ints compared with literals: getView handles only tabType 1 and 2
 * and listType 0 specially, and every other value falls through to the default branches.
 */
public class AttentionRoomAdapter extends BaseAdapter {
    // 加載圖片
    ImageLoader imageLoader;
    /**
     * List type passed to setData. 0 selects the header-offset layout in getView. Under any other
     * value, the row whose position equals this value gets the replay header.
     */
    private int listType;
    /**
     * Fixed at construction. 1 shows the friends-live title and keeps one header row even with no
     * data. 2 sets the live title text but leaves the header hidden.
     */
    private int tabType;
    private Activity activity;
    /**
     * Row count cached by setData and returned unchanged by getCount; it can be one more than
     * rooms.size() because of the header row.
     */
    private int count = 0;
    /**
     * Held by reference from setData, so later changes to the caller's list show on the next bind;
     * null until setData runs.
     */
    private List<AttentionRoomInfo> rooms;

    /**
     * The activity is kept for inflating rows, sending broadcasts and entering rooms, and it also
     * obtains the shared image loader here.
     */
    public AttentionRoomAdapter(int tabType, Activity activity) {
        this.tabType = tabType;
        this.activity = activity;
        imageLoader = ImageLoader.getInstance(activity);
    }

    /**
     * Recomputes count from scratch on each call. Example: type 0 with 5 rooms gives 6 rows
     * (header at 0, rooms 0–4 at positions 1–5); type 2 with 5 rooms gives 5; a null or empty list
     * gives 1 row for tabType 1 and 0 otherwise. It does not call notifyDataSetChanged, so the
     * caller has to refresh the list itself.
     */
    public void setData(int type, List<AttentionRoomInfo> list) {
        this.rooms = list;
        this.listType = type;
        count = 0;
        if (list != null && list.size() > 0) {
            count = rooms.size();
            if (type == 0) {
                count += 1;
            }
        } else {
            // 没有数据时，只有 tabType 为 1 时保留一个标题位置
            if (tabType == 1) {
                count += 1;
            } else {
                count += 0;
            }

        }
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * Returns the position rather than a room, so callers that need the room must map the position
     * the same way getView does.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        AttentionViewHolder viewHolder;
        // A new row inflates attention_item and caches each child view in a holder stored as the
        // tag, and a recycled row reads the holder back. Because rows are reused, every visibility
        // set below has to be set again on each bind.
        if (view == null) {
            viewHolder = new AttentionViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.attention_item, parent, false);
            viewHolder.attentionLayout = (RelativeLayout) view.findViewById(R.id.ll_attention);
            viewHolder.replayAudienceText = (TextView) view.findViewById(R.id.tv_replay_audience);
            viewHolder.replayNicknameText = (TextView) view.findViewById(R.id.replay_nickname);
            viewHolder.replayShuoshuoText = (TextView) view.findViewById(R.id.tv_replay_shuoshuo);
            viewHolder.replayTimeText = (TextView) view.findViewById(R.id.tv_replay_time);
            viewHolder.headLayout = (RelativeLayout) view.findViewById(R.id.rl_attention_head);
            viewHolder.bodyLayout = (RelativeLayout) view.findViewById(R.id.rl_attention_body);
            viewHolder.onlineLayout = (RelativeLayout) view.findViewById(R.id.rl_attention_online);
            viewHolder.avatarImage = (ImageView) view.findViewById(R.id.iv_attention_avatar);
            viewHolder.gradeImage = (ImageView) view.findViewById(R.id.iv_room_list_anchor_grade);
            viewHolder.livingGradeImage = (ImageView) view.findViewById(R.id.iv_room_list_anchor_living_grade);
            viewHolder.statusImage = (ImageView) view.findViewById(R.id.iv_room_list_anchor_status);
            viewHolder.noOnlineImage = (ImageView) view.findViewById(R.id.iv_no_online);
            viewHolder.verifiedImage = (ImageView) view.findViewById(R.id.iv_attention_v_avatar);
            viewHolder.addressImage = (ImageView) view.findViewById(R.id.iv_attention_address);
            viewHolder.bigAvatarImage = (ImageView) view.findViewById(R.id.iv_attention_big_avatar);
            viewHolder.onliveImage = (ImageView) view.findViewById(R.id.iv_attention_onlive);

            viewHolder.nicknameText = (TextView) view.findViewById(R.id.attention_nickname);
            viewHolder.titleText = (TextView) view.findViewById(R.id.tv_attention_title);
            viewHolder.addressText = (TextView) view.findViewById(R.id.tv_attention_address);
            viewHolder.numText = (TextView) view.findViewById(R.id.tv_attention_num);
            viewHolder.greetingText = (TextView) view.findViewById(R.id.tv_attention_greeting);
            viewHolder.localCityText = (TextView) view.findViewById(R.id.tv_local_city_fg);
            view.setTag(viewHolder);
        } else {
            viewHolder = (AttentionViewHolder) view.getTag();
        }

        // 先隐藏标题和内容
        viewHolder.headLayout.setVisibility(View.GONE);
        viewHolder.bodyLayout.setVisibility(View.GONE);
        // listType 0: position 0 is a header-only row (its body stays hidden), and every later
        // position shows the body.
        if (listType == 0) {
            viewHolder.onlineLayout.setVisibility(View.GONE);
            // For the position 0 header, tabType 1 shows the friends-live title plus
            // noOnlineImage. tabType 2 only changes the title text, and any other tab leaves the
            // header hidden.
            if (position == 0) {
                if (tabType == 1) {
                    viewHolder.titleText.setText("关注好友的直播");
                    viewHolder.headLayout.setVisibility(View.VISIBLE);
                    viewHolder.noOnlineImage.setVisibility(View.VISIBLE);
                } else if (tabType == 2) {
                    viewHolder.titleText.setText("直播中");
                    viewHolder.headLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.headLayout.setVisibility(View.GONE);
                }
            } else {
                viewHolder.noOnlineImage.setVisibility(View.GONE);
                viewHolder.bodyLayout.setVisibility(View.VISIBLE);
            }
            // This runs after the branch above, so position 1 shows the replay title header on top
            // of its visible body. The list starts with the header row, then a replay-titled first
            // room.
            if (listType == 0 && position == 1) {
                viewHolder.titleText.setText("精彩回放");
                viewHolder.headLayout.setVisibility(View.VISIBLE);
            }

            // 第一个位置是标题，数据从 position - 1 开始
            if (position > 0 && rooms.size() > 0) {
                // The index is shifted by the header: with 5 rooms, positions 1–5 read rooms 0–4.
                // A null entry skips all binding, but the click listener below is still attached
                // with that null room.
                AttentionRoomInfo attentionRoomInfo = rooms.get(position - 1);
                if (attentionRoomInfo != null) {

                    imageLoader.displayImage(attentionRoomInfo.getAvatar(), viewHolder.avatarImage, new AvatarImageListener(viewHolder.avatarImage));
                    imageLoader.displayImage(attentionRoomInfo.getLevel_url(), viewHolder.gradeImage);
                    imageLoader.displayImage(attentionRoomInfo.getLevel_url(), viewHolder.livingGradeImage);
                    if (!TextUtils.isEmpty(attentionRoomInfo.getVerified_url())) {
                        viewHolder.verifiedImage.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(attentionRoomInfo.getVerified_url(), viewHolder.verifiedImage, new AvatarImageListener(viewHolder.verifiedImage));
                    } else {
                        viewHolder.verifiedImage.setVisibility(View.GONE);
                    }
                    imageLoader.displayImage(attentionRoomInfo.getBig_avatar(), viewHolder.bigAvatarImage);

                    viewHolder.nicknameText.setText(attentionRoomInfo.getNick_name());
                    viewHolder.addressText.setText(Utils.formatLocation(attentionRoomInfo.getLocation()));

                    viewHolder.replayNicknameText.setText(attentionRoomInfo.getNick_name() + "");
                    // The end time is multiplied by 1000 because Date takes milliseconds, which
                    // means getEnd_dt holds seconds.
                    viewHolder.replayTimeText.setText(Utils.formatTime(new Date(attentionRoomInfo.getEnd_dt() * 1000L)));
                    if (TextUtils.isEmpty(attentionRoomInfo.getGreeting()) ) {
                        viewHolder.greetingText.setVisibility(View.GONE);
                    } else {
                        viewHolder.greetingText.setVisibility(View.VISIBLE);
                        viewHolder.greetingText.setText(attentionRoomInfo.getGreeting());
                    }
                    viewHolder.replayShuoshuoText.setVisibility(View.VISIBLE);
                    viewHolder.replayShuoshuoText.setText(Utils.formatLocation(attentionRoomInfo.getLocation()));
                    // Live status 3 selects the replay look: nickname and address hidden,
                    // attentionLayout shown, the count slot reading 回放 and no status animation.
                    // Any other status is drawn as live.
                    if (attentionRoomInfo.getLive_status() == 3) {
                        viewHolder.nicknameText.setVisibility(View.GONE);
                        viewHolder.attentionLayout.setVisibility(View.VISIBLE);
                        viewHolder.addressText.setVisibility(View.GONE);
                        viewHolder.addressImage.setVisibility(View.GONE);
                        viewHolder.numText.setVisibility(View.VISIBLE);
                        viewHolder.numText.setText("回放");
                        viewHolder.onlineLayout.setVisibility(View.VISIBLE);
                        viewHolder.statusImage.setVisibility(View.GONE);
                    } else {
                        viewHolder.nicknameText.setVisibility(View.VISIBLE);
                        viewHolder.attentionLayout.setVisibility(View.GONE);
                        viewHolder.addressText.setVisibility(View.VISIBLE);
                        viewHolder.addressImage.setVisibility(View.VISIBLE);
                        viewHolder.onlineLayout.setVisibility(View.VISIBLE); // 正播放
                        viewHolder.statusImage.setVisibility(View.VISIBLE);

                        // Counts from 10000 up are shown in units of ten thousand with one
                        // decimal. Example: 12345 becomes 1.2345f and prints as 1.2万, while 9999
                        // prints as 9999.
                        if (attentionRoomInfo.getMember_num() >= 10000) {
                            DecimalFormat decimalFormat = new DecimalFormat(".0"); // 保留一位小数
                            String str = decimalFormat.format(attentionRoomInfo.getMember_num() / 10000.0f);// format 返回的是字符串
                            viewHolder.numText.setText(str + "万");
                        } else {
                            viewHolder.numText.setText(attentionRoomInfo.getMember_num() + "");
                        }
                        // Setting this anim resource gives the ImageView an AnimationDrawable,
                        // which the cast below depends on. Stopping a running one first lets
                        // start() begin it again on every bind.
                        viewHolder.statusImage.setImageResource(R.anim.video_room_showing);
                        AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.statusImage.getDrawable();
                        if (animationDrawable.isRunning())
                            animationDrawable.stop();
                        // 开始动画
                        animationDrawable.start();
                    }

                    viewHolder.addressText.setText(Utils.formatLocation(attentionRoomInfo.getLocation()));
                }
                // In this offset layout the last data row is position rooms.size() (with 5 rooms,
                // position 5), and its localCityText is hidden.
                if (position == rooms.size())
                    viewHolder.localCityText.setVisibility(View.GONE);
                // Copied to a final local so the anonymous listener can capture it. The listener
                // is replaced on every bind, so a recycled row opens the room it currently shows.
                final AttentionRoomInfo room = attentionRoomInfo;
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        RoomEnterHelper.enterRoomWithMap(activity,room.getRoomid(), room.getReplay_id(), room.big_avatar, room.getContextMap(), RoomEnterHelper.RoomEnterSource.UNKNOWN.getValue());
                    }
                });
            }
            // Set on every listType 0 bind. A tap sends a broadcast carrying only the
            // updateHotRoom action, so any receiver registered for that action gets it.
            viewHolder.noOnlineImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction("com.show.ui.updateHotRoom");
                    activity.sendBroadcast(intent);
                }
            });
        } else {
            // Other list types use no header offset: every row shows its body, including position
            // 0 under its optional header.
            viewHolder.noOnlineImage.setVisibility(View.GONE);
            viewHolder.bodyLayout.setVisibility(View.VISIBLE);
            if (position == 0) {
                if (tabType == 1) {
                    viewHolder.titleText.setText("关注好友的直播");
                    viewHolder.headLayout.setVisibility(View.VISIBLE);
                } else if (tabType == 2) {
                    viewHolder.titleText.setText("直播中");
                    viewHolder.headLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.headLayout.setVisibility(View.GONE);
                }
            } else if (listType == position) {
                if (position != 0) {
                    viewHolder.headLayout.setVisibility(View.VISIBLE);
                    viewHolder.titleText.setText("精彩回放");
                }
            }
            // Here the index equals the position: with 5 rooms, positions 0–4 read rooms 0–4.
            if (rooms.size() > 0) {
                final AttentionRoomInfo room = rooms.get(position);
                imageLoader.displayImage(room.getAvatar(), viewHolder.avatarImage, new AvatarImageListener(viewHolder.avatarImage));
                imageLoader.displayImage(room.getLevel_url(), viewHolder.gradeImage);
                imageLoader.displayImage(room.getLevel_url(), viewHolder.livingGradeImage);
                if (!TextUtils.isEmpty(room.getVerified_url())) {
                    viewHolder.verifiedImage.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(room.getVerified_url(), viewHolder.verifiedImage, new AvatarImageListener(viewHolder.verifiedImage));
                } else {
                    viewHolder.verifiedImage.setVisibility(View.GONE);
                }
                imageLoader.displayImage(room.getBig_avatar(), viewHolder.bigAvatarImage);
                viewHolder.nicknameText.setText(room.getNick_name());
                viewHolder.replayNicknameText.setText(room.getNick_name());
                viewHolder.addressText.setText(Utils.formatLocation(room.getLocation()));
                viewHolder.replayTimeText.setText(Utils.formatTime(new Date(room.getEnd_dt() * 1000L)));
                if (TextUtils.isEmpty(room.getGreeting())) {
                    viewHolder.greetingText.setVisibility(View.GONE);
                } else {
                    viewHolder.greetingText.setVisibility(View.VISIBLE);
                    viewHolder.greetingText.setText(room.getGreeting());
                }
                viewHolder.replayShuoshuoText.setVisibility(View.VISIBLE);
                viewHolder.replayShuoshuoText.setText(Utils.formatLocation(room.getLocation()));
                if (room.getLive_status() == 3) {// 回放
                    viewHolder.nicknameText.setVisibility(View.GONE);
                    viewHolder.attentionLayout.setVisibility(View.VISIBLE);
                    viewHolder.addressText.setVisibility(View.GONE);
                    viewHolder.addressImage.setVisibility(View.GONE);
                    viewHolder.numText.setVisibility(View.VISIBLE);
                    viewHolder.numText.setText("回放");
                    viewHolder.onlineLayout.setVisibility(View.VISIBLE);
                    viewHolder.statusImage.setVisibility(View.GONE);
                } else { // 正在直播
                    viewHolder.nicknameText.setVisibility(View.VISIBLE);
                    viewHolder.attentionLayout.setVisibility(View.GONE);
                    viewHolder.addressText.setVisibility(View.VISIBLE);

                    viewHolder.addressImage.setVisibility(View.VISIBLE);
                    viewHolder.numText.setVisibility(View.VISIBLE);
                    viewHolder.onlineLayout.setVisibility(View.VISIBLE);
                    // Uses the same 万 formatting as the offset branch: 25000 prints as 2.5万.
                    if (room.getMember_num() >= 10000) {
                        DecimalFormat decimalFormat = new DecimalFormat(".0"); // 保留一位小数
                        String str = decimalFormat.format(room.getMember_num() / 10000.0f);
                        viewHolder.numText.setText(str + "万");
                    } else {
                        viewHolder.numText.setText(room.getMember_num() + "");
                    }
                    viewHolder.statusImage.setVisibility(View.VISIBLE);
                    viewHolder.statusImage.setImageResource(R.anim.video_room_showing);
                    AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.statusImage.getDrawable();
                    if (animationDrawable.isRunning())
                        animationDrawable.stop();
                    // 开始动画
                    animationDrawable.start();
                }
                // Without a header offset, the last data row is rooms.size() - 1.
                if (position == rooms.size() - 1)
                    viewHolder.localCityText.setVisibility(View.GONE);
                viewHolder.addressText.setText(Utils.formatLocation(room.getLocation()));
                // The captured final room is rebound on each bind, as in the offset branch, so
                // recycled rows enter the correct room.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        RoomEnterHelper.enterRoomWithMap(activity,room.getRoomid(),  room.getReplay_id(), room.big_avatar,room.getContextMap(), RoomEnterHelper.RoomEnterSource.UNKNOWN.getValue());
                    }
                });

            }
        }
        return view;
    }

    /**
     * Per-row cache of child views, filled once when the row is inflated and stored as its tag, so
     * getView skips repeated findViewById calls on recycled rows.
     */
    private class AttentionViewHolder {
        RelativeLayout headLayout;
        RelativeLayout bodyLayout;
        RelativeLayout onlineLayout;
        RelativeLayout attentionLayout;
        ImageView avatarImage;
        ImageView gradeImage;
        ImageView livingGradeImage;
        ImageView statusImage;
        ImageView verifiedImage;
        ImageView noOnlineImage;
        ImageView onliveImage;
        ImageView bigAvatarImage;//大图
        ImageView addressImage;
        TextView nicknameText;
        TextView titleText;
        TextView addressText;
        TextView numText;
        TextView greetingText;
        TextView localCityText;
        TextView replayNicknameText;//回放昵称
        TextView replayAudienceText;
        TextView replayShuoshuoText;//回放说说
        TextView replayTimeText;//回放时间
    }

    /**
     * Image callback tied to the single ImageView it is built with. On a response it writes the
     * bitmap returned by Utils.roundBitmap(bitmap, 0.0F) into that view.
     */
    public class AvatarImageListener implements ImageLoader.ImageListener {
        private ImageView imageView;

        public AvatarImageListener(ImageView view) {
            this.imageView = view;

        }

        /**
         * Errors are ignored, so the view keeps whatever image it already had.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
            imageView.setImageBitmap(Utils.roundBitmap(imageContainer.getBitmap(), 0.0F));
        }
    }
}
