package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * A motion detection region: a grid of nRegionRow by nRegionCol cells, byRegion holding the bit
 * mask of the chosen cells.
 */
public class RegionInfo implements Serializable {

    public int nRegionRow;
    public int nRegionCol;
    public byte[][] byRegion;
}
