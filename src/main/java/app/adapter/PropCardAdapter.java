/*
 * Shows a list of prop cards two per row, each row holding a first and second slot that map to
 * list indices 2p and 2p+1. getCount reports half the prop count rounded up. getView fills
 * whichever slots have a prop and hides an empty second slot while keeping its space. The mode set
 * at construction decides whether the use/cancel buttons and the remaining-days text appear. One
 * shared click listener serves every button, and each button carries its PropShallBean as a tag so
 * the listener can tell which prop was tapped.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.show.bean.PropShallBean;
import app.common.LoginPrefs;
import app.common.RichTextBuilder;

import java.util.List;

public class PropCardAdapter extends BaseAdapter {
	
	/**
	 * Null until setProps is called. getCount then returns 0, which keeps getView from touching
	 * it.
	 */
	private List<PropShallBean> props;
	private Activity activity;
	private ImageLoader imageLoader;
	/**
	 * Mode 1 shows the action buttons and the validity text; any other value hides both.
	 */
	private int mode;
	/**
	 * Shared by the use and cancel buttons of every slot; it learns the prop from the clicked
	 * view's tag.
	 */
	private View.OnClickListener clickListener;
	
	/**
	 * Replaces the backing list and redraws at once, so callers can pass a new list or the same
	 * list after editing its items.
	 */
	public void setProps(List<PropShallBean> props) {
		this.props = props;
		notifyDataSetChanged();
	}
	
	public PropCardAdapter(Activity activity,int mode,View.OnClickListener clickListener) {
		this.clickListener=clickListener;
		this.activity = activity;
		this.mode = mode;
		LoginPrefs.getInstance();
		imageLoader = ImageLoader.getInstance(activity.getApplicationContext());
	}

	/**
	 * Rows, not props. For example, 5 props give 5/2 + 1 = 3 rows and 4 props give 2; a null list
	 * gives 0.
	 */
	@Override
	public int getCount() {
		if (this.props != null) {
			int propCount = this.props.size();
			if(propCount%2==0){
				return propCount/2;
			}else{
				return propCount/2 + 1;
			}
		}
		return 0;
	}

	/**
	 * Returns the row index, not a prop; the props themselves are reached through the button tags.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PropCardViewHolder propCardViewHolder = null;
		View view = null;
		// Inflates and looks up the views only for a new row. A recycled row gets its cached
		// holder back from the tag.
		if (convertView == null) {
			propCardViewHolder = new PropCardViewHolder();
			view = View.inflate(activity.getApplicationContext(),
					R.layout.card_show_motoring_list_item, null);
			//第一个对象
			propCardViewHolder.row1=(RelativeLayout) view.findViewById(R.id.rl_motoring1);
			propCardViewHolder.icon1 = (ImageView) view
					.findViewById(R.id.iv_card_motoring_icon1);
			propCardViewHolder.userTag1 = (ImageView) view.findViewById(R.id.iv_isuser_motoring1);
			
			propCardViewHolder.name1 = (TextView) view.findViewById(R.id.rv_card_motoring_name1);
			propCardViewHolder.effective1 = (TextView) view
					.findViewById(R.id.rv_card_motoring_effective1);
			propCardViewHolder.useButton1 = (TextView) view
					.findViewById(R.id.user_card_motoring_use1);
			propCardViewHolder.cancelButton1 = (TextView) view.findViewById(R.id.user_card_motoring_cancleuser1);
			
			//第二个对象
			propCardViewHolder.row2=(RelativeLayout) view.findViewById(R.id.rl_motoring2);
			propCardViewHolder.icon2 = (ImageView) view
					.findViewById(R.id.iv_card_motoring_icon2);
			propCardViewHolder.userTag2 = (ImageView) view.findViewById(R.id.iv_isuser_motoring2);
			propCardViewHolder.name2 = (TextView) view.findViewById(R.id.rv_card_motoring_name2);
			propCardViewHolder.effective2 = (TextView) view
					.findViewById(R.id.rv_card_motoring_effective2);
			propCardViewHolder.useButton2 = (TextView) view
					.findViewById(R.id.user_card_motoring_use2);
			propCardViewHolder.cancelButton2 = (TextView) view.findViewById(R.id.user_card_motoring_cancleuser2);
			
			view.setTag(propCardViewHolder);
		} else {
			view = convertView;
			propCardViewHolder = (PropCardViewHolder) view.getTag();
		}
		
		PropShallBean prop;
		// Row position p covers props 2p and 2p+1. For example, with 5 props row 2 gets index 4 in
		// the first slot, and index 5 fails the size check, so the second slot is hidden.
		int first = position*2;
		int second = first+1;
		if(first<props.size()){
			// Made visible again every time, because a recycled row may have had this slot hidden.
			propCardViewHolder.row1.setVisibility(View.VISIBLE);
			prop = props.get(first);
			propCardViewHolder.userTag1.setVisibility(View.GONE);
			// Status 1 shows the user tag and the label 取消; any other status hides the tag and
			// shows 使用.
			if (prop.getStatus() == 1) {
				propCardViewHolder.useButton1.setText("取消");
				propCardViewHolder.userTag1.setVisibility(View.VISIBLE);
			} else {
				propCardViewHolder.userTag1.setVisibility(View.GONE);
				propCardViewHolder.useButton1.setText("使用");
			}
			imageLoader.displayImage(prop.getPic_url(), propCardViewHolder.icon1);
			// An empty or null name hides the label instead of leaving text from a recycled row.
			if (!TextUtils.isEmpty(prop.getName())) {
				propCardViewHolder.name1.setVisibility(View.VISIBLE);
				propCardViewHolder.name1.setText(prop.getName());
			}else{
				propCardViewHolder.name1.setVisibility(View.GONE);
			}
			
			// The validity text appears only when there are days left and mode is 1. It is built
			// as three coloured pieces: a prefix, the day count and a unit.
			if (prop.getRemain() > 0 && mode == 1) {
				propCardViewHolder.effective1.setVisibility(View.VISIBLE);
				SpannableString spannableString = RichTextBuilder.buildThreeColorText(
						"\u6709\u6548\u671F: ", Color.parseColor("#737373"),
						"" + prop.getRemain(), Color.parseColor("#FF5FAC"),
						"\u5929", Color.parseColor("#FF5FAC"));
				propCardViewHolder.effective1.setText(spannableString);
			} else {
				propCardViewHolder.effective1.setVisibility(View.GONE);
			}

			// The listener and tag are set on every bind because the views are recycled, and the
			// tag must point at the prop now shown in this slot.
			propCardViewHolder.useButton1.setOnClickListener(clickListener);
			propCardViewHolder.useButton1.setTag(prop);
			propCardViewHolder.cancelButton1.setOnClickListener(clickListener);
			propCardViewHolder.cancelButton1.setTag(prop);
			
			if (mode == 1) {
				propCardViewHolder.useButton1.setVisibility(View.VISIBLE);
				propCardViewHolder.cancelButton1.setVisibility(View.VISIBLE);
			} else {
				propCardViewHolder.useButton1.setVisibility(View.GONE);
				propCardViewHolder.cancelButton1.setVisibility(View.GONE);
			}
			
		}else{
			// INVISIBLE keeps the slot's space in the layout, unlike GONE.
			propCardViewHolder.row1.setVisibility(View.INVISIBLE);
		}
		
		// The second slot follows the same rules as the first, using index 2p+1.
		if(second<props.size()){
			//第二个元素
			propCardViewHolder.row2.setVisibility(View.VISIBLE);
			prop = props.get(second);
			propCardViewHolder.userTag2.setVisibility(View.GONE);
			if (prop.getStatus() == 1) {
				propCardViewHolder.useButton2.setText("取消");
				propCardViewHolder.userTag2.setVisibility(View.VISIBLE);
			} else {
				propCardViewHolder.userTag2.setVisibility(View.GONE);
				propCardViewHolder.useButton2.setText("使用");
			}
			imageLoader.displayImage(prop.getPic_url(), propCardViewHolder.icon2);
			if (!TextUtils.isEmpty(prop.getName())) {
				propCardViewHolder.name2.setVisibility(View.VISIBLE);
				propCardViewHolder.name2.setText(prop.getName());
			}else{
				propCardViewHolder.name2.setVisibility(View.GONE);
			}
			
			if (prop.getRemain() > 0 && mode == 1) {
				propCardViewHolder.effective2.setVisibility(View.VISIBLE);
				SpannableString spannableString = RichTextBuilder.buildThreeColorText(
						"\u6709\u6548\u671F: ", Color.parseColor("#737373"),
						"" + prop.getRemain(), Color.parseColor("#FF5FAC"),
						"\u5929", Color.parseColor("#FF5FAC"));
				propCardViewHolder.effective2.setText(spannableString);
			} else {
				propCardViewHolder.effective2.setVisibility(View.GONE);
			}

			propCardViewHolder.useButton2.setOnClickListener(clickListener);
			propCardViewHolder.useButton2.setTag(prop);
			propCardViewHolder.cancelButton2.setOnClickListener(clickListener);
			propCardViewHolder.cancelButton2.setTag(prop);
			
			if (mode == 1) {
				propCardViewHolder.useButton2.setVisibility(View.VISIBLE);
				propCardViewHolder.cancelButton2.setVisibility(View.VISIBLE);
			} else {
				propCardViewHolder.useButton2.setVisibility(View.GONE);
				propCardViewHolder.cancelButton2.setVisibility(View.GONE);
			}
			
		}else{
			propCardViewHolder.row2.setVisibility(View.INVISIBLE);
		}
		
		return view;
	}
	
	/**
	 * Caches the views of both slots of one row. Fields ending in 1 belong to index 2p and those
	 * ending in 2 to index 2p+1.
	 */
	private class PropCardViewHolder {
		//元素1
		RelativeLayout row1;
		ImageView icon1;
		ImageView userTag1;
		TextView name1;
		TextView effective1;
		TextView useButton1;
		TextView cancelButton1;
		
		//元素2
		RelativeLayout row2;
		ImageView icon2;
		ImageView userTag2;
		TextView name2;
		TextView effective2;
		TextView useButton2;
		TextView cancelButton2;
	}

}
