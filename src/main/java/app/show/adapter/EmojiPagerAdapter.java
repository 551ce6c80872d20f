/*
 * Pages the emoji set through a ViewPager: each page is a fresh 8-column GridView whose
 * EmojiAdapter shows one slice of 24 emojis, and the last page runs to the end of
 * EmojiCache.staticUrls. The page count comes from the caller and is not computed here.
 */
package app.show.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import app.adapter.EmojiAdapter;
import app.emoji.EmojiCache;
import com.alsania.ui.view.EmojiView;

public class EmojiPagerAdapter extends PagerAdapter {

    private Context context;
    private EmojiView.EmojiClickListener listener;
    private int pageCount;

    public EmojiPagerAdapter(Context context, int count, EmojiView.EmojiClickListener listener) {
        this.context = context;
        this.listener = listener;
        pageCount = count;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return v == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView gridView = new GridView(context);
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        gridView.setLayoutParams(p);

        gridView.setNumColumns(8);
        int end;
        // Page p covers indices p*24 up to (p+1)*24; with 50 emojis on 3 pages, the last page
        // holds indices 48 and 49. Eight columns give three full rows per page.
        if (position == pageCount - 1) {
            end = EmojiCache.staticUrls.size();
        } else {
            end = (position + 1) * 24;
        }
        gridView.setAdapter(new EmojiAdapter(context, position * 24, end, listener));
        container.addView(gridView);
        return gridView;
    }

    @Override
    public Parcelable saveState() {
        // Nothing is saved; pages are rebuilt from their position.
        return null;
    }

}
