package app.beauty;

import android.opengl.Matrix;

import app.gl2.OffscreenFilter;

/**
 * The camera frame turned upright: an offscreen pass that rotates the frame by the set angle (degrees) and, when
 * asked, flips it top to bottom.
 */
public class OrientationTransform extends OffscreenFilter {
    private int rotation;

    public OrientationTransform() {
        super(false);
    }

    public void setRotation(int degrees) {
        rotation = degrees;
    }

    public int draw(int textureId, boolean flip) {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        Matrix.translateM(m, 0, 0.5f, 0.5f, 0f);
        Matrix.rotateM(m, 0, rotation, 0f, 0f, 1f);
        if (flip) {
            Matrix.scaleM(m, 0, 1f, -1f, 1f);
        }
        Matrix.translateM(m, 0, -0.5f, -0.5f, 0f);
        return draw(textureId, m);
    }
}
