/*
 * Lazily creates one shared fixed pool with twice as many threads as processors, and runs each
 * submitted task at background priority.
 */
package com.mm.android.usermodule.provider;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public class ThreadPool {
    private static volatile ExecutorService executor;

    public static Future<?> submit(Runnable runnable) {
        if (null == executor) {
            // Locks on ExecutorService.class. The second null check keeps two racing callers from
            // building two pools.
            synchronized (ExecutorService.class) {
                if (null == executor) {
                    executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2, new DefaultFactory());
                }
            }
        }
        return executor.submit(runnable);
    }

    static class DefaultFactory implements java.util.concurrent.ThreadFactory {

        @Override
        public Thread newThread(Runnable r) {
            // Wraps the task so the priority is set inside the new thread itself, because
            // Process.setThreadPriority(int) applies to the calling thread.
            return new Thread(new FactoryRunnable(r));
        }
    }

    static class FactoryRunnable implements Runnable {
        Runnable task = null;

        public FactoryRunnable(Runnable run) {
            super();
            task = run;
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            task.run();
        }
    }
}
