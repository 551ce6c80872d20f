/*
 * Shows props in the prop panel as pages of eight GridViews, each bound to a ShowPropAdapter for
 * that page's slice with the panel as listener. The page map is filled once in the constructor,
 * and destroyed pages are recreated from it.
 */
package app.show.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.drameren.ui.R;
import com.alsania.show.bean.ShowProp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.alsania.show.view.ShowPropPanel;

public class ShowPropGridPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflate;
    private ShowPropPanel listener;
    private ArrayList<ShowProp> props;
    private HashMap<Integer, List<ShowProp>> pageMap = new HashMap<Integer, List<ShowProp>>();
    /**
     * 总页数
     */
    private int pageCount;

    public ShowPropGridPagerAdapter(Context context,
                                    ArrayList<ShowProp> props, ShowPropPanel listener) {
        this.props = props;
        this.context = context;
        this.listener = listener;
        inflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rounds up. For example, 20 props give 3 pages holding 8, 8 and 4, and no props give no
        // pages.
        if (this.props.size() % 8 == 0) {
            pageCount = this.props.size() / 8;
        } else {
            pageCount = this.props.size() / 8 + 1;
        }
        for (int i = 0; i < pageCount; i++) {
            int end = i + 1 == pageCount ? this.props.size() : (i + 1) * 8;
            // Each slice is a subList view of props rather than a copy.
            List<ShowProp> pageData = this.props.subList(i * 8, end);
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
        GridView gv = (GridView) inflate.inflate(
                R.layout.show_gift_grid, null);
        // A new adapter is made for each created page, and every page shares the same panel
        // listener.
        gv.setAdapter(new ShowPropAdapter(pageMap.get(position), context, this.listener));
        container.addView(gv);
        return gv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
