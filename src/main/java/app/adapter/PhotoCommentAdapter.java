/*
 * Shows the comments on one photo as list rows and turns taps into actions: a bottom-anchored
 * dialog, opening the commenter's card, or going straight to AddPhotoCommentActivity. Which
 * actions a row offers depends on how the current user, read once from stored login info, relates
 * to the comment: its author, its addressee, or neither. The comment screen is opened with the
 * photo id, fromUid and the comment's author as target, while the dialog's other option queues
 * task 10065 on the host BaseActivity with commentType and the comment id. showReplyDialog keeps
 * its dialog in a field so the dialog's buttons can cancel it.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.request.TaskParams;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.ActivityMessageInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.photo.AddPhotoCommentActivity;
import com.alsania.ui.photo.PhotoCommentsActivity;
import com.alsania.utils.Utils;
import app.common.AppPrefs;
import app.common.GreetingFormatter;

import java.util.HashMap;
import java.util.List;

public class PhotoCommentAdapter extends BaseAdapter {
	
	private BaseActivity activity;
	private List<ActivityMessageInfo> items;
	ImageLoader imageLoader;
	LayoutInflater inflater;
	/**
	 * Dialog from the latest showReplyDialog call; its buttons cancel it through this field.
	 */
	private Dialog dialog;
	/**
	 * Compared with each comment's aUid and bUid to choose the row's actions.
	 */
	private int currentUserId;
	/**
	 * photoId and fromUid go to AddPhotoCommentActivity as pid and fuid; commentType goes into
	 * task requests as type and, on one dialog path, into the intent.
	 */
	private int fromUid;
	private int photoId;
	private int commentType;
	
	/**
	 * 构造函数
	 * @param activity 父activity
	 * @param items 显示的item列表
	 */
	public PhotoCommentAdapter(BaseActivity activity, List<ActivityMessageInfo> items, int photoId, int fromUid, int commentType) {
		this.activity = activity;
		this.items = items;
		this.fromUid = fromUid;
		this.photoId = photoId;
		this.commentType = commentType;
		imageLoader = ImageLoader.getInstance(activity);
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		currentUserId = AppPrefs.getLoginInfo(activity).getUserId();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		if(items!=null){
			return items.size();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the comment; callers that need the comment must index items
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentHolder holder;
		if (convertView == null) {
	    	// Inflated without a parent, so layout params on the XML root are not applied.
	    	convertView = inflater.inflate(R.layout.photo_comment_cell, null);
	    	holder = new CommentHolder();
	    	holder.avatar = (ImageView)convertView.findViewById(R.id.iv_photo_comment_cell_avatar);
	    	holder.nameText = (TextView)convertView.findViewById(R.id.tv_photo_comment_name);
	    	holder.noteText = (TextView)convertView.findViewById(R.id.tv_photo_comment_note);
	    	holder.dateText = (TextView)convertView.findViewById(R.id.tv_photo_comment_dateline);
	    	holder.contentLayout = (LinearLayout)convertView.findViewById(R.id.ll_photo_comment);
	    	holder.revertButton = (Button)convertView.findViewById(R.id.btn_photo_comment_revert);
	    	convertView.setTag(holder);
	    } else {
	    	holder = (CommentHolder)convertView.getTag(); 
	    }
		
		// Bounds are checked again so a position past the list's end leaves the recycled row as it
		// was instead of throwing.
		if (items != null && items.size()>0) {
			if (position < items.size()) {
				final ActivityMessageInfo message = items.get(position);
				imageLoader.displayImage(message.getaAvatar(), holder.avatar);
				holder.nameText.setText(message.getaNickname());
				// 回复文本
				holder.noteText.setText("");
				holder.noteText.append(activity.getString(R.string.discuss_to) + "(" + 
						message.getbNickname() + ")"+activity.getString(R.string.say));
				holder.noteText.append(GreetingFormatter.getInstance().format(message.getText()));
				holder.dateText.setText(Utils.formatTime(message.getDateline()));
				// Author of the comment: tapping the text opens dialog type 1 and the revert
				// button is hidden. Addressee: type 3. Anyone else: type 2. In the last two cases
				// the revert button shows and a tap on the content area also goes to the comment
				// screen. If the user is both author and addressee, the author branch wins.
				if (message.getaUid() == currentUserId) {
					holder.noteText.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showReplyDialog(message, 1);
						}
					});
					holder.revertButton.setVisibility(View.GONE);
				} else if(message.getbUid() == currentUserId) {
					holder.noteText.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showReplyDialog(message, 3);
						}
					});
					holder.revertButton.setVisibility(View.VISIBLE);
					holder.contentLayout.setFocusable(true);
					holder.contentLayout.requestFocus();
					holder.contentLayout.setOnClickListener(new ReplyClickListener(message));
				} else {
					holder.noteText.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showReplyDialog(message, 2);
						}
					});
					holder.revertButton.setVisibility(View.VISIBLE);
					holder.contentLayout.setFocusable(true);
					holder.contentLayout.requestFocus();
					holder.contentLayout.setOnClickListener(new ReplyClickListener(message));
				}
				
				// Opens CardActivity for the comment's author, passed as the id extra.
				holder.avatar.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, CardActivity.class);
						intent.putExtra("id", message.getaUid());
						activity.startActivity(intent);
					}
				});
			}
		}
		
		return convertView;
	}
	
	private class CommentHolder{
		private ImageView avatar;
		private TextView nameText;
		private TextView noteText;
		private TextView dateText;
		private LinearLayout contentLayout;
		private Button revertButton;
	}
	
	/**
	 * Builds a new bottom dialog on each call. Type 1 shows only the second button, which queues
	 * the task; type 2 shows only the first, which opens AddPhotoCommentActivity aimed at the
	 * comment's author; type 3 wires both buttons, leaves their visibility as the layout defines
	 * it, and its intent also carries commentType as type.
	 */
	private void showReplyDialog(final ActivityMessageInfo message, final int type) {
		dialog = new Dialog(activity, R.style.dialog);
		View view = LayoutInflater
				.from(activity)
				.inflate(R.layout.discuss_dialog, null);
		Button btn_one = (Button)view.findViewById(R.id.btn_one);
		Button btn_two = (Button)view.findViewById(R.id.btn_two);
		Button btn_cancel = (Button)view.findViewById(R.id.btn_cancel);
		switch (type) {
		case 1:
			btn_two.setVisibility(View.VISIBLE);
			btn_one.setVisibility(View.GONE);
			btn_two.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog closes first, then task 10065 is queued with the comment type and
					// this comment's mid, passing the host activity as the second argument to
					// addTask.
					dialog.cancel();
					HashMap<Object, Object> map = new HashMap<Object, Object>();
					map.put("type", commentType);
					map.put("comment_id", message.getMid());
					TaskParams params = new TaskParams(10065, map);
					activity.addTask(params, activity);
				}
			});
			
			break;
			
		case 2:
			btn_two.setVisibility(View.GONE);
			btn_one.setVisibility(View.VISIBLE);
			btn_one.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
					// The comment's author (aUid, aNickname) becomes the target of the new
					// comment.
					Intent intent = new Intent(activity, AddPhotoCommentActivity.class);
					intent.putExtra("pid", photoId);
					intent.putExtra("fuid", fromUid);
					intent.putExtra("buid", message.getaUid());
					intent.putExtra("bnickname", message.getaNickname());
					activity.startActivity(intent);
				}
			});
			break;
			
		case 3:
			btn_one.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
					Intent intent = new Intent(activity, AddPhotoCommentActivity.class);
					intent.putExtra("type", commentType);
					intent.putExtra("pid", photoId);
					intent.putExtra("fuid", fromUid);
					intent.putExtra("buid", message.getaUid());
					intent.putExtra("bnickname", message.getaNickname());
					activity.startActivity(intent);
				}
			});

			btn_two.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
					HashMap<Object, Object> map = new HashMap<Object, Object>();
					map.put("type", commentType);
					map.put("comment_id", message.getMid());
					TaskParams params = new TaskParams(10065, map);
					activity.addTask(params, activity);
				}
			});
			break;
		}
		
		
		// The cancel button closes the dialog for every type.
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.setContentView(view);
		// Window settings come after setContentView: full width, content height, pinned to the
		// bottom, with the animation style from com.dravanex.R; a touch outside also cancels.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setWindowAnimations(
				com.dravanex.R.style.animationStyle);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/**
	 * Opens AddPhotoCommentActivity aimed at the comment's author only when that author is not the
	 * current user, re-read from preferences at click time, and only when the host is a
	 * PhotoCommentsActivity; otherwise the tap does nothing. Unlike dialog type 3 it sends no type
	 * extra.
	 */
	private class ReplyClickListener implements View.OnClickListener{
		
		private ActivityMessageInfo message;
		
		public ReplyClickListener(ActivityMessageInfo message) {
			this.message = message;
		}

		@Override
		public void onClick(View v) {
			if (message.getaUid() != AppPrefs.getLoginInfo(activity).getUserId()) {
				if (activity instanceof PhotoCommentsActivity) {
					Intent intent = new Intent(activity, AddPhotoCommentActivity.class);
					intent.putExtra("pid", photoId);
					intent.putExtra("fuid", fromUid);
					intent.putExtra("buid", message.getaUid());
					intent.putExtra("bnickname", message.getaNickname());
					activity.startActivity(intent);
				}
			}
		}
	}

}
