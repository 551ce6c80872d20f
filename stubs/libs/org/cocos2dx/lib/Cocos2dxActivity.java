// Stand-in for the Cocos2d-x engine (not rebuilt): no GL scene runs; written from the app's callers.
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.widget.FrameLayout;

import com.alsania.ui.BaseActivity;

import org.json.JSONObject;

/**
 * A plain activity in place of the engine's host activity; like the app's own copy of the engine's
 * activity, it is one of the app's screens (a BaseActivity), as the room's callers take it. The engine view is made only when the
 * app mounts it with {@link #initWithFrameContainer}; tasks for the GL thread run on a worker
 * thread of their own.
 */
public class Cocos2dxActivity extends BaseActivity {
    private static final String TAG = "Cocos2dxActivity";
    private static Context sContext;
    private static Handler glHandler;

    protected Cocos2dxGLSurfaceView mGLSurfaceView;
    private boolean shouldHandleTouch = true;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    /** Mounts the engine view into {@code container}. */
    public void initWithFrameContainer(FrameLayout container) {
        if (mGLSurfaceView == null) {
            mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        }
        if (container != null && mGLSurfaceView.getParent() == null) {
            container.addView(mGLSurfaceView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            onGLSurfaceViewCreate();
        }
    }

    // ---- hooks the engine calls on its host; the room overrides those it handles

    /** The engine view has been made and mounted. */
    protected void onGLSurfaceViewCreate() {
    }

    /** The engine has finished loading its scripts. */
    public void onCocoEngineReady() {
    }

    protected void onCocosInitDone() {
    }

    /** A game reports its state (1: loaded). */
    public void onGameReady(int state) {
    }

    protected void onGameClose() {
    }

    /** The game shows its own buttons. */
    protected void cocosDisplayButton() {
    }

    protected void cocosAction() {
    }

    /** The game asks the host to open another room. */
    protected void onGotoRoomLiveShow(int roomId, int tag) {
    }

    public void onCocosToAppPlayBubbleMsg(String data) {
    }

    public void onCocosToAppMinimize(int type, String msg) {
    }

    public void onToAppPlayPlatFormAnimation(JSONObject animationJson) {
    }

    /** The game sends a chat (XMPP) message through the host. */
    public void sendCocosXmppMsg(String message) {
    }

    /** The game asks the host to make an HTTP request for it. */
    public void sendGameRequest(String gameRequestType, String gameRequestUrl) {
    }

    protected void startPublishGame(String gameInfo) {
    }

    protected void stopPublishGame() {
    }

    public void setShouldHandleTouch(boolean shouldHandleTouch) {
        this.shouldHandleTouch = shouldHandleTouch;
    }

    /** Runs {@code task} on the engine's GL thread. */
    public void runOnGLThread(Runnable task) {
        synchronized (Cocos2dxActivity.class) {
            if (glHandler == null) {
                HandlerThread thread = new HandlerThread("Cocos2dxGLThread");
                thread.start();
                glHandler = new Handler(thread.getLooper());
            }
        }
        glHandler.post(() -> {
            try {
                task.run();
            } catch (LinkageError e) {
                // the engine's native library is not part of the stand-in
                Log.w(TAG, "engine call without the native engine: " + e);
            }
        });
    }
}
