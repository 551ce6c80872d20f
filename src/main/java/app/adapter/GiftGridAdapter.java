/*
 * Shows gifts as a list whose rows each hold four gift slots, and opens a detail dialog when a
 * slot is tapped. getView maps list row p to gifts 4p to 4p+3 and hides any slot past the end of
 * the list. Each filled slot gets a GiftClickListener that calls showGiftDialog with that gift.
 * The row count is kept in rowCount, which setGifts sets and getCount recomputes from the list.
 * The detail dialog only displays the gift, because its buy button is hidden.
 */
package app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.GiftInfo;
import com.alsania.view.DialogHelper;

import java.util.ArrayList;

public class GiftGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<GiftInfo> gifts;
    private ImageLoader imageLoader;
    /**
     * Number of list rows. getCount recomputes it from the list and returns it whenever the list
     * is non-null.
     */
    private int rowCount;

    /**
     * The list may be null, in which case getCount replaces it with an empty list. The reference
     * is stored as given, not copied.
     */
    public GiftGridAdapter(Context context, ArrayList<GiftInfo> gifts) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance(context);
        this.gifts = gifts;
    }

    /**
     * 查看礼物信息
     *
     * @param gift
     */
    public void showGiftDialog(GiftInfo gift) {
        // Builds a new dialog on each call. The close icon's listener captures this instance, so
        // it cancels only the dialog it belongs to.
        final DialogHelper dialog = new DialogHelper();
        View view = View.inflate(context, R.layout.show_prop_dialog, null);
        ImageView iv_show_prop_pic = (ImageView) view
                .findViewById(R.id.iv_show_prop_pic);
        imageLoader.displayImage(gift.getImage(), iv_show_prop_pic);

        TextView tv_prop_name = (TextView) view
                .findViewById(R.id.tv_content);
        tv_prop_name.setText(gift.getName());

        TextView tv_prop_gold = (TextView) view
                .findViewById(R.id.tv_show_prop_gold);
        // The layout's gold and renewal rows are hidden here. The gift's figures go into the
        // description text below instead.
        tv_prop_gold.setVisibility(View.GONE);

        TextView tv_prop_renewals = ((TextView) view
                .findViewById(R.id.tv_show_prop_renewals));
        tv_prop_renewals.setVisibility(View.GONE);

        StringBuilder sb = new StringBuilder();
        // Three lines joined by newlines: the money value after a fixed label, the beauty value
        // after the beauty_add string resource, and the wealth value after another fixed label.
        sb.append("价格").append(gift.getMoney()).append("\n").append(context.getString(R.string.beauty_add)).append(gift.getBeautyValue()).append("\n").append("友金:").append(gift.getWealthValue());

        TextView tv_show_prop_descr = (TextView) view
                .findViewById(R.id.show_prop_descr);
        tv_show_prop_descr.setText(sb.toString());
        tv_show_prop_descr.setGravity(Gravity.CENTER_HORIZONTAL);

        Button bt_buy = (Button) view.findViewById(R.id.bt_buy);
        // The buy button is hidden, so this dialog only shows the gift.
        bt_buy.setVisibility(View.GONE);

        View iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.showWithAnimation(context, view, 1.0f, Gravity.CENTER, R.style.anim_sclae_inout_style );
    }

    /**
     * Recomputes rowCount from the current list on every call instead of relying on the value
     * setGifts stored.
     */
    @Override
    public int getCount() {
        // A null list is swapped for an empty one, so later getItem and getView calls index a real
        // list. The row count reported in this case is 0.
        if (gifts == null) {
            gifts = new ArrayList<GiftInfo>();
            return 0;
        } else {
            if (gifts != null) {
                if (gifts.size() < 4) {
                    rowCount = 1;
                } else {
                    // The division rounds up so a partial last row is kept: 7 gifts give
                    // (7 + 3) / 4 = 2 rows. Sizes under 4 are forced to one row
                    // so that 1 to 3 gifts still appear.
                    rowCount = (gifts.size() + 3) / 4;
                }
            }
        }

        return rowCount;
    }

    /**
     * Stores the new list reference and its row count. With a null list, rowCount keeps its old
     * value, and getCount will later replace the list with an empty one.
     */
    public void setGifts(ArrayList<GiftInfo> gifts) {
        this.gifts = gifts;
        if (gifts != null) {
            if (gifts.size() > 0 && gifts.size() < 4) {
                rowCount = 1;
            } else {
                // An empty list falls through to here and gets (0 + 3) / 4 = 0 rows. getCount works this
                // out again on each call, so both places must use the same rule.
                rowCount = (gifts.size() + 3) / 4;
            }
        }
    }

    @Override
    public GiftInfo getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Fills one row of four slots. When the list recycles a row, it reuses convertView and its
     * cached GiftViewHolder.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder = null;
        View view = convertView;
        if (view == null) {
            holder = new GiftViewHolder();
            // Inflated against parent without attaching, so the row gets the parent's layout
            // params while the list adds the row itself.
            view = LayoutInflater.from(context).inflate(R.layout.person_gift_item, parent, false);
            holder.rowBackground = (LinearLayout) view.findViewById(R.id.pserson_gift_bg);
            holder.item1Layout = (RelativeLayout) view.findViewById(R.id.rank_itme_layout1);
            holder.item1Image = (ImageView) view.findViewById(R.id.rank_itme_image1);
            holder.item1Count = (TextView) view.findViewById(R.id.rank_itme_num1);
            holder.item2Layout = (RelativeLayout) view.findViewById(R.id.rank_itme_layout2);
            holder.item2Image = (ImageView) view.findViewById(R.id.rank_itme_image2);
            holder.item2Count = (TextView) view.findViewById(R.id.rank_itme_num2);
            holder.item3Layout = (RelativeLayout) view.findViewById(R.id.rank_itme_layout3);
            holder.item3Image = (ImageView) view.findViewById(R.id.rank_itme_image3);
            holder.item3Count = (TextView) view.findViewById(R.id.rank_itme_num3);
            holder.item4Layout = (RelativeLayout) view.findViewById(R.id.rank_itme_layout4);
            holder.item4Image = (ImageView) view.findViewById(R.id.rank_itme_image4);
            holder.item4Count = (TextView) view.findViewById(R.id.rank_itme_num4);
            // The holder goes in the tag so a recycled row can skip the findViewById lookups.
            view.setTag(holder);
        } else {
            holder = (GiftViewHolder) view.getTag();
        }
        // Index of the first gift in this row. With 10 gifts, row 2 starts at 8: slots 1 and 2
        // show gifts 8 and 9, and slots 3 and 4 are hidden because 10 and 11 are past the end.
        int offset = position * 4;
        if (offset < gifts.size()) {
            GiftInfo gift = gifts.get(offset);
            // Set visible on each fill because a recycled row may have had this slot hidden.
            holder.item1Layout.setVisibility(View.VISIBLE);
            imageLoader.displayImage(gift.getImage(), holder.item1Image);
            if (gift.getConsumerNum() == 0) {
                holder.item1Count.setText("0" + "次");
            } else {
                holder.item1Count.setText(gift.getConsumerNum() + "次");
            }
            // A fresh listener on each bind makes a recycled slot open the gift it now shows, not
            // the one it showed before.
            holder.item1Layout.setOnClickListener(new GiftClickListener(gift));
        } else {
            holder.item1Layout.setVisibility(View.GONE);
        }
        offset += 1;
        if (offset < gifts.size()) {
            GiftInfo gift = gifts.get(offset);
            holder.item2Layout.setVisibility(View.VISIBLE);
            imageLoader.displayImage(gift.getImage(), holder.item2Image);
            if (gift.getConsumerNum() == 0) {
                holder.item2Count.setText("0" + "次");
            } else {
                holder.item2Count.setText(gift.getConsumerNum() + "次");
            }
            holder.item2Layout.setOnClickListener(new GiftClickListener(gift));
        } else {
            holder.item2Layout.setVisibility(View.GONE);
        }
        offset += 1;
        if (offset < gifts.size()) {
            GiftInfo gift = gifts.get(offset);
            holder.item3Layout.setVisibility(View.VISIBLE);
            imageLoader.displayImage(gift.getImage(), holder.item3Image);
            if (gift.getConsumerNum() == 0) {
                holder.item3Count.setText("0" + "次");
            } else {
                holder.item3Count.setText(gift.getConsumerNum() + "次");
            }
            holder.item3Layout.setOnClickListener(new GiftClickListener(gift));
        } else {
            holder.item3Layout.setVisibility(View.GONE);
        }
        offset += 1;
        if (offset < gifts.size()) {
            GiftInfo gift = gifts.get(offset);
            holder.item4Layout.setVisibility(View.VISIBLE);
            imageLoader.displayImage(gift.getImage(), holder.item4Image);
            if (gift.getConsumerNum() == 0) {
                holder.item4Count.setText("0" + "次");
            } else {
                holder.item4Count.setText(gift.getConsumerNum() + "次");
            }
            holder.item4Layout.setOnClickListener(new GiftClickListener(gift));
        } else {
            holder.item4Layout.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Cached views of one row: the row background plus, for each of the four slots, its container,
     * image and count text.
     */
    private class GiftViewHolder {
        LinearLayout rowBackground;
        RelativeLayout item1Layout;
        ImageView item1Image;
        TextView item1Count;
        RelativeLayout item2Layout;
        ImageView item2Image;
        TextView item2Count;
        RelativeLayout item3Layout;
        ImageView item3Image;
        TextView item3Count;
        RelativeLayout item4Layout;
        ImageView item4Image;
        TextView item4Count;
    }

    /**
     * Remembers the gift bound to a slot and opens its detail dialog on tap.
     */
    private class GiftClickListener implements View.OnClickListener{
        private GiftInfo gift;
        public GiftClickListener(GiftInfo gift){
            this.gift = gift;
        }
        @Override
        public void onClick(View v) {
            showGiftDialog(gift);
        }
    }

}
