/*
 * Shows followed rooms as square cells, two per row, each with a rounded avatar, an optional
 * corner mark, a member count or replay label, and the anchor name. The constructor works out the
 * cell size from the screen width once and loads the count font from assets once. convert then
 * reuses both values for every bound cell.
 */
package app.show.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.drameren.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.resource.ResourceManager;
import com.alsania.show.bean.AttentionRoomInfo;

import java.text.DecimalFormat;
import java.util.List;

import app.common.DensityUtils;
import app.common.ImageLoaderHelper;
import app.pk.ImageLoader2;

public class AttentionRoomAdapter extends BaseQuickAdapter<AttentionRoomInfo, BaseViewHolder> {

    /**
     * Side length in pixels of every square cell, shared by all cells and fixed at construction.
     */
    private int itemWidth;
    private AssetManager assets;
    private Typeface typeface;

    public AttentionRoomAdapter(int layoutResId, @Nullable List<AttentionRoomInfo> data, Context context) {
        super(layoutResId, data);
        mContext = context;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Five 5dp gaps are taken off the screen width and the rest is split between two columns.
        // If dp2px(5f) gives 15 on a 1080px screen, the result is (1080 - 75) / 2 = 502 after
        // integer division.
        itemWidth = (dm.widthPixels - DensityUtils.dp2px(5f) * 5) / 2;
        assets = mContext.getAssets();
        // Created once and shared, so binding a cell never reads the font file again.
        typeface = Typeface.createFromAsset(assets, "fonts/OSWALDREGULAR.TTF");
    }

    @SuppressLint("ResourceType")
    @Override
    protected void convert(BaseViewHolder helper, AttentionRoomInfo item) {
        RelativeLayout mRlRoomList = helper.getView(R.id.rl_search_recommend);
        // Fresh params are set on each bind, so a recycled cell always has the square size and the
        // 2.5dp margin on every side.
        RelativeLayout.LayoutParams layoutParas = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        int mBlandSmall = DensityUtils.dp2px(2.5f);
        layoutParas.setMargins(mBlandSmall, mBlandSmall, mBlandSmall, mBlandSmall);
        mRlRoomList.setLayoutParams(layoutParas);
        ImageView mAnchorAvatar = helper.getView(R.id.iv_room_list_anchor_avatar);
        ImageView mIvRoomCornerNarks = helper.getView(R.id.iv_room_list_anchor_tag);
        TextView mTvPeopleNumner = helper.getView(R.id.iv_room_list_anchor_member_num);
        TextView mAnchorName = helper.getView(R.id.iv_room_list_anchor_nickname);
        mTvPeopleNumner.setTypeface(typeface);
        ImageLoader2.loadImageCircleCorner(mContext, item.getBig_avatar(), DensityUtils.dp2px(10f),
                R.drawable.defalt_big_image, R.drawable.defalt_big_image, mAnchorAvatar);
        String bobyaUrl = ResourceManager.getCornerMarkUrl(item.getCornerMarkId());
        // The corner mark is shown only when a URL exists and hidden otherwise, so a
        // recycled cell does not keep a previous mark visible.
        if (!TextUtils.isEmpty(bobyaUrl)) {
            // The mark is 180/750 of the screen width, and multiplying before dividing keeps
            // integer precision. For example, 1080 * 180 / 750 = 259.
            int mCornersize = mContext.getResources().getDisplayMetrics().widthPixels * 180 / 750;
            mIvRoomCornerNarks.getLayoutParams().width = mCornersize;
            mIvRoomCornerNarks.getLayoutParams().height = mCornersize;
            ImageLoaderHelper.load(mContext, bobyaUrl, mIvRoomCornerNarks);
            mIvRoomCornerNarks.setVisibility(View.VISIBLE);
        } else {
            mIvRoomCornerNarks.setVisibility(View.GONE);
        }
        // A live_status of 3 replaces the member count with a replay label.
        if (item.live_status == 3) {
            mTvPeopleNumner.setText("回放");
        } else {
            if (item.member_num >= 10000) {
                // Counts of 10000 or more are divided by 10000 and shown with one decimal and the
                // 万 suffix. For example, 12345 becomes 1.2万 and 123456 becomes 12.3万. Smaller
                // counts are shown as plain integers.
                mTvPeopleNumner.setText(new DecimalFormat(".0").format(item.member_num / 10000f) + "万");
            } else {
                mTvPeopleNumner.setText(item.member_num + "");
            }
        }
        mAnchorName.setText(item.nick_name);
    }
}
