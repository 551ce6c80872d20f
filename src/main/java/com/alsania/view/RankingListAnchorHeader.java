/*
 * Shows three ranked users in fixed slots and fills them from a ranking list. The constructor
 * calls inflateLayout, which inflates the layout into this view and then calls initViews.
 * initViews looks up the five views of each slot by the id arrays and appends them to the
 * protected lists, which setData then reads by slot index. The lists are field-initialized before
 * the constructor body runs, so they already exist when a subclass's inflateLayout override
 * reaches initViews.
 */
package com.alsania.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.alsania.domain.RankListInfo;
import com.alsania.domain.RankListInfos;
import com.alsania.ui.CardActivity;

import java.util.ArrayList;
import java.util.List;

import app.pk.ImageLoader2;

/**
 * The top three of a ranking list, champion first: avatar (opening the user's card), name,
 * level, value and a live badge. Subclasses inflate another layout with the same ids, then call
 * initViews().
 */
public class RankingListAnchorHeader extends LinearLayout {

    /**
     * Index i of each id array belongs to slot i. All five arrays must keep the length of
     * AVATAR_IDS, which is the bound of the loop in initViews.
     */
    private static final int[] AVATAR_IDS = {R.id.iv_ranking_avatar_0, R.id.iv_ranking_avatar_1, R.id.iv_ranking_avatar_2};
    private static final int[] NAME_IDS = {R.id.tv_ranking_name_0, R.id.tv_ranking_name_1, R.id.tv_ranking_name_2};
    private static final int[] LEVEL_IDS = {R.id.iv_ranking_level_0, R.id.iv_ranking_level_1, R.id.iv_ranking_level_2};
    private static final int[] VALUE_IDS = {R.id.tv_ranking_value_0, R.id.tv_ranking_value_1, R.id.tv_ranking_value_2};
    private static final int[] LIVE_IDS = {R.id.svga_ranking_live_0, R.id.svga_ranking_live_1, R.id.svga_ranking_live_2};

    protected Context context;
    protected ImageLoader imageLoader;
    protected final List<ImageView> avatarImages = new ArrayList<ImageView>();
    protected final List<TextView> nameTexts = new ArrayList<TextView>();
    protected final List<ImageView> levelImages = new ArrayList<ImageView>();
    protected final List<TextView> valueTexts = new ArrayList<TextView>();
    protected final List<SVGAImageView> liveStatusViews = new ArrayList<SVGAImageView>();

    public RankingListAnchorHeader(Context context) {
        this(context, null);
    }

    public RankingListAnchorHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankingListAnchorHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        inflateLayout();
    }

    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.ranking_list_anchor_header, this);
        initViews();
    }

    /**
     * Should run once per instance: every call appends another three views to each list, and
     * setData walks avatarImages by its size.
     */
    protected void initViews() {
        context = getContext();
        imageLoader = ImageLoader.getInstance(context);
        for (int i = 0; i < AVATAR_IDS.length; i++) {
            avatarImages.add((ImageView) findViewById(AVATAR_IDS[i]));
            nameTexts.add((TextView) findViewById(NAME_IDS[i]));
            levelImages.add((ImageView) findViewById(LEVEL_IDS[i]));
            valueTexts.add((TextView) findViewById(VALUE_IDS[i]));
            liveStatusViews.add((SVGAImageView) findViewById(LIVE_IDS[i]));
        }
    }

    /** Entry i fills slot i; slots past the list are emptied, so a short list shows no stale rows. */
    public void setData(List<RankListInfos> list) {
        // The bound comes from the slot views, not the list. A list of five shows only its first
        // three entries, and a list of two fills slots 0 and 1 and empties slot 2.
        for (int i = 0; i < avatarImages.size(); i++) {
            // info is null for a null list, for an index past its end, or for an entry whose
            // getInfo() returns null; all three take the emptying branch.
            final RankListInfo info = list != null && i < list.size() ? list.get(i).getInfo() : null;
            if (info == null) {
                avatarImages.get(i).setImageResource(R.drawable.ranking_list_default_avatar_bg);
                avatarImages.get(i).setOnClickListener(null);
                nameTexts.get(i).setText("");
                valueTexts.get(i).setText("");
                levelImages.get(i).setImageDrawable(null);
                liveStatusViews.get(i).setVisibility(GONE);
                // The badge is handed to stopSvga as well as hidden, so a slot that held a live
                // user keeps no running animation once it is emptied.
                ImageLoader2.stopSvga(liveStatusViews.get(i));
                continue;
            }
            // The default image goes in first so the previous user's avatar is not shown while the
            // new one loads.
            avatarImages.get(i).setImageResource(R.drawable.ranking_list_default_avatar_bg);
            ImageLoader2.loadImage(context, info.getAvatar(), avatarImages.get(i));
            // The listener captures this slot's info, so a tap opens CardActivity with that user's
            // uid under the key id until the slot is refilled or emptied.
            avatarImages.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CardActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", info.getUid());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            nameTexts.get(i).setText(info.getUsername());
            imageLoader.displayImage(info.getCredit_url(), levelImages.get(i));
            valueTexts.get(i).setText(String.valueOf(info.getRank_value()));
            // As in the gift header: the badge plays only for an anchor (role 1) who is live.
            if (info.getRole_type() == 1 && info.getLiveStatus() == 1) {
                liveStatusViews.get(i).setVisibility(VISIBLE);
                ImageLoader2.loadSvga(context, "top3_living.svga", liveStatusViews.get(i));
            } else {
                liveStatusViews.get(i).setVisibility(GONE);
                ImageLoader2.stopSvga(liveStatusViews.get(i));
            }
        }
    }
}
