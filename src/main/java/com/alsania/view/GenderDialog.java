/*
 * Builds a two-button chooser view for a profile setting, colors the button that matches the
 * current value with the highlight color and the other with the plain color, and forwards taps on
 * both buttons to the caller's listener; createView must run before the buttons exist.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.drameren.ui.R;

/**
 * This object's own onClick does nothing in either case, and createView does not attach it to the
 * buttons.
 */
public class GenderDialog implements View.OnClickListener{

    private Context context;
    private OnClickListener listener;
    private int gender;
    private View dialogView;
    private Button manButton;
    private Button womanButton;
    public GenderDialog(Context context, int gender, OnClickListener listener){
        this.context = context;
        this.gender = gender;
        this.listener = listener;
    }

    public View createView(){
        dialogView = View.inflate(context, R.layout.profile_gender_dialog,null);
        manButton = (Button) dialogView.findViewById(R.id.btn_profile_man);
        womanButton = (Button) dialogView.findViewById(R.id.btn_profile_feman);
        // Only a value of 1 highlights the man button; any other value, such as 0 or a negative,
        // highlights the woman button.
        if(gender == 1){
            manButton.setTextColor(Color.parseColor("#ff3b30"));
            womanButton.setTextColor(Color.parseColor("#404040"));
        }else {
            womanButton.setTextColor(Color.parseColor("#ff3b30"));
            manButton.setTextColor(Color.parseColor("#404040"));
        }
        // Both buttons report to the same caller listener, which must tell them apart by view id.
        manButton.setOnClickListener(listener);
        womanButton.setOnClickListener(listener);
        return dialogView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_profile_man:
            break;

            case R.id.btn_profile_feman:

            break;
        }
    }
}
