/*
 * Lists gift props as cells with an icon, a name, a price in "友币" and a validity in days, plus a
 * badge driven by the remain text. Views are recycled through a holder in the tag. A click, unless
 * it comes too soon after the previous one, asks the input fragment to show that prop's details.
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
import com.alsania.show.fragment.InputFragment;
import com.alsania.utils.Utils;

import java.util.List;

public class ShowGiftAdapter extends BaseAdapter {

	private List<ShowProp> props;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private InputFragment fragment;

	public ShowGiftAdapter(List<ShowProp> props, Context context,
			InputFragment fragment) {
		this.props = props;
		this.context = context;
		this.fragment = fragment;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance(this.context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ShowGiftHolder holder = null;
		// The prop is read before the view is set up, because its data fills both new and recycled
		// cells.
		ShowProp prop = props.get(position);
		int type = prop.type;
		if (convertView == null) {
			holder = new ShowGiftHolder();
			view = inflater.inflate(R.layout.show_gift_item, null);
			holder.icon = ((ImageView) view.findViewById(R.id.iv_gift_item));
			holder.name = ((TextView) view.findViewById(R.id.tv_gift_item_name));
			holder.price = ((TextView) view.findViewById(R.id.tv_gift_item_price));
			holder.remain = ((TextView) view.findViewById(R.id.tv_prop_item_remain));
			holder.dayCount = ((TextView) view.findViewById(R.id.tv_show_gift_daycount));
			// The validity label is made visible once at inflation and only has its text updated
			// afterwards.
			holder.remain.setVisibility(View.VISIBLE);
			view.setTag(holder);
		} else {
			holder = (ShowGiftHolder) convertView.getTag();
			view = convertView;
		}

		// The badge is hidden only when remain is exactly the empty string. Any other value,
		// including null, shows it.
		if (!"".equals(prop.remain)) {
			holder.dayCount.setVisibility(View.VISIBLE);
			holder.dayCount.setText(prop.remain);
		} else {
			holder.dayCount.setVisibility(View.GONE);
		}

		imageLoader.displayImage(prop.pic_url, holder.icon);
		holder.name.setText(prop.name);
		holder.price.setText("友币:" + prop.price);
		// For example, duration 7 reads "有效期:7天".
		holder.remain.setText("有效期:" + prop.duration + "天");
		// A new listener per bind keeps a recycled cell tied to its current prop.
		view.setOnClickListener(new GiftPropClickListener(prop));

		return view;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return props == null ? 0 : props.size();
	}

	@Override
	public Object getItem(int position) {
		return props.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ShowGiftHolder {
		ImageView icon;
		TextView name;
		TextView price;
		TextView remain;
		TextView dayCount;
	}

	class GiftPropClickListener implements View.OnClickListener {
		private ShowProp prop;

		public GiftPropClickListener(ShowProp prop) {
			this.prop = prop;
		}

		@Override
		public void onClick(View v) {
			// Rapid repeat clicks are dropped so the detail view does not open twice.
			if (Utils.isFastClick()) {
				return;
			}
			fragment.showPropDetail(prop);
		}

	}

}
