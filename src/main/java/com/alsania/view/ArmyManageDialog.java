/*
 * Builds the content view of a legion management menu whose visible rows depend on armyType, and
 * routes each tap either to another screen or to a server request. createView must run before any
 * click arrives, because it inflates the layout, wires every button to onClick and sets the
 * approval badge. Dismissing or quitting posts a signed request, and the requesting flag and
 * resultMessageId carry state from the sending method to onResult, which shows the outcome and
 * calls the listener on success. Every branch of onClick closes the host dialog through
 * DialogHelper.dismiss.
 */
package com.alsania.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.ConfirmCallback;
import app.response.ServerApi;
import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.NotificationNumber;
import com.alsania.ui.ArmyApproveAdd;
import com.alsania.ui.ArmySetInfoActivity;
import com.alsania.ui.TeamManagerActivity;
import com.alsania.utils.Utils;

import java.util.HashMap;

public class ArmyManageDialog implements View.OnClickListener {

	private Button memberButton;
	private Button memberPointButton;
	private Button changeInfoButton;
	private Button dismissQuitButton;
	private Button cancelButton;

	private View view;
	private Context context;
	private DialogHelper actions;

	/**
	 * 军团身份: 0 时不显示审批入口, 2 时可解散军团并修改军团信息
	 */
	private int armyType;
	private int userId;
	private int armyId;
	private String armyName;
	
	/**
	 * Blocks a second dismiss or quit post while one is in flight; the sending method sets it, and
	 * onResult clears it first, even for a null response.
	 */
	private boolean requesting;

	private RelativeLayout approvalMsgLayout;
	private TextView approvalMsgText;
	
	/**
	 * Chosen before the request is sent so that onResult shows the text for whichever action
	 * produced the reply.
	 */
	private int resultMessageId; // 操作成功时提示的文字资源

	private ArmyManageListener callback;

	public interface ArmyManageListener {
		public void onSuccess();
	}
	
	public ArmyManageDialog(Context context, DialogHelper actions,
			int armyType, int userId, int armyId, String armyName, ArmyManageListener callback) {
		super();
		this.context = context;
		this.actions = actions;
		this.armyType = armyType;
		this.armyId = armyId;
		this.armyName = armyName;
		this.userId = userId;
		this.callback = callback;
		requesting = false;
	}

	/**
	 * Posts a status update for this army, with uid and armyGroupId, to a signed URL, and returns
	 * silently if a request is already pending. It is reached only from the confirmation dialog's
	 * callback.
	 */
	private void dismissArmy() {
		if (requesting)
			return;
		requesting = true;
		resultMessageId = R.string.dismiss_army_succeed;
		RequestParams param = new RequestParams();
		param.putInt("uid", userId);
		param.putInt("armyGroupId", armyId);

		String url = BaseHttpRequest
				.buildSignedUrl(
						"armyservice11/armygroupinfo/updatearmygroupstatus.do",
						1);
		ResponseParser parser = new ResponseParser(2);
		BaseHttpRequest request = new BaseHttpRequest(url, param, parser,
				context);
		request.postText(new OnRequestFinishListener() {
			@Override
			public void onRequestFinish(BaseHttpRequest httpRequest,
					Object response) {
				onResult((HashMap<Object, Object>) response);
			}
		});
	}

	/**
	 * Follows the same flow as dismissArmy but uses the exit endpoint and the quit success text;
	 * no confirmation is asked first.
	 */
	private void quitArmy() {
		if (requesting)
			return;
		requesting = true;
		resultMessageId = R.string.quit_army_succeed;
		RequestParams param = new RequestParams();
		param.putInt("uid", userId);
		param.putInt("armyGroupId", armyId);

		String url = BaseHttpRequest
				.buildSignedUrl(
						"armyservice11/armygroupinfo/exitarmygroup.do",
						1);
		ResponseParser parser = new ResponseParser(2);
		BaseHttpRequest request = new BaseHttpRequest(url, param, parser,
				context);
		request.postText(new OnRequestFinishListener() {
			@Override
			public void onRequestFinish(BaseHttpRequest httpRequest,
					Object response) {
				onResult((HashMap<Object, Object>) response);
			}
		});
	}
	
	/**
	 * Shows the badge only when the shared army count is above zero; zero or a negative count
	 * hides it.
	 */
	private void refreshApprovalBadge() {
		if (NotificationNumber.getShareNotificationNum().getArmyNum() > 0) {
			approvalMsgText.setVisibility(View.VISIBLE);
		} else {
			approvalMsgText.setVisibility(View.GONE);
		}
	}
	
