/*
 * Turns device capability data into lists of display names and estimates bitrate bounds for an
 * encode stream. Bit masks select entries from the name tables by bit position, and a stream's
 * resolution list is named through ResolutionTransform. calcBitrateLimits derives a minimum and a
 * maximum from frame rate, GOP and frame size, then rounds each one to a coarse step.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.NET_STREAM_CFG_CAPS;
import com.company.NetSDK.SDK_RESOLUTION_INFO;

import java.util.ArrayList;
import java.util.List;

public class LocalConfigCapUtil {

    /**
     * Index i answers bit i of a resolution mask, and the order matches the RESOLUTIONS table in
     * ResolutionTransform.
     */
    public static final String[] RESOLUTION_NAMES = {                //nResolution取值，做值掩码
            "D1",                        // 0
            "HD1",                        // 1
            "BCIF",                        // 2
            "CIF",                        // 3
            "QCIF",                        // 4
            "VGA",                        // 5
            "QVGA",                        // 6
            "SVCD",                        // 7
            "QQVGA",                    // 8
            "SVGA",                        // 9
            "XVGA",                        // 10
            "WXGA",                        // 11
            "SXGA",                        // 12
            "WSXGA",                    // 13
            "UXGA",                        // 14
            "WUXGA",                    // 15
            "LFT",                        // 16
            "720",                        // 17
            "1080",                        // 18
            "1.3M (1280*960)",            // 19
            "2.5M (1872*1408)",            // 20
            "5M (3744*1408)",            // 21
            "3M (2048*1536)",            // 22
            "5M (2432*2050)",            // 23
            "1.2M (1216*1024)",            // 24
            "1408*1024",                // 25
            "8M (3296*2472)",            // 26
            "5M (2560*1920)",            // 27
            "960H",                     // 28
            "960*720",                    // 29
            "NHD",                        // 30, 640*360
            "QNHD",                        // 31, 320*180
            "QQNHD"                       // 32, 160*90
    };

    /**
     * Bit i of the codec mask passed to getSupportedCodecs selects entry i.
     */
    public static final String[] CODEC_NAMES = {
            "MPEG4",
            "MS-MPEG4",
            "MPEG2",
            "MPEG1",
            "H.263",
            "MJPG",
            "FCC-MPEG4",
            "H.264",
            "H.265",
            "SVAC"
    };

    /**
     * Entry j stands for the profile rank value j + 1 reported by the device.
     */
    public static final String[] H264_PROFILE_NAMES = {
            "H.264B",
            "H.264",
            "H.264E",
            "H.264H"
    };

    /**
     * For non-negative values this rounds dividend to the nearest multiple of divisor; for example
     * 3722 with divisor 512 is 7.27, which rounds to 7 and gives 3584. A zero divisor returns the
     * dividend unchanged.
     */
    private static int divideRounded(int dividend, int divisor) {                //四舍五入
        if (divisor == 0) {
            return dividend;
        }
        return divisor * roundToInt((float) dividend / divisor);
    }

    public static void calcBitrateLimits(int nFrameRate, int nGOP, int nWidth, int nHight,
                                         int nCompression, int[] limits) {

        if (nGOP > 149) {
            nGOP = 50;
        }

        // The frame area is scaled against 101376 and spread over the GOP; for example 1920*1080
        // at GOP 50 gives about 0.409.
        double dSize = nWidth * nHight / 101376.0 / nGOP;

        //  bit rates
        double dbitMin = (nCompression == 5 ? (nGOP + 3 - 1) * nFrameRate * 7 * 3
                : (nGOP + 3 - 1) * nFrameRate * 7) * dSize;

        //round to a multiple of 2^n / 4
        int nbitMin = (int) dbitMin;
        // The step is a quarter of the largest power of two not above the value. At 25 fps with a
        // compression other than 5, 52 * 25 * 7 * 0.409 is about 3722.7, the power is 2048, the
        // step is 512, and the minimum becomes 3584. Below 4 the step is 0 and the value is kept.
        int nextml2 = 1 << (int) log2(dbitMin);
        nbitMin = divideRounded(nbitMin, nextml2 / 4);

        double dbitMax = (nGOP + 3 - 1) * nFrameRate * 40 * dSize;

        //round to a multiple of 2^n / 4
        int nbitMax = (int) dbitMax;
        nextml2 = (1 << (int) log2(dbitMax));
        // With the same inputs, 52 * 25 * 40 * 0.409 is about 21272.7; the power is 16384, the
        // step is 4096, and the maximum becomes 20480.
        nbitMax = divideRounded(nbitMax, nextml2 / 4);

        limits[0] = nbitMin;
        limits[1] = nbitMax;
    }

    public static List<String> getSupportedCodecs(int codecBit, NET_STREAM_CFG_CAPS streamCaps) {
        List<String> list = new ArrayList<String>();

        for (int i = 0; i < CODEC_NAMES.length; i++) {
            if ((codecBit & (1 << i)) != 0) {
                String codecName = CODEC_NAMES[i];

                // When H.264 comes with a non-empty profile rank list, it is replaced by the names
                // of the profiles it supports.
                if (CODEC_NAMES[i].equals("H.264") && streamCaps.nH264ProfileRankNum > 0) {
                    // Profiles come out in H264_PROFILE_NAMES order, not in rank order, and each
                    // at most once even if a rank repeats; for example ranks {1, 3} give H.264B
                    // and H.264E.
                    for (int j = 0; j < H264_PROFILE_NAMES.length; j++) {
                        //检测profile是否支持
                        boolean bFound = false;
                        for (int k = 0; k < streamCaps.nH264ProfileRankNum; k++) {
                            if (j == (streamCaps.bH264ProfileRank[k]) - 1) {
                                bFound = true;
                                break;
                            }
                        }

                        if (bFound) {
                            list.add(H264_PROFILE_NAMES[j]);
                        }
                    }

                } else {
                    list.add(codecName);
                }
            }
        }

        return list;
    }

    public static List<String> getSupportedResolutions(int streamIndex, NET_STREAM_CFG_CAPS streamCaps) {
        List<String> list = new ArrayList<String>();

        // Streams above index 9 get an empty list. With abIndivResolution set, the stream's own
        // row of stuIndivResolutionTypes is read; otherwise the list shared by all streams is
        // read.
        if (streamIndex <= 9) {
            if (streamCaps.abIndivResolution) {
                for (int i = 0; i < streamCaps.nIndivResolutionNums[streamIndex]; i++) {
                    SDK_RESOLUTION_INFO[][] indivResolutionTypes = streamCaps.stuIndivResolutionTypes;
                    short snWidht = indivResolutionTypes[streamIndex][i].snWidth;
                    short snHight = indivResolutionTypes[streamIndex][i].snHight;

                    // Entries with a zero width or height are skipped; the others become a table
                    // name or a width*height string.
                    if (snWidht == 0 || snHight == 0) {
                        continue;
                    }

                    list.add(ResolutionTransform.nameOfResolution(snWidht, snHight));
                }
            } else {
                for (int i = 0; i < streamCaps.nResolutionTypeNum; i++) {
                    SDK_RESOLUTION_INFO[] resolutionTypes = streamCaps.stuResolutionTypes;
                    short snWidht = resolutionTypes[i].snWidth;
                    short snHight = resolutionTypes[i].snHight;

                    if (snWidht == 0 || snHight == 0) {
                        continue;
                    }

                    list.add(ResolutionTransform.nameOfResolution(snWidht, snHight));
                }
            }
        }

        return list;
    }

    public static List<String> getResolutionNames(int res) {
        List<String> list = new ArrayList<String>();

        // For example, mask 0x9 has bits 0 and 3 set and gives D1 and CIF.
        for (int i = 0; i < RESOLUTION_NAMES.length && i < Integer.SIZE; i++) {
            if ((res & (1 << i)) != 0) {
                list.add(RESOLUTION_NAMES[i]);
            }
        }

        return list;
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }

    private static int roundToInt(float value) {
        // Adds 0.5 and truncates toward zero, which rounds halves up for non-negative values only.
        return (int) (value + 0.5);
    }
}
