/*
 * ViewPager adapter with one page per PropShallBean, each showing the item's name and an image
 * loaded through ImageLoader2. Pages are inflated on demand in instantiateItem and removed in
 * destroyItem. Because getItemPosition always returns POSITION_NONE, every setItems call makes the
 * pager rebuild all its pages rather than keep old ones.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.pk.ImageLoader2;

import com.drameren.ui.R;
import com.alsania.show.bean.PropShallBean;

import java.util.List;

public class PropPagerAdapter extends PagerAdapter {

    private List<PropShallBean> items;

    public PropPagerAdapter(List<PropShallBean> items) {
        this.items = items;
    }

    /**
     * Replaces the contents of the list given to the constructor in place, so that list must be
     * non-null and modifiable. A null argument is ignored and leaves the pages as they are.
     */
    public void setItems(List<PropShallBean> items) {
        if (items == null) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // The page is inflated with attachToRoot false and then added by hand, because
        // instantiateItem must both attach the page and return it as the page key.
        View root = inflater.inflate(R.layout.item_car_new, container, false);
        container.addView(root);

        PropShallBean item = items.get(position);
        TextView textView = root.findViewById(R.id.textView);
        ImageView imageView = root.findViewById(R.id.imageView);
        textView.setText(item.getName());
        ImageLoader2.loadImageFromView(item.getPic_url(), imageView);
        // Keeps the page's container child as a tag on the root, under that child's own id.
        root.setTag(com.dravanex.R.id.container, root.findViewById(com.dravanex.R.id.container));

        return root;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(((View) object));
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The object returned by instantiateItem is the page view itself, so a reference
        // comparison matches a page to its view.
        return view == object;
    }
}
