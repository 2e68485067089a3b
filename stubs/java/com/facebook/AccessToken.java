// Stand-in for the Facebook SDK's AccessToken: Facebook login is a sign-in service outside this
// program. Here a token is the one the login result intent carried, with the profile that came
// with it; the current token is forgotten by LoginManager.logOut.
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {

    private static AccessToken sCurrentAccessToken;

    private final String mToken;
    private final JSONObject mProfile;

    public AccessToken(String token, JSONObject profile) {
        mToken = token;
        mProfile = profile;
    }

    public String getToken() {
        return mToken;
    }

    JSONObject getProfile() {
        return mProfile;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrentAccessToken = accessToken;
    }
}
