// Stand-in for Google Play services' CommonStatusCodes: Play services is a host program on the
// device; here only the status codes that the app and the stand-ins use.
package com.google.android.gms.common.api;

public class CommonStatusCodes {

    public static final int SUCCESS = 0;
    public static final int ERROR = 13;
    public static final int TIMEOUT = 15;
    public static final int CANCELED = 16;
}
