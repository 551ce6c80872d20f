/*
 * Inflates card_medal_layout into this RelativeLayout and keeps the medal label, the item row and
 * the Context the view was built with. useIds, imageIds and priceIds list the ids of the use,
 * image and price views numbered 1 to 3.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameren.ui.R;

public class CardPrivilegeMedalItem extends RelativeLayout {
	
	private TextView medalView;
	
	private LinearLayout itemsLayout;
	private Context context;
	
	private int[] useIds = { R.id.iv_card_achievement_use1, 
							  R.id.iv_card_achievement_use2, 
							  R.id.iv_card_achievement_use3 };
	
	private int[] imageIds = { R.id.iv_card_achievement_image1, 
							   R.id.iv_card_achievement_image2, 
							   R.id.iv_card_achievement_image3 };
	
	private int[] priceIds = { R.id.tv_card_achievement_price1, 
							   R.id.tv_card_achievement_price2, 
							   R.id.tv_card_achievement_price3 };
	
	public CardPrivilegeMedalItem(Context context, AttributeSet attrs) {
		// Delegates with defStyle 0, so both constructors inflate the same layout.
		this(context, attrs, 0);
	}

	public CardPrivilegeMedalItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attached to this view, so the lookups that follow search the newly added children.
		LayoutInflater.from(context).inflate(R.layout.card_medal_layout, this, true);
		itemsLayout = (LinearLayout) findViewById(R.id.ll_user_card_achievement_image_item);
		medalView = (TextView) findViewById(R.id.tv_privilege_medal);
		this.context = context;
		
	}

}
