package com.mm.android.eventcollectionmodule.JJEvent

/**
 * Settings and state of the event collection: how long cached events and the user's debug mode
 * last, how often and how much is reported, and whether events are uploaded at all.
 */
class EConstant {
    companion object {
        /** One week: cached events older than this are dropped, and the debug mode ends. */
        const val EXPIRE_TIME: Long = 7L * 24 * 60 * 60 * 1000

        const val REPORT_INTERVAL: Long = 60L * 1000

        /** The most events sent in one report. */
        const val MAX_CACHE_COUNT: Int = 200

        @JvmField
        var isDebugMode = false

        @JvmField
        var debugModeStartTime = 0L

        @JvmField
        var isTestEnvironment = false

        /** Cached events are uploaded only while this is set. */
        var needUploadEvent = false
    }
}
