/*
 * Static helpers for youth mode's time rules; the class is never instantiated. check() returns
 * early unless the mode is enabled, the activity is alive and a user with a positive ID is logged
 * in. A supervised user then goes straight to the hall, while anyone else gets at most one prompt
 * per user per calendar day, recorded in prefs. The rest-period and time-limit dialogs both show
 * over the top activity through showBlockingDialog. One static dialog field is shared by the
 * prompt and the blocking dialogs, so only one shows at a time, and release() clears it.
 */
package juvenile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.common.AppPrefs;
import app.common.ConfirmCallback;

import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.juvenile.activity.JuvenileChangeStateActivity;
import com.alsania.ui.juvenile.activity.JuvenileHallActivity;
import com.alsania.ui.juvenile.activity.JuvenileStateActivity;
import com.alsania.utils.Utils;
import com.drameren.ui.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Youth mode's time rules. On the home screen, check() sends a supervised user to the youth hall
 * and reminds anyone else of youth mode once a day. In the hall, the nightly rest and the daily
 * limit each stop use with a dialog that only the youth-mode password (which turns the mode off)
 * gets past.
 */
public class JuvenileTimeManager {

    /**
     * Prefs file that maps a user ID to the date that user was last prompted.
     */
    private static final String PREFS = "juvenile_prompt";

    /**
     * The one open dialog of either kind; isShowing() checks it before a new one is shown, and the
     * callbacks and release() clear it.
     */
    private static AlertDialog dialog;

    private JuvenileTimeManager() {
    }

    public static void check(Activity activity) {
        if (!JuvenileModeConfig.isEnabled() || !Utils.isActivityAlive(activity)) {
            return;
        }
        LoginResultInfo loginInfo = AppPrefs.getLoginInfo(activity);
        if (loginInfo == null || loginInfo.getUserId() <= 0) {
            return;
        }
        // A supervised user (spvswitch 1) is sent to the hall and never sees the daily prompt.
        if (loginInfo.getSpvswitch() == 1) {
            activity.startActivity(new Intent(activity, JuvenileHallActivity.class));
            return;
        }
        SharedPreferences sp = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = String.valueOf(loginInfo.getUserId());
        // The date as eight digits, year then month then day, so a plain string compare tells
        // whether the user was already prompted today.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // The prompt is skipped when this user was already prompted today or any dialog is already
        // open.
        if (today.equals(sp.getString(key, null)) || isShowing()) {
            return;
        }
        // The day is recorded before the dialog shows, so it counts as seen even if the user
        // closes it without choosing.
        sp.edit().putString(key, today).apply();
        final Activity owner = activity;
        dialog = Utils.showCustomDialog(activity, activity.getString(R.string.juvenile_mode),
                activity.getString(R.string.juvenile_home_prompt),
                activity.getString(R.string.juvenile_prompt_later), 0,
                activity.getString(R.string.juvenile_prompt_enter), 0,
                new ConfirmCallback() {
                    @Override
                    public void userAction(boolean confirm) {
                        // Clears the field first so that isShowing() no longer counts this dialog.
                        dialog = null;
                        // Only the enter button opens the state screen; the later button just
                        // closes the dialog.
                        if (confirm && Utils.isActivityAlive(owner)) {
                            owner.startActivity(new Intent(owner, JuvenileStateActivity.class));
                        }
                    }
                }, true);
    }

    /** Whether now lies in the rest hours, which may wrap past midnight (e.g. 22 to 6). */
    public static boolean isInRestPeriod() {
        int start = JuvenileModeConfig.getRestStartHour();
        int end = JuvenileModeConfig.getRestEndHour();
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Equal start and end hours mean no rest period at all.
        if (start == end) {
            return false;
        }
        // A same-day window with the end hour excluded: 13 to 15 covers hours 13 and 14.
        if (start < end) {
            return hour >= start && hour < end;
        }
        // A window that wraps past midnight: 22 to 6 covers hours 22 and 23 and 0 through 5, while
        // hour 6 is outside.
        return hour >= start || hour < end;
    }

    public static void showRestPeriodDialog() {
        // The dialog goes over whatever activity is on top; with none, nothing is shown.
        Activity activity = BaseActivity.getTopActivity();
        if (activity == null) {
            return;
        }
        showBlockingDialog(activity, activity.getString(R.string.juvenile_rest_period_prompt,
                JuvenileModeConfig.getRestStartHour(), JuvenileModeConfig.getRestEndHour()));
    }

    public static void showTimeLimitDialog() {
        Activity activity = BaseActivity.getTopActivity();
        if (activity == null) {
            return;
        }
        showBlockingDialog(activity, activity.getString(R.string.juvenile_time_limit_prompt,
                JuvenileModeConfig.getDailyLimitMinutes()));
    }

    /** Not cancelable: the user either leaves the app or enters the password to turn the mode off. */
    private static void showBlockingDialog(final Activity activity, String message) {
        // An open dialog, including the daily prompt, makes this call return; the new message is
        // dropped, not queued.
        if (isShowing()) {
            return;
        }
        dialog = Utils.showCustomDialog(activity, activity.getString(R.string.juvenile_mode), message,
                activity.getString(R.string.juvenile_prompt_exit), 0,
                activity.getString(R.string.input_password), 0,
                new ConfirmCallback() {
                    @Override
                    public void userAction(boolean confirm) {
                        dialog = null;
                        // The activity may have finished while the dialog was up.
                        if (!Utils.isActivityAlive(activity)) {
                            return;
                        }
                        if (confirm) {
                            activity.startActivity(new Intent(activity, JuvenileChangeStateActivity.class));
                        } else {
                            // The exit button closes this activity and those below it in the same
                            // task.
                            activity.finishAffinity();
                        }
                    }
                }, false);
    }

    private static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** Closes a dialog still open when the hall goes away. */
    public static void release() {
        // The dialog is dismissed only if it is still showing, but the field is cleared either
        // way.
        if (isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
