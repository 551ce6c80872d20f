package com.alsania.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * The chat's pop-up panels: a DialogHelper whose show calls carry the names the chat uses.
 */
public class BottomPopupWindow extends DialogHelper {

    /** As DialogHelper.showDialog: view in a dialog at gravity, animation a window animation style. */
    public Dialog show(Context context, View view, float widthPercent, int gravity, int width, int height,
                       int animation) {
        return showDialog(context, view, widthPercent, gravity, width, height, animation);
    }

    /** As DialogHelper.showDialogWithStyle, with the dialog theme styleId. */
    public Dialog showWithOffset(Context context, View view, float widthPercent, int gravity, int width,
                                 int height, int animation, int styleId) {
        return showDialogWithStyle(context, view, widthPercent, gravity, width, height, animation, styleId);
    }
}
