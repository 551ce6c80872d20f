/*
 * Lays out a gift catalogue as list rows of four fixed cells, mapping flat gift indices onto
 * row-and-cell slots. getCount derives the row count from the list size. getView fills cell k of
 * row r with gift r*4 + k, or hides the cell when that index runs past the list. Each filled cell
 * gets a listener that reports its flat index and gift to the owning GiftActivity. The list and
 * the display mode are read at bind time, so changes appear on the next refresh, which setGifts
 * triggers itself.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.message.GiftHelper;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.GiftInfo;
import com.alsania.ui.GiftActivity;

import java.util.List;

/**
 * 礼物
 */
public class GiftGridAdapter2 extends BaseAdapter {
    private GiftActivity activity;
    private List<GiftInfo> gifts;
    private LayoutInflater inflater;
    ImageLoader imageLoader;
    /**
     * A quarter of the display width in pixels, computed once in the constructor and given to each
     * of the four cells so together they span the screen width.
     */
    int itemWidth;
    /**
     * Singleton used only to turn a gift's vip level into a badge image URL.
     */
    private GiftHelper giftManager;

    public GiftGridAdapter2(List<GiftInfo> gifts, Context mContext) {
        this.gifts = gifts;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance(mContext);
        // Throws ClassCastException unless mContext is a GiftActivity. That activity receives
        // every gift click, and the same context supplies the inflater and the image loader.
        activity = (GiftActivity) mContext;
        itemWidth = activity.getWindowManager().getDefaultDisplay().getWidth() / 4;
        giftManager = GiftHelper.getInstance();
    }

