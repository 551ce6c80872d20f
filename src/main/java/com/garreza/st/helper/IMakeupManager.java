/*
 * Contract for makeup per beauty type: add by path with a strength, update the strength, clear one
 * or all, plus the same operations restricted to one face id.
 */
package com.garreza.st.helper;

public interface IMakeupManager {
    void addMakeup(int beautyType, String makeupPath, float strength);

    void updateMakeupStrength(int beautyType, float strength);

    void clearMakeup(int beautyType);

    void clearAllMakeup();

    void addMakeupByFaceId(int beautyType, String makeupPath, float strength, int faceId);

    void updateMakeupStrengthByFaceId(int beautyType, float strength, int faceId);

    void clearMakeupByFaceId(int faceId);
}
