package com.mm.android.mobilecommon.utils;

import java.util.Iterator;
import java.util.Map;

/**
 * Small helpers for maps.
 */
public class MapUtils {

    /** The first value of the map in its iteration order, or null when it is empty. */
    public static <K, V> V getFirstOrNull(Map<K, V> map) {
        Iterator<V> values = map.values().iterator();
        return values.hasNext() ? values.next() : null;
    }
}
