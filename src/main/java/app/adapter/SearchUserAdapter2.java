/*
 * Shows user search results with an avatar, VIP badge, level icon, nickname, intro, gender
 * background and a follow button. A single shared click listener serves the avatar, the row and
 * the follow button, reading the SearchUserInfo stored under the btn_chatting tag. Avatar or row
 * taps open CardActivity. A follow tap asks the host, which must be a SearchRoomActivity, to send
 * a follow action. Images load through Volley's ImageLoader with listeners that round the avatars
 * and resize the level icon to a 15dp height.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SearchUserInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.SearchRoomActivity;
import com.alsania.utils.Utils;

import app.common.AppPrefs;
import app.common.DensityUtils;

import java.util.List;

public class SearchUserAdapter2 extends BaseAdapter {
	private List<SearchUserInfo> users;
	/**
	 * Typed as Object and cast to SearchRoomActivity only when the follow button is pressed.
	 */
	private Object host;

	private Activity activity;

	/**
	 * Read once in the constructor; its user id hides the follow button on the searcher's own row.
	 */
	LoginResultInfo loginInfo;

	ImageLoader imageLoader;

	public SearchUserAdapter2(Activity activity, Context context, Object host,
			List<SearchUserInfo> users) {
		this.host = host;
		this.activity = activity;
		this.users = users;
		imageLoader = ImageLoader.getInstance(context);
		loginInfo = AppPrefs.getLoginInfo(context);
	}


	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = -1;
			if (v.getTag(R.id.iv_both_follow) != null) {
				position = (Integer) v.getTag(R.id.iv_both_follow);
			}

			SearchUserInfo user = null;
			if (v.getTag(R.id.btn_chatting) != null) {
				user = (SearchUserInfo) v.getTag(R.id.btn_chatting);
			}

			// Views without a user tag are ignored. getView tags the avatar, the row layout and
			// the follow button with the user, so all three pass this check.
			if (user == null) {
				return;
			}

			switch (v.getId()) {
			case R.id.iv_relation_prase_avatar:
			case R.id.rl_search_user: {
				Intent intent = new Intent(activity,CardActivity.class);
				intent.putExtra("id", user.getUid());
				activity.startActivity(intent);
				break;
			}

			case R.id.iv_both_follow:
				// Relation 0 or 1 sends action 1 and any other relation sends 2, together with the
				// user's uid and current relation.
				int userAction = 1;
				if (user.getRelation() == 0 || user.getRelation() == 1) {
					userAction = 1;
				} else {
					userAction = 2;
				}
				((SearchRoomActivity) SearchUserAdapter2.this.host)
						.sendUserAction(userAction, user.getUid(),
								user.getRelation());
				break;
			}
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchUserHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new SearchUserHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.relation_lv_prase_item, parent, false);
			viewHolder.attentionLevel = (ImageView) convertView
					.findViewById(R.id.iv_attention_level);
			viewHolder.vipAvatar = (ImageView) convertView
					.findViewById(R.id.iv_attention_v_avatar);

			viewHolder.avatar = (ImageView) convertView
					.findViewById(R.id.iv_relation_prase_avatar);
			viewHolder.nickname = (TextView) convertView
					.findViewById(R.id.tv_relation_prase_nickname);
			viewHolder.genderAge = (TextView) convertView
					.findViewById(R.id.tv_relation_prase_gender_age);
			viewHolder.signature = (TextView) convertView
					.findViewById(R.id.tv_relation_prase_shuoshuo);
			viewHolder.followButton = (Button) convertView
					.findViewById(R.id.iv_both_follow);

			viewHolder.userLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_search_user);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SearchUserHolder) convertView.getTag();
		}

		SearchUserInfo user = users.get(position);
		imageLoader.displayImage(user.getAvatar(), viewHolder.avatar,
				new AvatarLoadListener(viewHolder.avatar));
		imageLoader.displayImage(user.getVip_url(), viewHolder.vipAvatar,
				new AvatarLoadListener(viewHolder.vipAvatar));
		imageLoader.displayImage(Utils.formatImageUrl(user.getLevel_url()),
				viewHolder.attentionLevel, new LevelImageListener(
						viewHolder.attentionLevel));
		viewHolder.avatar.setTag(R.id.audio_play, Integer.valueOf(user.getUid()));
		viewHolder.avatar.setOnClickListener(clickListener);
		viewHolder.userLayout.setOnClickListener(clickListener);
		viewHolder.userLayout.setTag(R.id.audio_play,
				Integer.valueOf(user.getUid()));
		// Made visible first because a recycled row may have hidden it for the searcher's own
		// entry; the uid check below hides it again when needed.
		viewHolder.followButton
				.setVisibility(View.VISIBLE);
		// Relation 0 or 1 shows the not-followed background and marks the button clickable, 2
		// shows the followed one and 3 the friend image. Any other value keeps the recycled row's
		// background.
		if (user.getRelation() == 0 || user.getRelation() == 1) {
			viewHolder.followButton.setBackgroundResource(R.drawable.usercard_no_focus_on);
			viewHolder.followButton.setClickable(true);
		} else if (user.getRelation() == 2) {
			viewHolder.followButton.setBackgroundResource(R.drawable.usercard_focused_on);
		} else if (user.getRelation() == 3) {
			viewHolder.followButton.setBackgroundResource(R.drawable.friend_relation_image);
		}
		viewHolder.followButton.setOnClickListener(clickListener);
		// Tags are keyed by resource ids, so one view holds several values: the position under
		// iv_both_follow and the user under btn_chatting.
		viewHolder.followButton.setTag(R.id.iv_both_follow, position);
		viewHolder.followButton.setTag(R.id.btn_chatting, user);
		if (user.getUid() == loginInfo.getUserId()) {
			viewHolder.followButton.setVisibility(View.GONE);
		}
		
		// Gender 1 uses the male background; every other value, including 0, uses the female one.
		if (user.getGender() == 1) {
			viewHolder.genderAge.setBackgroundResource(R.drawable.male_age);
		} else {
			viewHolder.genderAge.setBackgroundResource(R.drawable.female_age);
		}

		viewHolder.nickname.setText(user.getNick_name());
		viewHolder.signature.setText(user.getIntro());

		viewHolder.avatar.setTag(R.id.btn_chatting, user);
		viewHolder.userLayout.setTag(R.id.btn_chatting, user);
		return convertView;
	}

	/**
	 * Replaces the loaded avatar with the result of Utils.getRoundedBitmap; an error leaves the
	 * view unchanged.
	 */
	public class AvatarLoadListener implements ImageLoader.ImageListener {
		private ImageView avatar;

		public AvatarLoadListener(ImageView imageView) {
			this.avatar = imageView;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			avatar.setImageBitmap(Utils.getRoundedBitmap(response.getBitmap(), 0));
		}
	}

	/**
	 * Takes the icon's RelativeLayout params at construction, so the view must sit in a
	 * RelativeLayout or the cast fails.
	 */
	private class LevelImageListener implements ImageLoader.ImageListener {
		private ImageView imageView;

		private RelativeLayout.LayoutParams layoutParams;

		public LevelImageListener(ImageView imageView) {
			this.imageView = imageView;
			layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			if (response != null) {
				// Volley's ImageLoader can call onResponse immediately with no bitmap yet; only a
				// loaded bitmap resizes and fills the view.
				if (response.getBitmap() != null) {
					// scale the level icon to 15dp high, keeping its aspect ratio
					layoutParams
							.height = DensityUtils
							.dp2px(activity, 15);
					// Width keeps the aspect ratio using integer division in dp; e.g. a 60x20
					// bitmap gives 15*60/20 = 45dp wide by 15dp high.
					layoutParams.width = DensityUtils
							.dp2px(
									activity,
									15 * response.getBitmap().getWidth()
											/ response.getBitmap().getHeight());
					imageView.setLayoutParams(layoutParams);
					imageView.setImageBitmap(response.getBitmap());
				}
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
		}
	}

	private class SearchUserHolder {
		ImageView attentionLevel;
		ImageView vipAvatar;
		ImageView avatar;
		TextView nickname;
		TextView genderAge;
		TextView signature;
		Button followButton;
		RelativeLayout userLayout;
	}

}
