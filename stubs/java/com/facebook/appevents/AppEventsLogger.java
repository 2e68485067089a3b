// Stand-in for the Facebook SDK's AppEventsLogger: app events go to a service outside this
// program; here they are not logged anywhere.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
