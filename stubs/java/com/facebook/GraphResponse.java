// Stand-in for the Facebook SDK's GraphResponse: the Graph API is a service outside this program;
// here the answer that GraphRequest makes from the logged-in profile, or an error.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject mJsonObject;
    private final String mError;

    GraphResponse(JSONObject jsonObject, String error) {
        mJsonObject = jsonObject;
        mError = error;
    }

    @Override
    public String toString() {
        return "{GraphResponse: " + (mError == null ? String.valueOf(mJsonObject) : "error: " + mError) + "}";
    }
}
