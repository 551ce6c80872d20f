/*
 * Records a voice clip with a six-minute limit passed to the recorder, plays it back, lets the
 * user pick a tag and write a description, then submits the clip for upload. Recording, playback
 * and path lookup all go through one AudioRecorder. Its progress callbacks advance the
 * minutes/seconds counters and update the time label. Its amplitude callbacks go to a Handler that
 * swaps the level image. The flags readyToRecord, recording, hasRecording and canPlay decide what
 * each button press does. The path saved when recording stops is what publish uploads and what
 * exit deletes, and the upload result comes back through refresh, which closes the progress
 * dialog.
 */
package com.alsania.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.utils.Utils;

import app.audio.AudioRecorder;
import app.audio.AudioRecorder.AmplitudeListener;
import app.audio.AudioRecorder.PathCallback;
import app.audio.AudioRecorder.ProgressListener;
import app.request.TaskParams;
import app.response.ServerApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;

import app.common.ConfirmCallback;

public class AudioActivity extends BaseActivity implements View.OnClickListener {
	private AudioRecorder recorder;
	private Button startStopButton;
	private Button playButton, replayButton;
	private TextView timeText;

	private File file;
	private String filePath;
	private Button navLeftButton,publishButton;
	private TextView tagsText;
	private TextView maxNumText; // 最多还能输入的字数
	private EditText descriptionEdit; // 介绍
	/**
	 * afterTextChanged shows maxLength minus the current length, so 42 typed characters leave 8 on
	 * the counter.
	 */
	private int maxLength = 50;// 最高输出字数

	/**
	 * Filled in init from a resource array; the five tag buttons read indexes 0 to 4, so the array
	 * needs at least five entries.
	 */
	public static String[] tagNames;
	/**
	 * Duration captured when recording stops; it feeds the "00:00/mm:ss" label after playback
	 * completes and becomes the upload duration as minutes * 60 + seconds.
	 */
	private int savedSeconds, savedMinutes;
	/**
	 * Tick counters updated by addElapsedSecond.
	 */
	private int minutes, seconds;
	/**
	 * Only true until the first start press, since nothing shown sets it back; after that the
	 * start/stop press can only stop, and a new take begins through the replay button.
	 */
	private boolean readyToRecord = true;
	private boolean recording = false;
	/**
	 * Set when a recording starts and cleared after a successful upload; confirmExit only asks
	 * before leaving while it is set.
	 */
	private boolean hasRecording = false;
	private boolean canPlay = true;
	private ImageView amplitudeImage;
	/**
	 * Last level from the recorder; handleMessage truncates it to an int to choose one of five
	 * images.
	 */
	private float amplitude;
	private HorizontalScrollView tagsScroll;
	/**
	 * formatter writes into this builder, and formatDuration empties it before each call so the
	 * returned text holds a single value.
	 */
	private StringBuilder formatBuilder;
	private Formatter formatter;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and init run before super.onCreate, so the views and recorder already exist
		// when the base class's onCreate runs.
		setContentView(R.layout.audiotest);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		init();

