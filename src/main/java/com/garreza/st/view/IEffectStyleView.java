package com.garreza.st.view;

import androidx.annotation.Keep;

import java.util.Map;

/**
 * Marker-annotated view contract with no members.
 */
@Keep
public interface IEffectStyleView {

    /** Puts stored strengths back on the items, matched by style name. */
    void restoreItemStrengths(Map<String, Float> filterByStyleName, Map<String, Float> makeupByStyleName);

    /** Selects the stored style of a sub-menu, with its strengths. */
    void setHighLight(String subMenu, String styleName, Float filterStrength, Float makeupStrength);

    /** The panel's top in window coordinates, or null while it is not shown. */
    Integer getPanelTopYInWindow();
}
