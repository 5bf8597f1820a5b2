/*
 * Holds the process-wide state of event collection: the application context, the cache limit and
 * one lazily made scheduled worker. The Builder gathers settings through chained setters, and
 * build() applies them. From then on, the expiry cleanup and both reports run on that single
 * worker thread, so these tasks never overlap.
 */
package com.mm.android.eventcollectionmodule.JJEvent;

import android.app.Application;
import android.content.Context;

import com.mm.android.eventcollectionmodule.JJEvent.dao.EventBeanManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Starts the event collection. The builder takes the report settings; build() keeps the
 * application context for the event database, drops events older than the expiry time and
 * schedules the two reports (analytics events and custom track events) on one worker thread.
 */
public class JJEventManager {

    /**
     * Null until build() runs; build() stores the application's own context rather than the object
     * passed in.
     */
    private static Context context;
    private static ScheduledExecutorService worker;

    /**
     * Holds the default until build() copies the builder's value in.
     */
    static int maxCacheCount = EConstant.MAX_CACHE_COUNT;

    public static Context getContext() {
        return context;
    }

    /** The worker that touches the event database and sends the reports. */
    static synchronized ScheduledExecutorService getWorker() {
        // Creation is lazy and synchronized, so every caller shares one single-thread executor and
        // its tasks run one at a time.
        if (worker == null) {
            worker = Executors.newSingleThreadScheduledExecutor();
        }
        return worker;
    }

    public static class Builder {
        private final Application application;
        private boolean logEnabled;
        private long reportInterval = EConstant.REPORT_INTERVAL;
        private long trackReportInterval = EConstant.REPORT_INTERVAL;
        private int maxCacheCount = EConstant.MAX_CACHE_COUNT;
        private long expireTime = EConstant.EXPIRE_TIME;
        private boolean debugMode;

        public Builder(Application application) {
            this.application = application;
        }

        public Builder setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder setReportInterval(long reportInterval) {
            this.reportInterval = reportInterval;
            return this;
        }

        public Builder setTrackReportInterval(long trackReportInterval) {
            this.trackReportInterval = trackReportInterval;
            return this;
        }

        public Builder setMaxCacheCount(int maxCacheCount) {
            this.maxCacheCount = maxCacheCount;
            return this;
        }

        public Builder setExpireTime(long expireTime) {
            this.expireTime = expireTime;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public void build() {
            context = application.getApplicationContext();
            // Debug mode turns logging on even when logEnabled is false.
            ELogger.enabled = logEnabled || debugMode;
            EConstant.isDebugMode = debugMode;
            JJEventManager.maxCacheCount = maxCacheCount;
            ELogger.log("JJEvent-->", "start, events kept " + expireTime + " ms");
            ScheduledExecutorService worker = getWorker();
            // This is queued before the delayed reports are scheduled, so expired events are
            // dropped before the first report reads the store.
            worker.execute(() -> EventBeanManager.getInstance().deleteExpired(expireTime));
            // With a fixed delay, each report starts reportInterval ms after the previous one
            // ends, and the first starts reportInterval ms after build(); a zero or negative
            // interval makes the executor throw IllegalArgumentException.
            worker.scheduleWithFixedDelay(() -> JJEvent.report(JJEvent.GROUP_EVENT),
                    reportInterval, reportInterval, TimeUnit.MILLISECONDS);
            worker.scheduleWithFixedDelay(() -> JJEvent.report(JJEvent.GROUP_TRACK),
                    trackReportInterval, trackReportInterval, TimeUnit.MILLISECONDS);
        }
    }
}
