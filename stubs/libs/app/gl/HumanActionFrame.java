// Stand-in for the SenseAR beauty SDK (renderer, not rebuilt): the output of one effects pass,
// named as the app imports it.
package app.gl;

import com.softsugar.sensear.model.STHumanAction;
import com.softsugar.sensear.model.STImage;

public class HumanActionFrame {
    private int textureId;
    private STImage image;
    private STHumanAction humanAction;
    private Object extra;

    public HumanActionFrame(int textureId, STImage image, STHumanAction humanAction, Object extra) {
        this.textureId = textureId;
        this.image = image;
        this.humanAction = humanAction;
        this.extra = extra;
    }

    public STHumanAction getHumanAction() {
        return humanAction;
    }

    /** The caller reads the output texture id through this slot. */
    public int getFaceCount() {
        return textureId;
    }
}
