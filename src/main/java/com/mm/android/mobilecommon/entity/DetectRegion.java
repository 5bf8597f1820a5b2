package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * The three detection regions of a device, each a JSON array of points ("[]" when empty).
 */
public class DetectRegion implements Serializable {

    private String IVS1;
    private String IVS2;
    private String IVS3;

    public String getIVS1() {
        return IVS1;
    }

    public void setIVS1(String IVS1) {
        this.IVS1 = IVS1;
    }

    public String getIVS2() {
        return IVS2;
    }

    public void setIVS2(String IVS2) {
        this.IVS2 = IVS2;
    }

    public String getIVS3() {
        return IVS3;
    }

    public void setIVS3(String IVS3) {
        this.IVS3 = IVS3;
    }
}
