package living;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.opengles.GL10;

/**
 * The viewer renderer of the second live view, which the host can pause: while paused, frames
 * are not drawn and the last picture stays.
 */
public class UserLivingRenderer2 extends UserLivingRenderer {

    private volatile boolean paused;

    public UserLivingRenderer2(GLSurfaceView view) {
        super(view);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        view.requestRender();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (!paused) {
            super.onDrawFrame(gl);
        }
    }
}
