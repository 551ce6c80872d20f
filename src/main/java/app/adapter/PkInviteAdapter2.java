/*
 * Binds PK invitation entries into a recycler list built on BaseRecyclerAdapter, which supplies
 * the layout id, holder creation and the context field. Each bind fills in name, avatar and level
 * image, and a relative or absolute time. It also sets a type icon and label from the web type.
 * Taps on either the operate view or the content view go to one ViewItemCallback set through
 * setItemClickListener.
 */
package app.adapter;

import android.content.Context;
import android.text.format.Time;
import android.view.View;

import com.drameren.ui.R;
import com.alsania.domain.pk.PKInviteBean;
import app.common.ViewItemCallback;
import app.pk.ImageLoader2;
import app.holder.PkInviteHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PkInviteAdapter2 extends BaseRecyclerAdapter<PKInviteBean, PkInviteHolder> {

    public PkInviteAdapter2(Context context, List<PKInviteBean> data) {
        super(context, data);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.layout_game_pk_invite_item;
    }

    @Override
    protected PkInviteHolder createViewHolder(View view) {
        return new PkInviteHolder(view);
    }

    /**
     * Runs for every item shown. It therefore recreates the formatter and both click listeners on
     * each bind, each listener capturing this bean and position.
     */
    @Override
    protected void bindView(PkInviteHolder holder, final PKInviteBean bean, final int position) {
        holder.tvNickname.setText(bean.getNickname());
        ImageLoader2.loadImageCircle(context, bean.getAvatar(), holder.ivAvatar);
        ImageLoader2.loadImageNoCache(context, bean.getLevel(), holder.ivLevel);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The value is in seconds. Multiplying by 1000L does the work in long arithmetic, so an
        // int seconds value cannot overflow on its way to milliseconds.
        Date curDate = new Date(bean.getPkRestShowTime() * 1000L);
        Date now = new Date(System.currentTimeMillis());
        //用Time
        Time timeClock = new Time();
        Time timeNow = new Time();
        timeClock.set(curDate.getTime());
        timeNow.set(now.getTime());
        // A relative label is used only when both times fall in the same local hour. For example,
        // 10:58 against 11:02 differ by only four minutes but fail this check, so the full
        // yyyy-MM-dd HH:mm date is shown.
        if (timeClock.year == timeNow.year && timeClock.month == timeNow.month && timeClock.monthDay == timeNow.monthDay &&
                timeClock.hour == timeNow.hour) {
            // The minute difference picks the label. A difference of 3 gives "3分钟前", 10 or more
            // falls back to the formatted date, and a negative difference also counts as under 1
            // and shows "刚刚".
            if (timeNow.minute - timeClock.minute < 1) {
                holder.tvTime.setText("刚刚");
            } else if (timeNow.minute - timeClock.minute < 2) {
                holder.tvTime.setText("1分钟前");
            } else if (timeNow.minute - timeClock.minute < 3) {
                holder.tvTime.setText("2分钟前");
            } else if (timeNow.minute - timeClock.minute < 4) {
                holder.tvTime.setText("3分钟前");
            } else if (timeNow.minute - timeClock.minute < 5) {
                holder.tvTime.setText("4分钟前");
            } else if (timeNow.minute - timeClock.minute < 6) {
                holder.tvTime.setText("5分钟前");
            } else if (timeNow.minute - timeClock.minute < 7) {
                holder.tvTime.setText("6分钟前");
            } else if (timeNow.minute - timeClock.minute < 8) {
                holder.tvTime.setText("7分钟前");
            } else if (timeNow.minute - timeClock.minute < 9) {
                holder.tvTime.setText("8分钟前");
            } else if (timeNow.minute - timeClock.minute < 10) {
                holder.tvTime.setText("9分钟前");
            } else {
                String date = formatter.format(curDate);
                holder.tvTime.setText(date);
            }
        } else {
            String date = formatter.format(curDate);
            holder.tvTime.setText(date);
        }
        // Web type 0 shows the appointed icon with the match count, as in "3人指定". Any other value
        // shows the linked icon and "连麦".
        if (bean.getPkWebType() == 0) {
            holder.ivPkType.setImageResource(R.drawable.icon_appoint_pk_type);
            holder.tvPkType.setText(bean.getMatch() + "人指定");
        } else {
            holder.ivPkType.setImageResource(R.drawable.icon_link_pk_type);
            holder.tvPkType.setText("连麦");
        }
        holder.operateView.setOnClickListener(new View.OnClickListener() {
            // Both views report the same bean and position. The callback field is read at tap
            // time, so it must be set before the first tap, though setting it after binding is
            // enough.
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(view, bean, position);
            }
        });
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(view, bean, position);
            }
        });
    }

    /**
     * Set through setItemClickListener. Both click listeners in bindView read it when a tap
     * happens.
     */
    private ViewItemCallback itemClickListener;

    public void setItemClickListener(ViewItemCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
