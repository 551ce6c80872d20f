/*
 * Lists conversion options in a ListView, showing each ConvertMoneyInfo's money and its diamond
 * amount with a fixed suffix. setMoneyList stores the caller's list by reference, caches its size
 * in count and notifies the view. getView binds the row and stores the entry in diamondText's tag,
 * so the shared click listener from the constructor can tell which option was tapped.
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
import com.alsania.domain.ConvertMoneyInfo;

import java.util.List;

public class ConvertMoneyAdapter extends BaseAdapter {

	ImageLoader mImageLoader;
	private List<ConvertMoneyInfo>moneyList;
	/**
	 * count starts at 0, so until setMoneyList is called the list reports no rows.
	 */
	private int count=0;
	private Context context;
	private View.OnClickListener clickListener;


	public ConvertMoneyAdapter(Context context,View.OnClickListener clickListener) {
		super();
		this.context = context;
		this.clickListener = clickListener;
		mImageLoader = ImageLoader.getInstance(context);
	}
	
	/**
	 * A null list sets count to zero; otherwise count follows the size of the new list.
	 */
	public void setMoneyList(List<ConvertMoneyInfo> moneyList) {
		this.moneyList = moneyList;
		count = moneyList != null ? moneyList.size() : 0;
		notifyDataSetChanged();
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.convert_money_item, parent, false);
			holder.moneyText = (TextView) convertView.findViewById(R.id.tv_local_city_name);
			holder.diamondText = (TextView) convertView.findViewById(R.id.tv_local_city_num);
			holder.fgText = (TextView) convertView.findViewById(R.id.tv_local_city_fg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// count follows moneyList's size, so each position lies within the list.
		if (position < moneyList.size()) {
			holder.moneyText.setText(""+moneyList.get(position).getMoney());
			holder.diamondText.setText(moneyList.get(position).getDiamond()+"友金");
			// The tapped option travels in the view's tag, so the listener passed to the
			// constructor can read it back from the clicked view's getTag().
			holder.diamondText.setTag(moneyList.get(position));
			holder.diamondText.setOnClickListener(clickListener);
		}
		return convertView;
	}
	
	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int item) {
		// This returns the position boxed as an Integer, not the ConvertMoneyInfo at that
		// position.
		return item;

	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	private class ViewHolder {
		TextView moneyText;
		TextView diamondText;
		TextView fgText;

	}


}
