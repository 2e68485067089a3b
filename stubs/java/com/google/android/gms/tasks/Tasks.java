// Stand-in for Google Play services' Tasks: Play services is a host program on the device; here
// it makes a task that has already succeeded.
package com.google.android.gms.tasks;

public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<TResult>(result);
    }
}
