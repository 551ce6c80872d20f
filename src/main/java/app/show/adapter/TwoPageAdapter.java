/*
 * Serves two prebuilt views to a ViewPager, the first at position 0 and the second at any other
 * position. Pages are added to and removed from the container, never recreated, so the same two
 * view instances are reused.
 */
package app.show.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class TwoPageAdapter extends PagerAdapter {

	private View firstView;
	private View secondView;

	public TwoPageAdapter(View firstView, View secondView) {

		this.firstView = firstView;
		this.secondView = secondView;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view;
		if (0 == position) {
			view = firstView;
		} else {
			view = secondView;
		}

		// addView throws if the view still has a parent. This relies on destroyItem having removed
		// it before it is instantiated again.
		container.addView(view);

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {

		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		// Identity comparison works because instantiateItem returns the page view itself as its
		// key.
		return view == object;
	}
}
