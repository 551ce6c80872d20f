/*
 * Draws one texture onto a full-screen quad with OpenGL ES 2.0. The texture is either an external
 * OES texture fed by a SurfaceTexture or an ordinary 2D texture. init fills the vertex buffer and
 * builds four shader programs, and each program uploads that buffer into its own VBO. drawFrame
 * picks a program by texture target and keepAspectRatio, and drawWithResolution writes the sizes
 * into outer arrays that draw then uploads. The outer instance holds state that all programs
 * share: the crop rect, resolutions, filter choice, rotation and cached matrix values used to skip
 * repeated uniform uploads. All calls need a current GL context, and init must run before
 * drawFrame.
 */
package render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

public class TextureRenderer {

    /**
     * Direct, native-order copy of vertexData. Each ShaderProgram copies it into its own VBO in
     * initVBO, so it must be filled before createPrograms runs, as init does.
     */
    private FloatBuffer         vertexBuffer;
    private ShaderProgram       oesProgram;
    private ShaderProgram       texture2DProgram;
    private ShaderProgram       oesScaledProgram;
    private ShaderProgram       texture2DScaledProgram;
    /**
     * Source of the transform matrix that draw reads on every draw, whichever texture target is
     * used, so it must be set before the first draw.
     */
    private SurfaceTexture      surfaceTexture;

    /**
     * Chooses the scaled, aspect-keeping programs in drawFrame. computeCropSize sets it and
     * resetState sets it back to true.
     */
    boolean                     keepAspectRatio         = true;

    /**
     * Four vertices, each interleaved as x, y, z, u, v (5 floats, a 20-byte stride). They run
     * bottom-left, bottom-right, top-left, top-right, so a triangle strip covers clip space -1..1
     * with texture coordinates 0..1.
     */
    private final float[]       vertexData              = {
            -1f, -1f, 0.0f,  0f, 0f,
            1f, -1f, 0.0f,   1f, 0f,
            -1f, 1f, 0.0f,   0f, 1f,
            1f, 1f, 0.0f,    1f, 1f,
    };

    /**
     * Product of the SurfaceTexture transform and rotationMatrix, rebuilt at the start of every
     * draw.
     */
    private float[]             stMatrix                = new float[16];
    /**
     * Dirty flags force the next draw to upload that matrix even when it equals the cached copy.
     */
    private boolean             stMatrixDirty           = true;
    private boolean             flipMatrixDirty         = true;
    /**
     * Program and matrix kind (ST or flip) that were last uploaded. The cached values below only
     * hold for that pair.
     */
    private ShaderProgram       lastMatrixProgram;
    private boolean             lastMatrixWasST;
    /**
     * Copies of the last uploaded values, compared with a tolerance in matricesDiffer.
     */
    private final float[]       lastStMatrix            = new float[16];
    private final float[]       lastFlipMatrix          = new float[16];
    /**
     * Set by setRotation; each draw applies it to the texture coordinates before the
     * SurfaceTexture transform. The identity until a rotation is set.
     */
    private final float[]       rotationMatrix          = {
            1f, 0f, 0f, 0f,
            0f, 1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 0f, 0f, 1f
    };
    /**
     * Scratch target for SurfaceTexture.getTransformMatrix, reused each draw.
     */
    private final float[]       transformMatrix         = new float[16];

    /**
     * Column-major matrix that maps (u, v) to (u, 1 - v): the -1 flips v and the 1 in the
     * translation column adds one. For example, v = 0 becomes 1 and v = 0.25 becomes 0.75. It is
     * used in place of stMatrix when a draw does not take the SurfaceTexture transform, so
     * rotation does not apply then.
     */
    private final float[]       flipMatrix              = {
            1f, 0f, 0f, 0f,
            0f, -1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 1f, 0f, 1f
    };

    /**
     * left, top, scaleX, scaleY as fractions of the view, filled by computeCropSize and uploaded
     * as the weights uniform when the program has one.
     */
    float[]                     cropRect                = {0.0f, 0.0f, 0.0f, 0.0f };
    /**
     * Written by drawWithResolution before each draw and shared by every program.
     */
    float[]                     contentResolution       = {0.0f, 0.0f };
    float[]                     viewResolution          = {0.0f, 0.0f };

    /**
     * Picks GL_LINEAR or GL_NEAREST for both min and mag filtering on each draw.
     */
    private boolean             useLinearFilter         = true;

