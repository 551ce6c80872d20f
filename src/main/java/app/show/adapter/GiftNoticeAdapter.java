/*
 * Lists received gift notices with the sender's avatar, name and time, plus the gift's icon, name,
 * price and count. One shared click listener serves both the avatar and the action button in every
 * row. It reads the GiftNotice that getView stored under the R.id.ann_content tag key on the
 * clicked view. The avatar opens CardActivity for the sender, and the button opens ChatNewActivity
 * with a thank-you text passed as "autosend". The button is shown only when the logged-in user is
 * the owner id given to the constructor.
 */
package app.show.adapter;

import android.app.Activity;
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
import com.alsania.show.bean.GiftNotice;
import com.alsania.ui.CardActivity;
import com.alsania.ui.notificationbox.ChatNewActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.Date;

import app.pk.ImageLoader2;
import app.common.AppPrefs;

public class GiftNoticeAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList<GiftNotice> gifts ;
	private Activity activity;
	private ImageLoader imageLoader;
	/**
	 * Depends on getView tagging both clickable views with the row's notice before they can be
	 * clicked, since the notice is never looked up by position.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			GiftNotice giftInfo = (GiftNotice) v.getTag(R.id.ann_content);
			switch (v.getId()) {
			case R.id.iv_gift_notification_send_avatar:
				// Senders whose id is below 7000000 get no card screen, and the click does
				// nothing.
				if(giftInfo.fuid<7000000)
					return;
				Intent intent = new Intent(activity,CardActivity.class);
				intent.putExtra("id", giftInfo.fuid);
				activity.startActivity(intent);
				break;
			case R.id.btn_action:
				// The chat screen receives the sender's id, avatar, nickname and gender.
				intent = new Intent(activity, ChatNewActivity.class);
				intent.putExtra("fuid", giftInfo.fuid);
				intent.putExtra("favatar", giftInfo.avatar);
				intent.putExtra("fnickname", giftInfo.nickname);
				intent.putExtra("f_gender", giftInfo.gender);
				intent.putExtra("autosend", activity.getString(R.string.gift_for_thanks));
				activity.startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Both ids are fixed at construction, so a login change later does not alter which rows show
	 * the button.
	 */
	private int currentUserId;
	private int ownerId;
	
	public GiftNoticeAdapter(ArrayList<GiftNotice> messages,Activity activity,int sharePlayerId) {
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
		gifts = messages;
		this.imageLoader = ImageLoader.getInstance(activity);
		this.ownerId = sharePlayerId;
		this.currentUserId = AppPrefs.getLoginInfo(activity).getUserId();//当前操作用户ID
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		GiftNoticeHolder giftNoticeHolder;
		// The holder is built once per inflated row and stored as the view's plain tag. The keyed
		// ann_content tags on child views do not clash with it.
		if(view == null){
			view = inflater.inflate(R.layout.gift_notification_cell, null);
			giftNoticeHolder = new GiftNoticeHolder();
			giftNoticeHolder.avatar = (ImageView) view.findViewById(R.id.iv_gift_notification_send_avatar);
			giftNoticeHolder.sendName = (TextView) view.findViewById(R.id.tv_gift_send_name);
			giftNoticeHolder.giftIcon = (ImageView)view.findViewById(R.id.iv_gift_icon);
			giftNoticeHolder.namePrice = (TextView)view.findViewById(R.id.tv_gift_name_price);
			giftNoticeHolder.wealthChange = (TextView)view.findViewById(R.id.tv_gift_wealth_change);
			giftNoticeHolder.sendDateline = (TextView) view.findViewById(R.id.tv_gift_send_dateline);
			giftNoticeHolder.actionButton = (Button) view.findViewById(R.id.btn_action);
			view.setTag(giftNoticeHolder);
		}else
			giftNoticeHolder = (GiftNoticeHolder) view.getTag();
		
		GiftNotice gift = getItem(position);
		ImageLoader2.loadImageCircle(activity, gift.avatar, giftNoticeHolder.avatar);
		// Re-tagging on every bind keeps a recycled avatar pointing at the notice it now shows.
		giftNoticeHolder.avatar.setTag(R.id.ann_content, gift);
		giftNoticeHolder.avatar.setOnClickListener(clickListener);
		giftNoticeHolder.sendName.setText(gift.nickname);
		// A preformatted datelineStr wins. Otherwise dateline is passed to Date(long), which takes
		// milliseconds since the epoch.
		if(TextUtils.isEmpty(gift.datelineStr))
			giftNoticeHolder.sendDateline.setText(Utils.formatDate(new Date(gift.dateline)));
		else
			giftNoticeHolder.sendDateline.setText(gift.datelineStr);
		
		imageLoader.displayImage(gift.pic_url, giftNoticeHolder.giftIcon);
		giftNoticeHolder.actionButton.setTag(R.id.ann_content, gift);
		giftNoticeHolder.actionButton.setOnClickListener(clickListener);
		// When the current user is the owner, the thank-you button becomes visible.
		if(currentUserId == ownerId)
			giftNoticeHolder.actionButton.setVisibility(View.VISIBLE);
		else
			giftNoticeHolder.actionButton.setVisibility(View.GONE);
		
		giftNoticeHolder.namePrice.setText(gift.name+activity.getString(R.string.gift_price)+gift.price);
		
		// The label is the literal text "数量", some spaces, then "+" and the count. For example,
		// num 3 gives "数量      +3".
		giftNoticeHolder.wealthChange.setText("数量"+"      +"+gift.num);
		return view;
	}

	@Override
	public GiftNotice getItem(int position) {
		// The return type is narrowed to GiftNotice so getView needs no cast.
		return gifts.get(position);
	}

	@Override
	public int getCount() {
		return gifts.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private class GiftNoticeHolder{
		private ImageView avatar;
		private TextView sendName;
		private ImageView giftIcon;
		private TextView namePrice;
		private TextView wealthChange;
		private TextView sendDateline;
		private Button actionButton;
	}
	
}
