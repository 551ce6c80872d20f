package app.core;

import android.app.ActivityThread;
import android.content.Context;

/**
 * Gives helpers without a Context of their own (app.util2.ScreenUtils) the Application of this
 * process.
 */
public class ApplicationHolder {

    private static final ApplicationHolder INSTANCE = new ApplicationHolder();

    public static ApplicationHolder getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return ActivityThread.currentApplication();
    }
}
