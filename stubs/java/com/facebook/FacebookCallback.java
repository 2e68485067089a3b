// Stand-in for the Facebook SDK's FacebookCallback: Facebook login is a sign-in service outside
// this program; here the callback that CallbackManager calls with the login result.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
