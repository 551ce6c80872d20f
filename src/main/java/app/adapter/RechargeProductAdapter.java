/*
 * Shows recharge products as grid cells. The cell shows a price, an amount, an icon and optional
 * complimentary-gift details, and its background reflects the product's isSelected flag. The
 * selection state lives on each ProductsInfo and is read on every bind. Whoever changes it must
 * refresh the adapter for the highlight to move. Views are cached in a holder kept on the cell's
 * tag.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.ProductsInfo;

import java.util.List;

/**
 * 产品充值 支付适配器
 */
public class RechargeProductAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null; getCount then reports no cells. The list is kept by reference, so outside
     * changes show up after a refresh.
     */
    private List<ProductsInfo> products;
    private ImageLoader imageLoader;
    private View.OnClickListener clickListener;

    public RechargeProductAdapter(Context context,
                                  List<ProductsInfo> products,
                                  View.OnClickListener clickListener) {
        this.context = context;
        this.products = products;
        this.clickListener = clickListener;
        imageLoader = ImageLoader.getInstance(context);
    }

    @Override
    public int getCount() {
        // A null list yields 0, so getView is never called to index into it.
        return products == null ? 0 : products.size();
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
        RechargeViewHolder rechargeViewHolder = null;
        View view = null;
        // New cells are inflated once and their child views are cached in a holder; recycled cells
        // reuse the holder from the tag.
        if (convertView == null) {
            rechargeViewHolder = new RechargeViewHolder();
            view = View.inflate(context, R.layout.item_grid_recharge, null);
            rechargeViewHolder.layout = (RelativeLayout) view.findViewById(R.id.rl_recharge);
            rechargeViewHolder.icon = (ImageView) view.findViewById(R.id.iv_commodity);
            rechargeViewHolder.price = (TextView) view.findViewById(R.id.tv_price);
            rechargeViewHolder.money = (TextView) view.findViewById(R.id.tv_money);
            rechargeViewHolder.noneText = (TextView) view.findViewById(R.id.tv_none);
            rechargeViewHolder.complimentaryName = (TextView) view.findViewById(R.id.tv_complimentary_name);
            rechargeViewHolder.complimentaryDay = (TextView) view.findViewById(R.id.tv_complimentary_day);
            rechargeViewHolder.giveIcon = (ImageView) view.findViewById(R.id.iv_recharge_give);
            view.setTag(rechargeViewHolder);
        } else {
            view = convertView;
            rechargeViewHolder = (RechargeViewHolder) view.getTag();
        }
        final ProductsInfo productInfo = products.get(position);
        // The price label uses the gold field after a yuan sign, and the amount label uses the
        // money field followed by a currency word.
        rechargeViewHolder.price.setText("¥" + productInfo.gold);
        rechargeViewHolder.money.setText(productInfo.money + "友币");
        // A null or empty url falls back to a local wallet drawable. Otherwise a recycled cell
        // could keep a previous product's icon.
        if (TextUtils.isEmpty(productInfo.url)) {
            rechargeViewHolder.icon.setImageResource(R.drawable.recharge_wallet);
        } else {
            imageLoader.displayImage(productInfo.url, rechargeViewHolder.icon);
        }
        // Gift details need both a name and a positive day count. For example, day 0 with a name
        // still shows the none text. The name is GONE but the day view is only INVISIBLE, so it
        // keeps its space, and both texts are cleared.
        if (TextUtils.isEmpty(productInfo.name) || productInfo.day <= 0) {
            rechargeViewHolder.complimentaryName.setVisibility(View.GONE);
            rechargeViewHolder.complimentaryDay.setVisibility(View.INVISIBLE);
            rechargeViewHolder.complimentaryName.setText("");
            rechargeViewHolder.complimentaryDay.setText("");
            rechargeViewHolder.giveIcon.setVisibility(View.GONE);
            rechargeViewHolder.noneText.setVisibility(View.VISIBLE);
        } else {
            rechargeViewHolder.complimentaryName.setVisibility(View.VISIBLE);
            rechargeViewHolder.complimentaryDay.setVisibility(View.VISIBLE);
            rechargeViewHolder.complimentaryName.setText(productInfo.name);
            // The day count is wrapped in a coloured font tag and parsed as HTML. For example, day
            // 7 renders 7天 in colour followed by 尊享.
            rechargeViewHolder.complimentaryDay.setText(Html.fromHtml("<font color='#AF49D3'>" + productInfo.day + "天</font>尊享"));
            rechargeViewHolder.giveIcon.setVisibility(View.VISIBLE);
            rechargeViewHolder.noneText.setVisibility(View.GONE);
        }
        // Chosen on every bind, so a recycled cell never keeps another product's highlight.
        rechargeViewHolder.layout.setBackgroundResource(productInfo.isSelected
                ? R.drawable.shape_commodity_bg_selected
                : R.drawable.shape_commodity_bg_normal);
        return view;
    }

    private class RechargeViewHolder {
        RelativeLayout layout;
        ImageView icon;
        TextView price;
        TextView money;
        TextView noneText;
        TextView complimentaryName;
        TextView complimentaryDay;
        ImageView giveIcon;
    }
}
