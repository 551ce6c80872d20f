/*
 * Inflates card_archivement_value_item_layout directly into this RelativeLayout and keeps
 * references to its title, divider line, arrow, level label and three text views. Construction
 * only looks these views up; it sets no content.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameren.ui.R;

public class CardAchivementValueItem extends RelativeLayout {

	private TextView titleView;
	private ImageView septationLine;
	private ImageView arrowView;
	private TextView levelView;
	private TextView text1View;
	private TextView text2View;
	private TextView text3View;
	
	public CardAchivementValueItem(Context context, AttributeSet attrs) {
		// Delegates with defStyle 0, so both constructors share one inflation path.
		this(context, attrs, 0);
	}

	public CardAchivementValueItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// attachToRoot is true, so the layout's views become children of this item and the
		// findViewById calls below can reach them.
		LayoutInflater.from(context).inflate(R.layout.card_archivement_value_item_layout, this, true);
		
		titleView = (TextView) findViewById(R.id.iv_user_card_archivement_title);
		septationLine = (ImageView) findViewById(R.id.iv_user_card_medal_septation_line);
		arrowView = (ImageView) findViewById(R.id.user_card_medal_arrow);
		levelView = (TextView) findViewById(R.id.tv_user_card_archivement_level);
		text1View = (TextView) findViewById(R.id.tv_user_card_achivement_text1);
		text2View = (TextView) findViewById(R.id.tv_user_card_achivement_text2);
		text3View = (TextView) findViewById(R.id.tv_user_card_achivement_text3);
	}
	

}
