/*
 * Shows an integer as a row of digit images. setNumber turns the number into decimal text, clears
 * the row and adds one ImageView per digit. The height setting, in dp, fixes the size of each
 * added image.
 */
package com.alsania.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drameren.ui.R;

import app.common.DensityUtils;

public class CustomArmyLvlView extends LinearLayout {
    private Context context;

    public CustomArmyLvlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CustomArmyLvlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * The index is the digit: numArray[d] is the image for digit d.
     */
    private int[] numArray = new int[]{R.drawable.showself_team_teamlevel_num_0,
            R.drawable.showself_team_teamlevel_num_1, R.drawable.showself_team_teamlevel_num_2,
            R.drawable.showself_team_teamlevel_num_3, R.drawable.showself_team_teamlevel_num_4,
            R.drawable.showself_team_teamlevel_num_5, R.drawable.showself_team_teamlevel_num_6,
            R.drawable.showself_team_teamlevel_num_7, R.drawable.showself_team_teamlevel_num_8,
            R.drawable.showself_team_teamlevel_num_9};

    /**
     * Height in dp; 0 leaves images at WRAP_CONTENT.
     */
    private int height = 10;

    /**
     * 设置数字图片的高度
     */
    public void setHeight(int height) {
        // Only views added by later setNumber calls use the new height.
        this.height = height;
    }

    /**
     * 设置等级数字
     */
    public void setNumber(int lvl) {
        String num = String.valueOf(lvl);
        removeAllViews();
        for (int i = 0; i < num.length(); i++) {
            // A minus sign gives '-' minus '0' = 45 - 48 = -3 and is skipped, so -12 shows as 12.
            int digit = num.charAt(i) - '0';
            if (digit >= 0 && digit < 10)
                addView(digit);
        }
    }

    private void addView(int digit) {
        ImageView img = new ImageView(context);
        LayoutParams l = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (height != 0) {
            l.height = DensityUtils.dip2px(context, height);
            // Keeps a 14:19 width-to-height ratio with integer division; if dip2px returns 20,
            // width is 280/19 = 14 pixels.
            l.width = l.height * 14 / 19;
        }
        img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        img.setBackgroundResource(numArray[digit]);
        addView(img, l);
    }
}
