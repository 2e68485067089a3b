/*
 * Shows the confirmation screen after an order is placed, filling its labels, item list and price
 * rows from the order details and store saved in the current cart. onCreate binds every view and
 * fills it in one pass, then clears the cart's order details and resets checkout values kept in
 * Util preferences and the Global application object. The static context, drawer and
 * googleApiClient are handed to CartHelper to build the side menu: onResume creates the client
 * when it is absent and onPause tears it down. The back press, the view-order button and the back
 * button each call clearcart before opening ContainerScreen.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import tech.eltavel.mart.android.app.common.MVC.Model.Cart.Cart;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderBreakup;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderDetail;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderItem;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.DeliveryMode;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreWrapper;
import tech.eltavel.mart.android.app.common.MVC.Model.User;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper.AccountDbHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.CartItemsAdapter;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.ContainerScreen;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;
import tech.eltavel.mart.android.app.user.utils.ApplicationConstants;
import tech.eltavel.mart.android.app.user.utils.Util;

/**
 * Acts as the click listener for its own buttons and as the Google API connection-failure
 * listener, whose callback does nothing.
 */
public class OrderSuccesfulActivity extends AppCompatActivity implements View.OnClickListener,GoogleApiClient.OnConnectionFailedListener{

    private TextView addressTextView, orderIdtextview, priceTextView, title_text, methodeTextView;
    private TextView nameTextView, discount_label;
    private RelativeLayout back_btn;
    /**
     * Static so assignIds and clearcart can reach the application object; it is set from
     * getApplicationContext in assignIds.
     */
    private static Global global;
    private TextView orderInstructionTextView;
    private TextView mobileTextView, orderTextView, serviceTaxTextView, discountTextView,discountPercentTextView,TipTextView ,pricesubtotalTextView,textView11;
    public static TextView deliver_chargers_btn;
    private Button viewOrderButton;
    private int i = 0;
    private TextView StoreNametextView, deliery_price_text;
    /**
     * Static activity reference passed to every CartHelper and Util call; onDestroy clears it only
     * while it still points to the instance being destroyed.
     */
    private static Activity context;
    private RelativeLayout delivery_layout,discount_layout,tax_layout,tip_layout,sub_layout;
    private StoreWrapper storeWrapper;
    public static DrawerLayout drawer;
    private RelativeLayout sideMenuParentView;
    public static GoogleApiClient googleApiClient;
    private static User currentUser;
    private AccountDbHelper accountDbHelper;
    private PlatformSettings platformSettings;
    float pricetEST;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_successful_order);
        accountDbHelper = new AccountDbHelper(this);
        AppCommonFunctions.setStatusBarColor(this);
        assignIds();
    }

    /**
     * Sets the static context and global first, because every later helper call in this method
     * reads them. A JSONException while reading platform settings is only logged, so
     * platformSettings stays unset for the price rows below.
     */
    private void assignIds() {
        context = this;
        global = (Global) getApplicationContext();
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        try {
            platformSettings = CartHelper.getPlatformSetting(context);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        viewOrderButton = (Button) findViewById(R.id.viewOrderButton);
        viewOrderButton.setText(AppConstants.MyOrderLabel);
        viewOrderButton.setOnClickListener(this);

        deliver_chargers_btn = findViewById(R.id.deliver_chargers_btn);
        orderIdtextview = (TextView) findViewById(R.id.orderIdtextview);
        title_text = (TextView) findViewById(R.id.title_text);
        methodeTextView = (TextView) findViewById(R.id.methodeTextView);
        discount_label = (TextView) findViewById(R.id.discount_label);

        orderInstructionTextView = (TextView) findViewById(R.id.orderInstructionTextView);
        discountPercentTextView=(TextView)findViewById(R.id.discountPercentTextView);
        textView11=(TextView)findViewById(R.id.textView11);
        priceTextView = (TextView) findViewById(R.id.priceTextView);
        nameTextView = (TextView) findViewById(R.id.nameTextView);
        mobileTextView = (TextView) findViewById(R.id.mobileTextView);
        addressTextView = (TextView) findViewById(R.id.addressTextView);
        back_btn = (RelativeLayout) findViewById(R.id.back_btn);
        sideMenuParentView = findViewById(R.id.sideMenuParentView);
        StoreNametextView = (TextView) findViewById(R.id.StoreNametextView);
        orderTextView = (TextView) findViewById(R.id.orderTextView);
        serviceTaxTextView = (TextView) findViewById(R.id.serviceTaxTextView);
        TipTextView = (TextView) findViewById(R.id.TipTextView);
        deliery_price_text = (TextView) findViewById(R.id.deliery_price_text);
        discountTextView = (TextView) findViewById(R.id.discountTextView);
        pricesubtotalTextView = (TextView) findViewById(R.id.pricesubtotalTextView);

        tax_layout = (RelativeLayout) findViewById(R.id.tax_layout);
        tip_layout = (RelativeLayout) findViewById(R.id.tip_layout);
        delivery_layout = (RelativeLayout) findViewById(R.id.delivery_layout);
        discount_layout = (RelativeLayout) findViewById(R.id.discount_layout);
        sub_layout = (RelativeLayout) findViewById(R.id.sub_layout);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        itemListView = (RecyclerView) findViewById(R.id.itemListView);
        itemListView.setLayoutManager(linearLayoutManager);
        itemListView.setHasFixedSize(true);

        back_btn.setOnClickListener(this);
        deliver_chargers_btn.setOnClickListener(this);

        // applyOrderLabel replaces the "@OrderLabel" token with the platform's order label, and "
        // Success" is appended to it for the title.
        title_text.setText(CartHelper.applyOrderLabel("@OrderLabel", context) + " Success");

        // The catalog row type decides the wording, with "Deal" items reported as redeemed rather
        // than successful.
        if (AppConstants.StoreCatalogRowItemType.equalsIgnoreCase("Deal")) {
            orderTextView.setText(CartHelper.applyOrderLabel("@OrderLabel", context) + " Redeemed Successful");
        } else {
            orderTextView.setText(CartHelper.applyOrderLabel("@OrderLabel", context) + " Successful");
        }
        try {
            Cart cart = CartHelper.getCurrentCart(context);
            // Turning missing order details into a JSONException sends control to the catch, so
            // none of the rows are filled and clearcart is not called from this block. This
            // happens when the cart's details were already cleared.
            if (cart.getOrder_details() == null) {
                throw new JSONException("Order details are no longer available");
            }
            storeWrapper = CartHelper.getCurrentStoreWrapper(context);
            OrderBreakup breakup=cart.getOrder_details().getBreakup();
            List<OrderItem> orderItemsArray=cart.getOrder_details().getItems();

            CartItemsAdapter orderItemsAdapter=new CartItemsAdapter(context,orderItemsArray,"edit");
            itemListView.setAdapter(orderItemsAdapter);

            // The order id comes from the static field on OrderSummaryScreen, not from the cart.
            orderIdtextview.setText("Order Id : " + OrderSummaryScreen.order_id);
            // Amounts are shown as the currency symbol followed by the raw number, with no
            // formatting. For example, a symbol "$" and a net amount of 12.5 display as "$12.5".
            priceTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol()+String.valueOf(breakup.getNet_amount()));
            StoreNametextView.setText("(" + storeWrapper.getStore().getName() + ")");
            methodeTextView.setText(OrderDetail.getPaymentModeStr(cart.getOrder_details()));

            // Mode 1 shows the delivery address. Any other mode hides the address and relabels the
            // block as contact details, keeping the name and phone.
            if(cart.getOrder_details().getDelivery_mode()==1) {
                textView11.setText("Delivery Address:");
                addressTextView.setText(cart.getOrder_details().getUser_address());
                nameTextView.setText(cart.getOrder_details().getUser_name());
                mobileTextView.setText(cart.getOrder_details().getUser_phone());
            }else {//in all cases of order pick up
                textView11.setText("Contact Details:");
                addressTextView.setVisibility(View.GONE);
                nameTextView.setText(cart.getOrder_details().getUser_name());
                mobileTextView.setText(cart.getOrder_details().getUser_phone());
            }
            String orderInstruction=cart.getOrder_details().getInstructions();
            // A null or empty instruction hides the line instead of showing an empty label.
            if(orderInstruction==null||orderInstruction.equalsIgnoreCase("")){
                orderInstructionTextView.setVisibility(View.GONE);
            }else {
                orderInstructionTextView.setText("Special Instruction:" + orderInstruction);
            }
            // Each breakdown row (subtotal, discount, tip, tax) is hidden when its amount is
            // exactly zero and shown with the currency-prefixed value otherwise.
            if(breakup.getItems_total_amount()==0){
                sub_layout.setVisibility(View.GONE);
            }else {
                sub_layout.setVisibility(View.VISIBLE);
                pricesubtotalTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol()+ String.valueOf(breakup.getItems_total_amount()));

            }
            if(breakup.getTotal_discount_amount()==0){
                discount_layout.setVisibility(View.GONE);
                // The percent label is hidden together with the discount row, so a stale
                // percentage is never shown.
                discountPercentTextView.setVisibility(View.GONE);
            }else {
                discount_layout.setVisibility(View.VISIBLE);
                discountTextView.setText("-"+platformSettings.getDerived_settings().getCurrency_symbol()+String.valueOf(breakup.getTotal_discount_amount()));
                discountPercentTextView.setText("("+String.valueOf(breakup.getTotal_discount_pct())+"%)");
            }

            if(breakup.getTip_amount()==0){
                tip_layout.setVisibility(View.GONE);
            }else {
                TipTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol()+ String.valueOf(breakup.getTip_amount()));
                tip_layout.setVisibility(View.VISIBLE);
            }
            if(breakup.getTax_amount()==0){
                tax_layout.setVisibility(View.GONE);
            }else {
                serviceTaxTextView.setText(platformSettings.getDerived_settings().getCurrency_symbol()+String.valueOf(breakup.getTax_amount()));
                tax_layout.setVisibility(View.VISIBLE);
            }

            // The delivery row appears only for DeliveryMode.Delivery orders with non-zero
            // charges. The info button appears only when the store has a distance-wise charge
            // table, which is what onClick later passes to showDeliveryCharges.
            if(cart.getOrder_details().getDelivery_mode()== DeliveryMode.Delivery){
                if(breakup.getDelivery_charges_amount()==0){
                    delivery_layout.setVisibility(View.GONE);
                }else {
                    if(storeWrapper.getStore().getOrder_types().getDelivery_settings().getDelivery_distance_wise_charges()!=null){
                        deliver_chargers_btn.setVisibility(View.VISIBLE);
                    }else {
                        deliver_chargers_btn.setVisibility(View.GONE);
                    }
                    delivery_layout.setVisibility(View.VISIBLE);
                    deliery_price_text.setText(platformSettings.getDerived_settings().getCurrency_symbol()+String.valueOf(breakup.getDelivery_charges_amount()));
                }
            }else {
                delivery_layout.setVisibility(View.GONE);
            }

            // When a coupon is attached, its code goes into the discount label, for example
            // "Discount(SAVE10) :".
            if(cart.getOrder_details().getCoupon_detail()!=null){
                String couponCode=cart.getOrder_details().getCoupon_detail().getCoupon_code();
                discount_label.setText("Discount("+couponCode+") :");
            }else {
                discount_label.setText("Discount :");
            }
            // This must stay after every read of cart.getOrder_details(), because clearcart sets
            // those details to null and saves the cart.
            clearcart();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Turns off nested scrolling for the item list, so it does not scroll on its own inside
        // the enclosing layout.
        itemListView.setNestedScrollingEnabled(false);
        // Resets the roulette, discount, tip, condiment, note and saved-address values and the
        // Global hash maps, so the next checkout starts from defaults. This runs even when filling
        // the screen failed above, and any exception is only logged.
        try {
            Util.setRouletteResult(context, -2);
            Util.setRouletteResult_(context, -2);
            Util.setDISCOUNT(context, null);
            Util.setRoulette(context, false);
            Util.setTipPercent(context, null);
            Util.setTipAmt(context, null);
            Util.setCondimaents(context, null);
            Util.setCondimentsQuantity(context, null);
            Util.setSpecialNote(context, "");
            Util.setTip(context, "0");
            Util.setTipPer(context, "0");
            global.setTipAmount(0.0);
            Util.setAddressId(context, null);
            Util.setSavedAddress(context, null);
            global.setHashMap(null);
            global.setHashMapResume(null);
            global.setHashMapSelected(null);
            global.setHashMapCurrent(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * super.onBackPressed finishes this screen first. The cart is then cleared and ContainerScreen
     * is started as the next screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        clearcart();
        startActivity(new Intent(context, ContainerScreen.class));
    }

    /**
     * Assigned in assignIds before the adapter is set on it.
     */
    RecyclerView itemListView;

    /**
     * Connection failures are deliberately ignored here.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    ArrayList<Integer> selectedArrayList = new ArrayList<>();

    /**
     * Rebuilds the side menu with the shared static drawer and client, the same call that onResume
     * makes.
     */
    public void callSideMenu() {
        CartHelper.setSideMenuItemsNew(context, drawer, googleApiClient, sideMenuParentView);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The static client is disconnected and set to null, so onResume builds a new one.
        if (googleApiClient != null) {
            // Releases the activity's automatic management of the client before disconnecting it.
            googleApiClient.stopAutoManage(this);
            googleApiClient.disconnect();
            googleApiClient = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checking identity keeps a newer instance's reference intact if it already replaced the
        // static field.
        if (context == this) {
            context = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A JSONException here skips building the client on this pass, and the side menu call
            // below then gets whatever the static field holds, possibly null.
            currentUser = CartHelper.getCurrentUser(context);
            if (googleApiClient == null)
                googleApiClient = ((Global) getApplication()).getGoogleApiClient(this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs on every resume, so the side menu reflects the current user and client.
        CartHelper.setSideMenuItemsNew(context, drawer, googleApiClient, sideMenuParentView);
    }

    @Override
    public void onClick(View view) {
        // The view-order and back buttons do the same thing: clear the cart and open
        // ContainerScreen.
        switch (view.getId()) {
            case R.id.viewOrderButton:
                clearcart();
                startActivity(new Intent(context, ContainerScreen.class));
                break;
            case R.id.back_btn:
                clearcart();
                startActivity(new Intent(context, ContainerScreen.class));
                break;

            case R.id.deliver_chargers_btn:
                // storeWrapper was set in assignIds. This button is only made visible when the
                // distance-wise charges are non-null.
                CartHelper.showDeliveryCharges(context,storeWrapper.getStore().getOrder_types().getDelivery_settings().getDelivery_distance_wise_charges());
                break;

        }
    }

    //clear cart items
    private void clearcart() {
        // Can run several times per visit, once from onCreate and again on exit. Repeating it just
        // stores a null order detail again, and any failure is logged and ignored.
        try {
            Cart cart = CartHelper.getCurrentCart(context);
            // Saving the cart with null order details means a later start of this activity takes
            // the "no longer available" path instead of showing the old order again.
            cart.setOrder_details(null);
            CartHelper.setCurrentCart(cart, context);
            // Clears the Global store detail along with the order.
            global.setStoreDetail(null);
            // Sets the order-list state that other screens read: the MYORDER flag, an empty order
            // search key and token, "My Orders" as the selected screen and the first-call flag set
            // to true.
            ApplicationConstants.MYORDER=true;
            SharedPrefrencesHelper.setOrderSearchKey("",context);
            SharedPrefrencesHelper.setOrderSearchToken("",context);
            SharedPrefrencesHelper.setSelectedScreen("My Orders",context);
            SharedPrefrencesHelper.setIsOrderFirstCall(true,context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
