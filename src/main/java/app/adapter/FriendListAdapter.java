/*
 * Binds a list of FriendInfo records to list rows, each showing an avatar, nickname, gender-styled
 * age badge, zodiac, intro and activity text. getView stores the row position and the FriendInfo
 * as view tags on the avatar and buttons, and one shared itemClickListener reads those tags back
 * to decide what to do. Follow clicks go to the host, which acts only if it is a
 * RelationFansActivity or FansFragment. Chat clicks open ChatNewActivity and avatar clicks open
 * CardActivity, both with the friend's uid.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.FriendInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.fragments.FansFragment;
import com.alsania.ui.notificationbox.ChatNewActivity;
import com.alsania.ui.relation.RelationFansActivity;
import com.alsania.utils.Utils;

import java.util.List;

public class FriendListAdapter extends BaseAdapter {
    private Context context;
    private List<FriendInfo> friends;
    ImageLoader imageLoader;
    /**
     * Receiver of follow-state changes, checked with instanceof at click time; a host of any other
     * type makes follow clicks do nothing.
     */
    private Object host;
    /**
     * When true, getView shows the follow and chat buttons and gives them tags and listeners; when
     * false it leaves those buttons untouched.
     */
    private boolean showFollow;

    public FriendListAdapter(Context context, List<FriendInfo> friends,Object host,boolean showFollow) {
        super();
        this.context = context;
        this.friends = friends;
        this.host = host;
        this.showFollow = showFollow;
        // One image loader is obtained from the context per adapter and reused for every row.
        imageLoader = ImageLoader.getInstance(context);
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position, so an id follows the slot rather than the friend when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        FriendViewHolder holder;
        // A new row is inflated and its child views are cached in a holder stored as the view's
        // tag. Recycled rows reuse that holder, so findViewById runs once per row view.
        if (convertView == null) {
            holder = new FriendViewHolder();
            view = View.inflate(context, R.layout.relation_lv_prase_item, null);
            holder.avatar = (ImageView) view.findViewById(R.id.iv_relation_prase_avatar);
            holder.nickname = (TextView) view.findViewById(R.id.tv_relation_prase_nickname);
            holder.genderAge = (TextView) view.findViewById(R.id.tv_relation_prase_gender_age);
            holder.intro= (TextView) view.findViewById(R.id.tv_relation_prase_shuoshuo);
            holder.zodiac = (TextView) view.findViewById(R.id.tv_relation_prase_zodiac);
            holder.activityText = (TextView) view.findViewById(R.id.tv_relation_prase_action_day);
            holder.followButton = (Button) view.findViewById(R.id.iv_both_follow);
            holder.chatButton = (Button) view.findViewById(R.id.btn_chatting);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (FriendViewHolder) view.getTag();
        }
        FriendInfo friend = friends.get(position);
        // Each bind creates a new FriendAvatarListener for this ImageView, which passes the loaded
        // bitmap through Utils.getRoundedBitmap before showing it.
        imageLoader.displayImage(friend.getAvatar(), holder.avatar,new FriendAvatarListener(holder.avatar));
        // Stores the uid on the avatar under the audio_play key; the click listener below does not
        // read this key.
        holder.avatar.setTag(R.id.audio_play,friend.getUid());
        holder.avatar.setOnClickListener(itemClickListener);
        if(showFollow) {
            holder.followButton.setVisibility(View.VISIBLE);
            // Relation 0 or 1 shows the not-followed background, 2 the followed one, and 3 the
            // friend image. Any other value keeps whatever background the recycled view already
            // had.
            if(friend.getRelation()==0||friend.getRelation()==1){
                holder.followButton.setBackgroundResource(R.drawable.usercard_no_focus_on);
            }
            else if(friend.getRelation()==2){
                holder.followButton.setBackgroundResource(R.drawable.usercard_focused_on);
            }
            else if(friend.getRelation()==3){
                holder.followButton.setBackgroundResource(R.drawable.friend_relation_image);
            }
            holder.followButton.setOnClickListener(itemClickListener);
            // Position and friend are stored under separate id keys so one listener can serve
            // every button. The follow button carries both tags; the chat button carries only the
            // friend.
            holder.followButton.setTag(R.id.iv_both_follow, position);
            holder.followButton.setTag(R.id.btn_chatting, friend);
            holder.chatButton.setVisibility(View.VISIBLE);
            holder.chatButton.setBackgroundResource(R.drawable.usercard_visitant_chat);
            holder.chatButton.setTag(R.id.btn_chatting, friend);
            holder.chatButton.setOnClickListener(itemClickListener);
        }


        // Gender 1 gets the male background and tag icon, and every other value, including 0, gets
        // the female style. The empty-string concatenation turns the int age from Utils.getAge
        // into text.
        if(friend.getGender()==1){
            holder.genderAge.setBackgroundResource(R.drawable.male_age_bg);
            holder.genderAge.setText(""+Utils.getAge(friend.getBirthday())+"");
            holder.genderAge.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.user_card_male_tag,0);
        }else {
            holder.genderAge.setBackgroundResource(R.drawable.female_age_bg);
            holder.genderAge.setText(""+Utils.getAge(friend.getBirthday())+"");
            holder.genderAge.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.user_card_female_tag,0);
        }
        holder.nickname.setText(friend.getUsername());
        holder.zodiac.setText(Utils.getZodiac(friend.getBirthday()));
        holder.intro.setText(friend.getIntro());
        holder.activityText.setText(Utils.formatActionDay(friend.getActionDay()));
        // The avatar gets the friend under the key the click listener reads, so avatar taps can
        // open the card. It has no position tag, so position falls back to 0 for avatar clicks.
        holder.avatar.setTag(R.id.btn_chatting,friend);
        return view;
    }

    /**
     * Volley image listener that sets its ImageView to the result of Utils.getRoundedBitmap at
     * radius 0.0F. Errors are ignored and leave the view unchanged.
     */
    public class FriendAvatarListener implements ImageLoader.ImageListener {
        private ImageView imageView;

        public FriendAvatarListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer imageContainer,
                               boolean isImmediate) {
            float radius = 0.0F;
            Bitmap bitmap = Utils.getRoundedBitmap(imageContainer.getBitmap(), radius);
            imageView.setImageBitmap(bitmap);
        }

    }

    /**
     * Reads the position (0 when untagged) and the friend from the clicked view's tags, returns
     * early when there is no friend tag, then branches on the view id.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position;
            if (v.getTag(R.id.iv_both_follow) == null) {
                position = 0;
            } else {
                position = (Integer) v.getTag(R.id.iv_both_follow);
            }
            FriendInfo friend;
            if (v.getTag(R.id.btn_chatting) == null) {
                friend = null;
            } else {
                friend = (FriendInfo) v.getTag(R.id.btn_chatting);
            }
            if (friend == null) {
                return;
            }
            int id = v.getId();
            if (id == R.id.iv_both_follow) {
                int relation;
                // A friend at relation 0 or 1 sends 1 and any other relation sends 2; for example,
                // relation 3 sends 2. The two host types expose differently named methods with the
                // same arguments.
                if(friend.getRelation()==0||friend.getRelation()==1){
                    relation=1;
                }
                else {
                    relation=2;
                }
                if(host instanceof RelationFansActivity) {
                    ((RelationFansActivity) host).changeRelation(relation, friend.getUid(), position);
                }
                else if(host instanceof FansFragment){
                    ((FansFragment) host).updateRelation(relation,friend.getUid(),position);
                }

            } else if (id == R.id.btn_chatting) {//私聊按钮
                // Sends the friend's uid, avatar, relation, nickname and gender in a bundle, plus
                // skip_type 1, to ChatNewActivity.
                Intent intent = new Intent();
                intent.setClass(context, ChatNewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("fuid", friend.getUid());
                bundle.putString("favatar", friend.getAvatar());
                bundle.putInt("relation", friend.getRelation());
                bundle.putString("fnickname", friend.getUsername());
                bundle.putInt("f_gender", friend.getGender());
                bundle.putInt("skip_type", 1);
                intent.putExtras(bundle);
                context.startActivity(intent);

            } else if (id == R.id.iv_relation_prase_avatar) {
                // Avatar taps open CardActivity with the friend's uid under the "id" extra.
                Intent intent = new Intent(
                        context,
                        CardActivity.class);
                intent.putExtra("id", friend.getUid());
                context.startActivity(intent);
            }
        }
    };

    /**
     * Cached child views of one row, stored as that row view's tag.
     */
    private class FriendViewHolder {
        ImageView avatar;
        TextView nickname;
        TextView zodiac;
        TextView activityText;
        TextView genderAge;
        TextView intro;
        Button followButton;
        Button chatButton;
    }

}
