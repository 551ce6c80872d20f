/*
 * Splits tickets into pages of six for a ViewPager. Each page is a GridView with a transparent
 * selector and its own GameTicketAdapter, and that adapter sends taps to the shared panel. Slicing
 * happens once in the constructor.
 */
package app.show.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.drameren.ui.R;
import com.alsania.domain.GameTicketBean;
import com.alsania.show.view.GameTicketPanel;

import java.util.HashMap;
import java.util.List;

public class TicketPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflate;
    private GameTicketPanel panel;
    private HashMap<Integer, List<GameTicketBean>> pageMap = new HashMap<Integer, List<GameTicketBean>>();
    /**
     * 总页数
     */
    private int pageCount;

    public TicketPagerAdapter(Context context, GameTicketPanel panel, List<GameTicketBean> tickets) {
        this.context = context;
        inflate = LayoutInflater.from(context);
        this.panel = panel;
        // Rounds the page count up. For example, 7 tickets give 2 pages holding 6 and 1, and an
        // empty list gives no pages.
        if (tickets.size() % 6 == 0) {
            pageCount = tickets.size() / 6;
        } else {
            pageCount = tickets.size() / 6 + 1;
        }
        for (int i = 0; i < pageCount; i++) {
            int end = i + 1 == pageCount ? tickets.size() : (i + 1) * 6;
            // The slices are subList views of tickets, so structurally changing that list later
            // invalidates them.
            List<GameTicketBean> pageData = tickets.subList(i * 6, end);
            pageMap.put(i, pageData);
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView gv = (GridView) inflate.inflate(R.layout.item_ticket_girdview, null);
        // A colour of 0 is fully transparent, so tapped cells show no selector highlight.
        ColorDrawable color = new ColorDrawable(0);
        gv.setSelector(color);
        // Each page's adapter holds only its own slice, so its positions run from 0 to 5.
        GameTicketAdapter gridAdapter = new GameTicketAdapter(panel, context, pageMap.get(position));
        gv.setAdapter(gridAdapter);

        // The returned GridView is the page key matched in isViewFromObject and removed in
        // destroyItem.
        container.addView(gv);
        return gv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }
}
