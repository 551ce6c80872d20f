/*
 * Shows GiftPersonInfo entries as ranked rows, marking the first three positions with their rank
 * number. The constructor's list is used directly with no null handling, so getCount, getItem and
 * getView all need it non-null. Each bind reads the entry at that position to fill the avatar, the
 * name, a gender and age badge, the constellation, the intro and the beauty value.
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
import com.alsania.domain.GiftPersonInfo;
import com.alsania.utils.Utils;

import java.util.List;

public class RelationGiftAdapter extends BaseAdapter {

    ImageLoader imageLoader;
    LayoutInflater inflater;
    private Context context;
    private List<GiftPersonInfo> gifts;

    public RelationGiftAdapter(Context context, List<GiftPersonInfo> gifts) {
        this.context = context;
        this.gifts = gifts;
        imageLoader = ImageLoader.getInstance(context);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        GiftViewHolder holder;
        if (convertView == null) {
            holder = new GiftViewHolder();
            convertView = inflater.inflate(R.layout.relation_lv_gift_item, null);
            holder.top = (TextView) convertView.findViewById(R.id.tv_relation_gift_top);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_relation_gift_avatar);
            holder.nickname = (TextView) convertView.findViewById(R.id.tv_relation_gift_nickname);
            holder.genderAge = (TextView) convertView.findViewById(R.id.tv_relation_gift_gender_age);
            holder.star = (TextView) convertView.findViewById(R.id.tv_relation_gift_star);
            holder.shuoshuo = (TextView) convertView.findViewById(R.id.tv_relation_gift_shuoshuo);
            holder.time = (TextView) convertView.findViewById(R.id.tv_relation_gift_time);
            holder.image = (TextView)convertView.findViewById(R.id.tv_relation_gift_image);

            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }
        // Made visible first, because a recycled row from position 3 or later may still have it
        // INVISIBLE.
        holder.top.setVisibility(View.VISIBLE);
        // Positions 0 to 2 show ranks 1 to 3, so position 1 shows "2". Later positions hide the
        // number but keep its space, so names stay aligned.
        switch (i){
            case 0:
                holder.top.setText("1");
                break;
            case 1:
                holder.top.setText("2");
                break;
            case 2:
                holder.top.setText("3");
                break;
            default:
                holder.top.setVisibility(View.INVISIBLE);
                break;
        }
        imageLoader.displayImage(gifts.get(i).getAvatar(), holder.avatar);
        holder.nickname.setText(gifts.get(i).getUserName());
        // Only gender 1 gets the male badge; any other value gets the female one. An age of 30
        // shows as "30" followed by the male or female sign.
        if (gifts.get(i).getGender() == 1) {
            holder.genderAge.setBackgroundResource(R.drawable.male_age_bg);
            holder.genderAge.setText(Utils.getAge(gifts.get(i).getBirthday()) + "\u2642");
        } else {
            holder.genderAge.setBackgroundResource(R.drawable.female_age_bg);
            holder.genderAge.setText(Utils.getAge(gifts.get(i).getBirthday()) + "\u2640");
        }
        // The star badge uses the same background whatever the gender.
        holder.star.setBackgroundResource(R.drawable.female_star_bg);
        holder.star.setText(Utils.getConstellation(gifts.get(i).getBirthday()) + "");
        holder.shuoshuo.setText(gifts.get(i).getIntro());
        // The localized prefix and the beauty value are joined as text; a value of 12 shows as the
        // prefix followed by "12".
        holder.time.setText(context.getString(R.string.beauty_add) + gifts.get(i).getBeautyValue());
        // Hidden on every bind, so it never shows in these rows.
        holder.image.setVisibility(View.INVISIBLE);

        return convertView;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int i) {
        // Unlike the other adapters here, this returns the entry itself.
        return gifts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private class GiftViewHolder {
        TextView top;
        ImageView avatar;
        TextView nickname;
        TextView genderAge;
        TextView star;
        TextView shuoshuo;
        TextView time;
        TextView image;
    }
}
