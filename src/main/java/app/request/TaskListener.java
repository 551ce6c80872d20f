/*
 * Callback contract through which TaskManager hands a task's result to a registered listener.
 */
package app.request;

public interface TaskListener {


    /**
     * 接收消息
     */
    void onMessage(Object... objects);
}
