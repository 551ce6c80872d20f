/*
 * Lists chat conversations one row each, with a placeholder row when the list is empty. The
 * adapter copies the given conversations into its own list. For an empty list, getCount reports 1
 * and getItemViewType reports 0, so getView inflates the no-message layout. Otherwise each row's
 * holder is filled from a ConversationParser: name, avatar, unread badge, a last-message preview
 * with emoji spans, the time and an official mark. Avatars load through ImageLoader and are
 * rounded by ConversationAvatarListener before display.
 */
package app.adapter;

import android.content.Context;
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
import com.alsania.domain.bean.ConversationParser;
import com.alsania.domain.bean.ImageCCDBean;
import com.alsania.domain.bean.MsgParser;
import com.alsania.utils.Utils;

import app.common.AppPrefs;
import app.emoji.AssetEmojiBuilder;
import app.emoji.EmojiLoader;
import app.text.RichTextBinder;

import java.util.ArrayList;
import java.util.List;

public class ConversationAdapter extends BaseAdapter {
    private Context context;

    /**
     * Never reassigned; the constructor and setConversations copy elements in, so the caller's
     * list can change without affecting the adapter until setConversations runs again.
     */
    private ArrayList<ConversationParser> conversations = new ArrayList<>();

    /**
     * Read from the saved login info once, at construction.
     */
    int userId = 0;

    ImageLoader imageLoader;
    LayoutInflater inflater;
    private final AssetEmojiBuilder messageHelper;

