package app.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's Application. It keeps the one instance for the static getters, and follows
 * the activities' lifecycle: every started or stopped activity is reported to onAppStarted and
 * onAppStopped (the subclass counts them to tell foreground from background), and the resumed
 * activity is handed to setActivity. It also keeps the open activities in the order they were
 * created (the last one is on top).
 */
public class BaseApplication extends Application {

    private static BaseApplication app;
    private static final List<Activity> activities = new ArrayList<Activity>();

    public BaseApplication() {
        app = this;
    }

    public static BaseApplication getApp() {
        return app;
    }

    /** The application, as the app-wide context. */
    public static Context getContext() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        activities.clear();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                onAppStarted();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                setActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                onAppStopped();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    /** The open activities, the last one on top. */
    public static List<Activity> getActivities() {
        return activities;
    }

    /** An activity of the app was started. */
    public void onAppStarted() {
    }

    /** An activity of the app was stopped. */
    public void onAppStopped() {
    }

    /** The activity now in front. */
    public void setActivity(Activity activity) {
    }
}
