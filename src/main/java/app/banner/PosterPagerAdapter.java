package app.banner;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Poster pages that go round without end: page n shows poster n modulo the count, so a pager
 * started at a multiple of the count can be swiped either way. One poster is a single page. A page's
 * object is its position, and a view stands for the page that took it last.
 */
public class PosterPagerAdapter extends PagerAdapter {

    private final List<View> views;
    private final Map<View, Integer> pages = new HashMap<>();

    public PosterPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size() <= 1 ? views.size() : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return object.equals(pages.get(view));
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position % views.size());
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        pages.put(view, position);
        return position;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = views.get(position % views.size());
        if (isViewFromObject(view, object)) {
            container.removeView(view);
        }
    }
}
