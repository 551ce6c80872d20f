/*
 * Binds a list of FriendInfo records to a list view, one row per friend, using the
 * love-notification cell layout. The adapter keeps the list reference passed to its constructor
 * and has no setter, so a redraw shows the list's current contents. getView inflates a row only
 * when no recycled view is given and caches the row's child views in a holder stored as the view
 * tag. It then fills each field from the friend at that position.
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
import com.drameren.ui.R;
import com.alsania.domain.FriendInfo;
import com.alsania.utils.Utils;
import app.common.LocationData;

import java.util.List;

public class FriendListAdapter2 extends BaseAdapter {
    LayoutInflater inflater;
    ImageLoader imageLoader;
    private Context context;
    private List<FriendInfo> friends;

    public FriendListAdapter2(Context context, List<FriendInfo> friends) {

        this.context = context;
        this.friends = friends;
        // One image loader is fetched here and reused for every row's avatar request.
        imageLoader = ImageLoader.getInstance(context);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows instead of failing.
        if (friends != null)
            return friends.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the FriendInfo, so callers needing the record
        // must read it from their own list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FriendViewHolder holder;
        if (view == null) {
            // Inflated with a null parent, so the inflater does not apply the layout parameters
            // declared on the cell's root element.
            view = inflater.inflate(R.layout.love_notification_cell, null);
            holder = new FriendViewHolder();
            holder.avatar = (ImageView) view
                    .findViewById(R.id.iv_love_notification_avatar);
            holder.name = (TextView) view
                    .findViewById(R.id.tv_love_notification_name);
            holder.ageGender = (TextView) view
                    .findViewById(R.id.tv_love_notification_age_gender);
            holder.constellation = (TextView) view
                    .findViewById(R.id.tv_love_notification_constellation);
            holder.intro = (TextView) view
                    .findViewById(R.id.tv_love_notification_intro);
            holder.dateline = (TextView) view
                    .findViewById(R.id.tv_love_notification_dateline);
            holder.beauty = (TextView) view
                    .findViewById(R.id.tv_love_notification_beauty);

            // Keeping the holder in the tag lets the else branch skip the seven findViewById
            // lookups when a row is recycled.
            view.setTag(holder);
        } else {
            holder = (FriendViewHolder) view.getTag();
        }
        // If the list is empty or the position lies past its end, a recycled row keeps the
        // contents it last showed.
        if (friends != null && friends.size() > 0) {
            if (i < friends.size()) {
                FriendInfo u = friends.get(i);
                imageLoader.displayImage(u.getAvatar(), holder.avatar);
                holder.name.setText(u.getUsername());
                // Only an exact match with the female constant picks the female badge; every other
                // gender value gets the male background and label.
                if (u.getGender() == LocationData.FEMALE_GENDER) {
                    holder.ageGender
                            .setBackgroundResource(R.drawable.female_age_bg);
                    // The age is computed from the birthday; for example, an age of 24 is shown as
                    // "24 " followed by the female label.
                    holder.ageGender.setText(String.format("%d %s",Utils.getAge(u.getBirthday()),LocationData.femaleLabel));
                } else {
                    holder.ageGender
                            .setBackgroundResource(R.drawable.male_age_bg);
                    holder.ageGender.setText(String.format("%d %s", Utils.getAge(u.getBirthday()),LocationData.maleLabel));
                }

                holder.constellation.setText(Utils.getConstellation(u.getBirthday()));
                holder.dateline.setText(Utils.formatDateline(u.getActionDay()));
                holder.intro.setText(u.getIntro());
                // The localized prefix is joined into the format pattern before formatting, so a
                // beauty change of 5 shows as that prefix followed by "5".
                holder.beauty.setText(String.format(context.getString(R.string.beauty_add)+"%d",u.getBeautychange()));
            }
        }

        return view;
    }

    /**
     * Caches the row's child views so a rebind writes to them directly.
     */
    private class FriendViewHolder {
        private ImageView avatar;
        private TextView name;
        private TextView ageGender;
        private TextView constellation;
        private TextView intro;
        private TextView dateline;
        private TextView beauty;
    }
}
