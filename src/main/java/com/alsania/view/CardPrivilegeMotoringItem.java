/*
 * Inflates card_motoing_layout into this RelativeLayout and keeps its motoring label and item row.
 * The four id arrays list the numbered use, image, price and name view ids, each in order from 1
 * to 3. Unlike the medal item, this view does not keep its Context.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameren.ui.R;

public class CardPrivilegeMotoringItem extends RelativeLayout {
	
	private TextView motoringView;
	
	private LinearLayout itemsLayout;
	
	private int[] useIds = { R.id.iv_card_achievement_use1, 
							  R.id.iv_card_achievement_use2, 
							  R.id.iv_card_achievement_use3 };
	
	private int[] imageIds = { R.id.iv_card_achievement_image1, 
							   R.id.iv_card_achievement_image2, 
							   R.id.iv_card_achievement_image3 };
	
	private int[] priceIds = { R.id.tv_card_achievement_price1, 
							   R.id.tv_card_achievement_price2, 
							   R.id.tv_card_achievement_price3 };
	private int[] nameIds = { R.id.tv_card_achievement_motoingname1, 
			  				  R.id.tv_card_achievement_motoingname2, 
			  				  R.id.tv_card_achievement_motoingname3 };
	
	public CardPrivilegeMotoringItem(Context context, AttributeSet attrs) {
		// Delegates with defStyle 0, so both constructors inflate the same layout.
		this(context, attrs, 0);
	}

	public CardPrivilegeMotoringItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attached to this view, so findViewById on the following lines searches the new children.
		LayoutInflater.from(context).inflate(R.layout.card_motoing_layout, this, true);
		itemsLayout = (LinearLayout) findViewById(R.id.ll_user_card_achievement_image_item);
		motoringView = (TextView) findViewById(R.id.tv_privilege_motoring);
		
	}

}
