/*
 * Draws an input texture into an offscreen RGBA texture with its coordinates cropped to 9:16, then
 * alpha-blends one RGBA frame across the full target and returns the offscreen texture. setSize
 * must run first: it releases earlier GL objects, builds the pass-through program and fills a
 * four-block vertex buffer. applyBeauty passes the input through unchanged until those exist,
 * outside PREVIEW mode, or with no current effect.
 */
package app.beauty;

import android.opengl.GLES20;

import effect.EffectManager;
import frame.Frame;
import app.gl2.GlHelper;

import java.nio.FloatBuffer;

/**
 * 美颜组合
 */
public class FaceBeautyEffect {

    /**
     * Output texture and viewport size in pixels, stored by setSize before the output texture is
     * allocated.
     */
    private int width;
    private int height;

    /**
     * Default texture coordinates from GlHelper, stored in block 3 for the frame draw.
     */
    private final FloatBuffer textureCoordBuffer;

    /**
     * -1 until initBuffers first creates it with the output texture attached; release resets it so
     * the next setSize recreates it at the new size.
     */
    private int framebuffer;
    private int outputTexture;
    private int program;
    private int positionLocation;
    private int texCoordLocation;
    private int samplerLocation;

    /**
     * Array buffer of four blocks; -1 whenever initBuffers returned early outside PREVIEW mode,
     * which keeps applyBeauty in pass-through.
     */
    private int vertexBuffer;
    /**
     * Texture for the blended frame, created on the first drawTexture call and re-filled on every
     * call.
     */
    private int inputTexture;

    private boolean ready;

    // 顶点缓冲中各段数据的字节偏移
    private final int blockSize;
    /**
     * Blocks 0/1 hold the input quad and its 9:16-cropped coordinates; blocks 2/3 hold the
     * full-screen quad and default coordinates. Each block is the default vertex count times 4
     * bytes.
     */
    private final int offset0;
    private final int offset1;
    private final int offset2;
    private final int offset3;

    public FaceBeautyEffect() {
        this.textureCoordBuffer = GlHelper.getDefaultTextureCoords();
        this.framebuffer = -1;
        this.program = -1;
        this.positionLocation = -1;
        this.texCoordLocation = -1;
        this.samplerLocation = -1;
        this.vertexBuffer = -1;
        this.inputTexture = -1;
        this.ready = false;
        this.blockSize = GlHelper.getDefaultVertices().capacity() * 4;
        this.offset0 = 0;
        this.offset1 = blockSize;
        this.offset2 = 2 * blockSize;
        this.offset3 = 3 * blockSize;
    }

