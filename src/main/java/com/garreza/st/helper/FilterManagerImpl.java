/*
 * Drives the engine's single beauty type 501: adding loads the given path into it and sets its
 * strength, clearing loads null, and updating writes only the strength.
 */
package com.garreza.st.helper;

import com.softsugar.sensear.engine.STEffectsEngine;

public class FilterManagerImpl implements IFilterManager {
    private final STEffectsEngine effectsEngine;

    public FilterManagerImpl(STEffectsEngine effectsEngine) {
        this.effectsEngine = effectsEngine;
    }

    @Override
    public int addFilter(String filterPath, float strength) {
        effectsEngine.setBeauty(501, filterPath);
        effectsEngine.setBeautyStrength(501, strength);
        return 0;
    }

    @Override
    public void clearFilter() {
        effectsEngine.setBeauty(501, null);
    }

    @Override
    public void updateFilterStrength(float strength) {
        effectsEngine.setBeautyStrength(501, strength);
    }
}
