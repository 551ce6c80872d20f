/*
 * Inflates a fixed card layout into this RelativeLayout when it is built and keeps a reference to
 * one text view from it. It also holds four arrays of view IDs, one array for each kind of view in
 * three achievement slots.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameren.ui.R;

public class CardPrivilegeWardItem extends RelativeLayout {

    private TextView privilegeWardView;
    /**
     * The four ID arrays are parallel: index 0, 1 and 2 of each one refer to the first, second and
     * third achievement slot, so any edit must keep every array the same length and order.
     */
    private int[] achievementImageIds = new int[]{
            R.id.iv_ward_card_achievement_image1,
            R.id.iv_ward_card_achievement_image2,
            R.id.iv_ward_card_achievement_image3
    };
    private int[] achievementNameIds = new int[]{
            R.id.tv_ward_card_achievement_motoingname1,
            R.id.tv_ward_card_achievement_motoingname2,
            R.id.tv_ward_card_achievement_motoingname3
    };
    private int[] achievementPriceIds = new int[]{
            R.id.tv_ward_card_achievement_price1,
            R.id.tv_ward_card_achievement_price2,
            R.id.tv_ward_card_achievement_price3
    };
    private int[] achievementUseIds = new int[]{
            R.id.iv_ward_card_achievement_use1,
            R.id.iv_ward_card_achievement_use2,
            R.id.iv_ward_card_achievement_use3
    };

    /**
     * Passes a defStyle of 0, so both constructors inflate the layout the same way.
     */
    public CardPrivilegeWardItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardPrivilegeWardItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the layout's content becomes children of this view, which lets
        // the findViewById on the next line find it.
        inflater.inflate(R.layout.card_ward_layout, this, true);
        privilegeWardView = findViewById(R.id.tv_privilege_ward);

    }

}
