/*
 * Binds PKAnchorInfoBean records to layout_pk_record_item rows through the hooks of
 * ListAdapterBase: avatar, name, level image and a formatted time. An action view on each row
 * forwards taps to a ViewItemCallback set through setClickListener, and setShowAction controls
 * whether that view appears.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.drameren.ui.R;
import com.alsania.domain.pk.PKAnchorInfoBean;
import app.pk.ImageLoader2;
import app.common.ViewItemCallback;
import app.holder.PkRecordViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * PK记录适配器
 */
public class PkRecordAdapter extends ListAdapterBase<PKAnchorInfoBean, PkRecordViewHolder> {

    private ViewItemCallback clickListener;
    private boolean showAction;

    public PkRecordAdapter(Context context, List<PKAnchorInfoBean> list) {
        super(context, list);
        showAction = true;
    }

    @Override
    protected void bindView(PkRecordViewHolder holder, final PKAnchorInfoBean bean, final int position) {
        ImageLoader2.loadImageCircle(context, bean.getAvatar(), holder.avatarView);
        // Uses getNickname unless it is empty or null, then falls back to getNickName.
        holder.nameText.setText(TextUtils.isEmpty(bean.getNickname()) ? bean.getNickName() : bean.getNickname());
        ImageLoader2.loadImage(context, bean.getLevel(), holder.levelView);
        // getTime is in seconds; multiplying by the long 1000L gives milliseconds without int
        // overflow. The pattern is applied in the device's default time zone.
        Date date = new Date(bean.getTime() * 1000L);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = format.format(date);
        holder.timeText.setText(time);

        // The listener is rebuilt on each bind so it captures this row's bean and position;
        // clickListener must be set before any tap.
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, bean, position);
            }
        });
        if (showAction)
            holder.actionView.setVisibility(View.VISIBLE);
        else
            holder.actionView.setVisibility(View.GONE);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.layout_pk_record_item;
    }

    @Override
    protected PkRecordViewHolder createViewHolder(View convertView) {
        return new PkRecordViewHolder(convertView);
    }

    public void setClickListener(ViewItemCallback clickListener) {
        this.clickListener = clickListener;
    }

    public void setShowAction(boolean showAction) {
        this.showAction = showAction;
    }
}
