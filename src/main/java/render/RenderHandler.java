/*
 * Applies RenderEngine requests on the worker thread, one message at a time: the message code
 * selects a step on the engine's shared RenderPipeline, with arguments taken from the message's
 * obj or from the engine's fields. RESET and SET_TARGET release the pipeline, start it again on a
 * surface, enable the effect and hand the new input surface to the engine's callback; SET_SOURCE
 * stores that callback and sets the source size; the other codes forward one setting or a redraw.
 * An interrupted worker quits its looper on the next message instead of handling it, which is how
 * stopInternal's interrupt ends the loop.
 */
package render;

import static render.RenderEngine.TAG;
import static render.RenderEngine.TASK_TYPE_DRAW_ONCE;
import static render.RenderEngine.TASK_TYPE_ON_ROTATE;
import static render.RenderEngine.TASK_TYPE_ON_SOURCE_SIZE_CHANGED;
import static render.RenderEngine.TASK_TYPE_ON_TARGET_SIZE_CHANGED;
import static render.RenderEngine.TASK_TYPE_RESET;
import static render.RenderEngine.TASK_TYPE_SCREEN_SIZE;
import static render.RenderEngine.TASK_TYPE_SET_PROCESS_FLAG;
import static render.RenderEngine.TASK_TYPE_SET_SOURCE;
import static render.RenderEngine.TASK_TYPE_SET_TARGET;
import static render.RenderEngine.TASK_TYPE_SET_TASK_TARGET_FPS;
import static render.RenderEngine.TASK_TYPE_USE_LINEAR_FILTERING;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

class RenderHandler extends Handler {
    /**
     * Shared with the caller threads; its atomic fields carry the sizes and target surface set
     * outside the worker.
     */
    final RenderEngine engine;


    /**
     * The looper is the worker's, so every handleMessage call runs on that thread.
     */
    RenderHandler(RenderEngine engine, Looper looper) {
        super(looper);
        this.engine = engine;

    }

