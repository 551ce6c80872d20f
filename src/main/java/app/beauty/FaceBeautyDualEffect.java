/*
 * Composites several sources into one offscreen RGBA texture and returns that texture in place of
 * the input. Each frame, applyBeauty draws the input texture into one region, then the first and
 * second RGBA video frames into two other regions, and then an overlay frame across the whole
 * target, each later draw alpha-blended over the earlier ones. When a video frame is missing, its
 * region shows a mask bitmap cropped to 9:8 instead. prepare must run first: it stores the size
 * and regions, builds the shader program, and fills one vertex buffer of eight equal blocks using
 * placeholder 9x8 video sizes. applyBeauty rebuilds that buffer once with the real sizes, when
 * both video frames are present.
 */
package app.beauty;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import config.AppConfig;
import core.AppContext;
import effect.EffectManager;
import app.face.LayoutItem;
import frame.Frame;
import frame.FrameInput;
import app.gl2.GlHelper;

import java.lang.ref.WeakReference;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class FaceBeautyDualEffect {

    /**
     * Output texture and viewport size in pixels, set by prepare and read when the output texture
     * is allocated and on each draw.
     */
    private int width;
    private int height;

    /**
     * Default texture coordinates from GlHelper, written into block 7 so the overlay maps its
     * whole texture onto the full-screen quad.
     */
    private final FloatBuffer textureCoordBuffer;

    /**
     * -1 means no framebuffer yet; setupVertices creates it only while it is -1, so the output
     * texture keeps the size it had at creation until release resets this.
     */
    private int framebuffer;
    /**
     * Colour attachment of the framebuffer and the texture id applyBeauty returns once all draws
     * are done.
     */
    private int outputTexture;
    private int program;
    private int positionLocation;
    private int texCoordLocation;
    private int samplerLocation;

    private int textureId1;
    private int textureId2;
    /**
     * Single array buffer that holds all eight position and texture-coordinate blocks; -1 until
     * setupVertices runs in PREVIEW mode.
     */
    private int vertexBuffer;
    /**
     * The video and overlay textures are created lazily on first draw and re-filled with
     * glTexImage2D on every frame.
     */
    private int videoTexture1;
    private int videoTexture2;
    private int overlayTexture;

    private int videoCount = 2;
    /**
     * Both flags are cleared by prepare and set by applyBeauty when it rebuilds the vertex buffer
     * with real frame sizes, so that rebuild happens once per prepare.
     */
    private boolean regionsReady;
    private boolean regionsLoaded;
    /**
     * Weakly holds the cropped mask so repeated fallbacks reuse it, while letting it be collected;
     * loadMaskTexture decodes it again if the reference is empty.
     */
    private WeakReference<Bitmap> maskBitmap;

    /**
     * Region list from prepare; it replaces the built-in layout only when it has exactly three
     * entries.
     */
    private ArrayList<LayoutItem> faceRegions;

    // 顶点缓冲中各段数据的字节偏移
    private final int blockSize;
    /**
     * Blocks alternate between positions and texture coordinates: 0/1 input, 2/3 first video, 4/5
     * second video, 6/7 overlay. For example, an 8-float default vertex buffer gives a 32-byte
     * block, so the offsets are 0, 32, 64 … 224.
     */
    private final int offset0;
    private final int offset1;
    private final int offset2;
    private final int offset3;
    private final int offset4;
    private final int offset5;
    private final int offset6;
    private final int offset7;

    /**
     * Every GL handle starts at the -1 sentinel that the draw and release paths test.
     */
    public FaceBeautyDualEffect() {
        this.textureCoordBuffer = GlHelper.getDefaultTextureCoords();
        this.framebuffer = -1;
        this.program = -1;
        this.positionLocation = -1;
        this.texCoordLocation = -1;
        this.samplerLocation = -1;
        this.textureId1 = -1;
        this.textureId2 = -1;
        this.vertexBuffer = -1;
        this.videoTexture1 = -1;
        this.videoTexture2 = -1;
        this.overlayTexture = -1;
        this.videoCount = 2;
        this.regionsReady = false;
        this.blockSize = GlHelper.getDefaultVertices().capacity() * 4;
        this.offset0 = 0;
        this.offset1 = this.blockSize;
        this.offset2 = 2 * this.blockSize;
        this.offset3 = 3 * this.blockSize;
        this.offset4 = 4 * this.blockSize;
        this.offset5 = 5 * this.blockSize;
        this.offset6 = 6 * this.blockSize;
        this.offset7 = 7 * this.blockSize;
    }

    /**
     * Builds the eight-block vertex buffer and, on first use, the framebuffer with its output
     * texture. Outside PREVIEW mode it returns before creating anything, so vertexBuffer stays -1
     * and applyBeauty passes the input through.
     */
    private void setupVertices(int video1_width, int video1_height, int video2_width, int video2_height) {
        if (EffectManager.getInstance().getMode() != EffectManager.EffectMode.PREVIEW) return;

        FloatBuffer videoVertices = GlHelper.createFloatBuffer(new float[]{
                -1.0F, -1.0F, 0.0F, -1.0F,
                -1.0F, 1.0F, 0.0F, 1.0F,
        });
        FloatBuffer videoTextureCoords = GlHelper.createFloatBuffer(new float[]{
                0.0F, 0.0F, 1.0F + 0.03F, 0.0F,
                0.0F, 1.0F + 0.03F, 1.0F + 0.03F, 1.0F + 0.03F
        });
        FloatBuffer overlayVertices = GlHelper.createFloatBuffer(new float[]{
                0.0F, -1.0F, 1.0F + 0.03F, -1.0F,
                0.0F, 0.03F, +1.0F + 0.03F, 0.03F

        });
        // Built-in layout in 0..1 units for the three regions; regionVertices reads getTop as an x
        // edge and getRight as a y edge.
        LayoutItem mFaceRegion = new LayoutItem();
        mFaceRegion.setLeft(0.0F);
        mFaceRegion.setBottom(0.0F);
        mFaceRegion.setTop(0.5F);
        mFaceRegion.setRight(1.0F);
        LayoutItem mFaceRegion2 = new LayoutItem();
        mFaceRegion2.setLeft(0.5F);
        mFaceRegion2.setBottom(0.0F);
        mFaceRegion2.setTop(1.0F);
        mFaceRegion2.setRight(0.5F);
        LayoutItem mFaceRegion3 = new LayoutItem();
        mFaceRegion3.setLeft(0.5F);
        mFaceRegion3.setBottom(0.5F);
        mFaceRegion3.setTop(1.0F);
        mFaceRegion3.setRight(1.0F);

        // A list of any other size is ignored and the layout above is kept.
        if(faceRegions!=null && faceRegions.size()==3){
            mFaceRegion = faceRegions.get(0);
            mFaceRegion2 = faceRegions.get(1);
            mFaceRegion3 = faceRegions.get(2);
        }

        // The input region is placed unshifted, while the two video regions are pushed 0.03 clip
        // units past their right and top edges.
        FloatBuffer videoVertices1 = this.regionVertices(mFaceRegion, 0.0F);
        FloatBuffer overlayVertices2 = this.regionVertices(mFaceRegion2, 0.03F);
        FloatBuffer overlayVertices3 = this.regionVertices(mFaceRegion3, 0.03F);

        FloatBuffer videoVertices2 = GlHelper.createFloatBuffer(new float[]{
                -1.0F, -1.0F, 1.0F, -1.0F,
                -1.0F, 1.0F, 1.0F, 1.0F
        });
        // Generates a new buffer name on every call, then allocates eight blocks with no data
        // before each block is filled with glBufferSubData.
        int[] mVertexBuffer = new int[1];

        GLES20.glGenBuffers(1, mVertexBuffer, 0);
        this.vertexBuffer = mVertexBuffer[0];

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBuffer);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 8 * this.blockSize, null, GLES20.GL_STATIC_DRAW);

        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, this.offset0, this.blockSize, videoVertices1);

        // Texture coordinates for the input draw come from cropping the first region's bounds to a
        // 9:8 aspect through GlHelper.
        float left = mFaceRegion.getLeft();
        float bottom = mFaceRegion.getBottom();
        float top = mFaceRegion.getTop();
        float right = mFaceRegion.getRight();
        float ratioWidth = 9;
         float ratioHeight = 8;

        FloatBuffer textureCoordBuffer = GlHelper.getCroppedTextureCoords(left, bottom, top, right, ratioWidth, ratioHeight);

        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, offset1, this.blockSize, textureCoordBuffer);

        // drawVideo1 uses the third region's position (block 2) with texture coordinates cropped
        // from the second region at the first video's size (block 3).
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, this.offset2, this.blockSize, overlayVertices3);

         FloatBuffer video1Coords = GlHelper.getCroppedTextureCoordsForSize(mFaceRegion2.getLeft(), mFaceRegion2.getBottom(), mFaceRegion2.getTop(), mFaceRegion2.getRight(), ratioWidth, ratioHeight, video1_width, video1_height);
        StringBuilder  sb = new StringBuilder();
        sb.append("video1_width= " + video1_width + ",video1_height=" +  video1_height );
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, this.offset3, this.blockSize, video1Coords);

        // drawVideo2 uses the second region's position (block 4) with texture coordinates cropped
        // from the third region at the second video's size (block 5).
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, offset4, this.blockSize, overlayVertices2);

        FloatBuffer video2Coords = GlHelper.getCroppedTextureCoordsForSize(mFaceRegion3.getLeft(), mFaceRegion3.getBottom(), mFaceRegion3.getTop(), mFaceRegion3.getRight(), ratioWidth, ratioHeight, video2_width, video2_height);
        StringBuilder  sb2 = new StringBuilder();
        sb2.append("video2_width= " + video2_width + ",video2_height=" +  video2_height );
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, offset5, this.blockSize, video2Coords);

        // The overlay gets a full-screen quad paired with the default texture coordinates.
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, offset6, this.blockSize, videoVertices2);
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, offset7, this.blockSize, this.textureCoordBuffer);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        // Allocates an empty width x height RGBA texture and attaches it as colour attachment 0,
        // then unbinds both objects so later GL code does not render into it by accident.
        if (this.framebuffer == -1) {
            int[] mFrameBuffer = new int[1];

            GLES20.glGenFramebuffers(1, mFrameBuffer, 0);
            this.framebuffer = mFrameBuffer[0];

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffer);

            int[] mOutputTexture = new int[1];

            GLES20.glGenTextures(1, mOutputTexture, 0);
            this.outputTexture = mOutputTexture[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.outputTexture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.width, this.height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.outputTexture, 0);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
        GlHelper.checkGlError("[FaceBeauty-Fennen] gl programme created error");

    }

    /**
     * Pass-through program: the vertex shader copies position and texture coordinates, and the
     * fragment shader samples inputImageTexture. Every draw in this class uses it, with the
     * sampler on texture unit 0.
     */
    private void createProgram() {
        String VERTEX_SHADER = "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "varying   vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "  gl_Position = position;\n" +
                "  textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}\n";
        String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "void main() {\n" +
                "  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n";
        this.program = GlHelper.loadProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        this.positionLocation = GLES20.glGetAttribLocation(this.program, "position");
        this.texCoordLocation = GLES20.glGetAttribLocation(this.program, "inputTextureCoordinate");
        this.samplerLocation = GLES20.glGetUniformLocation(this.program, "inputImageTexture");
        GlHelper.checkGlError("FaceBeautyFennenEffect Create GL programme failed");
    }

    /**
     * Uploads into whatever texture is currently bound, so callers bind their video texture first.
     * The mask resource is decoded with inScaled false, keeping its pixel size without density
     * scaling, then centre-cropped to 9:8.
     */
    private void loadMaskTexture() {
        Bitmap mask = this.maskBitmap == null ? null : this.maskBitmap.get();
        if (mask == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            Bitmap mask_bmp = BitmapFactory.decodeResource(AppContext.getInstance().getContext().getResources(),
                    AppConfig.liveConfig.getMaskResId()
                    , options);

            int mask_bmp_width = mask_bmp.getWidth();
            int mask_bmp_height = mask_bmp.getHeight();
            int crop_width = 0;
            int crop_height = 0;

            // For 1280x720 the ratio is about 1.78, above 1.125, so crop_width = 1280 - 720*9/8 =
            // 470 and the result is 810x720 starting at x 235. For 720x1280, crop_height = 1280 -
            // 720*8/9 = 640, giving 720x640 starting at y 320.
            float ratio = mask_bmp_width * 1.0F / mask_bmp_height;
            float dst_ratio = 1.125F;
            if (ratio > dst_ratio) {
                crop_width = mask_bmp_width - mask_bmp_height * 9 / 8;
            } else {
                crop_height = mask_bmp_height - mask_bmp_width * 8 / 9;
            }

            // Clamps keep a bitmap at or near 9:8 from getting a negative crop size.
            if (crop_width < 0) crop_width = 0;
            if (crop_height < 0) crop_height = 0;

            mask = Bitmap.createBitmap(mask_bmp, crop_width / 2, crop_height / 2, mask_bmp_width - crop_width, mask_bmp_height - crop_height);
            this.maskBitmap = new WeakReference(mask);
        }
        // Uploads the bitmap into level 0 of the bound texture.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mask, 0);
    }

    /**
     * Maps 0..1 units to clip space with v*2-1 and emits a triangle strip in the order
     * bottom-left, bottom-right, top-left, top-right. The offset is added to the x taken from
     * getTop and the y taken from getRight. For example, left .5, bottom .5, top 1, right 1 with
     * offset .03 gives (0,0), (1.03,0), (0,1.03), (1.03,1.03).
     */
    private FloatBuffer regionVertices(LayoutItem region, float offset_x) {
        float left = region.getLeft();
        float bottom = region.getBottom();
        float top = region.getTop();
        float right = region.getRight();
        return GlHelper.createFloatBuffer(new float[]{
                left * 2.0F - 1.0F, bottom * 2.0F - 1.0F,
                top * 2.0F - 1.0F + offset_x, bottom * 2.0F - 1.0F,
                left * 2.0F - 1.0F, right * 2.0F - 1.0F + offset_x,
                top * 2.0F - 1.0F + offset_x, right * 2.0F - 1.0F + offset_x
        });
    }

    /**
     * Returns the input id unchanged until program, output texture and vertex buffer all exist,
     * outside PREVIEW mode, or when there is no current effect. input1 and input2 must be
     * non-null, though their frames may be null.
     */
    public int applyBeauty(int inputTexId, FrameInput input1, FrameInput input2, Frame videoFrame) {
        if (-1 != this.program && -1 != this.outputTexture && -1 != this.vertexBuffer) {
            if (EffectManager.getInstance().getMode() != EffectManager.EffectMode.PREVIEW) return inputTexId;

            if (EffectManager.getInstance().getCurrentEffect() == null) return inputTexId;

            Frame frame_video1 = input1.frame;
            Frame frame_video2 = input2.frame;
            // The rebuild waits until both frames exist, so the placeholder sizes from prepare
            // stay in use until then.
            if (frame_video1 != null && frame_video2 != null && (!this.regionsReady || !this.regionsLoaded)) {
                this.regionsReady = true;
                this.regionsLoaded = true;
                this.setupVertices(frame_video1.width, frame_video1.height, frame_video2.width, frame_video2.height);
            }

            // Clears to opaque black, then draws the input over blocks 0/1 without enabling
            // blending, so the input overwrites whatever part of the target it covers.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffer);
            GLES20.glViewport(0, 0, this.width, this.height);
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            GLES20.glUseProgram(this.program);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexId);
            GLES20.glUniform1i(this.samplerLocation, 0);


            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBuffer);
            GLES20.glEnableVertexAttribArray(this.positionLocation);
            // Stride 8 is two floats per vertex, matching the x,y pairs stored in every block.
            GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 8, this.offset0);

            GLES20.glEnableVertexAttribArray(this.texCoordLocation);
            GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, this.offset1);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

            // 绘制第一路画面
            this.drawVideo1(frame_video1);

            // 绘制第二路画面
            this.drawVideo2(frame_video2);

            // 绘制蒙板
            this.drawOverlay(videoFrame);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            // The framebuffer texture replaces the input as the result.
            inputTexId = this.outputTexture;
        }

        return inputTexId;
    }

    /**
     * Skips the draw entirely when there is no frame or no first buffer. Otherwise it uploads the
     * RGBA buffer over the full-screen blocks 6/7 and blends it with source alpha over the
     * composite.
     */
    public void drawOverlay(Frame overlay) {
        if (overlay == null || overlay.buffers[0] == null) return;
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 8, this.offset6);

        GLES20.glEnableVertexAttribArray(this.texCoordLocation);
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, this.offset7);

        if (this.overlayTexture == -1) {
            int[] mInputTexture = new int[1];

            GLES20.glGenTextures(1, mInputTexture, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mInputTexture[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            this.overlayTexture = mInputTexture[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.overlayTexture);

        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, overlay.width, overlay.height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, overlay.buffers[0]);


        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glEnable(GLES20.GL_BLEND);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GlHelper.checkGlError("draw_E");
    }

    /**
     * Unlike drawOverlay, a missing frame or buffer does not skip the draw: the mask bitmap is
     * uploaded instead, so the second-video region (blocks 4/5) is always drawn.
     */
    public void drawVideo2(Frame overlay2) {

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 8, this.offset4);

        GLES20.glEnableVertexAttribArray(this.texCoordLocation);
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, this.offset5);

        if (this.videoTexture2 == -1) {
            int[]  mInputTexture = new int[1];
            GLES20.glGenTextures(1, mInputTexture, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mInputTexture[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            this.videoTexture2 = mInputTexture[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.videoTexture2);

        if (overlay2 == null || overlay2.buffers[0] == null) {
            this.loadMaskTexture();
        } else {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, overlay2.width, overlay2.height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, overlay2.buffers[0]);
        }

        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glEnable(GLES20.GL_BLEND);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GlHelper.checkGlError("draw_E");
    }

    /**
     * Same as drawVideo2 but for blocks 2/3, with the mask bitmap as the fallback when the first
     * video frame is absent.
     */
    public void drawVideo1(Frame overlay1) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBuffer);

        GLES20.glEnableVertexAttribArray(this.positionLocation);
        GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 8, this.offset2);

        GLES20.glEnableVertexAttribArray(this.texCoordLocation);
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, this.offset3);

        if (this.videoTexture1 == -1) {
            int[] mInputTexture = new int[1];
            GLES20.glGenTextures(1, mInputTexture, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mInputTexture[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            this.videoTexture1 = mInputTexture[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.videoTexture1);
        if (overlay1 == null || overlay1.buffers[0] == null) {
            this.loadMaskTexture();
        } else {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, overlay1.width, overlay1.height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, overlay1.buffers[0]);
        }
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glEnable(GLES20.GL_BLEND);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GlHelper.checkGlError("draw_E");
    }

    /**
     * Any earlier GL objects are released first, and both region flags are reset so applyBeauty
     * rebuilds with real sizes. The placeholder 9x8 sizes make the buffer and framebuffer exist
     * before the first frame arrives.
     */
    public void prepare(int width, int height, ArrayList<LayoutItem> faceRegionList) {
        if (-1 != this.program) {
            this.release();
        }

        this.width = width;
        this.height = height;
        this.faceRegions = faceRegionList;
        this.regionsReady = false;
        this.regionsLoaded = false;
        this.createProgram();

        StringBuilder  sb = new StringBuilder();
        sb.append("prepare " + "viewWidth=" + width + ",viewHeight=" + height);
        this.setupVertices(9, 8, 9, 8);

    }

    /**
     * Deletes the program, output texture and vertex buffer and resets their handles; the
     * framebuffer handle is only reset to -1. The video and overlay textures keep their ids and
     * are reused after the next prepare.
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
