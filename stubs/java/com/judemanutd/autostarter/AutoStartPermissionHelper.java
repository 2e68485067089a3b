// Stand-in for AutoStartPermissionHelper (com.github.judemanutd:autostarter, not served here):
// some device makers add an auto-start setting of their own, which it opens. This device has
// none, so there is nothing to open and it reports false.
package com.judemanutd.autostarter;

import android.content.Context;

public class AutoStartPermissionHelper {

    private static final AutoStartPermissionHelper sInstance = new AutoStartPermissionHelper();

    private AutoStartPermissionHelper() {
    }

    public static AutoStartPermissionHelper getInstance() {
        return sInstance;
    }

    public boolean getAutoStartPermission(Context context) {
        return false;
    }
}
