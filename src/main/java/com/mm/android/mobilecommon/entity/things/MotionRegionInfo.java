package com.mm.android.mobilecommon.entity.things;

import java.io.Serializable;

/**
 * A device's motion detection grid: row by column cells, region the encoded cell mask.
 */
public class MotionRegionInfo implements Serializable {

    private int row;
    private int column;
    private String region;

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
