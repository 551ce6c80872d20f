/*
 * Shows a ranked list of fans in an audio show, each row with rank, avatar, gender icon, level
 * badge, nickname and contribution value. setFans copies the given entries into the adapter's own
 * list, and getView binds each entry through a cached holder. Tapping the avatar asks the host
 * activity to show that user's card, and tapping the private-chat label opens ChatNewActivity with
 * the fan's id, avatar, gender and nickname. Tapping the coin icon shows a dialog built from the
 * fan's lucky and behavior counts. The host AudioShowActivity supplies the anchor data and the
 * flag that hides the chat label.
 */
package app.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.FansConsumInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.notificationbox.ChatNewActivity;
import com.alsania.ui.show.AudioShowActivity;
import app.common.AppPrefs;
import app.common.DialogManager;
import app.pk.ImageLoader2;

import java.util.ArrayList;

public class FansRankAdapter extends BaseAdapter {
    private AudioShowActivity activity;
    /**
     * The adapter owns this list, and setFans fills it by copying entries rather than keeping the
     * caller's list.
     */
    private ArrayList<FansConsumInfo> fans = new ArrayList<>();
    private LoginResultInfo user;
    private boolean isAnchor;// 是不是主播自己

    public FansRankAdapter(AudioShowActivity activity) {
        this.activity = activity;
        // Compares the logged-in user's id with the anchor's uid taken from the activity, so the
        // activity's anchorBean must be set before the adapter is built.
        user = AppPrefs.getLoginInfo(activity.getApplicationContext());
        isAnchor = user.getUserId() == activity.anchorBean.getAnchor_uid();
    }

    private void openChat(FansConsumInfo consumer, View view) {
        Intent intent = new Intent(activity, ChatNewActivity.class);
        intent.putExtra("fuid", consumer.getUid());
        intent.putExtra("favatar", consumer.getAvatar());
        intent.putExtra("f_gender", consumer.getGender());
        intent.putExtra("fnickname", consumer.getNickName());
        activity.startActivity(intent);
    }

    private void openProfile(FansConsumInfo consumer, View view) {
        activity.showUserCard(consumer.getUid());
    }

    public class FansViewHolder {
        TextView coins;
        ImageView coinsIcon;
        RelativeLayout root;
        TextView rank;
        TextView nickname;
        ImageView avatar;
        ImageView sex;
        ImageView level;
        TextView privateChat;
    }

    /**
     * Clears first, so null or an empty list leaves the adapter empty. It does not notify, so the
     * caller must call notifyDataSetChanged.
     */
    public void setFans(ArrayList<FansConsumInfo> arrayList) {
        this.fans.clear();
        if (arrayList != null && arrayList.size() > 0) {
            fans.addAll(arrayList);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FansViewHolder viewHolder = null;
        View view = convertView;
        // This entry is captured by the click listeners below, so each listener acts on the fan
        // bound at this time.
        FansConsumInfo consumer = fans.get(position);
        if (convertView == null) {
            viewHolder = new FansViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.item_today_task, parent, false);
            viewHolder.root = (RelativeLayout) view.findViewById(R.id.rl_item_root);
            viewHolder.rank = (TextView) view.findViewById(R.id.tv_rank);
            viewHolder.nickname = (TextView) view.findViewById(R.id.tv_user_nickname);
            viewHolder.privateChat = (TextView) view.findViewById(R.id.tv_private_chat);
            viewHolder.avatar = (ImageView) view.findViewById(R.id.iv_user_avatar);
            viewHolder.sex = (ImageView) view.findViewById(R.id.iv_user_sex);
            viewHolder.level = (ImageView) view.findViewById(R.id.iv_user_level);
            viewHolder.coins = (TextView) view.findViewById(R.id.tv_send_out_coins);
            viewHolder.coinsIcon = (ImageView) view.findViewById(R.id.iv_send_out_coins);
            view.setTag(viewHolder);
        } else {
            viewHolder = (FansViewHolder) convertView.getTag();
        }
        // The first row gets the rounded background and every other row gets the plain one.
        viewHolder.root.setBackgroundResource(position == 0 ? R.drawable.shape_white_radius_bg : R.drawable.shape_white_bg);
        // Ranks shown here start at 4: position 0 shows "4" and position 1 shows "5".
        viewHolder.rank.setText(String.valueOf(position + 4));
        ImageLoader2.loadImageCircleFromView(consumer.getAvatar(), viewHolder.avatar);
        // Gender 2 selects the female icon, and any other value shows the male icon.
        viewHolder.sex.setImageResource(consumer.getGender() == 2 ? R.drawable.female_age : R.drawable.male_age);
        ImageLoader.getInstance(activity).displayImage(consumer.getCredit_url(), viewHolder.level);
        viewHolder.nickname.setText(consumer.getNickName());
        viewHolder.coins.setText(consumer.getContribute() + " 贡献值");

        // Reads the activity's isAnchor field, not this adapter's own field, and hides the chat
        // label when it is false.
        if (!activity.isAnchor)// 如果不是主播自己
            viewHolder.privateChat.setVisibility(View.GONE);

        viewHolder.coinsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string resource is a format whose two arguments are the lucky count and the
                // behavior count. Both callbacks are empty, so the dialog only shows information.
                DialogManager.getInstance().showDialog(activity, "",
                        String.format(activity.getResources().getString(R.string.popularity_value_description),
                                consumer.getLuckyCount(), consumer.getBehaviorCount()), "", 0, true, new DialogManager.DialogCallback() {
                            @Override
                            public void onConfirm() {
                            }

                            @Override
                            public void dismiss() {
                            }
                        });
            }
        });

        // The lambdas capture this row's fan, so they are replaced on every bind to follow
        // recycling.
        viewHolder.privateChat.setOnClickListener(v -> openChat(consumer, v));
        viewHolder.avatar.setOnClickListener(v -> openProfile(consumer, v));
        return view;
    }



    @Override
    public int getCount() {
        return fans.size();
    }

    @Override
    public Object getItem(int position) {
        return fans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
