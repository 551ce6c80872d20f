/*
 * Pages through a fixed list of views in a ViewPager that appears endless. With two or more views
 * the count is Integer.MAX_VALUE and each position maps to a view by modulo, and with one view
 * there is a single page.
 */
package app.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.alsania.view.MyViewPager;

import java.util.List;

public class LoopPagerAdapter extends PagerAdapter {
    private List<View> pages;

    public LoopPagerAdapter(Context context, List<View> views) {
        this.pages = views;
    }

    @Override
    public int getCount() {
        if ((this.pages == null) || (this.pages.size() == 0))
            return 0;
        if (this.pages.size() == 1)
            return 1;
        return 2147483647;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Positions 0 and 1 get no page unless the list holds exactly one view.
        if (((position == 0) || (position == 1)) && (this.pages.size() != 1))
            return null;
        // With three views, position 5 gives index 2.
        int i = position % this.pages.size();
        if (i >= this.pages.size())
            return null;
        View page = this.pages.get(i);
        // A view can have only one parent, so it is detached from its current parent before being
        // added to this pager.
        if (page.getParent() != null)
            ((ViewGroup) page.getParent()).removeView(page);
        ((MyViewPager) container).addView(page);
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity check matches a view to its
        // key.
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((MyViewPager) container).removeView((View) object);
    }
}
