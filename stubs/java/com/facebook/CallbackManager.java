// Stand-in for the Facebook SDK's CallbackManager: Facebook login is a sign-in service outside
// this program. Here the activity hands its results to onActivityResult; the one for
// LoginManager.REQUEST_CODE is read as a login result (see LoginManager) and given to the
// callback that the LoginButton registered. Other results are not its own and are left alone.
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private FacebookCallback<LoginResult> mLoginCallback;

    private CallbackManager() {
    }

    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        mLoginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || mLoginCallback == null) {
            return false;
        }
        LoginManager.getInstance().onActivityResult(resultCode, data, mLoginCallback);
        return true;
    }
}
