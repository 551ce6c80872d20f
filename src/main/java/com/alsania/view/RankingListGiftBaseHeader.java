/*
 * Binds one top-three entry of the gift ranking into an inflated layout: gift picture, count with
 * the 个 suffix, username, avatar, credit-level badge and an animated live marker. The constructor
 * inflates the layout and then looks up each child view once, so setData and setRankBackground
 * only reuse those references. Each setData call rebinds every view and replaces the avatar click
 * handler, so one instance can be reused for different entries.
 */
package com.alsania.view;

import android.content.Context;
import android.content.Intent;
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

public class RankingListGiftBaseHeader extends RelativeLayout {
    private ImageView levelImage;
    private ImageLoader imageLoader;
    private Context context;
    private ImageView avatarImage;
    private TextView giftNumText, giftNameText;
    private RelativeLayout avatarLayout;
    private View avatarForeground;
    private ImageView giftImage;
    private SVGAImageView liveStatusView;

    public RankingListGiftBaseHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankingListGiftBaseHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
        initViews();
    }

    /**
     * Runs from the constructor before initViews, so an override must inflate a layout with the
     * same view IDs or the lookups come back null and later calls fail; it also runs before any
     * subclass field initializers.
     */
    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.ranking_list_gift_base_layout, this);
    }

    private void initViews() {
        // Cached so the avatar click handler can start the card screen with it.
        context = getContext();
        imageLoader = ImageLoader.getInstance(context);
        avatarForeground = findViewById(R.id.view_avatar_fg);
        giftImage = (ImageView) findViewById(R.id.iv_gift_pic);
        avatarLayout = (RelativeLayout) findViewById(R.id.rl_avatar);
        avatarImage = (ImageView) findViewById(R.id.iv_avatar);
        giftNumText = (TextView) findViewById(R.id.tv_gift_num);
        giftNameText = (TextView) findViewById(R.id.iv_gift_name);
        levelImage = (ImageView) findViewById(R.id.iv_level);
        liveStatusView = (SVGAImageView) findViewById(R.id.svga_livestatus);
    }

    /**
     * 设置顶部三个头像的背景
     *
     * @param index
     */
    public void setRankBackground(int index) {
        // Index 0 gets the first-place drawable and 1 the second; every other value, including
        // negatives, falls through to the third.
        if (index == 0) {
            avatarForeground.setBackgroundResource(R.drawable.icon_ranking_list_first);
        } else if (index == 1) {
            avatarForeground.setBackgroundResource(R.drawable.icon_ranking_list_second);
        } else {
            avatarForeground.setBackgroundResource(R.drawable.icon_ranking_list_third);
        }
    }

    public void setData(final RankListInfo info) {
        imageLoader.displayImage(info.getGift_image(), giftImage);
        giftNumText.setText(info.getRank_value() + "个");
        // The username, not a gift name, goes into giftNameText.
        giftNameText.setText(info.getUsername());
        // The default avatar background is passed for both drawable arguments.
        ImageLoader2.loadWithPlaceholder(context, info.getAvatar(), R.drawable.ranking_list_default_avatar_bg, R.drawable.ranking_list_default_avatar_bg, avatarImage);
        // A result other than -1 means the credit URL maps to a known level, so the derived level
        // URL is loaded with a CreditLevelListener bound to levelImage; otherwise the raw credit
        // URL is loaded as it is.
        if (Utils.getCreditLevel(info.getCredit_url()) != -1) {
            imageLoader.displayImage(Utils.getCreditLevelUrl(info.getCredit_url()), levelImage, new CreditLevelListener(levelImage));
        } else {
            imageLoader.displayImage(info.getCredit_url(), levelImage);
        }
        // Calling setData again replaces this listener, so a tap opens the card for the most
        // recently bound entry, whose uid goes into the extras under "id".
        avatarImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, CardActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putInt("id", info.getUid());
                intent.putExtras(mBundle);
                context.startActivity(intent);
            }
        });
        // The live marker shows only for role type 1 with live status 1; the other branch hides it
        // and stops the animation so a view rebound to a non-live entry does not keep playing.
        if (info.getRole_type() == 1 && info.getLiveStatus()==1) {
            liveStatusView.setVisibility(VISIBLE);
            ImageLoader2.playSvgaAsset(context, "top3_living.svga",liveStatusView);
        } else {
            liveStatusView.setVisibility(GONE);
            ImageLoader2.stopSvga(liveStatusView);
        }
    }
}
