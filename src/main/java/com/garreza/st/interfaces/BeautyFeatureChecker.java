/*
 * Implemented by a Context, so BeautyFeatureCheckHelper can read the mode and the GAN load code.
 */
package com.garreza.st.interfaces;

public interface BeautyFeatureChecker {
    boolean isTargetPersonBeautyEnabled();
    int getLoadGanModelRet();
}
