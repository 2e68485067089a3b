/*
 * Lets the user search stores by name and shows the results in a list. A search from the keyboard
 * action or the search button builds a SearchParams object with the typed name. That object is
 * kept in a static field, saved into the current partner cart when one loads, and posted as JSON
 * to the Store.Search operation. The IAsyncTask callbacks show a progress dialog, then fill a
 * RecyclerView through StoresAdapter or show a toast. On resume the activity connects a location
 * GoogleApiClient, which it disconnects on pause, and rebuilds the side menu. On back it stores a
 * selected-screen label chosen from the intent extras.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Partner;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Controller.IAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Controller.ParserHelper;
import tech.eltavel.mart.android.app.common.MVC.Controller.asyncTask.ComonAsyncTaskFiles.CommonAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.Store;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.StoresAdapter;
import tech.eltavel.mart.android.app.user.MVC.Model.Cart.PartnerCart;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;

public class SelectStoreScreen extends AppCompatActivity implements TextView.OnEditorActionListener, IAsyncTask, View.OnClickListener, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks
{
   /**
    * Static so the side-menu refresh in both onResume and onBackPressed can reach the drawer found
    * in assignId.
    */
   public static DrawerLayout drawer;
   /**
    * Static client shared across instances; onResume fetches it from Global only while it is still
    * null, so later instances reuse the first one.
    */
   public static GoogleApiClient googleApiClient;
   private Activity mActivity;
   private RecyclerView store_recyclerview;
   private LinearLayoutManager layoutManager;
   private EditText searchStoreEditText;
   private Gson gson;
   /**
    * Replaced on every search and also copied into the partner cart, so other code reading this
    * static field sees the last searched name.
    */
   public static SearchParams searchParams;
   private RelativeLayout search_btn;
   private RelativeLayout sideMenuParentView;
   /**
    * Per-instance location client, rebuilt on every onResume and disconnected in onPause.
    */
   private GoogleApiClient mGoogleApiClient;
   private TextView store_name_textview;
   private RelativeLayout back_btn;
   private PlatformSettings currentPlatformSettings;
   /**
    * Both are overwritten in assignId with the intent extras and become null when an extra is
    * absent. onBackPressed uses them to pick which screen label to store.
    */
   private String key = "";
   private  String s_key = "";


   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_select_store_screen);
      mActivity = this;
      gson = new Gson();
      // Must run after setContentView, because every findViewById in assignId needs the inflated
      // layout.
      assignId();
   }

   private void assignId() {
      // Marks "Take Order" as the selected screen as soon as this screen opens, before any view
      // lookups.
      SharedPrefrencesHelper.setSelectedScreen("Take Order",mActivity);
       key = getIntent().getStringExtra("key");
       s_key = getIntent().getStringExtra("s_key");

      drawer = findViewById(R.id.drawer_layout);
      store_recyclerview = findViewById(R.id.store_recyclerview);
      layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
      store_recyclerview.setLayoutManager(layoutManager);
      store_recyclerview.hasFixedSize();
      store_name_textview = findViewById(R.id.store_name_textview);
      back_btn = findViewById(R.id.back_btn);
      search_btn = findViewById(R.id.search_btn1);
      sideMenuParentView = findViewById(R.id.sideMenuParentView);
      searchStoreEditText = findViewById(R.id.searchStoreEditText);
      // Title and hint pass "Store" through the category label helper, so the wording follows the
      // configured store category.
      store_name_textview.setText("Select " + CartHelper.applyStoreCategoryLabel("Store",mActivity));
      searchStoreEditText.setHint("Enter " + CartHelper.applyStoreCategoryLabel("Store",mActivity) + " name");
      try {
         // If parsing the platform settings throws, the field stays null; the stack trace is
         // printed and setup continues.
         currentPlatformSettings = CartHelper.getPlatformSetting(mActivity);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      searchStoreEditText.setOnEditorActionListener(this);
      search_btn.setOnClickListener(this);
      back_btn.setOnClickListener(this);
   }

   @Override
   public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

      // Only the Search IME action on the search field starts a search. Returning false still
      // leaves the event to the default handling.
      if (v.getId() == R.id.searchStoreEditText) {
         if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchStore();
         }

      }
      return false;
   }

   private void searchStore() {
      // Only an exactly empty field is rejected. Text made only of spaces passes and is sent as
      // the name.
      if (searchStoreEditText.getText().toString().equalsIgnoreCase("")) {
         CommonFunctions.showToast(mActivity, "Please enter " + CartHelper.applyStoreCategoryLabel("Store",mActivity) + " name");
         return;
      }
      // Offline devices get a toast and no request is made, so the cart and searchParams stay
      // unchanged.
      if (CommonFunctions.isNetWorking(mActivity)) {
         PartnerCart cart = null;
         // If reading the cart fails, cart stays null. The search still runs, but the parameters
         // are not saved into the cart.
         try {
            cart = CartHelper.getCurrentPartnerCart(mActivity);
         } catch (JSONException e) {
            e.printStackTrace();
         }
         searchParams = new SearchParams();
         searchParams.setName(searchStoreEditText.getText().toString());
         if (cart != null) {
            cart.setSearch_params(searchParams);
            try {
               CartHelper.setCurrentPartnerCart(cart, mActivity);
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
         Hashtable<String, String> params = new Hashtable<>();
         // The whole SearchParams object is serialized with Gson under the single form key
         // "search_params". Headers come from the cart helper's default parameters.
         params.put("search_params", gson.toJson(searchParams));
         Hashtable<String, String> headers = CartHelper.getDefaultParameters(mActivity);
         // Posts to the Store.Search operation on the app base URL. This activity receives
         // OnPreExecute, OnPostExecute and OnErrorMessage as the IAsyncTask listener.
         CommonAsyncTask asyncTask = new CommonAsyncTask(params, headers, "/mart/api/execute?op=Store.Search", AppConstants.AppBaseURL, this);
         asyncTask.execute();
      } else {
         CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
      }
   }

   @Override
   public Fragment getFragment() {
      return null;
   }

   @Override
   public Context getContext() {
      return mActivity;
   }

   @Override
   public void OnPreExecute() {
      // The dialog shown here is dismissed in both OnPostExecute and OnErrorMessage.
      AppCommonFunctions.showDialog(mActivity);
   }

   @Override
   public void OnPostExecute(String tag, JSONObject mainObject) {
      try {
         // A response without a boolean "success" key throws a JSONException. The catch below
         // shows its message as a toast.
         if (mainObject.getBoolean("success")) {
            ArrayList<Store> stores = new ArrayList<>();
            JSONArray storeArray = mainObject.getJSONArray("data");
            // An empty "data" array hides the list and shows a "No" toast with the store label.
            // The previous adapter stays attached but hidden.
            if (storeArray.length() == 0) {
               store_recyclerview.setVisibility(View.GONE);
               CommonFunctions.showToast(mActivity, "No " + CartHelper.applyStoreLabel("@Store", mActivity));
            } else {
               // Each array element is parsed in order, so a "data" array of three objects
               // produces three Store items in the new adapter.
               for (int i = 0; i < storeArray.length(); i++) {
                  stores.add(ParserHelper.parseStore(storeArray.getJSONObject(i)));
               }
               setAdapter(stores);
            }
         } else {
            // On failure the server's "message" is shown if present; otherwise the generic "No"
            // store message is shown.
            store_recyclerview.setVisibility(View.GONE);
            if (mainObject.has("message")) {
               CommonFunctions.showToast(mActivity, "" + mainObject.getString("message"));
            } else {
               CommonFunctions.showToast(mActivity, "No " + CartHelper.applyStoreLabel("@Store", mActivity));
            }
         }
         // Dismissed on success and failure, and again in the catch, so a parsing error does not
         // leave the dialog open.
         AppCommonFunctions.dismissDialog();
      } catch (Exception ex) {
         CommonFunctions.showToast(mActivity, "" + ex.getMessage());
         AppCommonFunctions.dismissDialog();
      }
   }

   private void setAdapter(ArrayList<Store> stores) {
      // Made visible again because an earlier empty or failed search may have hidden the list.
      store_recyclerview.setVisibility(View.VISIBLE);
      // A new adapter per search replaces the old result list instead of updating it.
      StoresAdapter adapter = new StoresAdapter(mActivity, stores);
      store_recyclerview.setAdapter(adapter);
   }

   @Override
   public void OnErrorMessage(String error) {
      CommonFunctions.showToast(mActivity, "" + error);
      AppCommonFunctions.dismissDialog();
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         // The back button goes through onBackPressed, so the selected-screen label is stored
         // exactly as for the system back key.
         case R.id.back_btn:
            onBackPressed();
            break;

         case R.id.search_btn1:
            searchStore();
            break;
      }
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Builds and connects a new location client on every resume, paired with the disconnect in
      // onPause.
      ConnectGoogleClient();
      if(googleApiClient==null)
      {
         googleApiClient = ((Global) getApplication()).getGoogleApiClient(this, this);
      }
      // The side menu is rebuilt on each resume with the shared client, so it reflects the
      // currently stored selected screen.
      CartHelper.setSideMenuItemsNew(mActivity, drawer,googleApiClient, sideMenuParentView);
   }

   @Override
   protected void onPause() {
      super.onPause();
      if (mGoogleApiClient != null) {
         mGoogleApiClient.disconnect();
      }
   }

   @Override
   public void onBackPressed() {

      // With no "key" extra the label and side menu are left as they are and the activity simply
      // goes back.
      if(key !=null)
      {
         // For "home", s_key picks the label: store gives the Stores label, order gives "My
         // Orders", account gives "My Account", about gives "About Us". Any other or null s_key
         // falls back to the Stores label.
         if (key.equalsIgnoreCase("home")) {

            if (s_key !=null)
            {
               if (s_key.equalsIgnoreCase("store")) {
                  SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);
               }else if (s_key.equalsIgnoreCase("order")) {
                  SharedPrefrencesHelper.setSelectedScreen("My Orders",mActivity);
               }else if (s_key.equalsIgnoreCase("account")) {
                  SharedPrefrencesHelper.setSelectedScreen("My Account",mActivity);
               }else if (s_key.equalsIgnoreCase("about")) {
                  SharedPrefrencesHelper.setSelectedScreen("About Us",mActivity);
               }else {
                  SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);
               }
            } else {
               SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores", mActivity), mActivity);
            }

         }else if (key.equalsIgnoreCase("h_address"))
         {
            // All key comparisons ignore case, so "S_CART" matches "s_Cart". The address, city,
            // login and register keys and any unknown key store "Home"; the take and search keys
            // store "Take Order"; the remaining keys store the Stores label.
            SharedPrefrencesHelper.setSelectedScreen("Home",mActivity);
         }else if (key.equalsIgnoreCase("h_city"))
         {
            SharedPrefrencesHelper.setSelectedScreen("Home",mActivity);
         }else if (key.equalsIgnoreCase("filter"))
         {
            SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores",mActivity),mActivity);
         }else if (key.equalsIgnoreCase("s_details"))
         {
            SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores",mActivity),mActivity);
         }else if (key.equalsIgnoreCase("s_login"))
         {
            SharedPrefrencesHelper.setSelectedScreen("Home",mActivity);
         }else if (key.equalsIgnoreCase("s_register"))
         {
            SharedPrefrencesHelper.setSelectedScreen("Home",mActivity);
         }else if (key.equalsIgnoreCase("s_list"))
         {
            SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores",mActivity),mActivity);
         }else if (key.equalsIgnoreCase("s_Cart"))
         {
            SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores",mActivity),mActivity);
         }else if (key.equalsIgnoreCase("s_delivery"))
         {
            SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores",mActivity),mActivity);
         }else if (key.equalsIgnoreCase("s_pickup"))
         {
            SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores",mActivity),mActivity);
         }else if (key.equalsIgnoreCase("s_pick_address"))
         {
            SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores",mActivity),mActivity);
         }else if (key.equalsIgnoreCase("s_summary"))
         {
            SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores",mActivity),mActivity);
         }else if (key.equalsIgnoreCase("s_successfull"))
         {
            SharedPrefrencesHelper.setSelectedScreen(CartHelper.applyStoreLabel("@Stores",mActivity),mActivity);
         }else if (key.equalsIgnoreCase("s_take"))
         {
            SharedPrefrencesHelper.setSelectedScreen("Take Order",mActivity);
         }else if (key.equalsIgnoreCase("s_search"))
         {
            SharedPrefrencesHelper.setSelectedScreen("Take Order",mActivity);
         }else
         {
            SharedPrefrencesHelper.setSelectedScreen("Home",mActivity);

         }
         // The side menu is refreshed with the newly stored label before the activity is finished.
         CartHelper.setSideMenuItemsNew(mActivity, drawer,googleApiClient, sideMenuParentView);
         super.onBackPressed();
      }else
      {
         super.onBackPressed();
      }



   }
   /**
    * Connection events need no handling here; the location client is only connected and
    * disconnected.
    */
   @Override
   public void onConnected(@Nullable Bundle bundle) {

   }

   @Override
   public void onConnectionSuspended(int i) {

   }
   private void ConnectGoogleClient() {
      // Registers this activity for both connection callbacks and failure callbacks of the
      // location API client.
      mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
              .addApi(LocationServices.API)
              .addConnectionCallbacks(this)
              .addOnConnectionFailedListener(this)
              .build();
      if (mGoogleApiClient != null) {
         mGoogleApiClient.connect();
      }
   }
   @Override
   public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
      // Only failures that offer a resolution are acted on. Others are ignored, and a failed
      // resolution intent just prints its stack trace.
      if (connectionResult.hasResolution()) {
         try {
            // Start an Activity that tries to resolve the error
            connectionResult.startResolutionForResult(this, 9000);
         } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
         }
      }
   }
}
