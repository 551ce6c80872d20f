/*
 * Shows a centered confirm dialog with an optional title, a note and one or two buttons, and
 * reports the choice through SJSTCustomDialogListener. The constructor creates the Dialog, and its
 * enable flag controls both back-key and outside-touch cancelling. showDialogWithTwoButton
 * inflates the layout, fills it and shows it. A click on either button dismisses the dialog and
 * then calls userAction with true for the right button or false for the left.
 */
package com.garreza.st.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameren.ui.R;
import com.garreza.st.SJSTConstants;
import com.garreza.st.interfaces.SJSTCustomDialogListener;
import com.garreza.st.utils.STUtils;

public class SJSTCustomDialog implements View.OnClickListener {
    private Dialog mDialog;
    private Context mContext;

    private TextView mTvTitle, mTvNote;
    private Button mBtnLeft, mBtnRight;
    private View mCentralLine;
    private SJSTCustomDialogListener mCallBack;

    /**
     * Each instance owns one Dialog, so showing again replaces the content view on that same
     * Dialog.
     */
    public SJSTCustomDialog(Context context, SJSTCustomDialogListener listener, boolean enable) {
        mContext = context;
        mCallBack = listener;
        mDialog = new Dialog(mContext, R.style.beauty_dialog);
        mDialog.setCancelable(enable);
        mDialog.setCanceledOnTouchOutside(enable);
    }

    @Override
    public void onClick(View v) {
        // Any other view id is reported as false, the same as the left button. Cancelling by back
        // key or outside touch never reaches this method, so userAction is not called then.
        boolean confirmed = false;
        if (v.getId() == R.id.btn_custom_notice_dialog_left) {
            confirmed = false;
        } else if (v.getId() == R.id.btn_custom_notice_dialog_right) {
            confirmed = true;
        }
        // Dismiss is requested before the callback runs, so a callback that opens another dialog
        // does not stack it on this one.
        mDialog.dismiss();
        if (mCallBack != null) {
            mCallBack.userAction(confirmed);
        }
    }

    /**
     * 展示自定义布局(默认宽度为屏幕宽度的80%,默认样式居中，动画为默认样式,属性自适应)
     *
     * @param title    通知标题
     * @param note     通知详情
     * @param leftBtn  通知左边按钮名字
     * @param rightBtn 通知右边按钮名字
     */

    public Dialog showDialogWithTwoButton(String title, String note, String leftBtn, String rightBtn) {
        @SuppressLint("InflateParams")
        View contentView = View.inflate(mContext, R.layout.sj_st_custom_dialog, null);
        mTvNote = contentView.findViewById(R.id.tv_custom_notice_dialog_note);
        mTvTitle = contentView.findViewById(R.id.tv_custom_notice_dialog_title);
        mBtnLeft = contentView.findViewById(R.id.btn_custom_notice_dialog_left);
        mBtnRight = contentView.findViewById(R.id.btn_custom_notice_dialog_right);
        mCentralLine = contentView.findViewById(R.id.central_line);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTvNote.getLayoutParams();

        // Without a title, the title view is hidden and the note shifts up with a 20 dp top margin
        // and larger 17 dp text.
        if (TextUtils.isEmpty(title)) {
            mTvTitle.setVisibility(View.GONE);
            lp.topMargin = STUtils.dip2px(mContext, 20.0F);
            mTvNote.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        } else {
            mTvTitle.setText(title);
        }

        mTvNote.setText(note);
        // An empty or null left label hides both the left button and the divider line. The right
        // button is always labelled, coloured and wired to this listener.
        if (TextUtils.isEmpty(leftBtn)) {
            mBtnLeft.setVisibility(View.GONE);
            mCentralLine.setVisibility(View.GONE);
        } else {
            mBtnLeft.setVisibility(View.VISIBLE);
            mCentralLine.setVisibility(View.VISIBLE);
            mBtnLeft.setText(leftBtn);
            mBtnLeft.setTextColor(Color.parseColor("#666666"));
            mBtnLeft.setOnClickListener(this);
        }

        mBtnRight.setText(rightBtn);
        mBtnRight.setTextColor(Color.parseColor(SJSTConstants.THEME_COLOR));
        mBtnRight.setOnClickListener(this);

        // The minimum width is 80% of the display width, while setLayout below uses match parent
        // width and wrap content height.
        contentView.setMinimumWidth((int) (mDialog.getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.8));

        mDialog.setContentView(contentView);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // If the context is a finishing or destroyed Activity, the Dialog is returned without
        // being shown.
        if (SJSTBeautyDialog.isContextAlive(mContext)) {
            mDialog.show();
        }
        return mDialog;
    }

    public void showDialogWithSingleButton(String title, String note, String rightBtn, int color) {
        // Passing null as the left label leaves only the right button, through the empty-label
        // branch above.
        showDialogWithTwoButton(title, note, null, rightBtn);
    }
}
