/*
 * Builds its views in code: a dark vertical panel whose ticket pager fills the space left over,
 * with an empty-list line and a detail line under it. setTickets rebuilds the pager with a fresh
 * TicketPagerAdapter, which is given this panel along with the list. showTicketDetail fills the
 * detail line. The panel does not attach itself anywhere; callers place getRootView().
 */
package com.alsania.show.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alsania.domain.GameTicketBean;
import com.drameren.ui.R;

import java.util.ArrayList;
import java.util.List;

import app.show.adapter.TicketPagerAdapter;

/**
 * The room's game ticket panel: the user's tickets in pages of six (TicketPagerAdapter); a tap on
 * a ticket shows its name, count and note below the pages.
 */
public class GameTicketPanel {

    private final Context context;
    private final LinearLayout root;
    private final ViewPager pager;
    private final TextView emptyText;
    private final TextView detailText;

    public GameTicketPanel(Context context) {
        this.context = context;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xF0202020);
        pager = new ViewPager(context);
        // A view id lets the pager's state be saved and restored with the window.
        pager.setId(View.generateViewId());
        // Height 0 with weight 1 makes the pager take all the height the two lines below do not
        // use.
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        emptyText = label();
        emptyText.setText(R.string.room_ticket_none);
        root.addView(emptyText);
        detailText = label();
        detailText.setVisibility(View.GONE);
        root.addView(detailText);
    }

    private TextView label() {
        TextView text = new TextView(context);
        text.setTextColor(0xFFFFFFFF);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        // The padding is 10 dp at the sides and half that above and below; at density 3 that is 30
        // px and 15 px.
        text.setPadding(pad, pad / 2, pad, pad / 2);
        return text;
    }

    public View getRootView() {
        return root;
    }

    /** The tickets arrived: they replace the pages shown (none shows the empty line). */
    public void setTickets(List<GameTicketBean> tickets) {
        // The copy keeps later changes to the caller's list out of the adapter, and null is
        // treated as an empty list.
        List<GameTicketBean> list = tickets == null ? new ArrayList<GameTicketBean>() : new ArrayList<GameTicketBean>(tickets);
        pager.setAdapter(new TicketPagerAdapter(context, this, list));
        emptyText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        // A detail from the old list is hidden once the list is replaced.
        detailText.setVisibility(View.GONE);
    }

    public void showTicketDetail(GameTicketBean ticket) {
        // For example, a ticket named Dice with 3 left gives "Dice x3", with its note on a second
        // line. A null or empty note adds nothing.
        String text = ticket.getName() + " x" + ticket.getNum();
        if (ticket.getNote() != null && ticket.getNote().length() > 0) {
            text += "\n" + ticket.getNote();
        }
        detailText.setText(text);
        detailText.setVisibility(View.VISIBLE);
    }
}
