/*
 * Shows a live room's public chat messages in a RecyclerView. setData copies the given list into
 * the adapter's own list and redraws every row. Binding renders each message's prebuilt spannable
 * text through RichTextBinder and then picks two backgrounds: a highlight when the message is the
 * user's own prize, and a speech bubble unless the message turns it off. Each holder's text view
 * is made link-clickable once, when the holder is created.
 */
package app.adapter;

import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drameren.ui.R;
import com.alsania.domain.PublicMsgPrizeInfo;

import java.util.ArrayList;

import app.text.RichTextBinder;

/**
 * 直播间公屏消息 RecyclerView adapter。
 * setData 每次全量替换并刷新列表。
 */
public class PublicMsgAdapter2 extends RecyclerView.Adapter<PublicMsgAdapter2.PublicMsgViewHolder> {

    /**
     * The adapter owns this list, and setData only fills it, so it is never null.
     */
    private ArrayList<PublicMsgPrizeInfo> messages = new ArrayList<PublicMsgPrizeInfo>();
    private Handler handler;
    private boolean enabledBubble;

    @NonNull
    @Override
    public PublicMsgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the XML root's layout params are dropped and RecyclerView
        // supplies default params when it adds the view.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.normal_message_item, null);
        return new PublicMsgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PublicMsgViewHolder holder, int position) {
        // The guard skips binding when the position is past the end of the list, and the holder
        // then keeps its previous content.
        if (messages.size() > position) {
            PublicMsgPrizeInfo publicMsg = messages.get(position);
            SpannableStringBuilder content = publicMsg.getSpannableString();
            RichTextBinder.bind(holder.m_tv, content);
            holder.m_rl_msg_bg.setBackgroundResource(
                    publicMsg.isMyPrize() ? R.drawable.publicmsg_normal_diban : 0);
            // A value of 0 removes the bubble; any other value shows it.
            if (publicMsg.getIsShowSpeechBubble() == 0) {
                holder.m_rl_public_bg.setBackground(null);
            } else {
                holder.m_rl_public_bg.setBackgroundResource(R.drawable.sj_room_chat_default_bg);
            }
        }
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    /**
     * Copies the entries, so later changes the caller makes to its list do not appear until
     * setData is called again. A null list makes addAll throw after the old messages have already
     * been cleared.
     */
    public void setData(ArrayList<PublicMsgPrizeInfo> list) {
        messages.clear();
        messages.addAll(list);
        notifyDataSetChanged();
    }

    public class PublicMsgViewHolder extends RecyclerView.ViewHolder {
        TextView m_tv;
        RelativeLayout m_rl_msg_bg;
        RelativeLayout m_rl_public_bg;

        public PublicMsgViewHolder(@NonNull View itemView) {
            super(itemView);
            m_rl_msg_bg = itemView.findViewById(R.id.rl_msg_bg);
            m_rl_public_bg = itemView.findViewById(R.id.rlv_public_msg_bg);
            m_tv = itemView.findViewById(R.id.tv_text);
            // LinkMovementMethod lets ClickableSpans in the text receive taps. The transparent
            // highlight stops a colored box from flashing over a tapped span.
            m_tv.setHighlightColor(Color.TRANSPARENT);
            m_tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setEnabledBubble(boolean enabledBubble) {
        this.enabledBubble = enabledBubble;
    }
}
