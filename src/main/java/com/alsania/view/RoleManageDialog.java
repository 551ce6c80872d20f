/*
 * Builds the action sheet that a room manager sees for one target user and carries out the chosen
 * action. createView inflates the buttons and hides those that the viewer's roleType and roleLevel
 * do not allow, or that do not fit an anonymous target. onClick sends a role request (20004),
 * confirms before a block request (10059), opens a follow-up dialog for muting, removal or
 * reporting, or opens the manager list. In most cases it then dismisses the DialogHelper that
 * holds this view. Server replies arrive on the handler and become messages in handleResponse.
 */
package com.alsania.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.drameren.ui.R;
import com.alsania.domain.ViewerListInfo;
import com.alsania.domain.YJUserInfo;
import com.alsania.resource.ResourceManager;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import app.common.ConfirmCallback;
import app.common.DensityUtils;
import app.common.DialogManager;
import app.request.TaskParams;
import app.response.ServerApi;

import java.util.HashMap;

public class RoleManageDialog implements View.OnClickListener {

	private View dialogView;
	private Button roleManagerButton;//场控
	private Button managerListButton;//管理员
	private Button nospeakButton;
	private Button blockButton;
	private Button reportButton;
	private Button deleteButton;
	private Button cancelButton;
	private View groupView1;
	private View groupView2;
	private View groupView3;
	private View groupView4;
	
	private int roleType;
	private int roleLevel;
	
	private int roomId;
	private boolean pending;
	
	/**
	 * Passed to AttackDialog as the opt value that chooses between muting and removal.
	 */
	public static int ACTION_NOSPEAK = 1;
	public static int ACTION_DELETE = 2;//删除
	private Context context;
	private DialogHelper dialog;
	
	private AudioShowActivity activity;
	
	private YJUserInfo targetUser;
	public RoleManageDialog(Context context,AudioShowActivity activity,DialogHelper dialog,int roleType,int roleLevel,int roomId,YJUserInfo targetUser){
		this.context = context;
		this.dialog = dialog;
		this.pending = false;
		this.roleType = roleType;
		this.roleLevel = roleLevel;
		this.activity=activity;
		this.roomId = roomId;
		this.targetUser = targetUser;
	}
	private void showBlockConfirm(String note){
		Activity activity = this.activity;
		Utils.showConfirmDialog(activity,
				activity.getResources().getString(R.string.prompt), note, 
				this.activity.getResources().getString(com.dravanex.R.string.negative), 
				this.activity.getResources().getColor(com.dravanex.R.color.custom_dialog_negative), 
				this.activity.getResources().getString(com.dravanex.R.string.positive), 
				this.activity.getResources().getColor(com.dravanex.R.color.custom_dialog_positive), new ConfirmCallback() {
					@Override
					public void userAction(boolean clickPositive) {
						if(clickPositive){
							// Only the positive button sends the block, with type 1.
							sendBlockRequest(targetUser.uid, 1);
						}
					}
				}, true);
	}

