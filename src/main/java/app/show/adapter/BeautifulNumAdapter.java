/*
 * Shows a list of buyable number props as rows, each with an icon, a price and a duration. Rows
 * whose status is 1 are drawn bright with the prop's own icon. Every other row is dimmed, shows
 * the bought tag, and loads a "_g" variant of the icon URL. Row views are recycled through a
 * holder kept in the view tag. A click on any row passes that row's ShowProp to the dialog's
 * confirmBuy.
 */
package app.show.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.show.bean.ShowProp;
import com.alsania.show.view.TabPropDialog;

import java.util.List;

public class BeautifulNumAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ShowProp> props;
	private ImageLoader imageLoader;
	/**
	 * Receives each clicked row's prop through confirmBuy, so it must outlive the list it backs.
	 */
	private TabPropDialog listener;

	public BeautifulNumAdapter(TabPropDialog listener, Context context,List<ShowProp> props) {
		this.listener = listener;
		this.props = props;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		BeautifulNumHolder holder;
		if (convertView == null) {
			holder = new BeautifulNumHolder();
			view = inflater.inflate(R.layout.item_buy_beautifulnum, null);
			holder.pic = (ImageView) view.findViewById(R.id.iv_motoring_pic);
			holder.boughtTag = (ImageView) view.findViewById(R.id.tv_buied_beautinum);
			holder.costPrice = (TextView) view.findViewById(R.id.tv_beautifulnum_cost_price);
			holder.costPrice2 = (TextView) view.findViewById(R.id.tv_beautifulnum_cost_price2);
			holder.days = (TextView) view.findViewById(R.id.tv_beautifulnum_days);
			holder.days1 = (TextView) view.findViewById(R.id.tv_beautifulnum_days1);
			holder.days3 = (TextView) view.findViewById(R.id.tv_beautifulnum_days3);
			view.setTag(holder);
		} else {
			holder = (BeautifulNumHolder) convertView.getTag();
			view = convertView;
		}
		ShowProp prop = props.get(position);
		holder.costPrice.setText(""+prop.price);
		holder.days.setText(""+prop.duration);
		// Both branches set every text color and the bought-tag visibility, so a recycled row
		// never keeps the colors of the prop it showed before.
		if(prop.status == 1)
		{
			holder.boughtTag.setVisibility(View.GONE);
			holder.days.setTextColor(Color.WHITE);
			holder.days1.setTextColor(Color.WHITE);
			holder.days3.setTextColor(Color.WHITE);
			holder.costPrice.setTextColor(Color.parseColor("#f657e5"));
			holder.costPrice2.setTextColor(Color.parseColor("#f657e5"));
			imageLoader.displayImage(prop.icon, holder.pic);
		}
		else
		{
			if(!TextUtils.isEmpty(prop.icon))
			{
				// The "_g" suffix goes before the last dot-separated part. For example
				// "img/num.png" splits into "img/num" and "png" and becomes "img/num_g.png", and
				// "a.b.png" becomes "a.b_g.png". An icon with no dot gives one part, the loop does
				// not run, and the URL stays unchanged.
				String[] strs = prop.icon.split("\\.");
				String newUrl = strs[0];
				for(int i = 1;i<strs.length;i++)
				{
					if(i == strs.length-1)
						newUrl = newUrl + "_g."+strs[i];
					else 
						newUrl = newUrl + "."+strs[i];
				}
				imageLoader.displayImage(newUrl, holder.pic);
			}
			holder.boughtTag.setVisibility(View.VISIBLE);
			holder.days.setTextColor(Color.parseColor("#60ffffff"));
			holder.days1.setTextColor(Color.parseColor("#60ffffff"));
			holder.days3.setTextColor(Color.parseColor("#60ffffff"));
			holder.costPrice.setTextColor(Color.parseColor("#60ffffff"));
			holder.costPrice2.setTextColor(Color.parseColor("#60ffffff"));
		}
		// A new listener is attached on every bind so that a recycled row clicks through to its
		// current prop, not the one it was first built for.
		view.setOnClickListener(new BeautifulNumClickListener(prop));
		return view;
	}

	@Override
	public int getCount() {

		return props.size();
	}

	@Override
	public Object getItem(int position) {

		return props.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so ids are not stable if the list changes.
		return position;
	}

	class BeautifulNumHolder {
		ImageView pic;
		ImageView boughtTag;
		TextView costPrice;
		TextView costPrice2;
		TextView days;
		TextView days1;
		TextView days3;
	}
	class BeautifulNumClickListener implements View.OnClickListener {
		
		private ShowProp prop;

		public BeautifulNumClickListener(ShowProp prop) {
			this.prop = prop;
		}

		@Override
		public void onClick(View view) {

			listener.confirmBuy(prop);
		}

	}
}
