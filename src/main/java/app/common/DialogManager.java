package app.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.drameren.ui.R;

/**
 * Shows the app's notice, confirm and input dialogs; one at a time, the last one shown is the
 * one that dismiss() closes. A colour of 0 and an empty button text keep the defaults.
 * Each callback's dismiss() runs whenever its dialog closes, by a button or by cancelling.
 */
public class DialogManager {

    /** One-button notice: onConfirm on the button. */
    public interface DialogCallback {
        default void onConfirm() {
        }

        default void dismiss() {
        }
    }

    /**
     * Two-button dialog. The screens name the buttons left/right, negative/positive or
     * cancel/confirm; each name hands on to the next, so overriding any one of them is enough.
     */
    public interface ConfirmDialogListener {
        default void onNegativeClick() {
            onLeftClick();
        }

        default void onLeftClick() {
            onCancel();
        }

        default void onCancel() {
        }

        default void onPositiveClick() {
            onRightClick();
        }

        default void onRightClick() {
            onConfirm();
        }

        default void onConfirm() {
        }

        default void dismiss() {
        }
    }

    /** Dialog with a text field: onConfirm gets the text; the dialog stays open until dismiss(). */
    public interface InputDialogListener {
        default void onConfirm(String text) {
        }

        default void onCancel() {
        }

        default void dismiss() {
        }
    }

    private static DialogManager instance;
    private AlertDialog dialog;

    private DialogManager() {
    }

    public static synchronized DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /** Closes the dialog shown last, if it is still showing. */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public void showDialog(Context context, String title, String message, String buttonText, int buttonColor,
                           boolean cancelable, final DialogCallback callback) {
        AlertDialog.Builder builder = builder(context, title, message, cancelable);
        builder.setPositiveButton(text(context, buttonText, R.string.dialog_manager_confirm), (d, which) -> {
            if (callback != null) {
                callback.onConfirm();
            }
        });
        builder.setOnDismissListener(d -> {
            if (callback != null) {
                callback.dismiss();
            }
        });
        show(builder, buttonColor, 0);
    }

    public void show(Context context, String title, String message, String buttonText, int buttonColor,
                     boolean cancelable, DialogCallback callback) {
        showDialog(context, title, message, buttonText, buttonColor, cancelable, callback);
    }

    public void showConfirm(Context context, String title, String message, String buttonText, int buttonColor,
                            boolean cancelable, DialogCallback callback) {
        showDialog(context, title, message, buttonText, buttonColor, cancelable, callback);
    }

    public void showTipDialog(Context context, String title, String message, String buttonText, int buttonColor,
                              boolean cancelable, DialogCallback callback) {
        showDialog(context, title, message, buttonText, buttonColor, cancelable, callback);
    }

    /** Left button cancels (onNegativeClick), right button confirms (onPositiveClick). */
    public void showConfirmDialog(Context context, String title, String message, String leftText, int leftColor,
                                  String rightText, int rightColor, boolean cancelable,
                                  final ConfirmDialogListener listener) {
        AlertDialog.Builder builder = builder(context, title, message, cancelable);
        builder.setNegativeButton(text(context, leftText, R.string.dialog_manager_cancel), (d, which) -> {
            if (listener != null) {
                listener.onNegativeClick();
            }
        });
        builder.setPositiveButton(text(context, rightText, R.string.dialog_manager_confirm), (d, which) -> {
            if (listener != null) {
                listener.onPositiveClick();
            }
        });
        builder.setOnDismissListener(d -> {
            if (listener != null) {
                listener.dismiss();
            }
        });
        show(builder, rightColor, leftColor);
    }

    public void showPromptDialog(Context context, String title, String message, String leftText, int leftColor,
                                 String rightText, int rightColor, boolean cancelable,
                                 ConfirmDialogListener listener) {
        showConfirmDialog(context, title, message, leftText, leftColor, rightText, rightColor, cancelable, listener);
    }

    /**
     * A text field under the title, with hint as its hint. Confirm hands the text to the listener
     * and leaves the dialog open (the caller closes it with dismiss()); cancel closes it.
     */
    public void showInputDialog(Context context, String title, String hint, String leftText, int leftColor,
                                String rightText, int rightColor, boolean cancelable,
                                final InputDialogListener listener) {
        final EditText input = new EditText(context);
        input.setHint(hint);
        AlertDialog.Builder builder = builder(context, title, null, cancelable);
        builder.setView(input);
        builder.setNegativeButton(text(context, leftText, R.string.dialog_manager_cancel), (d, which) -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        // Set again after show() so that the click does not close the dialog.
        builder.setPositiveButton(text(context, rightText, R.string.dialog_manager_confirm), null);
        builder.setOnDismissListener(d -> {
            if (listener != null) {
                listener.dismiss();
            }
        });
        show(builder, rightColor, leftColor);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm(input.getText().toString());
            }
        });
    }

    private AlertDialog.Builder builder(Context context, String title, String message, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.setCancelable(cancelable);
        return builder;
    }

    private static String text(Context context, String text, int defaultRes) {
        return TextUtils.isEmpty(text) ? context.getString(defaultRes) : text;
    }

    private void show(AlertDialog.Builder builder, int positiveColor, int negativeColor) {
        dismiss();
        dialog = builder.create();
        dialog.show();
        setColor(dialog.getButton(DialogInterface.BUTTON_POSITIVE), positiveColor);
        setColor(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), negativeColor);
    }

    private static void setColor(Button button, int color) {
        if (button != null && color != 0) {
            button.setTextColor(color);
        }
    }
}
