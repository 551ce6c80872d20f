/*
 * Shows recharge options as rows of a gold amount and a price, and the price view passes taps to a
 * listener supplied by the caller. setRechargeList swaps in the data and stores its size in count,
 * which getCount returns. Rows therefore exist only after a non-empty list has been set.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.RechargeValue;

import java.util.List;

public class RechargeAdapter extends BaseAdapter {
	private Context context;
	private View.OnClickListener clickListener;
	
	ImageLoader imageLoader;
	private List<RechargeValue> rechargeList;
	/**
	 * Starts at 0 while rechargeList is still null, so getView is not asked for rows before
	 * setRechargeList runs.
	 */
	private int count = 0;
	public RechargeAdapter(Context context, View.OnClickListener clickListener) {
		this.context = context;
		this.clickListener = clickListener;
		imageLoader = ImageLoader.getInstance(context);
	}
	
	public void setRechargeList(List<RechargeValue> rechargeList) {
		this.rechargeList = rechargeList;
		// A null or empty list resets count to zero, so no stale rows are requested.
		if(rechargeList != null && rechargeList.size() > 0){
			count = rechargeList.size();
		} else {
			count = 0;
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the RechargeValue.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RechargeHolder rechargeHolder = null;
		if (convertView == null) {
			rechargeHolder = new RechargeHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.alipay_recharge_item, parent, false);
			rechargeHolder.goldText = (TextView) convertView
					.findViewById(R.id.tv_local_city_name);
			rechargeHolder.moneyText = (TextView) convertView
					.findViewById(R.id.tv_local_city_num);
			convertView.setTag(rechargeHolder);
		} else {
			rechargeHolder = (RechargeHolder) convertView.getTag();
		}
		// count equals the list's size, so each position lies within the list.
		if(position < rechargeList.size()){
			rechargeHolder.goldText.setText(rechargeList.get(position).getGold()+"");
			// Price gets a yen sign and ".00" appended, e.g. money 6 shows as ￥6.00.
			rechargeHolder.moneyText.setText("￥"+rechargeList.get(position).getMoney()+".00");
			// The tapped view carries its RechargeValue as its tag, so the one shared listener
			// receives a view that identifies the chosen option.
			rechargeHolder.moneyText.setTag(rechargeList.get(position));
			rechargeHolder.moneyText.setOnClickListener(clickListener);
		}
		return convertView;
	}

	private class RechargeHolder {
		TextView goldText;
		TextView moneyText;
	}

}
