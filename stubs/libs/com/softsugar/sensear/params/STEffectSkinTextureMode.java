// Stand-in for the SenseAR beauty SDK (renderer, not rebuilt): licence checks always refuse, other calls are no-ops.
package com.softsugar.sensear.params;

public class STEffectSkinTextureMode {
    public static final int EFFECT_SKIN_TEXTURE_NONE = 0;
}
