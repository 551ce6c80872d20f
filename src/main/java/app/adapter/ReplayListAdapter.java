/*
 * Binds a list of MyViedoInfo replay records to rows that show an avatar, greeting, visit count,
 * nickname and end time. layoutType picks one of two row layouts when a row is inflated. setVideos
 * swaps the list and refreshes, and setAvatarUrl supplies the single avatar URL that every row
 * loads. Row children are cached in a ReplayViewHolder stored as the view tag.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.MyViedoInfo;
import com.alsania.utils.Utils;
import app.common.GreetingFormatter;

import java.util.Date;
import java.util.List;

public class ReplayListAdapter extends BaseAdapter {

	/**
	 * One avatar URL shared by every row; it stays null until setAvatarUrl is called.
	 */
	private String avatarUrl;
	private List<MyViedoInfo> videos;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * 1 selects item_card_replay and any other value selects item_card_replay_lan; it is set only
	 * in the constructor.
	 */
	private int layoutType;

	public ReplayListAdapter(List<MyViedoInfo> videos, Activity activity,int layoutType) {
		this.videos = videos;
		this.layoutType = layoutType;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance(activity);
	}

	/**
	 * Keeps the caller's list reference rather than copying it, so later changes to that list
	 * appear on the next refresh.
	 */
	public void setVideos(List<MyViedoInfo> videos) {
		this.videos = videos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		if (videos != null) {
			return videos.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReplayViewHolder holder;
		if (convertView == null) {
			holder = new ReplayViewHolder();
			// The layout is chosen only on inflation, and recycled rows keep theirs. This stays
			// consistent because layoutType never changes after construction.
			if(layoutType==1) {
				convertView = inflater.inflate(R.layout.item_card_replay, null);
			}
			else {
				convertView = inflater.inflate(R.layout.item_card_replay_lan, null);
			}
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_replay_avatar);
			holder.vipBadge= (ImageView) convertView.findViewById(R.id.iv_replay_vip);
			holder.audience = (TextView) convertView.findViewById(R.id.tv_replay_audience);
			holder.nickname = (TextView) convertView.findViewById(R.id.tv_replay_nickname);
			holder.greeting = (TextView) convertView.findViewById(R.id.tv_replay_shuoshuo);
			holder.time = (TextView) convertView.findViewById(R.id.tv_replay_time);
			holder.line = convertView.findViewById(R.id.v_replay_line);
			convertView.setTag(holder);
		} else {
			holder = (ReplayViewHolder) convertView.getTag();
		}
		// Binding is skipped when the list is null or empty, leaving the recycled row as it was.
		if(videos!=null&&videos.size()>0) {
			MyViedoInfo video = videos.get(position);

			imageLoader.displayImage(avatarUrl, holder.avatar, new ReplayAvatarListener(
					holder.avatar));
			holder.greeting.setText(GreetingFormatter.getInstance().format(
					video.getGreeting()));
			holder.audience.setText("" + video.getVisitCount());
			holder.nickname.setText(video.getNickname());
			// getEndDt is treated as seconds and multiplied by 1000L to get the milliseconds Date
			// expects; for example, 1,000,000 becomes 1,000,000,000 ms. The long literal makes the
			// product a long, so it does not overflow int.
			holder.time.setText(Utils.formatDate(new Date(video
					.getEndDt() * 1000L)));
			// Only the last row shows the divider; with 5 videos, position 4 shows it and 0 to 3
			// hide it. Setting GONE explicitly matters because a recycled row may have been the
			// last one before.
			if(videos.size()-1==position) {
				holder.line.setVisibility(View.VISIBLE);
			}
			else {
				holder.line.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	/**
	 * Sets its ImageView to the result of Utils.getRoundedBitmap at radius 0.0F and ignores load
	 * errors.
	 */
	public class ReplayAvatarListener implements ImageLoader.ImageListener {
		private ImageView imageView;

		public ReplayAvatarListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer imageContainer,
				boolean isImmediate) {
			float radius = 0.0F;
			Bitmap bitmap = Utils.getRoundedBitmap(imageContainer.getBitmap(), radius);
			imageView.setImageBitmap(bitmap);
		}

	}

	/**
	 * Cached child views of one row, stored as that row's tag.
	 */
	class ReplayViewHolder {
		TextView nickname;
		TextView audience;
		TextView greeting;
		TextView time;
		ImageView avatar;
		ImageView vipBadge;
		View line;
	}
}
