/*
 * Keeps one SharedPreferences wrapper per preference name, created on the first request with the
 * app context and reused after that. A blank name maps to tuikit.
 */
package media;

import android.content.Context;
import android.content.SharedPreferences;

import com.alsania.ui.ShowSelfApp;

import java.util.HashMap;
import java.util.Map;

public class PrefsCache {
    private static final Map<String, PrefsCache> sInstances = new HashMap<>();

    public static PrefsCache getInstance(String prefName) {
        return getInstance(prefName, Context.MODE_PRIVATE);
    }

    /**
     * The second get inside the lock keeps two threads that both missed the first get from
     * creating the same name twice. The mode applies only on creation; a later call with another
     * mode gets the existing instance.
     */
    public static PrefsCache getInstance(String prefName, int mode) {
        if (isBlank(prefName)) {
            prefName = "tuikit";
        }
        PrefsCache instance = sInstances.get(prefName);
        if (instance == null) {
            synchronized (PrefsCache.class) {
                instance = sInstances.get(prefName);
                if (instance == null) {
                    instance = new PrefsCache(prefName, mode);
                    sInstances.put(prefName, instance);
                }
            }
        }
        return instance;
    }

    /**
     * True for null, empty or all-whitespace strings: "  " is blank, " a" is not.
     */
    private static boolean isBlank(String cs) {
        if (cs == null) {
            return true;
        }
        int sz = cs.length();
        for (int i = 0; i < sz; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private Context getContext() {
        return ShowSelfApp.getAppContext();
    }


    private final SharedPreferences sharedPreferences;

    private PrefsCache(String sharedPreName, int mode) {
        sharedPreferences = getContext().getSharedPreferences(sharedPreName, mode);
    }


    public boolean getBoolean(String id, boolean defValue) {
        return sharedPreferences.getBoolean(id, defValue);
    }
}
