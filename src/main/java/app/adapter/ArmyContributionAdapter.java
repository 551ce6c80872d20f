/*
 * Shows a contribution ranking in a list. Row 0 is one combined view holding the first three list
 * entries, and each later row shows one entry taken from index position + 2. setData swaps in a
 * new list and triggers a redraw. getCount, getItemViewType and getView all depend on that same
 * row-to-index mapping. Tapping one of the top three layouts opens CardActivity for that entry's
 * uid. Avatars are loaded through the ImageLoader and rounded by AvatarImageListener before
 * display.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.show.bean.ArmyContributionBean;
import com.alsania.ui.CardActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;

public class ArmyContributionAdapter extends BaseAdapter {
    /**
     * Stays null until setData is called. getView and the click listener read the current list at
     * the moment they run, so a click always uses the latest list.
     */
    private ArrayList<ArmyContributionBean> mList = null;
    private ImageLoader mImageLoader;
    private Context mContext;
    /**
     * The ListView uses these values as indexes into its recycle pools, so they must stay between
     * 0 and getViewTypeCount() - 1.
     */
    final int TYPE_TOP_THREE = 0;
    final int TYPE_REMAINING = 1;
    /**
     * One instance serves all three top layouts, and onClick tells them apart by view id.
     */
    RankClickListener rankClickListener = new RankClickListener();
    public class RankClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                // A listener bound for an earlier, longer list stays on its layout, so each rank
                // checks that the list still holds its entry.
                case R.id.ll_ranked_first:
                    if (mList.isEmpty())
                        return;
                    int uid1 = mList.get(0).getUid();

                    // An entry whose uid is below 7000000 ignores the click and opens nothing.
                    if (uid1 < 7000000)
                        return;
                    intent = new Intent(mContext, CardActivity.class);
                    // CardActivity receives the uid as an int extra under the key "id".
                    intent.putExtra("id", uid1);
                    mContext.startActivity(intent);
                    break;
                case R.id.ll_ranked_second:
                    if (mList.size() < 2)
                        return;
                    int uid2 = mList.get(1).getUid();

                    if (uid2 < 7000000)
                        return;
                    intent = new Intent(mContext, CardActivity.class);
                    intent.putExtra("id", uid2);
                    mContext.startActivity(intent);
                    break;
                case R.id.ll_ranked_thrid:
                    if (mList.size() < 3)
                        return;
                    int uid3 = mList.get(2).getUid();

                    if (uid3 < 7000000)
                        return;
                    intent = new Intent(mContext, CardActivity.class);
                    intent.putExtra("id", uid3);
                    mContext.startActivity(intent);
                    break;
            }
        }
    }

    public ArmyContributionAdapter(Context context) {
        this.mContext = context;
        mImageLoader = ImageLoader.getInstance(mContext);
    }

    public void setData(ArrayList<ArmyContributionBean> listBeans) {
        // The caller's list is kept by reference, not copied, so the adapter shows later changes
        // to it after the next notify.
        this.mList = listBeans;
        //更新数据
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mList != null) {
            // Three or fewer entries fit in the single top row. Above three, the first three share
            // row 0 and every other entry gets its own row. For example, 10 entries give 10 - 2 =
            // 8 rows, and 0, 2 or 3 entries all give 1 row.
            return mList.size() > 3 ? mList.size() - 2 : 1;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (null != mList) {
            // Looks the list up by the raw row position, without the + 2 offset that getView
            // applies to later rows. Returns null before setData.
            return mList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row uses the combined top-three layout.
        if (position == 0) {
            return TYPE_TOP_THREE;
        } else {
            return TYPE_REMAINING;

        }
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, or recycled views
        // could be handed to the wrong type.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopThreeHolder top_three_holder = null;
        RemainingHolder remaining_holder = null;
        int type = getItemViewType(position);

        // Inflates with the parent but without attaching to it, so the row gets the parent's
        // layout params. The holder is stored as the tag so later binds can skip the findViewById
        // lookups.
        if (null == convertView) {
            //根据类型去填充不同的数据
            if (type == TYPE_TOP_THREE) {
                top_three_holder = new TopThreeHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.army_contribution_item_topthree, parent, false);
                top_three_holder.firstName = (TextView) convertView.findViewById(R.id.tv_name_ranked_first);
                top_three_holder.secondName = (TextView) convertView.findViewById(R.id.tv_name_ranked_second);
                top_three_holder.thirdName = (TextView) convertView.findViewById(R.id.tv_name_ranked_thrid);
                top_three_holder.firstTotal = (TextView) convertView.findViewById(R.id.tv_num_ranked_first);
                top_three_holder.secondTotal = (TextView) convertView.findViewById(R.id.tv_num_ranked_second);
                top_three_holder.thirdTotal = (TextView) convertView.findViewById(R.id.tv_num_ranked_thrid);
                top_three_holder.firstAvatar = (ImageView) convertView.findViewById(R.id.iv_ranked_first);
                top_three_holder.secondAvatar = (ImageView) convertView.findViewById(R.id.iv_ranked_second);
                top_three_holder.thirdAvatar = (ImageView) convertView.findViewById(R.id.iv_ranked_thrid);
                top_three_holder.firstLayout = (LinearLayout) convertView.findViewById(R.id.ll_ranked_first);
                top_three_holder.secondLayout = (LinearLayout) convertView.findViewById(R.id.ll_ranked_second);
                top_three_holder.thirdLayout = (LinearLayout) convertView.findViewById(R.id.ll_ranked_thrid);

                convertView.setTag(top_three_holder);

            } else if (type == TYPE_REMAINING) {
                remaining_holder = new RemainingHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.army_contribution_item_remaining, parent, false);
                remaining_holder.rank = (TextView) convertView.findViewById(R.id.tv_army_contribution_rank);
                remaining_holder.avatar = (ImageView) convertView.findViewById(R.id.iv_army_contribution_avatar);
                remaining_holder.normalImage = (ImageView) convertView.findViewById(R.id.iv_army_contribution_nomarlImage);
                remaining_holder.nickname = (TextView) convertView.findViewById(R.id.tv_army_contribution_nickname);
                remaining_holder.total = (TextView) convertView.findViewById(R.id.tv_army_contribution_total);
                convertView.setTag(remaining_holder);

            }
        } else {

            // The ListView only passes back a convertView of the same view type, so the tag is the
            // matching holder class.
            if (type == TYPE_TOP_THREE) {
                top_three_holder = (TopThreeHolder) convertView.getTag();

            } else if (type == TYPE_REMAINING) {
                remaining_holder = (RemainingHolder) convertView.getTag();

            }
        }

        switch (type) {
            case TYPE_TOP_THREE:
                if (mList != null) {

                    // Each slot is filled only when the list has that many entries. A slot it
                    // skips keeps whatever text and image it had before.
                    if (mList.size() > 0 && mList.get(0) != null) {
                        top_three_holder.firstName.setText(mList.get(0).getNickName());
                        // Appending "" makes this a CharSequence. A bare int would be taken as a
                        // string resource id.
                        top_three_holder.firstTotal.setText(mList.get(0).getTotalContribution() + "");
                        // A new listener is made per bind, so each load result rounds and sets the
                        // ImageView it was given.
                        mImageLoader.displayImage(mList.get(0).getAvatar(), top_three_holder.firstAvatar, new AvatarImageListener(top_three_holder.firstAvatar));
                        //第一名的布局监听
                        top_three_holder.firstLayout.setOnClickListener(rankClickListener);
                    }
                    if (mList.size() > 1 && mList.get(1) != null) {
                        top_three_holder.secondName.setText(mList.get(1).getNickName());
                        top_three_holder.secondTotal.setText(mList.get(1).getTotalContribution() + "");
                        mImageLoader.displayImage(mList.get(1).getAvatar(), top_three_holder.secondAvatar, new AvatarImageListener(top_three_holder.secondAvatar));
                        //第二名的布局监听
                        top_three_holder.secondLayout.setOnClickListener(rankClickListener);
                    }
                    if (mList.size() > 2 && mList.get(2) != null) {
                        top_three_holder.thirdName.setText(mList.get(2).getNickName());
                        top_three_holder.thirdTotal.setText(mList.get(2).getTotalContribution() + "");
                        mImageLoader.displayImage(mList.get(2).getAvatar(), top_three_holder.thirdAvatar, new AvatarImageListener(top_three_holder.thirdAvatar));
                        //第三名的布局监听
                        top_three_holder.thirdLayout.setOnClickListener(rankClickListener);

                    }
                }
                break;
            case TYPE_REMAINING:
                // Row 1 maps to index 3 (fourth place), row 2 to index 4, and so on. getCount
                // keeps position + 2 within the list.
                if (mList.get(position + 2) != null) {
                    // The displayed rank comes from the bean, not from the row position.
                    remaining_holder.rank.setText(mList.get(position + 2).getRank()+"");
                    remaining_holder.total.setText(mList.get(position + 2).getTotalContribution() + "");
                    remaining_holder.nickname.setText(mList.get(position + 2).getNickName());
                    mImageLoader.displayImage(mList.get(position + 2).getAvatar(), remaining_holder.avatar, new AvatarImageListener(remaining_holder.avatar));

                    // Loaded without a listener, so this image is set as it arrives and is not
                    // rounded.
                    mImageLoader.displayImage(mList.get(position + 2).getNormalImage(), remaining_holder.normalImage);
                }

                break;
        }

        return convertView;
    }

    class TopThreeHolder {
        TextView firstName;
        TextView secondName;
        TextView thirdName;
        TextView firstTotal;
        TextView secondTotal;
        TextView thirdTotal;
        LinearLayout firstLayout;
        LinearLayout secondLayout;
        LinearLayout thirdLayout;
        ImageView firstAvatar;
        ImageView secondAvatar;
        ImageView thirdAvatar;

    }

    class RemainingHolder {
        TextView rank;
        ImageView avatar;
        ImageView normalImage;
        TextView nickname;
        TextView total;
    }

    /**
     * Receives an image load result and shows it rounded in the ImageView passed to the
     * constructor.
     */
    public class AvatarImageListener implements ImageLoader.ImageListener {

        private ImageView image;

        public AvatarImageListener(ImageView image) {
            this.image = image;
        }

        /**
         * A failed load is ignored, and the ImageView keeps its current image.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer container, boolean isImmediated) {
            Bitmap bitmap;
            // The bitmap goes through Utils.getRoundBitmap with a second argument of 0 before it
            // is set on the view.
            bitmap = container.getBitmap();
            image.setImageBitmap(Utils.getRoundBitmap(bitmap, 0));
        }
    }


}
