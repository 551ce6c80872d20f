/*
 * Binds one entry of a top-three member's sub-list into a compact row: avatar, username, count
 * with the 个 suffix, gift picture, credit-level badge, a rank medal and an animated live marker.
 * The constructor inflates the layout, looks up the child views and restyles the row once. setData
 * then rebinds every view for each entry and replaces the avatar click handler, so the same row
 * can be reused.
 */
package com.alsania.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.alsania.domain.RankListInfo;
import com.alsania.ui.CardActivity;
import com.alsania.utils.Utils;

import app.common.CreditLevelListener;
import app.pk.ImageLoader2;

/**
 * 
 * 送礼榜-排名后文的单个item
 * 
 */
public class RankingListGiftExpandItem extends RelativeLayout {

    private ImageView levelImage, rankImage, giftImage;
    private TextView rankingText, valueText, nameText;
    private ImageLoader imageLoader;
    private RelativeLayout childLayout;
    private SVGAImageView liveStatusView;

    public RankingListGiftExpandItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankingListGiftExpandItem(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        inflateLayout();
        initViews();
    }

    /**
     * Called from the constructor before initViews, so an override has to inflate a layout with
     * the same view IDs.
     */
    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.starrank_second_layout, this);
    }

    private void initViews() {
        imageLoader = ImageLoader.getInstance(getContext());
        childLayout = (RelativeLayout) findViewById(R.id.rl_child);
        rankImage = (ImageView) findViewById(R.id.iv_anchor_rank_img);
        giftImage = (ImageView) findViewById(R.id.iv_anchor_rank_gift);
        rankingText = (TextView) findViewById(R.id.iv_anchor_rank_ranking);
        nameText = (TextView) findViewById(R.id.iv_anchor_rank_name);
        levelImage = (ImageView) findViewById(R.id.iv_anchor_rank_lev);
        valueText = (TextView) findViewById(R.id.iv_anchor_rank_value);
        // Drops the row background and forces white name and value text, overriding whatever the
        // inflated layout sets for them.
        childLayout.setBackgroundDrawable(null);
        nameText.setTextColor(Color.WHITE);
        valueText.setTextColor(Color.WHITE);
        liveStatusView = (SVGAImageView) findViewById(R.id.svga_child_livestatus);
    }

    /**
     * 设置排名勋章
     *
     * @param index
     */
    public void setMedalBackground(int index) {
        // Index 0 gets the second-place medal and every other value the third-place medal, which
        // matches the two expand rows the gift header sets up with indexes 0 and 1.
        if (index == 0) {
            rankingText.setBackgroundResource(R.drawable.icon_ranking_second_medal);
        } else {
            rankingText.setBackgroundResource(R.drawable.icon_ranking_third_medal);
        }
    }
    public void setHighlighted(boolean highlighted){
    }

    public void setData(final RankListInfo info) {
        valueText.setText(info.getRank_value() + "个");
        nameText.setText(info.getUsername());
        // Unlike the base header, the avatar is loaded through ImageLoader2 without a placeholder
        // drawable.
        ImageLoader2.displayImage( info.getAvatar(), rankImage);
        imageLoader.displayImage(info.getGift_image(), giftImage);
        // Same rule as the base header: a level other than -1 loads the derived level URL with a
        // CreditLevelListener, otherwise the raw credit URL is shown.
        if (Utils.getCreditLevel(info.getCredit_url()) != -1) {
            imageLoader.displayImage(Utils.getCreditLevelUrl(info.getCredit_url()), levelImage, new CreditLevelListener(levelImage));
        } else {
            imageLoader.displayImage(info.getCredit_url(), levelImage);
        }
        // Each setData call replaces this handler; it opens the card screen for this entry's uid
        // under the "id" extra, using the view's own context.
        rankImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), CardActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putInt("id", info.getUid());
                intent.putExtras(mBundle);
                getContext().startActivity(intent);
            }
        });
        // Shown only for role type 1 with live status 1; otherwise it is hidden and its animation
        // stopped so a rebound row does not keep playing.
        if (info.getRole_type() == 1 && info.getLiveStatus()==1) {
            liveStatusView.setVisibility(VISIBLE);
            ImageLoader2.playSvgaAsset(getContext(), "top3_living.svga",liveStatusView);
        } else {
            liveStatusView.setVisibility(GONE);
            ImageLoader2.stopSvga(liveStatusView);
        }
    }
}
