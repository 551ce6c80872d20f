/*
 * Shows SpeechBubbleBean items two per row in a list: row position p holds bean 2p in a left card
 * and bean 2p+1 in a right card, and the right card is hidden when the count is odd. The
 * constructor sizes both cards once from the screen width, and every row reuses those two layout
 * parameter objects. setSpeechBubbles swaps in the list and refreshes it, and getCount reports
 * half its size rounded up. Each card has a single button that takes one of three looks from the
 * bean's status. That button also carries the bean as a tag for the caller's shared click
 * listener.
 */
package ui.card;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.SpeechBubbleBean;

import java.util.List;

import app.common.DensityUtils;

public class SpeechBubbleCardAdapter extends BaseAdapter{
	private Activity activity;
	private List<SpeechBubbleBean> speechBubbles;
	/**
	 * Compared only against 1 in getView: 1 shows the use button on every card, and any other
	 * value hides it.
	 */
	private int actionMode;
	/**
	 * Set on the left container of every row, so a change to this one object after rows exist
	 * affects all of them; the same holds for rightParams.
	 */
	private LinearLayout.LayoutParams leftParams;
	private LinearLayout.LayoutParams rightParams;
	private int screenWidth;
	private View.OnClickListener clickListener;
	private ImageLoader imageLoader;
	
	public SpeechBubbleCardAdapter(Activity activity, int actionMode, View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		this.activity = activity;
		this.actionMode = actionMode;
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        leftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        rightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// Two equal cards fill the screen width minus 18dp, and the height keeps a 153:172 ratio;
		// with screenWidth 720 and dp2px(18) returning 36, width is (720 - 36) / 2 = 342 and
		// height is 153 * 342 / 172 = 304 after integer division.
		leftParams.width = (screenWidth-DensityUtils.dp2px(activity,18.0F))/2;
		leftParams.height = 153*leftParams.width/172;
		// Each card gets 4dp above and below and 4dp on its inner side only, leaving 8dp between
		// the two cards and no margin on the outer edges.
		leftParams.setMargins(0, DensityUtils.dp2px(activity,4.0F), DensityUtils.dp2px(activity,4.0F), DensityUtils.dp2px(activity,4.0F));
		rightParams.width = leftParams.width;
		rightParams.height = leftParams.height;
		rightParams.setMargins(DensityUtils.dp2px(activity,4.0F),  DensityUtils.dp2px(activity,4.0F), 0, DensityUtils.dp2px(activity,4.0F));
		imageLoader = ImageLoader.getInstance(activity);
	}
	
