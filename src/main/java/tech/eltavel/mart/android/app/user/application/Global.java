/*
 * Android creates this application object once per process, and onCreate stores it in mInstance so
 * that any code can reach it through getInstance. The fields are held only in memory, so every
 * value is lost when the process ends. The list getters return the stored lists themselves, so
 * changes one screen makes are seen by every other. getGoogleApiClient builds a new client on each
 * call and replaces the static one.
 */
package tech.eltavel.mart.android.app.user.application;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;

import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreWrapper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.ConnectivityReceiver;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;

/**
 * The application: holds the app-wide values the screens share while the process lives (the
 * version name, the filters being edited, the roulette discounts, the tip) and builds the Google
 * client the screens use for sign-out.
 */
public class Global extends Application {

    /**
     * Null until onCreate runs; getInstance returns whatever was stored.
     */
    private static Global mInstance;
    /**
     * Holds the client built most recently by getGoogleApiClient.
     */
    private static GoogleApiClient mGoogleApiClient;

    private String versionCode;
    /**
     * Only ever set; nothing here reads it back.
     */
    private double tipAmount;
    private int size;
    /**
     * The slice texts CircularLayout draws, one slice per entry; while this is null, the wheel
     * draws nothing.
     */
    private String[] title_;
    private StoreWrapper storeDetail;
    private HashMap<String, String> hashMap;
    private HashMap<String, String> hashMapResume;
    private HashMap<String, String> hashMapSelected;
    private HashMap<String, String> hashMapCurrent;
    private ArrayList<String> cuisineFilterList;
    private ArrayList<String> dishFilterList;
    private ArrayList<String> orderFilterList;
    private ArrayList<String> storeFilterList;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized Global getInstance() {
        return mInstance;
    }

    /**
     * Builds a Google client with the sign-in API for this activity and keeps it as the shared
     * client. It is managed with the activity, which reports connection failures to listener.
     */
    public GoogleApiClient getGoogleApiClient(FragmentActivity activity, GoogleApiClient.OnConnectionFailedListener listener) {
        // The server auth code is requested with forceCodeForRefreshToken false, so a refresh
        // token is not forced on each sign-in.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
                .requestServerAuthCode(AppConstants.GoogleClientId, false).build();
        // enableAutoManage ties connecting and disconnecting to the activity's lifecycle.
        mGoogleApiClient = new GoogleApiClient.Builder(activity).enableAutoManage(activity, listener)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
        return mGoogleApiClient;
    }

    /**
     * The one listener told of connectivity changes by ConnectivityReceiver.
     */
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        // The field is static, so each call replaces the listener set before it.
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setTipAmount(double tipAmount) {
        this.tipAmount = tipAmount;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String[] getTitle_() {
        return title_;
    }

    public void setTitle_(String[] title_) {
        this.title_ = title_;
    }

    public void setStoreDetail(StoreWrapper storeDetail) {
        this.storeDetail = storeDetail;
    }

    public void setHashMap(HashMap<String, String> hashMap) {
        this.hashMap = hashMap;
    }

    public void setHashMapResume(HashMap<String, String> hashMapResume) {
        this.hashMapResume = hashMapResume;
    }

    public void setHashMapSelected(HashMap<String, String> hashMapSelected) {
        this.hashMapSelected = hashMapSelected;
    }

    public void setHashMapCurrent(HashMap<String, String> hashMapCurrent) {
        this.hashMapCurrent = hashMapCurrent;
    }

    /**
     * Returns the stored list itself, not a copy, so every screen that edits it shares the result.
     */
    public ArrayList<String> getCuisineFilterList() {
        return cuisineFilterList;
    }

    public void setCuisineFilterList(ArrayList<String> cuisineFilterList) {
        this.cuisineFilterList = cuisineFilterList;
    }

    public ArrayList<String> getDishFilterList() {
        return dishFilterList;
    }

    public void setDishFilterList(ArrayList<String> dishFilterList) {
        this.dishFilterList = dishFilterList;
    }

    public void setOrderFilterList(ArrayList<String> orderFilterList) {
        this.orderFilterList = orderFilterList;
    }

    public void setStoreFilterList(ArrayList<String> storeFilterList) {
        this.storeFilterList = storeFilterList;
    }
}
