// Stand-in for Google Play services' OnSuccessListener: Play services is a host program on the
// device; here it hears of a task that succeeded, on the main looper.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
