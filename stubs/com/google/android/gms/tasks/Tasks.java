// Stands in for Google Play services tasks (play-services-tasks): see Task.
package com.google.android.gms.tasks;

/**
 * Makes tasks that have already completed.
 */
public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }
}
