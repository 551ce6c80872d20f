/*
 * Binds gifts into cells showing each gift's picture and name, with view lookup and recycling
 * handled by BaseQuickAdapter.
 */
package app.show.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.drameren.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.show.bean.GiftBean;

import java.util.ArrayList;

import app.common.DensityUtils;
import app.pk.ImageLoader2;

public class GiftGridAdapter extends BaseQuickAdapter<GiftBean, BaseViewHolder> {

    private int itemWidth;

    public GiftGridAdapter(int layoutResId, @Nullable ArrayList<GiftBean> data, Context context) {
        super(layoutResId, data);
        mContext = context;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        itemWidth = (dm.widthPixels - DensityUtils.dp2px(5f) * 5) / 2;
    }

    @SuppressLint("ResourceType")
    @Override
    protected void convert(BaseViewHolder helper, GiftBean item) {
        ImageView mIvGift = helper.getView(R.id.iv_gift);
        TextView mTvGiftName = helper.getView(R.id.tv_gift_name);
        // The picture is loaded on every bind, so a recycled cell gets the current gift's image.
        ImageLoader2.loadImage(mContext, item.getPic_url(), mIvGift);
        mTvGiftName.setText(item.getName());
    }
}
