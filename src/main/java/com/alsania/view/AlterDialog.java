/*
 * Builds a two-button alert from a layout, fills its title and content, and shows it through a
 * DialogHelper that it creates and keeps for its whole life. Callers construct it, may set
 * listeners, button text or a duration, then call show. Either button first dismisses through that
 * same helper and then runs its listener if one is set.
 */
package com.alsania.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drameren.ui.R;
import app.common.DensityUtils;

public class AlterDialog {
    private TextView titleText;
    private TextView contentText;
    private TextView negativeButton;
    private TextView durationText;
    /**
     * Both listeners are read when a button is clicked, not when it is wired, so they may be set
     * before or after show; null means the click only dismisses.
     */
    private ClickListener negativeListener;
    private ClickListener positiveListener;
    private TextView positiveButton;
    private View contentView;
    private DialogHelper helper;

    public AlterDialog(Context context,String title,String content){
        initViews(context,title,content);
    }

    private void initViews(Context context,String title,String content) {
        helper = new DialogHelper();
        contentView = LayoutInflater.from(context).inflate(R.layout.my_alter_dialog_layout, null);
        titleText = contentView.findViewById(R.id.tv_artel_title);
        contentText = contentView.findViewById(R.id.tv_artel_content);
        negativeButton = contentView.findViewById(R.id.tv_artel_negative);
        positiveButton = contentView.findViewById(R.id.tv_artel_positive);
        durationText = contentView.findViewById(R.id.tv_alter_pretty_duration);
        titleText.setText(title);
        contentText.setText(content);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (negativeListener!=null){
                    negativeListener.onClick();
                }
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (positiveListener!=null){
                    positiveListener.onClick();
                }

            }
        });
    }

    public void dismiss(){
        // Relies on the helper's null-checked isShowing, so calling this before show or a second
        // time does nothing.
        if (helper.isShowing()){
            helper.dismiss();
        }
    }
    public void setDuration(String duration){
        // Wraps the given value in fixed label text and makes the view visible.
        durationText.setText("有效期"+duration+"天");
        durationText.setVisibility(View.VISIBLE);
    }

    public void setPositiveText(String text){
        if (positiveButton!=null)positiveButton.setText(text);
    }
    public Dialog show(Context context){
        // Centered, with a minimum width of 80% of the screen, a window of 270 by 180 passed
        // through DensityUtils.toPx, and 0 meaning no custom window animation.
        Dialog dialog = helper.showDialog(context, contentView, 0.8f, Gravity.CENTER, DensityUtils.toPx(context,270), DensityUtils.toPx(context, 180), 0);
        return dialog;

    }
    public void setPositiveListener(ClickListener listener){
        positiveListener=listener;
    }
    public void setNegativeListener(ClickListener listener){
        negativeListener=listener;
    }
    public interface ClickListener{
        void onClick();
    }
}
