/*
 * Wraps one Android Dialog that is built around a caller's content view. Set the cancel flags and
 * listeners first, then call a showCustomDialog overload. Each call creates a fresh Dialog,
 * applies those settings, sizes it and shows it if the context is still usable. cancel, dismiss,
 * showDialog and isShowing then act on the latest Dialog. The shorter overloads pass -100 for both
 * layout sizes, which keeps the window's own layout, and 0 for animation, which keeps the style's
 * animation.
 */
package com.garreza.st.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

import com.drameren.ui.R;

public class SJSTBeautyDialog {

    /**
     * 此Dialog的Content
     */
    private View mContentView;
    /**
     * 此Dialog
     */
    private Dialog mDialog;
    /**
     * 点击外部是否取消,默认取消
     */
    private boolean isOutsideCanceled = true;
    /**
     * 按返回键是否取消,默认不取消
     */
    private boolean isCancelable = false;
    /**
     * Cancel callback, applied only when non-null and only to dialogs built after it is set.
     */
    private DialogInterface.OnCancelListener listener;
    /**
     * Dialog被关闭时的Callback
     */
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * 取消Dialog
     */
    public void cancel() {
        // Needs a prior showCustomDialog call, because mDialog is read here with no null check.
        // Cancelling also runs the cancel listener and then dismisses the dialog.
        if (mDialog.isShowing()) {
            mDialog.cancel();
        }
    }

