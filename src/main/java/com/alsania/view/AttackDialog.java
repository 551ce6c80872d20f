/*
 * Builds the content view of a dialog where the signed-in user tries a room action (the nospeak or
 * delete permission type) against another viewer, comparing both sides' values from the server.
 * createView inflates the layout, wires the clicks and at once requests task 20120. The reply
 * comes back through the handler into handleResult, which stores the AttackValueInfo and fills the
 * views. The punishment view sends task 20121, and a successful reply closes the dialog through
 * the callback. Both requests set the requesting flag, any reply clears it, and the details view
 * opens a web page built from the same user, target, room and type values.
 */
package com.alsania.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.ViewerListInfo;
import com.alsania.show.bean.AttackValueInfo;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import java.util.HashMap;

import app.common.AppPrefs;
import app.common.ImageLoaderHelper;
import app.request.TaskParams;
import app.response.ServerApi;
import app.response.ServerConfig;

public class AttackDialog implements View.OnClickListener {

    private AudioShowActivity activity;
    private View rootView;
    private View detailsView;
    private ImageView attackStatusView;
    private TextView ownValueText;
    private ImageView ownAvatarView;
    private ImageView ownMedalView;
    private TextView ownNameText;
    private TextView otherValueText;
    private ImageView otherAvatarView;
    private TextView otherNameText;
    private TextView residualTimesText;
    private TextView punishmentText;
    private TextView cancelText;
    private TextView cancelTextAlt;
    /**
     * Receives dismiss() when either cancel view is clicked or a punishment request succeeds.
     */
    private AttackDialogCallback listener;
    /**
     * Compared with RoleManageDialog.ACTION_NOSPEAK and ACTION_DELETE to pick the labels and page
     * title, and sent unchanged as "type" in both requests and the page URL.
     */
    private int permissionType;
    private ViewerListInfo viewer;
    private int roomId;
    private int userId;
    private String avatarUrl;
    private String userName;
    /**
     * True from the moment a request is queued until handleResult runs for any reply. While it is
     * true, clicks on the punishment view send nothing, which also blocks them until the first
     * 20120 reply arrives.
     */
    private boolean requesting;
    /**
     * Null until a successful 20120 reply; bindAttackValue does nothing while it is null.
     */
    private AttackValueInfo attackInfo;

    public AttackDialog(AudioShowActivity activity, AttackDialogCallback listener, int permissionType, ViewerListInfo viewer, int roomId) {
        this.activity = activity;
        this.listener = listener;
        this.permissionType = permissionType;
        this.viewer = viewer;
        this.roomId = roomId;
        // The signed-in user's id, avatar and name are read once here. The id is the operator in
        // every request and URL, and the avatar and name fill the own side when values are bound.
        LoginResultInfo loginInfo = AppPrefs.getLoginInfo(activity);
        userId = loginInfo.getUserId();
        avatarUrl = loginInfo.getAvatar();
        userName = loginInfo.getUserName();
    }

    public void requestAttackValue() {
        // Task 20120 asks for both sides' values. The four parameters match those of
        // requestPunish, and only the task id differs.
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("uid", userId);
        params.put("fuid", viewer.uid);
        params.put("type", permissionType);
        params.put("roomId", roomId);
        // The activity runs the task and posts the reply to this dialog's handler, which forwards
        // it to handleResult.
        activity.addTask(new TaskParams(20120, params), activity, handler);
        requesting = true;
    }

    public View createView() {
        rootView = View.inflate(activity, R.layout.dialog_nospeak_delete, null);
        detailsView = rootView.findViewById(R.id.iv_details);
        attackStatusView = rootView.findViewById(R.id.iv_attack_status);
        ownValueText = rootView.findViewById(R.id.tv_own_value);
        ownAvatarView = rootView.findViewById(R.id.iv_own_avatar);
        ownMedalView = rootView.findViewById(R.id.iv_own_medal);
        ownNameText = rootView.findViewById(R.id.tv_own_name);
        otherValueText = rootView.findViewById(R.id.tv_other_value);
        otherAvatarView = rootView.findViewById(R.id.iv_other_avatar);
        otherNameText = rootView.findViewById(R.id.tv_other_name);
        residualTimesText = rootView.findViewById(R.id.tv_residual_times);
        punishmentText = rootView.findViewById(R.id.tv_punishment);
        cancelText = rootView.findViewById(R.id.tv_cancel);
        cancelTextAlt = rootView.findViewById(R.id.tv_cancel1);
        detailsView.setOnClickListener(this);
        punishmentText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        cancelTextAlt.setOnClickListener(this);
        // The request starts only after every view has been looked up, because its reply is bound
        // straight into these fields.
        requestAttackValue();
        return rootView;
    }