	/**
	 * Keeps the caller's list reference and redraws; null makes getCount return 0, so getView is
	 * not asked for rows.
	 */
	public void setSpeechBubbles(List<SpeechBubbleBean> speechBubbles) {
		this.speechBubbles = speechBubbles;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		if(speechBubbles!=null){
			int size = speechBubbles.size();
			// Rounds up so an odd last bubble gets a row: 7 bubbles give 7 / 2 + 1 = 4 rows.
			return size%2==0?size/2:size/2+1;
		}		
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the row position, not a bean, since a row covers two beans.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BubbleViewHolder holder;
		// Inflates and looks up views only for new rows; recycled rows reuse the holder kept in
		// their tag.
		if (convertView == null) {
			holder = new BubbleViewHolder();
			convertView = View.inflate(activity.getApplicationContext(), R.layout.card_show_speech_bubble_list_item, null);
			holder.leftContainer = (RelativeLayout) convertView.findViewById(R.id.rl_motoring1);
			holder.leftDeadline = (TextView) convertView.findViewById(R.id.rv_card_motoring_effective1);
			holder.leftUseButton = (TextView) convertView.findViewById(R.id.user_card_motoring_use1);
			holder.leftPrice = (TextView) convertView.findViewById(R.id.tv_pretty_price1);
			holder.leftIcon = (ImageView) convertView.findViewById(R.id.iv_card_motoring_icon1);
			holder.leftUseState = (ImageView) convertView.findViewById(R.id.iv_left_pretty_use_state);

			holder.rightContainer = (RelativeLayout) convertView.findViewById(R.id.rl_motoring2);
			holder.rightDeadline = (TextView) convertView.findViewById(R.id.rv_card_motoring_effective2);
			holder.rightUseButton = (TextView) convertView.findViewById(R.id.user_card_motoring_use2);
			holder.rightPrice = (TextView) convertView.findViewById(R.id.tv_pretty_price2);
			holder.rightIcon = (ImageView) convertView.findViewById(R.id.iv_card_motoring_icon2);
			holder.rightUseState = (ImageView) convertView.findViewById(R.id.iv_right_pretty_use_state);

			// The computed shared params replace the containers' sizes from the layout file.
			holder.leftContainer.setLayoutParams(leftParams);
			holder.rightContainer.setLayoutParams(rightParams);
			convertView.setTag(holder);
		} else {
			holder = (BubbleViewHolder) convertView.getTag();
		}
		
		// With 7 bubbles, position 3 gives i = 6 for the left card, then 7 for the right, which is
		// not below the size and is hidden.
		int i = position*2;
		if(i<speechBubbles.size()){// 左
			holder.leftContainer.setVisibility(View.VISIBLE);
			SpeechBubbleBean bean = speechBubbles.get(i);
			imageLoader.displayImage(bean.getPreviewUrl(), holder.leftIcon);
			holder.leftPrice.setText(bean.getName());
			// Status 2 gives the first background and color, the label 已使用 and the state image; 1
			// keeps that background and color but reads 使用 with no image; any other value uses the
			// second background and color and reads 已过期. Each branch sets all four properties, so
			// a recycled row keeps none of the previous bean's look.
			if (bean.getStatus() == 2) { // 当前使用
				holder.leftUseButton.setBackgroundResource(R.drawable.shape_manage_radius_bg1);	
				holder.leftUseButton.setTextColor(activity.getResources().getColor(R.color.color_room_gift_tex_selected1));
				holder.leftUseButton.setText("已使用");
				holder.leftUseState.setVisibility(View.VISIBLE);
			} else if (bean.getStatus() == 1) {
				holder.leftUseButton.setBackgroundResource(R.drawable.shape_manage_radius_bg1);
				holder.leftUseButton.setTextColor(activity.getResources().getColor(R.color.color_room_gift_tex_selected1));
				holder.leftUseButton.setText("使用");
				holder.leftUseState.setVisibility(View.GONE);
			} else {
				holder.leftUseButton.setBackgroundResource(R.drawable.shape_manage_radius_bg2);	
				holder.leftUseButton.setTextColor(activity.getResources().getColor(R.color.one_key_login_slogan_color));
				holder.leftUseButton.setText("已过期");
				holder.leftUseState.setVisibility(View.GONE);
			}
			// A deadline of 0 is still shown; only negative values hide the line.
			if (bean.getDeadline() >= 0) {
				holder.leftDeadline.setVisibility(View.VISIBLE);
				holder.leftDeadline.setText("有效期： " + bean.getDeadline() + "天");
			} else {
				holder.leftDeadline.setVisibility(View.GONE);
			}		
			holder.leftUseButton.setOnClickListener(clickListener);
			// The bean rides on the button's tag so the shared listener can tell which bubble was
			// clicked.
			holder.leftUseButton.setTag(bean);
			if (actionMode == 1) {
				holder.leftUseButton.setVisibility(View.VISIBLE);
			}else{
				holder.leftUseButton.setVisibility(View.GONE);
			}
		}else{
			holder.leftContainer.setVisibility(View.GONE);
		}
			
		// Moves to index 2i+1 and repeats the left card's steps on the right-hand views.
		i++;
		if(i<speechBubbles.size()){// 右
            holder.rightContainer.setVisibility(View.VISIBLE);
            SpeechBubbleBean bean = speechBubbles.get(i);
            imageLoader.displayImage(bean.getPreviewUrl(), holder.rightIcon);
            holder.rightPrice.setText(bean.getName());
			if (bean.getStatus() == 2) { // 当前使用
				holder.rightUseButton.setBackgroundResource(R.drawable.shape_manage_radius_bg1);
				holder.rightUseButton.setTextColor(activity.getResources().getColor(R.color.color_room_gift_tex_selected1));
				holder.rightUseButton.setText("已使用");
				holder.rightUseState.setVisibility(View.VISIBLE);
			} else if (bean.getStatus() == 1) {
				holder.rightUseButton.setBackgroundResource(R.drawable.shape_manage_radius_bg1);
				holder.rightUseButton.setTextColor(activity.getResources().getColor(R.color.color_room_gift_tex_selected1));
				holder.rightUseButton.setText("使用");
				holder.rightUseState.setVisibility(View.GONE);
			} else {
				holder.rightUseButton.setBackgroundResource(R.drawable.shape_manage_radius_bg2);	
				holder.rightUseButton.setTextColor(activity.getResources().getColor(R.color.one_key_login_slogan_color));
				holder.rightUseButton.setText("已过期");
				holder.rightUseState.setVisibility(View.GONE);
			}
            if (bean.getDeadline() >= 0) {
                holder.rightDeadline.setVisibility(View.VISIBLE);
                holder.rightDeadline.setText("有效期： " + bean.getDeadline() + "天");
            }else{
                holder.rightDeadline.setVisibility(View.GONE);
            }

            holder.rightUseButton.setOnClickListener(clickListener);
            holder.rightUseButton.setTag(bean);
            if (actionMode == 1) {
                holder.rightUseButton.setVisibility(View.VISIBLE);
            }else{
            	holder.rightUseButton.setVisibility(View.GONE);
            }
        }else{
           holder.rightContainer.setVisibility(View.GONE);
        }
		return convertView;
	}
	
	/**
	 * Caches the views of both cards of one row so findViewById runs once per inflated row.
	 */
	private class BubbleViewHolder {
		RelativeLayout leftContainer;
		TextView leftDeadline;
		TextView leftUseButton;
		TextView leftPrice;
		ImageView leftIcon;
		ImageView leftUseState;
		
		RelativeLayout rightContainer;
		TextView rightDeadline;
		TextView rightUseButton;
		TextView rightPrice;
		ImageView rightIcon;
		ImageView rightUseState;
		
	}
}
