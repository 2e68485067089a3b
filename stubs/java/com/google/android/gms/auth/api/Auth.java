// Stand-in for Google Play services' Auth: Play services is a host program on the device that
// holds the sign-in service; here the APIs are names to build a client with, and GoogleSignInApi
// reads its result from the intent that the host's part hands back.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<GoogleSignInOptions>("Auth.GOOGLE_SIGN_IN_API");

    public static final Api<Void> CREDENTIALS_API = new Api<Void>("Auth.CREDENTIALS_API");

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
