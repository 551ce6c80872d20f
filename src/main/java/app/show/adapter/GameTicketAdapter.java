/*
 * Lists game tickets for a grid or list widget, showing name, price, an optional count badge and
 * an icon for each. getView recycles row views, keeping their child views in a holder stored as
 * the view tag. A tap on a row asks the panel to show that ticket's detail.
 */
package app.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.GameTicketBean;
import com.alsania.show.view.GameTicketPanel;

import java.util.List;

public class GameTicketAdapter extends BaseAdapter {
    /**
     * Kept as passed in, without a copy; TicketPagerAdapter passes one page's slice.
     */
    private List<GameTicketBean> tickets;
    private LayoutInflater inflate;
    private ImageLoader imageLoader;
    private GameTicketPanel panel;

    public GameTicketAdapter(GameTicketPanel panel, Context context, List<GameTicketBean> tickets) {
        this.panel = panel;
        this.tickets = tickets;
        inflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance(context);
    }

    @Override
    public int getCount() {
        return tickets.size();
    }

    @Override
    public Object getItem(int position) {
        return tickets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TicketViewHolder holder = null;
        // Inflation and findViewById run only for a new row; recycled rows reuse the holder from
        // their tag.
        if (convertView == null) {
            holder = new TicketViewHolder();
            // Inflating with a null parent means layout params in the item layout's root are not
            // applied.
            convertView = inflate.inflate(R.layout.item_gameticket, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_ticket_pic);
            holder.numView = (TextView) convertView.findViewById(R.id.tv_ticket_num);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_ticket_name);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_ticket_cost_price);
            convertView.setTag(holder);
        } else {
            holder = (TicketViewHolder) convertView.getTag();
        }
        GameTicketBean propGiftInfo = tickets.get(position);
        // Concatenating with an empty string shows a null name as the text null.
        holder.nameView.setText("" + propGiftInfo.getName());
        holder.priceView.setText("友币："+propGiftInfo.getPrice());
        // Counts of 1 or less hide the badge; a count of 3 shows it with the text 3. Visibility is
        // set on both paths so a recycled row does not keep an old badge.
        if (propGiftInfo.getNum() <=1) {
            holder.numView.setVisibility(View.GONE);
        } else {
            holder.numView.setVisibility(View.VISIBLE);
            holder.numView.setText(""+propGiftInfo.getNum());
        }
        imageLoader.displayImage(propGiftInfo.getIcon(), holder.iconView);

        // A new listener is set on every bind, so a recycled row opens the ticket it now shows and
        // not an earlier one.
        convertView.setOnClickListener(new TicketClickListener(propGiftInfo));
        return convertView;
    }

    /**
     * Child views of one row, found once and reused while the row view is recycled.
     */
    class TicketViewHolder {
        TextView nameView;
        ImageView iconView;
        TextView numView;
        TextView priceView;
    }

    /**
     * Captures one ticket at bind time and passes it to the panel on tap.
     */
    class TicketClickListener implements View.OnClickListener {
        private GameTicketBean ticket;

        public TicketClickListener(GameTicketBean ticket) {
            this.ticket = ticket;
        }

        @Override
        public void onClick(View v) {
            panel.showTicketDetail(ticket);
        }
    }
}