    /**
     * args holds the message's what (the task id), obj (the result map) and arg1, and only the
     * first two are read. The flag is cleared first, so even a failed or empty reply lets the
     * punishment view send again. A null map is ignored without a toast, and a status code other
     * than zero shows the server message for either task.
     */
    protected void handleResult(Object... args) {
        requesting = false;
        int what = (Integer) args[0];
        HashMap<String, Object> hashMapResult = (HashMap<String, Object>) args[1];
        if (hashMapResult != null) {
            Integer resultCode = (Integer) hashMapResult.get(ServerApi.statusCodeKey);
            String msg = (String) hashMapResult.get(ServerApi.messageKey);
            if (resultCode == 0) {
                switch (what) {
                    // A successful punishment closes the dialog, then shows the server's message.
                    case 20121:
                        listener.dismiss();
                        Utils.showToast(msg);
                        break;
                    case 20120:
                        attackInfo = (AttackValueInfo) hashMapResult.get("attackValueInfo");
                        bindAttackValue();
                        break;
                    default:
                        break;
                }
            } else {
                Utils.showToast(msg);
            }
        }
    }

    private void bindAttackValue() {
        if (attackInfo != null) {
            // Only the two known permission types set the punishment label and the remaining-count
            // text, with remainTotal inserted into the resource format string. Any other type
            // leaves both as laid out.
            if (permissionType == RoleManageDialog.ACTION_NOSPEAK) {
                punishmentText.setText(R.string.my_room_manager_nospeak);
                residualTimesText.setText(String.format(activity.getString(R.string.silente_residual_times), attackInfo.remainTotal));
            } else if (permissionType == RoleManageDialog.ACTION_DELETE) {
                punishmentText.setText(R.string.delete_room_manager);
                residualTimesText.setText(String.format(activity.getString(R.string.kicked_residual_times), attackInfo.remainTotal));
            }
            String ownAttackValue = String.format(activity.getString(R.string.attack_value), attackInfo.operatorAttack);
            SpannableString ownText = new SpannableString(ownAttackValue);
            // Bolds from index 4 to the end, so the first four characters of the formatted text
            // stay plain. A formatted string shorter than four characters would make setSpan
            // throw, and the handler's catch would print it.
            ownText.setSpan(new StyleSpan(Typeface.BOLD), 4, ownAttackValue.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ownValueText.setText(ownText);
            String otherDefenseValue = String.format(activity.getString(R.string.defense_value), attackInfo.targetAttack);
            SpannableString otherText = new SpannableString(otherDefenseValue);
            otherText.setSpan(new StyleSpan(Typeface.BOLD), 4, otherDefenseValue.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            otherValueText.setText(otherText);
            ImageLoaderHelper.loadRounded(avatarUrl, ownAvatarView);
            ImageLoaderHelper.loadRounded(viewer.avatar, otherAvatarView);
            // The medal loads only when a URL is present; otherwise the view keeps the layout's
            // image.
            if (!TextUtils.isEmpty(attackInfo.medalurl)) {
                ImageLoaderHelper.loadPlain(attackInfo.medalurl, ownMedalView);
            }
            ownNameText.setText(userName);
            otherNameText.setText(viewer.nickname);
            // can decides both the status image and which buttons show. When true, the punishment
            // view and the first cancel view appear and the second cancel view hides. When false,
            // only the second cancel view remains, so no punishment request can start.
            attackStatusView.setImageResource(attackInfo.can ? R.drawable.attack_success : R.drawable.attack_fail);
            if (attackInfo.can) {
                cancelTextAlt.setVisibility(View.GONE);
                punishmentText.setVisibility(View.VISIBLE);
                cancelText.setVisibility(View.VISIBLE);
            } else {
                cancelTextAlt.setVisibility(View.VISIBLE);
                punishmentText.setVisibility(View.GONE);
                cancelText.setVisibility(View.GONE);
            }
        }
    }

    private void openAttackPage() {
        // Stays empty for any permission type other than the two handled, so the page then opens
        // with an empty title.
        String title = "";
        if (permissionType == RoleManageDialog.ACTION_NOSPEAK) {
            title = activity.getString(R.string.nospeak_permission);
        } else if (permissionType == RoleManageDialog.ACTION_DELETE) {
            title = activity.getString(R.string.delete_permission);
        }
        // The query carries the same operator, target, room and type values as the requests. For
        // example, user 5 against viewer 9 in room 3 with type 1 appends
        // /attack?operatorId=5&targetId=9&roomId=3&type=1 to the altUrl base.
        final String url = ServerConfig.altUrl + "/attack?operatorId=" + userId + "&targetId=" + viewer.uid + "&roomId=" + roomId + "&type=" + permissionType;
        Intent intent = new Intent(activity, HtmlDisplayActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    private void requestPunish() {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("uid", userId);
        params.put("fuid", viewer.uid);
        params.put("type", permissionType);
        params.put("roomId", roomId);
        // Task 20121 sends the same parameters as the value request, and its success path in
        // handleResult dismisses the dialog.
        activity.addTask(new TaskParams(20121, params), activity, handler);
        requesting = true;
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the dialog. Any exception from handleResult, such as a failed cast of the reply, is
     * printed rather than passed on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null)
                return;
            try {
                AttackDialog.this.handleResult(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Both cancel views dismiss, and the punishment view sends a request only when no other
        // request is still waiting for its reply.
        switch (v.getId()) {
            case R.id.tv_cancel:
            case R.id.tv_cancel1:
                listener.dismiss();
                break;
            case R.id.iv_details:
                openAttackPage();
                break;
            case R.id.tv_punishment:
                if (!requesting)
                    requestPunish();
                break;
            default:
                break;
        }
    }
}
