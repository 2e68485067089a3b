// Stand-in for Google Play services' OnFailureListener: Play services is a host program on the
// device; here it hears of a task that failed, on the main looper.
package com.google.android.gms.tasks;

public interface OnFailureListener {

    void onFailure(Exception e);
}
