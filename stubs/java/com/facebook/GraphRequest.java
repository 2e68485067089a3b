// Stand-in for the Facebook SDK's GraphRequest: the Graph API is a service outside this program.
// Here the me-request answers from the profile that the login result carried (limited to the
// "fields" parameter when one is set), on the main looper. Once LoginManager.logOut has
// forgotten the token, the answer is an error with no object.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {

        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        mAccessToken = accessToken;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAccessToken == null || mAccessToken != AccessToken.getCurrentAccessToken()) {
                    mCallback.onCompleted(null, new GraphResponse(null, "No logged-in user"));
                    return;
                }
                JSONObject object = answer(mAccessToken.getProfile());
                mCallback.onCompleted(object, new GraphResponse(object, null));
            }
        });
    }

    private JSONObject answer(JSONObject profile) {
        String fields = mParameters.getString("fields");
        if (fields == null) {
            return profile;
        }
        JSONObject object = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                String name = field.trim();
                if (profile.has(name)) {
                    object.put(name, profile.get(name));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
