/*
 * Inflates card_vip_layout into this RelativeLayout and keeps its vip label, its item row and the
 * Context the view was built with. imageIds, priceIds and nameIds list the numbered image, price
 * and name view ids, each in order from 1 to 3; this item has no use-view ids.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameren.ui.R;

public class CardPrivilegeVipItem extends RelativeLayout {
	
	private TextView vipView;
	private Context context;
	
	private LinearLayout itemsLayout;
	
	
	private int[] imageIds = { R.id.iv_card_achievement_image1, 
							   R.id.iv_card_achievement_image2, 
							   R.id.iv_card_achievement_image3 };
	
	private int[] priceIds = { R.id.tv_card_achievement_price1, 
							   R.id.tv_card_achievement_price2, 
							   R.id.tv_card_achievement_price3 };
	private int[] nameIds = { R.id.tv_card_achievement_motoingname1, 
			  				  R.id.tv_card_achievement_motoingname2, 
			  				  R.id.tv_card_achievement_motoingname3 };
	
	public CardPrivilegeVipItem(Context context, AttributeSet attrs) {
		// Delegates with defStyle 0, so both constructors inflate the same layout.
		this(context, attrs, 0);
	}

	public CardPrivilegeVipItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// Attached to this view, so the two lookups below find their views among the newly added
		// children.
		LayoutInflater.from(context).inflate(R.layout.card_vip_layout, this, true);
		itemsLayout = (LinearLayout) findViewById(R.id.ll_user_card_achievement_image_item);
		vipView = (TextView) findViewById(R.id.tv_privilege_vip);
	}

}
