/*
 * Builds the navigation drawer. It is a RecyclerView adapter that shows each OptionModel as a row
 * with a label and an icon, and highlights the row whose shown label matches the selected screen
 * saved in SharedPrefrencesHelper. A tap waits 270 ms, then routes by tab title to an activity, a
 * confirmation dialog or a store action. The constructor writes the Activity, drawer, cart,
 * settings, user, account helper and Google client into static fields, so the public static
 * helpers clearCart, clearCart2, logOutUser and callLogoutApi act on whatever the newest adapter
 * stored. isClearCart is set by the clear-cart tab and consumed by the section routes when they
 * run inside ContainerScreen. callLogoutApi runs AsyncTaskRunner, which posts a logout request and
 * then calls logOutUser whatever the response.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Controller.asyncTask.ResultItem;
import tech.eltavel.mart.android.app.common.MVC.Model.Cart.Cart;
import tech.eltavel.mart.android.app.common.MVC.Model.OptionModel;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.SearchParams;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreWrapper;
import tech.eltavel.mart.android.app.common.MVC.Model.User;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.AccountDbHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.Model.FilterPrefrences;
import tech.eltavel.mart.android.app.user.MVC.View.fragment.AboutUsFragment;
import tech.eltavel.mart.android.app.user.MVC.View.fragment.MyOrderFragment;
import tech.eltavel.mart.android.app.user.MVC.View.fragment.ProfileFragment;
import tech.eltavel.mart.android.app.user.MVC.View.fragment.StoreListFragment;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Account.ChangePassword;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Account.NewLoginScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Account.SignInActivity;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Account.SignupActivity;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart.AddressPickupScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart.CartScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart.DeliveryAddressActvity;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart.PickupDetailsActivity;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Common.AllCategoryScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Common.ExpiredUpcomingDealScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Common.FeedBackScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Common.WishListScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.ContainerScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.HomeHybrid;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.HomeWebViewScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.MenuScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Orders.OrderSuccesfulActivity;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Orders.OrderSummaryScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Partner.PassbookScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Partner.SelectStoreScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Partner.StatementsScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Partner.TakeOrderScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.DelivererLogScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.FilterActivity;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.ItemListScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.LocationSelectionScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.ManualLocationScreen;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;
import tech.eltavel.mart.android.app.user.utils.ApplicationConstants;
import tech.eltavel.mart.android.app.user.utils.Util;

/**
 * Uses one view type only: every row is a ViewItem, and onBindViewHolder handles just that holder
 * class.
 */
public class SideMenuAdapter extends RecyclerView.Adapter {

    /**
     * Static, so it holds the Activity passed to the most recently built adapter; the static
     * routes and AsyncTaskRunner start activities and show dialogs on it.
     */
    private static Activity context;
    /**
     * Rows in display order. getItemCount returns its size, and both the binding and the click
     * routing read the tab name at the bound position.
     */
    private List<OptionModel> optionModelList;
    /**
     * Closed by clearCart2, callMyAccountfragment and callAboutUsFragment before they refresh or
     * relaunch ContainerScreen.
     */
    private static DrawerLayout drawerLayout;
    /**
     * Cart cached by the constructor. callAddressScreen, callStoreFragment and callClearCart
     * reload it from CartHelper before they change and save it.
     */
    private static Cart mCart;
    /**
     * Loaded last in the constructor's try block. If reading the user or cart throws
     * JSONException, this assignment is skipped and the field keeps whatever an earlier adapter
     * stored.
     */
    private static PlatformSettings platformSettings;
    /**
     * Public pending-clear flag. Only the clear-cart tab sets it to true; each tap's routine,
     * clearCart, clearCart2 and the ContainerScreen clear branches set it back to false.
     */
    public static boolean isClearCart = false;
    /**
     * The user whose record logOutUser deletes from the account database, read once when the
     * adapter is built.
     */
    private static User currentUser;
    private static AccountDbHelper accountDbHelper;
    /**
     * logOutUser checks its connection to decide whether to sign out of Google first and finish
     * the logout in the result callback.
     */
    private static GoogleApiClient googleApiClient;

    /**
     * Stores the arguments in the static fields, then loads the user, cart, account helper and
     * platform settings through CartHelper. The profile image is loaded only when a user is saved.
     * A JSONException stops the remaining loads and shows its message as a toast.
     */
    public SideMenuAdapter(Activity context, DrawerLayout drawerLayout, List<OptionModel> optionModelList, GoogleApiClient googleApiClient,ImageView imgProfile) {
        SideMenuAdapter.context = context;
        this.drawerLayout = drawerLayout;
        this.optionModelList = optionModelList;
        this.googleApiClient = googleApiClient;

        try {
            // The user is read before the cart. An exception here leaves mCart, accountDbHelper
            // and platformSettings at their earlier static values.
            this.currentUser = CartHelper.getCurrentUser(context);
            this.mCart = CartHelper.getCurrentCart(context);
            accountDbHelper = new AccountDbHelper(context);
            platformSettings = CartHelper.getPlatformSetting(SideMenuAdapter.context);
            if (currentUser != null) {
                // Glide is bound to the application context, so the request follows the
                // application lifecycle instead of this activity's. default_profile serves as both
                // placeholder and error image, and dontAnimate turns off the crossfade into
                // imgProfile.
                Glide.with(context.getApplicationContext())
                        .load(currentUser.getImage_url())
                        .fitCenter()
                        .error(R.mipmap.default_profile)
                        .placeholder(R.mipmap.default_profile)
                        .dontAnimate()
                        .into(imgProfile);
            }
        } catch (JSONException e) {
            // The empty-string prefix turns a null exception message into the text "null" instead
            // of passing null to the toast.
            CommonFunctions.showToast(context, "" + e.getMessage());
        }
    }

