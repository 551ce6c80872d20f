/*
 * Pages box items twelve at a time into four-column RecyclerView grids for a ViewPager. The
 * constructor copies the items into the adapter's own list and slices that copy into pages. Each
 * page's ChestBoxAdapter gets the click listener, so a tap on any box reaches the same callback.
 */
package app.show.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.drameren.ui.R;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.ui.show.AudioShowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.common.DensityUtils;

public class BoxPagerAdapter extends PagerAdapter {
    /**
     * The adapter's own copy of the items, so later changes to the caller's list do not affect the
     * pages. The page lists are subList views over this copy.
     */
    private List<BoxItemBean> items = new ArrayList<>();
    private HashMap<Integer, List<BoxItemBean>> pages = new HashMap<>();
    private int pageCount;
    private Context context;
    private BoxPagerAdapter.OnBoxItemClickListener listener;

    public BoxPagerAdapter(final AudioShowActivity activity, final List<BoxItemBean> items, OnBoxItemClickListener listener) {
        this.context = activity;
        this.listener = listener;
        paginate(items);
    }


    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    /**
     * Rebuilds both the copy and the page map from scratch. A null input leaves an empty list and
     * zero pages.
     */
    private void paginate(final List<BoxItemBean> items) {
        this.items.clear();
        if (items != null) this.items.addAll(items);
        // Ceiling division by 12. For example, 25 items give (25 + 11) / 12 = 3 pages holding 12,
        // 12 and 1.
        pageCount = (this.items.size() + 12 - 1) / 12;
        pages.clear();
        for (int i = 0; i < pageCount; i++) {
            // Only the last page ends at the list size; every earlier page spans exactly 12 items.
            int end = i + 1 == pageCount ? this.items.size() : i * 12 + 12;
            List<BoxItemBean> pageData = this.items.subList(i * 12, end);
            pages.put(i, pageData);
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        int paddingBig = DensityUtils.dp2px(12);
        int paddingSmall = DensityUtils.dp2px(10);
        // Turns off the overscroll glow inside the grid.
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        recyclerView.setAdapter(new ChestBoxAdapter(R.layout.chestbox_item, pages.get(position), context, listener));
        container.addView(recyclerView);
        return recyclerView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    /**
     * Receives the box item tapped on any page. It is passed unchanged to every page's
     * ChestBoxAdapter.
     */
    public interface OnBoxItemClickListener {
        void onBoxItemClick(BoxItemBean item);
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        // Returning null means the ViewPager saves no adapter state, so pages are rebuilt from the
        // page map.
        return null;
    }
}
