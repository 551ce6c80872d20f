// Stand-in for the SenseAR beauty SDK (renderer, not rebuilt): licence checks always refuse, other calls are no-ops.
package com.softsugar.sensear.engine;

import android.content.Context;

import com.softsugar.sensear.STMobileAuthentificationNative;
import com.softsugar.sensear.model.STEffect3DBeautyPartInfo;
import com.softsugar.sensear.model.STEffectBeautyInfo;
import com.softsugar.sensear.model.STEffectTexture;
import com.softsugar.sensear.model.STImage;

import app.gl.EffectFrame;
import app.gl.HumanActionFrame;

/**
 * The effects engine. Without a licence it does not start ({@link #init} answers the licence
 * refusal); every other call does nothing and answers 0, an empty array or the neutral value.
 * A processed frame is left as it came.
 */
public class STEffectsEngine {
    public int init(Context context, int renderMode) {
        return STMobileAuthentificationNative.ST_E_INVALID_AUTH;
    }

    public void release() {
    }

    public void setLoggable(boolean loggable) {
    }

    public void disableInternalTextureNormalization() {
    }

    public void enableOutputHumanAction(boolean enable) {
    }

    /**
     * Nothing is rendered and out is never written, yet 0, the SDK's success code, comes back; the
     * SDK would draw the effects into the output frame.
     */
    public int processTexture(EffectFrame in, HumanActionFrame out) {
        return 0;
    }

    public void addHumanDetectConfig(long config) {
    }

    public long getHumanDetectConfig() {
        return 0L;
    }

    public int setDetectParams(int type, float value) {
        return 0;
    }

    public int setEffectParams(int type, float value) {
        return 0;
    }

    public int loadSubModel(String modelPath) {
        return 0;
    }

    public int loadAnimalSubModel(String modelPath) {
        return 0;
    }

    public void setFaceMeshList() {
    }

    /**
     * No package is loaded, yet 0 comes back where the SDK answers the new package's id.
     */
    public int addPackage(String path) {
        return 0;
    }

    public int replayPackageById(int packageId) {
        return 0;
    }

    public int removeEffectById(int packageId) {
        return 0;
    }

    public int changeBg(int packageId, STImage image) {
        return 0;
    }

    public int changeBg2(int packageId, STEffectTexture texture) {
        return 0;
    }

    public int setBeauty(int type, String path) {
        return 0;
    }

    public int setBeautyFromAssetFile(int type, String assetPath) {
        return 0;
    }

    public int setBeautyFromSDPath(int type, String path) {
        return 0;
    }

    public int setBeautyStrength(int type, float strength) {
        return 0;
    }

    public int setBeautyMode(int type, int mode) {
        return 0;
    }

    public int getBeautyMode(int type) {
        return 0;
    }

    public int setBeautyParam(int type, float value) {
        return 0;
    }

    public float getBeautyParam(int type) {
        return 0f;
    }

    public STEffectBeautyInfo[] getOverlappedBeauty() {
        return new STEffectBeautyInfo[0];
    }

    public STEffect3DBeautyPartInfo[] get3DBeautyParts() {
        return new STEffect3DBeautyPartInfo[0];
    }

    public int set3dBeautyPartsStrength(STEffect3DBeautyPartInfo[] parts, int count) {
        return 0;
    }

    public int setPackageBeautyGroupStrength(int packageId, int groupType, float strength) {
        return 0;
    }

    public int setFaceBeautyStrength(int type, float strength, int faceId) {
        return 0;
    }

    public int setBodyBeautyStrengthByBodyId(int type, float strength, int bodyId) {
        return 0;
    }

    public int setMakeupByFaceId(int type, String path, int faceId) {
        return 0;
    }

    public int setMakeupStrengthByFaceId(int type, float strength, int faceId) {
        return 0;
    }

    public int clearMakeupByFaceId(int faceId) {
        return 0;
    }
}
