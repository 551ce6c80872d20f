/*
 * Shows a taken picture and records an optional voice note for it, then opens
 * PictrueUploadActivity with the picture path, the audio path and the type. onCreate reads the
 * extras and the length limit from GiftHelper config key 132, then init wires up the views and a
 * Handler that turns amplitude values into volume images. The first tap on the record button
 * starts recording. A second tap after two seconds, or reaching the limit, stops it and hands the
 * saved path on. Skipping hands on only the picture, and progress ticks update the elapsed
 * counters that drive the time display.
 */
package com.alsania.ui.takepicture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;

import app.audio.AudioRecorder;

import java.util.Formatter;
import java.util.Locale;

import app.common.ConfirmCallback;
import app.common.FileLogger;
import app.message.GiftHelper;

public class PictureAcitivityPreview extends BaseActivity implements View.OnClickListener {

	private Handler handler;

	/* 语音显示大小 */
	private float volumeLevel;

	/**
	 * Recording limit in seconds; onCreate replaces it with the max_duration config value, or 130
	 * when that is empty, and the recorder receives it in milliseconds.
	 */
	private int maxRecordSeconds = 300;
	private Button leftButton;
	private ImageView volumeImage;
	private ImageView recordButton;
	private ImageView skipButton;
	private TextView titleText;
	private TextView remainTimeText;
	private TextView timeText;

	/* 避免连续点击事件发生 */
	private long clickTime;
	/* 录音开始的时间 */
	private long recordStartTime;
	/* 录音的时间 */
	private int elapsedSeconds = -1;
	/**
	 * Seconds start at -1 and minutes at 0, so the first progress tick brings the display to
	 * 00:00, and every 60 ticks add a minute.
	 */
	private int elapsedMinutes;
	/**
	 * The Formatter writes into this builder, so formatDuration clears it before each use.
	 */
	private StringBuilder timeBuilder;
	private Formatter timeFormatter;
	private AnimationDrawable animation;
	private AudioRecorder audioRecorder;
	private String audioPath;
	private String picPath;
	private int takeType;
	private Bitmap bitmap;
	private ImageView pictureView = null;
	/* 是否准备好录音 */
	private boolean readyToRecord = true;

	/** 播放完毕退出还是继续参加或报名活动 */
	private boolean finishOnExit;
	@Override
	protected void onCreate(final Bundle savedInstanceState){
		setContentView(R.layout.picture_audio_preview);
		Bundle bundle = getIntent().getExtras();
		if (bundle.containsKey("picPath"))
			picPath = bundle.getString("picPath");
		if (bundle.containsKey("isPutvideo"))
			takeType = bundle.getInt("isPutvideo");
		finishOnExit = bundle.getBoolean("isfinish", false);
		GiftHelper config = GiftHelper.getInstance();
		// A non-empty config string is parsed as whole seconds; a non-numeric value makes parseInt
		// throw during onCreate.
		if (!TextUtils.isEmpty(config.getConfigValue(132, "max_duration")))
			maxRecordSeconds = Integer.parseInt(
					config.getConfigValue(132,
							"max_duration"));
		else
			maxRecordSeconds =130;// 130s
		if (!TextUtils.isEmpty(config.getConfigValue(132, "min_duration")))
			Integer.parseInt(config
					.getConfigValue(132, "min_duration"));
		audioRecorder = new AudioRecorder(this);
		timeBuilder = new StringBuilder();
		timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
		// init loads the preview from picPath, so the extras are read first.
		init();
		super.onCreate(savedInstanceState);

	}

	@Override
	public void init() {
		leftButton = (Button) findViewById(R.id.btn_nav_left);
		titleText = (TextView) findViewById(R.id.tv_nav_title);
		titleText.setText(R.string.picture_preview_title);
		pictureView = (ImageView) findViewById(R.id.iv_picture_preview);
		volumeImage = (ImageView) findViewById(R.id.iv_audio_volume);
		recordButton = (ImageView) findViewById(R.id.iv_take_audio);
		skipButton = (ImageView) findViewById(R.id.iv_picture_skip);
		remainTimeText = (TextView) findViewById(R.id.tv_audio_last_time);
		timeText = (TextView) findViewById(R.id.tv_startcorder_time);
		pictureView.setImageBitmap(loadPreviewBitmap());
		leftButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);
		skipButton.setOnClickListener(this);

