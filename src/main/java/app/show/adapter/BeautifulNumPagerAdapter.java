/*
 * Splits a prop list into pages of six and shows each page as a GridView in a ViewPager. Each page
 * gets its own BeautifulNumAdapter with that page's slice and the dialog as listener. Pages are
 * built once in the constructor, so the page count does not follow later changes to the list.
 */
package app.show.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.drameren.ui.R;
import com.alsania.show.bean.ShowProp;
import com.alsania.show.view.TabPropDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BeautifulNumPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflate;
    private TabPropDialog listener;
    private HashMap<Integer, List<ShowProp>> pageMap = new HashMap<Integer, List<ShowProp>>();
    private int pageCount;

    public BeautifulNumPagerAdapter(Context context, ArrayList<ShowProp> props, TabPropDialog listener) {
        this.context = context;
        this.listener = listener;
        inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rounds the page count up. For example, 14 props give 3 pages holding 6, 6 and 2, and an
        // empty list gives no pages.
        if (props.size() % 6 == 0) {
            pageCount = props.size() / 6;
        } else {
            pageCount = props.size() / 6 + 1;
        }
        for (int i = 0; i < pageCount; i++) {
            int end = i + 1 == pageCount ? props.size() : (i + 1) * 6;
            // Page lists are subList views backed by props, not copies, so a structural change to
            // props afterwards invalidates them.
            List<ShowProp> pageData = props.subList(i * 6, end);
            pageMap.put(i, pageData);
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        GridView gv = (GridView) inflate.inflate(R.layout.item_beautifulnum_girdview, null);
        // A colour of 0 is fully transparent, so pressed cells show no selector highlight.
        ColorDrawable color = new ColorDrawable(0);
        gv.setSelector(color);
        BeautifulNumAdapter gridAdapter = new BeautifulNumAdapter(listener, context, pageMap.get(position));
        gv.setAdapter(gridAdapter);

        // The GridView itself is returned as the page key, which isViewFromObject matches by
        // identity.
        container.addView(gv);
        return gv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }
}