    /**
     * The list passed in must not be null, since addAll throws on a null collection.
     */
    public ConversationAdapter(Context context, ArrayList<ConversationParser> conversations) {
        this.context = context;
        this.conversations.clear();
        this.conversations.addAll(conversations);
        this.imageLoader = ImageLoader.getInstance(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        userId = AppPrefs.getLoginInfo(context).getUserId();
        messageHelper = new AssetEmojiBuilder();
    }

    @Override
    public ConversationParser getItem(int i) {
        // Returns null when empty, even though getCount still reports one placeholder row.
        if (conversations == null || conversations.size() == 0) {
            return null;
        } else {
            return conversations.get(i);
        }
    }

    public void setConversations(List<ConversationParser> cons) {
        conversations.clear();
        conversations.addAll(cons);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list still yields one row, so the no-message layout is shown instead of a blank
        // list.
        if (conversations == null || conversations.size() == 0) {
            return 1;
        } else {
            return conversations.size();
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the whole list, not the position: 0 for the placeholder and 1 for
        // every real row. getViewTypeCount must stay 2 to match.
        if (conversations == null || conversations.size() == 0) {
            return 0; // 无数据布局
        }
        return 1; // 正常消息项
    }

    @Override
    public int getViewTypeCount() {
        return 2; // 两种布局：无数据和正常消息项
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        int viewType = getItemViewType(position);
        View view = convertView;
        ConversationViewHolder holder;

        // Only fresh views inflate. A recycled view comes back for the same type, so a type-1
        // convertView already carries its holder as its tag.
        if (convertView == null) {
            if (viewType == 0) { // 无数据布局
                view = inflater.inflate(R.layout.item_chatting_no_message, null);
                // The keyed tag 1 marks the placeholder; real rows set the same key to 0.
                view.setTag(R.id.iv_public_attestation, 1);
            } else if (viewType == 1 && view == null) {
                view = inflater.inflate(R.layout.chatmain_lv_item, null);
                // The holder constructor stores itself as the view's tag, which the getTag below
                // reads back.
                holder = new ConversationViewHolder(view);
            }
        }

        if (viewType == 1) {
            holder = (ConversationViewHolder) view.getTag();
            ConversationParser con = conversations.get(position);
            if (con != null) {
                String name = con.getNickName();
                // Prefers the nickname and falls back to the conversation's show name.
                if (TextUtils.isEmpty(name)) {
                    name = con.getConversation().getShowName();
                }
                holder.nameText.setText(name);

                String faceUrl = con.getConversation().getFaceUrl();
                // Without a conversation face URL, the avatar comes from getKefuUrl instead.
                if (TextUtils.isEmpty(faceUrl)) {
                    faceUrl = con.getKefuUrl();
                }
                imageLoader.displayImage(
                        faceUrl,
                        holder.avatar,
                        new ConversationAvatarListener(holder.avatar)
                );
                // The badge shows the exact unread count, such as 3, on the pink dot; zero hides
                // it.
                if (con.getConversation().getUnreadCount() > 0) {
                    holder.unreadBadge.setVisibility(View.VISIBLE);
                    holder.unreadBadge.setBackgroundResource(R.drawable.icon_pink_dot);
                    holder.unreadBadge.setPadding(3, 0, 3, 0);
                    holder.unreadBadge.setText(String.valueOf(con.getConversation().getUnreadCount()));
                } else {
                    holder.unreadBadge.setVisibility(View.GONE);
                }
                MsgParser mMsg = MsgParser.Companion.parse(con.getConversation().getLastMessage());
                String msgShow = mMsg.getMsgShow();
                // A last message whose CCD object is an ImageCCDBean of type 504 counts as
                // official. The flag is written back to the model as "1" or an empty string, and
                // it switches the preview to the system message text when one exists.
                boolean isOfficial = mMsg.getCcdObj() != null && mMsg.getCcdObj() instanceof ImageCCDBean &&  ((ImageCCDBean) mMsg.getCcdObj()).getType() == 504 ;
                con.setOfficial( isOfficial ? "1" : "");
                if (isOfficial && mMsg.getSysMsg() != null){
                    msgShow =mMsg.getSysMsg().getMessage();
                }
                // Spans are built only when the preview holds emoji; plain text is set directly.
                if (!TextUtils.isEmpty(msgShow) && EmojiLoader.containsEmoji(msgShow)) {
                    RichTextBinder.bind(holder.messageText,messageHelper.buildSpannable(msgShow));
                } else {
                    holder.messageText.setText(msgShow);
                }

                if (con.getConversation().getLastMessage() != null) {
                    // Multiplying by 1000L makes the product a long before it is formatted.
                    holder.timeText.setText(Utils.formatTime(con.getConversation().getLastMessage().getTimestamp() * 1000L));
                } else {
                    holder.timeText.setText("");
                }
                // Time flag 5 swaps the time for the start label; INVISIBLE keeps the time's space
                // in the layout.
                if (con.getTimeFlag() == 5) {
                    holder.timeText.setVisibility(View.INVISIBLE);
                    holder.startText.setVisibility(View.VISIBLE);
                } else {
                    holder.timeText.setVisibility(View.VISIBLE);
                    holder.startText.setVisibility(View.GONE);
                }

                // Both branches hide the attestation icon and set the marker tag to 0; only the
                // official logo differs.
                if (isOfficial) {
                    holder.attestationIcon.setVisibility(View.GONE);
                    holder.officialLogo.setVisibility(View.VISIBLE);
                    view.setTag(R.id.iv_public_attestation, 0);
                } else {
                    holder.attestationIcon.setVisibility(View.GONE);
                    holder.officialLogo.setVisibility(View.GONE);
                    view.setTag(R.id.iv_public_attestation, 0);
                }
            }
        }

        return view;
    }

    private class ConversationViewHolder {
        ImageView avatar;
        ImageView genderIcon;
        TextView nameText;
        TextView startText;
        TextView messageText;
        TextView timeText;
        TextView unreadBadge;
        ImageView attestationIcon;
        ImageView officialLogo;

        public ConversationViewHolder(View view) {
            unreadBadge = (TextView) view.findViewById(R.id.tv_chat_notification_num);
            avatar = (ImageView) view.findViewById(R.id.iv_chatmain_avatar);
            genderIcon = (ImageView) view.findViewById(R.id.iv_chatmain_gender);
            nameText = (TextView) view.findViewById(R.id.tv_chatmain_name);
            startText = (TextView) view.findViewById(R.id.chat_start);
            messageText = (TextView) view.findViewById(R.id.tv_chatmain_message);
            timeText = (TextView) view.findViewById(R.id.tv_chatmain_time);
            attestationIcon = (ImageView) view.findViewById(R.id.iv_public_attestation);
            officialLogo = (ImageView) view.findViewById(R.id.iv_guanfang_logo);
            view.setTag(this);
        }
    }

    public class ConversationAvatarListener implements ImageLoader.ImageListener {
        private ImageView imageView;

        public ConversationAvatarListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // Each delivered bitmap is rounded by Utils.roundBitmap before it replaces the avatar.
            imageView.setImageBitmap(Utils.roundBitmap(response.getBitmap(), 0));
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }
    }
}
