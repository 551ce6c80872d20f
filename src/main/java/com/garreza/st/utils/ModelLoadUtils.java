/*
 * Picks which asset path to load for a model item, based on the render mode.
 */
package com.garreza.st.utils;

import android.text.TextUtils;

import com.garreza.st.entity.ModelItem;
import com.softsugar.sensear.engine.STRenderMode;

public final class ModelLoadUtils {
    private ModelLoadUtils() {
    }

    public static String resolveModelAssetPath(ModelItem modelItem, int renderMode) {
        if (modelItem == null) {
            return null;
        }
        // The preview path is used only in PREVIEW mode and only when it is non-empty. Every other
        // case returns model_asset_path unchecked, and a null item gives null.
        if (renderMode == STRenderMode.PREVIEW.getMode() && !TextUtils.isEmpty(modelItem.preview_model_asset_path)) {
            return modelItem.preview_model_asset_path;
        }
        return modelItem.model_asset_path;
    }
}
