/*
 * Forwards makeup calls to the engine: frame-wide calls load or clear a path per beauty type and
 * set its strength, while face-id calls use the engine's per-face makeup methods. Adding always
 * loads first, then writes the strength through the matching update method.
 */
package com.garreza.st.helper;

import com.softsugar.sensear.engine.STEffectsEngine;

public class MakeupManagerImpl implements IMakeupManager {
    private static final String TAG = "StickerManagerImpl";
    private final STEffectsEngine effectsEngine;

    public MakeupManagerImpl(STEffectsEngine effectsEngine) {
        this.effectsEngine = effectsEngine;
    }

    @Override
    public void addMakeup(int type, String makeupPath, float strength) {
        effectsEngine.setBeauty(type, makeupPath);
        updateMakeupStrength(type, strength);
    }

    @Override
    public void updateMakeupStrength(int type, float strength) {
        // Type 401 strength is scaled by 0.22 before it reaches the engine, so a slider value of
        // 1.0 becomes 0.22 and 0.5 becomes 0.11; other types pass through unchanged. Face-id
        // updates are not scaled.
        effectsEngine.setBeautyStrength(type, type == 401 ? (strength * 0.22f) : strength);
    }

    @Override
    public void clearMakeup(int type) {
        effectsEngine.setBeauty(type, null);
    }

    @Override
    public void clearAllMakeup() {
        // Clears twelve fixed types one by one by loading null into each.
        int[] types = {401, 402, 403, 404, 405, 406, 408, 407, 409, 411, 412, 413};
        for (int type : types) {
            effectsEngine.setBeauty(type, null);
        }
    }


    @Override
    public void addMakeupByFaceId(int type, String makeupPath, float strength, int faceId) {
        effectsEngine.setMakeupByFaceId(type, makeupPath, faceId);
        updateMakeupStrengthByFaceId(type, strength, faceId);
    }

    @Override
    public void updateMakeupStrengthByFaceId(int type, float strength, int faceId) {
        effectsEngine.setMakeupStrengthByFaceId(type, strength, faceId);
    }

    @Override
    public void clearMakeupByFaceId(int faceId) {
        effectsEngine.clearMakeupByFaceId(faceId);
    }
}
