// Stand-in for the SenseAR beauty SDK (renderer, not rebuilt): licence checks always refuse, other calls are no-ops.
package com.softsugar.sensear;

import android.content.res.AssetManager;

public class STMobileFaceVerifyNative {
    /** No model is loaded: answers the refusal code. */
    public int createInstanceFromAssetFile(String modelPath, AssetManager assetManager) {
        return STMobileAuthentificationNative.ST_E_INVALID_AUTH;
    }

    public void destroyInstance() {
    }
}
