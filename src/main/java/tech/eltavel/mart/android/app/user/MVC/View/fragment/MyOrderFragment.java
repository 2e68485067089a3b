/*
 * Fetches the signed-in user's orders page by page from Order.GetOrdersForCurrentUser and shows
 * them in a list, with a cart button that appears while the cart holds items. onCreateView stores
 * the activity and calls assignId. assignId wires the views, the paging scroll listener and the
 * cart button, sends a signed-out user to SignInActivity, and then either requests the first page
 * or rebuilds the adapter from the kept list. Each reply reaches OnPostExecute, which appends to
 * the static orderList, clears isLoadMore and rebuilds the adapter. The activity, cart button and
 * count text are static so that clearPlate works without an instance, and the null checks in
 * clearPlate and the callbacks stop them being used once the view is gone.
 */
package tech.eltavel.mart.android.app.user.MVC.View.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Controller.IAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Controller.ParserHelper;
import tech.eltavel.mart.android.app.common.MVC.Controller.asyncTask.ComonAsyncTaskFiles.CommonAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.Order;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderSearchParams;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.MyOrderAdapter;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Account.SignInActivity;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Cart.CartScreen;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;
import tech.eltavel.mart.android.app.user.utils.ApplicationConstants;

/**
 * The signed-in user's orders inside ContainerScreen, newest first as the server sends them, paged
 * as the list scrolls. A row opens OrderDetailsActivity (MyOrderAdapter). The list is kept between
 * visits and fetched again only when the order first-call flag asks for it, or after
 * OrderDetailsActivity changed an order (isServerRefreshCall).
 */
