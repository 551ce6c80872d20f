/*
 * A list adapter for TimedPriceBean options in which one position is highlighted. setSelected
 * stores the new index and redraws the list. getView then gives the selected row orange styling
 * and every other row gray. selected starts at 0, so the first row is highlighted until changed.
 * Row height is set when a row is inflated: 82.5 dp when the list holds exactly one item,
 * otherwise 60 dp.
 */
package app.melleria;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.utils.Utils;

import message.TimedPriceBean;

import java.util.List;

import app.common.DensityUtils;

public class PriceAdapter extends BaseAdapter {
    private Context context;
    private List<TimedPriceBean> items;
    /**
     * Defaults to 0. No bounds check is done, so an index outside the list highlights no row.
     */
    private int selected;

    public PriceAdapter(Context context, List<TimedPriceBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelected(int position) {
        // Redraws only when the index actually changes.
        if (selected != position) {
            selected = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_voice_link_time_price, null);

            holder = new ViewHolder();
            holder.timeNum = (TextView) convertView.findViewById(R.id.tv_time_num);
            holder.timeUnit = (TextView) convertView.findViewById(R.id.tv_time_unit);
            holder.money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.container = (LinearLayout) convertView.findViewById(R.id.lv_contain);
            // The height is decided only when a row is inflated. A reused row keeps the height it
            // was given then, even if the list size has changed since.
            if (items.size() == 1) {
                holder.container.getLayoutParams().height = DensityUtils.dpToPx(82.5f);
            } else {
                holder.container.getLayoutParams().height = DensityUtils.dpToPx(60);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TimedPriceBean bean = items.get(position);
        // Values under 60 show as 1 rather than going through the division.
        if (bean.getTime() < 60) {
            holder.timeNum.setText("1");
        } else {
            holder.timeNum.setText(bean.getTime() / 60 + "");
        }

        // The price is followed by a fixed currency suffix.
        holder.money.setText(bean.getPrice()+"友币");

        // Both branches set the background and all three text colors, because a reused row may
        // carry the other state.
        if (position == selected) {
            holder.container.setBackgroundResource(R.drawable.shape_yellow_wide_line_ff7c44);
            holder.timeNum.setTextColor(Utils.getColor(R.color.color_orange_ff7c44));
            holder.timeUnit.setTextColor(Utils.getColor(R.color.color_orange_ff7c44));
            holder.money.setTextColor(Utils.getColor(R.color.color_orange_ff7c44));
        } else {
            holder.container.setBackgroundResource(R.drawable.circle_gray_line);
            holder.timeNum.setTextColor(Utils.getColor(R.color.color_gray_2a2d3d));
            holder.timeUnit.setTextColor(Utils.getColor(R.color.color_gray_2a2d3d));
            holder.money.setTextColor(Utils.getColor(R.color.color_gray_2a2d3d));
        }

        return convertView;
    }

    private class ViewHolder {
        LinearLayout container;
        TextView timeNum;
        TextView timeUnit;
        TextView money;
    }

    public int getSelected() {
        return selected;
    }
}
