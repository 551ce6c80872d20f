/*
 * Maps a list position to the index of the menu group it falls in. Each group is anchored by the
 * uid of an item in the flat item list. resolveGroupIndex picks a comparison position, finds each
 * group's anchor with a linear uid search, and keeps the last group whose anchor is at or before
 * that position. It returns -1 when no group applies.
 */
package com.garreza.st.view;

import com.garreza.st.entity.BeautyItemEntity;
import com.garreza.st.entity.BeautyTitleResponse;

import java.util.List;

public final class BeautyGroupSelectionResolver {
    /**
     * Linear scan that returns the first index whose item uid equals uid, or -1. uid must be
     * non-null because uid.equals is called on it.
     */
    private static int findItemPositionByUid(List<BeautyItemEntity> items, String uid) {
        for (int i = 0; i < items.size(); i++) {
            BeautyItemEntity item = items.get(i);
            if (item != null && uid.equals(item.uid)) {
                return i;
            }
        }
        return -1;
    }

    public static int resolveGroupIndex(List<BeautyTitleResponse.Groups> groups,
                                        List<BeautyItemEntity> items,
                                        int firstVisibleItem) {
        return resolveGroupIndex(groups, items, firstVisibleItem, firstVisibleItem, true);
    }

    public static int resolveGroupIndex(List<BeautyTitleResponse.Groups> groups,
                                        List<BeautyItemEntity> items,
                                        int completeSnappedPosition,
                                        int partialFirstVisibleItem,
                                        boolean targetPositionReached) {
        // Once the target is reached, the snapped position decides; otherwise the partly visible
        // first item does. For example, snapped 8 and first visible 6 with the target not reached
        // gives 6.
        int selectionComparisonPosition = targetPositionReached
                ? completeSnappedPosition
                : partialFirstVisibleItem;
        if (groups == null || groups.isEmpty()
                || items == null || items.isEmpty()
                || selectionComparisonPosition < 0 || selectionComparisonPosition >= items.size()) {
            return -1;
        }
        // Last group whose anchor item lies at or before the comparison position
        int groupIndex = -1;
        for (int i = 0; i < groups.size(); i++) {
            BeautyTitleResponse.Groups group = groups.get(i);
            String uid = group == null ? null : group.scroll_to_position_uid;
            if (uid == null) {
                continue;
            }
            int targetItemPosition = findItemPositionByUid(items, uid);
            if (targetItemPosition == -1) {
                continue;
            }
            // The loop stops at the first anchor past the position, so the result relies on groups
            // being listed in increasing anchor order. For example, anchors at 0, 5 and 12 with
            // position 7 give index 1.
            if (targetItemPosition <= selectionComparisonPosition) {
                groupIndex = i;
            } else {
                break;
            }
        }
        return groupIndex;
    }

    private BeautyGroupSelectionResolver() {
    }
}
