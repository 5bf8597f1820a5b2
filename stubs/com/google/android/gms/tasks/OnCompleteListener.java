// Stands in for Google Play services tasks (play-services-tasks): see Task.
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

/**
 * Told when a Task has completed, successfully or not.
 */
public interface OnCompleteListener<TResult> {
    void onComplete(@NonNull Task<TResult> task);
}
