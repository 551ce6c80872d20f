/*
 * Orders makeup items by looking up each item's name in a rank map supplied by the caller, lower
 * ranks first.
 */
package com.garreza.st.utils;

import com.garreza.st.entity.MakeupItemEntity;

import java.util.Comparator;
import java.util.Map;

public class MakeupItemComparator implements Comparator<MakeupItemEntity> {
    private final Map<String, Integer> sortingOrder;

    public MakeupItemComparator(Map<String, Integer> sortingOrder) {
        this.sortingOrder = sortingOrder;
    }

    @Override
    public int compare(MakeupItemEntity obj1, MakeupItemEntity obj2) {
        Integer pos1 = this.sortingOrder.get(obj1.name);
        Integer pos2 = this.sortingOrder.get(obj2.name);
        // A name missing from the map ranks as Integer.MAX_VALUE, so it sorts after every mapped
        // item; ranks 0 and missing compare as -1. A stable sort such as List.sort keeps unmapped
        // items in their original relative order.
        if (pos1 == null) {
            pos1 = Integer.MAX_VALUE;
        }
        if (pos2 == null) {
            pos2 = Integer.MAX_VALUE;
        }
        return Integer.compare(pos1.intValue(), pos2.intValue());
    }
}
