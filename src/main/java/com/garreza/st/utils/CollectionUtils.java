/*
 * Static helpers for Integer-to-String linked maps, such as sticker id to path, plus null-or-empty
 * checks. The isEmpty overloads treat null and zero length the same.
 */
package com.garreza.st.utils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollectionUtils {

    public static int getKey(LinkedHashMap<Integer, String> map, String sticker) {
        int result = 0;
        Set<Integer> integers = map.keySet();
        // Every entry is scanned. If several hold the value, the last one in insertion order wins;
        // if none does, the result is 0.
        for (Integer ele : integers) {
            String value = map.get(ele);
            if (value.equals(sticker)) {
                result = ele;
            }
        }
        return result;
    }

    public static boolean isEmpty(List list) {
        return list == null || list.size() == 0;
    }

    public static void removeByValue(LinkedHashMap<Integer, String> map, String value) {
        if(map == null){
            return;
        }
        // The iterator is used so that entries can be removed while looping without a
        // ConcurrentModificationException. Every matching entry is dropped.
        for (Iterator<Map.Entry<Integer, String>> it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Integer, String> entry = it.next();
            if (value.equals(entry.getValue())) {
                it.remove();
            }
        }
    }

    public static boolean isEmpty(int[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(float[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
