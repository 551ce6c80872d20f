/*
 * Binds a chat conversation list to rows. Each MessageUserInfo becomes a row with avatar, name,
 * unread badge, last-message preview, time and gender, while a null or empty list yields one
 * placeholder row instead. getCount, getItemViewType and getView use the same emptiness test, so
 * the placeholder is the only row of view type 0 and real messages are type 1. Message rows are
 * recycled through MessageViewHolder, which sets itself as the view's tag. Avatars load
 * asynchronously through AvatarImageListener, which rounds the bitmap, and setMessages swaps the
 * whole list and triggers a redraw.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.MessageUserInfo;
import com.alsania.resource.ResourceManager;
import com.alsania.utils.Utils;

import app.account.CustomerServiceManager;
import app.common.AppPrefs;
import app.emoji.FileEmojiBuilder;
import app.message.MessageStore;
import app.text.RichTextBinder;

import java.util.Date;
import java.util.List;

public class MessageListAdapter2 extends BaseAdapter {

    private Context context;
    private List<MessageUserInfo> messages;
    LayoutInflater inflater;
    MessageStore listener;
    ImageLoader imageLoader;
    /**
     * Read once in the constructor from the stored login info and never reassigned, so a later
     * login change is not seen by this adapter.
     */
    int currentUserId = 0;

    public MessageListAdapter2(Context context, List<MessageUserInfo> messages,
                               MessageStore listener) {
        this.context = context;
        this.messages = messages;
        this.listener = listener;
        imageLoader = ImageLoader.getInstance(context);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        currentUserId = AppPrefs.getLoginInfo(context).getUserId();
    }

    @Override
    public MessageUserInfo getItem(int position) {
        // Returns null for a null or empty list, matching the single placeholder row that getCount
        // reports in that case.
        return messages == null || messages.size() == 0 ? null : messages.get(position);
    }

    public void setMessages(List<MessageUserInfo> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports one row when there is nothing to show so the list can display the no-message
        // placeholder; otherwise one row per message.
        return messages == null || messages.size() == 0 ? 1 : messages.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the list recycle placeholder views and message views separately, so a
        // placeholder view is never handed back to be bound as a message row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position shares one type: 0 when the list is null or empty, 1 otherwise.
        return messages == null || messages.size() == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (convertView == null) {
            if (type == 0) {
                convertView = inflater.inflate(R.layout.item_chatting_no_message,
                        null);
                // Marks the placeholder row with 1 under this key; message rows store 0 under the
                // same key further down.
                convertView.setTag(R.id.iv_public_attestation, 1);
            } else if (type == 1) {
                if (convertView == null) {
                    convertView = inflater
                            .inflate(R.layout.chatmain_lv_item, null);
                    // The holder stores itself as the view's tag in its constructor, which is why
                    // the result is not kept here and getTag below returns it.
                    new MessageViewHolder(convertView);
                }
            }
        }
        if (type == 1) {
            MessageViewHolder holder = (MessageViewHolder) convertView
                    .getTag();
            MessageUserInfo info = messages.get(position);
            if (info != null) {
                // Service-center conversations take their name and avatar from ResourceManager
                // rather than from the message.
                if (CustomerServiceManager
                        .isServiceCenterUid(info.getFuid())) {
                    holder.name.setText(ResourceManager
                            .getServiceCenterNickname());
                    imageLoader.displayImage(
                            ResourceManager.getServiceCenterAvatar(),
                            holder.avatar, new AvatarImageListener(
                                    holder.avatar));
                } else {
                    holder.name.setText(info.getNickname());
                    imageLoader.displayImage(info.getAvatar(),
                            holder.avatar, new AvatarImageListener(
                                    holder.avatar));
                }
                // The unread badge is hidden when the latest message came from the logged-in user;
                // otherwise it shows the unread count, for example 3, on a pink dot, but only when
                // that count is above zero.
                if (info.getFrom() == currentUserId) {
                    holder.notificationNum.setVisibility(View.GONE);
                } else if (info.getNotReadNum() > 0) {
                    holder.notificationNum.setVisibility(View.VISIBLE);
                    holder.notificationNum.setBackgroundResource(R.drawable.icon_pink_dot);
                    holder.notificationNum.setPadding(3, 0, 3, 0);
                    holder.notificationNum.setText(String.valueOf(info.getNotReadNum()));
                } else {
                    holder.notificationNum.setVisibility(View.GONE);
                }
                //vip消息特殊处理
                if (info.getState() == 6) {
                    // State 6 replaces the preview with a fixed VIP string, whatever the message
                    // type.
                    holder.message.setText(context.getString(R.string.chat_get_vip));
                } else {
                    // Type 2 previews as an image label and type 3 as an audio label; any other
                    // type is shown as text.
                    if (info.getType() == 2) {
                        holder.message.setText(R.string.chat_image);
                    } else if (info.getType() == 3) {
                        holder.message.setText(R.string.chat_audio);
                    } else {
                        if (!TextUtils.isEmpty(info.getMessage())) {
                            // The text is parsed as HTML first, then emoji markers become spans,
                            // and RichTextBinder attaches further handling to the same spannable.
                            SpannableStringBuilder mess = FileEmojiBuilder.toSpannable(Html.fromHtml(info.getMessage()));
                            holder.message.setText(mess);
                            RichTextBinder.bind(holder.message, mess);
                        } else {
                            // Clearing the text matters because the view may be recycled and still
                            // hold the previous row's preview.
                            holder.message.setText(null);
                        }
                    }
                }
                // The dateline is in seconds; multiplying by a long literal keeps the arithmetic
                // in long, so 90 becomes 90000 milliseconds.
                holder.time.setText(Utils.formatTime(new Date(info.getDateline() * 1000L)));
                // Time flag 5 marks a chat-start row: the time is made invisible but still takes
                // its space, and the chat-start label is shown.
                if (info.getTimeFlag() == 5) {
                    holder.time.setVisibility(View.INVISIBLE);
                    holder.chatStart.setVisibility(View.VISIBLE);
                } else {
                    holder.time.setVisibility(View.VISIBLE);
                    holder.chatStart.setVisibility(View.GONE);
                }

                // Only the exact string "1" counts as official and shows the official logo; the
                // attestation icon is hidden in both branches.
                if (!TextUtils.isEmpty(info.getIsOfficial()) && info.getIsOfficial().equals("1")) {
                    holder.attestation.setVisibility(View.GONE);
                    holder.officialLogo.setVisibility(View.VISIBLE);
                    convertView.setTag(R.id.iv_public_attestation,
                            0);
                } else {
                    holder.attestation.setVisibility(View.GONE);
                    holder.officialLogo.setVisibility(View.GONE);
                    convertView.setTag(R.id.iv_public_attestation,
                            0);
                }
                // Gender 1 shows the boy icon; any other value, including an unset one, shows the
                // girl icon.
                if (info.getGender() == 1) {
                    holder.gender.setImageResource(R.drawable.icon_gender_boy);
                } else {
                    holder.gender.setImageResource(R.drawable.icon_gender_girl);
                }
            }
        }
        return convertView;
    }

    /**
     * Looks up every child view once so that recycled rows skip repeated findViewById calls.
     */
    private class MessageViewHolder {
        TextView notificationNum;
        ImageView avatar;
        ImageView gender;
        TextView name;
        TextView chatStart;
        TextView message;
        TextView time;
        ImageView attestation;
        ImageView officialLogo;

        public MessageViewHolder(View v) {
            notificationNum = (TextView) v
                    .findViewById(R.id.tv_chat_notification_num);
            avatar = (ImageView) v.findViewById(R.id.iv_chatmain_avatar);
            gender = (ImageView) v.findViewById(R.id.iv_chatmain_gender);
            name = (TextView) v.findViewById(R.id.tv_chatmain_name);
            chatStart = (TextView) v.findViewById(R.id.chat_start);
            message = (TextView) v.findViewById(R.id.tv_chatmain_message);
            time = (TextView) v.findViewById(R.id.tv_chatmain_time);
            attestation = (ImageView) v
                    .findViewById(R.id.iv_public_attestation);
            officialLogo = (ImageView) v
                    .findViewById(R.id.iv_guanfang_logo);
            v.setTag(this);
        }
    }

    /**
     * Rounds each loaded avatar before setting it on the given ImageView; a failed load leaves the
     * view's current image unchanged.
     */
    public class AvatarImageListener implements ImageLoader.ImageListener{
        private ImageView avatarView;
        public AvatarImageListener(ImageView avatarView) {
            this.avatarView = avatarView;
        }
        @Override
        public void onErrorResponse(VolleyError error) {
        }
        @Override
        public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
            avatarView.setImageBitmap(Utils.toRoundBitmap(
                    container.getBitmap(), 0.0F));
        }
    }
}
