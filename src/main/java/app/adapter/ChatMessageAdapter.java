/*
 * Binds a list of ActivityDisscussMessage objects to chat rows that each hold two mirrored
 * bubbles, of which only one is shown per row. getView inflates chat_lv_item once per recycled
 * view and caches its child views in a ChatMessageHolder stored as the view tag. It then picks the
 * side from the message's join flag and fills in the avatar, click target and text. Avatars arrive
 * asynchronously through ChatAvatarListener, which writes a rounded bitmap into the ImageView it
 * was built with. ChatCardClickListener opens CardActivity for the message's uid, using the
 * constructor's context, which the inflater and string lookups also share.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.ActivityDisscussMessage;
import com.alsania.ui.CardActivity;
import com.alsania.utils.Utils;

import java.util.List;

import app.common.GreetingFormatter;

public class ChatMessageAdapter extends BaseAdapter {

	/**
	 * Read directly by getCount and getView; a null list reports zero rows.
	 */
	private List<ActivityDisscussMessage> messages;
	private Context context;
	
	ImageLoader imageLoader;
	LayoutInflater inflater;
	
	/**
	 * Per-row cache of child views kept in the row's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	private class ChatMessageHolder {
		View youLayout;
		ImageView youAvatar;
		TextView youText;
		View meLayout;
		TextView youSendButton;
		ImageView meAvatar;
		TextView meText;
		View stateButton;
	}
	
	public ChatMessageAdapter(Context context, List<ActivityDisscussMessage> messages) {
		super();
		this.context = context;
		this.messages = messages;
		this.imageLoader = ImageLoader.getInstance(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		if(messages != null){
			return messages.size();
		}
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMessageHolder chatMessageHolder;
		if(convertView == null){
			chatMessageHolder = new ChatMessageHolder();
			convertView = inflater.inflate(R.layout.chat_lv_item, null);
			chatMessageHolder.youLayout = convertView.findViewById(R.id.ll_chat_you);
			chatMessageHolder.youAvatar = (ImageView) convertView.findViewById(R.id.iv_chat_you_avatar);
			chatMessageHolder.youText = (TextView) convertView.findViewById(R.id.tv_chat_you_context);
			chatMessageHolder.youSendButton = (TextView) convertView.findViewById(R.id.btn_chat_you_send);
			// Hiding the send button and state view only at inflation holds because nothing in
			// this adapter shows them again, so recycled rows keep them hidden.
			chatMessageHolder.youSendButton.setVisibility(View.GONE);
			chatMessageHolder.meLayout = convertView.findViewById(R.id.ll_chat_me);
			chatMessageHolder.stateButton = convertView.findViewById(R.id.btn_chat_state_tv);
			chatMessageHolder.stateButton.setVisibility(View.GONE);
			chatMessageHolder.meText = (TextView) convertView.findViewById(R.id.tv_chat_me_context);
			chatMessageHolder.meAvatar = (ImageView) convertView.findViewById(R.id.iv_chat_me_avatar);
			convertView.setTag(chatMessageHolder);
		}else {
			chatMessageHolder = (ChatMessageHolder) convertView.getTag();
		}
		// A null entry returns the row as it was last bound, without touching any of its views.
		if(messages.get(position) == null){
			return convertView;
		}
		ActivityDisscussMessage message = messages.get(position);
		// Join flag 0 uses the 'you' bubble and any other value uses the 'me' bubble. Both
		// branches set visibility on both layouts because a recycled row may last have shown the
		// other side.
		if(message.getJoin_flag() == 0){
			chatMessageHolder.meLayout.setVisibility(View.GONE);
			chatMessageHolder.youLayout.setVisibility(View.VISIBLE);
			imageLoader.displayImage(message.getAvatar(), chatMessageHolder.youAvatar, new ChatAvatarListener(chatMessageHolder.youAvatar));
			chatMessageHolder.youAvatar.setOnClickListener(new ChatCardClickListener(message.getUid()));
			// Clearing before the two appends matters because the TextView is reused, and
			// appending alone would pile up text from earlier messages. The result is the
			// nickname, the say string, then the note as rendered by GreetingFormatter.
			chatMessageHolder.youText.setText("");
			chatMessageHolder.youText.append(message.getNickname()+context.getString(R.string.say));
			chatMessageHolder.youText.append(GreetingFormatter.getInstance().format(message.getNote()));
		}else {
			chatMessageHolder.meLayout.setVisibility(View.VISIBLE);
			chatMessageHolder.youLayout.setVisibility(View.GONE);
			imageLoader.displayImage(message.getAvatar(), chatMessageHolder.meAvatar, new ChatAvatarListener(chatMessageHolder.meAvatar));
			chatMessageHolder.meAvatar.setOnClickListener(new ChatCardClickListener(message.getUid()));
			chatMessageHolder.meText.setText("");
			chatMessageHolder.meText.append(message.getNickname()+context.getString(R.string.say));
			chatMessageHolder.meText.append(GreetingFormatter.getInstance().format(message.getNote()));
		}
		return convertView;
	}
	
	/**
	 * Volley callback tied to one ImageView. Errors are ignored, so a failed load leaves whatever
	 * image the view already had.
	 */
	public class ChatAvatarListener implements ImageLoader.ImageListener{
		private ImageView imageView;
		public ChatAvatarListener(ImageView imageView){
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
	
	/**
	 * A new listener is set on every bind, so a recycled avatar always opens the card of the user
	 * now shown.
	 */
	private class ChatCardClickListener implements View.OnClickListener{
		private int userId;
		public ChatCardClickListener(int userId){
			this.userId = userId;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, CardActivity.class);
			intent.putExtra("id", userId);
			context.startActivity(intent);
		}
	}
	/**
	 * Returns the position index itself, not the message object.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
