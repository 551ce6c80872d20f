/*
 * Shows price options, each with an icon that depends on whether the option is chosen, a
 * description, and a coupon count line that is hidden when there are no coupons. itemWidth is set
 * in the constructor from the screen width.
 */
package app.show.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.drameren.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.show.bean.ReciprocityPriceInfo;

import java.util.List;

import app.common.DensityUtils;

public class ReciprocityPriceAdapter extends BaseQuickAdapter<ReciprocityPriceInfo, BaseViewHolder> {

    private int itemWidth;

    public ReciprocityPriceAdapter(int layoutResId, @Nullable List<ReciprocityPriceInfo> data, Context context) {
        super(layoutResId, data);
        mContext = context;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        itemWidth = (dm.widthPixels - DensityUtils.dp2px(5f) * 5) / 2;
    }

    @SuppressLint("ResourceType")
    @Override
    protected void convert(BaseViewHolder helper, ReciprocityPriceInfo item) {
        ImageView mIvIcon = helper.getView(R.id.iv_price_icon);
        TextView mTvDec = helper.getView(R.id.tv_price_dec);
        TextView mTvCoupon = helper.getView(R.id.tv_coupon_num);
        // Both icon resources come from the item, and isChoose picks between them. The cell only
        // shows a new choice after it is bound again.
        mIvIcon.setImageResource(item.isChoose() ? item.getPriceResSelected() : item.getPriceResUnSelected());
        mTvDec.setText(item.getDec());
        mTvCoupon.setText(item.getCouponNum() + "张盲盒券");
        // A count of 0 or less hides the line; a count of 2 shows it with the coupon suffix. The
        // text is set even when the line is hidden.
        mTvCoupon.setVisibility(item.getCouponNum() > 0 ? View.VISIBLE : View.GONE);
    }
}
