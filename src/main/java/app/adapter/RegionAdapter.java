/*
 * Shows one level of a location picker: plain titles, provinces, cities or zones, chosen by level.
 * Count, item and row text all switch on the same level, so after setLevel the caller must notify
 * the list to redraw. Each row gets a grouped background from its place in the list (top, middle,
 * bottom or single), and arrowMode shows or hides the arrow.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.domain.CityInfo;
import com.alsania.domain.ProvinceInfo;
import com.alsania.domain.ZoneInfo;

import java.util.List;

public class RegionAdapter extends BaseAdapter {
    private Context context;
    LayoutInflater inflater;
    private List<String> titles;
    private List<ProvinceInfo> provinces;
    private List<CityInfo> cities;
    private List<ZoneInfo> zones;
    /**
     * 1 selects titles, 2 provinces, 3 cities and 4 zones. Any other value, including the default
     * 0, gives an empty list.
     */
    private int level;

    public void setLevel(int level) {
        this.level = level;
    }

    public RegionAdapter(Context context, List<String> titles, List<ProvinceInfo> provinces, List<CityInfo> cities, List<ZoneInfo> zones) {
        this.context = context;
        this.titles = titles;
        this.provinces = provinces;
        this.cities = cities;
        this.zones = zones;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        int count = 0;
        // The list for the current level must be non-null, or size() throws.
        switch (level) {
            case 1:
                count = titles.size();
                break;
            case 2:
                count = provinces.size();
                break;
            case 3:
                count = cities.size();
                break;
            case 4:
                count = zones.size();
                break;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // For a level outside 1 to 4, a new empty Object is returned, while getCount reports 0 for
        // such a level.
        Object object = new Object();
        switch (level) {
            case 1:
                object = titles.get(position);
                break;
            case 2:
                object = provinces.get(position);
                break;
            case 3:
                object = cities.get(position);
                break;
            case 4:
                object = zones.get(position);
                break;
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ItemViewHolder {
        TextView title;
        ImageView arrow;
        RelativeLayout root;
    }

    /**
     * 0 shows the arrow and 1 hides it. Other values leave the arrow as the recycled row had it.
     */
    private int arrowMode;

    public void setArrowMode(int arrowMode) {
        this.arrowMode = arrowMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder;
        View view = convertView;
        if (convertView == null) {
            viewHolder = new ItemViewHolder();
            view = inflater.inflate(R.layout.profile_select_tab_item, parent, false);
            viewHolder.title = (TextView) view.findViewById(R.id.tv_profile_select_title);
            viewHolder.arrow = (ImageView) view.findViewById(R.id.iv_profile_select_next);
            viewHolder.root = (RelativeLayout) view.findViewById(R.id.rl_profile_select_item);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) view.getTag();
        }
        if (arrowMode == 0) {
            viewHolder.arrow.setVisibility(View.VISIBLE);
        } else if (arrowMode == 1) {
            viewHolder.arrow.setVisibility(View.GONE);
        }
        // With three rows, position 0 gets the top background, 1 the middle and 2 the bottom. With
        // one row, position 0 gets the single-item background.
        if (position == 0) {
            if (getCount() == 1) {
                viewHolder.root.setBackgroundResource(R.drawable.setting_list_item_bg);
            } else {
                viewHolder.root.setBackgroundResource(R.drawable.setting_list_item_top_bg);
            }
        } else if (position == getCount() - 1) {
            viewHolder.root.setBackgroundResource(R.drawable.setting_list_item_bottom_bg);
        } else {
            viewHolder.root.setBackgroundResource(R.drawable.setting_list_item_middle_bg);
        }
        switch (level) {
            case 1:
                viewHolder.title.setText(titles.get(position));
                break;
            case 2:
                viewHolder.title.setText(provinces.get(position).getProName());
                break;
            case 3:
                viewHolder.title.setText(cities.get(position).getCityName());
                break;
            case 4:
                viewHolder.title.setText(zones.get(position).getZoneName());
                break;
        }
        return view;
    }
}
