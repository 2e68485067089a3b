// Stand-in for the Facebook SDK's LoginButton: Facebook login is a sign-in service outside this
// program. Here it is a Button whose click starts the login (see LoginManager) from the activity
// it sits in; the result reaches the callback registered here through CallbackManager.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

/**
 * Always starts a login when clicked, even when someone is already logged in, and passes a missing
 * login screen to the callback as an error; the Facebook SDK's button instead offers to log out
 * when logged in.
 */
public class LoginButton extends Button {

    private FacebookCallback<LoginResult> mCallback;

    public LoginButton(Context context) {
        super(context);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = findActivity(getContext());
                if (activity == null) {
                    return;
                }
                try {
                    LoginManager.getInstance().logIn(activity);
                } catch (ActivityNotFoundException e) {
                    if (mCallback != null) {
                        mCallback.onError(new FacebookException("No login service on this device"));
                    }
                }
            }
        });
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
        callbackManager.registerLoginCallback(callback);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
