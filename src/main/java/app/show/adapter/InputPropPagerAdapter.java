/*
 * Shows props in the input panel as pages of eight, each a GridView bound to a fresh
 * ShowGiftAdapter for that page's slice and the InputFragment. Pages are computed once from the
 * list given to the constructor. Destroyed pages are rebuilt on demand from the stored slices.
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
import com.alsania.show.fragment.InputFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InputPropPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflate;
    private InputFragment inputFragment;
    private ArrayList<ShowProp> props;
    private HashMap<Integer, List<ShowProp>> pageMap = new HashMap<Integer, List<ShowProp>>();
    /**
     * 总页数
     */
    private int pageCount;

    public InputPropPagerAdapter(Context context,
                                 ArrayList<ShowProp> props, InputFragment inputFragment) {
        this.props = props;
        this.context = context;
        this.inputFragment = inputFragment;
        inflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rounds the page count up. For example, 9 props give 2 pages and 16 props give exactly 2,
        // while an empty list gives no pages.
        if (this.props.size() % 8 == 0) {
            pageCount = this.props.size() / 8;
        } else {
            pageCount = this.props.size() / 8 + 1;
        }
        for (int i = 0; i < pageCount; i++) {
            // Every page but the last ends at a multiple of 8, and the last ends at the list size.
            int end = i + 1 == pageCount ? this.props.size() : (i + 1) * 8;
            // Slices are views over props, so structurally changing props after construction
            // invalidates them.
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
        // Inflated with no parent; the view gets its layout params when the container adds it.
        GridView gv = (GridView) inflate.inflate(
                R.layout.show_gift_grid, null);
        // A new grid adapter is made each time a page is created, so no adapter state carries over
        // between creations of the same page.
        gv.setAdapter(new ShowGiftAdapter(pageMap.get(position), context, inputFragment));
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
