/*
 * Converts between resolution names and pixel sizes. A fixed table pairs each name with a PAL size
 * and an NTSC size. parseResolution goes from a name to a size. nameOfResolution goes from a size
 * to a name through indexOfResolution, falling back to a "width*height" string that
 * parseResolution can split back into numbers.
 */
package com.mm.buss.cctv.encode;

import com.mm.android.mobilecommon.mm.params.DHResolution;
import com.mm.android.mobilecommon.mm.params.Resolution;

public class ResolutionTransform {
    /**
     * Same names in the same order as RESOLUTION_NAMES in LocalConfigCapUtil, so an index here is
     * also a resolution mask bit. The PAL and NTSC sizes differ only for D1, HD1, BCIF, CIF, QCIF
     * and 960H.
     */
    private static DHResolution[] RESOLUTIONS = {
            new DHResolution("D1", new Resolution(704, 576), new Resolution(704, 480)),
            new DHResolution("HD1", new Resolution(352, 576), new Resolution(352, 480)),
            new DHResolution("BCIF", new Resolution(704, 288), new Resolution(704, 240)),
            new DHResolution("CIF", new Resolution(352, 288), new Resolution(352, 240)),
            new DHResolution("QCIF", new Resolution(176, 144), new Resolution(176, 120)),
            new DHResolution("VGA", new Resolution(640, 480), new Resolution(640, 480)),
            new DHResolution("QVGA", new Resolution(320, 240), new Resolution(320, 240)),
            new DHResolution("SVCD", new Resolution(480, 480), new Resolution(480, 480)),
            new DHResolution("QQVGA", new Resolution(160, 128), new Resolution(160, 128)),
            new DHResolution("SVGA", new Resolution(800, 592), new Resolution(800, 592)),
            new DHResolution("XVGA", new Resolution(1024, 768), new Resolution(1024, 768)),
            new DHResolution("WXGA", new Resolution(1280, 800), new Resolution(1280, 800)),
            new DHResolution("SXGA", new Resolution(1280, 1024), new Resolution(1280, 1024)),
            new DHResolution("WSXGA", new Resolution(1600, 1024), new Resolution(1600, 1024)),
            new DHResolution("UXGA", new Resolution(1600, 1200), new Resolution(1600, 1200)),
            new DHResolution("WUXGA", new Resolution(1920, 1200), new Resolution(1920, 1200)),
            new DHResolution("LFT", new Resolution(240, 192), new Resolution(240, 192)),
            new DHResolution("720", new Resolution(1280, 720), new Resolution(1280, 720)),
            new DHResolution("1080", new Resolution(1920, 1080), new Resolution(1920, 1080)),
            new DHResolution("1.3M (1280*960)", new Resolution(1280, 960), new Resolution(1280, 960)),
            new DHResolution("2.5M (1872*1408)", new Resolution(1872, 1408), new Resolution(1872, 1408)),
            new DHResolution("5M (3744*1408)", new Resolution(3744, 1408), new Resolution(3744, 1408)),
            new DHResolution("3M (2048*1536)", new Resolution(2048, 1536), new Resolution(2048, 1536)),
            new DHResolution("5M (2432*2050)", new Resolution(2432, 2050), new Resolution(2432, 2050)),
            new DHResolution("1.2M (1216*1024)", new Resolution(1216, 1024), new Resolution(1216, 1024)),
            new DHResolution("1408*1024", new Resolution(1408, 1024), new Resolution(1408, 1024)),
            new DHResolution("8M (3296*2472)", new Resolution(3296, 2472), new Resolution(3296, 2472)),
            new DHResolution("5M (2560*1920)", new Resolution(2560, 1920), new Resolution(2560, 1920)),
            new DHResolution("960H", new Resolution(960, 576), new Resolution(960, 480)),
            new DHResolution("960*720", new Resolution(960, 720), new Resolution(960, 720)),
            new DHResolution("NHD", new Resolution(640, 360), new Resolution(640, 360)),
            new DHResolution("QNHD", new Resolution(320, 180), new Resolution(320, 180)),
            new DHResolution("QQNHD", new Resolution(160, 90), new Resolution(160, 90))
    };

    /**
     * @param standard   0:PAL/1:NTSC
     */
    public static int[] parseResolution(String resolution, int standard) {
        // Stays {0, 0} when the name is not in the table or when standard is neither 0 nor 1,
        // which sends the name on to the split below.
        int[] result = new int[2];

        for (int i = 0; i < RESOLUTIONS.length; ++i) {
            if (resolution.equals(RESOLUTIONS[i].getName())) {
                if (standard == 0) {
                    result[0] = RESOLUTIONS[i].getResolutionPAL().getWidth();
                    result[1] = RESOLUTIONS[i].getResolutionPAL().getHeight();
                } else if (standard == 1) {
                    result[0] = RESOLUTIONS[i].getResolutionNTSC().getWidth();
                    result[1] = RESOLUTIONS[i].getResolutionNTSC().getHeight();
                }

                break;
            }
        }

        // Custom names must be width*height, so "2688*1520" gives {2688, 1520}. A name with no *
        // throws ArrayIndexOutOfBoundsException, and a part that is not a number throws
        // NumberFormatException.
        if (result[0] == 0 || result[1] == 0) {                //自定义分辨率
            String[] array = resolution.split("\\*");
            result[0] = Integer.valueOf(array[0]);
            result[1] = Integer.valueOf(array[1]);
        }

        return result;
    }

    /**
     * Scans in table order and returns the first entry whose PAL or NTSC Resolution accepts
     * equals(width, height), or -1 when none does.
     */
    public static int indexOfResolution(int width, int height) {
        int index = -1;

        for (int i = 0; i < RESOLUTIONS.length; ++i) {
            if (RESOLUTIONS[i].getResolutionPAL().equals(width, height) || RESOLUTIONS[i].getResolutionNTSC().equals(width, height)) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * indexOfResolution is called up to three times with the same arguments. The names built here
     * are accepted by parseResolution, so a size that no entry accepts, such as 2688 by 1520,
     * becomes "2688*1520" and survives the round trip.
     */
    public static String nameOfResolution(int width, int height) {
        if (indexOfResolution(width, height) == -1 || indexOfResolution(width, height) >= RESOLUTIONS.length) {
            return width + "*" + height;
        } else {
            return RESOLUTIONS[indexOfResolution(width, height)].getName();
        }
    }
}