    /**
     * 关闭Dialog
     */
    public void dismiss() {
        // Needs a prior showCustomDialog call, as in cancel; the isShowing guard makes repeated
        // calls harmless.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 展示自定义布局(默认宽度为屏幕宽度的80%,默认样式居中，动画为默认样式,属性自适应)
     *
     * @param context     Activity Context
     * @param contentView 自定义View
     */
    public Dialog showCustomDialog(Context context, View contentView) {
        // Example: on a display 1080 pixels wide, the minimum width becomes 864 pixels, and the
        // dialog is centered.
        return showCustomDialog(context, contentView, 0.8F, Gravity.CENTER);
    }

    /**
     * 显示Dialog
     */
    public void showDialog() {
        // Reshows the last built Dialog, for example after dismiss, and does nothing before any
        // build.
        if (mDialog != null) {
            mDialog.show();
        }
    }

    /**
     * 展示自定义布局(自定义宽度，自定义位置，自定义动画，自定义style)
     *
     * @param context      Activity Context
     * @param contentView  自定义View
     * @param widthPercent Dialog宽度所占屏幕百分比 (0,1]
     * @param gravity      Dialog位置
     * @param layoutWidth  自定义布局宽度
     * @param layoutHeight 自定义布局高度
     * @param animation    Dialog动画
     * @param style        样式
     */
    public Dialog showCustomDialog(Context context, View contentView, float widthPercent, int gravity, int layoutWidth, int layoutHeight, int animation, int style) {
        // Each call replaces mDialog, so earlier dialogs can no longer be reached through this
        // wrapper.
        mContentView = contentView;
        mDialog = new Dialog(context, style);
        mDialog.setCancelable(isCancelable);
        mDialog.setOnDismissListener(dismissListener);
        if (listener != null) {
            mDialog.setOnCancelListener(listener);
        }
        /**
         * 计算宽度
         */
        int width = (int) (mDialog.getWindow().getWindowManager().getDefaultDisplay().getWidth() * widthPercent);
        // The width is the display width times widthPercent, truncated: 1080 × 0.8 gives 864. It
        // is only a minimum, so content can grow wider.
        contentView.setMinimumWidth(width);
        /**
         * 设置自定义属性
         */
        mDialog.setContentView(contentView);
        mDialog.getWindow().setGravity(gravity);
        if (animation != 0) {
            mDialog.getWindow().setWindowAnimations(animation);
        }
        // -100 on either size keeps the window's default layout; setLayout runs only when both
        // sizes differ from -100.
        if (layoutHeight != -100 && layoutWidth != -100) {
            mDialog.getWindow().setLayout(layoutWidth, layoutHeight);
        }
        mDialog.setCanceledOnTouchOutside(isOutsideCanceled);
        // If the context is a finishing or destroyed Activity, show is skipped, but the unshown
        // Dialog is still returned.
        if (isContextAlive(context)) {
            mDialog.show();
        }
        return mDialog;
    }

    /**
     * Follows the same steps as the overload that takes a style, but always uses
     * R.style.beauty_dialog.
     */
    public Dialog showCustomDialog(Context context, View contentView, float widthPercent, int gravity, int layoutWidth, int layoutHeight, int animation) {
        mContentView = contentView;
        mDialog = new Dialog(context, R.style.beauty_dialog);
        mDialog.setCancelable(isCancelable);
        mDialog.setOnDismissListener(dismissListener);
        if (listener != null) {
            mDialog.setOnCancelListener(listener);
        }
        /**
         * 计算宽度
         */
        int width = (int) (mDialog.getWindow().getWindowManager().getDefaultDisplay().getWidth() * widthPercent);
        contentView.setMinimumWidth(width);
        /**
         * 设置自定义属性
         */
        mDialog.setContentView(contentView);
        mDialog.getWindow().setGravity(gravity);
        if (animation != 0) {
            mDialog.getWindow().setWindowAnimations(animation);
        }
        if (layoutWidth != -100 && layoutHeight != -100) {
            mDialog.getWindow().setLayout(layoutWidth, layoutHeight);
        }
        mDialog.setCanceledOnTouchOutside(isOutsideCanceled);
        // Here the show check differs: the dialog shows only for an Activity that is not
        // finishing, and any non-Activity context returns it unshown.
        if (context instanceof Activity) {
            boolean b = ((Activity) context).isFinishing();
            if (!b) {
                mDialog.show();
            }
        }
        return mDialog;
    }

    /**
     * 展示自定义布局(自定义宽度，自定义位置)
     *
     * @param context
     * @param contentView
     * @param widthPercent
     * @param gravity
     * @return
     */
    public Dialog showCustomDialog(Context context, View contentView, float widthPercent, int gravity) {
        // -100 for both sizes keeps the window's default layout, and 0 keeps the style's
        // animation.
        return showCustomDialog(context, contentView, widthPercent, gravity, -100, -100, 0);
    }

    /**
     * 展示自定义布局(自定义宽度，自定义位置，自定义动画)
     *
     * @param context
     * @param contentView
     * @param widthPercent
     * @param gravity
     * @param animation
     * @return
     */
    public Dialog showCustomDialog(Context context, View contentView, float widthPercent, int gravity, int animation) {
        return showCustomDialog(context, contentView, widthPercent, gravity, -100, -100, animation);
    }

    /**
     * 获取此Dialog的Content
     */
    public View getContentView() {
        // Returns the view from the latest showCustomDialog call, or null before any call.
        return mContentView;
    }

    /**
     * 检查上下文
     *
     * @param context
     * @return 是否存活
     */
    public static boolean isContextAlive(Context context) {
        // A null context is never alive. An Activity is alive while it is neither finishing nor
        // destroyed. Any other context counts as alive.
        if (context == null) {
            return false;
        }

        // 检查Activity是否已销毁
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }

        return true;
    }

    /**
     * 当前dialog是否显示
     *
     * @return
     */
    public boolean isShowing() {
        // Returns false before the first build instead of failing.
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * 设置Dialog是否响应返回键
     *
     * @param isCancelable
     */
    public void setCancelable(boolean isCancelable) {
        // Read only when the next showCustomDialog builds its Dialog, so an already built dialog
        // keeps its old setting.
        this.isCancelable = isCancelable;
    }

    /**
     * 设置Dialog是否响应外部触摸事件
     *
     * @param isOutsideCanceled
     */
    public void setCanceledOnTouchOutside(boolean isOutsideCanceled) {
        // Like setCancelable, this takes effect only on the next built Dialog.
        this.isOutsideCanceled = isOutsideCanceled;
    }

    /**
     * Dialog被取消时的Callback
     *
     * @param listener
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        // Stored for the next build only; unlike setOnDismissListener, it does not reach the
        // current Dialog.
        this.listener = listener;
    }

    /**
     * Dialog被关闭时的Callback
     *
     * @param listener
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // Kept for dialogs built by later showCustomDialog calls, and applied to the current
        // mDialog if one exists.
        this.dismissListener = listener;
        if (mDialog != null) {
            mDialog.setOnDismissListener(listener);
        }
    }
}
