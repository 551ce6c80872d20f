/*
 * Shows a captured picture with an optional recorded voice note, lets the user pick one tag and
 * type a description of up to 50 characters, then publishes it. onCreate reads the picture path,
 * audio path and upload type from the extras, and the tag names from GiftHelper config or a
 * resource array, before calling init, which builds the views from that state. Publishing
 * broadcasts the data under actionName for upload types 2 and 3, and otherwise starts
 * UploadService; either way the screen then finishes. Playback goes through one AudioRecorder,
 * which is stopped on pause and on destroy.
 */
package com.alsania.ui.takepicture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.domain.TagInfo;
import com.alsania.service.UploadService;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.MyGridVeiw;

import app.audio.AudioRecorder;

import java.io.File;
import java.util.ArrayList;

import app.adapter.TagAdapter;
import app.common.BitmapUtils;
import app.common.ConfirmCallback;
import app.common.DensityUtils;
import app.common.FileLogger;
import app.message.GiftHelper;

/**
 * <p>
 * Description:图片上传界面
 * </p>
 */
public class PictrueUploadActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Static, so every instance shares it; onCreate sets it only for upload types 3 and 2, and any
	 * other type keeps whatever value an earlier instance left.
	 */
	public static String actionName = "movableAction";

	/**
	 * Character limit for the description; afterTextChanged shows maxLength minus the current
	 * length, so 47 typed characters display 3.
	 */
	private int maxLength = 50;

	private Button leftButton;
	private Button rightButton;

	private LinearLayout backLayout;
	private ImageView pictureView;

	private RelativeLayout smallBitmapLayout;
	private RelativeLayout describeLayout;
	private EditText descriptionEdit;

	private TextView maxNumberText;
	private TextView titleText;
	private TextView audioTimeText;

	/** 播放语音 */
	private RelativeLayout audioPlayLayout;
	/** 文件播放的路径名 */
	private String audioPath = null;
	/** 整个音频的时长 */
	private int audioDuration;
	/** 当前没有播放 */
	private boolean readyToPlay = true;
	private ImageView audioIcon;

	private TagAdapter tagAdapter;
	private ArrayList<TagInfo> tagList;
	private MyGridVeiw tagGridView;

	private int screenWidth;
	/** 判断点击的时间 */
	private long lastClickTime;
	/** 判断播放的时间 */
	private long lastPlayTime;
	/** 选中的标签 */
	private String selectedTag;
	/**
	 * Taken from the aid extra, 0 when absent; it is forwarded to UploadService, and the upload
	 * toasts appear only when it is 0.
	 */
	private int activityId;
	/** 文件的路径 */
	private String picPath;

	private GiftHelper config;
	private String[] tagNames;
	private Bitmap rawBitmap;
	private Bitmap scaledBitmap;

	/**
	 * Plays back the voice note; the completion listener set in onCreate restores the play icon
	 * and readyToPlay.
	 */
	private AudioRecorder audioRecorder;

	/**
	 * Value of the isPutvideo extra: 2 and 3 select the broadcast path and the act_photo_tag
	 * config key, and any other value selects the upload service and photo_tag.
	 */
	private int uploadType;

	/** 是否播放完毕退出 */
	private boolean finishOnExit;

	@Override
	public void init() {
		pictureView = (ImageView) findViewById(R.id.iv_bitmap);
		descriptionEdit = (EditText) findViewById(R.id.et_video_discrible);
		maxNumberText = (TextView) findViewById(R.id.tv_max_number);
		audioPlayLayout = (RelativeLayout) findViewById(R.id.tv_auido_play);
		audioTimeText = (TextView) findViewById(R.id.tv_audio_text);
		audioIcon = (ImageView) findViewById(R.id.picture_audio_bit);

		TextView mannageReminder = (TextView) findViewById(R.id.tv_mannage_reminder);
		mannageReminder.setVisibility(View.GONE);
		leftButton = (Button) findViewById(R.id.btn_nav_left);
		titleText = (TextView) findViewById(R.id.tv_nav_title);
		titleText.setText(R.string.picture_preview_title);
		rightButton = (Button) findViewById(R.id.btn_nav_right);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(R.string.publish);
		descriptionEdit.setHint(R.string.write_you_wang_say);
		findViewById(R.id.rl_tags).setVisibility(View.VISIBLE);
		tagGridView = (MyGridVeiw) findViewById(R.id.gv_tag);
		backLayout = (LinearLayout) findViewById(R.id.ll_putvideo_back);
		smallBitmapLayout = (RelativeLayout) findViewById(R.id.rl_small_bitmap);
		describeLayout = (RelativeLayout) findViewById(R.id.rl_describe_parent);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams layoutParams = backLayout.getLayoutParams();
		// Header height is half of the screen width plus 120 dp; on a 1080 px screen where dip2px
		// returns 360, that gives 720 px.
		layoutParams.height = (screenWidth + DensityUtils.dip2px(this, 120.0F)) / 2;
		if (tagNames == null || tagNames.length == 0) {
			return;
		}
		tagList = new ArrayList<TagInfo>();
		for (int i = 0; i < tagNames.length; i++) {
			TagInfo info = new TagInfo();
			info.name = tagNames[i];
			info.isSelected = false;
			// The first tag starts selected, so a tag name is sent even if the user never taps the
			// grid.
			if (i == 0) {
				info.isSelected = true;
			}
			info.id = i;
			tagList.add(info);
		}
		tagAdapter = new TagAdapter(this, tagList);
		tagGridView.setAdapter(tagAdapter);
		tagGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Every flag is cleared before the tapped one is set, which keeps exactly one tag
				// selected for the publish handler.
				for (TagInfo info : tagList) {
					info.isSelected = false;
				}
				tagList.get(position).isSelected = true;
				tagAdapter.notifyDataSetChanged();
			}
		});

		ViewGroup.LayoutParams smallBitmapParam = smallBitmapLayout
				.getLayoutParams();
		// The thumbnail and description boxes share one size: height is half of the screen width
		// plus 40 dp, and width is half of it minus 40 dp. At 1080 px with dip2px returning 120,
		// that is 600 by 480 px.
		smallBitmapParam.height = (screenWidth + DensityUtils.dip2px(this, 40.0F)) / 2;
		smallBitmapParam.width = (screenWidth - DensityUtils.dip2px(this, 40.0F)) / 2;

		ViewGroup.LayoutParams describeParam = describeLayout
				.getLayoutParams();
		describeParam.height = (screenWidth + DensityUtils.dip2px(this, 40.0F)) / 2;
		describeParam.width = (screenWidth - DensityUtils.dip2px(this, 40.0F)) / 2;

		// The audio row appears only when a path was passed and the file exists; the duration is
		// read through a file URI and shown followed by a quote mark.
		if (audioPath != null && new File(audioPath).exists()) {
			FileLogger.logToConsole("PictrueUploadActivity", "auidoPath = "
					+ audioPath + "picPath = " + picPath);
			audioDuration = audioRecorder.getFileDuration(
					this, Uri.parse("file://" + audioPath));
			audioPlayLayout.setVisibility(View.VISIBLE);
			audioTimeText.setText(audioDuration + "\"");
			audioPlayLayout.setOnClickListener(this);
			audioIcon.setVisibility(View.VISIBLE);

		}
		if(picPath!=null){
			// The decoded full-size bitmap goes through compressToLimit and only the result is
			// shown; if decoding fails, nothing is set on the image view.
			rawBitmap = BitmapFactory.decodeFile(picPath);
			if(rawBitmap!=null){
				scaledBitmap = BitmapUtils.compressToLimit(rawBitmap);
			}
		}
		if (scaledBitmap != null) {
			pictureView.setImageBitmap(scaledBitmap);
		}

		descriptionEdit.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		descriptionEdit.addTextChangedListener(new TextWatcher() {
			private CharSequence lastText;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				lastText = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int number = maxLength - s.length();
				maxNumberText.setText("" + number);
				selectionStart = descriptionEdit.getSelectionStart();
				selectionEnd = descriptionEdit.getSelectionEnd();

				// Once the text grows past maxLength, the range from the character before the
				// cursor to the end of the selection is deleted. Typing a 51st character at the
				// end therefore removes it; the text is then set again and the cursor put back at
				// its old end position.
				if (lastText.length() > maxLength) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					descriptionEdit.setText(s);
					descriptionEdit.setSelection(tempSelection);
					return;
				}

			}
		});

	}

	@Override
	public void refresh(Object... params) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.putvideo);
		Intent mIntent = getIntent();
		Bundle bundle = mIntent.getExtras();

		if (bundle.containsKey("audiopath"))
			audioPath = bundle.getString("audiopath");
		if (bundle.containsKey("picPath"))
			picPath = bundle.getString("picPath");
		if (bundle.containsKey("isPutvideo"))
			uploadType = bundle.getInt("isPutvideo");
		finishOnExit = bundle.getBoolean("isfinish", false);
		if (uploadType == 3)
			actionName = "applyAction";
		else if (uploadType == 2)
			actionName = "movableAction";
		activityId = mIntent.getIntExtra("aid", 0);
		audioRecorder = new AudioRecorder(this);

		// 获得本地设置的标签
		config = GiftHelper.getInstance();
		String tag;
		if (uploadType == 3 || uploadType == 2) {
			tag = config.getConfigString(131, 0, 0, "act_photo_tag");
		} else {
			tag = config.getConfigString(131, 0, 0, "photo_tag");
		}
		// A non-empty config value is split on commas, so a,b,c gives three tags; otherwise the
		// bundled tags_array is used.
		if (!TextUtils.isEmpty(tag)) {
			tagNames = tag.split(",");
		} else {
			tagNames = getResources().getStringArray(R.array.tags_array);
		}
		audioRecorder.setOnCompletionListener(new AudioRecorder.CompletionListener() {

			@Override
			public void onComplete() {
				// On playback end the recorder is stopped and readyToPlay is reset, so the next
				// tap calls playAudio again instead of resume.
				audioRecorder.stop();
				audioTimeText.setText(audioDuration + "\"");
				readyToPlay = true;
				audioIcon.setVisibility(View.VISIBLE);
				audioIcon.setBackgroundResource(R.drawable.play);

			}
		});
		init();

		super.onCreate(savedInstanceState);
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_auido_play: {
			lastClickTime = System.currentTimeMillis();
			// A fresh play needs readyToPlay and more than 1000 ms since the last start; any other
			// tap toggles pause or resume, depending on isPlaying.
			if (readyToPlay
					&& (lastClickTime - lastPlayTime) > 1000) {
				lastPlayTime = System.currentTimeMillis();
				playAudio();
				audioIcon.setBackgroundResource(R.drawable.pause);
				readyToPlay = false;
			} else {
				if (audioRecorder.isPlaying()) {
					audioRecorder.pause();
					audioIcon.setBackgroundResource(R.drawable.play);
				} else {
					audioRecorder.resume();
					audioIcon.setBackgroundResource(R.drawable.pause);
				}
			}
		}
			break;
		case R.id.btn_nav_left: {
			showExitDialog();
		}
			break;
		case R.id.btn_nav_right: {
			/**
			 * 判断语音和图片是否存在,
			 * */
			if (picPath != null && audioPath != null) {
				// With both files present, the tag name comes from the selected flag. The
				// broadcast for types 2 and 3 uses the keys mTag, et_picture_discrible, auidoPath,
				// picPath and allTime, and receivers must use the same names.
				for (TagInfo info : tagList) {
					if (info.isSelected) {
						selectedTag = info.name;
					}
				}
				if (uploadType == 2 || uploadType == 3) {
					Intent action = new Intent();
					action.setAction(actionName);
					action.putExtra("mTag", selectedTag);
					action.putExtra("et_picture_discrible",
							descriptionEdit.getText().toString());
					action.putExtra("auidoPath", audioPath);
					action.putExtra("picPath", picPath);
					action.putExtra("allTime", audioDuration);
					sendBroadcast(action);

				} else {
					startUploadService(selectedTag, descriptionEdit.getText()
							.toString(), audioPath, picPath, audioDuration);
					// The publish button is disabled so it ignores further taps while the activity
					// finishes.
					rightButton.setEnabled(false);
					if (activityId == 0)
						Utils.showToast(R.string.photo_uploading);
				}
				finish();
			}
			/**
			 * 判断语音是否存在
			 * */
			else if (picPath != null) {
				// For a picture without a voice note, the same tag and description go out with no
				// audio path, and the service call gets a duration of 0.
				for (TagInfo info : tagList) {
					if (info.isSelected) {
						selectedTag = info.name;
					}
				}
				if (uploadType == 2 || uploadType == 3) {

					Intent action = new Intent();
					action.setAction(actionName);
					action.putExtra("mTag", selectedTag);
					action.putExtra("et_picture_discrible", descriptionEdit
							.getText().toString());
					action.putExtra("picPath", picPath);
					sendBroadcast(action);
				} else {
					startUploadService(selectedTag, descriptionEdit.getText()
							.toString(), null, picPath, 0);
					rightButton.setEnabled(false);
					if (activityId == 0)
						Utils.showToast(R.string.photo_uploading);
				}
				finish();
			} else {
				// Without a picture there is nothing to publish, so the screen just finishes, and
				// the failure toast appears only when activityId is 0.
				if(activityId == 0)
				Utils.showToast(R.string.photo_upload_failed);
				finish();

			}

		}
			break;
		}
	}

	/**
	 * Starts playback of audioPath with empty progress and error callbacks; any exception from
	 * play is printed and otherwise ignored, so the pause icon set by onClick stays.
	 */
	private void playAudio() {
		try {
			audioRecorder.play(new AudioRecorder.ProgressListener() {
				@Override
				public void onProgress(int second) {
				}

				@Override
				public void onError(int code, String errorMessage) {

				}
			}, audioPath);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showExitDialog() {
		// Asks whether to take a new photo; confirming opens TakePictureActivity and finishes this
		// screen, and declining leaves it open.
		Utils.showConfirmDialog(this, this
						.getString(R.string.prompt), this
						.getString(R.string.is_tackphoto_new),
				this.getString(R.string.not),
				getResources().getColor(com.dravanex.R.color.custom_dialog_negative),
				this.getString(R.string.right),
				getResources().getColor(com.dravanex.R.color.custom_dialog_positive),
				new ConfirmCallback() {
					@Override
					public void userAction(boolean affirm) {
						if (affirm) {
							Intent i = new Intent(
									PictrueUploadActivity.this,
									TakePictureActivity.class);
							startActivity(i);
							finish();
						}
					}
				}, true);
	}

	private void startUploadService(String tag, String note, String audiopath,
			String phontPath, int duration) {
		// Packs the upload into the extras aid, duration, tags, note, audiopath and phontPath
		// under the action com.alsania.upload.AUDIO; the service side must use these same names.
		Intent intent = new Intent(this, UploadService.class);
		intent.setAction("com.alsania.upload.AUDIO");
		Bundle bundle = new Bundle();
		bundle.putInt("aid", activityId);
		bundle.putInt("duration", duration);
		bundle.putString("tags", tag);
		bundle.putString("note", note);
		bundle.putString("audiopath", audiopath);
		bundle.putString("phontPath", phontPath);
		intent.putExtras(bundle);
		startService(intent);
	}

	@Override
	protected void onDestroy() {
		// The shown bitmap is recycled and nulled, and the recorder is stopped and dropped so
		// playback does not outlive the screen.
		if (scaledBitmap != null) {
			scaledBitmap.recycle();
			scaledBitmap = null;
		}
		if (audioRecorder != null) {
			audioRecorder.stop();
			audioRecorder = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first back event opens the confirm dialog and is consumed; repeats from a
			// held key fall through to the default handling.
			if (event.getRepeatCount() == 0) {
				showExitDialog();
				return true;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Playback stops whenever the screen is paused.
		if (audioRecorder != null) {
			audioRecorder.stop();
		}
		super.onPause();
	}


}
