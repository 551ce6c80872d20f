/*
 * Runs rendering work for one stream on a dedicated looper thread. Public setters record the
 * target surface and sizes in atomic fields and turn each request into a Message that
 * RenderHandler applies to the shared RenderPipeline on that thread. Requests made before the
 * worker has installed its handler, including any made before the first start, are parked in
 * pendingMessages and sent by the worker before its loop begins. stop hands stopInternal to a
 * background thread, which quits the looper, waits for the worker and sets the stopped flag, so
 * later requests are dropped until the next start.
 */
package render;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class RenderEngine {
    static final String TAG = "e";

    // 渲染线程消息类型
    static final int TASK_TYPE_SET_TARGET = 1;
    static final int TASK_TYPE_SET_SOURCE = 2;
    static final int TASK_TYPE_ON_SOURCE_SIZE_CHANGED = 3;
    static final int TASK_TYPE_ON_TARGET_SIZE_CHANGED = 4;
    static final int TASK_TYPE_SET_TASK_TARGET_FPS = 5;
    static final int TASK_TYPE_USE_LINEAR_FILTERING = 6;
    static final int TASK_TYPE_SET_PROCESS_FLAG = 7;
    static final int TASK_TYPE_ON_ROTATE = 8;
    static final int TASK_TYPE_DRAW_ONCE = 9;
    static final int TASK_TYPE_SCREEN_SIZE = 10;
    /**
     * Of these codes this class posts only 2, 4, 6, 7, 9 and 11; setTarget and setSourceSize both
     * post RESET, which rebuilds the pipeline from the fields, rather than SET_TARGET or
     * ON_SOURCE_SIZE_CHANGED.
     */
    static final int TASK_TYPE_RESET = 11;

    // 渲染流程状态管理
    private enum State {
        /**
         * start moves IDLE to INITIALIZING, the worker moves to RUNNING after draining parked
         * messages, stopInternal moves RUNNING to STOPPING, and both stopInternal and the worker's
         * exit return it to IDLE.
         */
        IDLE, INITIALIZING, RUNNING, STOPPING
    }

    String streamId;
    /**
     * Null until the worker thread installs its RenderHandler and again after the worker exits;
     * postMessage parks messages while it is null.
     */
    private AtomicReference<Handler> handler = new AtomicReference<Handler>(null);
    /**
     * Created once in the constructor; RenderHandler releases and restarts this same instance on
     * RESET, and releasePipeline releases it when the worker exits, so a later start reuses it.
     */
    AtomicReference<RenderPipeline> pipeline = new AtomicReference<RenderPipeline>(null);

    // 使用原子操作的状态引用，确保线程安全
    private AtomicReference<State> state = new AtomicReference<State>(State.IDLE);
    /**
     * Cleared by start and set by stopInternal and by the worker's exit; while set, postMessage
     * drops every request.
     */
    private AtomicBoolean stopped = new AtomicBoolean(false);

    // 线程安全的消息队列，用于缓存初始化前的消息
    private ConcurrentLinkedQueue<Message> pendingMessages = new ConcurrentLinkedQueue<Message>();
    private volatile Thread workerThread;

    /**
     * The last non-null surface given to setTarget; RESET reads it here rather than from the
     * message, so it rebuilds on the newest surface.
     */
    AtomicReference<Surface> targetSurface = new AtomicReference<Surface>(null);
    // 渲染目标需要的宽高
    AtomicInteger targetWidth = new AtomicInteger(-1);
    AtomicInteger targetHeight = new AtomicInteger(-1);
    /**
     * -1 marks an unset size; RenderHandler treats any non-positive source size as unset and uses
     * the target size in its place.
     */
    AtomicInteger sourceWidth = new AtomicInteger(-1);
    AtomicInteger sourceHeight = new AtomicInteger(-1);

    /**
     * Receives the pipeline's input surface whenever the pipeline is set up; assigned on the
     * worker by SET_SOURCE and cleared by stopInternal.
     */
    SurfaceCallback callback;

    public interface SurfaceCallback {
        void onSurface(Surface surface);
    }

    public RenderEngine(final String streamId) {
        this.streamId = streamId;
        this.pipeline.set(new RenderPipeline());
        RenderPipeline pipeline = this.pipeline.get();
    }

    // Holds the same lock as start, so a start that comes while a stop runs waits until the stop
    // has set the stopped flag and dropped the callback, and then clears the flag for its worker.
    private synchronized void stopInternal() {
        long timeNow = System.currentTimeMillis();
        State currentState = state.get();
        // A stop in IDLE or STOPPING returns at once, without setting stopped or clearing
        // callback.
        if (currentState != State.RUNNING && currentState != State.INITIALIZING) {
            Log.d(TAG, "stop() ignored, current state=" + currentState + ", streamID=" + streamId);
            return;
        }
        if (currentState == State.INITIALIZING) {
            Log.d(TAG, "stop() called during INITIALIZING, waiting briefly, streamID=" + streamId);
            // 等待一小段时间让初始化完成
            try {
                // Polls every 10 ms up to 50 times, about 500 ms, for the worker to finish
                // draining and reach RUNNING; if it does not, the compare-and-set below fails and
                // the else branch interrupts the thread.
                for (int i = 0; i < 50 && state.get() != State.RUNNING; i++) {
                    Thread.sleep(10);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // 尝试安全停止
        if (state.compareAndSet(State.RUNNING, State.STOPPING)) {
            Handler h = handler.get();
            if (h != null) {
                // Posted to the handler, quitLooper runs on the worker thread, so
                // Looper.myLooper() there is the worker's looper; quitSafely lets messages already
                // due run first.
                h.post(RenderEngine::quitLooper);
            }
            // 等待线程真正结束
            try {
                long timeNow1 = System.currentTimeMillis();
                // Waits up to 500 ms; a worker still alive is interrupted, which makes
                // RenderHandler quit the looper on its next message, and given 500 ms more, so
                // this branch can block about 1 s after the initial wait.
                workerThread.join(500);
                Log.d(TAG, "实际等待时间1: " + (System.currentTimeMillis() - timeNow1) + "ms");
                if (workerThread.isAlive()) {
                    Log.w(TAG, "stop(): interrupting workerThread, streamID=" + streamId);
                    workerThread.interrupt();
                    long timeNow2 = System.currentTimeMillis();
                    workerThread.join(500);
                    Log.d(TAG, "实际等待时间2: " + (System.currentTimeMillis() - timeNow2) + "ms");
                }
                state.set(State.IDLE);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } else {
            // Reached when the worker never got to RUNNING during the wait; the thread is
            // interrupted and given up to 1 s to end.
            if (workerThread != null && workerThread.isAlive()) {
                Log.w(TAG, "stop(): interrupting non-RUNNING workerThread, streamID=" + streamId);
                workerThread.interrupt();
                try {
                    workerThread.join(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            state.set(State.IDLE);
        }
        stopped.set(true);

        long coast = System.currentTimeMillis() - timeNow;
        Log.d(TAG, "stop() finished, state=" + state.get() + ", cost=" + coast + "ms, streamID=" + streamId);
        callback = null;
    }

    private void releasePipeline() {
        // Called from the worker's finally block; dropping parked messages keeps them from
        // reaching the next worker, and a throwing release is ignored so the state reset after it
        // still runs.
        Log.d(TAG, "destroy streamID=" + streamId);
        //安全清理资源
        pendingMessages.clear();
        RenderPipeline curPipeline = pipeline.get();
        if (curPipeline != null) {
            Log.d(TAG, "pipeline destroyEglEnv streamID=" + streamId);
            try {
                curPipeline.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void runWorkerLoop() {

        try {
            //安全获取Looper
            Looper.prepare();
            Looper myLooper = Objects.requireNonNull(Looper.myLooper());
            RenderHandler localHandler = new RenderHandler(this, myLooper);
            handler.set(localHandler);
            Log.d(TAG, "handler initialized streamID=" + streamId);

            //处理初始化前的消息队列，确保所有消息都被处理，即使队列很大

            while (!pendingMessages.isEmpty()) {
                Log.d(TAG, "Process pending messages, pendingMessages.size()=" + pendingMessages.size() + ", streamID=" + streamId);

                Message msg = pendingMessages.poll();
                if (msg != null) {

                    Log.d(TAG, "Process pending messages, Message looper process message:" + msg.what + " streamID=" + streamId);

                    // This thread owns the handler, so sends here only queue messages; none run
                    // until Looper.loop below, after state is RUNNING.
                    if (!handler.get().sendMessage(msg)) {
                        Log.d(TAG, "Process pending messages, Message sending failed, queuing, streamID=" + streamId);

                        pendingMessages.offer(Message.obtain(msg));
                    }
                }
            }


            //设置状态为运行，但不清空队列，确保所有初始化前的消息都被处理
            state.set(State.RUNNING);


            // Blocks until quitLooper or an interrupted RenderHandler quits the looper; the parked
            // messages sent above are already queued when it starts.
            Looper.loop();


        } catch (Throwable t) {
            // 异常也要清理
        } finally {
            // Also reached when the loop ends by an exception; the pipeline is released, state
            // reset, handler cleared and stopped set, so requests are dropped until the next
            // start.
            try {
                long timeNow = System.currentTimeMillis();
                releasePipeline();
                long costDestroy = System.currentTimeMillis() - timeNow;
                Log.d(TAG, "handleMessage: costDestroy=" + costDestroy);
            } catch (Exception ignored) {
            }
            state.set(State.IDLE);
            handler.set(null);
            stopped.set(true);

        }
    }

    /**
     * Re-sends messages that failed to send earlier or were parked after the worker's own drain.
     * The msg argument is used only in the log lines, so they show the trigger message, not each
     * pending one.
     */
    private void drainPending(Handler handler, Message msg) {
        Message pending;
        while ((pending = pendingMessages.poll()) != null) {
            boolean success = handler.sendMessage(pending);
            Log.d(TAG, "Message resend!" + msg.what + ", streamID=" + streamId);
            if (!success) {
                Log.d(TAG, "Message sending failed, queuing again" + msg.what + ", streamID=" + streamId);
                // 只有在必要时才重新排队
                pendingMessages.offer(pending);
            }
        }
    }

    /**
     * Static and bound to whatever thread runs it; posting it to the worker's handler makes it
     * quit the worker's looper.
     */
    private static void quitLooper() {
        Looper looper = Looper.myLooper();
        if (looper != null) {
            looper.quitSafely();
        }
    }

    /**
     * Sends the message to the worker if its handler exists, or parks a copy if the handler is
     * still null. A failed send also parks a copy and posts a drain task on the same handler, as
     * does a park that finds the handler installed just after it.
     */
    private void postMessage(Message msg) {
        // 检查是否已停止，如果已停止则忽略新消息
        if (stopped.get()) {
            Log.w(TAG, "Engine stopped, ignoring new messages" + msg.what + ", streamID=" + streamId);
            return;
        }
        Handler h = this.handler.get();
        if (h != null) {
            boolean success = h.sendMessage(msg);
            if (!success) {
                Log.d(TAG, "Message sending failed, queuing" + msg.what + ", streamID=" + streamId);
                pendingMessages.offer(Message.obtain(msg));
                try {
                    h.post(() -> {
                        drainPending(h, msg);
                    });
                } catch (Exception e) {
                    Log.d(TAG, "Failed to post drain task" + msg.what);
                }
            }
        } else {
            //线程初始化中会走这里
            pendingMessages.offer(Message.obtain(msg));
            Log.d(TAG, "Message append message:Handler is null" + msg.what + ", streamID=" + streamId);
            // The worker may have installed its handler and drained the queue since the read
            // above; then the parked copy is drained on that handler.
            Handler late = this.handler.get();
            if (late != null) {
                late.post(() -> drainPending(late, msg));
            }
        }
    }

    /**
     * Stores the surface before posting so the RESET handled later reads it from targetSurface; a
     * null surface is only logged and the previous one is kept.
     */
    public void setTarget(Surface surface) {
        if (surface != null) {
            targetSurface.set(surface);
            Log.d(TAG, "setTarget surface != null, streamID=" + streamId);
            Handler h = handler.get();
            // Before the handler exists the message is built without a target; the worker's
            // sendMessage during its drain assigns its handler.
            Message msg = h != null ? h.obtainMessage(TASK_TYPE_RESET, null) : Message.obtain(null, TASK_TYPE_RESET, null);
            postMessage(msg);
        } else {
            Log.d(TAG, "setTarget surface = null, streamID=" + streamId);
        }
    }

    public void drawOnce() {
        Handler h = handler.get();
        Message msg = h != null ? h.obtainMessage(TASK_TYPE_DRAW_ONCE) : Message.obtain(null, TASK_TYPE_DRAW_ONCE);
        postMessage(msg);
    }

    // 启动渲染工作线程
    public synchronized void start() {
        long timeNow = System.currentTimeMillis();
        // 避免重复初始化
        if (!state.compareAndSet(State.IDLE, State.INITIALIZING)) {
            return;
        }
        // 重置stopped标志，允许新消息处理
        stopped.set(false);
        // 创建并启动工作线程
        workerThread = new Thread(this::runWorkerLoop, "RenderEngineWorkerThread");
        Log.d(TAG, "workerThread start 0 streamID=" + streamId);
        workerThread.start();
        Log.d(TAG, "workerThread start 1 streamID=" + streamId);
        long timeCost = System.currentTimeMillis() - timeNow;
        Log.d(TAG, "init() timeCost=" + timeCost + ", streamID=" + streamId);
    }

    /**
     * 手动设置输入数据源的大小
     *
     * @param width  宽度
     * @param height 高度
     */
    public void setSourceSize(int width, int height) {
        int oldWidth = sourceWidth.get();
        int oldHeight = sourceHeight.get();
        Log.d(TAG, "onSourceSizeChanged width=" + width + ", height=" + height + ", old_width=" + oldWidth + ", old_height=" + oldHeight + ", streamID=" + streamId);
        // Unchanged sizes post nothing, and the fields are stored before posting since RESET reads
        // them there. Example: setSourceSize(1280, 720) twice posts one RESET; a later
        // setSourceSize(0, 0) stores 0 and posts nothing, so the next RESET uses the target size.
        if (oldWidth != width || oldHeight != height) {
            //必须先赋值
            sourceWidth.set(width);
            sourceHeight.set(height);
            if (width > 0 && height > 0) {
                Handler h = handler.get();
                Message msg = h != null ? h.obtainMessage(TASK_TYPE_RESET, null) : Message.obtain(null, TASK_TYPE_RESET, null);
                postMessage(msg);
            }
        }

    }

    /**
     * 设置目标视图的大小
     *
     * @param width  宽度
     * @param height 高度
     */
    public void setTargetSize(int width, int height) {
        // Stored even when not positive, which makes the next RESET skip setTargetSize; the
        // message carries its own array, so its handler applies the sizes of this call.
        targetWidth.set(width);
        targetHeight.set(height);
        Log.d(TAG, "onTargetSizeChanged width=" + width + ", height=" + height + ", streamID=" + streamId);
        if (width > 0 && height > 0) {
            Handler h = handler.get();
            int[] targetSize = {width, height};
            Message msg = h != null ? h.obtainMessage(TASK_TYPE_ON_TARGET_SIZE_CHANGED, targetSize) : Message.obtain(null, TASK_TYPE_ON_TARGET_SIZE_CHANGED, targetSize);
            postMessage(msg);
        }
    }

    /**
     * 设置处理flag
     *
     * @param processFlag 处理flag
     */
    public void setProcessFlag(int processFlag) {
        Handler h = handler.get();
        // The int is boxed into obj as an Integer and unboxed by RenderHandler.
        Message msg = h != null ? h.obtainMessage(TASK_TYPE_SET_PROCESS_FLAG, processFlag) : Message.obtain(null, TASK_TYPE_SET_PROCESS_FLAG, processFlag);
        postMessage(msg);
    }

    /**
     * 设置是否平滑画面
     *
     * @param isUseLinearFiltering true or false
     */
    public void setLinearFiltering(boolean isUseLinearFiltering) {
        Handler h = handler.get();
        // RenderHandler passes the value to setEffectEnabled; a later RESET passes true again.
        Message msg = h != null ? h.obtainMessage(TASK_TYPE_USE_LINEAR_FILTERING, isUseLinearFiltering) : Message.obtain(null, TASK_TYPE_USE_LINEAR_FILTERING, isUseLinearFiltering);
        postMessage(msg);
    }

    /**
     * 设置接收渲染输入Surface的回调
     */
    public void setSource(SurfaceCallback cb) {
        // A null callback is ignored; the callback is stored on the worker when the message runs,
        // not here.
        if (cb != null) {
            Handler h = handler.get();
            Message msg = h != null ? h.obtainMessage(TASK_TYPE_SET_SOURCE, cb) : Message.obtain(null, TASK_TYPE_SET_SOURCE, cb);
            postMessage(msg);
        }
    }

    /**
     * Returns at once: each call runs stopInternal on a new single-thread executor, so the worker
     * may still be running when this returns.
     */
    public void stop() {
        // 执行渲染器停止
        Executors.newSingleThreadExecutor().execute(this::stopInternal);

    }
}
