// Stand-in for the Facebook SDK's LoginManager: Facebook login is a sign-in service outside this
// program. Here a login starts an ACTION_LOGIN intent for result (REQUEST_CODE) that the host's
// part answers. A RESULT_OK intent with an EXTRA_ACCESS_TOKEN is a login: the token, the user id
// and the profile fields (EXTRA_ names below) become the current access token, which the
// me-request answers from; anything else is a cancel. logOut forgets the token and its profile.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

    public static final int REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";

    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_FIRST_NAME = "first_name";
    public static final String EXTRA_LAST_NAME = "last_name";

    private static LoginManager sInstance;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void logIn(Activity activity) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_CODE);
    }

    public void onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(token)) {
            callback.onCancel();
            return;
        }
        JSONObject profile = new JSONObject();
        try {
            profile.put("id", data.getStringExtra(EXTRA_USER_ID));
            putExtra(profile, data, EXTRA_EMAIL);
            putExtra(profile, data, EXTRA_FIRST_NAME);
            putExtra(profile, data, EXTRA_LAST_NAME);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AccessToken accessToken = new AccessToken(token, profile);
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken));
    }

    private static void putExtra(JSONObject profile, Intent data, String name) throws JSONException {
        String value = data.getStringExtra(name);
        if (value != null) {
            profile.put(name, value);
        }
    }
}
