// Stands in for the video player component's log companion (com.lechange.common.log), which no
// registry serves: it only keeps the level the app asks for.
package com.lechange.common.log;

/**
 * The player's logging switch.
 */
public class Logger {

    private static int level;
    private static String path = "";

    /** Sets how much the player logs (higher is more) and where; an empty path means the system log. */
    public static synchronized void setLogLevel(int logLevel, String logPath) {
        level = logLevel;
        path = logPath;
    }
}
