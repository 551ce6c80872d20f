/*
 * Lists the user's props from the gift_pack_list_item layout, each with its image, name and count.
 * setProps swaps in a new list reference and refreshes. getView binds each row by looking up its
 * three views and passing the image URL to the ImageLoader kept from construction.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.PropInfo;
import com.drameren.ui.R;

import java.util.List;

/**
 * The pack tab of GiftActivity: one row per prop the user owns, with its image, name and count.
 * The list may be null until the data arrives through setProps.
 */
public class GiftListAdapter extends BaseAdapter {

    private final Context context;
    private final ImageLoader imageLoader;
    /**
     * Not final because setProps replaces it; it may be null, which getCount treats as no rows.
     */
    private List<PropInfo> props;

    public GiftListAdapter(Context context, List<PropInfo> props) {
        this.context = context;
        this.props = props;
        this.imageLoader = ImageLoader.getInstance(context);
    }

    public void setProps(List<PropInfo> props) {
        this.props = props;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return props == null ? 0 : props.size();
    }

    @Override
    public Object getItem(int position) {
        return props.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when there is nothing to recycle. No view holder is kept, so each bind
            // looks up the three views again.
            convertView = LayoutInflater.from(context).inflate(R.layout.gift_pack_list_item, parent, false);
        }
        PropInfo prop = props.get(position);
        // The image goes through the shared loader, and the count below it shows "x" followed by
        // own_num, so 3 gives "x3".
        imageLoader.displayImage(prop.getImage(), (ImageView) convertView.findViewById(R.id.iv_pack_prop_image));
        ((TextView) convertView.findViewById(R.id.tv_pack_prop_name)).setText(prop.getName());
        ((TextView) convertView.findViewById(R.id.tv_pack_prop_num)).setText("x" + prop.getOwn_num());
        return convertView;
    }
}
