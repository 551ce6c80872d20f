/*
 * Fills a grid of gift packs from the caller's list. The list may hold null entries, which are
 * drawn as blank cells. When showFooter is set, the last cell is replaced by a single footer view,
 * whose state updateFooter forwards to the LoadingMoreView. Pack cells come from
 * gift_pack_list_item, with each picture loaded through ImageLoader2.
 */
package app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.show.bean.ShowGiftPack;
import com.alsania.view.LoadingMoreView;

import java.util.ArrayList;

import app.pk.ImageLoader2;

/**
 * The gift pack grid: one cell per pack (picture, name, count), empty cells where the list holds null to fill a row,
 * and, while the footer is shown, the list's last cell is the loading footer (state 1 loading, 2 no more).
 */
public class GiftPackAdapter extends BaseAdapter {

    private final Activity activity;
    private final ArrayList<ShowGiftPack> packs;
    private final LoadingMoreView footer;
    /**
     * Created once and returned for every footer request, so the footer keeps its state across
     * redraws.
     */
    private final View footerView;
    private boolean showFooter;

    public GiftPackAdapter(Activity activity, ArrayList<ShowGiftPack> packs) {
        this.activity = activity;
        this.packs = packs;
        this.footer = new LoadingMoreView(activity);
        this.footerView = footer.createView();
    }

    public boolean isShowFooter() {
        return showFooter;
    }

    public void setShowFooter(boolean showFooter) {
        // Only stores the flag; the grid sees the change the next time it calls getView.
        this.showFooter = showFooter;
    }

    public void updateFooter(int state) {
        footer.setState(state);
    }

    @Override
    public int getCount() {
        return packs == null ? 0 : packs.size();
    }

    @Override
    public ShowGiftPack getItem(int position) {
        return packs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The footer takes over the last position instead of adding one. For example, 7 entries
        // with the footer on give packs at positions 0 to 5 and the footer at 6, so the entry at 6
        // is not drawn.
        if (showFooter && position == getCount() - 1) {
            return footerView;
        }
        // A recycled footer lacks the pack views, so it is never reused as a pack cell.
        if (view == null || view == footerView) {
            view = View.inflate(activity, R.layout.gift_pack_list_item, null);
        }
        ImageView image = (ImageView) view.findViewById(R.id.iv_pack_prop_image);
        TextView name = (TextView) view.findViewById(R.id.tv_pack_prop_name);
        TextView num = (TextView) view.findViewById(R.id.tv_pack_prop_num);
        ShowGiftPack pack = getItem(position);
        // A null entry clears the cell, so a recycled view does not show another pack's picture or
        // text.
        if (pack == null) {
            image.setImageDrawable(null);
            name.setText("");
            num.setText("");
            return view;
        }
        ImageLoader2.loadImage(activity, pack.getPicUrl(), image);
        name.setText(pack.getName());
        num.setText("x" + pack.getNum());
        return view;
    }
}
