/*
 * show builds the popup on the topmost activity and returns it so the setters can be chained;
 * without a live activity it returns an inert instance whose null dialog turns every setter and
 * dismiss into a no-op. One main-looper Handler drives the timer: setDuration and dismiss post and
 * cancel the same runnable, so a later duration replaces an earlier one. Images load through Glide
 * into views built in code, with sizes given in dp.
 */
package popup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.ui.BaseActivity;
import com.alsania.view.dialogx.interfaces.OnDialogClickListener;
import com.bumptech.glide.Glide;

/**
 * An in-app message popup at the top of the screen on top: the sender's portrait and name, the
 * message over an optional background image, and one button. It closes by itself after its
 * duration (seconds), or when the button is tapped and the listener does not keep it open.
 * While no screen is open nothing shows, and the setters do nothing.
 */
public class MessageDialog {
    /**
     * Shared by all popups; removeCallbacks matches by runnable, so each popup cancels only its
     * own timer.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Dialog dialog;
    private final ImageView portraitView;
    private final ImageView imageView;
    private final Button okButton;
    /**
     * Made once per instance so postDelayed and removeCallbacks get the same object; a new method
     * reference on each call would never be removed.
     */
    private final Runnable autoDismiss = this::dismiss;

    /**
     * The inert popup: every view is null, and each public method checks dialog before touching
     * one.
     */
    private MessageDialog() {
        dialog = null;
        portraitView = null;
        imageView = null;
        okButton = null;
    }

    /**
     * Builds one row of portrait, a text column and a button; the column gets width 0 and weight
     * 1, so it fills whatever the portrait and button leave.
     */
    private MessageDialog(Activity activity, String title, String message) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = dp(activity, 10);
        root.setPadding(pad, pad, pad, pad);

        portraitView = new ImageView(activity);
        root.addView(portraitView, new LinearLayout.LayoutParams(dp(activity, 40), dp(activity, 40)));

        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pad, 0, pad, 0);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        TextView messageView = new TextView(activity);
        messageView.setText(message);
        messageView.setTextColor(Color.DKGRAY);
        texts.addView(titleView);
        texts.addView(messageView);
        imageView = new ImageView(activity);
        // Takes no space until setImage gets a URL.
        imageView.setVisibility(ImageView.GONE);
        texts.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(activity, 60)));
        root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        okButton = new Button(activity);
        okButton.setVisibility(Button.GONE);
        root.addView(okButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // The window may be null; when present, the transparent background leaves only the white
        // row visible, pinned to the top at full width.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.TOP);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Without dimming, the screen behind stays usable while the popup shows.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /** Shows the popup on the screen on top (a popup that shows nothing when no screen is open). */
    public static MessageDialog show(String title, String message) {
        Activity activity = BaseActivity.getTopActivity();
        // A finishing activity cannot host a new dialog window, so it gets the inert popup too.
        if (activity == null || activity.isFinishing()) {
            return new MessageDialog();
        }
        MessageDialog popup = new MessageDialog(activity, title, message);
        popup.dialog.show();
        return popup;
    }

    public MessageDialog setPortrait(String url) {
        if (dialog != null && !TextUtils.isEmpty(url)) {
            Glide.with(portraitView).load(url).into(portraitView);
        }
        return this;
    }

    public MessageDialog setImage(String url) {
        if (dialog != null && !TextUtils.isEmpty(url)) {
            imageView.setVisibility(ImageView.VISIBLE);
            Glide.with(imageView).load(url).into(imageView);
        }
        return this;
    }

    public MessageDialog setOkButton(String text, final OnDialogClickListener<MessageDialog> listener) {
        if (dialog == null) {
            return this;
        }
        okButton.setText(text);
        okButton.setVisibility(Button.VISIBLE);
        okButton.setOnClickListener(v -> {
            // A listener returning true keeps the popup open; a null listener always closes it.
            if (listener == null || !listener.onPopupClick(this, v)) {
                dismiss();
            }
        });
        return this;
    }

    /** Closes the popup after this many seconds; 0 or less keeps it until it is tapped. */
    public MessageDialog setDuration(int seconds) {
        // Clears any earlier timer first, so setDuration(0) after setDuration(5) keeps the popup
        // open.
        MAIN.removeCallbacks(autoDismiss);
        if (dialog != null && seconds > 0) {
            // For example 3 seconds posts after 3000 ms; the long multiply keeps large values from
            // overflowing int.
            MAIN.postDelayed(autoDismiss, seconds * 1000L);
        }
        return this;
    }

    public void dismiss() {
        MAIN.removeCallbacks(autoDismiss);
        // Only a showing dialog is closed, so the timer firing after a tap does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static int dp(Activity activity, int dp) {
        // For example 10 dp at density 2.75 is 27.5, rounded to 28 pixels.
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }
}
