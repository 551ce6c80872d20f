/*
 * Adapts a list of FriendInfo to list rows by inflating one row layout, caching its child views in
 * a PraiseViewHolder kept as the row's tag, and refilling those views for each position. The list
 * given to the constructor is kept by reference, so getCount, getItem and getView all read the
 * caller's list directly.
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

import java.util.List;

/**
 * Binds FriendInfo rows for the praise list: avatar, name, gender with age, constellation, last
 * action day, intro and total praise count.
 */
public class FriendPraiseAdapter extends BaseAdapter {
    ImageLoader imageLoader;
    LayoutInflater inflater;
    private Context context;
    private List<FriendInfo> friends;

    public FriendPraiseAdapter(Context context, List<FriendInfo> friends) {
        this.context = context;
        this.friends = friends;
        imageLoader = ImageLoader.getInstance(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PraiseViewHolder holder = null;
        // A null convertView means no recycled row is available, so the row is inflated and its
        // child views looked up once; later binds of that row read the holder back from the tag
        // and skip findViewById.
        if (convertView == null) {

            holder = new PraiseViewHolder();
            convertView = inflater.inflate(R.layout.relation_lv_prase_item, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_relation_prase_avatar);
            holder.nickname = (TextView) convertView
                    .findViewById(R.id.tv_relation_prase_nickname);
            holder.genderAge = (TextView) convertView
                    .findViewById(R.id.tv_relation_prase_gender_age);
            holder.constellation = (TextView) convertView.findViewById(R.id.tv_relation_prase_zodiac);
            holder.actionDay = (TextView) convertView.findViewById(R.id.tv_relation_prase_action_day);
            holder.intro = (TextView) convertView.findViewById(R.id.tv_relation_prase_shuoshuo);
            holder.praiseCount = (TextView) convertView.findViewById(R.id.tv_num);
            // The count view is made visible only when the row is built; since every row built
            // here does this, recycled rows keep it visible.
            holder.praiseCount.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (PraiseViewHolder) convertView.getTag();
        }
        FriendInfo fri = friends.get(position);
        imageLoader.displayImage(fri.getAvatar(), holder.avatar);
        holder.nickname.setText(fri.getUsername());
        // Gender 1 picks the male background and symbol after the age; every other value, 0
        // included, falls to the female branch.
        if (fri.getGender() == 1) {
            holder.genderAge.setBackgroundResource(R.drawable.male_age_bg);
            holder.genderAge.setText(Utils.getAge(fri.getBirthday()) + "♂");
        } else {
            holder.genderAge.setBackgroundResource(R.drawable.female_age_bg);
            holder.genderAge.setText(Utils.getAge(fri.getBirthday()) + "♀");
        }
        // Concatenation turns the result into a String, so setText takes it as text; an int value
        // would otherwise pick the resource-id overload.
        holder.constellation.setText(
                "" + Utils.getConstellation(fri.getBirthday()));
        holder.intro.setText(fri.getIntro());
        holder.actionDay.setText(Utils.formatActionDay(fri.getActionDay()));
        // The count sits between fixed prefix and suffix text, so a total of 3 gives 赞3次.
        holder.praiseCount.setText("赞" + fri.getTotalpraisenum() + "次");
        return convertView;
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class PraiseViewHolder {
        ImageView avatar;
        TextView nickname;
        TextView genderAge;
        TextView constellation;
        TextView actionDay;
        TextView intro;
        TextView praiseCount;
    }
}
