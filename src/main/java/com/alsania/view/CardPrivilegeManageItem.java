/*
 * Inflates card_manage_layout into this RelativeLayout and keeps a reference to its manager label.
 * The three id arrays list the numbered image, name and use view ids, in order from 1 to 3.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameren.ui.R;

public class CardPrivilegeManageItem extends RelativeLayout {
	
	private TextView managerView;
	
	private int[] achievementImageIds = { R.id.iv_ward_card_achievement_image1,
											R.id.iv_ward_card_achievement_image2, 
											R.id.iv_ward_card_achievement_image3 };
	private int[] achievementNameIds = { R.id.tv_ward_card_achievement_motoingname1,
 										 R.id.tv_ward_card_achievement_motoingname2,
 										 R.id.tv_ward_card_achievement_motoingname3 };
	private int[] achievementUseIds = { R.id.iv_manage_card_achievement_use1,
										R.id.iv_manage_card_achievement_use2,
										R.id.iv_manage_card_achievement_use3 };
	
	public CardPrivilegeManageItem(Context context, AttributeSet attrs) {
		// Delegates with defStyle 0, so inflation happens in one place.
		this(context, attrs, 0);
	}

	public CardPrivilegeManageItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attached to this view, so findViewById on the next line finds tv_privilege_manager among
		// the new children.
		LayoutInflater.from(context).inflate(R.layout.card_manage_layout, this, true);
		managerView = (TextView) findViewById(R.id.tv_privilege_manager);
	}

}
