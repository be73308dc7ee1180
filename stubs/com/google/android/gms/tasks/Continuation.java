// Stand-in for Google Play services tasks: the next step run after a task completes.
package com.google.android.gms.tasks;

public interface Continuation<T, R> {
    R then(Task<T> task) throws Exception;
}
