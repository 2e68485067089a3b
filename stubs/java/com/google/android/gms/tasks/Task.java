// Stand-in for Google Play services' Task: Play services is a host program on the device. Here
// every task has already succeeded when it is made (see Tasks): a success listener added to it
// is called on the main looper, and a failure listener never is.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private final TResult mResult;

    Task(TResult result) {
        mResult = result;
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(mResult);
            }
        });
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return this;
    }
}