public class MyOrderFragment extends Fragment implements IAsyncTask, View.OnClickListener {
    /**
     * Set by OrderDetailsActivity after it changed an order, so the next visit reloads the list.
     */
    public static boolean isServerRefreshCall = false;
    /**
     * Static so that the static clearPlate can reach the activity; set on each onCreateView and
     * cleared in onDestroyView only by the instance that owns the current view.
     */
    private static Activity mActivity;
    private static RelativeLayout floating_btn;
    private static TextView item_count_textview;
    /**
     * Static, so the loaded orders outlive the fragment and are shown again on the next visit
     * without a request; it is cleared only before a reload from page 0.
     */
    private static List<Order> orderList = new ArrayList<>();
    private View view;
    private RecyclerView order_recyclerview;
    private TextView no_order_textview;
    private LinearLayoutManager manager;
    /**
     * True while a page request is out, or after an empty later page, so the scroll listener sends
     * no second request.
     */
    private boolean isLoadMore = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.my_order_fragment, container, false);
        // Set before assignId, which passes mActivity to the layout manager, the cart helpers and
        // the requests.
        mActivity = getActivity();
        assignId();
        return view;
    }

    private void assignId() {
        order_recyclerview = (RecyclerView) view.findViewById(R.id.order_recyclerview);
        no_order_textview = (TextView) view.findViewById(R.id.no_order_textview);
        floating_btn = (RelativeLayout) view.findViewById(R.id.floating_btn);
        item_count_textview = (TextView) view.findViewById(R.id.item_count_textview);
        manager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        order_recyclerview.setLayoutManager(manager);
        floating_btn.setOnClickListener(this);

        // The next page starts at the number of orders loaded, once the last one is fully shown.
        order_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!isLoadMore && orderList.size() > 0 && manager.findLastCompletelyVisibleItemPosition() == orderList.size() - 1) {
                    isLoadMore = true;
                    getOrders(orderList.size());
                }
            }
        });

        // Runs before the sign-in check, so the cart button is right even for a signed-out user.
        clearPlate();
        try {
            if (CartHelper.getCurrentUser(mActivity) == null) {
                // Orders belong to a user: sign in first, then SignInActivity comes back to this tab.
                ApplicationConstants.MYORDER = true;
                no_order_textview.setVisibility(View.VISIBLE);
                no_order_textview.setText("Please sign in to see your " + CartHelper.applyOrderLabel("@OrderLabel", mActivity) + "s.");
                mActivity.startActivity(new Intent(mActivity, SignInActivity.class).putExtra("key", "myorder"));
                mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                return;
            }
        } catch (JSONException e) {
            // The error is only logged, and the code goes on as for a signed-in user.
            e.printStackTrace();
        }
        // Reloads from offset 0 on the first call, after an order changed, or when nothing is
        // kept; both flags are reset first so later visits reuse the list.
        if (SharedPrefrencesHelper.getIsOrderFirstCall(mActivity) || isServerRefreshCall || orderList.isEmpty()) {
            SharedPrefrencesHelper.setIsOrderFirstCall(false, mActivity);
            isServerRefreshCall = false;
            orderList.clear();
            getOrders(0);
        } else {
            // The kept orders are shown with a fresh adapter and no request is sent.
            setOrderAdapter();
        }
    }

    /**
     * pageStart is the offset of the next page: the number of orders already loaded.
     */
    private void getOrders(int pageStart) {
        if (CommonFunctions.isNetWorking(mActivity)) {
            OrderSearchParams orderSearchParams = new OrderSearchParams();
            orderSearchParams.setPageStart(pageStart);
            // Orders are narrowed to the configured store set only when the app starts on a
            // store's details, and to orders after since_order_id only when that is positive.
            if (AppConstants.ShowStoreDetailOnStartup) {
                orderSearchParams.setStore_set_id(AppConstants.storeSetId);
            }
            if (AppConstants.since_order_id > 0) {
                orderSearchParams.setSince_order_id(AppConstants.since_order_id);
            }
            Hashtable<String, String> hashtable = new Hashtable<>();
            // The params go as one JSON string under search_params, next to CartHelper's default
            // parameters; the reply comes to OnPostExecute or OnErrorMessage.
            hashtable.put("search_params", new Gson().toJson(orderSearchParams));
            Hashtable<String, String> defaultParameters = CartHelper.getDefaultParameters(mActivity);
            new CommonAsyncTask(hashtable, defaultParameters, "/mart/api/execute?op=Order.GetOrdersForCurrentUser", AppConstants.AppBaseURL, this).execute();
        } else {
            // Cleared so the scroll listener can ask again once the network is back.
            isLoadMore = false;
            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
        }
    }

    private void setOrderAdapter() {
        if (orderList.size() > 0) {
            no_order_textview.setVisibility(View.GONE);
            order_recyclerview.setVisibility(View.VISIBLE);
            // A new adapter each time puts the list back at the top, which OnPostExecute offsets
            // for later pages.
            order_recyclerview.setAdapter(new MyOrderAdapter(mActivity, orderList));
        } else {
            order_recyclerview.setVisibility(View.GONE);
            no_order_textview.setVisibility(View.VISIBLE);
            no_order_textview.setText("No " + CartHelper.applyOrderLabel("@OrderLabel", mActivity) + " found.");
        }
    }

    /**
     * Refreshes the cart button: shown with the count when the cart holds an item, hidden
     * otherwise. It does nothing while no MyOrderFragment view is shown.
     */
    public static void clearPlate() {
        if (floating_btn == null) {
            return;
        }
        // If showCartCount throws JSONException, the button keeps its last state and count.
        try {
            int itemCount = CartHelper.showCartCount(mActivity);
            if (itemCount >= 1) {
                floating_btn.setVisibility(View.VISIBLE);
                item_count_textview.setText(String.valueOf(itemCount));
            } else {
                floating_btn.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.floating_btn:
                // Records this tab as the selected screen before opening the cart with key home.
                SharedPrefrencesHelper.setSelectedScreen(AppConstants.MyOrderLabel, mActivity);
                mActivity.startActivity(new Intent(mActivity, CartScreen.class).putExtra("key", "home"));
                mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only clear the shared fields while they still belong to this view.
        if (floating_btn == view.findViewById(R.id.floating_btn)) {
            mActivity = null;
            floating_btn = null;
            item_count_textview = null;
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void OnPreExecute() {
        // A progress dialog covers the whole request; every callback dismisses it first.
        AppCommonFunctions.showDialog(mActivity);
    }

    @Override
    public void OnPostExecute(String url, JSONObject response) {
        AppCommonFunctions.dismissDialog();
        // mActivity is null once the owning view was destroyed; the late reply is dropped and
        // paging is unlocked.
        if (mActivity == null) {
            isLoadMore = false;
            return;
        }
        if (url.equalsIgnoreCase("/mart/api/execute?op=Order.GetOrdersForCurrentUser")) {
            try {
                if (response.getBoolean("success")) {
                    JSONArray jsonArray = response.getJSONArray("data");
                    // An empty first page falls through: nothing is added and setOrderAdapter
                    // shows the no-orders text.
                    if (jsonArray.length() == 0 && orderList.size() > 0) {
                        // The last page was reached: isLoadMore stays set, so scrolling stops asking.
                        CommonFunctions.showToast(mActivity, "No more " + CartHelper.applyOrderLabel("@OrderLabel", mActivity) + "s");
                        return;
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        orderList.add(ParserHelper.parseOrder(jsonArray.getJSONObject(i), mActivity));
                    }
                    isLoadMore = false;
                    setOrderAdapter();
                    // True only for a later page. With 20 orders kept and 10 new, size is 30 and
                    // the list scrolls to 30 - 10 - 1 = 19, the last row of the old page, instead
                    // of staying at the top where the new adapter put it.
                    if (orderList.size() > jsonArray.length()) {
                        manager.scrollToPosition(orderList.size() - jsonArray.length() - 1);
                    }
                } else {
                    isLoadMore = false;
                    // The server's message is shown if there is one, and the kept list is shown
                    // again either way.
                    CommonFunctions.showToast(mActivity, response.has("message") ? response.getString("message") : "No " + CartHelper.applyOrderLabel("@OrderLabel", mActivity) + " found.");
                    setOrderAdapter();
                }
            } catch (JSONException e) {
                // Only the parse error's message is shown; the list view is not rebuilt.
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        }
    }

    @Override
    public void OnErrorMessage(String message) {
        AppCommonFunctions.dismissDialog();
        // Paging is unlocked even when the view is gone; only the toast needs the activity.
        isLoadMore = false;
        if (mActivity == null) {
            return;
        }
        CommonFunctions.showToast(mActivity, "" + message);
    }
}
