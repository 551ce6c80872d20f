/*
 * Keeps track of the sticker packages loaded into an STEffectsEngine, using a LinkedHashMap from
 * engine package id to sticker path in the order they were added. addSticker loads a path once and
 * records the id the engine returns. Removal, replay and both background changes then loop over
 * the recorded ids. After a sticker is added or removed, the detection parameters are set again
 * from the engine's human detect config.
 */
package com.garreza.st.helper;

import android.graphics.Bitmap;
import android.os.Handler;

import com.garreza.st.utils.CollectionUtils;
import com.garreza.st.utils.STUtils;
import com.softsugar.sensear.engine.STEffectsEngine;
import com.softsugar.sensear.model.STEffectTexture;
import com.softsugar.sensear.model.STImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class StickerManagerImpl implements IStickerManager {

    private static final String TAG = "StickerManagerImpl";

    private final LinkedHashMap<Integer, String> currentStickerMaps;
    private final STEffectsEngine effectsEngine;

    private String currentSticker;

    private Handler handler;

    public StickerManagerImpl(STEffectsEngine engine) {
        effectsEngine = engine;
        currentStickerMaps = new LinkedHashMap<>();
    }

    @Override
    public int addSticker(String sticker) {

        int packageId = 0;

        // A null path, or one that is already recorded, returns 0 without calling the engine. For
        // example, adding "a.zip" twice gives its id the first time and 0 the second time.
        if (sticker == null || currentStickerMaps.containsValue(sticker)) {
            return packageId;
        }

        currentSticker = sticker;

        packageId = effectsEngine.addPackage(currentSticker);

        // Only positive ids are recorded. An id of 0 or below leaves the map unchanged, but it
        // still goes through the parameter step and is returned to the caller.
        if (packageId > 0 && currentStickerMaps != null) {
            CollectionUtils.removeByValue(currentStickerMaps, currentSticker);
            currentStickerMaps.put(packageId, currentSticker);
        }

        // Animal face detection enabled: set detect interval
        long creatureConfig = effectsEngine.getHumanDetectConfig();
        // Both parameters follow bit 62 of the config, getting 2.0 when the bit is set and 0.0
        // when it is clear, so they are worked out again on every add.
        if ((creatureConfig & 0x4000000000000000L) != 0L) {
            effectsEngine.setDetectParams(503, 2.0F);
            effectsEngine.setEffectParams(8, 2.0F);
        } else {
            effectsEngine.setDetectParams(503, 0.0F);
            effectsEngine.setEffectParams(8, 0.0F);
        }
        return packageId;
    }

    @Override
    public void changeBackground(Bitmap bitmap) {
        // The bitmap is converted to RGBA again for each recorded package. With an empty map
        // nothing is converted or sent.
        for (Integer key : currentStickerMaps.keySet()) {
            byte[] nativeImage = STUtils.getRGBAFromBitmap(bitmap);
            effectsEngine.changeBg(key, new STImage(nativeImage, 6, bitmap.getWidth(), bitmap.getHeight()));
        }
    }

    /**
     * Returns a copy of the paths in the order they were added, or an immutable empty list when
     * none are recorded.
     */
    public List<String> getCurrentStickerPaths() {
        if (currentStickerMaps != null && !currentStickerMaps.isEmpty()) {
            return new ArrayList<>(currentStickerMaps.values());
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public void removeAllStickers() {
        if (currentStickerMaps == null) {
            return;
        }
        // Engine return codes are not checked here, so the map is cleared even for ids the engine
        // did not remove, unlike removeSticker(int).
        for (Integer key : currentStickerMaps.keySet()) {
            effectsEngine.removeEffectById(key);
        }
        if (currentStickerMaps != null) {
            currentStickerMaps.clear();
        }
    }

    @Override
    public void removeSticker(String sticker) {
        // getKey returns 0 when the path is not recorded, and that 0 is passed on to
        // removeSticker(int).
        int key = CollectionUtils.getKey(currentStickerMaps, sticker);
        removeSticker(key);

        // Only the detect parameter is set again here; effect parameter 8 keeps whatever
        // addSticker last gave it.
        long creatureConfig = effectsEngine.getHumanDetectConfig();
        if ((creatureConfig & 0x4000000000000000L) != 0L) {
            effectsEngine.setDetectParams(503, 2.0F);
        } else {
            effectsEngine.setDetectParams(503, 0.0F);
        }
    }

    @Override
    public void replaySticker() {
        for (Integer key : currentStickerMaps.keySet()) {
            effectsEngine.replayPackageById(key);
        }
    }


    @Override
    public void changeBackground(int textureId, int width, int height) {
        // One texture wrapper is built and shared by every recorded package.
        STEffectTexture effectTexture = new STEffectTexture(textureId, width, height, 0);
        for (Integer key : currentStickerMaps.keySet()) {
            effectsEngine.changeBg2(key, effectTexture);
        }
    }

    /**
     * 移除道具
     */
    public void removeSticker(int packageId) {

        // The id is removed from the map only when the engine returns 0, so after a failed removal
        // it stays in later replay and background loops.
        int ret = effectsEngine.removeEffectById(packageId);

        if (currentStickerMaps != null && ret == 0) {
            currentStickerMaps.remove(packageId);
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }


}