    /**
     * Builds two plain programs and two scaled programs on one shared vertex shader. One of each
     * pair samples an external OES texture through the extension and the other samples sampler2D.
     * Each constructor compiles, links and creates a VBO, so this needs a current context and a
     * filled vertexBuffer.
     */
    private void createPrograms() {
        // Passes positions through unchanged and multiplies the texture coordinate by uSTMatrix,
        // keeping only xy for the fragment stage.
        String vertexShader =
              "uniform mat4 uSTMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 v_texPosition;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  v_texPosition = (uSTMatrix * aTextureCoord).xy;\n"
            + "}\n";

        // weights and the two resolutions are declared but not read here. A GLSL compiler may drop
        // unused uniforms, so their locations can be -1, and draw checks for that before
        // uploading.
        String fragmentShader80 =
                "#extension GL_OES_EGL_image_external : require\n"
              + "precision mediump float;\n"
              + "varying vec2 v_texPosition;\n"
              + "uniform samplerExternalOES sTexture;\n"
              + "uniform vec4 weights;\n" // left, top, scaleX, scaleY
              + "uniform vec2 contentResolution;\n" // content resolution
              + "uniform vec2 viewResolution;\n" // view resolution
              + "void main() {\n"
              + "  gl_FragColor = texture2D(sTexture, v_texPosition);\n"
              + "}\n";

        String fragmentShader2D =
              "precision mediump float;\n"
            + "varying vec2 v_texPosition;\n"
            + "uniform sampler2D sTexture;\n"
            + "uniform vec4 weights;\n" // left, top, scaleX, scaleY
            + "uniform vec2 contentResolution;\n" // content resolution
            + "uniform vec2 viewResolution;\n" // view resolution
            + "void main() {\n"
            + "  gl_FragColor = texture2D(sTexture, v_texPosition);\n"
            + "}\n";

        oesProgram = new ShaderProgram(vertexShader, fragmentShader80, GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        texture2DProgram = new ShaderProgram(vertexShader, fragmentShader2D, GLES20.GL_TEXTURE_2D);

        // Covers the view without stretching. The axis with the larger view/content ratio keeps a
        // ratio of 1, and the other axis shrinks its UV range about the centre. Example: view
        // 1080x1920 and content 1920x1080 give x_scale 0.5625, y_scale 1.778 and scale_ratio
        // (0.3164, 1), so u 0..1 samples about 0.342..0.658. The centre third of the width fills
        // the screen and the sides are cropped.
        String fragmentScaledShader80  =
                "#extension GL_OES_EGL_image_external : require\n"
              + "precision mediump float;\n"
              + "varying vec2 v_texPosition;\n"
              + "uniform samplerExternalOES sTexture;\n"
              + "uniform vec4 weights;\n" // left, top, scaleX, scaleY
              + "uniform vec2 contentResolution;\n" // content resolution
              + "uniform vec2 viewResolution;\n" // view resolution
              + "void main() {\n"
              + "    vec2 uv = v_texPosition;\n"
              + "    float x_scale = viewResolution.x / contentResolution.x;\n"
              + "    float y_scale = viewResolution.y / contentResolution.y;\n"
              + "    float scale = max(x_scale, y_scale);\n"
              + "    vec2 scale_ratio = vec2(x_scale / scale, y_scale / scale);\n"
              + "    vec2 adjustedUV = (uv - 0.5) * scale_ratio + 0.5;\n"
              + "    gl_FragColor = texture2D(sTexture, adjustedUV);\n"
              + "}";

        String fragmentScaledShader2D =
                "precision mediump float;\n"
              + "varying vec2 v_texPosition;\n"
              + "uniform sampler2D sTexture;\n"
              + "uniform vec4 weights;\n" // left, top, scaleX, scaleY
              + "uniform vec2 contentResolution;\n" // content resolution
              + "uniform vec2 viewResolution;\n" // view resolution
              + "void main() {\n"
              + "    vec2 uv = v_texPosition;\n"
              + "    float x_scale = viewResolution.x / contentResolution.x;\n"
              + "    float y_scale = viewResolution.y / contentResolution.y;\n"
              + "    float scale = max(x_scale, y_scale);\n"
              + "    vec2 scale_ratio = vec2(x_scale / scale, y_scale / scale);\n"
              + "    vec2 adjustedUV = (uv - 0.5) * scale_ratio + 0.5;\n"
              + "    gl_FragColor = texture2D(sTexture, adjustedUV);\n"
              + "}";

        oesScaledProgram = new ShaderProgram(vertexShader, fragmentScaledShader80, GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        texture2DScaledProgram = new ShaderProgram(vertexShader, fragmentScaledShader2D, GLES20.GL_TEXTURE_2D);
    }

    /**
     * Zeroes the cached matrices and sets both dirty flags so the next draw uploads its matrix
     * whatever its value. It also restores linear filtering and keepAspectRatio and clears crop
     * and resolution values. lastMatrixProgram is left as it is.
     */
    private void resetState() {
        Arrays.fill(stMatrix, 0.0f);
        stMatrixDirty = true;
        flipMatrixDirty = true;

        Arrays.fill(lastStMatrix, 0.0f);
        Arrays.fill(lastFlipMatrix, 0.0f);

        useLinearFilter = true;
        keepAspectRatio = true;

        Arrays.fill(cropRect, 0.0f);
        Arrays.fill(contentResolution, 0.0f);
        Arrays.fill(viewResolution, 0.0f);
    }

    /**
     * Returns the size that covers the view while keeping the content's shape, and stores
     * fractions of it in cropRect. Example: view 1000x1000 and content 500x250 give scale max(2,
     * 4) = 4 and a scaled size of 2000x1000. Then left = -500 and top = 0, so cropRect is (-0.5,
     * 0, 0.5, 1).
     */
    public int[] computeCropSize(int viewWidth, int viewHeight, int contentWidth, int contentHeight, boolean keepAspectRatio) {

        this.keepAspectRatio = keepAspectRatio;

        int scaledWidth, scaledHeight;
        float scale = Math.max(viewWidth * 1.0F / contentWidth, viewHeight * 1.0F / contentHeight);
        scaledWidth = (int)(contentWidth * scale);
        scaledHeight = (int)(contentHeight * scale);

        // A scale below 1 would shrink the content, so the content keeps its native size instead.
        // Example: content 4000x2000 in a 1000x1000 view gives scale 0.5 and 2000x1000, which is
        // replaced by 4000x2000.
        if (scaledWidth < contentWidth || scaledHeight < contentHeight) {
            scaledWidth = contentWidth;
            scaledHeight = contentHeight;
        }

        // Without aspect keeping, the content fills the view exactly, so left and top become 0 and
        // both scales become 1.
        if (!keepAspectRatio) {
            scaledWidth = viewWidth;
            scaledHeight = viewHeight;
        }

        // Integer division truncates toward zero. The offset is negative when the scaled size
        // overflows the view.
        int left = (viewWidth - scaledWidth)/2;
        int top  = (viewHeight - scaledHeight)/2;

        cropRect[0] = left * 1.0F / viewWidth; // left
        cropRect[1] = top * 1.0F / viewHeight;   // top
        cropRect[2] = viewWidth * 1.0F / scaledWidth;  // scaleX
        cropRect[3] = viewHeight * 1.0F / scaledHeight;  // scaleY

        return new int[] { scaledWidth, scaledHeight };
    }

    /**
     * Must run on the GL thread with a current context. The vertex buffer is filled first because
     * createPrograms uploads it into each program's VBO.
     */
    public void init(SurfaceTexture playerSurfaceTexture) {
        vertexBuffer = ByteBuffer.allocateDirect(vertexData.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // Rewinds after put so that glBufferData in initVBO reads from the first float.
        vertexBuffer.put(vertexData).position(0);

        Matrix.setIdentityM(stMatrix, 0);

        createPrograms();
        surfaceTexture = playerSurfaceTexture;
        // Runs after the programs exist and restores the defaults, including keepAspectRatio and
        // useLinearFilter, so setter calls made before init are overwritten.
        resetState();
    }

    /**
     * A texture id of zero or less returns before anything is cleared or drawn. GL_TEXTURE_2D
     * selects the sampler2D programs and any other target selects the OES programs.
     * keepAspectRatio then chooses the scaled variant. The programs must exist, so this must not
     * run after release until init runs again.
     */
    public void drawFrame(int textureId, int textureTarget, boolean needUpdateST, int contentWidth, int contentHeight, int viewWidth, int viewHeight) {

        if (textureId <= 0) {
            return;
        }

        if (GLES20.GL_TEXTURE_2D == textureTarget) {
            if (keepAspectRatio) {
                texture2DScaledProgram.drawWithResolution(textureId, textureTarget, needUpdateST, contentWidth, contentHeight, viewWidth, viewHeight);
            } else {
                texture2DProgram.drawWithResolution(textureId, textureTarget, needUpdateST, contentWidth, contentHeight, viewWidth, viewHeight);
            }
        } else {
            if (keepAspectRatio) {
                oesScaledProgram.drawWithResolution(textureId, textureTarget, needUpdateST, contentWidth, contentHeight, viewWidth, viewHeight);
            } else {
                oesProgram.drawWithResolution(textureId, textureTarget, needUpdateST, contentWidth, contentHeight, viewWidth, viewHeight);
            }
        }
    }

    /**
     * Frees each program's GL objects and nulls the field, so a second call does nothing. The
     * SurfaceTexture is not released here.
     */
    public void release() {
        if (null != oesProgram) {
            oesProgram.release();
            oesProgram = null;
        }

        if (null != texture2DProgram) {
            texture2DProgram.release();
            texture2DProgram = null;
        }

        if (null != oesScaledProgram) {
            oesScaledProgram.release();
            oesScaledProgram = null;
        }

        if (null != texture2DScaledProgram) {
            texture2DScaledProgram.release();
            texture2DScaledProgram = null;
        }
    }

    /**
     * Rotates texture coordinates about the texture centre (0.5, 0.5) by -rotation degrees around
     * z. Each draw applies it before the SurfaceTexture transform.
     */
    public void setRotation(float rotation) {
        // Matrix post-multiplies, so the result is T(0.5)·R·T(-0.5): a coordinate moves to the
        // origin, rotates, then moves back. Example for 90 degrees: (1, 0.5) moves to (0.5, 0),
        // rotates by -90 to (0, -0.5), and moves back to (0.5, 0).
        Matrix.setIdentityM(rotationMatrix, 0);
        Matrix.translateM(rotationMatrix, 0, 0.5f, 0.5f, 0f);
        Matrix.rotateM(rotationMatrix, 0, -rotation, 0f, 0f, 1f);
        Matrix.translateM(rotationMatrix, 0, -0.5f, -0.5f, 0f);
    }

    /**
     * Maps clip space onto the window rectangle. It is separate from the view size passed to
     * drawFrame, which only feeds the shader uniforms.
     */
    public void setViewport(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    /**
     * Read by draw, so the change takes effect on the next frame.
     */
    public void setUseLinearFilter(boolean useLinearFilter) {
        this.useLinearFilter = useLinearFilter;
    }

    /**
     * Owns one linked program, its two shaders, one VBO and the cached attribute and uniform
     * locations. It reads and writes the outer instance's shared fields on every draw.
     */
    protected class ShaderProgram {

        private int programHandle;

        private int positionHandle;
        private int texCoordHandle;
        private int stMatrixHandle;
        private int contentResolutionHandle;
        private int viewResolutionHandle;
        private int weightsHandle;
        private int vboHandle;

        private int vertexShader;
        private int fragmentShader;

        private int textureTarget;

        /**
         * initLocations throws RuntimeException when compiling, linking or a required lookup
         * fails. textureTarget is the target draw binds the texture to.
         */
        public ShaderProgram(String vertexSource, String fragmentSource, int textureTarget) {
            initLocations(vertexSource, fragmentSource);
            this.textureTarget = textureTarget;
        }

        /**
         * Returns 0 on any compile or link failure and returns the program handle otherwise. The
         * shader handles are kept in fields so that release can delete them. A program that fails
         * to link is deleted before returning.
         */
        private int createProgram(String vertexSource, String fragmentSource) {
            int vertexShader, fragmentShader;

            vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
            if (vertexShader == 0) {
                return 0;
            }

            this.vertexShader = vertexShader;

            fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);

            if (fragmentShader == 0) {
                return 0;
            }

            this.fragmentShader = fragmentShader;

            int program = GLES20.glCreateProgram();
            checkGlError("glCreateProgram");

            GLES20.glAttachShader(program, vertexShader);
            checkGlError("glAttachShader");
            GLES20.glAttachShader(program, fragmentShader);
            checkGlError("glAttachShader");

            GLES20.glLinkProgram(program);

            int linkStatus[] = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);

            if (linkStatus[0] != GLES20.GL_TRUE) {
                GLES20.glGetProgramInfoLog(program);
                GLES20.glDeleteProgram(program);
                return 0;
            }

            return program;
        }

        /**
         * aPosition, aTextureCoord and uSTMatrix are required and raise an exception when missing.
         * contentResolution, viewResolution and weights may be -1 if the compiler dropped them,
         * and draw skips those uploads. The VBO is created last, after the program is known to be
         * valid.
         */
        private void initLocations(String vertexSource, String fragmentSource) {
            programHandle = createProgram(vertexSource, fragmentSource);
            if (programHandle == 0) {
                throw new RuntimeException("failed creating program");
            }

            positionHandle = GLES20.glGetAttribLocation(programHandle, "aPosition");
            checkGlError("glGetAttribLocation aPosition");
            if (positionHandle == -1) {
                throw new RuntimeException("Could not get attrib location for aPosition");
            }

            texCoordHandle = GLES20.glGetAttribLocation(programHandle, "aTextureCoord");
            checkGlError("glGetAttribLocation aTextureCoord");
            if (texCoordHandle == -1) {
                throw new RuntimeException("Could not get attrib location for aTextureCoord");
            }

            stMatrixHandle = GLES20.glGetUniformLocation(programHandle, "uSTMatrix");
            checkGlError("glGetUniformLocation uSTMatrix");
            if (stMatrixHandle == -1) {
                throw new RuntimeException("Could not get attrib location for uSTMatrix");
            }

            contentResolutionHandle = GLES20.glGetUniformLocation(programHandle, "contentResolution");
            checkGlError("glGetUniformLocation contentResolution");
            viewResolutionHandle = GLES20.glGetUniformLocation(programHandle, "viewResolution");
            checkGlError("glGetUniformLocation viewResolution");

            weightsHandle = GLES20.glGetUniformLocation(programHandle, "weights");

            initVBO();
        }

        /**
         * Returns the shader handle, or 0 after deleting the shader when compilation fails.
         */
        private int compileShader(int shaderType, String source) {
            final int[] success = new int[1];

            int shader = GLES20.glCreateShader(shaderType);
            checkGlError("glCreateShader type=" + shaderType);

            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);

            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, success, 0);
            if (success[0] == 0) {
                GLES20.glGetShaderInfoLog(shader);
                GLES20.glDeleteShader(shader);
                shader = 0;
            }

            return shader;
        }

        public void draw(int textureId, int textureTarget, boolean shouldUpdateSTMatrix) {

            if (textureId <= 0) {
            }

            checkGlError("onDrawFrame start");
            // Rebuilds stMatrix on every draw from the SurfaceTexture's current transform and the
            // rotation that setRotation set.
            surfaceTexture.getTransformMatrix(transformMatrix);
            // multiplyMM computes transformMatrix × rotationMatrix, so a texture coordinate is
            // rotated first and then passes through the SurfaceTexture transform.
            Matrix.multiplyMM(stMatrix, 0, transformMatrix, 0, rotationMatrix, 0);

            // Clear render target first
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            GLES20.glUseProgram(programHandle);
            checkGlError("glUseProgram");

            // Bind the texture to texture unit 0
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // Binds to texture unit 0, which the sampler uniform reads because it is never set to
            // another unit.
            GLES20.glBindTexture(this.textureTarget, textureId);

            int filterType = useLinearFilter ? GLES20.GL_LINEAR : GLES20.GL_NEAREST;

            // Clamping stops samples at the quad's edges from wrapping to the opposite side. The
            // filter follows the shared useLinearFilter flag.
            GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, filterType);
            GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, filterType);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboHandle);

            // Bind the position and texture coordinate attributes to the currently bound vbo
            GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 20, 0);
            GLES20.glEnableVertexAttribArray(positionHandle);

            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 20, 12);
            GLES20.glEnableVertexAttribArray(texCoordHandle);

            // These uniforms are re-sent on every draw from the outer arrays, because any program
            // may have changed them since this one last drew.
            if (-1 != weightsHandle) {
                GLES20.glUniform4fv(weightsHandle, 1, cropRect, 0);
            }

            if (-1 != contentResolutionHandle) {
                GLES20.glUniform2fv(contentResolutionHandle, 1, contentResolution, 0);
            }

            if (-1 != viewResolutionHandle) {
                GLES20.glUniform2fv(viewResolutionHandle, 1, viewResolution, 0);
            }

            // Bind the texture transform matrix
            if (lastMatrixProgram != this || lastMatrixWasST != shouldUpdateSTMatrix) {
                stMatrixDirty = true;
                flipMatrixDirty = true;
                lastMatrixProgram = this;
                lastMatrixWasST = shouldUpdateSTMatrix;
            }
            // True uses the rotated SurfaceTexture matrix. False uses the fixed v-flip, so any
            // rotation set by setRotation is ignored for that draw.
            if (shouldUpdateSTMatrix) {
                if (stMatrixDirty || matricesDiffer(stMatrix, lastStMatrix)) {
                    // Upload only when the matrix changed or is flagged dirty
                    GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, stMatrix, 0);
                    System.arraycopy(stMatrix, 0, lastStMatrix, 0, 16);
                    stMatrixDirty = false;
                }
            } else {
                if (flipMatrixDirty || matricesDiffer(flipMatrix, lastFlipMatrix)) {
                    // Upload only when the matrix changed or is flagged dirty
                    GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, flipMatrix, 0);
                    System.arraycopy(flipMatrix, 0, lastFlipMatrix, 0, 16);
                    flipMatrixDirty = false;
                }
            }

            // Render the quad using our VBO and shader
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            checkGlError("glDrawArrays");

            // Unbinding leaves no texture, buffer or program bound for GL code that runs later.
            // glFlush submits the commands without waiting for them to finish.
            GLES20.glBindTexture(this.textureTarget, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glUseProgram(0);
            GLES20.glFlush();
        }

        /**
         * Writes the sizes into the shared outer arrays, so they stay in place for later draws of
         * any program until the next call overwrites them.
         */
        public void drawWithResolution(int textureId, int textureTarget,
                                       boolean needUpdateST,
                                       int contentWidth, int contentHeight,
                                       int viewWidth, int viewHeight) {
            contentResolution[0] = contentWidth;
            contentResolution[1] = contentHeight;

            viewResolution[0] = viewWidth;
            viewResolution[1] = viewHeight;

            draw(textureId, textureTarget, needUpdateST);
        }

        /**
         * Uploads the whole vertex buffer once with GL_STATIC_DRAW, so draws only bind it. It
         * returns early when there is no valid program.
         */
        public void initVBO() {

            if (programHandle <= 0) {
                return;
            }

            GLES20.glUseProgram(programHandle);

            final int buffers[] = new int[1];
            GLES20.glGenBuffers(1, buffers, 0);
            vboHandle = buffers[0];
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboHandle);
            vertexBuffer.position(0);
            // glBufferData takes bytes: capacity 20 floats × 4 = 80 bytes.
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexBuffer.capacity() * 4, vertexBuffer, GLES20.GL_STATIC_DRAW);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

            checkGlError("initVBO");

            GLES20.glUseProgram(0);
        }

        public void checkGlError(String op) {
        }

        /**
         * Deletes each GL object only when its handle is positive and then zeroes it, so a
         * repeated release does nothing.
         */
        public void release() {
            if (programHandle > 0) {
                GLES20.glDeleteProgram(programHandle);
                programHandle = 0;
            }

            if (vboHandle > 0) {
                final int[] buffers = { vboHandle };
                GLES20.glDeleteBuffers(1, buffers, 0);
                vboHandle = 0;
            }

            if (vertexShader > 0) {
                GLES20.glDeleteShader(vertexShader);
                vertexShader = 0;
            }

            if (fragmentShader > 0) {
                GLES20.glDeleteShader(fragmentShader);
                fragmentShader = 0;
            }
        }

        /**
         * Compares all 16 entries and reports a difference as soon as one entry differs by more
         * than 1e-6. For example, 0.5 and 0.5000005 differ by 5e-7 and count as equal.
         */
        private boolean matricesDiffer(float[] matrix1, float[] matrix2) {
            for (int i = 0; i < 16; i++) {
                if (Math.abs(matrix1[i] - matrix2[i]) > 1e-6f) {
                    return true;
                }
            }
            return false;
        }
    }  //ShaderProgramEnd
}
