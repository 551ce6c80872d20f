/*
 * Shows the VIP products of all tiers as one flat sequence, three to a list row, and runs their
 * purchase flow. productCount, computed in the constructor, fixes the row count. getView turns
 * each slot's flat index into a tier and product index with findProductPosition. Tapping a slot
 * opens showVipDialog. Its buy button leads through BuyClickListener and VipBuyConfirmListener to
 * buyProduct, which queues a purchase task on the hosting BaseActivity.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.VIPDetial;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;

import app.common.DensityUtils;
import app.common.ImageLoadListener;
import app.common.RichTextBuilder;
import app.request.TaskParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipStoreAdapter extends BaseAdapter {
    /**
     * Package-private so BuyClickListener can use it for dialog text. It holds the BaseActivity
     * given to the constructor, and buyProduct casts it back to that type.
     */
    Context context;
    /**
     * Width of one product slot, a third of the display width. For example, 1080 px gives 360 px,
     * with integer division dropping any remainder.
     */
    private int itemWidth;
    private List<VIPDetial> vips;
    /**
     * May be null, in which case buyProduct queues its task without it.
     */
    private Handler handler;
    /**
     * Total products over all tiers, counted once in the constructor and not recounted anywhere in
     * this class.
     */
    private int productCount = 0;
    private ImageLoader imageLoader;

    public VipStoreAdapter(BaseActivity context, List<VIPDetial> vips, Handler handler) {
        this.context = context;
        this.vips = vips;
        this.handler = handler;
        imageLoader = ImageLoader.getInstance(context);
        productCount = countProducts(this.vips);
        itemWidth = context.getWindowManager().getDefaultDisplay().getWidth() / 3;
    }

    /**
     * Maps a flat product index to map key 0 (the tier index) and key 1 (the index within that
     * tier). With tiers of 2 and 3 products, index 3 passes tier 0 (indexes 0 to 1) and lands in
     * tier 1 as product 1. An index past the end returns an empty map.
     */
    private Map<Integer, Integer> findProductPosition(int position) {
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        int currentPosition = 0;
        int vipPosition = 0;
        for (int i = 0; i < vips.size(); i++) {
            // A tier with a null product list counts as empty, as in countProducts.
            int tierSize = vips.get(i).getProducts() == null ? 0 : vips.get(i).getProducts().size();
            // An empty tier never matches, because position is at least currentPosition, so the
            // walk passes over it.
            if (position <= currentPosition + tierSize - 1) {
                map.put(0, vipPosition);//vip位置
                map.put(1, position - currentPosition);//产品位置
                return map;
            } else {
                currentPosition += tierSize;
                vipPosition++;
            }
        }
        return map;
    }

    /**
     * Sums the product list sizes; a null tier list or a null product list counts as zero.
     */
    private int countProducts(List<VIPDetial> vips) {
        int productCount = 0;
        for (int i = 0; vips != null && i < vips.size(); i++) {
            if (vips.get(i).getProducts() != null) {
                productCount += vips.get(i).getProducts().size();
            }
        }
        return productCount;
    }

    /**
     * Queues a purchase request that carries the product id under product_id. It passes the
     * handler when there is one, and shows a progress dialog right after queuing.
     */
    public void buyProduct(int productid) {
        HashMap<Object, Object> parames = new HashMap<Object, Object>();
        parames.put("product_id", productid);
        if (handler != null) {
            TaskParams t = new TaskParams(200043,
                    parames);
            BaseActivity activity = (BaseActivity) (context);
            activity.addTask(t, context, handler);
        } else {
            TaskParams t = new TaskParams(200043,
                    parames);
            BaseActivity activity = (BaseActivity) (context);
            activity.addTask(t, context);
        }
        Utils.showProgressDialog(context);
    }

    /**
     * 查看VIP产品信息
     *
     * @param productIndex
     */
    public void showVipDialog(VIPDetial vip, int productIndex) {
        // A new dialog on each call. The close icon and BuyClickListener both get this instance,
        // so either can cancel it.
        final DialogHelper dialog = new DialogHelper();
        View view = View.inflate(context, R.layout.show_store_prop_dialog, null);
        ImageView iv_show_prop_pic = (ImageView) view.findViewById(R.id.iv_show_prop_pic);
        imageLoader.displayImage(vip.getVimage(), iv_show_prop_pic, new ImageLoadListener(iv_show_prop_pic, context));

        TextView tv_prop_name = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_prop_gold = (TextView) view.findViewById(R.id.tv_show_prop_gold);
        TextView tv_prop_renewals = ((TextView) view.findViewById(R.id.tv_show_prop_renewals));
        TextView tv_vip_duration = (TextView) view.findViewById(R.id.tv_show_prop_duration);
        // productIndex indexes the tier's product list. Both branches fill name, price, renewal
        // price and duration from that product; the first branch writes index 0 out literally.
        if (productIndex == 0) {
            tv_prop_name.setText(vip.getName());
            tv_prop_gold.setText(vip.getProducts().get(0).getSpend() + "友币");
            tv_prop_renewals.setText(vip.getProducts().get(0).getRenew_price() + "友币");
            // The duration is built as three colored pieces: the label and the trailing unit share
            // one color, and the number of days uses another.
            tv_vip_duration.setText(RichTextBuilder.buildThreeColorText("有效期: ", Color.parseColor("#616161"), vip.getProducts().get(0).getDuration() + "", Color.parseColor("#af41cf"), "天", Color.parseColor("#616161")));
        } else {
            tv_prop_gold.setText(vip.getProducts().get(productIndex).getSpend() + "友币");
            tv_prop_renewals.setText(vip.getProducts().get(productIndex).getRenew_price() + "友币");
            tv_prop_name.setText(vip.getName());
            tv_vip_duration.setText(RichTextBuilder.buildThreeColorText("有效期: ", Color.parseColor("#616161"), vip.getProducts().get(productIndex).getDuration() + "", Color.parseColor("#af41cf"), "天", Color.parseColor("#616161")));
        }
        TextView show_prop_descr = (TextView) view.findViewById(R.id.show_prop_descr);
        // The plain description is hidden; the tier's perks are listed in the ListView instead.
        show_prop_descr.setVisibility(View.GONE);

        ListView lv_vip_show_prop_descr = (ListView) view.findViewById(R.id.vip_show_prop_descr);
        lv_vip_show_prop_descr.setDivider(null);
        lv_vip_show_prop_descr.setVisibility(View.VISIBLE);
        ArrayList<String> descrs = new ArrayList<String>();
        // One line per perk description. getPerms must not be null here.
        for (int i = 0; i < vip.getPerms().size(); i++) {
            descrs.add(vip.getPerms().get(i).getP_des());
        }
        VipDescAdapter vipDescAdapter = new VipDescAdapter(context, descrs);
        lv_vip_show_prop_descr.setAdapter(vipDescAdapter);
        // Sums each perk row's natural height, measured with unspecified specs via measure(0, 0),
        // to give the ListView an explicit height.
        int totalHeight = 0;
        for (int i = 0; i < vipDescAdapter.getCount(); i++) {
            View listItem = vipDescAdapter.getView(i, null, lv_vip_show_prop_descr);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();//获取当前view的高度   
        }
        int dialogHeight = DensityUtils.dpToPx(context, 130f);
        // The height is capped at 130dp. If that is 260 px, five 40 px rows (200) are kept, while
        // eight rows (320) are cut to 260 and the list scrolls.
        if (totalHeight > dialogHeight) {
            totalHeight = dialogHeight;
        }
        // Written straight into the existing layout params before the dialog is shown, so the new
        // height applies on its first layout.
        lv_vip_show_prop_descr.getLayoutParams().height = totalHeight;

        Button bt_buy = (Button) view.findViewById(R.id.bt_buy);
        bt_buy.setOnClickListener(new BuyClickListener(this, productIndex, vip, dialog));

        View iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Shown 226dp wide with wrap-content height and the given animation style.
        dialog.showDialog(context, view, 1.0f, Gravity.CENTER, DensityUtils.dpToPx(context, 226f), ViewGroup.LayoutParams.WRAP_CONTENT, R.style.anim_sclae_inout_style);
    }

    /**
     * Rows needed for all products at three per row. For example, 7 products give ceil(7 / 3f) = 3
     * rows, the last holding one product. A null tier list gives 0 rows.
     */
    @Override
    public int getCount() {
        return vips == null ? 0 : (int) Math.ceil(productCount / 3f);
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Fills one row of three product slots. When the list recycles a row, it reuses convertView
     * and its StoreViewHolder.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StoreViewHolder storeHolder = null;
        if (convertView == null) {
            storeHolder = new StoreViewHolder();
            convertView = View.inflate(context, R.layout.hongren_store_list_item, null);
            storeHolder.item1Layout = (RelativeLayout) convertView.findViewById(R.id.rl_store_item_layout1);
            storeHolder.item1Image = (ImageView) convertView.findViewById(R.id.iv_store_image1);
            storeHolder.item1Duration = (TextView) convertView.findViewById(R.id.tv_store_duration1);
            storeHolder.item1Name = (TextView) convertView.findViewById(R.id.tv_store_nane_money1);
            storeHolder.item1Price = (TextView) convertView.findViewById(R.id.tv_store_nane_money_text1);

            storeHolder.item2Layout = (RelativeLayout) convertView.findViewById(R.id.rl_store_item_layout2);
            storeHolder.item2Image = (ImageView) convertView.findViewById(R.id.iv_store_image2);
            storeHolder.item2Duration = (TextView) convertView.findViewById(R.id.tv_store_duration2);
            storeHolder.item2Name = (TextView) convertView.findViewById(R.id.tv_store_nane_money2);
            storeHolder.item2Price = (TextView) convertView.findViewById(R.id.tv_store_nane_money_text2);

            storeHolder.item3Layout = (RelativeLayout) convertView.findViewById(R.id.rl_store_item_layout3);
            storeHolder.item3Image = (ImageView) convertView.findViewById(R.id.iv_store_image3);
            storeHolder.item3Duration = (TextView) convertView.findViewById(R.id.tv_store_duration3);
            storeHolder.item3Name = (TextView) convertView.findViewById(R.id.tv_store_nane_money3);
            storeHolder.item3Price = (TextView) convertView.findViewById(R.id.tv_store_nane_money_text3);
            // Sizes are set once at inflation. Each slot is a third of the screen wide, and only
            // the first slot gets a fixed 130dp height.
            storeHolder.item1Layout.getLayoutParams().width = itemWidth;
            storeHolder.item1Layout.getLayoutParams().height = DensityUtils.dpToPx(context, 130f);
            storeHolder.item2Layout.getLayoutParams().width = itemWidth;
            storeHolder.item3Layout.getLayoutParams().width = itemWidth;
            convertView.setTag(storeHolder);
        } else {
            storeHolder = (StoreViewHolder) convertView.getTag();
        }
        // Row p covers flat products 3p to 3p+2. With tiers of 2 and 3 products, row 1 shows tier
        // 1 products 1 and 2, then hides the third slot because index 5 equals productCount.
        int productPosition = position * 3;
        if (productPosition < productCount) {
            Map<Integer, Integer> productMap = findProductPosition(productPosition);
            VIPDetial vipDetial = vips.get(productMap.get(0));
            imageLoader.displayImage(vipDetial.getVimage(), storeHolder.item1Image);
            storeHolder.item1Price.setText(vipDetial.getProducts().get(productMap.get(1)).getSpend() + "");
            storeHolder.item1Duration.setText(vipDetial.getProducts().get(productMap.get(1)).getDuration() + "天");
            storeHolder.item1Name.setText(vipDetial.getName());
            // The listener gets the index within the tier, not the flat index, because
            // showVipDialog reads that tier's product list.
            storeHolder.item1Layout.setOnClickListener(new ProductClickListener(vipDetial, productMap.get(1)));
            // Made visible on each fill because a recycled row may have had this slot hidden.
            storeHolder.item1Layout.setVisibility(View.VISIBLE);
        } else {
            storeHolder.item1Layout.setVisibility(View.GONE);
        }
        productPosition += 1;
        if (productPosition < productCount) {
            Map<Integer, Integer> productMap = findProductPosition(productPosition);
            VIPDetial vipDetial = vips.get(productMap.get(0));
            imageLoader.displayImage(vipDetial.getVimage(), storeHolder.item2Image);
            storeHolder.item2Price.setText(vipDetial.getProducts().get(productMap.get(1)).getSpend() + "");
            storeHolder.item2Duration.setText(vipDetial.getProducts().get(productMap.get(1)).getDuration() + "天");
            storeHolder.item2Name.setText(vipDetial.getName());
            storeHolder.item2Layout.setOnClickListener(new ProductClickListener(vipDetial, productMap.get(1)));
            storeHolder.item2Layout.setVisibility(View.VISIBLE);
        } else {
            storeHolder.item2Layout.setVisibility(View.GONE);
        }
        productPosition += 1;
        if (productPosition < productCount) {
            Map<Integer, Integer> productMap = findProductPosition(productPosition);
            VIPDetial vipDetial = vips.get(productMap.get(0));
            imageLoader.displayImage(vipDetial.getVimage(), storeHolder.item3Image);
            storeHolder.item3Price.setText(vipDetial.getProducts().get(productMap.get(1)).getSpend() + "");
            storeHolder.item3Duration.setText(vipDetial.getProducts().get(productMap.get(1)).getDuration() + "天");
            storeHolder.item3Name.setText(vipDetial.getName());
            storeHolder.item3Layout.setOnClickListener(new ProductClickListener(vipDetial, productMap.get(1)));
            storeHolder.item3Layout.setVisibility(View.VISIBLE);
        } else {
            storeHolder.item3Layout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Cached views of one row: for each of the three slots, its container, image, and the price,
     * name and duration texts.
     */
    private class StoreViewHolder {
        RelativeLayout item1Layout;
        // 商品图片
        ImageView item1Image;
        // 商品价格、名称、有效期
        TextView item1Price, item1Name, item1Duration;
        RelativeLayout item2Layout;
        // 商品图片
        ImageView item2Image;
        // 商品价格、名称、有效期
        TextView item2Price, item2Name, item2Duration;
        RelativeLayout item3Layout;
        // 商品图片
        ImageView item3Image;
        // 商品价格、名称、有效期
        TextView item3Price, item3Name, item3Duration;
    }

    /**
     * Remembers a tier and a product index within it, and opens that product's dialog on tap.
     */
    private class ProductClickListener implements View.OnClickListener {
        private VIPDetial vip;
        private int productIndex;

        public ProductClickListener(VIPDetial vip, int productIndex) {
            this.vip = vip;
            this.productIndex = productIndex;
        }

        @Override
        public void onClick(View v) {
            showVipDialog(vip, productIndex);
        }
    }
}
