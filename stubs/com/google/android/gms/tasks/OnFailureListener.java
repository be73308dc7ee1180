// Stand-in for Google Play services tasks: called with the cause of a failed task.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
