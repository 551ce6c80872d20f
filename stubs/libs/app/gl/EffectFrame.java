// Stand-in for the SenseAR beauty SDK (renderer, not rebuilt): the input of one effects pass,
// named as the app imports it.
package app.gl;

import com.softsugar.sensear.model.STEffectTexture;
import com.softsugar.sensear.model.STHumanAction;

public class EffectFrame {
    private final STEffectTexture texture;
    private final STHumanAction humanAction;
    private final int rotate;
    private final int frontRotate;
    private final boolean needMirror;
    private final boolean customParam;
    private final int animalFaceCount;
    private boolean done;
    private int faceId;

    public EffectFrame(STEffectTexture texture, STHumanAction humanAction, int rotate, int frontRotate,
                       boolean needMirror, boolean customParam, int animalFaceCount) {
        this.texture = texture;
        this.humanAction = humanAction;
        this.rotate = rotate;
        this.frontRotate = frontRotate;
        this.needMirror = needMirror;
        this.customParam = customParam;
        this.animalFaceCount = animalFaceCount;
    }

    public STEffectTexture getTexture() {
        return texture;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setFaceId(int faceId) {
        this.faceId = faceId;
    }
}
