package com.alsania.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.DensityUtils;
import app.request.TaskParams;
import app.response.ServerApi;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.OpenRedPacketBean;
import com.alsania.ui.CardActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * 抢红包对话框<br>
 * 创建后即显示领取界面<br>
 */
public class RedPacketDialog {

	/**
	 * Copied into each new instance's page when it is built, so changing it affects only dialogs
	 * created afterwards.
	 */
	public static int initialPage;

	public static int defaultPage = 1;

	private View getView;
	private View successView;
	private View nothingView;

	private int xOffsetUnit = 12;
	private int yOffsetUnit = 16;
	private ActivityDialog dialog;
	private AudioShowActivity activity;
	private ImageButton closeGetButton;
	private ImageButton closeNothingButton;
	private TextView nameTextNothing;
	private ImageButton closeSuccessButton;
	private TextView nameTextGet;
	private Button getButton;
	private ImageView avatarGet;
	private ImageView avatarNothing;

	private TextView nameTextSuccess;
	private TextView moneyText;
	private ImageView avatarSuccess;

	private int amount; // 抢红包得到的钱
	private String avatarUrl;
	private String nickname;
	private int uid;
	private int roomId;
	private int gameId;
	private int cardId;
	private int index;
	private int totalCount;
	private int followed;
	private int page = initialPage;
	/**
	 * True means an open request may be sent. requestOpen sets it false, and the 200027 handler
	 * sets it back to true once any reply arrives.
	 */
	private boolean requesting = true;

	/**
	 * Handles the reply to the open request (task 200027) and swaps the dialog content to the
	 * success or empty view.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings({ "unchecked" })
		public void handleMessage(Message msg) {
			if (msg.what == 200027) {
				HashMap<String, Object> info = (HashMap<String, Object>) msg.obj;
				if (info != null) {
					int result = (Integer) info.get(ServerApi.statusCodeKey);
					String message = (String) info.get(ServerApi.messageKey);
					if (result == ServerApi.successCode) {
						List<OpenRedPacketBean> packets = (List<OpenRedPacketBean>) info
								.get("packets");
						// Only the first packet in the reply is shown.
						OpenRedPacketBean packet = packets.get(0);
						// Follow state is refreshed only when the user was not following at
						// creation and the reply reports isFollowed == 1.
						boolean showed = RedPacketDialog.this.followed == 0;
						showed &= (Integer) info.get("isFollowed") == 1;
						if (showed) {
							activity.refreshFollowState();
						}

						nickname = packet.getSendNickName();
						avatarUrl = packet.getSendAvatar();
						amount = packet.getAmount();
						nameTextSuccess.setText(nickname
								+ activity.getResources().getString(
										R.string.red_packet_get_first_suffix));
						ImageLoader.getInstance(activity).displayImage(
								avatarUrl, avatarSuccess,
								new AvatarImageListener(avatarSuccess));

						moneyText.setText("" + amount);
						// The same dialog window is reused; only its content view changes from the
						// get view.
						dialog.setContentView(successView);
					} else if (result == -2000) {
						// 未抢到时显示空红包界面
						ImageLoader.getInstance(activity).displayImage(
								avatarUrl, avatarNothing,
								new AvatarImageListener(avatarNothing));

						nameTextNothing.setText(nickname);
						dialog.setContentView(nothingView);
					} else {
						Utils.showTextToast(message);
					}
					// Any non-null reply, success or not, resets the page to defaultPage.
					setPage(defaultPage);
				}
				requesting = true;
			}
		}
	};

	/**
	 * Building the object inflates all three views and shows the get view at once; no separate
	 * show call is needed.
	 */
	public RedPacketDialog(AudioShowActivity activity, int uid,
			String nickname, String avatarUrl, int roomId, int gameId,
			int cardId, int totalCount, int index, int followed) {
		super();
		this.activity = activity;
		this.nickname = nickname;
		this.avatarUrl = avatarUrl;
		this.roomId = roomId;
		this.uid = uid;
		this.gameId = gameId;
		this.cardId = cardId;
		this.totalCount = totalCount;
		this.index = index;
		this.followed = followed;
		initViews();
	}

	public void showDialog(Dialog dialog, View view) {
		Window win = dialog.getWindow();
		android.view.WindowManager.LayoutParams lp = win.getAttributes();
		win.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.height = DensityUtils.dipToPx(activity, 353.0F);
		// Spreads stacked packets around the centre. For example, with totalCount 3, index 0 gives
		// x = 12 * (0 - 1) = -12, and index 2 gives +12.
		lp.x = (int) (xOffsetUnit * (index - (totalCount - 1) / 2.0));
		// Each later packet sits 16 px higher: index 2 gives y = 32.
		lp.y = yOffsetUnit * index;
		win.setAttributes(lp);
		dialog.setContentView(view);
		if (!(activity instanceof Activity)) {
			dialog.getWindow().setType(2008);
			dialog.getWindow().setType(2003);
		}

		dialog.show();
	}

