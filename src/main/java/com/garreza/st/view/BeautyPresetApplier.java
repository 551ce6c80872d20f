/*
 * Captures the adjustable beauty items of the enabled groups into a preset list, and writes such a
 * list back onto the live items. Both entry points walk the same path: enabled titles, their
 * third_adapter_enum keys, the item lists under those keys, then nested sub_params. capture
 * records items with non-zero strength keyed by uid, and the first occurrence wins. applyPreset
 * resets every reachable item and copies preset strengths in by uid. It then resolves conflicts
 * among multi-mode items of one beauty_type and among mutex partners, and returns snapshots of the
 * resulting item states.
 */
package com.garreza.st.view;

import com.garreza.st.entity.BeautyItemEntity;
import com.garreza.st.entity.BeautyPresetParamEntity;
import com.garreza.st.entity.BeautyTitleResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BeautyPresetApplier {
    /**
     * Walks depth-first. An item is recorded only if it passes shouldCapture and its uid is not
     * already in result, but its sub_params are walked either way, so a parent with zero strength
     * can still yield its children.
     */
    private static void captureItem(BeautyItemEntity item, LinkedHashMap<String, BeautyPresetParamEntity> result) {
        if (item == null) {
            return;
        }
        if (shouldCapture(item) && !result.containsKey(item.uid)) {
            BeautyPresetParamEntity param = new BeautyPresetParamEntity();
            param.uid = item.uid;
            // Uses the uid as the description when the item has no text.
            param.des = item.getText() != null ? item.getText() : item.uid;
            param.progress = item.getProgress();
            // current_use is stored only for mutex items, so the preset keeps their in-use choice.
            // For other items it is not set here, and applyPreset derives use from a non-zero
            // progress when it is null.
            if (keepsInactiveStrength(item)) {
                param.current_use = Boolean.valueOf(item.current_use);
            }
            result.put(item.uid, param);
        }
        if (item.has_sub_params && item.sub_params != null) {
            for (BeautyItemEntity sub : item.sub_params) {
                captureItem(sub, result);
            }
        }
    }

    /**
     * Only snapshots pass through here, so a switched-off copy carries no asset path while the
     * live item keeps its own.
     */
    private static void clearAssetPathWhenDisabled(BeautyItemEntity item) {
        if (item.getProgress() == 0.0f) {
            item.beauty_asset_path = null;
        }
    }

    // Resets each managed item once and indexes the adjustable ones by uid
    private static void collectManagedItem(BeautyItemEntity item,
                                           HashMap<String, BeautyItemEntity> itemsByUid,
                                           ArrayList<BeautyItemEntity> changedItems,
                                           Set<BeautyItemEntity> normalizedItems,
                                           Set<String> activeStrengthUids,
                                           boolean collectSnapshots) {
        if (item == null) {
            return;
        }
        // normalizedItems compares by identity, so an instance reachable under several keys is
        // reset and snapshotted just once.
        if (item.uid != null && normalizedItems.add(item)) {
            // Records mutex items that were in use with strength before the reset below erases
            // that state. keepOneMutexWinner uses this set as its second tie-breaker.
            if (keepsInactiveStrength(item) && item.current_use && item.getProgress() != 0.0f) {
                activeStrengthUids.add(item.uid);
            }
            item.setProgress(0.0f);
            item.current_use = false;
            item.skip_set_when_restart = false;
            item.is_manually_adjusted = false;
            // With collectSnapshots, the returned list starts with the zeroed state of every
            // adjustable item, followed by the preset results. An item the preset sets therefore
            // appears twice, reset first.
            if (collectSnapshots && shouldApply(item)) {
                changedItems.add(snapshot(item));
            }
        }
        // Indexing happens on every visit, outside the once-only block, so a later item with the
        // same uid replaces the earlier one in the map. Items without a uid are never indexed
        // because shouldApply requires one.
        if (shouldApply(item)) {
            itemsByUid.put(item.uid, item);
        }
        if (item.has_sub_params && item.sub_params != null) {
            for (BeautyItemEntity sub : item.sub_params) {
                collectManagedItem(
                        sub,
                        itemsByUid,
                        changedItems,
                        normalizedItems,
                        activeStrengthUids,
                        collectSnapshots);
            }
        }
    }

    /**
     * Strength to send to the engine. It is 0 for an item whose strength is kept but not in use
     * (skip_set_when_restart set while current_use is false), otherwise the item's own progress; a
     * null item gives 0.
     */
    public static float engineProgress(BeautyItemEntity item) {
        if (item == null) {
            return 0.0f;
        }
        if (item.skip_set_when_restart && !item.current_use) {
            return 0.0f;
        }
        return item.getProgress();
    }

    /**
     * Multi-mode items with beauty_type 0 are excluded, so type 0 never takes part in
     * keepOneMultiModeWinner.
     */
    private static boolean isMultiModeItem(BeautyItemEntity item) {
        return item != null && item.same_beauty_type_multi_mode && item.beauty_type != 0;
    }

    /**
     * True for non-multi-mode items that list mutex partners. Such items can hold a strength while
     * not in use, so they are judged by current_use rather than by progress alone.
     */
    private static boolean keepsInactiveStrength(BeautyItemEntity item) {
        return item != null
                && item.uid != null
                && !item.same_beauty_type_multi_mode
                && item.mutex_other_uid_arr != null
                && item.mutex_other_uid_arr.length > 0;
    }

    /**
     * For each beauty_type, the first item in map order that is in use with non-zero strength
     * wins. If none is in use, the first with non-zero strength wins. Every other multi-mode item
     * of that type is zeroed and marked unused. For example, type 3 items A (0.4, unused) and B
     * (0.6, used) leave only B; with B unused, A would win.
     */
    private static void keepOneMultiModeWinner(LinkedHashMap<String, BeautyItemEntity> itemsByUid) {
        HashMap<Integer, BeautyItemEntity> winners = new HashMap<Integer, BeautyItemEntity>();
        HashMap<Integer, Boolean> hasCurrentUseByType = new HashMap<Integer, Boolean>();
        for (BeautyItemEntity item : itemsByUid.values()) {
            if (isMultiModeItem(item) && item.current_use && item.getProgress() != 0.0f) {
                hasCurrentUseByType.put(Integer.valueOf(item.beauty_type), Boolean.TRUE);
                if (!winners.containsKey(Integer.valueOf(item.beauty_type))) {
                    winners.put(Integer.valueOf(item.beauty_type), item);
                }
            }
        }
        for (BeautyItemEntity item : itemsByUid.values()) {
            if (!isMultiModeItem(item)) {
                continue;
            }
            int key = item.beauty_type;
            // This pass only fills types that have no winner yet, and only from items with
            // non-zero strength.
            if (item.getProgress() == 0.0f
                    || Boolean.TRUE.equals(hasCurrentUseByType.get(Integer.valueOf(key)))
                    || winners.containsKey(Integer.valueOf(key))) {
                continue;
            }
            winners.put(Integer.valueOf(key), item);
        }
        for (BeautyItemEntity item : itemsByUid.values()) {
            if (!isMultiModeItem(item)) {
                continue;
            }
            BeautyItemEntity winner = winners.get(Integer.valueOf(item.beauty_type));
            if (winner != null && winner != item) {
                item.setProgress(0.0f);
                item.current_use = false;
            }
        }
    }

    // Within each mutex group only one item stays in use: preset choice first, then previously active, then first
    private static void keepOneMutexWinner(LinkedHashMap<String, BeautyItemEntity> itemsByUid,
                                           Set<String> currentUseUids,
                                           Set<String> activeStrengthUids) {
        HashMap<String, ArrayList<BeautyItemEntity>> groups =
                new HashMap<String, ArrayList<BeautyItemEntity>>();
        // Only in-use items with strength are grouped, and direct mutex partners share the key
        // given by mutexGroupKey.
        for (BeautyItemEntity item : itemsByUid.values()) {
            if (keepsInactiveStrength(item)
                    && item.getProgress() != 0.0f
                    && item.current_use) {
                String groupKey = mutexGroupKey(item, itemsByUid);
                ArrayList<BeautyItemEntity> group = groups.get(groupKey);
                if (group == null) {
                    group = new ArrayList<BeautyItemEntity>();
                    groups.put(groupKey, group);
                }
                group.add(item);
            }
        }
        for (ArrayList<BeautyItemEntity> group : groups.values()) {
            if (group.size() <= 1) {
                continue;
            }
            BeautyItemEntity winner = null;
            for (BeautyItemEntity item : group) {
                if (currentUseUids.contains(item.uid)) {
                    winner = item;
                    break;
                }
            }
            if (winner == null) {
                for (BeautyItemEntity item : group) {
                    if (activeStrengthUids.contains(item.uid)) {
                        winner = item;
                        break;
                    }
                }
            }
            if (winner == null) {
                winner = group.get(0);
            }
            // Losers keep their progress and only lose current_use, so applyPreset later flags
            // them skip_set_when_restart instead of zeroing them.
            for (BeautyItemEntity item : group) {
                if (item != winner) {
                    item.current_use = false;
                }
            }
        }
    }

    // Smallest uid among the item and its present mutex partners
    private static String mutexGroupKey(BeautyItemEntity item, Map<String, BeautyItemEntity> itemsByUid) {
        // Only direct partners are compared. For example, A with partners B and C gets key A when
        // A < B < C, and B with partner A also gets A.
        String key = item.uid;
        for (String other : item.mutex_other_uid_arr) {
            if (other != null && itemsByUid.containsKey(other) && other.compareTo(key) < 0) {
                key = other;
            }
        }
        return key;
    }

    /**
     * A multi-mode item is captured only while in use, so an inactive mode's strength is not
     * stored in the preset.
     */
    private static boolean shouldCapture(BeautyItemEntity item) {
        return shouldApply(item)
                && item.getProgress() != 0.0f
                && (!item.same_beauty_type_multi_mode || item.current_use);
    }

    /**
     * An item is adjustable when it has a uid and a seek bar, and either a non-zero beauty_type or
     * the 3D plastic flag.
     */
    private static boolean shouldApply(BeautyItemEntity item) {
        return item.uid != null && !item.no_seekbar && (item.beauty_type != 0 || item.is_3d_plastic);
    }

    /**
     * Returns a copy with the asset path cleared at zero strength. If clone throws
     * CloneNotSupportedException, a new entity is filled from the listed fields, and any field not
     * copied keeps its default.
     */
    private static BeautyItemEntity snapshot(BeautyItemEntity item) {
        try {
            BeautyItemEntity copy = item.clone();
            clearAssetPathWhenDisabled(copy);
            return copy;
        } catch (CloneNotSupportedException e) {
            BeautyItemEntity copy = new BeautyItemEntity();
            copy.uid = item.uid;
            copy.beauty_type = item.beauty_type;
            copy.beauty_types = item.beauty_types;
            copy.beauty_mode_param = item.beauty_mode_param;
            copy.beauty_mode_value = item.beauty_mode_value;
            copy.same_beauty_type_multi_mode = item.same_beauty_type_multi_mode;
            copy.need_open_whiten_skin_mask = item.need_open_whiten_skin_mask;
            copy.beauty_asset_path = item.beauty_asset_path;
            copy.is_3d_plastic = item.is_3d_plastic;
            copy.targetPersonBeautySupported = item.targetPersonBeautySupported;
            copy.current_use = item.current_use;
            copy.skip_set_when_restart = item.skip_set_when_restart;
            copy.mutex_other_uid_arr = item.mutex_other_uid_arr;
            copy.setProgress(item.getProgress());
            clearAssetPathWhenDisabled(copy);
            return copy;
        }
    }

    /**
     * Returns an empty list when any argument is null. Otherwise params come in first-seen order
     * across titles, keys and items; titles not enabled or lacking third_adapter_enum are skipped,
     * and keys with no list are ignored.
     */
    public static ArrayList<BeautyPresetParamEntity> capture(List<BeautyTitleResponse> allTitles,
                                                             Map<String, ? extends List<BeautyItemEntity>> currentItemsByKey,
                                                             Set<String> enabledGroupUids) {
        LinkedHashMap<String, BeautyPresetParamEntity> result =
                new LinkedHashMap<String, BeautyPresetParamEntity>();
        if (allTitles == null || currentItemsByKey == null || enabledGroupUids == null) {
            return new ArrayList<BeautyPresetParamEntity>();
        }
        for (BeautyTitleResponse title : allTitles) {
            if (title == null || title.uid == null || !enabledGroupUids.contains(title.uid)
                    || title.third_adapter_enum == null) {
                continue;
            }
            for (String key : title.third_adapter_enum) {
                List<BeautyItemEntity> items = currentItemsByKey.get(key);
                if (items == null) {
                    continue;
                }
                for (BeautyItemEntity item : items) {
                    captureItem(item, result);
                }
            }
        }
        // The list is built from the uid-keyed map, so a uid seen under several keys appears once.
        return new ArrayList<BeautyPresetParamEntity>(result.values());
    }

    public static ArrayList<BeautyItemEntity> applyPreset(List<BeautyTitleResponse> allTitles,
                                                          Map<String, ? extends List<BeautyItemEntity>> currentItemsByKey,
                                                          Set<String> enabledGroupUids,
                                                          List<BeautyPresetParamEntity> presetParams) {
        // Collects reset snapshots by default.
        return applyPreset(allTitles, currentItemsByKey, enabledGroupUids, presetParams, true);
    }

    public static ArrayList<BeautyItemEntity> applyPreset(List<BeautyTitleResponse> allTitles,
                                                          Map<String, ? extends List<BeautyItemEntity>> currentItemsByKey,
                                                          Set<String> enabledGroupUids,
                                                          List<BeautyPresetParamEntity> presetParams,
                                                          boolean collectSnapshots) {
        ArrayList<BeautyItemEntity> changedItems = new ArrayList<BeautyItemEntity>();
        LinkedHashMap<String, BeautyItemEntity> itemsByUid = new LinkedHashMap<String, BeautyItemEntity>();
        if (allTitles == null || currentItemsByKey == null || enabledGroupUids == null) {
            return changedItems;
        }
        // Identity set, so reset tracking depends on instances and not on whatever equals the
        // entity defines.
        Set<BeautyItemEntity> normalizedItems =
                Collections.newSetFromMap(new IdentityHashMap<BeautyItemEntity, Boolean>());
        Set<String> activeStrengthUids = new HashSet<String>();

        for (BeautyTitleResponse title : allTitles) {
            if (title == null || title.uid == null || !enabledGroupUids.contains(title.uid)
                    || title.third_adapter_enum == null) {
                continue;
            }
            for (String key : title.third_adapter_enum) {
                List<BeautyItemEntity> items = currentItemsByKey.get(key);
                if (items == null) {
                    continue;
                }
                for (BeautyItemEntity item : items) {
                    collectManagedItem(
                            item,
                            itemsByUid,
                            changedItems,
                            normalizedItems,
                            activeStrengthUids,
                            collectSnapshots);
                }
            }
        }
        // With no preset, every managed item stays reset and only the reset snapshots, if
        // collected, are returned.
        if (presetParams == null) {
            return changedItems;
        }
        Set<String> currentUseUids = new HashSet<String>();
        for (BeautyPresetParamEntity param : presetParams) {
            if (param == null || param.uid == null) {
                continue;
            }
            // Preset entries whose uid is not among the managed adjustable items are dropped.
            BeautyItemEntity item = itemsByUid.get(param.uid);
            if (item == null) {
                continue;
            }
            item.setProgress(param.progress);
            // An explicit current_use is used as given; without one, non-zero progress means in
            // use. Only an explicit true on a mutex item counts as the preset's own choice in
            // keepOneMutexWinner.
            if (param.current_use != null) {
                item.current_use = param.current_use.booleanValue();
                if (param.current_use.booleanValue() && keepsInactiveStrength(item)) {
                    currentUseUids.add(item.uid);
                }
            } else {
                item.current_use = param.progress != 0.0f;
            }
            item.skip_set_when_restart = false;
            item.is_manually_adjusted = false;
        }

        // Multi-mode and mutex resolution touch disjoint items, since keepsInactiveStrength
        // excludes multi-mode items.
        keepOneMultiModeWinner(itemsByUid);
        keepOneMutexWinner(itemsByUid, currentUseUids, activeStrengthUids);
        // In this final pass over non-zero items, a mutex loser keeps its strength but is flagged
        // skip_set_when_restart, so engineProgress reports 0 for it. Every other non-zero item is
        // forced into use, even if the preset said current_use false. Zero-strength items are not
        // snapshotted here.
        for (BeautyItemEntity item : itemsByUid.values()) {
            if (item.getProgress() == 0.0f) {
                continue;
            }
            if (keepsInactiveStrength(item) && !item.current_use) {
                item.skip_set_when_restart = true;
            } else {
                item.current_use = true;
                item.skip_set_when_restart = false;
            }
            changedItems.add(snapshot(item));
        }
        return changedItems;
    }

    private BeautyPresetApplier() {
    }
}
