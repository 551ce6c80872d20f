/*
 * Binds PK invitation entries to RecyclerView rows through BaseRecyclerAdapter, which takes the
 * layout id, holder creation and per-row bindItem from this class. Each row shows a nickname, a
 * circular avatar, a level image, a time label and a type icon with text. Both the action view and
 * the content view forward clicks to the ViewItemCallback set by setListener, so setListener needs
 * to be called before any row is tapped.
 */
package app.adapter;

import android.content.Context;
import android.text.format.Time;
import android.view.View;

import com.drameren.ui.R;
import com.alsania.domain.pk.PKInviteBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.common.ViewItemCallback;
import app.holder.PkInviteHolder;
import app.pk.ImageLoader2;

public class PkInviteAdapter extends BaseRecyclerAdapter<PKInviteBean, PkInviteHolder> {

    private ViewItemCallback listener;

    public PkInviteAdapter(Context context, List<PKInviteBean> list) {
        super(context, list);
    }

    public void setListener(ViewItemCallback listener) {
        this.listener = listener;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.layout_pk_invite_item;
    }

    @Override
    protected PkInviteHolder createViewHolder(View parent) {
        return new PkInviteHolder(parent);
    }

    @Override
    protected void bindItem(PkInviteHolder holder, PKInviteBean data, int position) {
        holder.nicknameText.setText(data.getNickname());
        ImageLoader2.loadImageCircle(context, data.getAvatar(), holder.avatarView);
        ImageLoader2.loadImageNoCache(context,data.getLevel(),holder.levelView);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // getPkRestShowTime is in seconds and is multiplied by 1000L to get milliseconds. The long
        // literal makes the product a long.
        Date date = new Date(data.getPkRestShowTime() * 1000L);
        Date cd = new Date(System.currentTimeMillis());
        Time t1;
        t1 = new Time();
        t1.set(cd.getTime());
        Time t2;
        t2 = new Time();
        t2.set(date.getTime());
        // The relative label is used only when now and the invite time share the same year, month,
        // day and hour. In every other case the full yyyy-MM-dd HH:mm date is shown.
        if (t1.year == t2.year && t1.month == t2.month && t1.monthDay == t2.monthDay && t1.hour == t2.hour) {
            // This is the minute difference within that hour. Now 14:37 and an invite at 14:32
            // give 5, which shows the five-minutes-ago label. Zero or a negative value shows the
            // just-now label, and 10 or more falls back to the formatted date.
            int duration=t1.minute-t2.minute;
            if (duration<1){
                holder.timeText.setText("刚刚");
            }else if (duration<2){
                holder.timeText.setText("1分钟前");
            }else if (duration<3){
                holder.timeText.setText("2分钟前");
            }else if (duration<4){
                holder.timeText.setText("3分钟前");
            }else if (duration<5){
                holder.timeText.setText("4分钟前");
            }else if (duration<6){
                holder.timeText.setText("5分钟前");
            }else if (duration<7){
                holder.timeText.setText("6分钟前");
            }else if (duration<8){
                holder.timeText.setText("7分钟前");
            }else if (duration<9){
                holder.timeText.setText("8分钟前");
            }else if (duration<10){
                holder.timeText.setText("9分钟前");
            }else {
                String time = format.format(date);
                holder.timeText.setText(time);
            }
        } else {
            String time = format.format(date);
            holder.timeText.setText(time);
        }
        // A pkWebType of 0 is an appointed PK and shows its match count. Any other value is shown
        // as a linked-mic PK.
        if (data.getPkWebType()==0){
            //指定pk
            holder.typeIcon.setImageResource(R.drawable.icon_appoint_pk_type);
            holder.typeText.setText(data.getMatch()+"人指定");
        }else {
           //连麦
            holder.typeIcon.setImageResource(R.drawable.icon_link_pk_type);
            holder.typeText.setText("连麦");
        }

        // data and position are captured per bind, so the callback receives the entry this row
        // currently shows.
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v,data,position);
            }
        });
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v,data,position);
            }
        });
    }
}