		// Amplitude messages carry a Float whose integer part picks the image, so 3.7 shows amp4;
		// values with no matching case keep the previous image.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				volumeLevel = (Float) msg.obj;
				switch ((int) volumeLevel) {
				case 0:
					volumeImage.setImageResource(R.drawable.amp1);
					break;
				case 1:
					volumeImage.setImageResource(R.drawable.amp2);
					break;
				case 2:
					volumeImage.setImageResource(R.drawable.amp3);
					break;
				case 3:
					volumeImage.setImageResource(R.drawable.amp4);
					break;
				case 4:
					volumeImage.setImageResource(R.drawable.amp5);
					break;
				case 5:
					volumeImage.setImageResource(R.drawable.amp6);
					break;
				case 6:
					volumeImage.setImageResource(R.drawable.amp7);
					break;
				case 9:
					volumeImage.setImageResource(R.drawable.amp8);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

	}

	/**
	 * Decodes picPath at full size and keeps the bitmap so onDestroy can recycle it; returns null
	 * when no path was passed or decoding fails.
	 */
	public Bitmap loadPreviewBitmap() {
		if (null != picPath) {
			bitmap = BitmapFactory.decodeFile(picPath);
			return bitmap;
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nav_left: {
			// When the screen was opened to finish on exit, the back button closes it directly
			// without asking.
			if(!finishOnExit){
				showExitDialog();
			}else{
				this.finish();
			}

		}
			break;
		case R.id.iv_take_audio: {
			clickTime = System.currentTimeMillis();
			// The first tap starts recording, swaps in the animated drawable, and disables back
			// and skip until recording stops.
			if (readyToRecord) {
				recordStartTime = System.currentTimeMillis();
				readyToRecord = false;
				startRecording();
				recordButton.setImageResource(R.anim.audio_animation);
				animation = (AnimationDrawable) recordButton.getDrawable();
				if (animation.isRunning()) {
					animation.stop();
				}
				animation.start();
				leftButton.setEnabled(false);
				skipButton.setEnabled(false);
				skipButton.setVisibility(View.GONE);
				volumeImage.setVisibility(View.VISIBLE);
				timeText.setVisibility(View.VISIBLE);
			} else {
				// Stopping needs more than 2000 ms since the start. A shorter second tap only
				// shows a toast and re-enables the buttons; readyToRecord stays false, so the next
				// tap tries to stop again.
				if ((clickTime - recordStartTime) > 2000) {
					audioRecorder.stopRecord(new AudioRecorder.PathCallback() {
						@Override
						public void onSaved(String path) {
							/* 传播参数及路径哥参数到上传页面 */
							readyToRecord = true;
							audioPath = path;
							Intent intent = new Intent(PictureAcitivityPreview.this,
									PictrueUploadActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("audiopath", audioPath);
							bundle.putString("picPath", picPath);
							bundle.putInt("isPutvideo", takeType);
							intent.putExtras(bundle);
							startActivity(intent);
							remainTimeText.setVisibility(View.GONE);
							timeText.setVisibility(View.GONE);
							volumeImage.setVisibility(View.GONE);
							animation.stop();
							finish();
						}
					});

				} else {
					Utils.showToast(R.string.time_so_short);
					volumeImage.setVisibility(View.VISIBLE);
					skipButton.setVisibility(View.GONE);
					timeText.setVisibility(View.VISIBLE);
					leftButton.setEnabled(true);
					skipButton.setEnabled(true);
				}
			}
		}
			break;
		case R.id.iv_picture_skip: {
			// Skipping sends no audio path, so the upload screen publishes the picture only;
			// isfinish is forwarded only on this path.
			Intent intent = new Intent(PictureAcitivityPreview.this, PictrueUploadActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("picPath", picPath);
			bundle.putInt("isPutvideo", takeType);	
			bundle.putBoolean("isfinish", finishOnExit);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// A recording still running is stopped with a callback that ignores the saved path; then
		// the preview bitmap is recycled and cleared from the view.
		if (!readyToRecord) {
			readyToRecord = true;
			audioRecorder.stopRecord(new AudioRecorder.PathCallback() {
				@Override
				public void onSaved(String path) {
				}
			});
		}
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		pictureView.setImageBitmap(null);
		super.onDestroy();
	}

	@Override
	public void refresh(Object... param) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// With finishOnExit set, back falls through to the default handling and closes the
			// screen without the dialog.
			if (!finishOnExit&&event.getRepeatCount() == 0) {
				showExitDialog();
				return true;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Splits a second count into hours, minutes and seconds, so 130 gives 02:10 and 3725 gives
	 * 1:02:05; the shared builder is cleared first because the Formatter appends to it.
	 */
	private String formatDuration(int second) {
		int hours, minutes;
		int remainedSeconds = second % 60;
		second /= 60;
		minutes = second % 60;
		second /= 60;
		hours = second;
		timeBuilder.setLength(0);
		if (hours > 0)
			return timeFormatter.format("%d:%02d:%02d", hours, minutes,
					remainedSeconds).toString();
		else
			return (timeFormatter.format("%02d:%02d", minutes, remainedSeconds))
					.toString();
	}

	public void advanceSecond(int second) {
		// Counts each progress tick; the minute rolls over after 60 ticks, so the shown seconds
		// stay within 0 to 59.
		if (++elapsedSeconds >= 60) {
			elapsedSeconds = 0;
			elapsedMinutes++;
		}

	}


	/**
	 * Pads a single digit with a leading zero: 7 gives 07, and 12 stays 12.
	 */
	private String padTwoDigits(int number) {
		return ((number / 10) == 0) ? "0" + number  : "" + number;
	}

	private void showExitDialog() {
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
								// Types 2 and 3 reopen the camera with a classname extra of
								// ActvyPersonActivity or ApplyActivity; other types open it
								// without one.
								if (affirm) {
									if (takeType == 2) {
										Intent i = new Intent(
												PictureAcitivityPreview.this,
												TakePictureActivity.class);
										i.putExtra("classname", "ActvyPersonActivity");
										startActivity(i);
									} else if (takeType == 3) {
										Intent i = new Intent(
												PictureAcitivityPreview.this,
												TakePictureActivity.class);
										i.putExtra("classname", "ApplyActivity");
										startActivity(i);
									} else {
										Intent i = new Intent(
												PictureAcitivityPreview.this,
												TakePictureActivity.class);
										startActivity(i);
									}
									finish();
								}
							}
						}, true);
	}

	private void startRecording() {
		// The recorder gets the limit in milliseconds, so 130 s becomes 130000. Progress ticks
		// update the counters and the time text, and amplitude values are posted through handler,
		// which init created on the UI thread.
		audioRecorder.startRecord(
				new AudioRecorder.ProgressListener() {
					@Override
					public void onProgress(final int second) {
						/* 进行到时显时需要刷新ui显示否则会一直在子线程运行不能刷新 */
						advanceSecond(second);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								timeText.setText(padTwoDigits(elapsedMinutes)
										+ ":" + padTwoDigits(elapsedSeconds) + "/"
										+ formatDuration(maxRecordSeconds));

								// With 1 to 10 seconds left, the countdown is shown: a 130 s limit
								// with 2:05 elapsed reads 5. At exactly 0 the recording is stopped
								// and handed on, just like a manual stop.
								if ((maxRecordSeconds- (elapsedSeconds + elapsedMinutes * 60)) > 0
										&& (maxRecordSeconds - (elapsedSeconds + elapsedMinutes * 60)) <= 10) {
									remainTimeText.setVisibility(View.VISIBLE);
									remainTimeText
											.setText(getString(R.string.record_time_remain)
													+ (maxRecordSeconds
													- (elapsedSeconds + elapsedMinutes * 60))
													+ getString(R.string.record_time_remain2));
								} else if ((maxRecordSeconds- (elapsedSeconds + elapsedMinutes * 60) == 0)) {
									audioRecorder.stopRecord(new AudioRecorder.PathCallback() {
										@Override
										public void onSaved(String path) {
											readyToRecord = true;
											audioPath = path;
											Intent intent = new Intent(PictureAcitivityPreview.this,
													PictrueUploadActivity.class);
											Bundle bundle = new Bundle();
											bundle.putString("audiopath",
													audioPath);
											bundle.putString("picPath",
													picPath);
											bundle.putInt("isPutvideo",
													takeType);
											intent.putExtras(bundle);
											startActivity(intent);
											remainTimeText
													.setVisibility(View.GONE);
											timeText.setVisibility(View.GONE);
											volumeImage
													.setVisibility(View.GONE);
											animation.stop();
											finish();
										}
									});

								}
							}
						});
					}

					@Override
					public void onError(int code, String errorMessage) {
						// Errors are only logged, and the recording state and buttons stay as they
						// were.
						FileLogger.logToConsole(
								"PictureAcitivityPreview", "second = Error"
							);
					}
				}, maxRecordSeconds * 1000, new AudioRecorder.AmplitudeListener() {
					@Override
					public void onAmplitude(float amplitude) {
						Message msg = handler.obtainMessage();
						msg.obj = (amplitude);
						handler.sendMessage(msg);
					}
				});
	}


}
