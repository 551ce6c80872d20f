/*
 * Keeps one style package active in an STEffectsEngine at a time and sets its beauty-group
 * strengths. changeStyle first removes every id in packageIds through clearStyle, then adds the
 * new package and records its id as currentPackageId. The two update methods set groups 6 and 5 on
 * that id.
 */
package com.garreza.st.helper;

import com.softsugar.sensear.engine.STEffectsEngine;

import java.util.HashSet;
import java.util.Set;

/**
 * 风格管理器
 */
public class StyleManagerImpl implements IStyleManager {

    private static final String TAG = "StickerManagerImpl";

    private final STEffectsEngine effectsEngine;
    private final Set<Integer> packageIds = new HashSet<>();

    private int currentPackageId;

    public StyleManagerImpl(STEffectsEngine effectsEngine) {
        this.effectsEngine = effectsEngine;
    }

    @Override
    public int changeStyle(String sticker, float filterStrength, float makeupStrength) {
        // Clearing first means packageIds holds exactly one id after this call, whatever id the
        // engine returns.
        clearStyle();

        currentPackageId = effectsEngine.addPackage(sticker);
        packageIds.add(currentPackageId);
        // Group 6: filter, group 5: makeup
        effectsEngine.setPackageBeautyGroupStrength(currentPackageId, 6, filterStrength);
        effectsEngine.setPackageBeautyGroupStrength(currentPackageId, 5, makeupStrength);

        return currentPackageId;
    }

    @Override
    public void clearStyle() {
        new StringBuilder().append("clearStyle() called").append(packageIds.size());

        for (int packageId : packageIds) {
            new StringBuilder().append("packageId=").append(packageId);
            // -1 means no package and is skipped; it is the value clearStyle leaves in
            // currentPackageId.
            if (packageId != -1) {
                effectsEngine.removeEffectById(packageId);
            }
        }

        packageIds.clear();
        currentPackageId = -1;
    }

    @Override
    public void updateStyleFilterStrength(float strength) {
        effectsEngine.setPackageBeautyGroupStrength(currentPackageId, 6, strength);
    }

    @Override
    public void updateStyleMakeupStrength(float strength) {
        effectsEngine.setPackageBeautyGroupStrength(currentPackageId, 5, strength);
    }
}
