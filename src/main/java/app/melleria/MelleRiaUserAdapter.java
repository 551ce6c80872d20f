/*
 * A ListView adapter for RoomInviteBean rows. Each row shows an avatar, a wealth-level badge, a
 * nickname, accept and refuse views, and a time in minutes. One shared click listener handles the
 * accept, refuse and avatar views. It can tell rows apart by the plain tag on accept and refuse,
 * which is the message id, and by the keyed tag on the avatar, which is the sender uid. Inflated
 * rows are reused through a ViewHolder kept in the view's tag.
 */
package app.melleria;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.resource.ResourceManager;

import java.util.List;

import app.pk.ImageLoader2;
import message.RoomInviteBean;

public class MelleRiaUserAdapter extends BaseAdapter {

    private Context context;
    private List<RoomInviteBean> items;
    private View.OnClickListener clickListener;
    public MelleRiaUserAdapter(Context context, List<RoomInviteBean> items, View.OnClickListener clickListener) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return (items != null) ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_apply_voice_link, null);

            holder = new ViewHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.wealthView = (ImageView) convertView.findViewById(R.id.iv_wealth);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.acceptView = (TextView) convertView.findViewById(R.id.tv_item_accept);
            holder.refuseView = (TextView) convertView.findViewById(R.id.tv_item_refuse);
            holder.countTimeView = (TextView) convertView.findViewById(R.id.tv_count_time);

            // The holder is stored on the row, so a reused row skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RoomInviteBean bean = items.get(position);

        // 设置头像
        ImageLoader2.loadImageCircleFromView(bean.getAvatar(), holder.avatarView);

        // 财富等级
        ImageLoader2.loadImageFromView(ResourceManager.getWealthUrl(bean.getCreditLevel()),
                holder.wealthView);

        holder.nicknameView.setText(bean.getNickname());
        // Tags and listeners are set again on every bind because a reused row still holds the
        // previous row's message id.
        holder.acceptView.setTag(bean.getMessageId());
        holder.refuseView.setTag(bean.getMessageId());
        holder.acceptView.setOnClickListener(clickListener);
        holder.refuseView.setOnClickListener(clickListener);
        holder.avatarView.setOnClickListener(clickListener);
        // A keyed tag is used so the uid does not overwrite the avatar's plain tag.
        holder.avatarView.setTag(R.id.voice_link_userid_id, bean.getFromUid());
        // getTime() divided by 60 is shown with a minutes suffix.
        holder.countTimeView.setText(bean.getTime()/60+ "分钟");

        return convertView;
    }

    private class ViewHolder {
        ImageView avatarView;
        ImageView wealthView;
        TextView nicknameView;
        TextView acceptView;
        TextView refuseView;
        TextView countTimeView;
    }
}
