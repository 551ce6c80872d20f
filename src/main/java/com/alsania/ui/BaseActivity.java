package com.alsania.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import app.request.TaskManager;
import app.request.TaskParams;

/**
 * Base of the app's screens. It keeps the list of open screens (the last one is on top), and
 * runs requests through TaskManager: the result of a task comes back to refresh(Object...) of
 * the screen that started it, as (task id, result map, arg1). Screens that want no more results
 * call TaskManager.removeRefreshListener(this) in refresh.
 */
public class BaseActivity extends FragmentActivity {

    /** Request code of requestWritePermission(). */
    public static final int REQUEST_WRITE_PERMISSION = 1001;

    /** The open screens, in the order they were created. */
    public static List<BaseActivity> activityList = new ArrayList<BaseActivity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityList.add(this);
    }

    @Override
    protected void onDestroy() {
        activityList.remove(this);
        TaskManager.removeRefreshListener(this);
        super.onDestroy();
    }

    /** Sets up the screen; each screen calls it when it is ready. */
    public void init() {
    }

    /** Receives the result of a task started by addTask: (task id, result map, arg1). */
    public void refresh(Object... objects) {
    }

    /**
     * Runs the task; its result goes to refresh() of the screen that context is (this screen when
     * context is none). The screen is listed for results until it removes itself or closes.
     */
    public void addTask(TaskParams params, Context context) {
        TaskManager.addRefreshListener(context instanceof BaseActivity ? (BaseActivity) context : this);
        // the result is handed back by the name of the context's class, so an application context names this screen
        TaskManager.execute(params, context instanceof BaseActivity ? context : this);
    }

    /** Runs the task; its result goes to handler, or to refresh() when handler is null. */
    public void addTask(TaskParams params, Context context, Handler handler) {
        if (handler == null) {
            addTask(params, context);
        } else {
            TaskManager.executeWithHandler(params, context, handler);
        }
    }

    /** The screen on top, or null when none is open. */
    public static BaseActivity getTopActivity() {
        if (activityList.isEmpty()) {
            return null;
        }
        return activityList.get(activityList.size() - 1);
    }

    /** Closes every open screen. */
    public static void exit() {
        for (BaseActivity activity : new ArrayList<BaseActivity>(activityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }

    /** Whether the home screen is open (anywhere in the stack). */
    public boolean isHomeActivityRunning() {
        for (BaseActivity activity : activityList) {
            if ("HomeActivity".equals(activity.getClass().getSimpleName()) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /** Closes the screens that lie above the given one. */
    public void finishOtherTopActivity(Activity activity) {
        int index = activityList.indexOf(activity);
        if (index < 0) {
            return;
        }
        for (BaseActivity other : new ArrayList<BaseActivity>(activityList.subList(index + 1, activityList.size()))) {
            other.finish();
        }
    }

    /** The session ended and the login screen was started: the screens of the session close. */
    public void onSessionExpired() {
        for (BaseActivity activity : new ArrayList<BaseActivity>(activityList)) {
            activity.finish();
        }
        // a login list left below (after a phone login) clears the flag as it finishes: the expiry stays handled
        ShowSelfApp.setSessionFlag(true);
    }

    /** Asks for the permissions the screen needs; screens that need some override it. */
    public void requestPermission() {
    }

    /** Asks for the storage write permission. */
    public void requestWritePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);
    }

    /** The storage permission that the update dialog's download link asked for: granted, the update starts. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_WRITE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            com.alsania.view.UpdateNotificationDialog.getInstance().startUpdate();
        }
    }
}
