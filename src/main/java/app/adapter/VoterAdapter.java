/*
 * Lists the people who voted in an activity. Each ActivityUserVotePerson is bound to a row with an
 * avatar, name, an age-and-gender tag, a constellation, a vote count and an intro. The list is
 * held by reference from the constructor, and getCount treats null as empty. getView reuses rows
 * through the ViewHolder tag and binds only positions inside the list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.ActivityUserVotePerson;
import com.alsania.utils.Utils;

import java.util.List;

import app.common.LocationData;

public class VoterAdapter extends BaseAdapter {
	
	private List<ActivityUserVotePerson> voters;
	private Context context;
	ImageLoader imageLoader;
	LayoutInflater inflater;
	
	public VoterAdapter(Context mContext, List<ActivityUserVotePerson> mPersons){
		this.context=mContext;
		this.voters=mPersons;
		this.imageLoader = ImageLoader.getInstance(mContext);
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);;
	}

	@Override
	public int getCount() {
		if (null!=voters)
			return voters.size();
		else 
			return 0;
	}

	@Override
	public Object getItem(int position) {
		// This returns the position boxed as an Integer, not the voter.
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
			convertView = inflater.inflate(R.layout.activity_voter_cell, null);
			viewHolder = new ViewHolder();
			viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.iv_activity_voter_avatar);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_activity_voter_name);
			viewHolder.ageText = (TextView) convertView
					.findViewById(R.id.tv_activity_voter_age_gender);
			viewHolder.constellationText = (TextView) convertView
					.findViewById(R.id.tv_activity_voter_constellation);
			viewHolder.introText = (TextView) convertView.findViewById(R.id.tv_activity_voter_intro);
			viewHolder.voteNumText = (TextView) convertView.findViewById(R.id.tv_activity_vote_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Binding runs only for a non-null, non-empty list at an in-range position. Otherwise the
		// row is returned as inflated or recycled.
		if (voters != null && voters.size() > 0 && position < voters.size()) {
			ActivityUserVotePerson userInfo = voters.get(position);
			imageLoader.displayImage(userInfo.getAvatar(), viewHolder.avatarView);
			viewHolder.nameText.setText(userInfo.getUsername());
			// FEMALE gets the female background and label, and every other gender value gets the
			// male ones. The text is the age, a space and the label, so age 23 gives "23 "
			// followed by LocationData.FEMALE_TEXT.
			if (userInfo.getGender() == LocationData.FEMALE) {
				viewHolder.ageText.setBackgroundResource(R.drawable.female_age_bg);

				viewHolder.ageText.setText(String.format("%d %s", Utils.getAge(userInfo.getBirthday()),
						LocationData.FEMALE_TEXT));
			} else {
				viewHolder.ageText.setBackgroundResource(R.drawable.male_age_bg);
				viewHolder.ageText.setText(String.format("%d %s", Utils.getAge(userInfo.getBirthday()),
						LocationData.MALE_TEXT));
			}
			viewHolder.constellationText.setText(Utils
					.getConstellation(userInfo.getBirthday()));
			viewHolder.constellationText.setBackgroundResource(R.drawable.female_star_bg);
			// The format is "%d" followed by the vote string resource, so a vote count of 12 shows
			// 12 directly followed by that resource's text.
			viewHolder.voteNumText.setText(String.format("%d"+context.getString(R.string.vote),userInfo.getVoteNum()));
			viewHolder.introText.setText(userInfo.getIntro());
		}
		return convertView;
	}
	
	
	private class ViewHolder {
		private ImageView avatarView;
		private TextView nameText;
		private TextView ageText;
		private TextView constellationText;
		private TextView introText;
		private TextView voteNumText;

	}
}
