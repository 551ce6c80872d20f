/*
 * Feeds a list view with one text row per nearby user, built from Android's stock single-line item
 * layout. The adapter keeps the caller's list itself, not a copy, so changes to that list show
 * once the list view redraws; a null list counts as empty.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsania.domain.NearByUser;

import java.util.List;

/**
 * The rows of NearByFragment, one per nearby user: a plain list item with the user's name and distance;
 * the fragment's list stays the data.
 */
public class NearByUserAdapter extends BaseAdapter {

    private final Context context;
    private final List<NearByUser> users;

    public NearByUserAdapter(Context context, List<NearByUser> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when there is no view to recycle; a reused row already has its text1
            // view and only gets new text.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        // The row reads the nickname, two spaces, then the distance with km appended, so a
        // distance of 3.5 shows as "<nickname>  3.5km".
        NearByUser user = users.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(user.nickname + "  " + user.distance + "km");
        return convertView;
    }
}
