// Stand-in for the Cocos2d-x engine (not rebuilt): no GL scene runs; written from the app's callers.
package org.cocos2dx.lib;

import android.content.Context;
import android.view.SurfaceView;

/** The engine's drawing surface; it stays blank. */
public class Cocos2dxGLSurfaceView extends SurfaceView {
    private boolean resumed;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }
}
