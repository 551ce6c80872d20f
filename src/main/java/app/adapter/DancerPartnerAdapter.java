/*
 * Binds a list of DancerPartner records to rows of the friend_all_dp_list_item layout, filling
 * avatar, name, age with a gender sign, zodiac text, intimacy and relation. getView reuses
 * recycled rows through a view holder kept in the row's tag. Each avatar carries the partner's
 * fuid as a keyed tag, and one shared click listener reads that tag back to open CardActivity for
 * that partner.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.DancerPartner;
import com.alsania.ui.CardActivity;
import com.alsania.utils.Utils;

import java.util.List;

/**
 * 舞伴列表适配器
 */
public class DancerPartnerAdapter extends BaseAdapter {

    private Context context;
    private List<DancerPartner> partners;
    private ImageLoader imageLoader;

    public DancerPartnerAdapter(Context context,List<DancerPartner> partners) {
        this.context = context;
        this.partners = partners;
        imageLoader = ImageLoader.getInstance(context);
    }

    /**
     * Swaps the backing list reference and redraws; passing null is allowed and makes getCount
     * report 0.
     */
    public void setPartners(List<DancerPartner> partners) {
        this.partners = partners;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return partners == null ? 0 : partners.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DancerViewHolder holder;
        // A null convertView means no recycled row exists, so the layout is inflated and its child
        // views are looked up once and cached in the holder; later binds just read the holder back
        // from the tag.
        if(convertView == null){
            holder = new DancerViewHolder();
            convertView = View.inflate(context, R.layout.friend_all_dp_list_item,null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.ageGender = (TextView) convertView.findViewById(R.id.tv_age_gender);
            holder.zodiac = (TextView) convertView.findViewById(R.id.tv_xingzuo);
            holder.intimacy = (TextView) convertView.findViewById(R.id.tv_intimate);
            holder.relation = (TextView) convertView.findViewById(R.id.tv_relation);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        }else{
            holder = (DancerViewHolder) convertView.getTag();
        }

        DancerPartner partner = partners.get(position);
        imageLoader.displayImage(partner.getAvatar(), holder.avatar);
        // The fuid is stored under the R.id.iv_avatar key so onAvatarClickListener can recover
        // which partner a tapped avatar belongs to, even after the row is recycled for another
        // position.
        holder.avatar.setTag(R.id.iv_avatar, partner.getFuid());
        holder.avatar.setOnClickListener(onAvatarClickListener);
        holder.nameText.setText(partner.getNickname());
        // Gender 1 gets the male sign and background; any other value, including 0, falls to the
        // female branch. The age comes from Utils.getAge on the birthday.
        if(partner.getGender() == 1){
            holder.ageGender.setText(Utils.getAge(partner.getBirthday())+" ♂");
            holder.ageGender.setBackgroundResource(R.drawable.male_age_bg);
        }else{
            holder.ageGender.setText(Utils.getAge(partner.getBirthday())+" ♀");
            holder.ageGender.setBackgroundResource(R.drawable.female_age_bg);
        }
        holder.zodiac.setText(Utils.getConstellation(partner.getBirthday()));
        // Shows the intimacy resource string with the partner's intimate value appended directly
        // after it.
        holder.intimacy.setText(convertView.getResources().getString(R.string.intimacy) + partner.getIntimate());
        holder.relation.setText(partner.getCategory_desc());
        return convertView;
    }

    private class DancerViewHolder{
        public ImageView avatar;
        public TextView ageGender;
        public TextView zodiac;
        public TextView intimacy;
        public TextView relation;
        public TextView nameText;
    }

    /**
     * Shared by every avatar; a missing tag yields id 0, otherwise the Integer fuid is passed as
     * the "id" extra to CardActivity, started from the adapter's context.
     */
    private View.OnClickListener onAvatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int fuid = v.getTag(R.id.iv_avatar) == null ? 0 : (Integer) v.getTag(R.id.iv_avatar);
            Intent intent = new Intent(context, CardActivity.class);
            intent.putExtra("id", fuid);
            context.startActivity(intent);
        }
    };
}
