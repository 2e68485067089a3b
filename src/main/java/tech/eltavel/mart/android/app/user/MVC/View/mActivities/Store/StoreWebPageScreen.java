/*
 * Shows one store's web page in an embedded web view, beside a horizontal strip of that store's
 * page tabs fetched from the server. onCreate reads store_id, url and name from the launching
 * intent, then assignId binds the views, starts the web view load and sends the page-list request.
 * OnPostExecute parses the reply into StoreWebModel entries and hands them to WebPageTabAdapter,
 * while a placeholder stands in for the main layout until at least one page arrives. The static
 * drawer and googleApiClient are passed to the side-menu helper on every resume.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Controller.IAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Controller.ParserHelper;
import tech.eltavel.mart.android.app.common.MVC.Controller.asyncTask.ComonAsyncTaskFiles.CommonAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreWebModel;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.WebPageTabAdapter;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;

public class StoreWebPageScreen extends AppCompatActivity implements
        GoogleApiClient.OnConnectionFailedListener,
        View.OnClickListener,
        IAsyncTask {

    private Activity mActivity;

    /**
     * Static, so it is shared by every instance of this screen; onResume creates it only while it
     * is still null and reuses it after that.
     */
    public static GoogleApiClient googleApiClient;

    /**
     * Static so the side-menu helper can reach it; onDestroy clears it only if it still holds this
     * activity's own drawer.
     */
    public static DrawerLayout drawer;
    private RelativeLayout sideMenuParentView;

    private AdvancedWebView webView;
    private RelativeLayout noPageLayout, back_btn;
    private LinearLayout mainLayout;
    private TextView noPageTextView, title_text;
    private RecyclerView storeTabRecyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * The empty defaults are replaced in onCreate, and getStringExtra gives null for any extra the
     * intent lacks.
     */
    private String store_id = "", url = "", name = "";
    private List<StoreWebModel> storeWebModelList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_web_page_screen);

        mActivity = this;

        store_id = getIntent().getStringExtra("store_id");
        url = getIntent().getStringExtra("url");
        name = getIntent().getStringExtra("name");

        assignId();
    }

    private void assignId() {
        drawer = findViewById(R.id.drawer_layout);
        noPageLayout = findViewById(R.id.noPageLayout);
        mainLayout = findViewById(R.id.mainLayout);
        sideMenuParentView = findViewById(R.id.sideMenuParentView);

        webView = findViewById(R.id.webView);
        back_btn = findViewById(R.id.back_btn);
        title_text = findViewById(R.id.title_text);
        noPageTextView = findViewById(R.id.noPageTextView);
        storeTabRecyclerView = findViewById(R.id.storeTabRecyclerView);

        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        storeTabRecyclerView.setLayoutManager(layoutManager);
        storeTabRecyclerView.setHasFixedSize(true);

        back_btn.setOnClickListener(this);

        // Content stays hidden behind the placeholder until OnPostExecute finds a non-empty page
        // list.
        mainLayout.setVisibility(View.GONE);
        noPageLayout.setVisibility(View.VISIBLE);

        noPageTextView.setText("Loading pages....");
        title_text.setText(name);

        // The web view load and the page-list request below are both started here, one after the
        // other, without waiting for each other.
        setWebViewUrl(url);

        getStroeWebPages();
    }

    private void getStroeWebPages() {
        // With no network only a toast appears, and the placeholder keeps reading "Loading
        // pages....".
        if (CommonFunctions.isNetWorking(mActivity)) {
            Hashtable<String, String> subData = new Hashtable<>();
            subData.put("store_id", store_id);

            Hashtable<String, String> defParam = CartHelper.getDefaultParameters(mActivity);

            // This endpoint string is also the tag OnPostExecute compares against, so the two must
            // stay identical.
            CommonAsyncTask task = new CommonAsyncTask(subData, defParam, "/mart/api/execute?op=Store_Web.GetStorePageDataForCurrentUser", AppConstants.AppBaseURL, this);
            task.execute();

        } else {
            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (googleApiClient == null)
            googleApiClient = ((Global) getApplication()).getGoogleApiClient(this, this);

        CartHelper.setSideMenuItemsNew(mActivity, drawer, googleApiClient, sideMenuParentView);
    }

    @Override
    protected void onDestroy() {
        // Compared by reference so that a newer instance which has already stored its own drawer
        // keeps it.
        if (drawer == findViewById(R.id.drawer_layout))
            drawer = null;
        super.onDestroy();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            // The header back button behaves exactly like the system back key.
            onBackPressed();
        }
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public void OnPreExecute() {
        // The progress dialog opened here is closed in OnPostExecute or OnErrorMessage.
        AppCommonFunctions.showDialog(mActivity);
    }

    @Override
    public void OnPostExecute(String tag, JSONObject json) {
        // The dialog is dismissed for every reply, before the tag is checked.
        AppCommonFunctions.dismissDialog();
        if (tag.equalsIgnoreCase("/mart/api/execute?op=Store_Web.GetStorePageDataForCurrentUser")) {
            try {
                // getString turns a JSON boolean into text as well, so both "true" and true pass
                // this check.
                if (json.getString("success").equalsIgnoreCase("true")) {
                    JSONArray jsonArray = json.getJSONArray("data");
                    // An empty array gets the same "No Web Pages Available" view as a failed
                    // reply, but without a toast.
                    if (jsonArray.length() > 0) {
                        noPageLayout.setVisibility(View.GONE);
                        mainLayout.setVisibility(View.VISIBLE);

                        storeWebModelList = new ArrayList<>();
                        // Tabs keep the order in which the server lists the pages.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            StoreWebModel storeWebModel = ParserHelper.parseStoreWebModel(jsonArray.getJSONObject(i));
                            storeWebModelList.add(storeWebModel);
                        }

                        setWebPageAdapter();

                    } else {
                        noPageLayout.setVisibility(View.VISIBLE);
                        noPageTextView.setText("No Web Pages Available");
                        mainLayout.setVisibility(View.GONE);
                    }
                } else {
                    noPageLayout.setVisibility(View.VISIBLE);
                    noPageTextView.setText("No Web Pages Available");
                    mainLayout.setVisibility(View.GONE);
                    if (json.has("message")) {
                        CommonFunctions.showToast(mActivity, "" + json.getString("message"));
                    } else
                        CommonFunctions.showToast(mActivity, "No data found");
                }
            } catch (Exception e) {
                // A missing "success" or "data" key, or a parse failure, lands here with only a
                // toast, so the views stay as they were when the error occurred.
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        }
    }

    private void setWebPageAdapter() {
        // A new adapter is built on every successful reply, replacing any earlier one.
        WebPageTabAdapter adapter = new WebPageTabAdapter(mActivity, storeWebModelList);
        storeTabRecyclerView.setAdapter(adapter);
    }

    @Override
    public void OnErrorMessage(String error) {
        AppCommonFunctions.dismissDialog();
        CommonFunctions.showToast(mActivity, "" + error);
    }

    @Override
    public Fragment getFragment() {
        // Null because this task is hosted by an activity, not a fragment.
        return null;
    }

    //Web view
    public void setWebViewUrl(String url) {
        // The given path is appended to the base URL, so "/page/7" loads AppBaseURL + "/page/7".
        webView.loadUrl(AppConstants.AppBaseURL + url);
        webView.getSettings().setJavaScriptEnabled(true);
        // Building this client opens the progress dialog, which stays up until onPageFinished.
        webView.setWebViewClient(new AppWebViewClients());
    }

    public class AppWebViewClients extends WebViewClient {

        public AppWebViewClients() {
            AppCommonFunctions.showDialog(mActivity);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link opens inside this same view, and returning true tells the web view that
            // the app has handled the navigation itself.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Closes the dialog opened in the constructor once a page has finished loading.
            AppCommonFunctions.dismissDialog();
        }
    }

}
