// Stand-in for the SenseAR beauty SDK (renderer, not rebuilt): the GL pass that draws the
// processed texture on the preview surface; here it only keeps the last texture handed to it.
package app.gl;

public class GlRenderer {
    private int lastTextureId = -1;

    public void renderFrame(int textureId) {
        lastTextureId = textureId;
    }

    public int getLastTextureId() {
        return lastTextureId;
    }
}
