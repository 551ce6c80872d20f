/*
 * Contract to apply a style material with separate filter and makeup strengths, adjust either, or
 * clear it.
 */
package com.garreza.st.helper;

public interface IStyleManager {
    int changeStyle(String materialPath, float filterStrength, float makeupStrength);

    void updateStyleFilterStrength(float strength);

    void updateStyleMakeupStrength(float strength);

    void clearStyle();
}
