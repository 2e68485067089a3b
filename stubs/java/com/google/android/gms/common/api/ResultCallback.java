// Stand-in for Google Play services' ResultCallback: Play services is a host program on the
// device; here it receives the result of a PendingResult on the main looper.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {

    void onResult(R result);
}
