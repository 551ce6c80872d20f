/*
 * Applies beauty items to an effects engine by loading per-type assets, setting modes, params and
 * strengths, and routing each strength to a target face, a target body or the whole frame.
 * resetBeauty and setBeauty both go through the same private helpers. Two maps record which asset
 * path and item uid each beauty type has loaded, so repeat selections skip reloading. When a
 * selected item carries both a mode and an asset, setBeauty schedules repeated reapplication over
 * the next frames plus one delayed pass; a generation counter that later calls bump cancels that
 * work. The target ids set through the interface only change where later strength writes go.
 */
package com.garreza.st.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import com.garreza.st.entity.BeautyItemEntity;
import com.garreza.st.entity.BeautyTitleResponse;
import com.softsugar.sensear.engine.STEffectsEngine;
import com.softsugar.sensear.model.STEffect3DBeautyPartInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class BeautyManagerImpl implements IBeautyManager {

    private static final String TAG = "BeautyManagerImpl";
    private final Context context;
    private final STEffectsEngine effectsEngine;
    private final File externalFilesDir;
    /**
     * Per beauty type, the asset path this class last loaded successfully; entries are removed
     * whenever this class unloads the type's asset.
     */
    private final HashMap<Integer, String> beautyTypeLoadedMap;
    /**
     * Per beauty type, the uid of the item whose asset was loaded; read together with the path map
     * to decide whether a selection needs a reload.
     */
    private final HashMap<Integer, String> beautyTypeLoadedUidMap;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Incremented by every scheduleModeReapply and by setBeauty calls for items that are not the
     * recorded mode-and-asset item; a pending reapply callback stops once this value differs from
     * the one it captured.
     */
    private int modeReapplyGeneration = 0;
    /**
     * Strength and beauty type used by the pending reapply callbacks; the strength follows later
     * setBeauty calls for the same loaded item.
     */
    private float modeReapplyProgress;
    private int modeReapplyType;
    /**
     * When false, every call resolves to LEGACY scope and the title's multi_person_scope is
     * ignored.
     */
    private final boolean useTabMultiPersonScope;

    /**
     * The frame counter starts at 24 and the callback reposts itself while the decremented value
     * stays above zero, so each scheduled reapply runs doFrame 24 times.
     */
    private static final int MODE_REAPPLY_FRAMES = 24;
    /**
     * Uids matched in applyBeautyParamIfNeeded to pick a default param value for type 102 items.
     */
    private static final String UID_REDDEN_SOFT = "redden";
    private static final String UID_REDDEN_VIVID = "redden_vivid";

    /**
     * A negative value means no target; zero or more routes body-type strengths to that body id.
     */
    private int mTargetBodyId = -1;
    private int mTargetFaceId = -1;

    /**
     * LEGACY routes by whichever target id is set; FACE and BODY use only their matching target;
     * GLOBAL always writes the frame-wide strength.
     */
    private enum BeautyApplyScope {
        LEGACY,
        GLOBAL,
        FACE,
        BODY
    }

    public BeautyManagerImpl(Context context, STEffectsEngine effectsEngine) {
        // Tab scoping is off, so this instance always uses LEGACY routing.
        this(context, effectsEngine, false);
    }

    public BeautyManagerImpl(Context context, STEffectsEngine effectsEngine, boolean useTabMultiPersonScope) {
        this.context = context;
        this.effectsEngine = effectsEngine;
        // Read once and used as the directory for the fallback file path when an asset fails to
        // load from the app assets.
        this.externalFilesDir = context.getExternalFilesDir(null);
        this.beautyTypeLoadedMap = new HashMap<>();
        this.beautyTypeLoadedUidMap = new HashMap<>();
        this.useTabMultiPersonScope = useTabMultiPersonScope;
    }

    @Override
    public void resetBeauty(BeautyTitleResponse beautyTitleResponse, ArrayList<BeautyItemEntity> beautyItemResponseList) {
        // Precondition: the title and its uid are non-null, since equals is called on the uid. The
        // 3D category takes its own branch and returns before the normal per-item work.
        if (beautyTitleResponse.uid.equals("beauty_category_3d_plastic")) {
            for (BeautyItemEntity beautyItemResponse : beautyItemResponseList) {
                // The part list is read again for each item. The matching part's strength is set
                // from the item's stored progress and the whole list is written back; when the
                // engine has no parts, the count passed is 0.
                STEffect3DBeautyPartInfo[] partInfos = effectsEngine.get3DBeautyParts();
                if (partInfos != null) {
                    for (STEffect3DBeautyPartInfo partInfo : partInfos) {
                        if (partInfo.getNameStr().equals(beautyItemResponse.uid)) {
                            partInfo.setStrength(beautyItemResponse.getProgress());
                        }
                    }
                }
                effectsEngine.set3dBeautyPartsStrength(partInfos, partInfos == null ? 0 : partInfos.length);
            }
            return;
        }
        for (BeautyItemEntity beautyItemResponse : beautyItemResponseList) {
            // Items flagged to be skipped on reset, or that have no slider, are left as the engine
            // has them.
            if (beautyItemResponse.skip_set_when_reset || beautyItemResponse.no_seekbar) {
                continue;
            }
            // The mode is written only when the engine's current value differs.
            if (beautyItemResponse.beauty_mode_value != null && beautyItemResponse.beauty_mode_param != null
                    && effectsEngine.getBeautyMode(beautyItemResponse.beauty_mode_param) != beautyItemResponse.beauty_mode_value) {
                effectsEngine.setBeautyMode(beautyItemResponse.beauty_mode_param, beautyItemResponse.beauty_mode_value);
            }
            // The order per item is param, asset, param 0, then strength, so the strength is
            // written after the item's asset is in place.
            applyBeautyParamIfNeeded(beautyItemResponse);
            loadBeautyAsset(beautyItemResponse);
            if (beautyItemResponse.need_open_whiten_skin_mask != null) {
                // On reset the flag's own value is restored (true gives 1, false gives 0);
                // setBeauty instead always turns param 0 off.
                float openState = beautyItemResponse.need_open_whiten_skin_mask ? 1.0f : 0;
                if (effectsEngine.getBeautyParam(0) != openState) {
                    effectsEngine.setBeautyParam(0, openState);
                }
            }
            applyBeautyStrengthForItem(beautyItemResponse, beautyItemResponse.getProgress(), resolveApplyScope(beautyTitleResponse));
            // Sub items set their mode keyed by their beauty_type rather than a mode param. They
            // write strength straight through applyBeautyStrength, so beauty_types arrays, the
            // type 104 sync and the LEGACY multi-mode face preference do not apply to them.
            if (beautyItemResponse.has_sub_params && beautyItemResponse.sub_params != null) {
                for (BeautyItemEntity subParamResponse : beautyItemResponse.sub_params) {
                    if (subParamResponse.skip_set_when_reset || subParamResponse.no_seekbar) {
                        continue;
                    }
                    if (subParamResponse.beauty_mode_value != null) {
                        effectsEngine.setBeautyMode(subParamResponse.beauty_type, subParamResponse.beauty_mode_value);
                    }
                    applyBeautyStrength(subParamResponse.beauty_type, subParamResponse.getProgress(), subParamResponse.targetPersonBeautySupported, resolveApplyScope(beautyTitleResponse));
                }
            }
        }
    }

    @Override
    public void setBeauty(BeautyTitleResponse beautyTitleResponse, BeautyItemEntity contentEntity, float progress) {
        // 3D part items only update the matching part from the entity's stored progress and then
        // return; no asset, mode or reapply work happens.
        if (contentEntity.is_3d_plastic) {
            STEffect3DBeautyPartInfo[] partInfos = effectsEngine.get3DBeautyParts();
            if (partInfos != null) {
                for (STEffect3DBeautyPartInfo partInfo : partInfos) {
                    if (partInfo.getNameStr().equals(contentEntity.uid)) {
                        partInfo.setStrength(contentEntity.getProgress());
                    }
                }
            }
            effectsEngine.set3dBeautyPartsStrength(partInfos, partInfos != null ? partInfos.length : 0);
            return;
        }
        // For a slider at zero on an item not in use, a multi-mode item unloads its asset when it
        // is the recorded one, and any other item just gets strength 0 written; nothing else runs.
        if (progress == 0 && !contentEntity.current_use) {
            if (contentEntity.same_beauty_type_multi_mode) {
                unloadClearedMultiModeAsset(contentEntity);
            } else {
                applyBeautyStrengthForItem(contentEntity, progress, resolveApplyScope(beautyTitleResponse));
            }
            return;
        }
        // Checked before loadBeautyAsset, so it reflects what was loaded before this call. Any
        // item other than the recorded mode-and-asset item cancels pending reapply callbacks; the
        // same item of the pending type instead moves modeReapplyProgress, so the running
        // callbacks write the new slider value.
        if (contentEntity.beauty_mode_value == null || contentEntity.beauty_asset_path == null || contentEntity.uid == null || !contentEntity.uid.equals(beautyTypeLoadedUidMap.get(contentEntity.beauty_type))) {
            modeReapplyGeneration++;
        } else if (contentEntity.beauty_type == modeReapplyType) {
            modeReapplyProgress = progress;
        }
        // This first mode write compares with the engine; the write after the asset steps is
        // forced.
        applyBeautyModeIfNeeded(contentEntity, false);
        applyBeautyParamIfNeeded(contentEntity);
        boolean assetApplied = loadBeautyAsset(contentEntity);
        // Runs after the load, so for a flagged item it unloads the asset that was just recorded
        // for the type.
        clearBeautyAssetIfNeeded(contentEntity);
        if (contentEntity.beauty_mode_value != null) {
            applyBeautyModeIfNeeded(contentEntity, true);
        }
        // Any item carrying the flag, whether true or false, switches param 0 off here.
        if (contentEntity.need_open_whiten_skin_mask != null && effectsEngine.getBeautyParam(0) != 0) {
            effectsEngine.setBeautyParam(0, 0f);
        }
        BeautyApplyScope applyScope = beautyTitleResponse == null ? resolveApplyScope(null) : resolveApplyScope(beautyTitleResponse);
        applyBeautyStrengthForItem(contentEntity, progress, applyScope);

        boolean needModeReapply = contentEntity.beauty_mode_value != null && contentEntity.beauty_asset_path != null;
        String curUid = contentEntity.uid;
        // Computed after the load, so it is true when the load failed, the uid is null or the uid
        // was never recorded. Example: the first selection of an item with a mode and an asset
        // bumps the generation, loads, and schedules a reapply. Dragging the same item's slider
        // again finds the uid recorded, updates modeReapplyProgress, loads nothing and schedules
        // nothing.
        boolean uidChanged = curUid == null || !curUid.equals(beautyTypeLoadedUidMap.get(contentEntity.beauty_type));
        if (needModeReapply && (assetApplied || uidChanged)) {
            scheduleModeReapply(contentEntity, progress, applyScope);
        }
    }

    private void scheduleModeReapply(BeautyItemEntity contentEntity, float progress, BeautyApplyScope applyScope) {
        // Both the mode value and the mode param are needed; without them nothing is scheduled and
        // the generation is unchanged.
        if (contentEntity.beauty_mode_value == null || contentEntity.beauty_mode_param == null) {
            return;
        }
        final int generation = ++modeReapplyGeneration;
        modeReapplyProgress = progress;
        modeReapplyType = contentEntity.beauty_type;
        final int[] framesLeft = {MODE_REAPPLY_FRAMES};

        // Reapply mode and strength on the next frames and once more after a short delay,
        // unless a newer setBeauty call has bumped the generation.
        final Choreographer.FrameCallback[] frameCallbackRef = new Choreographer.FrameCallback[1];
        frameCallbackRef[0] = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                // A newer bump ends the chain; the callback is not reposted.
                if (generation != modeReapplyGeneration) {
                    return;
                }
                applyBeautyModeIfNeeded(contentEntity, true);
                // Reads the field rather than the captured argument, so slider changes made after
                // scheduling are applied.
                applyBeautyStrengthForItem(contentEntity, modeReapplyProgress, applyScope);
                if (--framesLeft[0] > 0) {
                    Choreographer.getInstance().postFrameCallback(this);
                }
            }
        };
        // Choreographer.getInstance() is per thread and needs a Looper on the calling thread; the
        // frame callbacks run on that thread, while the delayed pass below runs on the main
        // looper.
        Choreographer.getInstance().postFrameCallback(frameCallbackRef[0]);

        mainHandler.postDelayed(() -> {
            if (generation != modeReapplyGeneration) {
                return;
            }
            // The delayed pass also calls loadBeautyAsset, which does nothing while the recorded
            // path and uid still match and reloads otherwise.
            loadBeautyAsset(contentEntity);
            applyBeautyModeIfNeeded(contentEntity, true);
            applyBeautyStrengthForItem(contentEntity, modeReapplyProgress, applyScope);
        }, 200);
    }

    /**
     * Returns true only when this call changed what the type has loaded: a new asset was recorded
     * or a multi-mode type was unloaded. Returns false for no path, an unchanged asset or a failed
     * load.
     */
    private boolean loadBeautyAsset(BeautyItemEntity contentEntity) {
        if (contentEntity.beauty_asset_path == null) {
            // Without a path, the only action is that a multi-mode item with something recorded
            // for its type unloads it.
            if (contentEntity.same_beauty_type_multi_mode
                    && beautyTypeLoadedMap.containsKey(contentEntity.beauty_type)) {
                effectsEngine.setBeauty(contentEntity.beauty_type, null);
                beautyTypeLoadedMap.remove(contentEntity.beauty_type);
                beautyTypeLoadedUidMap.remove(contentEntity.beauty_type);
                return true;
            }
            return false;
        }
        String loadedAssetPath = beautyTypeLoadedMap.get(contentEntity.beauty_type);
        String loadedUid = beautyTypeLoadedUidMap.get(contentEntity.beauty_type);
        // A null uid never counts as the same, so such items reload on every call.
        boolean sameAssetAndUid = contentEntity.beauty_asset_path.equals(loadedAssetPath) && contentEntity.uid != null && contentEntity.uid.equals(loadedUid);
        if (sameAssetAndUid) {
            return false;
        }
        // Multi-mode items always clear the type first, even when nothing is recorded for it.
        if (beautyTypeLoadedMap.containsKey(contentEntity.beauty_type) || contentEntity.same_beauty_type_multi_mode) {
            effectsEngine.setBeauty(contentEntity.beauty_type, null);
            beautyTypeLoadedMap.remove(contentEntity.beauty_type);
            beautyTypeLoadedUidMap.remove(contentEntity.beauty_type);
        }
        int ret = effectsEngine.setBeautyFromAssetFile(contentEntity.beauty_type, contentEntity.beauty_asset_path);
        // A nonzero result from the asset-file load means failure; the same relative path is then
        // tried under externalFilesDir, so a/b becomes <externalFilesDir>/a/b.
        if (ret != 0) {
            ret = effectsEngine.setBeautyFromSDPath(contentEntity.beauty_type, externalFilesDir + File.separator + contentEntity.beauty_asset_path);
        }
        // The maps change only on success; a failure after the unload above leaves the type with
        // no recorded asset.
        if (ret == 0) {
            beautyTypeLoadedMap.put(contentEntity.beauty_type, contentEntity.beauty_asset_path);
            beautyTypeLoadedUidMap.put(contentEntity.beauty_type, contentEntity.uid);
            return true;
        }
        return false;
    }

    /**
     * With no title, the scope is LEGACY when tab scoping is off and GLOBAL otherwise.
     */
    private void applyBeautyStrengthForItem(BeautyItemEntity contentEntity, float progress) {
        applyBeautyStrengthForItem(contentEntity, progress, resolveApplyScope(null));
    }

    private void applyBeautyStrengthForItem(BeautyItemEntity contentEntity, float progress, BeautyApplyScope applyScope) {
        // In LEGACY scope, multi-mode items also prefer the face target.
        boolean preferFaceScope = contentEntity.targetPersonBeautySupported;
        if (applyScope == BeautyApplyScope.LEGACY) {
            preferFaceScope = preferFaceScope || contentEntity.same_beauty_type_multi_mode;
        }
        // A non-empty beauty_types array takes precedence over beauty_type; with neither (type 0
        // and no array), nothing is written.
        if (contentEntity.beauty_types != null && contentEntity.beauty_types.length > 0) {
            for (int beautyType : contentEntity.beauty_types) {
                syncFaceSmoothModeForBodySmooth(beautyType);
                applyBeautyStrength(beautyType, progress, preferFaceScope, applyScope);
            }
        } else if (contentEntity.beauty_type != 0) {
            syncFaceSmoothModeForBodySmooth(contentEntity.beauty_type);
            applyBeautyStrength(contentEntity.beauty_type, progress, preferFaceScope, applyScope);
        }
    }

    /**
     * Acts only for type 104: before its strength is written, a mode of 0 or 1 on type 103 is
     * raised to 2, and other modes are left unchanged.
     */
    private void syncFaceSmoothModeForBodySmooth(int beautyType) {
        if (beautyType != 104) {
            return;
        }
        int faceSmoothMode = effectsEngine.getBeautyMode(103);
        if (faceSmoothMode == 0 || faceSmoothMode == 1) {
            effectsEngine.setBeautyMode(103, 2);
        }
    }

    private void applyBeautyStrength(int beautyType, float progress, boolean preferFaceScope, BeautyApplyScope applyScope) {
        // LEGACY checks the body target first for body types. It then checks the face target for
        // non-body types that prefer face scope or are on the face-target list, and otherwise
        // falls back to the frame-wide strength.
        if (applyScope == BeautyApplyScope.LEGACY) {
            if (mTargetBodyId >= 0 && isBodyBeautyType(beautyType)) {
                effectsEngine.setBodyBeautyStrengthByBodyId(beautyType, progress, mTargetBodyId);
                return;
            }
            if (mTargetFaceId >= 0 && !isBodyBeautyType(beautyType) && (preferFaceScope || isFaceTargetBeautyType(beautyType))) {
                effectsEngine.setFaceBeautyStrength(beautyType, progress, mTargetFaceId);
                return;
            }
            effectsEngine.setBeautyStrength(beautyType, progress);
            return;
        }

        // Scoped modes route only to the target of their own scope. Example: type 905 in FACE
        // scope with body id 3 set gets the frame-wide setBeautyStrength, because body routing
        // happens only in BODY scope.
        if (applyScope == BeautyApplyScope.BODY && mTargetBodyId >= 0 && isBodyBeautyType(beautyType)) {
            effectsEngine.setBodyBeautyStrengthByBodyId(beautyType, progress, mTargetBodyId);
        } else if (applyScope == BeautyApplyScope.FACE && mTargetFaceId >= 0 && !isBodyBeautyType(beautyType)
                && (preferFaceScope || isFaceTargetBeautyType(beautyType))) {
            effectsEngine.setFaceBeautyStrength(beautyType, progress, mTargetFaceId);
        } else {
            effectsEngine.setBeautyStrength(beautyType, progress);
        }
    }

    private void applyBeautyModeIfNeeded(BeautyItemEntity contentEntity, boolean forceApply) {
        if (contentEntity.beauty_mode_value != null && contentEntity.beauty_mode_param != null
                && (forceApply || effectsEngine.getBeautyMode(contentEntity.beauty_mode_param) != contentEntity.beauty_mode_value)) {
            effectsEngine.setBeautyMode(contentEntity.beauty_mode_param, contentEntity.beauty_mode_value);
        }
    }

    private void applyBeautyParamIfNeeded(BeautyItemEntity contentEntity) {
        Integer paramType = contentEntity.beauty_param_type;
        Float paramValue = contentEntity.beauty_param_value;
        // Type 102 items without a full param pair fall back to param 5. The value comes from the
        // two known uids; for any other uid, an entity value is kept if present, and otherwise
        // nothing is written.
        if ((paramType == null || paramValue == null) && contentEntity.beauty_type == 102) {
            paramType = 5;
            if (UID_REDDEN_SOFT.equals(contentEntity.uid)) {
                paramValue = 0.5f;
            } else if (UID_REDDEN_VIVID.equals(contentEntity.uid)) {
                paramValue = 1f;
            }
        }
        // Uses an exact Float.compare, so the engine is written only when the value differs.
        if (paramType != null && paramValue != null && Float.compare(effectsEngine.getBeautyParam(paramType), paramValue) != 0) {
            effectsEngine.setBeautyParam(paramType, paramValue);
        }
    }

    private void clearBeautyAssetIfNeeded(BeautyItemEntity contentEntity) {
        // Only flagged items whose nonzero type has a recorded asset are cleared.
        if (!contentEntity.clear_beauty_asset_on_first_strength || contentEntity.beauty_type == 0 || !beautyTypeLoadedMap.containsKey(contentEntity.beauty_type)) {
            return;
        }
        int ret = effectsEngine.setBeauty(contentEntity.beauty_type, null);
        // Only the path entry is removed and the uid entry stays. A later loadBeautyAsset for the
        // same item therefore reloads because the path no longer matches, while setBeauty's uid
        // checks still see the item as loaded.
        if (ret == 0) {
            beautyTypeLoadedMap.remove(contentEntity.beauty_type);
        }
    }

    private void unloadClearedMultiModeAsset(BeautyItemEntity contentEntity) {
        // Only items that have no asset path and a uid equal to the one recorded for their type
        // unload it.
        if (contentEntity.beauty_asset_path != null || contentEntity.uid == null) {
            return;
        }
        String loadedUid = beautyTypeLoadedUidMap.get(contentEntity.beauty_type);
        if (!contentEntity.uid.equals(loadedUid)) {
            return;
        }
        effectsEngine.setBeauty(contentEntity.beauty_type, null);
        beautyTypeLoadedMap.remove(contentEntity.beauty_type);
        beautyTypeLoadedUidMap.remove(contentEntity.beauty_type);
    }

    @Override
    public void setBeautyBodyByBodyId(int targetId) {
        // The id is only stored and takes effect on the next strength write; a negative id sends
        // body types back to the frame-wide strength.
        mTargetBodyId = targetId;
    }

    @Override
    public void setBeautyFaceLiftByFaceId(int targetId) {
        mTargetFaceId = targetId;
    }

    /**
     * Fixed type list used for face routing when the item does not itself prefer face scope.
     */
    private boolean isFaceTargetBeautyType(int beautyType) {
        return beautyType == 101
                || beautyType == 103
                || (beautyType >= 141 && beautyType <= 144)
                || (beautyType >= 201 && beautyType <= 205)
                || (beautyType >= 301 && beautyType <= 340)
                || beautyType == 380
                || (beautyType >= 350 && beautyType <= 353);
    }

    private boolean isBodyBeautyType(int beautyType) {
        return beautyType >= 901 && beautyType <= 916;
    }

    private BeautyApplyScope resolveApplyScope(BeautyTitleResponse beautyTitleResponse) {
        // With tab scoping on, only the exact lowercase strings face and body pick a target scope;
        // null or any other value gives GLOBAL.
        if (!useTabMultiPersonScope) {
            return BeautyApplyScope.LEGACY;
        }
        if (beautyTitleResponse == null || beautyTitleResponse.multi_person_scope == null) {
            return BeautyApplyScope.GLOBAL;
        }
        if ("face".equals(beautyTitleResponse.multi_person_scope)) {
            return BeautyApplyScope.FACE;
        }
        if ("body".equals(beautyTitleResponse.multi_person_scope)) {
            return BeautyApplyScope.BODY;
        }
        return BeautyApplyScope.GLOBAL;
    }

}
