package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.FriendInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.notificationbox.ChatNewActivity;
import com.alsania.utils.Utils;

import java.util.List;

import app.common.AppPrefs;
import app.common.LocationData;

/**
 * List adapter for user search results, with a chat button for users other than the logged-in one.
 */
public class FriendSearchAdapter extends BaseAdapter {

	Context context;
	ImageLoader imageLoader;
	LayoutInflater inflater;
	private LoginResultInfo currentUser;
	private List<FriendInfo> friends;

	public FriendSearchAdapter(Context mContext, List<FriendInfo> mFriends) {
		this.context = mContext;
		this.friends = mFriends;
		this.imageLoader = ImageLoader.getInstance(mContext);
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);;
		// Read once at construction; getView dereferences it, so a null login info fails on the
		// first bound row.
		currentUser = AppPrefs.getLoginInfo(context);
	}

	public void setFriends(List<FriendInfo> friends) {
		this.friends = friends;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_user_cell, null);
			viewHolder = new ViewHolder();
			viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.iv_search_user_avatar);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_search_user_name);
			viewHolder.ageText = (TextView) convertView
					.findViewById(R.id.tv_search_user_age);
			viewHolder.constellationText = (TextView) convertView
					.findViewById(R.id.tv_search_user_constellation);
			viewHolder.introText = (TextView) convertView.findViewById(R.id.tv_search_user_description);
			viewHolder.chatButton = (ImageView) convertView.findViewById(R.id.iv_btn_chat);
			viewHolder.bottomLine=convertView.findViewById(R.id.view_bottom_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (friends != null && friends.size() > 0 && position < friends.size()) {
			final FriendInfo userInfo = friends.get(position);
			// The custom listener replaces the loader's default bitmap assignment and ignores
			// errors, so a failed load keeps the recycled avatar.
			imageLoader.displayImage(userInfo.getAvatar(), viewHolder.avatarView,
					new AvatarImageListener(viewHolder.avatarView));
			viewHolder.nameText.setText(userInfo.getUsername());
			int age=Utils.o(userInfo.getBirthday());
			// When Utils.o returns -1 the age field is left as the recycled row set it.
			if (age!=-1) {
				if (userInfo.getGender() == LocationData.MALE) {
					viewHolder.ageText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.user_card_male_tag,0);
					viewHolder.ageText.setText(""+age);
					viewHolder.ageText.setBackgroundResource(R.drawable.male_age_bg);
				} else {
					viewHolder.ageText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.user_card_female_tag,0);
					viewHolder.ageText.setText(""+age);
					viewHolder.ageText.setBackgroundResource(R.drawable.female_age_bg);
				}
			}
			viewHolder.constellationText.setText(Utils.t(userInfo.getBirthday())+"座");
			viewHolder.introText.setText(userInfo.getIntro());
			// The button is never hidden in the else case, so a recycled row can keep a visible
			// button and its old listener for the current user.
			if (userInfo.getUid() != currentUser.getUserId()) {
				viewHolder.chatButton.setVisibility(View.VISIBLE);
				viewHolder.chatButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// These extra keys must match what ChatNewActivity reads.
						Intent intent = new Intent(context, ChatNewActivity.class);
						intent.putExtra("fuid", userInfo.getUid());
						intent.putExtra("favatar", userInfo.getAvatar());
						intent.putExtra("fnickname", userInfo.getUsername());
						intent.putExtra("f_gender", userInfo.getGender());
						context.startActivity(intent);
					}
				});
			}
		}
		// Only the last row hides the divider and nothing shows it again, so a recycled last-row
		// view keeps it hidden elsewhere.
		if(friends!=null&&position==friends.size()-1){
			viewHolder.bottomLine.setVisibility(View.GONE);
		}
		return convertView;

	}

	public class AvatarImageListener implements ImageLoader.ImageListener {

		private ImageView imageView;

		public AvatarImageListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
			// Called twice by Volley, once immediately with a possibly null bitmap and again on
			// load; Utils.M0 receives that bitmap as is.
			imageView.setImageBitmap(Utils.M0(
					container.getBitmap(),0));
		}

	}

	@Override
	public int getCount() {
		// Throws if the list passed in or set later is null, unlike the guarded check in getView.
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		private ImageView avatarView;
		private TextView nameText;
		private TextView ageText;
		private TextView constellationText;
		private TextView introText;
		private ImageView chatButton;
		private View bottomLine;

	}
}
