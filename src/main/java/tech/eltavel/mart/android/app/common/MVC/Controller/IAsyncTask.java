package tech.eltavel.mart.android.app.common.MVC.Controller;

import android.content.Context;
import android.support.v4.app.Fragment;

import org.json.JSONObject;

/**
 * The screen side of a server call. CommonAsyncTask calls OnPreExecute before the request, then
 * either OnPostExecute with the path it was built with and the JSON reply, or OnErrorMessage with
 * a text to show. All three run on the main thread.
 */
public interface IAsyncTask {

    Context getContext();

    /**
     * The fragment that started the call, or null when an activity did.
     */
    Fragment getFragment();

    void OnPreExecute();

    void OnPostExecute(String url, JSONObject jsonObject);

    void OnErrorMessage(String message);
}