    /**
     * AppConstants.IsMenuAsGrid chooses row_drawer or row_drawer_list. Both layouts must contain
     * optionsIcons, optionsTextView and complete_view, because ViewItem looks up all three ids.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view;

        if (AppConstants.IsMenuAsGrid) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_drawer, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_drawer_list, parent, false);
        }
        return new ViewItem(view);
    }

    /**
     * Sets the row text, colors and icon from the saved selected screen, then attaches a click
     * listener that routes by the raw tab name after a short delay.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ViewItem) {
            final ViewItem viewItem = (ViewItem) holder;

            // Two tab names are rewritten for display. "Stores" becomes the resolved store label,
            // and "Clear plate" becomes "Clear " plus the resolved cart label; if that label
            // resolves to "Bag", the row reads "Clear Bag". Every other name is shown as it is.
            if (optionModelList.get(position).getTabName().equalsIgnoreCase("Stores")) {
                viewItem.optionsTextView.setText(CartHelper.applyStoreLabel("@Stores", context));
            } else if (optionModelList.get(position).getTabName().equalsIgnoreCase("Clear plate")) {
                String storeLabel = "Clear " + CartHelper.applyCartLabel("@CartLabel", context);
                viewItem.optionsTextView.setText(storeLabel);

            } else {
                viewItem.optionsTextView.setText(optionModelList.get(position).getTabName());
            }

            String selectedScreen = SharedPrefrencesHelper.getSelectedScreen(SideMenuAdapter.context);
            String item_name = optionModelList.get(position).getTabName();
            // Highlighting compares the saved selected screen with the shown text, ignoring case.
            // A relabelled Stores row is therefore highlighted when the saved screen equals the
            // store label, not the word "Stores".
            if (SharedPrefrencesHelper.getSelectedScreen(SideMenuAdapter.context).equalsIgnoreCase(viewItem.optionsTextView.getText().toString())) {

                // Every branch sets colorPrimary, so the color of a selected row does not depend
                // on the derived settings. The settings object is still dereferenced here for each
                // selected row.
                if (platformSettings.getDerived_settings() != null) {
                    if (platformSettings.getDerived_settings().getSite_name().equalsIgnoreCase("Apni Market")) {
                        viewItem.optionsTextView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                    } else {
                        viewItem.optionsTextView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                    }
                } else {
                    viewItem.optionsTextView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                }
                // The model's selected image is set first. serImageResource then replaces it for
                // the labels it knows, so an unknown label keeps the model image.
                viewItem.optionsIcons.setImageResource(optionModelList.get(position).getTabSelectedImage());

                serImageResource(viewItem.optionsIcons, viewItem.optionsTextView.getText().toString(), true);
            } else {
                // Unselected rows use text_dark_gray and the model's unselected image, which
                // serImageResource may again replace with its grey variant.
                viewItem.optionsTextView.setTextColor(ContextCompat.getColor(context, R.color.text_dark_gray));
                viewItem.optionsIcons.setImageResource(optionModelList.get(position).getTabUnSelectedImage());
                serImageResource(viewItem.optionsIcons, viewItem.optionsTextView.getText().toString(), false);
            }

            // The listener captures the bound position. The tab name is read from optionModelList
            // at that index when the click happens, not when the row is bound.
            viewItem.complete_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The saved banner selection is cleared on every tap, before any route runs.
                    SharedPrefrencesHelper.setSelectedBanner("", context);
                    final String tabTitle = optionModelList.get(position).getTabName();
                    // Built to match the statement row's title: the resolved order label followed
                    // by " Statement".
                    final String orderlabel = CartHelper.applyOrderLabel("@OrderLabel", context) + " Statement";

                    // The Handler is created during onClick on the UI thread, so the routing below
                    // runs on that thread 270 ms after the tap.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared on every tap, so a flag left over from an earlier clear-cart
                            // tap is not consumed by this route. Only the clear-cart branch sets
                            // it again.
                            isClearCart = false;
                            // Home opens HomeHybrid when AppConstants.HomeScreen is "HomeHybrid".
                            // Otherwise it goes to callStoreDetail when ShowStoreDetailOnStartup
                            // is set, and to callAddressScreen when it is not.
                            if (tabTitle.equalsIgnoreCase("Home")) {
                                if (AppConstants.HomeScreen.equalsIgnoreCase("HomeHybrid")) {
                                    context.startActivity(new Intent(context, HomeHybrid.class));
                                    context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                                } else if (AppConstants.ShowStoreDetailOnStartup){
                                    callStoreDetail();
                                } else {
                                    callAddressScreen();
                                }
                                // Rebinding every row lets the highlight follow the selected
                                // screen that the route just saved.
                                notifyDataSetChanged();
                            } else if (tabTitle.equalsIgnoreCase(CartHelper.applyStoreCategoryLabel("@StoreCategory", context))) {
                                if (AppConstants.StoreCatalogRowItemType.equalsIgnoreCase("Deal") || AppConstants.StoreCatalogRowItemType.equalsIgnoreCase("ItemSummary")){
                                    context.startActivity(new Intent(context, AllCategoryScreen.class));
                                    context.overridePendingTransition(0, 0);
                                    notifyDataSetChanged();
                                } else {
                                    callCategoryScreen();
                                    notifyDataSetChanged();
                                }
                            } else if (tabTitle.equalsIgnoreCase("Stores")) {
                                try {
                                    callStoreFragment();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                notifyDataSetChanged();
                            } else if (tabTitle.equalsIgnoreCase("Clear " + CartHelper.applyCartLabel("@CartLabel", context))) {
                                // The flag is set before callClearCart. When the cart holds items,
                                // the confirmation dialog is shown and the flag stays true for
                                // whatever runs on confirmation.
                                isClearCart = true;
                                SharedPrefrencesHelper.setIsFirstCall(true,context);
                                callClearCart();
                                notifyDataSetChanged();
                             } else  if (tabTitle.equalsIgnoreCase(CartHelper.applyStoreCategoryLabel("@StoreCategory", context))) {
                                context.startActivity(new Intent(context, AllCategoryScreen.class));
                                context.overridePendingTransition( 0,0);
                                notifyDataSetChanged();
                            }else if (tabTitle.equalsIgnoreCase(AppConstants.MyOrderLabel)) {
                                callMyOrderFragment();
                                notifyDataSetChanged();
                            } else if (tabTitle.equalsIgnoreCase("My Account")) {
                                callMyAccountfragment();
                                notifyDataSetChanged();
                            } else if (tabTitle.equalsIgnoreCase("Wish List")) {
                                callWishListScreen();
                                notifyDataSetChanged();
                            } else if (tabTitle.equalsIgnoreCase("Deliverer Logs")) {
                                callDelivererLog();
                                notifyDataSetChanged();
                            } else if (tabTitle.equalsIgnoreCase("Take Order")) {
                                callSearhStoreScreen();
                                notifyDataSetChanged();
                            } else if (tabTitle.equalsIgnoreCase(orderlabel)) {
                                callOrderStatementsScreen();
                                notifyDataSetChanged();
                            } else if (tabTitle.equalsIgnoreCase("Passbook")) {
                                callPassbookScreen();
                                notifyDataSetChanged();
                            } else if (tabTitle.equalsIgnoreCase("Expired Deals")) {
                                callExpiedUpcomingDeals("Expired");
                                notifyDataSetChanged();
                            } else if (tabTitle.equalsIgnoreCase("Upcoming Deals")) {
                                callExpiedUpcomingDeals("Upcoming");
                                notifyDataSetChanged();
                            } else if (tabTitle.equalsIgnoreCase("Feedback")) {
                                callFeedbackScreen();
                                notifyDataSetChanged();
                            } else if (tabTitle.equalsIgnoreCase("Rate Us")) {
                                callRateUsTab();
                                notifyDataSetChanged();
                            } else if (tabTitle.equalsIgnoreCase("About Us")) {
                                callAboutUsFragment();
                                notifyDataSetChanged();
                            } else if (tabTitle.equalsIgnoreCase("Reset Password")) {
                                callResetPassword();
                                notifyDataSetChanged();
                            } else if (tabTitle.equalsIgnoreCase("Sign Out")) {
                                callLogOut();
                                notifyDataSetChanged();
                            }
                        }
                    }, 270);


                }
            });
        }
    }

    /**
     * Opens WishListScreen with the slide transition. It does not save a selected screen, so no
     * row changes highlight on its own.
     */
    private void callWishListScreen() {
        context.startActivity(new Intent(context, WishListScreen.class));
        context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
    }

    private void callFeedbackScreen() {
        context.startActivity(new Intent(context, FeedBackScreen.class));
        context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
    }

    /**
     * Any key other than "Expired", compared ignoring case, sends "Upcoming" in the "key" extra to
     * ExpiredUpcomingDealScreen.
     */
    private void callExpiedUpcomingDeals(final String key) {
        if (key.equalsIgnoreCase("Expired")) {
            context.startActivity(new Intent(context, ExpiredUpcomingDealScreen.class).putExtra("key", "Expired"));
        } else {
            context.startActivity(new Intent(context, ExpiredUpcomingDealScreen.class).putExtra("key", "Upcoming"));
        }
        context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
    }

    /**
     * Opens ChangePassword with the slide transition and leaves the cart and the selection as they
     * are.
     */
    private void callResetPassword() {
        context.startActivity(new Intent(context, ChangePassword.class));
        context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
    }

    /**
     * With HomeScreen "HomeHybrid", it clears the cuisine filter list and opens HomeHybrid with
     * key "home_deal". Otherwise it trims the cart's search parameters and opens MenuScreen with
     * key "exit". Both paths first set the detail first-call flag.
     */
    private void callStoreDetail() {
        if (AppConstants.HomeScreen.equalsIgnoreCase("HomeHybrid")) {
            FilterPrefrences.setCuisineFilterList(null,context);
            SharedPrefrencesHelper.setIsDetailFirstCall(true,context);
            context.startActivity(new Intent(context,HomeHybrid.class).putExtra("key","home_deal"));
            context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
        } else {
            setSearchParamsAfterClear(context);
            SharedPrefrencesHelper.setIsDetailFirstCall(true,context);
            context.startActivity(new Intent(context,MenuScreen.class).putExtra("key","exit"));
            context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
        }

    }