		// recorder is only created when external storage is mounted, so the listener is set only
		// when it exists.
		if (recorder != null)
		recorder.setCompletionListener(new AudioRecorder.CompletionListener() {
			@Override
			public void onComplete() {
				recorder.requestPath(null);
				// When playback ends, the label drops back to 00:00 over the saved length, and
				// canPlay lets the next press start playback from the beginning.
				playButton.setText(R.string.player);
				timeText.setText("00:00/" + padTwoDigits(savedMinutes) + ":"
						+ padTwoDigits(savedSeconds));
				canPlay = true;
			}
		});

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Asks the recorder for its path with an empty callback as the screen closes, letting it
		// finish with the file it holds; without mounted storage there is no recorder.
		if (recorder != null)
		recorder.requestPath(new PathCallback() {

			@Override
			public void onSaved(String path) {
			}
		});
		super.onDestroy();
	}

	/**
	 * 初始化ui
	 */
	@Override
	public void init() {
  
		tagNames = getResources().getStringArray(R.array.tags_array2);
		
		startStopButton = (Button) findViewById(R.id.audio_start_stop);
		playButton = (Button) findViewById(R.id.audio_play);
		replayButton = (Button) findViewById(R.id.audio_replay);
		tagsText = (TextView) findViewById(R.id.tv_video_tags);
		timeText = (TextView) findViewById(R.id.audio_time);
		navLeftButton = (Button) this.findViewById(R.id.btn_nav_left);
		publishButton = (Button) this.findViewById(R.id.btn_nav_right);
		publishButton.setText(R.string.publish);
		publishButton.setVisibility(View.VISIBLE);
		descriptionEdit = (EditText) findViewById(R.id.et_discrible);
		maxNumText = (TextView) findViewById(R.id.tv_max_number);
		amplitudeImage = (ImageView) findViewById(R.id.iv_decibel);
		tagsScroll = (HorizontalScrollView) findViewById(R.id.sl_tags);
      
		 
   
		// Play and replay stay disabled until a take has been stopped.
		playButton.setBackgroundResource(R.drawable.getgold_unenabled);
		replayButton.setBackgroundResource(R.drawable.getgold_unenabled);
		playButton.setEnabled(false);
		replayButton.setEnabled(false);

		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());
		maxNumText.setText(String.valueOf(maxLength));

		// The description stays unfocusable until it is tapped; the et_discrible click case then
		// makes it focusable and opens the keyboard.
		descriptionEdit.setFocusable(false);
		descriptionEdit.setFocusableInTouchMode(false);
		// The 06:00 cap shown here matches the limit startRecording passes to the
		// recorder.
		timeText.setText("00:00/06:00");
		tagsText.requestFocus();

		findViewById(R.id.original).setOnClickListener(this);
		findViewById(R.id.music).setOnClickListener(this);
		findViewById(R.id.show).setOnClickListener(this);
		findViewById(R.id.funny).setOnClickListener(this);
		findViewById(R.id.stoy).setOnClickListener(this);

		startStopButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		replayButton.setOnClickListener(this);
		tagsText.setOnClickListener(this);
		navLeftButton.setOnClickListener(this);
		publishButton.setOnClickListener(this);
		descriptionEdit.setOnClickListener(this);

		// Without mounted storage, recorder stays null and the user is told to insert a card.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			recorder = new AudioRecorder(this);
		else
			Utils.showToast(R.string.ccapl_game_sd_card_insert);
	}

	private void startPlayback() {
		try {
			// Counters restart from zero, although the label below is built from the recorder's
			// own position and duration, not from these counters.
			seconds = 0;
			minutes = 0;
			recorder.play(new ProgressListener() {
				@Override
				public void onError(int error, String errorMsg) {
				}

				@Override
				public void onProgress(int totalMillis) {
					addElapsedSecond(totalMillis);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// For example, a position of 75000 ms and a duration of 125000 ms show
							// as "01:15/02:05".
							timeText.setText(
									formatDuration(recorder.getCurrentPosition()) + "/"
											+ formatDuration(recorder.getDuration()));
						}
					});
				}
			});
		} catch (FileNotFoundException e) {
			// Each of the four failures to open or start the file shows the same toast.
			Utils.showToast(R.string.notFile);
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			Utils.showToast(R.string.notFile);
			e.printStackTrace();
		} catch (IllegalStateException e) {
			Utils.showToast(R.string.notFile);
			e.printStackTrace();
		} catch (IOException e) {
			Utils.showToast(R.string.notFile);
			e.printStackTrace();
		}

		playButton.setText(R.string.talant_pause);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nav_left:
			confirmExit();
			break;
		case R.id.btn_nav_right:
			// Nothing is uploaded without a network connection.
			if (!Utils.isNetworkAvailable(this)) {
				Utils.showToast(R.string.no_connectivity_internet);
				return;
			}

			// filePath is only set by the path callbacks after stopping or on exit, so a tap
			// before any stop asks the user to record first.
			if (filePath != null) {
				file = new File(filePath);
				if (!recording && file.exists()) {
					// The duration is sent in seconds; a take of 2 minutes 5 seconds is sent as
					// 125.
					uploadAudio(0, tagsText.getText().toString(), descriptionEdit
							.getText().toString(), filePath, savedMinutes * 60 + savedSeconds);
					// Publish stays disabled behind a non-cancelable spinner until refresh
					// receives the upload result and re-enables it.
					publishButton.setEnabled(false);
					progressDialog = new ProgressDialog(this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage(getString(R.string.uploading));
					progressDialog.setCancelable(false);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
				} else
					Utils.showToast(R.string.filenotefound);
			} else
				Utils.showToast(R.string.please_record);

			break;
		case R.id.et_discrible:
			descriptionEdit.setFocusable(true);
			descriptionEdit.setFocusableInTouchMode(true);
			descriptionEdit.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) descriptionEdit
					.getContext().getSystemService(INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(descriptionEdit, 0);

			descriptionEdit.addTextChangedListener(new TextWatcher() {
				private int editStart;// 光标开始位置
				private int editEnd;// 光标结束位置
				private CharSequence temp;

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {
					temp = s;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
											  int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					int number = maxLength - s.length();
					maxNumText.setText("" + number);
					editStart = descriptionEdit.getSelectionStart();
					editEnd = descriptionEdit.getSelectionEnd();
					// A character typed past the limit is removed from before the cursor and the
					// cursor is put back. With 50 characters and the cursor at the end, a 51st
					// character gives editStart 51, delete(50, 51) drops it, and 50 remain.
					// setText fires the watcher again, which then shows the count for the trimmed
					// text.
					if (temp.length() > maxLength) {
						s.delete(editStart - 1, editEnd);
						int tempSelection = editEnd;
						descriptionEdit.setText(s);
						descriptionEdit.setSelection(tempSelection);
					}
				}
			});
			break;
		case R.id.audio_start_stop:
			// Storage is checked again on every press, because it can be unmounted after init.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				if (readyToRecord) {
					startStopButton.setText(R.string.finish);
					startRecording();
					recording = true;
					readyToRecord = false;
					hasRecording = true;
					playButton.setBackgroundResource(R.drawable.getgold_unenabled);
					playButton.setEnabled(false);
					replayButton.setBackgroundResource(R.drawable.getgold_unenabled);
					replayButton.setEnabled(false);
					
				} else if (recording) {
					// On stop, the saved path arrives through the callback. The current tick
					// counters become the clip length, and start/stop is disabled until replay
					// turns it back on.
					recorder.requestPath(new PathCallback() {
						@Override
						public void onSaved(String path) {
							filePath = path;
						}
					});
					savedSeconds = seconds;
					savedMinutes = minutes;
					timeText.setText("00:00/" + padTwoDigits(savedMinutes) + ":"
							+ padTwoDigits(savedSeconds));
					recording = false;
					startStopButton.setBackgroundResource(R.drawable.getgold_unenabled);
					startStopButton.setEnabled(false);
					playButton.setBackgroundResource(R.drawable.getgold_enabled);
					playButton.setEnabled(true);
					replayButton.setBackgroundResource(R.drawable.getgold_enabled);
					replayButton.setEnabled(true);
					
				}
			} else {
				Utils.showToast(R.string.ccapl_game_sd_card_insert);
			}
			break;
		case R.id.audio_play:
			// canPlay is false once playback has started, so presses then toggle pause and resume.
			// The isPaused branch calls resumePlayback and the other branch calls pausePlayback.
			if (!canPlay) {
				if (recorder.isPaused()) {
					recorder.resumePlayback();
					playButton.setText(R.string.talant_pause);
				} else {
					recorder.pausePlayback();
					playButton.setText(R.string.player);
				}

			} else {
				startPlayback();
				canPlay = false;
			}

			break;
		case R.id.audio_replay:
			// 3秒内忽略重复点击
			if (System.currentTimeMillis() - lastActionTime < 3000) {
				return;
			}

			startStopButton.setBackgroundResource(R.drawable.getgold_enabled);
			startStopButton.setEnabled(true);
			playButton.setBackgroundResource(R.drawable.getgold_unenabled);
			playButton.setEnabled(false);
			playButton.setText(R.string.player);
			lastActionTime = System.currentTimeMillis();

			 
			playButton.setEnabled(false);
			
			// A new take first deletes the previous take's file, using the path the recorder
			// reports, and then resets the counters and records again; play stays disabled until
			// that take is stopped.
			recorder.requestPath(new PathCallback() {
				@Override
				public void onSaved(String path) {
					File currentFile = new File(path);
					if (currentFile.exists()) {
						currentFile.delete();
					}
				}
			});
			seconds = 0;
			minutes = 0;
			startRecording();
			startStopButton.setText(R.string.finish);
			recording = true;
			readyToRecord = false;

			break;
		case R.id.tv_video_tags:
			// Tapping the tag text shows the tag row. Each tag button writes its name and hides
			// the row: original is index 0, music 1, show 2, funny 3 and stoy 4.
			tagsScroll.setVisibility(View.VISIBLE);
			break;
		case R.id.stoy:
			tagsText.setText(tagNames[4]);
			tagsScroll.setVisibility(View.GONE);
			break;
		case R.id.show:
			tagsText.setText(tagNames[2]);
			tagsScroll.setVisibility(View.GONE);
			break;
		case R.id.funny:
			tagsText.setText(tagNames[3]);
			tagsScroll.setVisibility(View.GONE);
			break;
		case R.id.music:
			tagsText.setText(tagNames[1]);
			tagsScroll.setVisibility(View.GONE);
			break;
		case R.id.original:
			tagsText.setText(tagNames[0]);
			tagsScroll.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void startRecording() {
		// The limit 6 * 60 * 1000 = 360000 ms equals the six minutes shown in the label.
		recorder.startRecording(new ProgressListener() {
			@Override
			public void onProgress(int elapsedMilliseconds) {
				addElapsedSecond(elapsedMilliseconds);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// For example, 1 minute 5 seconds in shows "01:05/06:00".
						timeText.setText(padTwoDigits(minutes) + ":"
								+ padTwoDigits(seconds) + "/06:00");
					}
				});
			}

			@Override
			public void onError(int error, String errorMsg) {

			}
		}, 6 * 60 * 1000, new AmplitudeListener() {
			@Override
			public void onAmplitude(float amplitude) {
				// The level is sent as a boxed Float message, so the image changes in
				// handleMessage on the thread that created the handler.
				Message msg = amplitudeHandler.obtainMessage();
				msg.obj = amplitude;
				amplitudeHandler.sendMessage(msg);
			}
		});
	}

	private Handler amplitudeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			amplitude = (Float) msg.obj;
			// Casting truncates, so 3.7 becomes 3 and shows amp2; a value of 10 or above falls
			// through every case and leaves the image unchanged.
			switch ((int) amplitude) {
			case 0:
			case 1:
				amplitudeImage.setImageResource(R.drawable.amp1);
				break;
			case 2:
			case 3:
				amplitudeImage.setImageResource(R.drawable.amp2);
				break;
			case 4:
			case 5:
				amplitudeImage.setImageResource(R.drawable.amp3);
				break;
			case 6:
			case 7:
				amplitudeImage.setImageResource(R.drawable.amp4);
				break;
			case 8:
			case 9:
				amplitudeImage.setImageResource(R.drawable.amp5);
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Each call counts one second, and at 60 the seconds roll into a minute, so 0:59 becomes 1:00.
	 */
	public void addElapsedSecond(int milli) {
		seconds++;
		if (seconds >= 60) {
			seconds = 0;
			minutes++;
		}
	}

	private String padTwoDigits(int num) {
		// Single digits get a leading zero: 7 gives "07" and 12 gives "12".
		return (num / 10 == 0 ? "0" + num : "" + num);
	}

	private void confirmExit() {
		// When a take exists, a positive answer deletes the file at filePath and closes the
		// screen, and a negative answer keeps it open; with no take, the screen closes at once.
		if (hasRecording) {
			Utils.showConfirmDialog(this, getString(R.string.prompt), getString(R.string.share_audio_finish), getString(com.dravanex.R.string.negative),
					getResources().getColor(com.dravanex.R.color.custom_dialog_negative), getString(com.dravanex.R.string.positive),
					getResources().getColor(com.dravanex.R.color.custom_dialog_positive),
					new ConfirmCallback() {
						@Override
						public void userAction(boolean isPositive) {
							if (isPositive) {
								recorder.requestPath(new PathCallback() {
									@Override
									public void onSaved(String path) {
										if (path != null) {
											filePath = path;
										}
									}
								});
								if (filePath != null) {
									File file = new File(filePath);
									if (file.exists()) {
										file.delete();
									}
								}
								finish();
							}
						}
					}, true);
		} else {
			finish();
		}
	}

	private String formatDuration(final int totalMs) {
		// Whole seconds are split into h:mm:ss, so 3725000 ms gives 1:02:05 and 75000 ms gives
		// 01:15; the hour field is only shown when it is above zero.
		final int totalSeconds = totalMs / 1000;

		final int seconds = totalSeconds % 60;
		final int minutes = (totalSeconds / 60) % 60;
		final int hours = totalSeconds / 3600;

		formatBuilder.setLength(0);
		if (hours > 0) {
			return formatter.format("%d:%02d:%02d", hours, minutes, seconds)
					.toString();
		} else {
			return formatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}

	/**
	 * Time of the last accepted replay press, used to ignore repeats within 3000 ms.
	 */
	private long lastActionTime = System.currentTimeMillis();
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// A repeat count of 0 means only the first event of a held Back key opens the dialog.
			// The event is consumed here, so super does not also close the activity.
			if (event.getRepeatCount() == 0)
				confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 上传录制的audio
	 */
	private void uploadAudio(int aid, String tags, String note, String path,
			int duration) {
		HashMap<Object, Object> param = new HashMap<Object, Object>();
		// aid is 0 for every upload sent from publish.
		param.put("aid", aid);
		param.put("tags", tags);
		param.put("note", note);
		param.put("path", path);
		param.put("duration", duration);
		// Task id 10095 is the value refresh compares against to recognise this upload's result.
		addTask(new TaskParams(10095, param), this);
	}

	@Override
	public void refresh(Object... params) {
		// params[0] carries the task id and params[1] the result map, which can be null.
		int taskId = (Integer) params[0];
		HashMap<Object, Object> map = (HashMap<Object, Object>) params[1];
		if (map != null) {
			int statusCode = (Integer) map.get(ServerApi.statusCodeKey);
			String message = (String) map.get(ServerApi.messageKey);
			if (taskId == 10095) {
				publishButton.setEnabled(true);
				progressDialog.dismiss();
				// Status code 0 means success, and the screen closes; any other code shows the
				// server's message and keeps the take, so it can be published again.
				if (statusCode == 0) {
					hasRecording = false;
					Utils.showToast(R.string.put_success);
					finish();
				} else {
					Utils.showToastText(message);
				}
			}
		} else if (taskId == 10095) {
			// With no result map, the spinner is still dismissed and publish re-enabled, so the
			// user can retry.
			publishButton.setEnabled(true);
			progressDialog.dismiss();
		}
	}
}
