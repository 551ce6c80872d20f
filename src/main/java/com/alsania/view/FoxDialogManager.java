package com.alsania.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.drameren.ui.R;

/**
 * The guide fox: a small floating badge over the app (started by ShowselfService when guide
 * messages wait) that wiggles when a new one comes in and is hidden when the user leaves the app
 * or logs out. One fox at a time: getInstance makes it, getExistingInstance returns it.
 * TODO(join): a tap opens the list of guide messages (GuideMessageAdapter over GiftHelper's
 * messages); both are in other parts that are not in the build yet, so the tap only wiggles.
 */
public class FoxDialogManager {

    /** True while the fox is on screen. */
    public static boolean foxAttached;

    private static FoxDialogManager instance;

    private final Context context;
    private final WindowManager windowManager;
    private final TextView foxView;
    private boolean everyOtherTap;

    private FoxDialogManager(Context context) {
        this.context = context.getApplicationContext();
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        foxView = new TextView(this.context);
        foxView.setText(R.string.fox_label);
        foxView.setTextColor(Color.WHITE);
        foxView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        foxView.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(Color.parseColor("#FF8C1A"));
        foxView.setBackground(bg);
        foxView.setOnClickListener(v -> animateFox());
    }

    public static synchronized FoxDialogManager getInstance(Context context) {
        if (instance == null) {
            instance = new FoxDialogManager(context);
        }
        return instance;
    }

    public static FoxDialogManager getExistingInstance() {
        return instance;
    }

    public static boolean isFoxShowing() {
        return foxAttached;
    }

    /** Puts the fox at the right edge of the screen, once. */
    public void showFox() {
        if (foxAttached) {
            return;
        }
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        try {
            windowManager.addView(foxView, params);
            foxAttached = true;
        } catch (RuntimeException e) {
            // Without the overlay permission the window is refused and the fox stays hidden.
            foxAttached = false;
        }
    }

    /** Removes the fox; the next showFox puts it back. */
    public void hideFox() {
        if (foxAttached) {
            try {
                windowManager.removeView(foxView);
            } catch (RuntimeException e) {
                // Already gone with its window.
            }
            foxAttached = false;
        }
    }

    /** A short wiggle that draws the eye to the fox. */
    public void animateFox() {
        ObjectAnimator.ofFloat(foxView, View.ROTATION, 0f, -15f, 15f, -10f, 10f, 0f)
                .setDuration(600)
                .start();
    }

    /**
     * Shows the guide messages again in the open list. TODO(join): the list is not built yet (see
     * the class comment), so there is nothing to refresh.
     */
    public void refreshListDialog() {
    }

    /** True on every other call: the service wiggles the fox only on every second poll. */
    public boolean isEveryOtherTap() {
        everyOtherTap = !everyOtherTap;
        return everyOtherTap;
    }
}