    /**
     * Builds fresh search parameters that keep only longitude, latitude and user address, and
     * saves the cart with them. A JSONException or IOException is logged and leaves the saved cart
     * as it was.
     */
    private void setSearchParamsAfterClear(Activity context) {
        try {
            Cart currentCart = CartHelper.getCurrentCart(context);
            // A cart with null search parameters fails on the reads below. Only JSONException and
            // IOException are caught here.
            SearchParams search_params = currentCart.getSearch_params();
            SearchParams searchParams = new SearchParams();
            searchParams.setLongitude(search_params.getLongitude());
            searchParams.setLatitude(search_params.getLatitude());
            searchParams.setUser_address(search_params.getUser_address());

            currentCart.setSearch_params(searchParams);
            CartHelper.setCurrentCart(currentCart, context);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return optionModelList.size();
    }


    /**
     * Maps a row's displayed label, ignoring case, to a pair of mipmaps: the first when selected,
     * the second otherwise. The first match wins, and an unlisted label keeps whatever image the
     * caller set.
     */
    private void serImageResource(ImageView imageView, String view, boolean isSelected) {
        if (view.equalsIgnoreCase("Home")) {
            if (isSelected) {
                imageView.setImageResource(R.mipmap.n_home_blue);
            } else {
                imageView.setImageResource(R.mipmap.n_home_grey);
            }
        } else if (view.equalsIgnoreCase("Category")){
                if (isSelected) {
                    imageView.setImageResource(R.mipmap.category_blue);
                } else {
                    imageView.setImageResource(R.mipmap.category_dark);
                }

        } else if (view.equalsIgnoreCase(CartHelper.applyStoreLabel("@Stores", context))) {
            if (isSelected) {
                imageView.setImageResource(R.mipmap.n_menu_blue);
            } else {
                imageView.setImageResource(R.mipmap.n_menu);
            }

        } else if (view.equalsIgnoreCase("Clear " + CartHelper.applyCartLabel("@CartLabel", context))) {
            if (isSelected) {
                imageView.setImageResource(R.mipmap.n_clearplate_blue);
            } else {
                imageView.setImageResource( R.mipmap.n_clearplategray);
            }
        } else if (view.equalsIgnoreCase(CartHelper.applyStoreCategoryLabel("@StoreCategory", context))) {
                if (isSelected) {
                    imageView.setImageResource(R.mipmap.categoery_blue1);
                } else {
                    imageView.setImageResource(R.mipmap.categoery_gray1);
                }
        } else if (view.equalsIgnoreCase(AppConstants.MyOrderLabel)) {
            if (isSelected) {
                imageView.setImageResource(R.mipmap.n_order_blue);
            } else {
                imageView.setImageResource(R.mipmap.n_order_grey);
            }
        } else if (view.equalsIgnoreCase("Wish List")) {
            if (isSelected) {
                imageView.setImageResource(R.mipmap.wish_list_blue);
            } else {
                imageView.setImageResource(R.mipmap.wish_list_gray);
            }
        } else if (view.equalsIgnoreCase("My Account")) {
            if (isSelected) {
                imageView.setImageResource(R.mipmap.n_account_blue);
            } else {
                imageView.setImageResource(R.mipmap.n_account);
            }
        } else if (view.equalsIgnoreCase("Deliverer Logs")) {
            if (isSelected) {
                imageView.setImageResource(R.mipmap.delivery_orange);
            } else {
                imageView.setImageResource( R.mipmap.delivery_gray);
            }
        } else if (view.equalsIgnoreCase("Take Order")) {
            if (isSelected) {
                imageView.setImageResource(R.mipmap.quick_orange);
            } else {
                imageView.setImageResource( R.mipmap.quick_gray);
            }
        } else if (view.equalsIgnoreCase("Order Statement")) {
            if (isSelected) {
                imageView.setImageResource(R.mipmap.statements_blue);
            } else {
                imageView.setImageResource(R.mipmap.statements_grey);
            }
        } else if (view.equalsIgnoreCase("Passbook")) {
            if (isSelected) {
                imageView.setImageResource(R.mipmap.passbook_blue);
            } else {
                imageView.setImageResource( R.mipmap.passbook_grey);
            }
        } else if (view.equalsIgnoreCase("Expired Deals")) {
            if (isSelected) {
                imageView.setImageResource(R.mipmap.expired_deals_blue);
            } else {
                imageView.setImageResource( R.mipmap.expired_deals_gray);
            }
        } else if (view.equalsIgnoreCase("Upcoming Deals")) {
            if (isSelected) {
                imageView.setImageResource(R.mipmap.upcoming_deal_blue);
            } else {
                imageView.setImageResource(R.mipmap.upcoming_deal_gray);
            }
        } else if (view.equalsIgnoreCase("Feedback")) {
            if (isSelected) {
                imageView.setImageResource(R.mipmap.feedback_blue);
            } else {
                imageView.setImageResource( R.mipmap.feedback_gray);
            }
        } else if (view.equalsIgnoreCase("Rate Us")) {
            if (isSelected) {
                imageView.setImageResource(R.mipmap.n_rate_us_blue);
            } else {
                imageView.setImageResource( R.mipmap.n_rate_us_grey);
            }
        } else if (view.equalsIgnoreCase("About Us")) {
            if (isSelected) {
                imageView.setImageResource(R.mipmap.n_about_blue);
            } else {
                imageView.setImageResource( R.mipmap.n_about_grey);
            }
        } else if (view.equalsIgnoreCase("Sign Out")) {
            if (isSelected) {
                imageView.setImageResource(R.mipmap.n_sign_out_blue);
            } else {
                imageView.setImageResource( R.mipmap.n_sign_out_grey);
            }
        }
    }

    /**
     * Reads the saved cart afresh, so items added since the menu was built are kept. Only latitude
     * and longitude are kept in the new search parameters. If saving the cart throws IOException,
     * neither the selection nor the navigation happens. With no search parameters the cart is left
     * untouched.
     */
    private void callAddressScreen() {
        try {
            // On JSONException, mCart keeps the cart loaded earlier, and the method goes on with
            // that copy.
            mCart = CartHelper.getCurrentCart(context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SearchParams search_params = mCart.getSearch_params();
        if (search_params != null) {

            try {
                SearchParams searchParams = new SearchParams();
                searchParams.setLatitude(search_params.getLatitude());
                searchParams.setLongitude(search_params.getLongitude());

                mCart.setSearch_params(searchParams);
                CartHelper.setCurrentCart(mCart, context);
                // Home is saved as the selected screen before the launch, so rows bound afterwards
                // highlight Home.
                SharedPrefrencesHelper.setSelectedScreen("Home", context);
                context.startActivity(new Intent(context, HomeWebViewScreen.class));
                context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);


            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Without search parameters, the cart is left alone, and only the selection and the
            // launch happen.
            SharedPrefrencesHelper.setSelectedScreen("Home", context);

            context.startActivity(new Intent(context, HomeWebViewScreen.class));
            context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
        }
    }

    /**
     * Saves "Category" as the selected screen and opens HomeWebViewScreen, the same screen the
     * Home route opens from callAddressScreen.
     */
    private void callCategoryScreen(){
        SharedPrefrencesHelper.setSelectedScreen("Category", context);
        context.startActivity(new Intent(context, HomeWebViewScreen.class));
        context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
    }

    /**
     * Opens TakeOrderScreen when ShowStoreDetailOnStartup is set, or when a partner store is saved
     * (adding its id). Otherwise it opens SelectStoreScreen. Every intent carries a "key" naming
     * the launching activity class, and from ContainerScreen also an "s_key" naming the current
     * section.
     */
    private static void callSearhStoreScreen() {
        try {
            // Read before any branch, so a JSONException here ends the method without any launch.
            StoreWrapper currentPatnerStoreWrapper = CartHelper.getCurrentPatnerStoreWrapper(context);
            if (AppConstants.ShowStoreDetailOnStartup) {
                Intent intent = new Intent(context, TakeOrderScreen.class);
                String selectedScreen = SharedPrefrencesHelper.getSelectedScreen(context);

                // Inside ContainerScreen, "key" is "home", and "s_key" comes from the saved
                // selection: the store label gives "store", the order label "order", "My Account"
                // "account", "About Us" "about", and anything else "store". For example, a saved
                // "About Us" gives s_key "about".
                if (context instanceof ContainerScreen) {
                    if (selectedScreen.equalsIgnoreCase(CartHelper.applyStoreLabel("@Stores", context))) {
                        intent.putExtra("s_key", "store");
                    } else if (selectedScreen.equalsIgnoreCase(AppConstants.MyOrderLabel)) {
                        intent.putExtra("s_key", "order");
                    } else if (selectedScreen.equalsIgnoreCase("My Account")) {
                        intent.putExtra("s_key", "account");
                    } else if (selectedScreen.equalsIgnoreCase("About Us")) {
                        intent.putExtra("s_key", "about");
                    } else {
                        intent.putExtra("s_key", "store");
                    }

                    intent.putExtra("key", "home");
                } else if (context instanceof LocationSelectionScreen) {
                    intent.putExtra("key", "h_address");
                } else if (context instanceof ManualLocationScreen) {
                    intent.putExtra("key", "h_city");
                } else if (context instanceof FilterActivity) {
                    intent.putExtra("key", "filter");
                } else if (context instanceof MenuScreen) {
                    intent.putExtra("key", "s_details");
                } else if (context instanceof ItemListScreen) {
                    intent.putExtra("key", "s_list");
                } else if (context instanceof CartScreen) {
                    intent.putExtra("key", "s_Cart");
                } else if (context instanceof PickupDetailsActivity) {
                    intent.putExtra("key", "s_pickup");
                } else if (context instanceof DeliveryAddressActvity) {
                    intent.putExtra("key", "s_delivery");
                } else if (context instanceof AddressPickupScreen) {
                    intent.putExtra("key", "s_pick_address");
                } else if (context instanceof SignInActivity) {
                    intent.putExtra("key", "s_login");
                } else if (context instanceof SignupActivity) {
                    intent.putExtra("key", "s_register");
                } else if (context instanceof OrderSummaryScreen) {
                    intent.putExtra("key", "s_summary");
                } else if (context instanceof OrderSuccesfulActivity) {
                    intent.putExtra("key", "s_successfull");
                } else if (context instanceof TakeOrderScreen) {
                    intent.putExtra("key", "s_take");
                } else if (context instanceof SelectStoreScreen) {
                    intent.putExtra("key", "s_search");
                } else {
                    intent.putExtra("key", "home");
                }

                context.startActivity(intent);
                context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            } else {

                // A saved partner store lets the order screen open directly for that store.
                // Without one, the user is sent to pick a store first.
                if (currentPatnerStoreWrapper != null) {
                    Intent intent = new Intent(context, TakeOrderScreen.class);
                    String selectedScreen = SharedPrefrencesHelper.getSelectedScreen(context);

                    if (context instanceof ContainerScreen) {
                        if (selectedScreen.equalsIgnoreCase(CartHelper.applyStoreLabel("@Stores", context))) {
                            intent.putExtra("s_key", "store");
                        } else if (selectedScreen.equalsIgnoreCase(AppConstants.MyOrderLabel)) {
                            intent.putExtra("s_key", "order");
                        } else if (selectedScreen.equalsIgnoreCase("My Account")) {
                            intent.putExtra("s_key", "account");
                        } else if (selectedScreen.equalsIgnoreCase("About Us")) {
                            intent.putExtra("s_key", "about");
                        } else {
                            intent.putExtra("s_key", "store");
                        }

                        intent.putExtra("key", "home");
                    } else if (context instanceof LocationSelectionScreen) {
                        intent.putExtra("key", "h_address");
                    } else if (context instanceof ManualLocationScreen) {
                        intent.putExtra("key", "h_city");
                    } else if (context instanceof FilterActivity) {
                        intent.putExtra("key", "filter");
                    } else if (context instanceof MenuScreen) {
                        intent.putExtra("key", "s_details");
                    }  else if (context instanceof ItemListScreen) {
                        intent.putExtra("key", "s_list");
                    } else if (context instanceof CartScreen) {
                        intent.putExtra("key", "s_Cart");
                    } else if (context instanceof PickupDetailsActivity) {
                        intent.putExtra("key", "s_pickup");
                    } else if (context instanceof DeliveryAddressActvity) {
                        intent.putExtra("key", "s_delivery");
                    } else if (context instanceof AddressPickupScreen) {
                        intent.putExtra("key", "s_pick_address");
                    } else if (context instanceof SignInActivity) {
                        intent.putExtra("key", "s_login");
                    } else if (context instanceof SignupActivity) {
                        intent.putExtra("key", "s_register");
                    } else if (context instanceof OrderSummaryScreen) {
                        intent.putExtra("key", "s_summary");
                    } else if (context instanceof OrderSuccesfulActivity) {
                        intent.putExtra("key", "s_successfull");
                    } else if (context instanceof TakeOrderScreen) {
                        intent.putExtra("key", "s_take");
                    } else if (context instanceof SelectStoreScreen) {
                        intent.putExtra("key", "s_search");
                    } else {
                        intent.putExtra("key", "home");
                    }

                    // The store id is sent as a String. The wrapper must hold a store, or this
                    // call fails outside the JSONException catch.
                    intent.putExtra("storeID", String.valueOf(currentPatnerStoreWrapper.getStore().getStore_id()));
                    context.startActivity(intent);
                    context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                } else {
                    // Uses the same key table as the TakeOrderScreen branch, but adds no storeID
                    // because no partner store is saved.
                    Intent intent = new Intent(context, SelectStoreScreen.class);
                    String selectedScreen = SharedPrefrencesHelper.getSelectedScreen(context);

                    if (context instanceof ContainerScreen) {
                        if (selectedScreen.equalsIgnoreCase(CartHelper.applyStoreLabel("@Stores", context))) {
                            intent.putExtra("s_key", "store");
                        } else if (selectedScreen.equalsIgnoreCase(AppConstants.MyOrderLabel)) {
                            intent.putExtra("s_key", "order");
                        } else if (selectedScreen.equalsIgnoreCase("My Account")) {
                            intent.putExtra("s_key", "account");
                        } else if (selectedScreen.equalsIgnoreCase("About Us")) {
                            intent.putExtra("s_key", "about");
                        } else {
                            intent.putExtra("s_key", "store");
                        }

                        intent.putExtra("key", "home");
                    } else if (context instanceof LocationSelectionScreen) {
                        intent.putExtra("key", "h_address");
                    } else if (context instanceof ManualLocationScreen) {
                        intent.putExtra("key", "h_city");
                    } else if (context instanceof FilterActivity) {
                        intent.putExtra("key", "filter");
                    } else if (context instanceof MenuScreen) {
                        intent.putExtra("key", "s_details");
                    }  else if (context instanceof ItemListScreen) {
                        intent.putExtra("key", "s_list");
                    } else if (context instanceof CartScreen) {
                        intent.putExtra("key", "s_Cart");
                    } else if (context instanceof PickupDetailsActivity) {
                        intent.putExtra("key", "s_pickup");
                    } else if (context instanceof DeliveryAddressActvity) {
                        intent.putExtra("key", "s_delivery");
                    } else if (context instanceof AddressPickupScreen) {
                        intent.putExtra("key", "s_pick_address");
                    } else if (context instanceof SignInActivity) {
                        intent.putExtra("key", "s_login");
                    } else if (context instanceof SignupActivity) {
                        intent.putExtra("key", "s_register");
                    } else if (context instanceof OrderSummaryScreen) {
                        intent.putExtra("key", "s_summary");
                    } else if (context instanceof OrderSuccesfulActivity) {
                        intent.putExtra("key", "s_successfull");
                    } else if (context instanceof TakeOrderScreen) {
                        intent.putExtra("key", "s_take");
                    } else if (context instanceof SelectStoreScreen) {
                        intent.putExtra("key", "s_search");
                    } else {
                        intent.putExtra("key", "home");
                    }

                    context.startActivity(intent);
                    context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same "key"/"s_key" table as callSearhStoreScreen. The selection is read before it
     * is overwritten, so "s_key" reflects the screen shown before the tap.
     */
    private void callPassbookScreen() {
        Intent intent = new Intent(context, PassbookScreen.class);
        String selectedScreen = SharedPrefrencesHelper.getSelectedScreen(context);

        if (context instanceof ContainerScreen) {
            if (selectedScreen.equalsIgnoreCase(CartHelper.applyStoreLabel("@Stores", context))) {
                intent.putExtra("s_key", "store");
            } else if (selectedScreen.equalsIgnoreCase(AppConstants.MyOrderLabel)) {
                intent.putExtra("s_key", "order");
            } else if (selectedScreen.equalsIgnoreCase("My Account")) {
                intent.putExtra("s_key", "account");
            } else if (selectedScreen.equalsIgnoreCase("About Us")) {
                intent.putExtra("s_key", "about");
            } else {
                intent.putExtra("s_key", "store");
            }

            intent.putExtra("key", "home");
        } else if (context instanceof LocationSelectionScreen) {
            intent.putExtra("key", "h_address");
        } else if (context instanceof ManualLocationScreen) {
            intent.putExtra("key", "h_city");
        } else if (context instanceof FilterActivity) {
            intent.putExtra("key", "filter");
        } else if (context instanceof MenuScreen) {
            intent.putExtra("key", "s_details");
        }  else if (context instanceof ItemListScreen) {
            intent.putExtra("key", "s_list");
        } else if (context instanceof CartScreen) {
            intent.putExtra("key", "s_Cart");
        } else if (context instanceof PickupDetailsActivity) {
            intent.putExtra("key", "s_pickup");
        } else if (context instanceof DeliveryAddressActvity) {
            intent.putExtra("key", "s_delivery");
        } else if (context instanceof AddressPickupScreen) {
            intent.putExtra("key", "s_pick_address");
        } else if (context instanceof SignInActivity) {
            intent.putExtra("key", "s_login");
        } else if (context instanceof SignupActivity) {
            intent.putExtra("key", "s_register");
        } else if (context instanceof OrderSummaryScreen) {
            intent.putExtra("key", "s_summary");
        } else if (context instanceof OrderSuccesfulActivity) {
            intent.putExtra("key", "s_successfull");
        } else if (context instanceof TakeOrderScreen) {
            intent.putExtra("key", "s_take");
        } else if (context instanceof SelectStoreScreen) {
            intent.putExtra("key", "s_search");
        } else {
            intent.putExtra("key", "home");
        }

        context.startActivity(intent);
        context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
        // Saved after the launch call. No label mapped by serImageResource equals this value, so
        // the Passbook row keeps the image it got from its model.
        SharedPrefrencesHelper.setSelectedScreen("StoreAccountingVoucher", context);
    }

    /**
     * Uses the same "key"/"s_key" table for StatementsScreen, then saves "Order Statement", the
     * value serImageResource highlights for the statement row.
     */
    private void callOrderStatementsScreen() {
        Intent intent = new Intent(context, StatementsScreen.class);
        String selectedScreen = SharedPrefrencesHelper.getSelectedScreen(context);

        if (context instanceof ContainerScreen) {
            if (selectedScreen.equalsIgnoreCase(CartHelper.applyStoreLabel("@Stores", context))) {
                intent.putExtra("s_key", "store");
            } else if (selectedScreen.equalsIgnoreCase(AppConstants.MyOrderLabel)) {
                intent.putExtra("s_key", "order");
            } else if (selectedScreen.equalsIgnoreCase("My Account")) {
                intent.putExtra("s_key", "account");
            } else if (selectedScreen.equalsIgnoreCase("About Us")) {
                intent.putExtra("s_key", "about");
            } else {
                intent.putExtra("s_key", "store");
            }

            intent.putExtra("key", "home");
        } else if (context instanceof LocationSelectionScreen) {
            intent.putExtra("key", "h_address");
        } else if (context instanceof ManualLocationScreen) {
            intent.putExtra("key", "h_city");
        } else if (context instanceof FilterActivity) {
            intent.putExtra("key", "filter");
        } else if (context instanceof MenuScreen) {
            intent.putExtra("key", "s_details");
        }  else if (context instanceof ItemListScreen) {
            intent.putExtra("key", "s_list");
        } else if (context instanceof CartScreen) {
            intent.putExtra("key", "s_Cart");
        } else if (context instanceof PickupDetailsActivity) {
            intent.putExtra("key", "s_pickup");
        } else if (context instanceof DeliveryAddressActvity) {
            intent.putExtra("key", "s_delivery");
        } else if (context instanceof AddressPickupScreen) {
            intent.putExtra("key", "s_pick_address");
        } else if (context instanceof SignInActivity) {
            intent.putExtra("key", "s_login");
        } else if (context instanceof SignupActivity) {
            intent.putExtra("key", "s_register");
        } else if (context instanceof OrderSummaryScreen) {
            intent.putExtra("key", "s_summary");
        } else if (context instanceof OrderSuccesfulActivity) {
            intent.putExtra("key", "s_successfull");
        } else if (context instanceof TakeOrderScreen) {
            intent.putExtra("key", "s_take");
        } else if (context instanceof SelectStoreScreen) {
            intent.putExtra("key", "s_search");
        } else {
            intent.putExtra("key", "home");
        }

        context.startActivity(intent);
        context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
        SharedPrefrencesHelper.setSelectedScreen("Order Statement", context);
    }

    /**
     * Static so clearCart can reach it. It uses the same "key"/"s_key" table for
     * DelivererLogScreen, then saves "Deliverer Logs" as the selected screen.
     */
    private static void callDelivererLog() {
        Intent intent = new Intent(context, DelivererLogScreen.class);
        String selectedScreen = SharedPrefrencesHelper.getSelectedScreen(context);

        if (context instanceof ContainerScreen) {
            if (selectedScreen.equalsIgnoreCase(CartHelper.applyStoreLabel("@Stores", context))) {
                intent.putExtra("s_key", "store");
            } else if (selectedScreen.equalsIgnoreCase(AppConstants.MyOrderLabel)) {
                intent.putExtra("s_key", "order");
            } else if (selectedScreen.equalsIgnoreCase("My Account")) {
                intent.putExtra("s_key", "account");
            } else if (selectedScreen.equalsIgnoreCase("About Us")) {
                intent.putExtra("s_key", "about");
            } else {
                intent.putExtra("s_key", "store");
            }

            intent.putExtra("key", "home");
        } else if (context instanceof LocationSelectionScreen) {
            intent.putExtra("key", "h_address");
        } else if (context instanceof ManualLocationScreen) {
            intent.putExtra("key", "h_city");
        } else if (context instanceof FilterActivity) {
            intent.putExtra("key", "filter");
        } else if (context instanceof MenuScreen) {
            intent.putExtra("key", "s_details");
        }  else if (context instanceof ItemListScreen) {
            intent.putExtra("key", "s_list");
        } else if (context instanceof CartScreen) {
            intent.putExtra("key", "s_Cart");
        } else if (context instanceof PickupDetailsActivity) {
            intent.putExtra("key", "s_pickup");
        } else if (context instanceof DeliveryAddressActvity) {
            intent.putExtra("key", "s_delivery");
        } else if (context instanceof AddressPickupScreen) {
            intent.putExtra("key", "s_pick_address");
        } else if (context instanceof SignInActivity) {
            intent.putExtra("key", "s_login");
        } else if (context instanceof SignupActivity) {
            intent.putExtra("key", "s_register");
        } else if (context instanceof OrderSummaryScreen) {
            intent.putExtra("key", "s_summary");
        } else if (context instanceof OrderSuccesfulActivity) {
            intent.putExtra("key", "s_successfull");
        } else if (context instanceof TakeOrderScreen) {
            intent.putExtra("key", "s_take");
        } else if (context instanceof SelectStoreScreen) {
            intent.putExtra("key", "s_search");
        } else {
            intent.putExtra("key", "home");
        }

        context.startActivity(intent);
        context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
        SharedPrefrencesHelper.setSelectedScreen("Deliverer Logs", context);
    }

    /**
     * Routes the Stores tab by AppConstants.HomeScreen. "HomeWebView" only opens
     * HomeWebViewScreen. "StoreSearch" and every other value take the same path: clear the store
     * search key and token, trim the saved cart's search parameters (read afresh) to latitude and
     * longitude, and save the cart. Then it either takes the clear path (a pending clear inside
     * ContainerScreen) or opens MenuScreen or ContainerScreen. An IOException while saving is
     * logged, and navigation still continues.
     */
    private static void callStoreFragment() throws JSONException {
        // Reloads the cart before trimming it. A JSONException here goes to the caller before any
        // preference changes.
        mCart = CartHelper.getCurrentCart(context);

        if (AppConstants.HomeScreen.equalsIgnoreCase("StoreSearch")) {
            // The saved store search key and token are cleared before the search parameters are
            // trimmed, so the store list does not reuse an earlier query.
            SharedPrefrencesHelper.setStoreSearchKey("", context);
            SharedPrefrencesHelper.setSearchToken("", context);
            if (mCart.getSearch_params() != null) {
                SearchParams search_params_new = new SearchParams();
                SearchParams search_params = mCart.getSearch_params();
                search_params_new.setLatitude(search_params.getLatitude());
                search_params_new.setLongitude(search_params.getLongitude());
                mCart.setSearch_params(search_params_new);
                try {
                    CartHelper.setCurrentCart(mCart, context);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A pending clear inside ContainerScreen resets the flag, runs clearCart2 (which
                // empties the cart and launches the home target), then refreshes the side menu and
                // calls StoreListFragment.clearPlate.
                if (context instanceof ContainerScreen) {
                    if (isClearCart) {
                        isClearCart = false;
                        clearCart2(context);
                        ((ContainerScreen) context).callSideMenu();
                        StoreListFragment.clearPlate();
                    }  else  {
                        if (AppConstants.ShowStoreDetailOnStartup) {
                            context.startActivity(new Intent(context, MenuScreen.class).putExtra("key","exit"));
                            context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                        } else {
                            // The four section flags are set with HOME as the only true one, and
                            // the first-call flag is raised before ContainerScreen is relaunched.
                            ApplicationConstants.HOME = true;
                            ApplicationConstants.ABOUT = false;
                            ApplicationConstants.MYPROFILE = false;
                            ApplicationConstants.MYORDER = false;
                            SharedPrefrencesHelper.setIsFirstCall(true,context);
                            context.startActivity(new Intent(context, ContainerScreen.class));
                            context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                        }
                    }
                } else {
                    if (AppConstants.ShowStoreDetailOnStartup) {
                        context.startActivity(new Intent(context, MenuScreen.class).putExtra("key","exit"));
                        context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    } else {
                        ApplicationConstants.HOME = true;
                        ApplicationConstants.ABOUT = false;
                        ApplicationConstants.MYPROFILE = false;
                        ApplicationConstants.MYORDER = false;
                        SharedPrefrencesHelper.setIsFirstCall(true,context);
                        context.startActivity(new Intent(context, ContainerScreen.class));
                        context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    }
                }
            } else {
                // Without search parameters, only HOME is set true. ABOUT, MYPROFILE and MYORDER
                // keep their earlier values.
                ApplicationConstants.HOME = true;
                SharedPrefrencesHelper.setIsFirstCall(true,context);
                context.startActivity(new Intent(context, ContainerScreen.class));
                context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            }

        } else if (AppConstants.HomeScreen.equalsIgnoreCase("HomeWebView")) {
            context.startActivity(new Intent(context, HomeWebViewScreen.class));
            context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
        } else {
            SharedPrefrencesHelper.setStoreSearchKey("", context);
            SharedPrefrencesHelper.setSearchToken("", context);
            if (mCart.getSearch_params() != null) {
                SearchParams search_params_new = new SearchParams();
                SearchParams search_params = mCart.getSearch_params();
                search_params_new.setLatitude(search_params.getLatitude());
                search_params_new.setLongitude(search_params.getLongitude());
                mCart.setSearch_params(search_params_new);
                try {
                    CartHelper.setCurrentCart(mCart, context);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (context instanceof ContainerScreen) {
                    if (isClearCart) {
                        isClearCart = false;
                        clearCart2(context);
                        ((ContainerScreen) context).callSideMenu();
                        StoreListFragment.clearPlate();
                    } else {
                        if (AppConstants.ShowStoreDetailOnStartup) {
                            context.startActivity(new Intent(context, MenuScreen.class).putExtra("key","exit"));
                            context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                        } else {
                            ApplicationConstants.HOME = true;
                            ApplicationConstants.ABOUT = false;
                            ApplicationConstants.MYPROFILE = false;
                            ApplicationConstants.MYORDER = false;
                            SharedPrefrencesHelper.setIsFirstCall(true,context);
                            context.startActivity(new Intent(context, ContainerScreen.class));
                            context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                        }
                    }
                } else {
                    if (AppConstants.ShowStoreDetailOnStartup) {
                        context.startActivity(new Intent(context, MenuScreen.class).putExtra("key","exit"));
                        context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    } else {
                        ApplicationConstants.HOME = true;
                        ApplicationConstants.ABOUT = false;
                        ApplicationConstants.MYPROFILE = false;
                        ApplicationConstants.MYORDER = false;
                        SharedPrefrencesHelper.setIsFirstCall(true,context);
                        context.startActivity(new Intent(context, ContainerScreen.class));
                        context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    }
                }
            } else {
                ApplicationConstants.HOME = true;
                SharedPrefrencesHelper.setIsFirstCall(true,context);
                context.startActivity(new Intent(context, ContainerScreen.class));
                context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            }

        }
    }

    /**
     * With one or more items, it shows a confirmation dialog with action "clearCart" and leaves
     * isClearCart set. With none, it sets the order details to null, saves the cart and opens
     * ContainerScreen on the home section.
     */
    private void callClearCart() {
        try {
            int count = CartHelper.showCartCount(context);
            // A count of 0 skips the dialog. A JSONException from the count is logged, and nothing
            // else happens.
            if (count >= 1) {
                String message = "Are you sure want to clear your " + CartHelper.applyCartLabel("@CartLabel", context);
                CartHelper.customAlertDialog(context, null, null, message, "clearCart");
            } else {
                mCart = CartHelper.getCurrentCart(context);
                mCart.setOrder_details(null);
                CartHelper.setCurrentCart(mCart, context);

                ApplicationConstants.HOME = true;
                ApplicationConstants.ABOUT = false;
                ApplicationConstants.MYPROFILE = false;
                ApplicationConstants.MYORDER = false;
                SharedPrefrencesHelper.setIsFirstCall(true,context);
                context.startActivity(new Intent(context, ContainerScreen.class));
                context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The only case that skips a launch is a pending clear inside ContainerScreen while the order
     * screen is already selected; then the side menu refreshes and MyOrderFragment.clearPlate
     * runs. Every other case opens ContainerScreen with MYORDER as the only true flag.
     */
    private static void callMyOrderFragment() {
        if (SharedPrefrencesHelper.getSelectedScreen(context).equalsIgnoreCase(AppConstants.MyOrderLabel)) {
            if (context instanceof ContainerScreen) {
                if (isClearCart) {
                    isClearCart = false;
                    ((ContainerScreen) context).callSideMenu();
                    MyOrderFragment.clearPlate();
                } else {
                    if (context instanceof ContainerScreen) {
                        ApplicationConstants.MYORDER = true;
                        ApplicationConstants.ABOUT = false;
                        ApplicationConstants.MYPROFILE = false;
                        ApplicationConstants.HOME = false;
                        context.startActivity(new Intent(context, ContainerScreen.class));
                        context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    } else {
                        if (AppConstants.ShowStoreDetailOnStartup) {
                            context.startActivity(new Intent(context, MenuScreen.class).putExtra("key","exit"));
                            context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                        } else {
                            ApplicationConstants.MYORDER = true;
                            ApplicationConstants.ABOUT = false;
                            ApplicationConstants.MYPROFILE = false;
                            ApplicationConstants.HOME = false;
                            context.startActivity(new Intent(context, ContainerScreen.class));
                            context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                        }
                    }
                }
            } else {
                ApplicationConstants.MYORDER = true;
                ApplicationConstants.ABOUT = false;
                ApplicationConstants.MYPROFILE = false;
                ApplicationConstants.HOME = false;
                context.startActivity(new Intent(context, ContainerScreen.class));
                context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            }
        } else {
            ApplicationConstants.MYORDER = true;
            ApplicationConstants.ABOUT = false;
            ApplicationConstants.MYPROFILE = false;
            ApplicationConstants.HOME = false;
            context.startActivity(new Intent(context, ContainerScreen.class));
            context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
        }

        // These writes run after startActivity, which only queues the launch. The order search key
        // and token are cleared, both first-call flags are raised, and the order label is saved as
        // the selection.
        SharedPrefrencesHelper.setOrderSearchKey("", context);
        SharedPrefrencesHelper.setIsOrderFirstCall(true, context);
        SharedPrefrencesHelper.setIsFirstCall(true,context);
        SharedPrefrencesHelper.setOrderSearchToken("", context);
        SharedPrefrencesHelper.setSelectedScreen(AppConstants.MyOrderLabel, context);

    }

    /**
     * The preferences are written first, so the selection is "My Account" on every path. A pending
     * clear inside ContainerScreen runs clearCart2 and refreshes the side menu. Otherwise
     * ContainerScreen opens with MYPROFILE as the only true flag.
     */
    private static void callMyAccountfragment() {
        SharedPrefrencesHelper.setIsOrderFirstCall(true, context);
        SharedPrefrencesHelper.setIsFirstCall(true,context);
        SharedPrefrencesHelper.setSelectedScreen("My Account", context);
        // Cleared before the account screen is shown, so ProfileFragment does not start with an
        // image marked as chosen.
        ProfileFragment.isImageSelected = false;
        ProfileFragment profileFragment = new ProfileFragment();
        if (context instanceof ContainerScreen) {
            if (isClearCart) {
                isClearCart = false;
                clearCart2(context);
                ((ContainerScreen) context).callSideMenu();
                drawerLayout.closeDrawers();
            } else {
                if (context instanceof ContainerScreen) {
                    // The drawer is closed before relaunching ContainerScreen, so the current
                    // instance does not stay with its drawer open.
                    drawerLayout.closeDrawers();
                    ApplicationConstants.MYPROFILE = true;
                    ApplicationConstants.ABOUT = false;
                    ApplicationConstants.MYORDER = false;
                    ApplicationConstants.HOME = false;
                    context.startActivity(new Intent(context, ContainerScreen.class));
                    context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                } else {
                    if (AppConstants.ShowStoreDetailOnStartup) {
                        context.startActivity(new Intent(context, MenuScreen.class).putExtra("key","exit"));
                        context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    } else {
                        ApplicationConstants.MYPROFILE = true;
                        ApplicationConstants.ABOUT = false;
                        ApplicationConstants.MYORDER = false;
                        ApplicationConstants.HOME = false;
                        context.startActivity(new Intent(context, ContainerScreen.class));
                        context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    }
                }
            }
        } else {
            ApplicationConstants.MYPROFILE = true;
            ApplicationConstants.ABOUT = false;
            ApplicationConstants.MYORDER = false;
            ApplicationConstants.HOME = false;
            context.startActivity(new Intent(context, ContainerScreen.class));
            context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
        }
    }

    /**
     * Mirrors callMyAccountfragment with "About Us" as the selection and ABOUT as the only true
     * section flag.
     */
    private static void callAboutUsFragment() {
        SharedPrefrencesHelper.setIsOrderFirstCall(true, context);
        SharedPrefrencesHelper.setIsFirstCall(true,context);
        SharedPrefrencesHelper.setSelectedScreen("About Us", context);
        AboutUsFragment aboutUs = new AboutUsFragment();
        if (context instanceof ContainerScreen) {
            if (isClearCart) {
                isClearCart = false;
                clearCart2(context);
                ((ContainerScreen) context).callSideMenu();
                drawerLayout.closeDrawers();
            } else {
                if (context instanceof ContainerScreen) {
                    drawerLayout.closeDrawers();
                    ApplicationConstants.ABOUT = true;
                    ApplicationConstants.MYPROFILE = false;
                    ApplicationConstants.MYORDER = false;
                    ApplicationConstants.HOME = false;
                    context.startActivity(new Intent(context, ContainerScreen.class));
                    context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                } else {
                    if (AppConstants.ShowStoreDetailOnStartup) {
                        context.startActivity(new Intent(context, MenuScreen.class).putExtra("key","exit"));
                        context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    } else {
                        ApplicationConstants.MYPROFILE = false;
                        ApplicationConstants.ABOUT = true;
                        ApplicationConstants.MYORDER = false;
                        ApplicationConstants.HOME = false;
                        context.startActivity(new Intent(context, ContainerScreen.class));
                        context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    }
                }
            }
        } else {
            ApplicationConstants.ABOUT = true;
            ApplicationConstants.MYPROFILE = false;
            ApplicationConstants.MYORDER = false;
            ApplicationConstants.HOME = false;
            context.startActivity(new Intent(context, ContainerScreen.class));
            context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
        }

    }

    /**
     * Raises both first-call flags and writes back the selection it just read, so the highlighted
     * row does not change.
     */
    private void callRateUsTab() {
        SharedPrefrencesHelper.setIsFirstCall(true,context);
        SharedPrefrencesHelper.setIsOrderFirstCall(true, context);
        String selectedScreen = SharedPrefrencesHelper.getSelectedScreen(context);
        SharedPrefrencesHelper.setSelectedScreen(selectedScreen, context);

        // A market: URI for this package opens the store app. If no activity handles it, the catch
        // opens the Play Store web page for the same package id.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * A JSONException from the cart count is treated as an empty cart. A count above 0 adds a
     * warning that the cart selection will be removed. The dialog is tagged "logOut".
     */
    private void callLogOut() {
        int cartCount;
        SharedPrefrencesHelper.setIsFirstCall(true,context);
        SharedPrefrencesHelper.setIsOrderFirstCall(true, context);
        try {
            cartCount = CartHelper.showCartCount(context);
        } catch (JSONException e) {
            e.printStackTrace();
            cartCount = 0;
        }
        String message;
        if (cartCount > 0) {
            message = "Are you sure want to sign out? Your selection will be removed from your " + CartHelper.applyCartLabel("@CartLabel", context);
        } else {
            message = "Are you sure you want to sign out?";
        }
        CartHelper.customAlertDialog(context, null, null, message, "logOut");
    }

    /**
     * Removes app preferences and the current account. If other saved accounts remain, the first
     * becomes the current user; otherwise the user is cleared. It then clears the cart, address,
     * flags, filters and Util data. Navigation goes to NewLoginScreen, MenuScreen or
     * ContainerScreen, in that order of preference, by the startup flags.
     */
    public static void logOutUser(Activity context) {
        try {
            SharedPrefrencesHelper.removeAppPreferences(context);
            // For example, with two saved accounts, deleting the current one leaves one, and that
            // account becomes the current user instead of signing everyone out.
            if (accountDbHelper.getAllValueInDb().size() > 0) {
                accountDbHelper.deleteValueByKey(currentUser);

                if (accountDbHelper.getAllValueInDb().size() > 0) {
                    CartHelper.setCurrentUser((User) accountDbHelper.getAllValueInDb().get(0), context);
                } else {
                    CartHelper.clearCurrentUser(context);
                }
            } else {
                CartHelper.clearCurrentUser(context);
            }
            try {
                // Saving a null cart empties it. An IOException is logged, and the logout
                // continues.
                CartHelper.setCurrentCart(null, context);
            } catch (IOException e) {
                e.printStackTrace();
            }
            CartHelper.setCurrentAddress(null, context);
            ApplicationConstants.IS_ACCOUNT_SWITCH = false;
            ApplicationConstants.HOME = true;
            FilterPrefrences.removeFilterPreferences(context);
            Util.RemoveUtils(context);
            // Uses the Google client from the newest constructor. When connected, the Facebook
            // logout, Util clearing, toast and navigation wait for Google's sign-out result.
            if (googleApiClient.isConnected()) {
                Auth.GoogleSignInApi.signOut(
                        googleApiClient).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {

                        try {
                            // Facebook logout runs in both branches. The user id, email and name
                            // in Util are set to null before the toast and the startup-screen
                            // launch.
                            LoginManager.getInstance().logOut();
                            Util.setUserId(context, null);
                            Util.setUserEMail(context, null);
                            Util.setUserName(context, null);
                            Toast.makeText(context, "Signout Suceessful", Toast.LENGTH_SHORT).show();
                            if (AppConstants.ShowLoginOnStartup) {
                                context.startActivity(new Intent(context, NewLoginScreen.class));
                            } else if (AppConstants.ShowStoreDetailOnStartup) {
                                SharedPrefrencesHelper.setIsDetailFirstCall(true,context);
                                context.startActivity(new Intent(context, MenuScreen.class).putExtra("key","exit"));
                            } else {
                                context.startActivity(new Intent(context, ContainerScreen.class));
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                try {
                    LoginManager.getInstance().logOut();
                    Util.setUserId(context, null);
                    Util.setUserEMail(context, null);
                    Util.setUserName(context, null);
                    Toast.makeText(context, "Signout Suceessful", Toast.LENGTH_SHORT).show();
                    if (AppConstants.ShowLoginOnStartup) {
                        context.startActivity(new Intent(context, NewLoginScreen.class));
                    } else if (AppConstants.ShowStoreDetailOnStartup) {
                        SharedPrefrencesHelper.setIsDetailFirstCall(true,context);
                        context.startActivity(new Intent(context, MenuScreen.class).putExtra("key","exit"));
                    } else {
                        context.startActivity(new Intent(context, ContainerScreen.class));
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The file from Util.getOutputMediaFile is deleted only if it exists. In the Google
            // branch, this step does not wait for the sign-out callback.
            File outputMediaFile = Util.getOutputMediaFile(context);
            if (outputMediaFile.exists()) {
                outputMediaFile.delete();
            }
        } catch (Exception e) {
            if (AppConstants.ShowLoginOnStartup) {
                context.startActivity(new Intent(context, NewLoginScreen.class));
            } else if (AppConstants.ShowStoreDetailOnStartup) {
                SharedPrefrencesHelper.setIsDetailFirstCall(true,context);
                context.startActivity(new Intent(context, MenuScreen.class).putExtra("key","exit"));
            } else {
                context.startActivity(new Intent(context, ContainerScreen.class));
            }

            e.printStackTrace();
        }
    }

    /**
     * Resets the flag, closes the drawer, sets the order details to null, saves the cart and shows
     * a toast. With ShowStoreDetailOnStartup, a MenuScreen refreshes in place and any other
     * activity opens MenuScreen. Otherwise it opens HomeHybrid or ContainerScreen on home. Any
     * exception stops the remaining steps and is logged.
     */
    public static void clearCart2(Activity context) {
        try {
            isClearCart = false;
            drawerLayout.closeDrawers();
            if (AppConstants.ShowStoreDetailOnStartup) {
                Cart currentCart = CartHelper.getCurrentCart(context);
                currentCart.setOrder_details(null);
                CartHelper.setCurrentCart(currentCart, context);

                String selectedScreen = SharedPrefrencesHelper.getSelectedScreen(context);
                CartHelper.applyStoreLabel("@Stores", context);
                Toast.makeText(context, CartHelper.applyCartLabel("@CartLabel", context) + " cleared successfully", Toast.LENGTH_SHORT).show();

                if ((context instanceof MenuScreen)) {
                    ((MenuScreen) context).callSideMenu();
                    // The static item list and id set are emptied before ShowCountLayout and
                    // setStoreItems, so both redraw from empty selections.
                    MenuScreen.currentItemsList.clear();
                    MenuScreen.currentItemsId.clear();
                    ((MenuScreen) context).ShowCountLayout();
                    ((MenuScreen) context).setStoreItems();
                } else {
                    context.startActivity(new Intent(context, MenuScreen.class).putExtra("key","exit"));
                    context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                }
            } else {
                Cart currentCart = CartHelper.getCurrentCart(context);
                currentCart.setOrder_details(null);
                CartHelper.setCurrentCart(currentCart, context);

                Toast.makeText(context, CartHelper.applyCartLabel("@CartLabel", context) + " cleared successfully", Toast.LENGTH_SHORT).show();
                if (AppConstants.HomeScreen.equalsIgnoreCase("HomeHybrid")) {
                    context.startActivity(new Intent(context, HomeHybrid.class));
                    context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                } else {
                    ApplicationConstants.ABOUT = false;
                    ApplicationConstants.MYPROFILE = false;
                    ApplicationConstants.MYORDER = false;
                    ApplicationConstants.HOME = true;
                    context.startActivity(new Intent(context, ContainerScreen.class));
                    context.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Empties the cart, then reopens the current section by the saved selection. The flag is reset
     * first, so callStoreFragment and the section routes take their ordinary paths, not the
     * pending-clear ones.
     */
    public static void clearCart(Activity context) {
        try {
            isClearCart = false;
            Cart currentCart = CartHelper.getCurrentCart(context);
            currentCart.setOrder_details(null);
            CartHelper.setCurrentCart(currentCart, context);

            String selectedScreen = SharedPrefrencesHelper.getSelectedScreen(context);
            // For example, a saved "Deliverer Logs" reopens DelivererLogScreen. An unlisted
            // selection falls back to the store route, like the store label does.
            if (selectedScreen.equalsIgnoreCase(CartHelper.applyStoreLabel("@Stores", context))) {
                callStoreFragment();
            } else if (selectedScreen.equalsIgnoreCase("Home")) {
                // clearCart2 also shows a toast, so this path shows the cleared message twice. The
                // cast needs the context to be a HomeWebViewScreen; any failure is caught below.
                clearCart2(context);
                ((HomeWebViewScreen) context).callSideMenu();
            } else if (selectedScreen.equalsIgnoreCase(AppConstants.MyOrderLabel)) {
                callMyOrderFragment();
            } else if (selectedScreen.equalsIgnoreCase("My Account")) {
                callMyAccountfragment();
            } else if (selectedScreen.equalsIgnoreCase("About Us")) {
                callAboutUsFragment();
            } else if (selectedScreen.equalsIgnoreCase("Take Order")) {
                callSearhStoreScreen();
            } else if (selectedScreen.equalsIgnoreCase("Deliverer Logs")) {
                callDelivererLog();
            } else {
                callStoreFragment();
            }
            Toast.makeText(context, CartHelper.applyCartLabel("@CartLabel", context) + " cleared successfully", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts a new AsyncTaskRunner on each call. The static context must already hold the activity
     * that will show the progress dialog.
     */
    public static void callLogoutApi() {
        new AsyncTaskRunner().execute();
    }

    /**
     * Posts the logout request off the UI thread and keeps the server's message in resp. Status
     * details go into resultItem. onPostExecute ignores both and always calls logOutUser.
     */
    public static class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String resp;
        /**
         * Collects the outcome: the response code, 100 with a message for unreadable JSON, 305 for
         * ConnectException, 401 for URL, protocol or other I/O failures, and the slow-network code
         * for timeouts.
         */
        ResultItem resultItem = new ResultItem();

        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection httpURLConnection = null;
            try {
                String params1;
                // The operation name is sent in the query string. The parameters go in the POST
                // body written below.
                URL url = new URL(AppConstants.AppBaseURL + "/mart/api/execute?op=User.Logout");
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                // The connect and read timeouts are both 9000 ms, as in CommonAsyncTask.
                httpURLConnection.setConnectTimeout(9000);
                httpURLConnection.setReadTimeout(9000);

                // Each default parameter is URL-encoded in UTF-8 and prefixed with "&", so {a=1,
                // b=2} gives "&a=1&b=2". Hashtable order is not fixed. A null table sends an empty
                // body.
                Hashtable<String, String> params2 = CartHelper.getDefaultParameters(SideMenuAdapter.context);
                params1 = "";
                if (params2 != null) {

                    for (String key : params2.keySet()) {
                        String value = params2.get(key);
                        params1 = params1 + "&" + URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");

                    }
                }

                OutputStream outputStream = httpURLConnection.getOutputStream();
                try {
                    // The body is already URL-encoded, so it is ASCII and the platform default
                    // charset of getBytes does not change the bytes.
                    outputStream.write(params1.getBytes());
                    outputStream.flush();
                } finally {
                    outputStream.close();
                }
                // Reading the response code sends the request and waits for the status.
                // Util.CheckHttpConnection200Series then decides from that code whether the body
                // is read.
                resultItem.setHttpErrorCode(httpURLConnection.getResponseCode());
                if (Util.CheckHttpConnection200Series(resultItem)) {
                    // The lines are joined without separators, which does not affect JSON parsing.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                    StringBuffer data = new StringBuffer();
                    String line;
                    try {
                        while ((line = bufferedReader.readLine()) != null) {
                            data.append(line);
                        }
                    } finally {
                        bufferedReader.close();
                    }
                    if (!TextUtils.isEmpty(data.toString())) {
                        try {
                            String respBody = data.toString();
                            JSONObject respObj = new JSONObject(respBody);
                            // A missing "success" key throws JSONException, which is caught below.
                            // The server message wins on both outcomes, with fixed text when it is
                            // absent.
                            if (respObj.getBoolean("success")) {
                                if (respObj.has("message")) {
                                    resp = respObj.getString("message");
                                } else {
                                    resp = "Logout Successfully";
                                }
                            } else {
                                // Failure
                                if (respObj.has("message")) {
                                    resp = respObj.getString("message");
                                } else {
                                    resp = "Server Error";
                                }
                            }

                        } catch (JSONException exception) {
                            resultItem.setMessage("An error occurred, please try later.");
                            resultItem.setHttpErrorCode(100);
                            exception.printStackTrace();
                        }
                    }
                } else {
                    // For a non-2xx status, resp stays null and an empty JSON object is recorded.
                    resultItem.setJsonObject(new JSONObject());
                }

            } catch (ConnectException connectException) {
                connectException.printStackTrace();
                resultItem.setHttpErrorCode(305);
            } catch (MalformedURLException malformedURLException) {
                malformedURLException.printStackTrace();
                resultItem.setHttpErrorCode(401);
            } catch (ProtocolException protocolException) {
                protocolException.printStackTrace();
                resultItem.setHttpErrorCode(401);
            } catch (SocketTimeoutException exception) {
                exception.printStackTrace();
                resultItem.setHttpErrorCode(ApplicationConstants.HTTP_INTER_NET_SLOW_VERSION);
            } catch (IOException e) {
                e.printStackTrace();
                resultItem.setHttpErrorCode(401);
            } finally {
                // The connection is released on every path, including after the caught exceptions.
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }

            return resp;
        }

        @Override
        protected void onPreExecute() {
            // Shows the progress dialog on the static activity before the request starts.
            AppCommonFunctions.showDialog(context);
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed and the local logout runs whether or not the server call
            // succeeded.
            super.onPostExecute(result);
            AppCommonFunctions.dismissDialog();
            logOutUser(context);

        }

    }

    /**
     * Inner holder for one drawer row. It holds the label, the icon and the clickable container
     * that receives the tap listener.
     */
    public class ViewItem extends RecyclerView.ViewHolder {
        TextView optionsTextView;
        ImageView optionsIcons;
        LinearLayout complete_view;

        public ViewItem(View itemView) {
            super(itemView);
            optionsIcons = (ImageView) itemView.findViewById(R.id.optionsIcons);
            optionsTextView = (TextView) itemView.findViewById(R.id.optionsTextView);
            complete_view = (LinearLayout) itemView.findViewById(R.id.complete_view);
        }

    }

}