	public View createView() {
		view = View.inflate(context, R.layout.army_manage_dialog, null);

		memberButton = (Button) view
				.findViewById(R.id.btn_check_army_member);
		memberPointButton = (Button) view
				.findViewById(R.id.btn_check_army_member_point);
		changeInfoButton = (Button) view
				.findViewById(R.id.btn_change_army_info);
		dismissQuitButton = (Button) view
				.findViewById(R.id.btn_dismiss_quit_army);
		cancelButton = (Button) view
				.findViewById(R.id.btn_manage_army_dialog_cancel);
		approvalMsgLayout = (RelativeLayout) view
				.findViewById(R.id.rl_check_army_approval_msg);
		approvalMsgText = (TextView) view
				.findViewById(R.id.tv_check_army_approval_msg);

		// Example: armyType 1 shows the approval row and badge, labels the button as quit, and
		// hides the change-info row with its divider. armyType 0 also hides the approval row and
		// its divider. armyType 2 shows every row and labels the button as dismiss.
		if (armyType == 0) {
			approvalMsgLayout.setVisibility(View.GONE);
			view.findViewById(R.id.v_change_army_approval_msg_line)
					.setVisibility(View.GONE);
		} else {
			approvalMsgLayout.setVisibility(View.VISIBLE);
			view.findViewById(R.id.v_change_army_approval_msg_line)
					.setVisibility(View.VISIBLE);

			refreshApprovalBadge();
		}

		if (armyType == 2) {
			dismissQuitButton.setText(R.string.dismiss_army);
		} else {
			dismissQuitButton.setText(R.string.quit_army);
		}

		
		if(armyType == 2){
			changeInfoButton.setVisibility(View.VISIBLE);
		}else{
			changeInfoButton.setVisibility(View.GONE);
			view.findViewById(R.id.v_change_army_info_line)
			.setVisibility(View.GONE);
		}
		
		memberButton.setOnClickListener(this);
		memberPointButton.setOnClickListener(this);
		changeInfoButton.setOnClickListener(this);
		dismissQuitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		approvalMsgLayout.setOnClickListener(this);

		return view;
	}

	/**
	 * A null response only clears the flag. Status 0 shows the stored success text and notifies
	 * the listener; any other status shows the server's message instead.
	 */
	protected void onResult(HashMap<Object, Object> response) {
		requesting = false;
		if (response == null)
			return;
		int code = (Integer) response.get(ServerApi.statusCodeKey);
		String msg = (String) response.get(ServerApi.messageKey);
		if (code == 0) {
			Utils.showToast(resultMessageId);
			callback.onSuccess();
		} else {
			Utils.showTextToast(msg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_check_army_member: // 查看军团会员
			Intent intent = new Intent(context, TeamManagerActivity.class);
			intent.putExtra("jid", armyId);
			intent.putExtra("name", armyName);
			context.startActivity(intent);
			actions.dismiss();
			break;
		case R.id.btn_check_army_member_point:
			actions.dismiss();
			break;
		case R.id.btn_change_army_info: // 修改军团信息
			intent = new Intent(context, ArmySetInfoActivity.class);
			intent.putExtra("jid", armyId);
			context.startActivity(intent);
			actions.dismiss();
			break;
		case R.id.btn_dismiss_quit_army:
			if (armyType == 2) { // 解散军团
				String dialogMessage = context
						.getString(R.string.dismiss_army_dialog_note);
				String leftButtonText = context
						.getString(R.string.dismiss_army_dialog_left_button_text);
				String rightButtonText = context
						.getString(R.string.dismiss_army_dialog_right_button_text);
				Utils.showCustomDialog(context, null,
						String.format(dialogMessage, armyName),
						leftButtonText,
						context.getResources().getColor(
								com.dravanex.R.color.custom_dialog_negative),
						rightButtonText,
						context.getResources().getColor(
								com.dravanex.R.color.custom_dialog_positive),
						new ConfirmCallback() {
							@Override
							public void userAction(boolean flag) {
								// The dismiss request runs only when the callback reports false.
								// The note text gets armyName through String.format.
								if (!flag) {
									dismissArmy();
								}
							}
						}, true);
			} else { // 退出军团
				quitArmy();
			}
			// Runs right after the confirmation is shown or the quit request is posted, so the
			// menu closes without waiting for the reply.
			actions.dismiss();
			break;
		case R.id.rl_check_army_approval_msg:
			// Clears the shared approval count before the approval screen opens.
			NotificationNumber.getShareNotificationNum().setArmyApproveNum(0);
			intent = new Intent(context, ArmyApproveAdd.class);
			intent.putExtra("jid", armyId);
			context.startActivity(intent);
			actions.dismiss();
			break;

		case R.id.btn_manage_army_dialog_cancel:
		default:
			actions.dismiss();
			break;
		}
	}

}