	private void sendRoleRequest(int action,int fuid,String note){
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("roomid", roomId);
		params.put("fuid", fuid);
		params.put("action", action);
		params.put("note", note);
		// Action 3 is the report sent by reportUser, and only that action carries flag 0.
		if(action == 3)
			params.put("flag", 0);
		// Requests go through the hosting BaseActivity, so the context must be one; the reply
		// comes back to this object's handler.
		TaskParams taskParams = new TaskParams(20004, params);
		((BaseActivity)context).addTask(taskParams, context, handler);
	}
	private void sendBlockRequest(int fuid,int type){
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("fuid", fuid);
		params.put("type", type);
		TaskParams taskParams = new TaskParams(10059, params);
		((BaseActivity)context).addTask(taskParams, context, handler);
	}
	private void showViewerInfo(int opt, YJUserInfo userInfo){
		// A fresh DialogHelper gives the follow-up card its own window, apart from the helper that
		// this sheet is closed with.
		DialogHelper dialog = new DialogHelper();
		ViewerListInfo viewerListInfo = new ViewerListInfo();
		viewerListInfo.uid = userInfo.uid;
		viewerListInfo.avatar = userInfo.avatar;
		viewerListInfo.nickname = userInfo.nickname;
		AttackDialog attackdailog = new AttackDialog(activity, dialog, opt, viewerListInfo, roomId);
		View attackdialoView = attackdailog.createView();
		// The card is shown centered, 290 by 304 dp.
		dialog.showDialog(context, attackdialoView,1.0f,Gravity.CENTER,DensityUtils.dpToPx(context, 290),DensityUtils.dpToPx(context, 304),0);
	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(handler==null)
				return;
			int what = msg.what;
			// Passes the request number, the response object and arg1 in that order, which is the
			// order handleResponse reads them.
			handleResponse(what, msg.obj, msg.arg1);
		}
	};
	private void showReportDialog(){
		DialogHelper dialog = new DialogHelper();
		ReportTypeDialog reportTypeDialog = new ReportTypeDialog(context, dialog, this, targetUser.uid);
		View reportView = reportTypeDialog.createView();
		// Shown full width at the bottom; the report button leaves this sheet open, and reportUser
		// closes it.
		dialog.showDialog(context, reportView,1.0f,Gravity.BOTTOM,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT,0);
	}

	private void openReportPage(){
		Intent intent = new Intent(activity, HtmlDisplayActivity.class);
		intent.putExtra("title", "举报");
		String reportUrl = ResourceManager.getWXUrl();
		intent.putExtra("url", reportUrl);
		activity.startActivity(intent);
	}
	public View createView(){
		dialogView = View.inflate(context, R.layout.role_manage_dialog, null);
		roleManagerButton = (Button)dialogView.findViewById(R.id.btn_role_manager);
		managerListButton = (Button)dialogView.findViewById(R.id.btn_role_manager_list);
		nospeakButton = (Button)dialogView.findViewById(R.id.btn_role_manager_nospeak);
		blockButton = (Button)dialogView.findViewById(R.id.btn_role_manager_block);
		reportButton = (Button)dialogView.findViewById(R.id.btn_role_manager_report);
		deleteButton = (Button)dialogView.findViewById(R.id.btn_role_manager_delete);
		groupView1 = dialogView.findViewById(R.id.btn_role_manager_fg1);
		groupView2 = dialogView.findViewById(R.id.btn_role_manager_fg2);
		groupView3 = dialogView.findViewById(R.id.btn_role_manager_fg3);
		groupView4 = dialogView.findViewById(R.id.btn_role_manager_fg4);
		cancelButton = (Button)dialogView.findViewById(R.id.btn_manage_army_dialog_cancel);
		// roleType 2 keeps every button and only relabels the role button when roleLevel is 1.
		// Other role types hide the role button at levels 0 and 1, and at level 2 also hide
		// removal and muting together with their separators.
		if(roleType==2){
			if(roleLevel==1){
				roleManagerButton.setText("取消场控");
			}
		}else if(roleLevel==1||roleLevel==0){
			roleManagerButton.setVisibility(View.GONE);
			groupView1.setVisibility(View.GONE);
		}else if(roleLevel==2){
			roleManagerButton.setVisibility(View.GONE);
			groupView1.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			groupView3.setVisibility(View.GONE);
			nospeakButton.setVisibility(View.GONE);
			groupView4.setVisibility(View.GONE);
		}
		roleManagerButton.setOnClickListener(this);
		managerListButton.setOnClickListener(this);
		nospeakButton.setOnClickListener(this);
		blockButton.setOnClickListener(this);
		reportButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		//游客
		if(targetUser.isAnonymousUser()){
			// An anonymous target loses the role and manager-list buttons whatever the viewer's
			// role.
			roleManagerButton.setVisibility(View.GONE);
			managerListButton.setVisibility(View.GONE);
			groupView1.setVisibility(View.GONE);
			groupView2.setVisibility(View.GONE);
		}
		return dialogView;
	}
	/**
	 * 请求返回处理
	 * @param param 请求编号、返回数据、附加参数
	 */
	public void handleResponse(Object... param) {
		// Expects the request number first and a result map second; a null map is ignored.
		int msgId = (Integer) param[0];
		HashMap<String, Object> result = (HashMap<String, Object>) param[1];
		if (result != null) {
			// The status code, and for 20004 the action value, must be present, since they are
			// unboxed straight from the map.
			int errno = (Integer) result.get(ServerApi.statusCodeKey);
			String note = (String) result.get(ServerApi.messageKey);
			switch (msgId) {
			case 20004:{//聊天室操作
				int action = (Integer)result.get("action");
				// A report reply (action 3) shows the thanks prompt; replies to actions 5 to 8
				// show the server's message; other actions show nothing.
				if(action == 3){
					showReportThanks();
				}else if(action==5||action==6||action==7||action==8){
					Utils.showMessage(note);
				}
				break;
			}
			case 10059:{//拉黑用户
				// Only the default success code shows the fixed success text; any other code shows
				// the server's note.
				if(errno == ServerApi.defaultCodeA){
					Utils.showMessageRes(R.string.block_user_success);
				}else{
					Utils.showMessage(note);
				}
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * 请求服务器，上报玩家
	 */
	public void reportUser(String type,int uid){
		// One report type opens the report web page instead of sending a report request; either
		// way, this sheet is dismissed afterwards.
		if("返现违规".equals(type)){
			openReportPage();
		}else{
			sendRoleRequest(3,uid, type);
		}
		dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_role_manager:
			// roleType 2 sends action 7 at level 0 and action 8 at level 1; roleType 1 sends
			// action 6; other combinations send nothing but still dismiss.
			if(roleType==2){
				if(roleLevel==0)
					sendRoleRequest(7,targetUser.uid,"");
				else if(roleLevel==1)
					sendRoleRequest(8,targetUser.uid,"");
			}else if (roleType==1){
				sendRoleRequest(6,targetUser.uid,"");
			}
			dialog.dismiss();
			break;
		case R.id.btn_role_manager_list:
			activity.showManagerList(1);
			dialog.dismiss();
			break;
		case R.id.btn_role_manager_nospeak:
			showViewerInfo(ACTION_NOSPEAK, targetUser);
			dialog.dismiss();
			break;
		case R.id.btn_role_manager_block:
			// The confirmation is a separate dialog, so this sheet closes at once and the block is
			// sent only from the confirmation's positive button.
			showBlockConfirm(activity.getString(R.string.block_user_alert));
			dialog.dismiss();
			break;
		case R.id.btn_role_manager_report:
			showReportDialog();
			break;
		case R.id.btn_role_manager_delete:
			showViewerInfo(ACTION_DELETE, targetUser);
			dialog.dismiss();
			break;
		case R.id.btn_manage_army_dialog_cancel:
			dialog.dismiss();
			break;
		default:
			dialog.dismiss();
			break;
		}
	}

	private void showReportThanks(){
		// Only the positive button does anything: it opens the report page.
		DialogManager.getInstance().showPromptDialog(activity, "", "感谢您的举报，我们会尽快处理，如果您想关心事件进展，请联系客服", "关闭", 0, "联系客服", 0, true, new DialogManager.ConfirmDialogListener() {
			@Override
			public void onNegativeClick() {

			}

			@Override
			public void onPositiveClick() {
				openReportPage();
			}

			@Override
			public void dismiss() {

			}
		});
	}
}
