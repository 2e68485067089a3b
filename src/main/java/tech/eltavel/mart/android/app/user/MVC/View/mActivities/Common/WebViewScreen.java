/*
 * Shows a page from the store's site in an AdvancedWebView under an optional title bar, with the
 * app's side menu in a drawer. onCreate reads a relative url and a title from the Intent, and
 * findid joins the url to AppConstants.AppBaseURL and loads it. A loading dialog is opened when
 * the WebViewClient is created and closed each time a page finishes. onResume fills the side menu
 * using a Google API client obtained from the Global application object. The public static view
 * and client fields are overwritten by each instance, and onDestroy clears them only while they
 * still belong to this instance.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Common;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import im.delight.android.webview.AdvancedWebView;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;

public class WebViewScreen extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {
    /**
     * Public static, so it holds whatever the last instance to run findid or onResume stored;
     * onDestroy clears it only if it still points at this instance's drawer.
     */
    public static DrawerLayout drawer;
    public static RelativeLayout back_btn, sideMenuParentView, currentLocationBtn;

    private Activity mActivity;
    private AdvancedWebView webview1;
    private String url = "";
    private String headerName = "";
    private RelativeLayout heading_layout;
    /**
     * Static pointer to the client of the most recently resumed instance, while mGoogleApiClient
     * keeps this instance's own client across resumes.
     */
    public static GoogleApiClient googleApiClient;
    private GoogleApiClient mGoogleApiClient;
    private TextView store_name_textview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_screen);
        mActivity = this;

            // A missing or empty name hides the heading bar below; url is appended to the base
            // address with nothing between them, so a url of /terms yields AppBaseURL followed by
            // /terms.
            url= getIntent().getStringExtra("url");
            headerName = getIntent().getStringExtra("name");

        findid();
    }

    private void findid() {
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        back_btn = (RelativeLayout)findViewById(R.id.back_btn);
        sideMenuParentView = (RelativeLayout) findViewById(R.id.sideMenuParentView);
        heading_layout = (RelativeLayout)findViewById(R.id.heading_layout);
        store_name_textview = (TextView) findViewById(R.id.store_name_textview);
        webview1= (AdvancedWebView)findViewById(R.id.webView);
        // Long clicks are turned off and JavaScript on before anything loads, so the settings also
        // cover the first page.
        webview1.setLongClickable(false);
        webview1.getSettings().setJavaScriptEnabled(true);



        if (!CommonFunctions.isNullValue(headerName)){
            heading_layout.setVisibility(View.VISIBLE);
            store_name_textview.setText(headerName);
        }else {
            heading_layout.setVisibility(View.GONE);
        }

        String pageurl = AppConstants.AppBaseURL+url;

        // Creating AppWebViewClients opens the loading dialog, so the client is set before loadUrl
        // and the dialog stays up until onPageFinished.
        webview1.setWebViewClient(new AppWebViewClients());
        webview1.loadUrl(pageurl);

        back_btn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each instance creates its own client on its first resume and reuses it on later resumes;
        // the static googleApiClient points to the client of the resumed instance.
        if (mGoogleApiClient == null){
            mGoogleApiClient = ((Global) getApplication()).getGoogleApiClient(this, this);
        }
        googleApiClient = mGoogleApiClient;
        // The static view fields are taken again here because another instance may have
        // overwritten them since this one was created.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        back_btn = (RelativeLayout)findViewById(R.id.back_btn);
        sideMenuParentView = (RelativeLayout) findViewById(R.id.sideMenuParentView);
        CartHelper.setSideMenuItemsNew(mActivity, drawer, googleApiClient,
                sideMenuParentView);
    }

    @Override
    protected void onDestroy() {
        // Comparing with this instance's own drawer keeps a destroyed older instance from clearing
        // fields that a newer instance has already taken over; the client check below works the
        // same way.
        if (drawer != null && drawer == findViewById(R.id.drawer_layout)) {
            drawer = null;
            back_btn = null;
            sideMenuParentView = null;
        }
        if (googleApiClient == mGoogleApiClient) {
            googleApiClient = null;
        }
        super.onDestroy();
    }

    /**
     * Connection failures are ignored; the side menu is still given the client.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }

    /**
     * Inner class so it can reach mActivity; its constructor opens the loading dialog that
     * onPageFinished closes.
     */
    public class AppWebViewClients extends WebViewClient {
        public AppWebViewClients() {
            AppCommonFunctions.showDialog(mActivity);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs for each finished page, including pages reached through links, and closes the
            // dialog the constructor opened.
            AppCommonFunctions.dismissDialog();
        }
    }

}
