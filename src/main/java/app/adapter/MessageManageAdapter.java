/*
 * Fills rows for a list of MessageManageInfo with avatar, level icon, name, gender background,
 * intro and a SlipButton push switch, and forwards each switch change to the owning
 * MessageManageActivity through updateMemberPush. Rows are recycled through a MessageViewHolder
 * kept in each row's tag. setMessages swaps the whole list and calls notifyDataSetChanged so the
 * list is rebound from the new data.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.MessageManageInfo;
import com.alsania.ui.MessageManageActivity;
import com.alsania.utils.Utils;
import com.alsania.view.SlipButton;

import java.util.ArrayList;

public class MessageManageAdapter extends BaseAdapter {
    private MessageManageActivity activity;
    ArrayList<MessageManageInfo> messages;
    private ImageLoader imageLoader;

    /**
     * Shared across calls: each getView overwrites it with the current row's holder before using
     * it, so it only ever refers to the row being bound at that moment.
     */
    private MessageViewHolder holder;

    public MessageManageAdapter(MessageManageActivity activity, ArrayList<MessageManageInfo> messages) {
        this.activity = activity;
        this.messages = messages;
        this.imageLoader = ImageLoader.getInstance(activity);
    }

    /**
     * Replaces the list reference rather than merging into it; rows are rebound from the new list
     * after the notify.
     */
    public void setMessages(ArrayList<MessageManageInfo> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Fetched as a final local so the switch listener below captures this row's item and sends
        // its uid, not the uid of whatever row last used the view.
        final MessageManageInfo info = this.messages.get(position);
        info.getUid();
        if (convertView == null) {
            convertView = View.inflate(this.activity, R.layout.item_message_manage, null);
            this.holder = new MessageViewHolder();
            this.holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            this.holder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            this.holder.genderAge = (TextView) convertView.findViewById(R.id.tv_gender_age);
            this.holder.levelIcon = (ImageView) convertView.findViewById(R.id.iv_level);
            this.holder.intro = (TextView) convertView.findViewById(R.id.tv_shuoshuo);
            this.holder.pushSwitch = (SlipButton) convertView.findViewById(R.id.sb_message);
            convertView.setTag(this.holder);
        } else {
            this.holder = (MessageViewHolder) convertView.getTag();
        }
        // The avatar goes through MessageAvatarListener, which passes the loaded bitmap through
        // Utils.toRoundCorner before display; the level icon is set directly.
        this.imageLoader.displayImage(info.getAvatar(), this.holder.avatar,
                new MessageAvatarListener(this.holder.avatar));
        this.imageLoader.displayImage(info.getLevel_url(), this.holder.levelIcon);
        this.holder.nickname.setText(info.getUsername());
        // Only the background follows gender: 1 picks male and any other value female. The text of
        // this view is never set here, so it keeps what the layout gives it.
        if (info.getGender() == 1) {
            this.holder.genderAge.setBackgroundResource(R.drawable.male_age);
        } else {
            this.holder.genderAge.setBackgroundResource(R.drawable.female_age);
        }
        this.holder.intro.setText(info.getIntro());
        // Push 0 shows the switch off; any other value shows it on.
        if (info.getPush() == 0) {
            this.holder.pushSwitch.setState(false);
        } else {
            this.holder.pushSwitch.setState(true);
        }
        // 切换状态
        this.holder.pushSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean isChecked) {
                // Checked sends 1 and unchecked sends 0, as push is read above; the trailing 4 is
                // passed unchanged.
                if (isChecked) {
                    activity.updateMemberPush(info.getUid(), 1, 4);
                } else {
                    activity.updateMemberPush(info.getUid(), 0, 4);
                }
            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        return this.messages.size();
    }

    @Override
    public Object getItem(int position) {
        return this.messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * On success it passes the bitmap through Utils.toRoundCorner with 0 and sets the result on
     * the captured view; load errors are ignored, so the view keeps whatever it already showed.
     */
    public class MessageAvatarListener implements ImageLoader.ImageListener {
        private ImageView avatar;

        public MessageAvatarListener(ImageView avatar) {
            this.avatar = avatar;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
            Bitmap originBitmap = container.getBitmap();
            Bitmap cornerBitmap = Utils.toRoundCorner(originBitmap, 0);
            this.avatar.setImageBitmap(cornerBitmap);
        }

    }

    private class MessageViewHolder {
        ImageView avatar;
        TextView nickname;
        TextView genderAge;

        ImageView levelIcon;

        TextView intro;
        SlipButton pushSwitch;
    }
}