    /**
     * Replaces the list by reference and notifies the view, so the row count and every row are
     * recomputed.
     */
    public void setGifts(List<GiftInfo> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    /**
     * Example: 8 gifts give 8/4 + 1 = 3 rows and 9 gifts give 9/4 + 2 = 4 rows. In both cases the
     * trailing row has all cells hidden, because its indices are all at least the list size. A
     * null or empty list gives 0 rows.
     */
    @Override
    public int getCount() {
        // 礼物是数据+1 不满一行补一行
        if (gifts != null && gifts.size() > 0){
            if(gifts.size() % 4 == 0) {
                return gifts.size() / 4 + 1;
            }else{
                return gifts.size() / 4 + 2;
            }
        }
        else
            return 0;
    }

    /**
     * Returns the row index, not a gift. A row holds up to four gifts, so no single item
     * corresponds to it.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder viewHolder;
        // Cell widths are set only when a row is inflated. That is enough, since a recycled row
        // keeps the layout params set here.
        if (convertView == null) {
            viewHolder = new GiftViewHolder();
            convertView = inflater.inflate(R.layout.gift_list_item1, null);
            viewHolder.rowLayout = (LinearLayout) convertView.findViewById(R.id.gift_list_item); // 一行

            viewHolder.cell1Layout = (RelativeLayout) convertView.findViewById(R.id.rl_gift_item_layout1); // 格子1
            viewHolder.cell1Image = (ImageView) convertView.findViewById(R.id.iv_gift_image1);
            viewHolder.cell1Vip = (ImageView) convertView.findViewById(R.id.iv_vip_image1);
            viewHolder.cell1Name = (TextView) convertView.findViewById(R.id.tv_gift_nane_money1);
            viewHolder.cell1Beauty = (TextView) convertView.findViewById(R.id.tv_gift_beautyvalue1);
            viewHolder.cell1Money = (TextView) convertView.findViewById(R.id.tv_gift_moneyvalue1);

            viewHolder.cell2Layout = (RelativeLayout) convertView.findViewById(R.id.rl_gift_item_layout2); // 格子2
            viewHolder.cell2Image = (ImageView) convertView.findViewById(R.id.iv_gift_image2);
            viewHolder.cell2Vip = (ImageView) convertView.findViewById(R.id.iv_vip_image2);
            viewHolder.cell2Name = (TextView) convertView.findViewById(R.id.tv_gift_nane_money2);
            viewHolder.cell2Beauty = (TextView) convertView.findViewById(R.id.tv_gift_beautyvalue2);
            viewHolder.cell2Money = (TextView) convertView.findViewById(R.id.tv_gift_moneyvalue2);

            viewHolder.cell3Layout = (RelativeLayout) convertView.findViewById(R.id.rl_gift_item_layout3); // 格子3
            viewHolder.cell3Image = (ImageView) convertView.findViewById(R.id.iv_gift_image3);
            viewHolder.cell3Vip = (ImageView) convertView.findViewById(R.id.iv_vip_image3);
            viewHolder.cell3Name = (TextView) convertView.findViewById(R.id.tv_gift_nane_money3);
            viewHolder.cell3Beauty = (TextView) convertView.findViewById(R.id.tv_gift_beautyvalue3);
            viewHolder.cell3Money = (TextView) convertView.findViewById(R.id.tv_gift_moneyvalue3);

            viewHolder.cell4Layout = (RelativeLayout) convertView.findViewById(R.id.rl_gift_item_layout4); // 格子4
            viewHolder.cell4Image = (ImageView) convertView.findViewById(R.id.iv_gift_image4);
            viewHolder.cell4Vip = (ImageView) convertView.findViewById(R.id.iv_vip_image4);
            viewHolder.cell4Name = (TextView) convertView.findViewById(R.id.tv_gift_nane_money4);
            viewHolder.cell4Beauty = (TextView) convertView.findViewById(R.id.tv_gift_beautyvalue4);
            viewHolder.cell4Money = (TextView) convertView.findViewById(R.id.tv_gift_moneyvalue4);

            // 设置宽度
            viewHolder.cell1Layout.getLayoutParams().width = itemWidth;
            viewHolder.cell2Layout.getLayoutParams().width = itemWidth;
            viewHolder.cell3Layout.getLayoutParams().width = itemWidth;
            viewHolder.cell4Layout.getLayoutParams().width = itemWidth;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GiftViewHolder) convertView.getTag();
        }
        // Flat index of the row's first cell. It is incremented before each following cell, so row
        // 2 covers gifts 8, 9, 10 and 11.
        int mPosition = position * 4;
        // Row 0 gets the top background, row size/4 + 1 the bottom one, and every other row the
        // middle one. With 9 gifts, rows 0–3 get top, middle, middle, bottom.
        if (position == 0) {
            viewHolder.rowLayout.setBackgroundResource(R.drawable.store_vip_top);
        }
        else if (position == (gifts.size() / 4) + 1) {
            viewHolder.rowLayout.setBackgroundResource(R.drawable.store_vip_bottom);
        }
        else {
            viewHolder.rowLayout.setBackgroundResource(R.drawable.store_vip_middle);
        }
        // A cell is shown and bound only when its flat index is inside the list. Otherwise it is
        // hidden, which also keeps a recycled row's old gift from showing.
        if (mPosition < gifts.size()) {
            GiftInfo gift = gifts.get(mPosition);
            imageLoader.displayImage(gift.getImage(), viewHolder.cell1Image);
            // Mode 0 shows the name, the beauty_add string plus the beauty value, the price, and a
            // VIP badge when the vip level is nonzero. Mode 1 hides the badge, puts the price in
            // the beauty line and shows the service_time_add string plus desc1 in the money line.
            if (mode == 0) {
                viewHolder.cell1Name.setText(gift.getName());
                viewHolder.cell1Beauty.setText(convertView.getResources().getString(R.string.beauty_add)+gift.getBeautyValue());
                viewHolder.cell1Money.setVisibility(View.VISIBLE);
                viewHolder.cell1Money.setText(gift.getMoney() + "");
                if(gift.getVip_level() != 0){
                    viewHolder.cell1Vip.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(giftManager.getVipIconUrl(gift.getVip_level(),0),  viewHolder.cell1Vip);
                }else {
                    viewHolder.cell1Vip.setVisibility(View.GONE);
                }
            } else if (mode == 1) {
                viewHolder.cell1Vip.setVisibility(View.GONE);
                viewHolder.cell1Name.setText(gift.getName());
                viewHolder.cell1Beauty.setText(" "+gift.getMoney());
                viewHolder.cell1Money.setVisibility(View.VISIBLE);
                viewHolder.cell1Money.setText(convertView.getResources().getString(R.string.service_time_add)+gift.getDesc1());
            }
            viewHolder.cell1Layout.setVisibility(View.VISIBLE);
            // The listener carries the flat index, not the row position, along with the gift.
            // Example: row 1, cell 1 reports index 4.
            viewHolder.cell1Layout.setOnClickListener(new GiftClickListener(mPosition, gift));
        } else {
            viewHolder.cell1Layout.setVisibility(View.GONE);
        }

        // Cells 2–4 repeat the same binding with their own views at offsets 1–3 from the row's
        // first index.
        mPosition = mPosition + 1;
        if (mPosition < gifts.size()) {
            GiftInfo gift = gifts.get(mPosition);
            imageLoader.displayImage(gift.getImage(), viewHolder.cell2Image);
            if (mode == 0) {
                viewHolder.cell2Name.setText(gift.getName());
                viewHolder.cell2Beauty.setText(convertView.getResources().getString(R.string.beauty_add)+gift.getBeautyValue());
                viewHolder.cell2Money.setVisibility(View.VISIBLE);
                viewHolder.cell2Money.setText(gift.getMoney() + "");
                // 设置vipImage
                if(gift.getVip_level() != 0){
                    viewHolder.cell2Vip.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(giftManager.getVipIconUrl(gift.getVip_level(),0),  viewHolder.cell2Vip);
                }else {
                    viewHolder.cell2Vip.setVisibility(View.GONE);
                }
            } else if (mode == 1) {
                viewHolder.cell2Vip.setVisibility(View.GONE);
                viewHolder.cell2Name.setText(gift.getName());
                viewHolder.cell2Beauty.setText(" "+gift.getMoney());
                viewHolder.cell2Money.setText(convertView.getResources().getString(R.string.service_time_add)+gift.getDesc1());
                viewHolder.cell2Money.setVisibility(View.VISIBLE);
            }
            viewHolder.cell2Layout.setVisibility(View.VISIBLE);
            viewHolder.cell2Layout.setOnClickListener(new GiftClickListener(mPosition, gift));
        } else {
            viewHolder.cell2Layout.setVisibility(View.GONE);
        }

        mPosition = mPosition + 1;
        if (mPosition < gifts.size()) {
            GiftInfo gift = gifts.get(mPosition);
            imageLoader.displayImage(gift.getImage(), viewHolder.cell3Image);
            if (mode == 0) {
                viewHolder.cell3Name.setText(gift.getName());
                viewHolder.cell3Beauty.setText(convertView.getResources().getString(R.string.beauty_add)+gift.getBeautyValue());
                viewHolder.cell3Money.setVisibility(View.VISIBLE);
                viewHolder.cell3Money.setText(gift.getMoney() + "");
                // 设置vipImage
                if(gift.getVip_level() != 0){
                    viewHolder.cell3Vip.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(giftManager.getVipIconUrl(gift.getVip_level(),0),  viewHolder.cell3Vip);
                }else {
                    viewHolder.cell3Vip.setVisibility(View.GONE);
                }
            } else if (mode == 1) {
                viewHolder.cell3Vip.setVisibility(View.GONE);
                viewHolder.cell3Name.setText(gift.getName());
                viewHolder.cell3Beauty.setText(" "+gift.getMoney());
                viewHolder.cell3Money.setVisibility(View.VISIBLE);
                viewHolder.cell3Money.setText(convertView.getResources().getString(R.string.service_time_add)+gift.getDesc1());
            }
            viewHolder.cell3Layout.setVisibility(View.VISIBLE);
            viewHolder.cell3Layout.setOnClickListener(new GiftClickListener(mPosition, gift));
        } else {
            viewHolder.cell3Layout.setVisibility(View.GONE);
        }

        mPosition = mPosition + 1;
        if (mPosition < gifts.size()) {
            GiftInfo gift = gifts.get(mPosition);
            imageLoader.displayImage(gift.getImage(), viewHolder.cell4Image);
            if (mode == 0) {
                viewHolder.cell4Name.setText(gift.getName());
                viewHolder.cell4Beauty.setText(convertView.getResources().getString(R.string.beauty_add)+gift.getBeautyValue());
                viewHolder.cell4Money.setVisibility(View.VISIBLE);
                viewHolder.cell4Money.setText(gift.getMoney() + "");
                // 设置vipImage
                if(gift.getVip_level() != 0){
                    viewHolder.cell4Vip.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(giftManager.getVipIconUrl(gift.getVip_level(),0),  viewHolder.cell4Vip);
                }else {
                    viewHolder.cell4Vip.setVisibility(View.GONE);
                }
            } else if (mode == 1) {
                viewHolder.cell4Vip.setVisibility(View.GONE);
                viewHolder.cell4Name.setText(gift.getName());
                viewHolder.cell4Beauty.setText(" "+gift.getMoney());
                viewHolder.cell4Money.setVisibility(View.VISIBLE);
                viewHolder.cell4Money.setText(convertView.getResources().getString(R.string.service_time_add)+gift.getDesc1());
            }
            viewHolder.cell4Layout.setVisibility(View.VISIBLE);
            viewHolder.cell4Layout.setOnClickListener(new GiftClickListener(mPosition, gift));
        } else {
            viewHolder.cell4Layout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Read by getView on every bind. setMode does not notify the adapter, so a new mode appears
     * only once rows are rebound, for example after setGifts.
     */
    private int mode = 0;
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Holds the views of all four cells plus the row container, whose background is chosen by row
     * index.
     */
    private class GiftViewHolder {
        // 第一格
        RelativeLayout cell1Layout;
        ImageView cell1Image;
        ImageView cell1Vip;
        TextView cell1Name;
        TextView cell1Beauty;
        TextView cell1Money;
        // 第二格
        RelativeLayout cell2Layout;
        ImageView cell2Image;
        ImageView cell2Vip;
        TextView cell2Name;
        TextView cell2Beauty;
        TextView cell2Money;
        // 第三格
        RelativeLayout cell3Layout;
        ImageView cell3Image;
        ImageView cell3Vip;
        TextView cell3Name;
        TextView cell3Beauty;
        TextView cell3Money;
        // 第四格
        RelativeLayout cell4Layout;
        ImageView cell4Image;
        ImageView cell4Vip;
        TextView cell4Name;
        TextView cell4Beauty;
        TextView cell4Money;

        LinearLayout rowLayout;
    }

    /**
     * Ties one cell to its flat gift index and gift. A fresh instance is set on every bind, so a
     * recycled cell always reports the gift it currently shows.
     */
    private class GiftClickListener implements View.OnClickListener {

        private int position;
        private GiftInfo gift;

        public GiftClickListener(int position, GiftInfo gift) {
            this.position = position;
            this.gift = gift;
        }

        @Override
        public void onClick(View v) {
            activity.onGiftClick(position, gift);
        }

    }
}
