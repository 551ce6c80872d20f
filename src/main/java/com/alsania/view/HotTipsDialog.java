/*
 * Builds the view for a tips prompt showing a given message with cancel and confirm buttons;
 * createView inflates the layout, then bindViews fills the text and attaches the caller's
 * listener.
 */
package com.alsania.view;

import android.view.View;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.ui.show.AudioShowActivity;

import app.common.DensityUtils;

public class HotTipsDialog {
    private String message;
    private int width;
    private int height;
    private AudioShowActivity activity;
    private View rootView;

    private AttackDialogCallback callback;
    private TextView messageText;

    private TextView cancelButton;

    private TextView confirmButton;
    private final View.OnClickListener clickListener;

    public HotTipsDialog(AudioShowActivity activity,String message,AttackDialogCallback callback, View.OnClickListener clickListener) {
        this.activity = activity;
        this.callback = callback;
        this.message = message;
        this.clickListener = clickListener;
        width = DensityUtils.dp2px(72f);
        height = DensityUtils.dp2px(25f);
    }

    private void bindViews() {
        messageText = rootView.findViewById(R.id.tvMsg);
        cancelButton = rootView.findViewById(R.id.tv_cancel);
        confirmButton = rootView.findViewById(R.id.tv_confirm);

        messageText.setText(message);

        // Both buttons share the one listener passed in, so the caller tells them apart by the
        // clicked view, such as its id.
        cancelButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
    }

    public View createView() {
        rootView = View.inflate(activity, R.layout.dialog_hot_tips,
                null);
        // bindViews reads rootView, so it must follow the inflate.
        bindViews();
        return rootView;
    }
}
