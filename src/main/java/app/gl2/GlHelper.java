package app.gl2;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL ES 2 helpers of the preview and beauty passes: shader programs, float buffers and the quads
 * they draw. A quad is a triangle strip of 4 points in the order bottom-left, bottom-right,
 * top-left, top-right.
 */
public final class GlHelper {

    private static final String TAG = "GlHelper";

    private GlHelper() {
    }

    /** Logs the pending GL error, if any, with the step it came after. */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    /** A direct, native-order buffer holding the values, positioned at 0. */
    public static FloatBuffer createFloatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }

    /** The full-screen quad in clip space. */
    public static FloatBuffer getDefaultVertices() {
        return createFloatBuffer(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
    }

    /** The whole texture. */
    public static FloatBuffer getDefaultTextureCoords() {
        return createFloatBuffer(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});
    }

    public static FloatBuffer createQuadBuffer() {
        return getDefaultVertices();
    }

    /**
     * Texture coordinates of the region [left, right] x [bottom, top] (0..1), narrowed around its
     * centre so that its width:height is ratioWidth:ratioHeight.
     */
    public static FloatBuffer getCroppedTextureCoords(float left, float bottom, float top, float right,
                                                      float ratioWidth, float ratioHeight) {
        return getCroppedTextureCoordsForSize(left, bottom, top, right, ratioWidth, ratioHeight, 1, 1);
    }

    /** As {@link #getCroppedTextureCoords}, the ratio taken in pixels of a width x height texture. */
    public static FloatBuffer getCroppedTextureCoordsForSize(float left, float bottom, float top, float right,
                                                             float ratioWidth, float ratioHeight,
                                                             int width, int height) {
        float regionW = Math.abs(right - left);
        float regionH = Math.abs(top - bottom);
        float l = Math.min(left, right);
        float b = Math.min(bottom, top);
        if (regionW > 0 && regionH > 0 && ratioWidth > 0 && ratioHeight > 0 && width > 0 && height > 0) {
            float target = ratioWidth / ratioHeight;
            float actual = (regionW * width) / (regionH * height);
            if (actual > target) {
                float newW = regionW * target / actual;
                l += (regionW - newW) / 2f;
                regionW = newW;
            } else if (actual < target) {
                float newH = regionH * actual / target;
                b += (regionH - newH) / 2f;
                regionH = newH;
            }
        }
        float r = l + regionW;
        float t = b + regionH;
        return createFloatBuffer(new float[]{l, b, r, b, l, t, r, t});
    }

    /** Compiles and links a program; 0 when a shader or the link fails (the reason is logged). */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertex == 0) {
            return 0;
        }
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragment == 0) {
            GLES20.glDeleteShader(vertex);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        checkGlError("glCreateProgram");
        if (program == 0) {
            return 0;
        }
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    public static int loadProgram(String vertexSource, String fragmentSource) {
        return createProgram(vertexSource, fragmentSource);
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
