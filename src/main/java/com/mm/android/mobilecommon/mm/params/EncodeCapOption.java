package com.mm.android.mobilecommon.mm.params;

import java.util.ArrayList;
import java.util.List;

/**
 * What one stream of a channel can be set to: bit rate range (kbit/s), highest frame rate,
 * codecs and resolutions by name.
 */
public class EncodeCapOption {

    public int BitRateMin;
    public int BitRateMax;
    public int FPSMax;
    public List<String> VideoCompressionTypes = new ArrayList<>();
    public List<String> VideoResolutionTypes = new ArrayList<>();
}
