package com.mm.android.mobilecommon.mm.params;

/**
 * A named resolution of the device SDK ("D1", "720P", ...) with its size in PAL and in NTSC.
 */
public class DHResolution {

    private final String name;
    private final Resolution resolutionPAL;
    private final Resolution resolutionNTSC;

    public DHResolution(String name, Resolution resolutionPAL, Resolution resolutionNTSC) {
        this.name = name;
        this.resolutionPAL = resolutionPAL;
        this.resolutionNTSC = resolutionNTSC;
    }

    public String getName() {
        return name;
    }

    public Resolution getResolutionPAL() {
        return resolutionPAL;
    }

    public Resolution getResolutionNTSC() {
        return resolutionNTSC;
    }
}
