// Stand-in for Google Play services' GoogleSignInAccount: Play services is a host program on the
// device that holds the sign-in service; here the account is read from the extras of the result
// intent that the host's part hands back (the EXTRA_ names below).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "display_name";
    public static final String EXTRA_SERVER_AUTH_CODE = "server_auth_code";

    private final String email;
    private final String displayName;
    private final String serverAuthCode;

    public GoogleSignInAccount(String email, String displayName, String serverAuthCode) {
        this.email = email;
        this.displayName = displayName;
        this.serverAuthCode = serverAuthCode;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
