/*
 * Inflates one page per room bean for a vertically paged room list. Each page view gets its
 * position as id and its bean as tag. The first time page 0 is created the listener is told, so
 * the first room can be set up without a page-change event.
 */
package app.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.drameren.ui.R;
import com.alsania.show.bean.RoomVerticalVewPagerBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RoomVerticalPagerAdapter extends PagerAdapter{

    private Context context;
    private List<RoomVerticalVewPagerBean> items;
    private ArrayList<View> reusedViews = new ArrayList<>();
    /**
     * Cleared on the first creation of page 0, so the callback fires at most once per adapter even
     * if page 0 is destroyed and recreated.
     */
    private boolean firstPage = true;
    private OnPageShownListener listener;

    public RoomVerticalPagerAdapter(Context context, List<RoomVerticalVewPagerBean> items, OnPageShownListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        // Fails at construction with a NullPointerException when no listener is given, before any
        // page is built.
        Objects.requireNonNull(listener);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.room_vertical_view_pager_item, null);
        container.addView(view);
        // Ids start at 0 and follow the item index; the bean is kept in the tag.
        view.setId(position);
        view.setTag(items.get(position));
        if (firstPage && position == 0) {
            firstPage = false;
            // The page is already in the container when the listener receives it.
            listener.onPageShown((ViewGroup) view);
        }

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public interface OnPageShownListener {
        void onPageShown(ViewGroup pageView);
    }
}
