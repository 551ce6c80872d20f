/*
 * Starts request tasks on worker threads and routes their results back to screens. Each execute
 * variant records the TaskParams in the shared static task list and runs a RequestDispatcher on a
 * new Thread, handing it a Handler. The default Handler reads an activityName from the message's
 * map. It then delivers the message to the task listener and the refresh listener whose simple
 * class name matches. All three lists are static and shared by every caller.
 */
package app.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alsania.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.common.FileLogger;

public class TaskManager {

    //任务列表
    public static ArrayList<TaskParams> tasks = new ArrayList<TaskParams>();
    //界面监听者列表
    public static ArrayList<BaseActivity> refreshListeners = new ArrayList<BaseActivity>();
    //任务监听者列表
    public static Set<TaskListener> taskListeners = new HashSet<TaskListener>();


    //执行任务
    public static void execute(TaskParams params, Context context) {
        //获取当前页面名称
        params.getExtras().put("activityName", context.getClass().getSimpleName()); //当前activity名称
        // The name goes into extras before the dispatcher starts; it uses the same
        // simple-class-name form the find methods compare against, and the default handler ignores
        // any message whose activityName is missing or empty.
        tasks.add(params);
        //在新线程中执行任务
        RequestDispatcher dispatcher = new RequestDispatcher(context, handler, params);
        // Each call starts its own Thread; results come back through the Handler, whose
        // handleMessage runs on the Looper it was bound to when this class was initialised, not on
        // the worker.
        new Thread(dispatcher).start();
    }

    //使用默认handler
    public static void executeWithDefaultHandler(TaskParams params, Context context) {
        // Unlike execute, this adds no activityName to the extras, so any routing name must
        // already be there.
        tasks.add(params);
        RequestDispatcher dispatcher = new RequestDispatcher(context, handler, params);
        new Thread(dispatcher).start();
    }

    //使用自定义的Handler
    public static void executeWithHandler(TaskParams params, Context context, Handler handler) {
        // Results go to the caller's Handler, so the activityName routing of the default handler
        // does not apply.
        tasks.add(params);
        RequestDispatcher dispatcher = new RequestDispatcher(context, handler, params);
        new Thread(dispatcher).start();
    }

    //添加任务监听者
    public static void addTaskListener(TaskListener taskListener) {
        // Removing first makes the set hold this exact instance even when an equal one was
        // registered; a plain HashSet add would keep the old one.
        if (taskListeners.contains(taskListener)) {
            taskListeners.remove(taskListener);
        }
        taskListeners.add(taskListener); //添加到任务监听者列表中
    }

    //移除任务监听者
    public static void removeTaskListener(TaskListener taskListener) {
        taskListeners.remove(taskListener);
    }

    //添加界面监听者
    public static void addRefreshListener(BaseActivity activity) {
        // Remove-then-add keeps one entry and moves it to the end; with A1 then A2 of the same
        // class registered, findRefreshListener returns A1 because it scans from the front.
        if (refreshListeners.contains(activity)) {
            refreshListeners.remove(activity);
        }
        refreshListeners.add(activity);
    }

    //移除界面监听者
    public static void removeRefreshListener(BaseActivity activity) {
        refreshListeners.remove(activity);
    }

    //移除任务
    public static void removeTask(TaskParams params) {
        tasks.remove(params);
    }

    //按activity名称分发消息给监听者并刷新界面
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Every message sent to this handler must carry a non-null HashMap in obj, or the cast
            // or the get throws.
            HashMap<Object, Object> params = (HashMap<Object, Object>) msg.obj;  //传递参数
            String activityName = (String) (params.get("activityName"));
            if (activityName != null && !"".equals(activityName)) {
                //通知任务监听者
                if (taskListeners.size() > 0 && TaskManager.findTaskListener(activityName) != null) {
                    // The listener receives what, obj and arg1 as varargs in that order, with the
                    // two ints boxed to Integer.
                    TaskManager.findTaskListener(activityName).onMessage(msg.what, msg.obj, msg.arg1);
                }
                FileLogger.logToConsole("------->", Thread.currentThread().getName());
                //通知刷新界面
                BaseActivity listener = TaskManager.findRefreshListener(activityName);
                // The task listener and the refresh listener are notified independently; a match
                // in one list does not stop delivery to the other.
                if (listener != null) {
                    listener.refresh(msg.what, msg.obj, msg.arg1);
                }
            }

        }

    };

    //查找刷新者
    public static BaseActivity findRefreshListener(String activityName) {
        for (BaseActivity baseActivity : TaskManager.refreshListeners) {
            // Matching is by simple class name only, so classes with the same simple name in
            // different packages are treated as the same screen.
            if (baseActivity.getClass().getSimpleName().equals(activityName)) {
                return baseActivity;
            }
        }
        return null;
    }

    //查找监听者
    public static TaskListener findTaskListener(String activityName) {
        for (TaskListener taskListener : TaskManager.taskListeners) {
            // HashSet iteration order is not defined, so when several listeners share a class
            // name, which one is returned is not fixed.
            if (taskListener.getClass().getSimpleName().equals(activityName)) {
                return taskListener;
            }
        }
        return null;
    }


}
