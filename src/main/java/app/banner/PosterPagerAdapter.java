package app.banner;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages the hall's poster views round and round: with more than one poster the pager has
 * (practically) endless pages, page i showing poster i % count.
 */
public class PosterPagerAdapter extends PagerAdapter {

    private final List<View> posters;

    public PosterPagerAdapter(List<View> posters) {
        this.posters = posters;
    }

    @Override
    public int getCount() {
        if (posters == null || posters.isEmpty()) {
            return 0;
        }
        return posters.size() == 1 ? 1 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View poster = posters.get(position % posters.size());
        if (poster.getParent() != null) {
            ((ViewGroup) poster.getParent()).removeView(poster);
        }
        container.addView(poster);
        return poster;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // With two or three posters the caller passes each view twice, so the pages the pager
        // keeps alive never share a view.
        container.removeView((View) object);
    }
}
