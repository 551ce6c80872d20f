package com.alsania.view;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.GuideMessageAdapter;
import app.common.AppPrefs;
import app.message.GiftHelper;
import com.alsania.domain.GuideMessageInfo;
import com.drameren.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide fox: a small floating badge over the app (started by ShowselfService when guide
 * messages wait) that wiggles when a new one comes in and is hidden when the user leaves the app
 * or logs out. One fox at a time: getInstance makes it, getExistingInstance returns it.
 * A tap opens the list of the user's guide messages (GuideMessageAdapter over GiftHelper's).
 */
public class FoxDialogManager {

    /** True while the fox is on screen. */
    public static boolean foxAttached;

    private static final int WINDOW_TYPE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            : WindowManager.LayoutParams.TYPE_PHONE;

    private static FoxDialogManager instance;

    private final Context context;
    private final WindowManager windowManager;
    private final TextView foxView;
    private boolean everyOtherTap;
    private final List<GuideMessageInfo> messages = new ArrayList<GuideMessageInfo>();
    private Dialog listDialog;
    private GuideMessageAdapter adapter;

    private FoxDialogManager(Context context) {
        // the service that shows the fox: the list's adapter runs its actions
        this.context = context;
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
        foxView.setOnClickListener(v -> showListDialog());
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
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size, WINDOW_TYPE,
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

    /** Removes the fox and its list; the next showFox puts it back. */
    public void hideFox() {
        if (listDialog != null) {
            listDialog.dismiss();
        }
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

    /** Opens the list of the user's guide messages over the app. */
    private void showListDialog() {
        listDialog = new Dialog(context, R.style.dialog);
        ListView list = (ListView) View.inflate(context, R.layout.foxdialog_list, null);
        adapter = new GuideMessageAdapter(context, messages, this, listDialog);
        list.setAdapter(adapter);
        listDialog.setContentView(list);
        listDialog.getWindow().setType(WINDOW_TYPE);
        listDialog.show();
        listDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        refreshListDialog();
    }

    /** Shows the guide messages again in the open list. */
    public void refreshListDialog() {
        if (listDialog != null && listDialog.isShowing()) {
            messages.clear();
            messages.addAll(GiftHelper.getInstance().getGuideMessages(AppPrefs.getLoginInfo(context).getUserId()));
            adapter.notifyDataSetChanged();
        }
    }

    /** True on every other call: the service wiggles the fox only on every second poll. */
    public boolean isEveryOtherTap() {
        everyOtherTap = !everyOtherTap;
        return everyOtherTap;
    }
}
