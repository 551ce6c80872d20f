/*
 * Builds the prompt shown for a spending limit, with cancel and set buttons; createView inflates
 * the layout, finds both buttons and then has bindClicks attach their handlers.
 */
package com.alsania.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.show.fragment.InputFragment;
import com.alsania.ui.activity.SpendingLimitActivity;
import com.alsania.ui.show.AudioShowActivity;

import app.show.adapter.RoomGiftAdapter;

public class LimitTipsDialog {

    private RoomGiftAdapter.GiftDismissCallback dialog;
    private AudioShowActivity activity;
    private View rootView;

    private AttackDialogCallback callback;

    private InputFragment inputFragment;

    public LimitTipsDialog(AudioShowActivity activity, AttackDialogCallback callback,InputFragment inputFragment, RoomGiftAdapter.GiftDismissCallback dialog) {
        this.activity = activity;
        this.callback = callback;
        this.inputFragment = inputFragment;
        this.dialog = dialog;
    }

    /**
     * Must run after createView has found the buttons. Each handler closes through the callback
     * and also dismisses the gift dialog passed in, so both layers close together.
     */
    private void bindClicks() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.closeDialog();
                dialog.dismiss();
            }
        });

        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the spending-limit screen first, then closes both dialogs.
                Intent intent = new Intent(activity, SpendingLimitActivity.class);
                activity.startActivity(intent);
                callback.closeDialog();
                dialog.dismiss();
            }
        });
    }

    private TextView cancelButton;

    private TextView setButton;

    public View createView() {
        rootView = View.inflate(activity, R.layout.dialog_limit_tips,
                null);
        cancelButton = rootView.findViewById(R.id.tv_cancel);
        setButton = rootView.findViewById(R.id.tv_set);
        bindClicks();
        return rootView;
    }
}
