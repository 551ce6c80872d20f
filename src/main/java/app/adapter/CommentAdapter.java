/*
 * Binds a list of comment records to rows showing the commenter's avatar and name, a composed
 * reply text and a thumbnail of the photo or video commented on. getView fills a recycled row
 * through a CommentHolder and attaches listeners that capture that row's CommentInfo. The avatar
 * opens CardActivity, the thumbnail can open a single-photo viewer through openPhoto, and the
 * action area opens a bottom dialog from showDiscussDialog. The logged-in user id, read once in
 * the constructor, decides whether the user owns the commented item. Only an owner gets the
 * dialog's second button, which queues a task on the hosting DiscussNotificationAcitvity.
 */
package app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.CommentInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.PhotoBrowser;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.ui.notificationbox.DiscussNotificationAcitvity;
import com.alsania.ui.photo.AddPhotoCommentActivity;

import app.common.AppPrefs;
import app.request.TaskParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentAdapter extends BaseAdapter{
	private Activity activity;
	private List<CommentInfo> comments;
	ImageLoader imageLoader;
	LayoutInflater inflater;
	
	/**
	 * Logged-in user's id, read once at construction and not refreshed. getView and openPhoto
	 * compare it with each comment's owner_uid to decide ownership.
	 */
	private int userId;
    /**
     * Holds the most recently created dialog; the dialog's button listeners cancel whatever this
     * field points to when they run.
     */
    private Dialog dialog; 
	
	public CommentAdapter(Activity activity,List<CommentInfo> comments){
		this.activity = activity;
		this.comments = comments;
		
		imageLoader = ImageLoader.getInstance(activity);
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		userId = AppPrefs.getLoginInfo(activity).getUserId();
	}
	
	/**
	 * Replaces the backing list reference rather than copying into it, then asks the list view to
	 * redraw every row.
	 */
	public void setComments(List<CommentInfo> comments) {
		this.comments = comments;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just row positions, so they shift whenever the list changes.
		return position;
	}

	/**
	 * Views looked up once when a row is inflated and kept as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	private class CommentHolder{
		ImageView avatar;
		TextView nickname;
		TextView content;
		ImageView photo;
		ImageView videoPlayIcon;
		LinearLayout actionLayout;
		TextView praiseText;
		TextView durationText;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentHolder commentHolder = null;
		// A null convertView means there is no row to recycle. Otherwise the holder in its tag is
		// reused, and every view below must be reset because it may still show an earlier comment.
		if(convertView == null){
			commentHolder = new CommentHolder();
			convertView = inflater.inflate(R.layout.comment_list_item, null);
			commentHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_notification_comment_avatar);
			commentHolder.nickname = (TextView) convertView.findViewById(R.id.tv_notification_comment_nickname);
			commentHolder.content = (TextView) convertView.findViewById(R.id.tv_notification_comment_content);
			commentHolder.photo = (ImageView) convertView.findViewById(R.id.iv_notification_comment_item_photo);
			commentHolder.durationText = (TextView) convertView.findViewById(R.id.tv_audio_time);
			commentHolder.actionLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout3);
			commentHolder.praiseText = (TextView) convertView.findViewById(R.id.tv_comment_pricrible);
			commentHolder.videoPlayIcon = (ImageView) convertView
					.findViewById(R.id.iv_comment_notification_video_play);
			convertView.setTag(commentHolder);
		}else{
			commentHolder = (CommentHolder) convertView.getTag();
		}
		final CommentInfo comment = comments.get(position);
		// A duration label appears only for comments that carry audio; e.g. a duration of 12 is
		// shown as 12" with a trailing double quote.
		if(!TextUtils.isEmpty(comment.getAudio_url())){
			commentHolder.durationText.setVisibility(View.VISIBLE);
			commentHolder.durationText.setText(comment.getDuration() + "\"");
		}else{
			commentHolder.durationText.setVisibility(View.GONE);
		}
		// Hidden first because a recycled row may come from a video comment; the type 5 branch
		// turns it back on.
		commentHolder.videoPlayIcon.setVisibility(View.GONE);
		// Tapping the avatar opens the commenter's card, passing a_uid under the "id" extra.
		commentHolder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, CardActivity.class);
				Bundle bundle =	new Bundle();
				bundle.putInt("id", comment.getA_uid());
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});
		// type 1: photo comment, type 5: video comment
		if(comment.getType() == 1){
			imageLoader.displayImage(comment.getA_avatar(), commentHolder.avatar);
			commentHolder.praiseText.setText(R.string.discuss_photo);
			// Types 1 and 5 set the nickname; other types keep the recycled row's nickname.
			commentHolder.nickname.setText(comments.get(position).getA_nickname());
			// Content is built from discuss_to, then the replied-to B nickname in parentheses,
			// then say, then the comment text.
			commentHolder.content.setText(activity.getString(R.string.discuss_to)+"("+comments.get(position).getB_nickname()+")"+activity.getString(R.string.say)+comments.get(position).getComment());
			imageLoader.displayImage(comments.get(position).getPhoto_url(), commentHolder.photo);
			commentHolder.photo.setOnClickListener(new PhotoClickListener(comment));
		} else if (comment.getType() == 5) {
			commentHolder.videoPlayIcon.setVisibility(View.VISIBLE);
			commentHolder.praiseText.setText(R.string.discuss_video);
			commentHolder.nickname.setText(comment.getA_nickname());
			imageLoader.displayImage(comment.getA_avatar(),commentHolder.avatar);
			commentHolder.content.setText(activity
					.getString(R.string.discuss_to)
					+ "("
					+ comment.getB_nickname()
					+ ")"
					+ activity.getString(R.string.say)
					+ comment.getComment());
			imageLoader.displayImage(comment.getVedio_image(),
					commentHolder.photo);
			// The listener is attached for video rows as well, but PhotoClickListener acts only on
			// type 1, so tapping a video thumbnail does nothing.
			commentHolder.photo
					.setOnClickListener(new PhotoClickListener(comment));
		}
		// The two branches differ only in the isMine flag. It is true when the logged-in user owns
		// the commented photo or video, which keeps the dialog's second button visible.
		if(userId == comment.getOwner_uid()){
			commentHolder.actionLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDiscussDialog(comment.getType(),comment.getVedio_id(),comment.getComment_id(),comment.getPhoto_id(), comment.getA_uid(),comment.getA_nickname(),true);
				}
			});
		}else{
			commentHolder.actionLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDiscussDialog(comment.getType(),comment.getVedio_id(),comment.getComment_id(),comment.getPhoto_id(), comment.getA_uid(),comment.getA_nickname(),false);
				}
			});
		}
		
		return convertView;
	}
	
	
	/**
	 * Keeps the comment it was created for, so a thumbnail tap opens that comment's photo; a
	 * recycled row gets a new listener.
	 */
	class PhotoClickListener implements View.OnClickListener{
		private CommentInfo comment;

        public PhotoClickListener(CommentInfo comment) {
            this.comment = comment;
        }

        @Override
        public void onClick(View v) {
            if (comment.getType() == 1) {
                openPhoto(comment);
            } 
        }
    }
	/**
	 * Builds and shows a full-width dialog at the bottom of the screen with up to three buttons.
	 * The first opens AddPhotoCommentActivity to answer the commenter. The second is visible only
	 * when isMine is true and queues a request keyed by commentId. The third just closes the
	 * dialog, and every button cancels the dialog before doing its work.
	 */
	private void showDiscussDialog(final int type,final int videoId,final int commentId,final int photoId,final int fuid,final String nickname,boolean isMine){
		dialog = new Dialog(activity, R.style.dialog);
    	View view = LayoutInflater.from(activity).inflate(R.layout.discuss_dialog, null);
    	Button btnOne = (Button) view.findViewById(R.id.btn_one);
    	Button btnTwo = (Button) view.findViewById(R.id.btn_two);
    	Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
    	
    	if(!isMine){
			btnTwo.setVisibility(View.GONE);
		}
    	
    	dialog.setContentView(view);
    	// Width and gravity are set on the window after setContentView, so the dialog spans the
    	// screen width and sits at the bottom.
    	dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,	ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setWindowAnimations(com.dravanex.R.style.animationStyle);
		// Tapping outside the dialog cancels it, just as the cancel button does.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		btnOne.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// The target id depends on the type: photo comments use photoId, video comments
				// use videoId, and any other type sends -1.
				int pid=-1;
				if (type == 1) {
					pid = photoId;
				} else if (type == 5) {
					pid = videoId;
				}
				Intent intent = new Intent(activity,AddPhotoCommentActivity.class);
				intent.putExtra("pid", pid);
				// Both fuid and buid carry the commenter's uid, and bnickname names that person as
				// the one being answered.
				intent.putExtra("fuid", fuid);
				intent.putExtra("buid", fuid);
				intent.putExtra("bnickname", nickname);
				activity.startActivity(intent);
			}
		});
		
		btnTwo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// Only comment_id is sent, plus a type of 1 when the comment is on a video; photo
				// comments send no type key.
				HashMap<Object,Object> params = new HashMap<Object,Object>();
				params.put("comment_id", commentId);
				if (type == 5) {
					params.put("type", 1);
				}
				// The cast below needs the adapter's activity to be a DiscussNotificationAcitvity;
				// any other host activity throws ClassCastException when this button is tapped.
				TaskParams taskParams =	new TaskParams(10065, params);
				((DiscussNotificationAcitvity)activity).addTask(taskParams, activity);
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	
	/**
	 * Copies the comment's photo fields into one PhotoInfo and starts PhotoScrollActivity on it.
	 * The one-element list is handed over through the static PhotoBrowser.setPhotos rather than
	 * the intent, so "index" 0 refers to that single entry.
	 */
	private void openPhoto(CommentInfo comment) {
		List<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();
		PhotoInfo photoInfo = new PhotoInfo();
		photoInfo.setUid(comment.getOwner_uid());
		photoInfo.setNickName(comment.getOwner_nickname());
		photoInfo.setUrl(comment.getPhoto_url());
		photoInfo.setBigUrl(comment.getPhoto_bigurl());
		photoInfo.setPid(comment.getPhoto_id());
		photoInfo.setPraiseNum(comment.getPraise_num());
		photoInfo.setCommentNum(comment.getComment_num());
		photoInfo.setGender(comment.getOwner_gender());
		photoInfo.setActionid(comment.getIs_praise());
		photoInfo.setAudio_url(comment.getAudio_url());
		photoInfo.setDuration(comment.getDuration());
		photoInfo.setNote(comment.getNote());
		photoInfo.setTags(comment.getTags());
		photoInfos.add(photoInfo);
		PhotoBrowser.setPhotos(photoInfos);
		
		Intent photoIntent = new Intent();
		photoIntent.setClass(activity, PhotoScrollActivity.class);
		photoIntent.putExtra("index", 0);
		// phototype is 1 when the logged-in user owns the photo and 2 otherwise.
		if(userId == comment.getOwner_uid()){
			photoIntent.putExtra("phototype", 1);	
		}else{
			photoIntent.putExtra("phototype", 2);
		}
		photoIntent.putExtra("relation", 3);
		photoIntent.putExtra("fnickname", photoInfo.getNickName());
		photoIntent.putExtra("fuid", photoInfo.getUid());
		photoIntent.putExtra("gender", photoInfo.getGender());
		photoIntent.putExtra("favatar", photoInfo.getAvatar());
		activity.startActivity(photoIntent);
	}
}
