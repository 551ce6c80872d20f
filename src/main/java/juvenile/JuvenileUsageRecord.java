package juvenile;

import android.content.Context;
import android.content.SharedPreferences;

import com.alsania.ui.ShowSelfApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Minutes a user spent in youth mode today, kept in prefs under the user and the day. */
public class JuvenileUsageRecord {

    private static final String PREFS = "juvenile_usage";

    private JuvenileUsageRecord() {
    }

    public static int getUsedMinutes(int userId) {
        return prefs().getInt(key(userId), 0);
    }

    public static synchronized void addUsedMinutes(int userId, int minutes) {
        SharedPreferences sp = prefs();
        String key = key(userId);
        SharedPreferences.Editor editor = sp.edit();
        // Only today's entries are kept: older days are dropped when a new minute is written.
        for (String old : sp.getAll().keySet()) {
            if (!old.endsWith(today())) {
                editor.remove(old);
            }
        }
        editor.putInt(key, sp.getInt(key, 0) + minutes).apply();
    }

    private static String key(int userId) {
        return userId + "_" + today();
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static SharedPreferences prefs() {
        return ShowSelfApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