	private void initViews() {
		successView = View.inflate(activity, R.layout.dialog_redpacket_success,
				null);
		getView = View.inflate(activity, R.layout.dialog_redpacket_get, null);
		nothingView = View.inflate(activity,
				R.layout.dialog_redpacket_nothing, null);

		getButton = (Button) getView.findViewById(R.id.button_redpacket_get);

		nameTextNothing = (TextView) nothingView
				.findViewById(R.id.textView_redpacket_nothing_name);
		avatarNothing = (ImageView) nothingView
				.findViewById(R.id.imageView_icon_redpacket_nothing);

		closeGetButton = (ImageButton) getView
				.findViewById(R.id.imageButton_redpacket_get_close);
		avatarGet = (ImageView) getView
				.findViewById(R.id.imageView_icon_redpacket_get);
		nameTextGet = (TextView) getView
				.findViewById(R.id.textView_redpacket_get_name);

		closeNothingButton = (ImageButton) nothingView
				.findViewById(R.id.imageButton_redpacket_nothing_close);

		nameTextSuccess = (TextView) successView
				.findViewById(R.id.textView_name);
		moneyText = (TextView) successView
				.findViewById(R.id.textView_money);
		avatarSuccess = (ImageView) successView
				.findViewById(R.id.imageView_icon);
		avatarNothing = (ImageView) nothingView
				.findViewById(R.id.imageView_icon_redpacket_nothing);
		closeSuccessButton = (ImageButton) successView
				.findViewById(R.id.imageButton_close);

		avatarNothing.setOnClickListener(clickListener);
		avatarGet.setOnClickListener(clickListener);
		avatarSuccess.setOnClickListener(clickListener);
		closeNothingButton.setOnClickListener(clickListener);
		closeSuccessButton.setOnClickListener(clickListener);
		getButton.setOnClickListener(clickListener);
		closeGetButton.setOnClickListener(clickListener);

		showGetDialog();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Ignores taps that come too quickly after the last one, so one press cannot open two
			// activities or send two requests.
			if (Utils.isFastDoubleClick())
				return;
			switch (v.getId()) {
			case R.id.imageView_icon_redpacket_nothing:
			case R.id.imageView_icon_redpacket_get:
			case R.id.imageView_icon:
				// An avatar tap opens the card only when a real card id was passed in.
				if (cardId != ServerApi.emptyId) {
					Intent intent = new Intent(activity, CardActivity.class);
					intent.putExtra("id", cardId);
					activity.startActivity(intent);
				}
				break;
			case R.id.imageButton_redpacket_get_close:
				// Closing from the get view, before opening, tells the server the packet was
				// skipped. No handler is given, so the reply is not read.
				sendSkipRequest(uid, roomId, gameId);
				dismissDialog();
				break;
			case R.id.button_redpacket_get:
				// dialog is set in showGetDialog, which runs from the constructor.
				if (dialog != null) {
					requestOpen(uid, roomId, gameId);
				}
				break;
			case R.id.imageButton_redpacket_nothing_close:
				dismissDialog();
				break;
			case R.id.imageButton_close:

				dismissDialog();
				break;
			}
		}
	};

	private void requestOpen(int uid, int roomId, int gameId) {
		if (requesting) {
			HashMap<Object, Object> paramMap = new HashMap<Object, Object>();
			paramMap.put("uid", uid);
			paramMap.put("roomId", roomId);
			paramMap.put("gameId", gameId);
			paramMap.put("isFollowed", followed);
			paramMap.put("packetType", 0);
			activity.addTask(new TaskParams(
					200027, paramMap), activity,
					handler);

			requesting = false;
		}
	}

	private void sendSkipRequest(int uid, int roomId, int gameId) {
		HashMap<Object, Object> paramMap = new HashMap<Object, Object>();
		paramMap.put("uid", uid);
		paramMap.put("roomId", roomId);
		paramMap.put("gameId", gameId);
		activity.addTask(new TaskParams(
				200028, paramMap), activity);
	}

	public void showGetDialog() {
		dialog = new ActivityDialog(activity,
				R.style.red_packet_dialog_style,activity);
		// An outside touch cannot close the dialog, so the skip request is only sent through the
		// close button.
		dialog.setCanceledOnTouchOutside(false);
		nameTextGet.setText(nickname);
		ImageLoader.getInstance(activity).displayImage(avatarUrl, avatarGet,
				new AvatarImageListener(avatarGet));

		showDialog(dialog, getView);
	}

	public void dismissWithoutCallback() {
		dialog.dismissWithoutCallback();
	}

	public void dismissDialog() {
		dialog.dismiss();
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * Shows the loaded avatar as a rounded bitmap. On error, the view keeps whatever image it had.
	 */
	public class AvatarImageListener implements ImageLoader.ImageListener {

		private ImageView avatar;

		public AvatarImageListener(ImageView imageView) {
			super();
			this.avatar = imageView;
		}

		@Override
		public void onErrorResponse(VolleyError error) {

		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			avatar.setImageBitmap(Utils.getRoundedBitmap(response.getBitmap(), 0.0F));
		}

	}

}
