package living;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of a viewer's live surface: clears it each frame and lets the callback draw the
 * stream's picture on it.
 */
public class UserLivingRenderer implements GLSurfaceView.Renderer {

    /** Draws on the surface once per frame, on the GL thread. */
    public interface RenderCallback {
        void onDrawFrame(int width, int height);
    }

    protected final GLSurfaceView view;
    private volatile RenderCallback callback;
    private int width;
    private int height;

    public UserLivingRenderer(GLSurfaceView view) {
        this.view = view;
    }

    public void setCallback(RenderCallback callback) {
        this.callback = callback;
        view.requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        RenderCallback cb = callback;
        if (cb != null) {
            cb.onDrawFrame(width, height);
        }
    }
}
