/*
 * Lists clothing props as cells with an icon, a name, a price in "友币", a validity in days and a
 * deadline badge. Views are recycled through a holder kept in the view tag. A click that is not
 * too fast after the previous one hands the prop to the panel's showPropDetail.
 */
package app.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.show.bean.ShowProp;
import com.alsania.show.view.ShowPropPanel;
import com.alsania.utils.Utils;

import java.util.List;

public class ShowPropAdapter extends BaseAdapter {
	
	private List<ShowProp> props;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private ShowPropPanel listener;
	
	public ShowPropAdapter(List<ShowProp> props,Context context,ShowPropPanel listener) {
		this.props = props;
		this.context = context;
		this.listener = listener;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance(this.context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ShowPropHolder holder = null;
		// The prop is read up front because both new and recycled cells are filled from it below.
		ShowProp prop = props.get(position);
		if(convertView == null){
			holder = new ShowPropHolder();
			view = inflater.inflate(R.layout.show_cloth_item, null);
			holder.icon = ((ImageView) view.findViewById(R.id.iv_gift_item));
			holder.name = ((TextView) view.findViewById(R.id.tv_gift_item_name));
			holder.price = ((TextView) view.findViewById(R.id.tv_gift_item_price));
			holder.remain = ((TextView) view.findViewById(R.id.tv_prop_item_remain));
			holder.dayCount = ((TextView) view.findViewById(R.id.tv_show_gift_daycount));
			// The validity label is made visible once at inflation, and later binds only change
			// its text.
			holder.remain.setVisibility(View.VISIBLE);
			view.setTag(holder);
		}else{
			holder = (ShowPropHolder) convertView.getTag();
			view = convertView;
		}
		// The badge shows only for a positive deadline. For example, deadline 3 shows "3", while 0
		// or a negative value hides it.
		if(prop.deadline > 0){
			holder.dayCount.setVisibility(View.VISIBLE);
			holder.dayCount.setText(prop.deadline+"");
		}else{
			holder.dayCount.setVisibility(View.GONE);
		}
		
		imageLoader.displayImage(prop.pic_url, holder.icon);
		holder.name.setText(prop.name);
		holder.price.setText("友币:"+prop.price);
		holder.remain.setText("有效期:"+prop.duration+"天");
		// A new listener per bind keeps a recycled cell tied to its current prop.
		view.setOnClickListener(new PropClickListener(prop));
		return view;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return props == null?0:props.size();
	}

	@Override
	public Object getItem(int position) {
		return props.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ShowPropHolder{
		ImageView icon;
		TextView name;
		TextView price;
		TextView remain;
		TextView dayCount;
	}
	class PropClickListener implements View.OnClickListener
	{
		private ShowProp prop;
		
		public PropClickListener(ShowProp prop)
		{
			this.prop = prop;
		}

		@Override
		public void onClick(View v) 
		{	
			// Rapid repeat clicks are dropped so the panel does not open the detail twice.
			if (Utils.isFastClick()) {
				return ;
			}
			listener.showPropDetail(prop);
		}

	}
}
