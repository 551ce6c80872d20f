/*
 * A singleton that hands out the application context and the BeltaRiaEngine player, holds a Config
 * of saved push settings, and tracks the foreground by counting started activities. The first
 * addForegroundListener seeds that count from the app's active count and registers activity
 * lifecycle callbacks. After that, each change of the count from 0 to 1, or from 1 to 0, calls
 * onForegroundChanged on every listener. Until a listener is added, nothing is registered and
 * isForeground returns false, because the count stays 0.
 */
package core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import beltaria.engine.BeltaRiaEngine;
import com.alsania.ui.ShowSelfApp;
import lifecycle.AppStateListener;
import player.PlayerEngine;

/**
 * The live side's hold on the app: its context, the stream engine, the saved push settings, and
 * whether the app is in the foreground (counted from the activities started and stopped).
 */
public class AppContext {
    private static final AppContext INSTANCE = new AppContext();

    /**
     * Copy-on-write, so listeners can be added or removed while notifyForeground iterates without
     * a ConcurrentModificationException.
     */
    private final List<AppStateListener> foregroundListeners = new CopyOnWriteArrayList<>();
    private final Config config = new Config();
    private boolean lifecycleRegistered;
    /**
     * Activities started and not yet stopped; 0 means the app is in the background.
     */
    private int startedActivities;

    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return ShowSelfApp.getAppContext();
    }

    public PlayerEngine getPlayerEngine() {
        return BeltaRiaEngine.getInstance();
    }

    public Config getConfig() {
        return config;
    }

    /** Marks the engine's current session active or not. */
    public void setActive(boolean active) {
        getPlayerEngine().setActive(active);
    }

    public boolean isForeground() {
        return startedActivities > 0;
    }

    public synchronized void addForegroundListener(AppStateListener listener) {
        foregroundListeners.add(listener);
        // Registers once per process; removing every listener leaves the callbacks registered and
        // the count running.
        if (!lifecycleRegistered) {
            lifecycleRegistered = true;
            // the activities already started when the callbacks are registered count too
            startedActivities = ShowSelfApp.getInstance().getActiveCount();
            ShowSelfApp.getInstance().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityStarted(Activity activity) {
                    // The post-increment compares the old count, so only the step from 0 to 1
                    // notifies true.
                    if (startedActivities++ == 0) {
                        notifyForeground(true);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // The > 0 guard keeps the count from going below 0 on a stop that was never
                    // counted; only the step from 1 to 0 notifies false.
                    if (startedActivities > 0 && --startedActivities == 0) {
                        notifyForeground(false);
                    }
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    public void removeForegroundListener(AppStateListener listener) {
        foregroundListeners.remove(listener);
    }

    private void notifyForeground(boolean foreground) {
        for (AppStateListener listener : foregroundListeners) {
            listener.onForegroundChanged(foreground);
        }
    }

    /** The push settings saved on the device, read again on each load. */
    public class Config {
        /**
         * Empty until load() runs, so get returns null before the first load.
         */
        private Map<String, ?> values = Collections.emptyMap();

        public void load() {
            SharedPreferences prefs = getContext().getSharedPreferences("sj_push_config", Context.MODE_PRIVATE);
            // getAll replaces the whole snapshot; values written to the file later are seen only
            // after the next load.
            values = prefs.getAll();
        }

        public Object get(String key) {
            // Returns the object in the type it was saved with, or null for a missing key; the
            // caller casts it.
            return values.get(key);
        }
    }
}
