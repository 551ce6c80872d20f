/*
 * Lists event posters in a ListView, with each row showing the poster image, title, a status badge
 * and a start-to-end date range. getView reuses rows via the ViewHolder tag. It picks the badge
 * text, badge background and text colours from the activity status. It builds the date range by
 * running formatDate on the start and end times. The poster list is held by reference from the
 * constructor.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.ShowPosterInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ShowPosterAdapter extends BaseAdapter {

	private List<ShowPosterInfo> posters;
	private Context context;
	ImageLoader imageLoader;
	LayoutInflater inflater;


	public ShowPosterAdapter(Context context, List<ShowPosterInfo> posters) {
		super();
		this.posters = posters;
		this.context = context;
		this.imageLoader = ImageLoader.getInstance(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Takes a time in seconds and returns month/day, each zero-padded to two digits, in the
	 * device's default time zone. A time falling on 5 March yields 03/05.
	 */
	private String formatDate(long l) {
		Calendar cal = Calendar.getInstance();
		Date date = new Date(l * 1000);
		cal.setTime(date);
		StringBuilder date_stb = new StringBuilder();
		int day = cal.get(Calendar.DATE);
		int month = cal.get(Calendar.MONTH);
		// Calendar.MONTH counts January as 0, so one is added before padding.
		month += 1;
		if (month < 10) {
			date_stb.append("0").append(month + "");
		} else {
			date_stb.append(month + "");
		}
		date_stb.append("/");
		if (day < 10) {
			date_stb.append("0").append(day + "");
		} else {
			date_stb.append(day + "");
		}
		return date_stb.toString();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is not asked for any.
		if (null != posters) {
			return posters.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// This returns the position boxed as an Integer, not the ShowPosterInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_list_new, null);
			viewHolder = new ViewHolder();
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_action_name);
			viewHolder.stateText = (TextView) convertView.findViewById(R.id.tv_action_state);
			viewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_action_time);
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_action_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ShowPosterInfo poster = posters.get(position);
		// A null entry is skipped, leaving the recycled row's previous contents in place.
		if (poster != null) {
			imageLoader.displayImage(poster.getImage(),viewHolder.iconView, R.drawable.larg_image);
			// Only statuses -1, 0 and 1 are handled, and each sets its own badge text, background
			// and title and date colours. Any other value sets none of these.
			switch (poster.getActivity_status()) {
			case -1:
				// 已结束
				viewHolder.stateText.setText("已结束");
				viewHolder.stateText.setBackgroundResource(R.drawable.icon_action_state_finish);
				viewHolder.titleText.setTextColor(Color.parseColor("#ababab"));
				viewHolder.dateText.setTextColor(Color.parseColor("#ababab"));
				break;
			case 0:
				// 未开始
				viewHolder.stateText.setText("未开始");
				viewHolder.titleText.setTextColor(Color.parseColor("#404040"));
				viewHolder.dateText.setTextColor(Color.parseColor("#404040"));
				viewHolder.stateText.setBackgroundResource(R.drawable.icon_action_state_unbegin);
				break;
			case 1:
				// 进行中
				viewHolder.stateText.setText("进行中");
				viewHolder.titleText.setTextColor(Color.parseColor("#404040"));
				viewHolder.dateText.setTextColor(Color.parseColor("#404040"));
				viewHolder.stateText.setBackgroundResource(R.drawable.icon_action_state_being);
				break;
			}
			viewHolder.titleText.setText(poster.getTitle());
			// The range reads start-end. A 5 March start and a 12 March end give 03/05-03/12.
			String date=formatDate(poster.getActivity_start_date())+"-"
					+ formatDate(poster.getActivity_end_date());
			viewHolder.dateText.setText(date);
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView iconView;
		private TextView titleText;
		private TextView stateText;
		private TextView dateText;
	}
}