    @Override
    public void handleMessage(Message message) {
        // Start time for the per-case cost logs; each case subtracts it before its break.
        long timeNow = System.currentTimeMillis();
        // 检查线程是否被中断
        if (Thread.currentThread().isInterrupted()) {
            Log.d(TAG, "Thread interrupted, quitting looper streamID=" + engine.streamId);
            // quit, unlike quitSafely, drops every message still queued, and the current one is
            // not handled.
            Looper.myLooper().quit();
            return;
        }
        // Read once per message; every case below acts on this reference.
        RenderPipeline pipeline = engine.pipeline.get();
        Log.d(TAG, "handleMessage streamID=" + engine.streamId);
        long threadId = Thread.currentThread().getId();
        int taskId = message.what;
        switch (taskId) {
            case TASK_TYPE_SET_TARGET:
                Log.d(TAG, "TASK_TYPE_SET_TARGET streamID=" + engine.streamId);

                // The surface comes from obj here, unlike RESET, which reads engine.targetSurface;
                // a null obj does nothing but log the cost.
                if (message.obj != null) {
                    Log.d(TAG, "TASK_TYPE_SET_TARGET1 streamID=" + engine.streamId);
                    Surface surface = (Surface) message.obj;
                    if (pipeline != null) {
                        Log.d(TAG, "TASK_TYPE_SET_TARGET2 streamID=" + engine.streamId);
                        // Released before start so the same instance is restarted on the new
                        // surface; engine.pipeline is then set to that same object.
                        pipeline.release();
                    }
                    //创建一条渲染通路
                    pipeline.start(RenderPipeline.SourceType.MEDIA, surface, true, engine.streamId);

                    engine.pipeline.set(pipeline);
                    RenderPipeline curPipeline = engine.pipeline.get();
                    curPipeline.setEffectEnabled(true);
                    // Without a callback the new input surface reaches nobody until SET_SOURCE
                    // hands it over.
                    if (engine.callback != null) {
                        Log.d(TAG, "TASK_TYPE_SET_TARGET3 streamID=" + engine.streamId);
                        engine.callback.onSurface(curPipeline.getSurface());
                        Log.d(TAG, "player.setSurface(curPipeline.getHolderSurface()) streamID=" + engine.streamId);
                    }
                }
                long coast = System.currentTimeMillis() - timeNow;
                Log.d(TAG, "handleMessage: TASK_TYPE_SET_TARGET coast=" + coast + ", threadId =" + threadId);
                break;

            case TASK_TYPE_SET_SOURCE:
                Log.d(TAG, "TASK_TYPE_SET_SOURCE" + " streamID=" + engine.streamId);
                if (message.obj != null) {
                    Log.d(TAG, "TASK_TYPE_SET_SOURCE 0 streamID=" + engine.streamId);
                    // Stored before use so later RESET and SET_TARGET messages also deliver their
                    // new surface to it.
                    engine.callback = (RenderEngine.SurfaceCallback) message.obj;
                    if (pipeline != null) {
                        Log.d(TAG, "TASK_TYPE_SET_SOURCE 1 streamID=" + engine.streamId);

                        int sourceWidth = engine.sourceWidth.get();
                        int sourceHeight = engine.sourceHeight.get();
                        // A non-positive source size counts as unset and the target size is used.
                        // Example: source -1x-1 and target 1920x1080 give source size 1920x1080;
                        // if both are unset, -1x-1 is passed.
                        if (sourceWidth > 0 && sourceHeight > 0) {
                            Log.d(TAG, "TASK_TYPE_SET_SOURCE 2 streamID=" + engine.streamId + ",use source size");
                            pipeline.setSourceSize(sourceWidth, sourceHeight);
                        } else {
                            int tWidth1 = engine.targetWidth.get();
                            int tHeight1 = engine.targetHeight.get();
                            Log.d(TAG, "TASK_TYPE_RESET 3 streamID=" + engine.streamId + ",use target size");
                            pipeline.setSourceSize(tWidth1, tHeight1);
                        }
                        Log.d(TAG, "TASK_TYPE_SET_SOURCE 4 streamID=" + engine.streamId);
                        // The callback gets the input surface only when a pipeline exists;
                        // otherwise it is just stored.
                        engine.callback.onSurface(pipeline.getSurface());
                    } else {
                        Log.d(TAG, "TASK_TYPE_SET_SOURCE 5 streamID=" + engine.streamId);
                    }
                    Log.d(TAG, "TASK_TYPE_SET_SOURCE 6 streamID=" + engine.streamId);

                }
                long coast2 = System.currentTimeMillis() - timeNow;
                Log.d(TAG, "handleMessage: TASK_TYPE_SET_SOURCE coast=" + coast2 + ", threadId =" + threadId);
                break;
            case TASK_TYPE_ON_SOURCE_SIZE_CHANGED:
                Log.d(TAG, "TASK_TYPE_ON_SOURCE_SIZE_CHANGED" + " streamID=" + engine.streamId);
                if (message.obj != null) {
                    Log.d(TAG, "TASK_TYPE_ON_SOURCE_SIZE_CHANGED 0 streamID=" + engine.streamId);
                    int[] srcSize = (int[]) message.obj;
                    // obj must be an int[] of length 2; any other length is only logged.
                    if (srcSize.length == 2 && pipeline != null) {
                        Log.d(TAG, "TASK_TYPE_ON_SOURCE_SIZE_CHANGED 1 streamID=" + engine.streamId);
                        pipeline.setSourceSize(srcSize[0], srcSize[1]);
                    } else {
                        Log.d(TAG, "TASK_TYPE_ON_SOURCE_SIZE_CHANGED" + " streamID=" + engine.streamId);
                    }
                }
                long coast4 = System.currentTimeMillis() - timeNow;
                Log.d(TAG, "handleMessage: TASK_TYPE_ON_SOURCE_SIZE_CHANGED coast=" + coast4 + ", threadId =" + threadId);
                break;
            case TASK_TYPE_ON_TARGET_SIZE_CHANGED:
                Log.d(TAG, "TASK_TYPE_ON_TARGET_SIZE_CHANGED" + " streamID=" + engine.streamId);
                Object obj = message.obj;
                if (obj != null) {
                    int[] targetSize = (int[]) obj;
                    Log.d(TAG, "TASK_TYPE_ON_TARGET_SIZE_CHANGED" + " streamID=" + engine.streamId + "targetSize=" + targetSize[0] + "x" + targetSize[1]);
                    // Applied only with exactly two values and a pipeline.
                    if (targetSize.length == 2 && pipeline != null) {
                        Log.d(TAG, "TASK_TYPE_ON_TARGET_SIZE_CHANGED 1 streamID=" + engine.streamId);
                        pipeline.setTargetSize(targetSize[0], targetSize[1]);
                    } else {
                        Log.d(TAG, "TASK_TYPE_ON_TARGET_SIZE_CHANGED" + " streamID=" + engine.streamId);
                    }
                }
                long coast3 = System.currentTimeMillis() - timeNow;
                Log.d(TAG, "handleMessage: TASK_TYPE_ON_TARGET_SIZE_CHANGED coast=" + coast3 + ", threadId =" + threadId);
                break;
            case TASK_TYPE_SET_TASK_TARGET_FPS:
                Log.d(TAG, "TASK_TYPE_SET_TASK_TARGET_FPS" + " streamID=" + engine.streamId);
                Object objFps = message.obj;
                if (objFps != null) {
                    // obj must hold an Integer; the cast unboxes it.
                    int fps = (int) objFps;
                    if (pipeline != null) {
                        pipeline.setFrameRate(fps);
                    } else {
                        Log.d(TAG, "TASK_TYPE_SET_TASK_TARGET_FPS" + " streamID=" + engine.streamId);
                    }
                }
                long coast5 = System.currentTimeMillis() - timeNow;
                Log.d(TAG, "handleMessage: TASK_TYPE_SET_TASK_TARGET_FPS coast=" + coast5 + ", threadId =" + threadId);
                break;
            case TASK_TYPE_ON_ROTATE:
                Log.d(TAG, "TASK_TYPE_ON_ROTATE" + " streamID=" + engine.streamId);
                Object objRotate = message.obj;
                if (objRotate != null) {
                    // obj must be a Float, as a cast from Object to float only unboxes a Float.
                    float rotateValue = (float) objRotate;
                    if (pipeline != null) {
                        pipeline.setEffectValue(rotateValue);
                    } else {
                        Log.d(TAG, "TASK_TYPE_ON_ROTATE" + " streamID=" + engine.streamId);
                    }
                }
                long coast6 = System.currentTimeMillis() - timeNow;
                Log.d(TAG, "handleMessage: TASK_TYPE_ON_ROTATE coast=" + coast6 + ", threadId =" + threadId);
                break;
            case TASK_TYPE_DRAW_ONCE:
                Log.d(TAG, "TASK_TYPE_DRAW_ONCE" + " streamID=" + engine.streamId);
                if (pipeline != null) {
                    // Asks the pipeline for one redraw; without a pipeline nothing is drawn.
                    pipeline.redraw();
                } else {
                    Log.d(TAG, "TASK_TYPE_DRAW_ONCE" + " streamID=" + engine.streamId);
                }

                long coast7 = System.currentTimeMillis() - timeNow;
                Log.d(TAG, "handleMessage: TASK_TYPE_DRAW_ONCE coast=" + coast7 + ", threadId =" + threadId);
                break;
            case TASK_TYPE_SCREEN_SIZE:
                Log.d(TAG, "TASK_TYPE_SCREEN_SIZE" + " streamID=" + engine.streamId);
                Object objScreenSize = message.obj;
                if (objScreenSize != null) {
                    int[] screenSize = (int[]) objScreenSize;
                    // Same rule as the size messages: two values and a pipeline, or nothing but a
                    // log line.
                    if (screenSize.length == 2 && pipeline != null) {
                        pipeline.setScreenSize(screenSize[0], screenSize[1]);
                    } else {
                        Log.d(TAG, "TASK_TYPE_SCREEN_SIZE" + " streamID=" + engine.streamId);
                    }
                }
                long coast12 = System.currentTimeMillis() - timeNow;
                Log.d(TAG, "handleMessage: TASK_TYPE_SCREEN_SIZE coast=" + coast12 + ", threadId =" + threadId);
                break;
            case TASK_TYPE_RESET:

                // Rebuilds from the engine's fields rather than from obj, so several queued RESETs
                // all use the newest surface and sizes. Without a target surface nothing is
                // rebuilt and only the cost is logged.
                Surface surface1 = engine.targetSurface.get();
                if (surface1 != null) {
                    if (pipeline != null) {

                        long timeNowRelease = System.currentTimeMillis();
                        pipeline.release();

                        long coast8 = System.currentTimeMillis() - timeNowRelease;
                        Log.d(TAG, "handleMessage: TASK_TYPE_RESET cost1=" + coast8 + ", threadId =" + threadId);
                    }
                    long timeNow1 = System.currentTimeMillis();
                    // start runs on the same object that was just released, with the surface
                    // stored by setTarget.
                    pipeline.start(RenderPipeline.SourceType.MEDIA, surface1, true, this.engine.streamId);

                    long coast8 = System.currentTimeMillis() - timeNow1;
                    Log.d(TAG, "handleMessage: TASK_TYPE_RESET cost2=" + coast8 + ", threadId =" + threadId);

                    int tWidth31 = engine.targetWidth.get();
                    int tHeight32 = engine.targetHeight.get();
                    //先给大小
                    if (tWidth31 > 0 && tHeight32 > 0) {
                        // Target size goes first, and only when both values are positive;
                        // otherwise setTargetSize is skipped.
                        pipeline.setTargetSize(tWidth31, tHeight32);
                    }
                    int sourceWidth = engine.sourceWidth.get();
                    int sourceHeight = engine.sourceHeight.get();

                    // Same fallback as SET_SOURCE. Example: after setSourceSize(1280, 720) the
                    // pipeline gets 1280x720; with the source unset and target 1920x1080 it gets
                    // 1920x1080; with both unset it gets -1x-1.
                    if (sourceWidth > 0 && sourceHeight > 0) {
                        pipeline.setSourceSize(sourceWidth, sourceHeight);
                    } else {
                        pipeline.setSourceSize(tWidth31, tHeight32);
                    }
                    engine.pipeline.set(pipeline);
                    RenderPipeline curPipeline = engine.pipeline.get();
                    // Always enables the effect, so a setLinearFiltering(false) applied earlier is
                    // undone by the next RESET.
                    curPipeline.setEffectEnabled(true);
                    // Each RESET gives the callback the restarted pipeline's getSurface().
                    if (engine.callback != null) {
                        long timeNow2 = System.currentTimeMillis();
                        engine.callback.onSurface(curPipeline.getSurface());
                        long coast31 = System.currentTimeMillis() - timeNow2;
                        Log.d(TAG, "handleMessage: TASK_TYPE_RESET cost3=" + coast31 + ", threadId =" + threadId);
                    }
                }
                long coast9 = System.currentTimeMillis() - timeNow;
                Log.d(TAG, "handleMessage: TASK_TYPE_RESET coast=" + coast9 + ", threadId =" + threadId);

                break;

            case TASK_TYPE_USE_LINEAR_FILTERING:
                Log.d(TAG, "TASK_TYPE_USE_LINEAR_FILTERING" + " streamID=" + engine.streamId);
                Object objLinear = message.obj;
                if (objLinear != null) {
                    // obj must be a Boolean; the value goes to setEffectEnabled, the same switch
                    // RESET and SET_TARGET turn on.
                    boolean isUse = (boolean) objLinear;
                    if (pipeline != null) {
                        pipeline.setEffectEnabled(isUse);
                    } else {
                        Log.d(TAG, "TASK_TYPE_USE_LINEAR_FILTERING" + " streamID=" + engine.streamId);
                    }
                }
                long coast10 = System.currentTimeMillis() - timeNow;
                Log.d(TAG, "handleMessage: TASK_TYPE_USE_LINEAR_FILTERING coast=" + coast10 + ", threadId =" + threadId);
                break;
            case TASK_TYPE_SET_PROCESS_FLAG:
                Log.d(TAG, "TASK_TYPE_SET_PROCESS_FLAG" + " streamID=" + engine.streamId);
                Object processFlag = message.obj;
                if (processFlag != null) {
                    // obj must be an Integer; the flag is not kept in engine fields, so RESET has
                    // no value to reapply.
                    int flag = (int) processFlag;
                    if (pipeline != null) {
                        pipeline.setProcessFlag(flag);
                    } else {
                        Log.d(TAG, "TASK_TYPE_SET_PROCESS_FLAG" + " streamID=" + engine.streamId);
                    }
                }
                long coast11 = System.currentTimeMillis() - timeNow;
                Log.d(TAG, "handleMessage: TASK_TYPE_SET_PROCESS_FLAG coast=" + coast11 + ", threadId =" + threadId);
                break;

            // Unknown codes are dropped without a log line.
            default:
                break;

        }
    }
}