    /**
     * Fills the four blocks and, only on first use, allocates the framebuffer and its empty width
     * x height output texture. It does nothing outside PREVIEW mode.
     */
    private void initBuffers(float ratioWidth, float ratioHeight) {
        if (EffectManager.getInstance().getMode() != EffectManager.EffectMode.PREVIEW) return;

        FloatBuffer videoVertices = GlHelper.createFloatBuffer(new float[]{
                -1.0F, -1.0F, 1.0F, -1.0F,
                -1.0F, 1.0F, 1.0F, 1.0F,
        });

        FloatBuffer maskVertices = GlHelper.createFloatBuffer(new float[]{
                0.0F, -1.0F, 1.0F + 0.03F, -1.0F,
                0.0F, 1.0F, +1.0F + 0.03F, 1.0F
        });

        FloatBuffer fullVertices = GlHelper.createFloatBuffer(new float[]{
                -1.0F, -1.0F, 1.0F, -1.0F,
                -1.0F, 1.0F, 1.0F, 1.0F
        });

        int[] mVertexBuffer = new int[1];
        GLES20.glGenBuffers(1, mVertexBuffer, 0);
        this.vertexBuffer = mVertexBuffer[0];

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * blockSize, null, GLES20.GL_STATIC_DRAW);

        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, offset0, blockSize, videoVertices);

        // Crops the full 0..1 source area to a 9:16 aspect using GlHelper.
        FloatBuffer croppedCoords = GlHelper.getCroppedTextureCoords(0.0F, 0.0F, 1.0F, 1.0F, 9.0F, 16.0F);
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, offset1, blockSize, croppedCoords);

        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, offset2, blockSize, fullVertices);
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, offset3, blockSize, textureCoordBuffer);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        if (this.framebuffer == -1) {
            int[] mFrameBuffer = new int[1];
            GLES20.glGenFramebuffers(1, mFrameBuffer, 0);
            this.framebuffer = mFrameBuffer[0];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);

            int[] mOutputTexture = new int[1];
            GLES20.glGenTextures(1, mOutputTexture, 0);
            this.outputTexture = mOutputTexture[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTexture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, outputTexture, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
        GlHelper.checkGlError("[FaceBeauty-Fennen] gl programme created error");

    }

    /**
     * Pass-through shaders with mediump precision; the sampler uniform is uSampler, bound to
     * texture unit 0 in applyBeauty.
     */
    private void initProgram() {
        String VERTEX_SHADER = "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "varying   vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "  gl_Position = position;\n" +
                "  textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}\n";
        String FRAGMENT_SHADER = "precision mediump float;\n" +
                "uniform sampler2D uSampler;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "  gl_FragColor = texture2D(uSampler, textureCoordinate);\n" +
                "}\n";
        this.program = GlHelper.loadProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        this.positionLocation = GLES20.glGetAttribLocation(program, "position");
        this.texCoordLocation = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        this.samplerLocation = GLES20.glGetUniformLocation(program, "uSampler");
        GlHelper.checkGlError("FaceBeautyFennenEffect Create GL programme failed");
    }

    /**
     * Clears to opaque red, then draws the input over the full-screen quad without enabling
     * blending here, so the quad overwrites the clear wherever it covers. drawTexture then blends
     * the frame on top.
     */
    public int applyBeauty( int inputTexId, Frame videoFrame) {
        if (-1 != this.program && -1 != this.outputTexture && -1 != this.vertexBuffer) {
            if (EffectManager.getInstance().getMode() != EffectManager.EffectMode.PREVIEW) return inputTexId;

            if (EffectManager.getInstance().getCurrentEffect() == null) return inputTexId;

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffer);
            GLES20.glViewport(0, 0, this.width, this.height);
            GLES20.glClearColor(1.0F, 0.0F, 0.0F, 1.0F);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            GLES20.glUseProgram(this.program);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexId);
            GLES20.glUniform1i(this.samplerLocation, 0);


            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBuffer);
            GLES20.glEnableVertexAttribArray(this.positionLocation);
            GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 8, this.offset0);

            GLES20.glEnableVertexAttribArray(this.texCoordLocation);
            GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, this.offset1);


            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

            // 绘制蒙板
            this.drawTexture(videoFrame);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            inputTexId = this.outputTexture;
        }

        return inputTexId;
    }


    /**
     * Returns without drawing when the frame or its first buffer is null, leaving only the input
     * draw in the output. It uses the program and texture unit 0 set by applyBeauty, so it is
     * meant to be called from inside that method.
     */
    public void drawTexture(Frame videoFrame) {
        if(videoFrame==null || videoFrame.buffers[0]==null) return;
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBuffer);

        GLES20.glEnableVertexAttribArray(this.positionLocation);
        GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 8, this.offset2);

        GLES20.glEnableVertexAttribArray(this.texCoordLocation);
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, this.offset3);

        if (this.inputTexture == -1) {
            int[] mInputTexture = new int[1];
            GLES20.glGenTextures(1, mInputTexture, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mInputTexture[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            this.inputTexture = mInputTexture[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.inputTexture);

        // Re-uploads the whole RGBA buffer at the frame's own size each call; blending with source
        // alpha then lets transparent pixels show the input beneath.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, videoFrame.width, videoFrame.height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, videoFrame.buffers[0]);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glEnable(GLES20.GL_BLEND);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GlHelper.checkGlError("draw_E");
    }


    /**
     * Rebuilds everything for a new size; the 9 and 16 passed here have no effect, since
     * initBuffers uses fixed crop values.
     */
    public void setSize(int width, int height) {
        if (-1 != this.program) {
            this.release();
        }

        this.width = width;
        this.height = height;
        this.ready = false;
        this.initProgram();

        this.initBuffers(9.0F,16.0F);

    }

    /**
     * Deletes the program, output texture and vertex buffer, and only resets the framebuffer
     * handle. inputTexture keeps its id and is reused after the next setSize.
     */
    public void release() {
        if (-1 != this.program) {
            GLES20.glDeleteProgram(this.program);
            this.program = -1;
        }

        if (this.outputTexture != -1) {
            int[] textures = new int[]{this.outputTexture};
            GLES20.glDeleteTextures(1, textures, 0);
            this.outputTexture = -1;
        }

        if (this.framebuffer != -1) {
            this.framebuffer = -1;
        }

        if (this.vertexBuffer != -1) {
            int[] buffers = new int[]{this.vertexBuffer};
            GLES20.glDeleteBuffers(1, buffers, 0);
            this.vertexBuffer = -1;
        }

    }


}
