/*
 * Shows the first three armies of a list in the three slots of the anchor ranking layout, using
 * its avatar, name, level and value ids for icon, name, badge and contribution. Views are looked
 * up on every setData call rather than kept in fields, and no slot state is held between calls.
 */
package com.alsania.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.show.bean.ArmyListBean;
import com.alsania.ui.TeamPersonActivity;

import java.util.List;

import app.pk.ImageLoader2;

/**
 * The top three armies of an army ranking, in the three slots of the ranking header: icon
 * (opening the army's page), name, badge and contribution. It looks the same in the ranking list
 * and in the army tab.
 */
public class RankingListArmyHeader extends LinearLayout {

    private static final int[] ICON_IDS = {R.id.iv_ranking_avatar_0, R.id.iv_ranking_avatar_1, R.id.iv_ranking_avatar_2};
    private static final int[] NAME_IDS = {R.id.tv_ranking_name_0, R.id.tv_ranking_name_1, R.id.tv_ranking_name_2};
    private static final int[] BADGE_IDS = {R.id.iv_ranking_level_0, R.id.iv_ranking_level_1, R.id.iv_ranking_level_2};
    private static final int[] VALUE_IDS = {R.id.tv_ranking_value_0, R.id.tv_ranking_value_1, R.id.tv_ranking_value_2};

    private final ImageLoader imageLoader;

    public RankingListArmyHeader(Context context, boolean fromRankingList) {
        super(context);
        setOrientation(VERTICAL);
        // This is the same layout as the anchor header, so the slot ids above must exist in it.
        LayoutInflater.from(context).inflate(R.layout.ranking_list_anchor_header, this);
        imageLoader = ImageLoader.getInstance(context);
    }

    /** Entry i fills slot i; slots past the list are emptied. */
    public void setData(List<ArmyListBean> list) {
        // Loops over the three slots. A list of one fills slot 0 and empties slots 1 and 2, and
        // entries past index 2 are not shown.
        for (int i = 0; i < ICON_IDS.length; i++) {
            ImageView icon = (ImageView) findViewById(ICON_IDS[i]);
            TextView name = (TextView) findViewById(NAME_IDS[i]);
            ImageView badge = (ImageView) findViewById(BADGE_IDS[i]);
            TextView value = (TextView) findViewById(VALUE_IDS[i]);
            // Reset in both branches, so an emptied slot shows the default image and a filled one
            // shows it until the army icon loads.
            icon.setImageResource(R.drawable.ranking_list_default_avatar_bg);
            if (list == null || i >= list.size()) {
                icon.setOnClickListener(null);
                name.setText("");
                value.setText("");
                badge.setImageDrawable(null);
                continue;
            }
            final ArmyListBean army = list.get(i);
            ImageLoader2.loadImage(getContext(), army.getArmyIconUrl(), icon);
            imageLoader.displayImage(army.getBadgeUrl(), badge);
            name.setText(army.getArmyName());
            value.setText(String.valueOf(army.getConValue()));
            // The listener captures this army, so a tap opens TeamPersonActivity with the army's
            // id under jid and its name under name.
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), TeamPersonActivity.class);
                    intent.putExtra("jid", army.getId());
                    intent.putExtra("name", army.getArmyName());
                    getContext().startActivity(intent);
                }
            });
        }
    }
}
