/*
 * Creates, shows and closes one Android Dialog at a time around a caller-supplied content view.
 * The setters only store cancel behaviour in fields, which a show method applies when it builds a
 * new Dialog, so they must run before showing. Each show call replaces the held dialog, and the
 * close methods, isShowing and setOnDismissListener act on the most recent one.
 */
package com.alsania.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.drameren.ui.R;

public class DialogHelper implements AttackDialogCallback {

    /**
     * Null until the first show call, and replaced by each later one.
     */
    private Dialog dialog;
    private View contentView;
    private DialogInterface.OnCancelListener cancelListener;
    private boolean cancelOnTouchOutside=true;
    /**
     * Back-press cancelling is off by default; outside-touch cancelling is on, and turning it on
     * makes the dialog cancelable again, so Back closes it too unless both are turned off.
     */
    private boolean cancelable=false;

    public void cancel() {
        // Unlike dismiss this has no null check; before any show the exception is caught and
        // nothing happens. Cancelling also runs the dialog's cancel listener if one was set.
        try{
            if (dialog.isShowing()){
                dialog.cancel();
            }
        }catch (Exception e){

        }

    }

    @Override
    public void dismiss() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

        }catch (Exception e){

        }
    }


    /** The room's panels close their dialog under these names; both dismiss it. */
    @Override
    public void closeDialog() {
        dismiss();
    }

    public void close() {
        dismiss();
    }

    /**
     * widthPercent sets the content view's minimum width as a share of the screen width, so 1080
     * px at 0.8 gives 864. Width and height are applied only if neither is -100, and animation 0
     * keeps the style's default.
     */
    public Dialog showDialog(Context context, View view, float widthPercent, int gravity, int width, int height, int animation) {
        this.contentView = view;
        dialog = new Dialog(context, R.style.dialog);
        dialog.setCancelable(cancelable);
        if (cancelListener != null)
            dialog.setOnCancelListener(cancelListener);
        int screenWidth = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        view.setMinimumWidth((int) (screenWidth * widthPercent));
        dialog.setContentView(view);
        dialog.getWindow().setGravity(gravity);
        if (animation != 0) {
            dialog.getWindow().setWindowAnimations(animation);
        }
        if (width != -100 && height != -100) {
            dialog.getWindow().setLayout(width, height);
        }
        // Applied after setCancelable: turning outside-touch cancel on makes the dialog cancelable,
        // so Back closes it too.
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
        return dialog;
    }



    public Dialog showDialogWithStyle(Context context, View view, float widthPercent, int gravity, int width, int height, int animation,int styleIntId) {
        this.contentView = view;
        // Same steps as showDialog, but the theme comes from the caller instead of the fixed
        // dialog style.
        dialog = new Dialog(context, styleIntId);
        dialog.setCancelable(cancelable);
        if (cancelListener != null)
            dialog.setOnCancelListener(cancelListener);
        int screenWidth = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        view.setMinimumWidth((int) (screenWidth * widthPercent));
        dialog.setContentView(view);
        dialog.getWindow().setGravity(gravity);
        if (animation != 0) {
            dialog.getWindow().setWindowAnimations(animation);
        }
        if (height != -100 && width != -100) {
            dialog.getWindow().setLayout(width, height);
        }
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
        return dialog;
    }

    public View getContentView() {
        return contentView;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void setCancelable2(boolean cancelable){
        // Only stores the flag; a dialog already showing keeps its setting until the next show.
        this.cancelable=cancelable;
    }

    public void setCancelable(boolean cancelable){
        setCancelable2(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside){
        this.cancelOnTouchOutside=canceledOnTouchOutside;
    }
    public void setOnDismissListener(DialogInterface.OnDismissListener listener){
        // Writes straight to the current dialog, so it must follow a show call: before one the
        // dialog is null, and a later show creates a dialog without this listener.
        dialog.setOnDismissListener(listener);

    }
    public Dialog showWithGravity(Context context, View view,float widthPercent,int gravity){

       // Passing -100 for both sizes leaves the window's size as the style sets it.
       return showDialog(context,view,widthPercent,gravity,-100,-100,0);
    }
    public Dialog showWithAnimation(Context context, View view,float widthPercent,int gravity,int animation){

        return showDialog(context,view,widthPercent,gravity,-100,-100,animation);
    }
}
