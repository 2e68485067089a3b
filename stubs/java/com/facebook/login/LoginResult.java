// Stand-in for the Facebook SDK's LoginResult: Facebook login is a sign-in service outside this
// program; here the result of a login, holding the access token it carried.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken mAccessToken;

    public LoginResult(AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }
}
