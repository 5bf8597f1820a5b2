/*
 * Sorts resolution names from the largest to the smallest pixel area, taking PAL sizes from
 * ResolutionTransform.
 */
package com.mm.buss.cctv.encode;

import java.io.Serializable;
import java.util.Comparator;

public class ResolutionComparator implements Comparator<Object>, Serializable {

    @Override
    public int compare(Object lhs, Object rhs) {
        int[] nRes1 = ResolutionTransform.parseResolution((String) lhs, 0);
        int[] nRes2 = ResolutionTransform.parseResolution((String) rhs, 0);
        int lSize = nRes1[0] * nRes1[1];
        int rSize = nRes2[0] * nRes2[1];
        // Equal areas compare as 0, for example "720" and "1280*720".
        if (lSize > rSize) {
            return -1;
        } else if (lSize == rSize) {
            return 0;
        } else {
            return 1;
        }
    }
}
