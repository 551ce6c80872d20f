/*
 * Fills a list with auction records, one row per record showing the auctor and target nicknames
 * and avatars plus the day and month of the record's timestamp. getView inflates a row once,
 * caches its child views in a holder stored as the view's tag, and rebinds that holder for each
 * position it shows. The timestamp string is parsed as seconds, turned into a Date by toDate, then
 * split into text by formatDay and formatMonth. The first row's date is drawn in its own color,
 * and tapping either avatar opens CardActivity for the matching user id.
 */
package app.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.AuctionInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AuctionListAdapter extends BaseAdapter {
    private BaseActivity activity;
    private List<AuctionInfo> auctions;
    /**
     * Shared image loader fetched once in the constructor and reused for both avatars in every
     * row.
     */
    ImageLoader imageLoader;
    private int mode;

    /**
     * Replaces only the list reference and does not notify, so the caller must call
     * notifyDataSetChanged for the list to redraw.
     */
    public void setAuctions(List<AuctionInfo> list) {
        this.auctions = list;
    }

    public AuctionListAdapter(BaseActivity activity, List<AuctionInfo> list, int mode) {
        this.activity = activity;
        this.auctions = list;
        this.mode = mode;
        imageLoader = ImageLoader.getInstance(activity);
    }

    /**
     * Returns the day of month as two digits, padding one-digit days with a zero: the 7th gives
     * "07" and the 15th gives "15".
     */
    private String formatDay(Date system) {
        String day = null;
        Calendar c = Calendar.getInstance();
        c.setTime(system);
        int d = c.get(Calendar.DAY_OF_MONTH);
        if (d < 10) {
            day = "0" + d;
        } else {
            day = d + "";
        }
        return day;
    }

    /**
     * Calendar.MONTH counts from 0, so one is added before matching, and January (0) becomes 1 and
     * hits the first case. The result is a Chinese month name, and the default branch leaves it
     * null.
     */
    private String formatMonth(Date system) {
        String month = null;
        Calendar c = Calendar.getInstance();
        c.setTime(system);
        int monthOfYear = c.get(Calendar.MONTH) + 1;
        switch (monthOfYear) {
            case 1:
                month = "一月";
                break;
            case 2:
                month = "二月";
                break;
            case 3:
                month = "三月";
                break;
            case 4:
                month = "四月";
                break;
            case 5:
                month = "五月";
                break;
            case 6:
                month = "六月";
                break;
            case 7:
                month = "七月";
                break;
            case 8:
                month = "八月";
                break;
            case 9:
                month = "九月";
                break;
            case 10:
                month = "十月";
                break;
            case 11:
                month = "十一月";
                break;
            case 12:
                month = "十二月";
                break;
            default:
                break;
        }
        return month;
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing.
        return auctions == null ? 0 : auctions.size();
    }

    @Override
    public Object getItem(int position) {
        return auctions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only position 0 has type 0 (see getItemViewType), which picks the first color below.
        int type = getItemViewType(position);
        AuctionViewHolder viewHolder;
        View view = convertView;
        // A new row is inflated and its child views looked up once. Recycled rows take the holder
        // back from the tag and skip the findViewById calls.
        if (convertView == null) {
            viewHolder = new AuctionViewHolder();
            view = View.inflate(activity, R.layout.avenue_of_stars_secondary_item_c, null);
            viewHolder.userAvatar = (ImageView) view.findViewById(R.id.iv_glory_avatar_user);
            viewHolder.masterAvatar = (ImageView) view.findViewById(R.id.iv_glory_avatar_master);
            viewHolder.masterName = (TextView) view.findViewById(R.id.tv_glory_name_master);
            viewHolder.userName = (TextView) view.findViewById(R.id.tv_glory_name_user);
            viewHolder.month = (TextView) view.findViewById(R.id.tv_glory_item_month);
            viewHolder.day = (TextView) view.findViewById(R.id.tv_glory_item_day);
            view.setTag(viewHolder);
        } else {
            viewHolder = (AuctionViewHolder) convertView.getTag();
        }

        // Both colors are set on every bind because a recycled row still carries the color of the
        // row it last showed.
        if (type == 0) {
            viewHolder.month.setTextColor(Color.parseColor("#dc4160"));
            viewHolder.day.setTextColor(Color.parseColor("#dc4160"));
        } else {
            viewHolder.month.setTextColor(Color.parseColor("#333333"));
            viewHolder.day.setTextColor(Color.parseColor("#333333"));
        }

        AuctionInfo info = auctions.get(position);
        viewHolder.masterName.setText(info.getTarget_nickname());
        viewHolder.userName.setText(info.getAuctor_nickname());
        imageLoader.displayImage(info.getAuctor_avatar(), viewHolder.userAvatar);
        imageLoader.displayImage(info.getTarget_avatar(), viewHolder.masterAvatar);
        // getDateline is a string of seconds. Long.valueOf parses it and throws on non-numeric
        // text, and toDate scales it to milliseconds.
        viewHolder.day.setText(formatDay(toDate(Long.valueOf(info.getDateline()))));
        viewHolder.month.setText(formatMonth(toDate(Long.valueOf(info.getDateline()))));

        // New listeners are attached on each bind so the captured position matches the row's
        // current data.
        viewHolder.userAvatar.setOnClickListener(new AvatarClickListener(position));
        viewHolder.masterAvatar.setOnClickListener(new AvatarClickListener(position));
        return view;
    }

    /**
     * Converts seconds to milliseconds in long arithmetic, so 86,400 becomes 86,400,000, one day
     * after the epoch, with no int overflow.
     */
    private Date toDate(Long timeStamp) {
        return new Date(timeStamp * 1000);
    }

    /**
     * Opens CardActivity with an "id" extra for whichever avatar was tapped. One listener class
     * serves both avatars, and the view ID tells them apart. It reads auctions at click time, so
     * the list must still hold that position.
     */
    private class AvatarClickListener implements View.OnClickListener {
        private int position;

        public AvatarClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_glory_avatar_user:
                    Intent intent_user = new Intent();
                    intent_user.setClass(activity, CardActivity.class);
                    intent_user.putExtra("id", auctions.get(position).getAuctor());
                    activity.startActivity(intent_user);
                    break;
                case R.id.iv_glory_avatar_master:
                    Intent i = new Intent();
                    i.setClass(activity, CardActivity.class);
                    i.putExtra("id", auctions.get(position).getTarget_uid());
                    activity.startActivity(i);
                    break;
                default:
                    break;
            }
        }
    }

    private class AuctionViewHolder {
        ImageView userAvatar;
        ImageView masterAvatar;
        TextView userName;
        TextView masterName;
        TextView month;
        TextView day;
    }

    /**
     * Returns 0 for the first row and 1 for the rest, and getView uses it only to pick the date
     * text color.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }
}
