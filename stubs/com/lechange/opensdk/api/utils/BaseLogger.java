package com.lechange.opensdk.api.utils;

/**
 * Stand-in for the open SDK's logger (part of a native SDK these machines lack): keeps the level
 * the app sets.
 */
public class BaseLogger {

    public enum LOGLEVEL {VERBOSE, DEBUG, INFO, WARN, ERROR, OFF}

    private static LOGLEVEL level = LOGLEVEL.OFF;

    public static synchronized void setLogLevel(LOGLEVEL logLevel) {
        level = logLevel;
    }
}
