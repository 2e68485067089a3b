package tech.eltavel.mart.android.app.user.utils;

public class ApplicationConstants {

    // Codes a request task sets when there is no HTTP reply; outside the HTTP range, so that
    // Util.CheckHttpConnectionResponse can tell them from a server status.
    public static final int HTTP_INTER_NET_SLOW_VERSION = 1001;
    public static final int HTTP_NO_INTERNET_VERSION = 1002;

    // Request code of the call-phone permission request.
    public static final int CALL_PERMISSION_CODE = 101;

    // One-shot flags read by ContainerScreen and the login screens: which tab or screen to open
    // next. The screen that reads a flag resets it.
    public static boolean HOME = false;
    public static boolean MYORDER = false;
    public static boolean MYPROFILE = false;
    public static boolean ABOUT = false;
    public static boolean MYADDRESS = false;

    // Set while the user adds another account from the side menu, so that the login screens ask
    // before the cart of the current account is dropped.
    public static boolean IS_ACCOUNT_SWITCH = false;
}
