/*
 * Shows the brand filter options for one catalog and keeps the user's picks in shared preferences.
 * onCreate reads the "key" and "catalog_id" extras, loads platform settings and the current cart,
 * then binds the views and sends one Catalog.GetCatalogItemVariations request with this activity
 * as the IAsyncTask callback. OnPostExecute turns each "data" entry into a BrandCatalog and gives
 * the list to a new BrandFilterAdapter on brandRecyclerView. The count label shows how many
 * comma-separated options are stored, and clear-all erases both stored values. The views held in
 * public static fields are nulled in onDestroy only while they still belong to this instance.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Controller.IAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Controller.ParserHelper;
import tech.eltavel.mart.android.app.common.MVC.Controller.asyncTask.ComonAsyncTaskFiles.CommonAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Model.BrandFilterModel.BrandCatalog;
import tech.eltavel.mart.android.app.common.MVC.Model.Cart.Cart;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.User;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.AccountDbHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.BrandFilterAdapter;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;

public class BrandFilterScreen extends AppCompatActivity implements View.OnClickListener, IAsyncTask {
    private Activity mActivity;
    public static DrawerLayout drawer;
    /**
     * Both defaults are replaced in onCreate by getStringExtra, which returns null when the extra
     * is absent.
     */
    private String key = "";
    private String catalog_id = "";
    private ArrayList<BrandCatalog> brandCatalogs;
    public static RecyclerView brandRecyclerView;
    public static RecyclerView optionRecyclerView;
    BrandFilterAdapter brandFilterAdapter;
    RelativeLayout sideMenuParentView;
    RelativeLayout clearAllTextView;
    private static User currentUser;
    private AccountDbHelper accountDbHelper;
    private static Global global;
    private static Cart currentCart;
    public static GoogleApiClient googleApiClient;
    private TextView showRestautantsButton;
    public static TextView filter_count_text;
    private PlatformSettings platformSettings;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brandf_filter_screen);
        mActivity = this;
        key = getIntent().getStringExtra("key");
        accountDbHelper = new AccountDbHelper(mActivity);
        AppCommonFunctions.setStatusBarColor(mActivity);
        global = (Global) getApplicationContext();
        try {
            // The result goes straight into a Hashtable in getBrandFiltetr, and Hashtable rejects
            // null values, so the intent has to carry catalog_id.
            catalog_id = getIntent().getStringExtra("catalog_id");
            // A JSONException is printed and then ignored; if it is thrown here, currentCart is
            // never loaded and both fields keep their earlier values.
            platformSettings = CartHelper.getPlatformSetting(mActivity);
            currentCart = CartHelper.getCurrentCart(mActivity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // assignIds must run first because listners uses views it looks up; it also sends the
        // network request and fills in the count label.
        assignIds();
        listners();
    }

    private void listners() {
        clearAllTextView.setOnClickListener(this);
        showRestautantsButton.setOnClickListener(this);
    }

    private void assignIds() {
        drawer = findViewById(R.id.drawer_layout);
        filter_count_text = findViewById(R.id.filter_count_text);
        clearAllTextView = findViewById(R.id.clearAllTextView);
        sideMenuParentView = findViewById(R.id.sideMenuParentView);
        showRestautantsButton = findViewById(R.id.showRestautantsButton);
        brandRecyclerView = findViewById(R.id.brandRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        brandRecyclerView.setLayoutManager(layoutManager);

        optionRecyclerView = findViewById(R.id.optionRecyclerView);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        optionRecyclerView.setLayoutManager(layoutManager1);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The request starts before setFilterCount, but its reply arrives later through
        // OnPostExecute, so the label is set from preferences first.
        getBrandFiltetr();
        setFilterCount();
        clearAllTextView.setOnClickListener(this);
        showRestautantsButton.setOnClickListener(this);
    }

    private void getBrandFiltetr() {
        // The shared default parameters and the catalog_id parameter go to the task as two
        // separate tables.
        Hashtable<String, String> defaultParameters = CartHelper.getDefaultParameters(mActivity);
        Hashtable<String, String> commonParams = new Hashtable<>();
        commonParams.put("catalog_id", catalog_id);
        // CommonAsyncTask calls OnPreExecute, OnPostExecute or OnErrorMessage on this activity.
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(commonParams, defaultParameters,
                "/mart/api/execute?op=Catalog.GetCatalogItemVariations", AppConstants.AppBaseURL, this);
        commonAsyncTask.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearAllTextView:
                // Both the selected catalog and its options are cleared, so the count drops back
                // and the adapter redraws its current rows.
                SharedPrefrencesHelper.setSelectedCatalog(null, mActivity);
                SharedPrefrencesHelper.setSelectedCatalogOption(null, mActivity);
                setFilterCount();
                if (brandFilterAdapter != null) {
                    brandFilterAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.showRestautantsButton:
                // Selections are already stored in preferences, so this button only needs to close
                // the screen.
                onBackPressed();
                break;
        }
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public Fragment getFragment() {
        return null;
    }

    @Override
    public void OnPreExecute() {
        AppCommonFunctions.showDialog(mActivity);
    }

    @Override
    public void OnPostExecute(String apiEndPoint, JSONObject jsonObject) {
        AppCommonFunctions.dismissDialog();
        try {
            // When success is false, both lists are hidden and the server message is shown, or a
            // fixed text if there is none.
            if (jsonObject.getBoolean("success")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // getJSONArray on the line above has already thrown if "data" is not an array; any
                // such exception is caught below.
                if (!CommonFunctions.isNullValue(jsonObject.getString("data"))) {
                    // An empty array leaves the old list and adapter in place and shows nothing to
                    // the user.
                    if (jsonArray.length() > 0) {
                        // A fresh list is built for each reply, so the adapter gets a list that
                        // holds only this reply's entries.
                        brandCatalogs = new ArrayList<>();
                        brandCatalogs.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            BrandCatalog brandCatalog = ParserHelper.parseBrandCatalogModel(jsonArray.getJSONObject(i));
                            brandCatalogs.add(brandCatalog);
                        }
                        setAdapter();
                    }
                }
            } else {
                optionRecyclerView.setVisibility(View.GONE);
                brandRecyclerView.setVisibility(View.GONE);
                if (jsonObject.has("message")) {
                    CommonFunctions.showToast(mActivity, "" + jsonObject.getString("message"));
                } else {
                    CommonFunctions.showToast(mActivity, "No category found");
                }
            }
        } catch (Exception e) {
            CommonFunctions.showToast(mActivity, "" + e.getMessage());
        }
    }

    private void setAdapter() {
        brandFilterAdapter = new BrandFilterAdapter(mActivity, brandCatalogs);
        brandRecyclerView.setAdapter(brandFilterAdapter);
    }


    @Override
    protected void onDestroy() {
        // The static fields are cleared only if they still refer to this activity's view. If
        // another BrandFilterScreen has since taken them over, they are left alone.
        if (filter_count_text == findViewById(R.id.filter_count_text)) {
            drawer = null;
            brandRecyclerView = null;
            optionRecyclerView = null;
            filter_count_text = null;
        }
        super.onDestroy();
    }

    @Override
    public void OnErrorMessage(String error) {
        AppCommonFunctions.dismissDialog();
        CommonFunctions.showToast(mActivity, "" + error);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow behaves like the back key, and the event is still passed to the
        // superclass.
        if (id == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The stored option string is split on commas and the pieces are counted. For example,
     * "12,15,20" gives 3 and shows "(3)", and a null value shows "(0)".
     */
    public void setFilterCount() {
        if (CommonFunctions.isNullValue(SharedPrefrencesHelper.getSelectedCatalogOption(mActivity))) {
            filter_count_text.setText("(0)");
        } else {
            List<String> list = Arrays.asList(SharedPrefrencesHelper.getSelectedCatalogOption(mActivity).split(","));
            filter_count_text.setText("(" + String.valueOf(list.size()) + ")");
        }
    }
}
