/*
 * Keeps a GL program and a render target of its own. init compiles the shaders, each draw sizes
 * the target to the viewport and renders the input texture into it, and release frees both. The
 * width, height, framebuffer and texture are shared state, rebuilt together whenever the viewport
 * changes. Each call must run on a thread where the GL context is current, in the order init, then
 * draw as often as needed, then release.
 */
package app.gl2;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

/**
 * One offscreen pass of the camera frame: draws a texture into a texture of its own, the size of the
 * current viewport, mirrored left to right when made so, and answers that texture's id. Before
 * {@link #init()} (or when its program fails) the frame is handed on unchanged.
 */
public class OffscreenFilter {
    /**
     * Passes each corner position through unchanged and multiplies its texture coordinate by
     * texMatrix, keeping only x and y for sampling.
     */
    private static final String VERTEX = "attribute vec4 position;\nattribute vec4 coord;\nuniform mat4 texMatrix;\n"
            + "varying vec2 v;\nvoid main() {\n  gl_Position = position;\n  v = (texMatrix * coord).xy;\n}\n";
    private static final String FRAGMENT = "precision mediump float;\nuniform sampler2D tex;\nvarying vec2 v;\n"
            + "void main() {\n  gl_FragColor = texture2D(tex, v);\n}\n";

    private final boolean mirror;
    private final FloatBuffer vertices = GlHelper.getDefaultVertices();
    private final FloatBuffer coords = GlHelper.getDefaultTextureCoords();
    private int program;
    private final int[] frameBuffer = new int[1];
    private final int[] texture = new int[1];
    /**
     * Size of the current target; 0 means none is built yet, so the first draw always builds one.
     */
    private int width;
    private int height;

    public OffscreenFilter(boolean mirror) {
        this.mirror = mirror;
    }

    public void init() {
        program = GlHelper.createProgram(VERTEX, FRAGMENT);
    }

    public int draw(int textureId) {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        if (mirror) {
            // Translate, then scale, multiplies the matrices so that a coordinate is scaled first
            // and moved second, giving x → 1 − x. For example, 0.25 samples at 0.75, and the edges
            // 0 and 1 swap.
            Matrix.translateM(m, 0, 1f, 0f, 0f);
            Matrix.scaleM(m, 0, -1f, 1f, 1f);
        }
        return draw(textureId, m);
    }

    /** Draws the texture with its coordinates moved by the matrix; answers the pass's own texture. */
    protected int draw(int textureId, float[] texMatrix) {
        // With no program (before init, after release, or after a failed link), the input is
        // returned and no pass is drawn.
        if (program == 0) {
            return textureId;
        }
        int[] viewport = new int[4];
        // The viewport is read on every draw, so resizing the surface needs no extra call here.
        // Any change in width or height throws away the old target and builds one of the new size.
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        if (viewport[2] != width || viewport[3] != height) {
            releaseTarget();
            width = viewport[2];
            height = viewport[3];
            GLES20.glGenTextures(1, texture, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
            // Allocates storage only; the null data means nothing is uploaded, since the pass
            // overwrites every pixel.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glGenFramebuffers(1, frameBuffer, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                    texture[0], 0);
        }
        // Bound again on each draw because the end of this method switches back to the default
        // framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "position");
        int coord = GLES20.glGetAttribLocation(program, "coord");
        GLES20.glEnableVertexAttribArray(position);
        // Two floats per corner, tightly packed, read from buffers positioned at 0 as GlHelper
        // builds them.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 0, coords);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "texMatrix"), 1, false, texMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "tex"), 0);
        // Four corners as a triangle strip cover the whole viewport, so every pixel of the target
        // is written.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coord);
        // Drawing after this pass goes to the default framebuffer again, not into this filter's
        // texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GlHelper.checkGlError("OffscreenFilter.draw");
        // The texture stays owned by this filter: the next draw overwrites it, and a resize or
        // release deletes it.
        return texture[0];
    }

    private void releaseTarget() {
        // The framebuffer and texture are made and freed as a pair, so one check covers both.
        if (frameBuffer[0] != 0) {
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            GLES20.glDeleteTextures(1, texture, 0);
            frameBuffer[0] = 0;
            texture[0] = 0;
        }
        width = 0;
        height = 0;
    }

    public void release() {
        releaseTarget();
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
