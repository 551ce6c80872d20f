/*
 * Runs doInBackground on an executor chosen by the subclass and sends progress, result and
 * cancellation back to the main thread. execute may be called once, while the status is PENDING:
 * it sets RUNNING, calls onPreExecute on the caller's thread, stores the params in the worker,
 * then submits the FutureTask. When the future completes, done() posts either a result message,
 * which leads to finish and onPostExecute, or a cancelled message, which leads to onCancelled. A
 * single static handler bound to the main Looper delivers messages for every task instance.
 */
package async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * abstract 用于异步执行任务
 *
 * 方便开发者使用线程池进行异步任务的执行
 *
 * 有三个抽象方法：doInBackground, onCancelled, getExecutor。
 */
public abstract class BackgroundTask<Params, Progress, Result>{

    /**
     * 消息处理
     */
    private static final InternalHandler handler = new InternalHandler();

    /**
     * 当前任务状态
     */
    private volatile Status status = Status.PENDING;

    /**
     * 执行主任务的 Callable 匿名子类
     */
    private final WorkerCallable<Params, Result> worker =
            new WorkerCallable<Params, Result>() {
                // Runs on an executor thread and reads the params that execute stored before it
                // submitted the future.
                public Result call() throws Exception {
                    return doInBackground(params);
                }
            };

    /**
     * 可取消的异步任务执行器
     * 这里执行的是 worker Callable 线程任务
     */
    private final FutureTask<Result> future = new FutureTask<Result>(worker) {
        @Override
        protected void done() {
            // Stays null if get is interrupted or some other Throwable is caught, and that null is
            // then posted as the result.
            Result result = null;
            try {
                // done() runs only once the task has completed, so get returns at once here.
                result = get();
                //get方法会阻塞，直至任务返回结果
            } catch (InterruptedException e) {
                // Restores the interrupt flag and falls through, so a null result is still posted.
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                // Thrown on the worker thread, so doInBackground failures crash that thread and
                // no result reaches the main thread.
                throw new RuntimeException(
                        "An error occured while executing doInBackground()",
                        e.getCause());
            } catch (CancellationException e) {
                //当任务取消时，抛出该异常，取消返回 null
                handler.obtainMessage(InternalHandler.MESSAGE_CANCELLED, new AsyncResult<Result>(
                        BackgroundTask.this, (Result) null)).sendToTarget();
                // Returning keeps a cancelled task from also posting a result, so onPostExecute is
                // not called for it and finish never runs, which leaves the status at RUNNING.
                return;
            } catch (Throwable t) {
            }
            //任务完成通过 handler 返回结果
            handler.obtainMessage(InternalHandler.MESSAGE_POST_RESULT,
                    new AsyncResult<Result>(BackgroundTask.this, result)).sendToTarget();
        }
    };

    /** 状态枚举 */
    public enum Status {
        /** 任务未开始 */
        PENDING,
        /** 任务正在执行 */
        RUNNING,
        /** 任务已经完成 */
        FINISHED,
    }

    /** 任务开始执行前钩子函数 */
    protected void onPreExecute() {
    }

    /** 后台线程完成主任务后回调的钩子函数，子类覆写该方法获取执行结果 */
    protected void onPostExecute(Result result) {
    }

    /** 后台执行更新进度方法回调的钩子函数，异步更新 UI use MESSAGE_POST_PROGRESS to handle*/
    protected void onProgressUpdate(Progress... values) {
    }

    /** 取消任务的钩子函数 use MESSAGE_CANCELLED to handle */
    protected abstract void onCancelled();

    /** 后台线程执行的主任务 */
    protected abstract Result doInBackground(Params... params);

    /** 返回线程池创建的异步任务执行器 */
    protected abstract ThreadPoolExecutor getExecutor();

    /** 任务完成时外部数据回调方法 */
    protected void finish(Result result) {
        // Runs on the main thread; a cancelled task gets null instead of its result.
        onPostExecute(isCancelled() ? null : result);
        // Set after onPostExecute, so code inside that hook still sees RUNNING.
        status = Status.FINISHED;
    }

    /** 开启异步任务，立即返回；没有执行器时返回 null */
    public final BackgroundTask<Params, Progress, Result> execute(
            Params... params) {
        // RUNNING and FINISHED throw IllegalStateException, so each instance runs at most once.
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
                case PENDING:
                    break;
            }
        }

        // Set before the executor is fetched, so a null executor leaves the task RUNNING, and any
        // later execute call throws.
        status = Status.RUNNING;

        //任务开始执行钩子函数
        onPreExecute();
        //传递参数
        worker.params = params;
        // The subclass supplies the pool; the same future is submitted once.
        ThreadPoolExecutor executor = getExecutor();
        if (null != executor){
            //任务通过 future 添加至指定线程池中，并且由异步任务执行器执行
            executor.execute(future);
        }else {
            // Nothing is submitted, but onPreExecute has already run and the status is RUNNING.
            return null;
        }
        return this;
    }

    /** 在外部调用该方法可更新进度 */
    protected final void publishProgress(Progress... values) {
        // May be called from any thread, usually the worker; the handler delivers the values on
        // the main thread in the order they were sent.
        Message message = new Message();
        message.what = InternalHandler.MESSAGE_POST_PROGRESS;
        // The values array is wrapped as it is and later passed whole to onProgressUpdate.
        message.obj = new AsyncResult<Progress>(this, values);
        //通过 handler 推进所执行任务的进度
        handler.sendMessage(message);
    }

    /** 取消任务 */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        //调用异步任务执行器的取消方法
        return future.cancel(mayInterruptIfRunning);
    }

    /** 任务是否被取消 */
    public final boolean isCancelled() {
        // True only if cancel succeeded before the task completed normally.
        return future.isCancelled();
    }

    /**
     * 实现异步任务主逻辑的回调自定义 Callable 接口
     * @param <Params> 任务入参
     * @param <Result> 执行结果
     */
    private static abstract class WorkerCallable<Params, Result> implements
            Callable<Result> {
        /**
         * Written by execute before the future is submitted to the executor.
         */
        Params[] params;
    }

    /**
     * Pairs a task with its payload so the one shared handler can call back the right instance.
     */
    private static class AsyncResult<Data> {
        final BackgroundTask task;
        /**
         * Holds a one-element array for results and the publishProgress values for progress.
         */
        final Data[] data;

        AsyncResult(BackgroundTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    /** 用于通过 handler 进行【何人】何种事件的触发 */
    private static class InternalHandler extends Handler {
        /** 完成任务 */
        private static final int MESSAGE_POST_RESULT = 0x1;
        /** 更新任务进度 */
        private static final int MESSAGE_POST_PROGRESS = 0x2;
        /** 取消任务 */
        private static final int MESSAGE_CANCELLED = 0x3;

        /**
         * Bound to the main Looper, so every hook runs on the main thread wherever the class
         * loads.
         */
        InternalHandler() {
            super(Looper.getMainLooper());
        }

        @SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
        @Override
        public void handleMessage(Message msg) {
            // The what code picks the hook; unknown codes are ignored.
            AsyncResult result = (AsyncResult) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // There is only one result
                    result.task.finish(result.data[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    //调用需要上报任务执行进度的回调接口
                    result.task.onProgressUpdate(result.data);
                    break;
                case MESSAGE_CANCELLED:
                    // Only onCancelled is called here, not finish.
                    result.task.onCancelled();
                    break;
                default:
                    break;
            }
        }
    }
}
