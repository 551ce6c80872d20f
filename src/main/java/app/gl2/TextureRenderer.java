/*
 * Draws one texture over the full viewport as a quad, cropping it to fill the view without
 * stretching. The constructor compiles the shader program and looks up its attribute and uniform
 * locations. setSize records the view size and the flipped mode, computes texture coordinates, and
 * uploads quad positions and texture coordinates into one vertex buffer. draw renders only after
 * that upload, and it samples the texture given to setTexture. Every method issues GLES20 calls,
 * so the caller's thread needs a current GL context.
 */
package app.gl2;

import android.opengl.GLES20;

import effect.EffectManager;
import effect.VideoSize;

import java.nio.FloatBuffer;

public class TextureRenderer {
	private final FloatBuffer quadBuffer;
	private FloatBuffer vertices;
	private FloatBuffer texCoords;

    private final int vertexByteSize;
    private final int vertexOffset;
    private final int texCoordOffset;

	private int program = -1;

	private int positionLoc;
	private int texCoordLoc;
	private int samplerLoc;

	private int viewWidth = -1;
	private int viewHeight = -1;

	private int textureId;
	private int vertexBufferId = -1;

	private boolean flipped = false;

	public TextureRenderer() {
		quadBuffer = GlHelper.createQuadBuffer();
		positionLoc = -1;
		texCoordLoc = -1;
		samplerLoc = -1;
		initGl();

		// capacity counts floats, so this is the byte size of the position data. Texture
		// coordinates of the same length follow it in the same buffer.
		vertexByteSize = quadBuffer.capacity() * 4;
		vertexOffset = (0);
		texCoordOffset = vertexByteSize;
	}

	private void initGl() {
		GlHelper.checkGlError("initGL_S");
		program = GlHelper.createProgram(
				"attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying   vec2 textureCoordinate;\nvoid main() {\n  gl_Position = position;\n  textureCoordinate   = inputTextureCoordinate.xy;\n}\n",
				"precision mediump float;\nuniform sampler2D uSampler;\nvarying vec2  textureCoordinate;\nvoid main() {\n  gl_FragColor = texture2D(uSampler, textureCoordinate);\n}\n");
		positionLoc = GLES20.glGetAttribLocation(program, "position");
		texCoordLoc = GLES20.glGetAttribLocation(program,
				"inputTextureCoordinate");
		samplerLoc = GLES20.glGetUniformLocation(program, "uSampler");
		GlHelper.checkGlError("initGL_E");
	}

	private void uploadBuffers() {
		int[] bufferIds = new int[1];
		GLES20.glGenBuffers(1, bufferIds, 0);
		vertexBufferId = bufferIds[0];
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
		// Allocates room for both halves first. Positions then go at offset 0 and texture
		// coordinates at vertexByteSize.
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexByteSize * 2, null,
				GLES20.GL_STATIC_DRAW);
		GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, vertexOffset,
				vertexByteSize, vertices);
		GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, texCoordOffset,
				vertexByteSize, texCoords);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}

	private void updateTexCoords() {
		int ww = 0;
		int hh = 0;
		// When flipped, fixed coordinates below map the whole texture with no crop. Otherwise the
		// video size, ordered for landscape or portrait, is the source size.
		if (true == flipped) {
			ww = viewWidth;
			hh = viewHeight;
		} else {
			VideoSize camera_video = EffectManager.getInstance().getVideoSize();
			if (null == camera_video) {
				// Without a video size the coordinates stay as they were. On a first call vertices
				// stays null, so setSize uploads nothing and draw keeps skipping.
				return;
			}
			int ww0 = camera_video.width;
			int hh0 = camera_video.height;

			if (EffectManager.getInstance().isLandscape()) {
				ww = Math.max(ww0, hh0);
				hh = Math.min(ww0, hh0);
			} else {
				ww = Math.min(ww0, hh0);
				hh = Math.max(ww0, hh0);
			}
		}

		if (true == flipped) {
			texCoords = GlHelper.createFloatBuffer(new float[] { 0.0f, 1.0f, 1.0f, 1.0f, 0.0f,
					0.0f, 1.0f, 0.0f });
		} else {
			// The larger scale fills the view and the other axis is cropped around the centre.
			float width_scale = ((float) viewWidth) / ww;
			float height_scale = ((float) viewHeight) / hh;

			// Example: a 1080x1080 view and 720x1280 video give scales 1.5 and 0.84375. offset_y =
			// 1080/(1280*1.5)/2 = 0.28125, so v spans 0.21875 to 0.78125.
			if (width_scale >= height_scale) {
				// top down 移动.
				float offset_y = viewHeight / (hh * width_scale) / 2.0f;

				float top_down_texcoords[] = { 0, 0.5f + offset_y, 1.0f,
						0.5f + offset_y, 0, 0.5f - offset_y, 1.0f,
						0.5f - offset_y };
				texCoords = GlHelper.createFloatBuffer(top_down_texcoords);
			} else {
				// left right 移动
				float offset_x = (1.0f - viewWidth / (ww * height_scale)) / 2.0f;

				float left_right_texcoords[] = { offset_x, 1.0f,
						1.0f - offset_x, 1.0f, offset_x, 0,
						1.0f - offset_x, 0 };
				texCoords = GlHelper.createFloatBuffer(left_right_texcoords);
			}
		}

		vertices = quadBuffer;
	}

	public void draw() {
		// Skips drawing until setSize has given a positive size and the buffer upload has set
		// vertexBufferId.
		if (viewWidth <= 0 || viewHeight <= 0 || vertexBufferId == -1) {
			return;
		}

        GlHelper.checkGlError("draw_S");
		GLES20.glViewport(0, 0, viewWidth, viewHeight);

		GLES20.glClearColor(0f, 0f, 0f, 1f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

		GLES20.glUseProgram(program);

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);

		GLES20.glEnableVertexAttribArray(positionLoc);
		// A stride of 8 bytes means two packed floats per vertex. The last argument is a byte
		// offset into the bound buffer.
		GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 8,
				vertexOffset);
		GLES20.glEnableVertexAttribArray(texCoordLoc);
		GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 8,
				texCoordOffset);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		GLES20.glUniform1i(samplerLoc, 0);

		// Four vertices drawn as a triangle strip make the quad.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GlHelper.checkGlError("draw_E");
	}

	public void release() {
		// Ids go back to -1, so a repeated call does nothing and draw skips afterwards.
		if (-1 != this.program) {
			GLES20.glDeleteProgram(this.program);
			this.program = -1;
		}
		if (vertexBufferId != -1) {
			int[] resources = new int[1];
			resources[0] = vertexBufferId;
			GLES20.glDeleteBuffers(1, resources, 0);
			vertexBufferId = -1;
		}
	}

	public void setSize(int width, int height,boolean flipped) {
		viewWidth = width;
		viewHeight = height;
		this.flipped  = flipped;

		// Marks the buffer as absent, so draw skips unless the upload below runs.
		vertexBufferId = -1;
		// recompute the texture coordinates
		updateTexCoords();
		// re-upload the buffers
		if (vertices != null && texCoords != null) {
			uploadBuffers();
		}
	}

	public void setTexture(int texId) {
		textureId = texId;
	}
}
