/*
 * Builds and shows a centred two-button confirmation dialog through DialogHelper and reports which
 * button was pressed to a ConfirmCallback. The constructor fixes whether the dialog can be
 * cancelled. Each showNotice call inflates a fresh layout and rebinds the view fields, so those
 * fields refer to the most recently shown dialog. Either button dismisses the dialog and then
 * calls the callback.
 */
package app.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.view.DialogHelper;

public class NoticeDialog implements View.OnClickListener {
    private Context context;
    private DialogHelper dialog;
    private TextView noteView;
    private View divider;
    private TextView titleView;
    private Button leftButton;
    private Button rightButton;
    private ConfirmCallback listener;

    /**
     * @param cancelable 设置Dialog是否可以通过点击其他区域和点击返回键关闭
     */
    public NoticeDialog(Context context, ConfirmCallback listener, boolean cancelable) {
        this.context = context;
        this.listener = listener;
        dialog = new DialogHelper();
        dialog.setCancelable2(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    /**
     * Dialog构造，只有两个按钮
     *
     * @param msg       文本
     * @param okText    左侧按钮的文案
     * @param cancelTxt 右侧按钮的文案
     */
    public void showNotice(String title, String msg, String okText, int okTextId, String cancelTxt, int cancelId) {
        try {
            View dialogView = View.inflate(context, R.layout.custom_notice_dialog, null);
            noteView = (TextView) dialogView.findViewById(R.id.tv_custom_notice_dialog_note);
            titleView = (TextView) dialogView.findViewById(R.id.tv_custom_notice_dialog_title);
            leftButton = (Button) dialogView.findViewById(R.id.btn_custom_notice_dialog_left);
            rightButton = (Button) dialogView.findViewById(R.id.btn_custom_notice_dialog_right);
            divider = dialogView.findViewById(R.id.btn_line);
            RelativeLayout.LayoutParams noteViewParams = (RelativeLayout.LayoutParams) noteView.getLayoutParams();
            // Without a title, the title view is hidden and the note gets a 23dp top margin and
            // 17dp text.
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
                noteViewParams.topMargin = DensityUtils.dp(context, 23.0F);
                noteView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            } else {
                titleView.setText(title);
            }
            noteView.setText(msg);
            // An empty okText hides the left button and its divider, leaving only the right
            // button; showNoticeRight relies on this.
            if (TextUtils.isEmpty(okText)) {
                leftButton.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                leftButton.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                leftButton.setText(okText);
                // okTextId and cancelId go to setTextColor, so they must be colour values, not
                // resource ids; 0 gives transparent text.
                leftButton.setTextColor(okTextId);
                leftButton.setOnClickListener(this);
            }
            rightButton.setText(cancelTxt);
            rightButton.setTextColor(cancelId);
            rightButton.setOnClickListener(this);
            dialog.showDialog(context, dialogView, 1.0F, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.anim_sclae_inout_style);
        } catch (Exception e) {
            // A failure while building leaves the dialog unshown, and the callback is never
            // called.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The right button and btn_upgrade_dialog report true; the left button and any other view
        // report false, always after dismissal.
        boolean isBtnOK = false;
        switch (v.getId()) {
            case R.id.btn_upgrade_dialog:
            case R.id.btn_custom_notice_dialog_right:
                isBtnOK = true;
                break;
        }
        dialog.dismiss();
        if (listener != null) {
            listener.userAction(isBtnOK);
        }
    }

    public DialogHelper getDialog() {
        return dialog;
    }

    /**
     * Shows only the right button: null is passed as okText, so the left button and divider are
     * hidden.
     */
    public void showNoticeRight(String title, String msg, String okText, String cancelTxt, int cancelId) {
        showNotice(title, msg, null, 0, cancelTxt, cancelId);
    }
}
