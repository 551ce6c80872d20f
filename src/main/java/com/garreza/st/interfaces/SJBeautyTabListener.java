/*
 * Callback that is handed the EffectCategory of a beauty tab.
 */
package com.garreza.st.interfaces;

import beauty.EffectCategory;

public interface SJBeautyTabListener {
    public void beautyTabListener(EffectCategory tabData);
}
