/*
 * Shows praise notifications, where each FriendInfo is a user who praised a photo (type 1) or a
 * video (type 5), and routes taps to a chat, a profile card or the photo viewer. getView fills a
 * recycled row from its entry and attaches new listener objects bound to that entry on every bind.
 * UserClickListener tells the thanks button and the avatar apart by view id. PhotoClickListener
 * opens the viewer for photo praises only.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import app.common.AppPrefs;
import com.alsania.domain.FriendInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.PhotoBrowser;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.ui.notificationbox.ChatNewActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PraiseListAdapter extends BaseAdapter {

	private Context context;
	private List<FriendInfo> items;
	ImageLoader imageLoader;
	LayoutInflater inflater;

	public PraiseListAdapter(Context context,List<FriendInfo> items) {
		this.context = context;
		this.items = items;
		imageLoader = ImageLoader.getInstance(this.context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty instead of failing.
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, not the FriendInfo entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PraiseViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.parise_notification_cell, null);
			viewHolder = new PraiseViewHolder();
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_parise_notification_avatar);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_parise_notification_name);
			viewHolder.dateline = (TextView) convertView.findViewById(R.id.tv_parise_notification_dateline);
			viewHolder.audioTime = (TextView) convertView.findViewById(R.id.tv_audio_time);
			viewHolder.photo = (ImageView) convertView.findViewById(R.id.iv_parise_notification_photo);
			viewHolder.statements = (TextView) convertView.findViewById(R.id.tv_parise_notification_statements);
			viewHolder.thanksButton = (Button) convertView.findViewById(R.id.bt_parise_back_thanks);
			viewHolder.videoPlay = (ImageView) convertView.findViewById(R.id.iv_parise_notification_video_play);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PraiseViewHolder) convertView.getTag();
		}
		// Hidden up front. Only a type 1 entry with an audio URL shows it again.
		viewHolder.audioTime.setVisibility(View.GONE);
		// Skips binding when the position is past the end of the list, for example after the list
		// has shrunk. In that case the row is returned without new data or listeners.
		if (items != null && items.size() > 0 && position < items.size()) {
			FriendInfo item = items.get(position);	
			// Type 1 needs a non-null praised photo, which supplies the audio, the image URL and
			// the click target. Type 5 shows the video still instead. Entries of other types get
			// only the listeners below, and their texts and images are left as they were.
			if (item.getType() == 1) {
				viewHolder.videoPlay.setVisibility(View.GONE);
				imageLoader.displayImage(item.getAvatar(), viewHolder.avatar);
				viewHolder.name.setText(item.getUsername());
				if(!TextUtils.isEmpty(item.getPraisePhoto().getAudio_url())){
					viewHolder.audioTime.setVisibility(View.VISIBLE);
					// A duration of 8 displays as 8".
					viewHolder.audioTime.setText(item.getPraisePhoto().getDuration() + "\"");
				}else{
					viewHolder.audioTime.setVisibility(View.GONE);
				}
				viewHolder.statements.setText(R.string.parise_photo);
				viewHolder.dateline.setText(Utils.formatTime(item.getActionDay()));
				imageLoader.displayImage(item.getPraisePhoto().getUrl(), viewHolder.photo);
				viewHolder.photo.setOnClickListener(new PhotoClickListener(item));
			} else if (item.getType() == 5) {
				viewHolder.videoPlay.setVisibility(View.VISIBLE);
				imageLoader.displayImage(item.getAvatar(), viewHolder.avatar);
				viewHolder.name.setText(item.getUsername());
				viewHolder.statements.setText(R.string.parise_video);
				viewHolder.dateline.setText(Utils.formatTime(item.getActionDay()));
				imageLoader.displayImage(item.getVedio_image(), viewHolder.photo);
				viewHolder.photo.setOnClickListener(new PhotoClickListener(item));
			}
			// New listeners are created on each bind so that a recycled view always acts on its
			// current entry.
			viewHolder.thanksButton.setOnClickListener(new UserClickListener(item));
			viewHolder.avatar.setOnClickListener(new UserClickListener(item));
		}
		return convertView;
	}

	/**
	 * 跳转到聊天或个人名片 
	 */
	private class UserClickListener implements View.OnClickListener {

		private FriendInfo friend;

		public UserClickListener(FriendInfo friend) {
			this.friend = friend;
		}

		@Override
		public void onClick(View v) {
			// One class serves two views, so the branch depends on which view was tapped. Any
			// other id does nothing.
			switch (v.getId()) {
			case R.id.bt_parise_back_thanks: {
				Intent intent = new Intent(context, ChatNewActivity.class);
				intent.putExtra("fuid", friend.getUid());
				intent.putExtra("favatar", friend.getAvatar());
				intent.putExtra("fnickname", friend.getUsername());
				intent.putExtra("f_gender", friend.getGender());
				context.startActivity(intent);
			}
				break;
			case R.id.iv_parise_notification_avatar: {
				Intent intent = new Intent();
				intent.setClass(context, CardActivity.class);
				// The id goes straight into the extras under the key id. AttentionListAdapter
				// reaches the same key through a Bundle.
				intent.putExtra("id", friend.getUid());
				context.startActivity(intent);
			}
				break;
			}
		}
	}

	/**
	 * 跳转到相册 
	 */
	private class PhotoClickListener implements View.OnClickListener {

		private FriendInfo friend;
		private int currentUserId;

		public PhotoClickListener(FriendInfo friend) {
			this.friend = friend;
			// Read on each construction, which means once per bind, so it follows whatever login
			// is currently stored.
			currentUserId = AppPrefs.getLoginInfo(context).getUserId();
		}

		@Override
		public void onClick(View v) {
			// Only photo praises open the viewer. A tap on a type 5 video thumbnail does nothing
			// here.
			if (friend.getType() == 1) {
				List<PhotoInfo> plist = new ArrayList<PhotoInfo>();
				// The entry's own PhotoInfo goes into the one-photo list, which is handed to
				// PhotoBrowser before the activity starts.
				plist.add(friend.getPraisePhoto());
				PhotoBrowser.setPhotos(plist);
				Intent intent = new Intent();
				intent.setClass(context, PhotoScrollActivity.class);
				intent.putExtra("index", 0);
				// phototype is 1 when the logged-in user owns the praised photo and 2 otherwise.
				if (currentUserId == friend.getPraisePhoto().getUid())
					intent.putExtra("phototype", 1);
				else
					intent.putExtra("phototype", 2);
				intent.putExtra("relation", 3);
				intent.putExtra("fnickname", friend.getPraisePhoto().getNickName());
				intent.putExtra("fuid", friend.getPraisePhoto().getUid());
				intent.putExtra("favatar", friend.getPraisePhoto().getAvatar());
				intent.putExtra("gender", friend.getPraisePhoto().getGender());
				context.startActivity(intent);
			}
		}
	}

	private class PraiseViewHolder {
		private ImageView avatar;
		private TextView name;
		private TextView dateline;
		private ImageView photo;
		private TextView statements;
		private Button thanksButton;
		private TextView audioTime;
		private ImageView videoPlay;
	}
}
