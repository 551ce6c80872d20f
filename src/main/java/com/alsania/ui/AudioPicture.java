/*
 * Binds the views of a picture-with-audio screen and attaches click and touch listeners. Only the
 * left navigation button does anything, and it closes the screen. onClick ignores every other id,
 * and the touch listener lets each event pass through unhandled.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameren.ui.R;

public class AudioPicture extends BaseActivity implements View.OnClickListener {

	private Button navLeftButton, navRightButton, closeButton;
	private ImageView bitmapImage, voiceImage;
	private RelativeLayout playLayout;
	private EditText cribEdit;
	private TextView recordTimeText, maxNumText, downText, timeText;
	private LinearLayout startButtonLayout;
	/**
	 * Passes every message straight to the base Handler, so messages sent to it have no effect
	 * here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	public void init() {
		navLeftButton = (Button) this.findViewById(R.id.btn_nav_left);
		navRightButton = (Button) this.findViewById(R.id.btn_nav_right);
		bitmapImage = (ImageView) this
				.findViewById(R.id.iv_audio_picture_bitmap);
		recordTimeText = (TextView) this
				.findViewById(R.id.tv_audio_picture_record_time);
		voiceImage = (ImageView) this
				.findViewById(R.id.audio_picture_voice);
		cribEdit = (EditText) this
				.findViewById(R.id.et_audio_picture_crib);
		maxNumText = (TextView) this
				.findViewById(R.id.tv_audio_picture_maxnum);
		playLayout = (RelativeLayout) this
				.findViewById(R.id.rl_audio_picture_play);
		startButtonLayout = (LinearLayout) this
				.findViewById(R.id.ll_audio_picture_start_button);
		downText = (TextView) this.findViewById(R.id.tv_down_audio);
		timeText = (TextView) this
				.findViewById(R.id.tv_audio_picture_time);
		closeButton = (Button) this
				.findViewById(R.id.bt_audio_picture_close);

		navLeftButton.setOnClickListener(this);
		navRightButton.setOnClickListener(this);
		bitmapImage.setOnClickListener(this);
		recordTimeText.setOnClickListener(this);
		cribEdit.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		// The play area gets the PictureTouchListener defined below.
		playLayout.setOnTouchListener(new PictureTouchListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the left navigation id is handled; taps on the other views fall through the switch.
		case R.id.btn_nav_left:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and init run before super.onCreate, so the views exist when the base class's
		// onCreate runs.
		this.setContentView(R.layout.auido_picture);
		init();
		
		super.onCreate(savedInstanceState);
	}

	public class PictureTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			event.getAction();
			// Returning false leaves each touch unconsumed, so the layout goes on to handle it as
			// it would without this listener.
			return false;
		}
	}

	/**
	 * Left empty because this screen queues no tasks that would report back here.
	 */
	@Override
	public void refresh(Object... params) {

	}

}
