// Stand-in for Firebase's FirebaseCrash: crash reports go to a service outside this program;
// here a report is written to Android's log.
package com.google.firebase.crash;

import android.util.Log;

public final class FirebaseCrash {

    private static final String TAG = "FirebaseCrash";

    private FirebaseCrash() {
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }
}
