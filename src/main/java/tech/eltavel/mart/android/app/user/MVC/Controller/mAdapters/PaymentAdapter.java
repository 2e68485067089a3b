/*
 * Lists payment methods as rows with a toggle and keeps the single choice in two statics shared
 * with OrderSummaryScreen, so the screen reads the choice from those statics and not from a row.
 * Each row and its toggle share one listener that runs selectMethod. That method saves the choice
 * into the cart first, then updates the statics, then redraws every row so the checked toggle
 * follows the stored name. Constructing the adapter clears the choice.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.json.JSONException;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Model.Cart.Cart;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderDetail;
import tech.eltavel.mart.android.app.common.MVC.Model.Payment.PaymentMethodSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Payment.PaymentMode;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Orders.OrderSummaryScreen;
import tech.eltavel.mart.android.app.user.R;

/**
 * The payment methods offered on OrderSummaryScreen, one checkable row each. Choosing one stores
 * its name in select_payment_method, sets OrderSummaryScreen.isPaymentSelect, and writes the
 * method and its mode into the cart's order: cash on delivery for a method named for cash or
 * "cod", card (paid online) for any other.
 */
public class PaymentAdapter extends ArrayAdapter<PaymentMethodSettings> {
    /**
     * The name of the chosen method, for example "Pay Online" or "Paytm"; "" while none is chosen.
     */
    public static String select_payment_method = "";
    private Activity mActivity;
    private int resource;
    private List<PaymentMethodSettings> methodList;

    public PaymentAdapter(Activity activity, int resource, List<PaymentMethodSettings> methodList) {
        super(activity, resource, methodList);
        this.mActivity = activity;
        this.resource = resource;
        this.methodList = methodList;
        // A new list starts with no method chosen.
        select_payment_method = "";
        OrderSummaryScreen.isPaymentSelect = false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mActivity).inflate(resource, parent, false);
        }
        final PaymentMethodSettings method = methodList.get(position);
        ToggleButton checkBoxImageView = (ToggleButton) view.findViewById(R.id.checkBoxImageView);
        TextView condimentsTextView = (TextView) view.findViewById(R.id.condimentsTextView);
        condimentsTextView.setText(method.getMethod());
        // The match ignores case, so a stored "pay online" still checks a row named "Pay Online".
        checkBoxImageView.setChecked(method.getMethod().equalsIgnoreCase(select_payment_method));
        View.OnClickListener selectListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMethod(method);
            }
        };
        view.setOnClickListener(selectListener);
        // A ToggleButton flips itself on click. The redraw at the end of selectMethod rebinds it
        // through the check above, so tapping a row that is already chosen leaves it checked.
        checkBoxImageView.setOnClickListener(selectListener);
        return view;
    }

    private void selectMethod(PaymentMethodSettings method) {
        // Lower-cased with Locale.US so the match does not depend on the device language. For
        // example, "Cash on Delivery" and "COD" both map to cash on delivery, while "Paytm" maps
        // to card.
        String name = method.getMethod().toLowerCase(Locale.US);
        int paymentMode = name.contains("cash") || name.contains("cod") ? PaymentMode.CashOnDelivery : PaymentMode.Card;
        // The cart is saved before the statics change. If reading or saving the cart throws, the
        // earlier choice stays and only a toast shows the error.
        try {
            Cart cart = CartHelper.getCurrentCart(mActivity);
            OrderDetail orderDetail = cart.getOrder_details();
            orderDetail.setPayment_mode(paymentMode);
            orderDetail.setPayment_method(method.getMethod());
            cart.setOrder_details(orderDetail);
            CartHelper.setCurrentCart(cart, mActivity);
            select_payment_method = method.getMethod();
            OrderSummaryScreen.isPaymentSelect = true;
        } catch (JSONException e) {
            CommonFunctions.showToast(mActivity, "" + e.getMessage());
        } catch (IOException e) {
            CommonFunctions.showToast(mActivity, "" + e.getMessage());
        }
        // Runs after success and failure alike. After a failure it puts the tapped toggle back to
        // match the unchanged choice.
        notifyDataSetChanged();
    }
}
