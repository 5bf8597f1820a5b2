package com.lechange.opensdk;

/**
 * Stand-in for the open SDK's logging switches (native SDK these machines lack): keeps the levels
 * and the log file the app sets.
 */
public class LCOpenSDK_Utils {

    private static int mobileLogLevel;
    private static int playsdkLogLevel;
    private static String mobileLogFile;
    private static int mobileLogFileSize;

    public static synchronized void setMobileLogLevel(int level, String tag) {
        mobileLogLevel = level;
    }

    public static synchronized void setMobileLogFile(String path, int maxSize, int mode) {
        mobileLogFile = path;
        mobileLogFileSize = maxSize;
    }

    public static synchronized void setPlaysdkLogLevel(int level) {
        playsdkLogLevel = level;
    }
}
