/*
 * Lists user search results and sends a tap on a row or its avatar into that user's room. getView
 * reuses rows through a SearchUserHolder tag, loads the avatar, VIP and level images, and stores
 * the SearchUserInfo on both clickable views under the R.id.btn_chatting tag key. One shared
 * rowClickListener reads that tag back, so rows need no listener of their own. The activity passed
 * in must be a SearchRoomActivity, because the listener casts it to save search history after
 * entering a room.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SearchUserInfo;
import com.alsania.ui.SearchRoomActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;

import java.util.List;

import app.common.AppPrefs;

public class SearchUserAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Must be non-null, because getCount, getItem and getView use it unchecked; setUsers replaces
	 * it and triggers a rebind.
	 */
	private List<SearchUserInfo> users;
	ImageLoader imageLoader;
	LoginResultInfo loginInfo;

	public SearchUserAdapter(Activity activity, Context mContext, List<SearchUserInfo> users) {
		this.activity = activity;
		this.users = users;
		this.imageLoader = ImageLoader.getInstance(mContext);
		this.loginInfo = AppPrefs.getLoginInfo(mContext);
	}

	public void setUsers(List<SearchUserInfo> users) {
		this.users = users;
		this.notifyDataSetChanged();
	}

	private class SearchUserHolder {
		ImageView vipIcon;
		ImageView avatar;
		TextView nickname;
		TextView genderAge;
		TextView intro;
		ImageView levelIcon;
		ImageView liveStatusIcon;
		RelativeLayout rowLayout;
	}

	/**
	 * Rounds the loaded bitmap before display. It is used for the avatar and VIP icon; the level
	 * icon loads without a listener. Errors leave the old image in place.
	 */
	public class SearchUserAvatarListener implements ImageLoader.ImageListener {
		private ImageView imageView;

		public SearchUserAvatarListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer ic, boolean b) {
			imageView.setImageBitmap(Utils.toRoundBitmap(ic.getBitmap(),0));
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchUserHolder searchUserHolder;
		if (convertView == null) {
			searchUserHolder = new SearchUserHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.relation_lv_prase_item, parent, false);
			searchUserHolder.levelIcon = (ImageView) convertView.findViewById(R.id.iv_attention_level);
			searchUserHolder.vipIcon = (ImageView) convertView.findViewById(R.id.iv_attention_v_avatar);
			searchUserHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_relation_prase_avatar);
			searchUserHolder.nickname = (TextView) convertView.findViewById(R.id.tv_relation_prase_nickname);
			searchUserHolder.genderAge = (TextView) convertView.findViewById(R.id.tv_relation_prase_gender_age);
			searchUserHolder.intro = (TextView) convertView.findViewById(R.id.tv_relation_prase_shuoshuo);
			searchUserHolder.liveStatusIcon = (ImageView) convertView.findViewById(R.id.iv_anchor_status);
			searchUserHolder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rl_search_user);
			convertView.setTag(searchUserHolder);
		} else {
			searchUserHolder = (SearchUserHolder) convertView.getTag();
		}
		SearchUserInfo user = users.get(position);
		imageLoader.displayImage(user.getAvatar(), searchUserHolder.avatar, new SearchUserAvatarListener(searchUserHolder.avatar));
		imageLoader.displayImage(user.getVip_url(), searchUserHolder.vipIcon, new SearchUserAvatarListener(searchUserHolder.vipIcon));
		imageLoader.displayImage(user.getLevel_url(), searchUserHolder.levelIcon);
		// Tags are written on every bind so a recycled row hands the listener the user now
		// displayed, not an earlier one.
		searchUserHolder.avatar.setTag(R.id.audio_play, user.getUid());
		searchUserHolder.avatar.setOnClickListener(rowClickListener);
		searchUserHolder.rowLayout.setOnClickListener(rowClickListener);
		searchUserHolder.rowLayout.setTag(R.id.audio_play, user.getUid());
		// Only a live status of 1 shows the live icon.
		if (user.getLiveStatus() == 1) {
			searchUserHolder.liveStatusIcon.setVisibility(View.VISIBLE);
		} else {
			searchUserHolder.liveStatusIcon.setVisibility(View.GONE);
		}
		// Gender 1 picks the male background, and any other value picks the female one.
		if(user.getGender()==1){
			searchUserHolder.genderAge.setBackgroundResource(R.drawable.male_age);
		}else{
			searchUserHolder.genderAge.setBackgroundResource(R.drawable.female_age);
		}
		searchUserHolder.nickname.setText(user.getNick_name());
		searchUserHolder.intro.setText(user.getIntro());
		searchUserHolder.avatar.setTag(R.id.btn_chatting, user);
		searchUserHolder.rowLayout.setTag(R.id.btn_chatting, user);
		return convertView;
	}

	/**
	 * A field initializer, so the listener exists before any getView call. A view without a user
	 * tag is ignored.
	 */
	private View.OnClickListener rowClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SearchUserInfo user = null;
			if (v.getTag(R.id.btn_chatting) != null) {
				user = (SearchUserInfo) v.getTag(R.id.btn_chatting);
			} else {
				return;
			}
			int id = v.getId();
			// The room entry passes the user's room id, avatar and the search-result source value,
			// after which the current search is saved to history.
			if (id == R.id.iv_relation_prase_avatar || id == R.id.rl_search_user) {
				RoomEnterHelper.enterRoomWithUserRoute(activity, user.getRoomid(), user.getAvatar(),
						RoomEnterHelper.RoomEnterSource.SEARCH_RESULT.getValue());
				((SearchRoomActivity) activity).saveSearchHistory();
			}
		}
	};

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
}
