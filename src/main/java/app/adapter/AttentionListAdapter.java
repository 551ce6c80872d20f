/*
 * Binds a list of MyAttentionInfo entries to rows of one shared layout and turns taps on those
 * rows into activity launches. The mode field is read twice: in getView, to choose which optional
 * views a row shows, and in the shared click listener, to choose what a tap on the photo area or
 * the action button opens. getView stores each row's item as the tag of its clickable views, and
 * the listener reads that tag back to build the Intent extras. Photo taps go through
 * showPhotoScroll, which puts a one-photo list into PhotoBrowser before starting the viewer.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import app.common.AppPrefs;
import com.alsania.domain.MyAttentionInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.GiftActivity;
import com.alsania.ui.PhotoBrowser;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.ui.notificationbox.ChatNewActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AttentionListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Backing rows. This list must be non-null because getCount and getItem use it without a
	 * check, and setItems replaces the reference as a whole.
	 */
	private List<MyAttentionInfo> items;
	/**
	 * 列表模式：1 照片，2 礼物，3 关系头像，4 祝贺按钮
	 */
	private int mode = 0;
	ImageLoader imageLoader;
	LayoutInflater inflater;
	/**
	 * The logged-in user's id, read once in the constructor. showPhotoScroll compares it with the
	 * photo owner to choose phototype.
	 */
	private int myUserId;
	
	/**
	 * 按钮点击 
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// getView tags every clickable view with its row item, and this cast relies on that.
			// The action button is tagged only in modes 2 and 4, which are the only modes that
			// show it.
			MyAttentionInfo item = (MyAttentionInfo) v.getTag();
			switch (v.getId()) {
			// Tapping the leading avatar opens the card of the followed user in every mode.
			case R.id.iv_notification_attention_item_myavatar: {
				Intent intent = new Intent();
				intent.setClass(context, CardActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("id", item.getFollow_uid());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
				break;
			case R.id.btn_action: {
				// Mode 2 opens gift sending to the followed user with status 0, and mode 4 opens a
				// chat with that user. In other modes the button is hidden, so nothing reaches
				// this branch.
				if(mode == 2){
					Intent intent = new Intent(context, GiftActivity.class);
					intent.putExtra("fuid", item.getFollow_uid());
					intent.putExtra("status", 0);
					context.startActivity(intent);
				}
				if(mode == 4){
					Intent intent = new Intent(context, ChatNewActivity.class);
					intent.putExtra("fuid", item.getFollow_uid());
					intent.putExtra("favatar", item.getFollow_avatar());
					intent.putExtra("f_gender", item.getOwner_gender());
					intent.putExtra("fnickname", item.getFollow_nickname());
					context.startActivity(intent);
				}
			}
				break;
			case R.id.rl_iv1: {
				switch (mode) {
				case 1: {
					// Type 5 entries, which are shown with the video tag, get the click listener
					// but open nothing here.
					if (item.getType() != 5) {
						showPhotoScroll(item);
					} 
				}
					break;
				// Modes 2 and 3 both open the card of the related user rather than the followed
				// one.
				case 2: {
					Intent intent = new Intent();
					intent.setClass(context, CardActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("id", item.getRelation_uid());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
					break;
				case 3: {
					Intent intent = new Intent();
					intent.setClass(context, CardActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("id", item.getRelation_uid());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
					break;
				}
			}
				break;
			}
		}

	};

	public AttentionListAdapter(Context context, List<MyAttentionInfo> items) {
		this.context = context;
		this.items = items;
		imageLoader = ImageLoader.getInstance(context);
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Login info must already be stored when the adapter is built, because the id is cached
		// here and not read again.
		myUserId = AppPrefs.getLoginInfo(context).getUserId();
	}

	/**
	 * 展示相册 
	 * @param item
	 */
	private void showPhotoScroll(MyAttentionInfo item) {
		// Builds a one-element list by copying the entry's owner and photo fields into a new
		// PhotoInfo. The Date(long) constructor treats dateline as milliseconds since the epoch.
		List<PhotoInfo> plist = new ArrayList<PhotoInfo>();
		PhotoInfo info = new PhotoInfo();
		info.setUid(item.getOwner_uid());
		info.setNickName(item.getOwner_nickname());
		info.setUrl(item.getImg1());
		info.setBigUrl(item.getPhoto_bigurl());
		info.setPid(item.getPhoto_id());
		info.setDateLine(new Date(item.getDateline()));
		info.setPraiseNum(item.getPraise_num());
		info.setCommentNum(item.getComment_num());
		info.setGender(item.getOwner_gender());
		info.setActionid(item.getIs_praise());
		info.setAudio_url(item.getAudio_url());
		info.setNote(item.getNote());
		info.setDuration(item.getDuration());
		plist.add(info);
		// The list is stored in PhotoBrowser before the activity is started, and index 0 below
		// points at its only photo.
		PhotoBrowser.setPhotos(plist);
		
		Intent intent = new Intent();
		intent.setClass(context, PhotoScrollActivity.class);
		intent.putExtra("index", 0);
		// phototype is 1 when the logged-in user owns the photo and 2 otherwise. For example,
		// myUserId 42 with owner 42 gives 1, and owner 7 gives 2.
		if (myUserId == item.getOwner_uid())
			intent.putExtra("phototype", 1);
		else
			intent.putExtra("phototype", 2);
		intent.putExtra("relation", 3);
		intent.putExtra("fnickname", info.getNickName());
		intent.putExtra("fuid", info.getUid());
		intent.putExtra("gender", info.getGender());
		intent.putExtra("currentType", 6);		
		context.startActivity(intent);
	}
	
	/**
	 * Keeps the caller's list reference rather than a copy, so later edits to that list appear
	 * after the next notify.
	 */
	public void setItems(List<MyAttentionInfo> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	/**
	 * 设置当前模式 
	 * 
	 * @param mode
	 */
	public void setMode(int mode) {
		// Only stores the value. Rows already on screen keep their old layout until they are
		// rebound, so set the mode before the list is shown or call setItems afterwards.
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow positions rather than entries when the
		// data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AttentionViewHolder viewHolder;
		// View lookups are done only for newly inflated rows. Recycled rows reuse the holder
		// stored as their tag.
		if (convertView == null) {
			viewHolder = new AttentionViewHolder();
			convertView = inflater.inflate(R.layout.myattention_gift_list_item, null);
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_notification_attention_item_myavatar);
			viewHolder.nickname = (TextView) convertView.findViewById(R.id.tv_notification_attention_item_nickname);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tv_notification_attention_item_time);
			viewHolder.content1 = (TextView) convertView.findViewById(R.id.tv_notification_content_str1);

			viewHolder.heraAvatar = (ImageView) convertView.findViewById(R.id.iv_notification_attention_item_heravatar);
			viewHolder.content2 = (TextView) convertView.findViewById(R.id.tv_notification_content_str2);
			viewHolder.audioTime = (TextView) convertView.findViewById(R.id.tv_audio_time);
			viewHolder.giftImage = (ImageView) convertView.findViewById(R.id.iv_notification_attention_item_hergift);
			viewHolder.videoTag = (ImageView) convertView.findViewById(R.id.iv_video_tag);
			viewHolder.actionButton = (Button) convertView.findViewById(R.id.btn_action);
			viewHolder.photoLayout = (RelativeLayout) convertView.findViewById(R.id.rl_iv1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AttentionViewHolder) convertView.getTag();
		}
		MyAttentionInfo item = items.get(position);
		// Reset first because only mode 1 with a type 5 entry shows the tag again, and a recycled
		// row may still have it visible.
		viewHolder.videoTag.setVisibility(View.GONE);
		imageLoader.displayImage(item.getFollow_avatar(), viewHolder.avatar);
		viewHolder.nickname.setText(item.getFollow_nickname());
		viewHolder.time.setText(Utils.formatTime(new Date(item.getDateline())));
		viewHolder.avatar.setTag(item);
		viewHolder.photoLayout.setTag(item);
		viewHolder.avatar.setOnClickListener(itemClickListener);
		
		viewHolder.content1.setText(item.getStr1());
		// Each case sets the visibility of the optional views for its own mode. Mode 0, the
		// default, matches no case and leaves those views as they were inflated or recycled.
		switch (mode) {
		case 1: {
			viewHolder.giftImage.setVisibility(View.GONE);
			viewHolder.actionButton.setVisibility(View.GONE);
			viewHolder.content2.setVisibility(View.GONE);
			viewHolder.photoLayout.setVisibility(View.VISIBLE);
			if (item.getType() == 5) {
				viewHolder.audioTime.setVisibility(View.GONE);
				viewHolder.videoTag.setVisibility(View.VISIBLE);
				imageLoader.displayImage(item.getImg1(), viewHolder.heraAvatar);
				viewHolder.photoLayout.setOnClickListener(itemClickListener);
			} else {
				if (!TextUtils.isEmpty(item.getAudio_url())) {
					viewHolder.audioTime.setVisibility(View.VISIBLE);
					// Shows the duration followed by a double-quote mark, so a duration of 15
					// displays as 15".
					viewHolder.audioTime.setText(item.getDuration() + "\"");
				} else{
					viewHolder.audioTime.setVisibility(View.GONE);
				}
				viewHolder.videoTag.setVisibility(View.GONE);
				imageLoader.displayImage(item.getImg1(), viewHolder.heraAvatar);
				viewHolder.photoLayout.setOnClickListener(itemClickListener);
			}
		}
			break;
		// In gift mode, heraAvatar shows the related user, giftImage shows img1, and the button is
		// labelled and tagged for the gift click.
		case 2: {
			viewHolder.audioTime.setVisibility(View.GONE);
			viewHolder.giftImage.setVisibility(View.VISIBLE);
			viewHolder.actionButton.setVisibility(View.VISIBLE);
			viewHolder.photoLayout.setVisibility(View.VISIBLE);
			viewHolder.content2.setVisibility(View.VISIBLE);
			imageLoader.displayImage(item.getRelation_avatar(), viewHolder.heraAvatar);
			viewHolder.actionButton.setText(R.string.i_give_too);
			viewHolder.photoLayout.setOnClickListener(itemClickListener);
			viewHolder.content2.setText(item.getStr2());
			imageLoader.displayImage(item.getImg1(), viewHolder.giftImage);
			viewHolder.actionButton.setTag(item);
			viewHolder.actionButton.setOnClickListener(itemClickListener);
			
		}
			break;
		case 3: {
			viewHolder.giftImage.setVisibility(View.GONE);
			viewHolder.actionButton.setVisibility(View.GONE);
			viewHolder.photoLayout.setVisibility(View.VISIBLE);
			viewHolder.audioTime.setVisibility(View.GONE);
			viewHolder.content2.setVisibility(View.GONE);
			imageLoader.displayImage(item.getRelation_avatar(), viewHolder.heraAvatar);
			viewHolder.photoLayout.setOnClickListener(itemClickListener);
		}
			break;
		// Congratulate mode hides the photo area, so only the avatar and the button respond to
		// taps.
		case 4: {
			viewHolder.giftImage.setVisibility(View.GONE);
			viewHolder.actionButton.setVisibility(View.VISIBLE);
			viewHolder.photoLayout.setVisibility(View.GONE);
			viewHolder.content2.setVisibility(View.GONE);
			viewHolder.actionButton.setText(R.string.congratulate_ta);
			viewHolder.actionButton.setTag(item);
			viewHolder.actionButton.setOnClickListener(itemClickListener);
		}
			break;
		}
		return convertView;
	}

	private class AttentionViewHolder {
		ImageView avatar;
		TextView nickname;
		TextView time;
		TextView content1;
		Button actionButton;
		ImageView heraAvatar;
		TextView content2;
		TextView audioTime;
		ImageView giftImage;
		RelativeLayout photoLayout;
		ImageView videoTag;
	}
}
