/*
 * Lays out VIP prop cards two to a list row. getCount halves the item count, rounding up, and
 * getView maps row n to items 2n and 2n+1, filling a first and a second card from each
 * PropShallBean. The mode given at construction sets the card height and whether each card's
 * cancel button is shown. That button carries its bean in its tag to the click listener the caller
 * supplied. setItems replaces the data and redraws, and until it is first called getCount reports
 * no rows.
 */
package app.adapter;

import android.app.Activity;
import android.text.Html;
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

import app.common.DensityUtils;
import app.common.LoginPrefs;

import java.util.List;

public class VipCardAdapter extends BaseAdapter {
	private Activity activity;
	private List<PropShallBean> items;
	private View.OnClickListener clickListener;
	private ImageLoader imageLoader;
	private LoginPrefs config;
	private int screenWidth;
	/**
	 * Mode 1 gives taller cards with a visible cancel button; any other value gives shorter cards
	 * without it.
	 */
	private int mode;

	public VipCardAdapter(Activity activity, int mode, View.OnClickListener lis) {
		this.clickListener = lis;
		this.activity = activity;
		this.mode = mode;
		config = LoginPrefs.getInstance();
		screenWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth();
		imageLoader = ImageLoader.getInstance(this.activity.getApplicationContext());
	}

	public void setItems(List<PropShallBean> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Odd counts round up so the last item gets its own row: 5 items give 3 rows and 4 items
		// give 2.
		if (items != null) {
			int count = items.size();
			if (count % 2 == 0) {
				return count / 2;
			}
			return count / 2 + 1;
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the row position rather than a bean, since one row holds two items.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CardViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new CardViewHolder();
			convertView = View.inflate(activity.getApplicationContext(), R.layout.card_show_vip_list_item, null);

			viewHolder.container1 = (RelativeLayout) convertView.findViewById(R.id.rl_motoring1);
			viewHolder.icon1 = (ImageView) convertView.findViewById(R.id.iv_card_motoring_icon1);
			viewHolder.name1 = (TextView) convertView.findViewById(R.id.rv_card_motoring_name1);
			viewHolder.effective1 = (TextView) convertView.findViewById(R.id.rv_card_motoring_effective1);
			viewHolder.cancelUser1 = (TextView) convertView.findViewById(R.id.user_card_motoring_cancleuser1);

			viewHolder.container2 = (RelativeLayout) convertView.findViewById(R.id.rl_motoring2);
			viewHolder.icon2 = (ImageView) convertView.findViewById(R.id.iv_card_motoring_icon2);
			viewHolder.name2 = (TextView) convertView.findViewById(R.id.rv_card_motoring_name2);
			viewHolder.effective2 = (TextView) convertView.findViewById(R.id.rv_card_motoring_effective2);
			viewHolder.cancelUser2 = (TextView) convertView.findViewById(R.id.user_card_motoring_cancleuser2);
			// Heights are set only when a view is first inflated, and recycled views keep them;
			// this holds because mode is assigned only in the constructor.
			if(mode==1){
				viewHolder.container1.getLayoutParams().height=DensityUtils.dpToPx(activity, 155.0F);
				viewHolder.container2.getLayoutParams().height=DensityUtils.dpToPx(activity, 155.0F);
			}else{
				viewHolder.container1.getLayoutParams().height=DensityUtils.dpToPx(activity, 115.0F);
				viewHolder.container2.getLayoutParams().height=DensityUtils.dpToPx(activity, 115.0F);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CardViewHolder) convertView.getTag();
		}

		// Row 2 covers items 4 and 5; with 5 items only the first card of that row is filled.
		int index1 = position * 2;
		if (index1 < items.size()) {
			viewHolder.container1.setVisibility(View.VISIBLE);
			PropShallBean data1 = items.get(index1);
			imageLoader.displayImage(data1.getV_url(), viewHolder.icon1);
			if (!TextUtils.isEmpty(data1.getName())) {
				viewHolder.name1.setVisibility(View.VISIBLE);
				viewHolder.name1.setText(data1.getName());
			} else {
				viewHolder.name1.setVisibility(View.GONE);
			}
			// The remaining-days line appears only for a positive count and is built as HTML, with
			// the number in a highlight color and the unit in gray.
			if (data1.getLeft() > 0) {
				viewHolder.effective1.setVisibility(View.VISIBLE);
				viewHolder.effective1
						.setText(Html.fromHtml("有效期：<font color = \"#af41cf\">" + data1.getLeft() + "<font color = \"#616161\">天"));
			} else {
				viewHolder.effective1.setVisibility(View.GONE);
			}
			viewHolder.cancelUser1.setOnClickListener(clickListener);
			// The bean is stored on the button so the shared click listener can tell which card
			// was tapped.
			viewHolder.cancelUser1.setTag(data1);
			if (mode == 1) {
				viewHolder.cancelUser1.setVisibility(View.VISIBLE);
			} else {
				viewHolder.cancelUser1.setVisibility(View.GONE);
			}
		} else {
			viewHolder.container1.setVisibility(View.GONE);
		}
		int index2 = index1 + 1;
		if (index2 < items.size()) {
			viewHolder.container2.setVisibility(View.VISIBLE);
			PropShallBean data2 = items.get(index2);
			imageLoader.displayImage(data2.getV_url(), viewHolder.icon2);

			if (!TextUtils.isEmpty(data2.getName())) {
				viewHolder.name2.setVisibility(View.VISIBLE);
				viewHolder.name2.setText(data2.getName());
			} else {
				viewHolder.name2.setVisibility(View.GONE);
			}
			if (data2.getLeft() > 0) {
				viewHolder.effective2.setVisibility(View.VISIBLE);
				viewHolder.effective2
						.setText(Html.fromHtml("有效期：<font color = \"#af41cf\">" + data2.getLeft() + "<font color = \"#616161\">天"));
			} else {
				viewHolder.effective2.setVisibility(View.GONE);
			}
			viewHolder.cancelUser2.setOnClickListener(clickListener);
			viewHolder.cancelUser2.setTag(data2);
			if (mode == 1) {
				viewHolder.cancelUser2.setVisibility(View.VISIBLE);
			} else {
				viewHolder.cancelUser2.setVisibility(View.GONE);
			}
		
		} else {
			// INVISIBLE rather than GONE keeps the empty second slot taking its space in the row
			// instead of collapsing it.
			viewHolder.container2.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Holds the views of both cards in one row, suffix 1 for the first item and suffix 2 for the
	 * second.
	 */
	private class CardViewHolder {
		RelativeLayout container1;
		ImageView icon1;
		TextView name1;
		TextView effective1;
		TextView cancelUser1;

		RelativeLayout container2;
		ImageView icon2;
		TextView name2;
		TextView effective2;
		TextView cancelUser2;
	}

}
