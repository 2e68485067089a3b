/*
 * Renders one statement tab in a RecyclerView. The key chosen at construction decides which of the
 * three lists both getItemCount and onBindViewHolder read, so the two must keep picking the same
 * list for a given key. Keys are compared without case, so "Order" and "ORDER" both select the
 * orders. Each row fills the same four text views of row_statement, and every absent field is set
 * to an empty string so nothing from an earlier bind is left behind. The currency symbol is
 * settled once, in the constructor.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.Order;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderStatus;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Statement.Adjustment;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;

/**
 * One tab of a statement. key "order" lists the orders (number, store, customer, status, time and
 * net amount); "adjustments" lists the adjustments and any other key the chargebacks (order
 * number when there is one, comments, time and amount).
 */
public class StatementsOrderAdapter extends RecyclerView.Adapter<StatementsOrderAdapter.ViewHolder> {
    private Activity mActivity;
    private List<Order> orderList;
    private List<Adjustment> adjustmentList;
    private List<Adjustment> chargeBackList;
    private String key;
    /**
     * Default symbol, kept when the platform settings passed to the constructor do not carry one.
     */
    private String currencySymbol = AppConstants.CurrencySymbol;

    public StatementsOrderAdapter(Activity mActivity, List<Order> orderList, List<Adjustment> adjustmentList, List<Adjustment> chargeBackList,
                                  PlatformSettings platformSettings, String key) {
        this.mActivity = mActivity;
        this.orderList = orderList;
        this.adjustmentList = adjustmentList;
        this.chargeBackList = chargeBackList;
        this.key = key;
        // Each link of the chain is checked for null, so a partial settings object keeps the
        // AppConstants symbol instead of replacing it.
        if (platformSettings != null && platformSettings.getDerived_settings() != null
                && platformSettings.getDerived_settings().getCurrency_symbol() != null) {
            currencySymbol = platformSettings.getDerived_settings().getCurrency_symbol();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_statement, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Must choose the same list as getItemCount does for this key, or the position could index
        // past the end of a different list.
        if (key.equalsIgnoreCase("order")) {
            Order order = orderList.get(position);
            // The title has the form "<label> #<order id>  <status word>". The label is whatever
            // CartHelper.applyOrderLabel returns for "@OrderLabel", and the status word comes from
            // statusLabel.
            holder.titleTextView.setText(CartHelper.applyOrderLabel("@OrderLabel", mActivity) + " #" + order.getOrder_id() + "  " + statusLabel(order.getStatus()));
            String detail = order.getStore() != null && !CommonFunctions.isNullValue(order.getStore().getName()) ? order.getStore().getName() : "";
            if (order.getOrder_details() != null && !CommonFunctions.isNullValue(order.getOrder_details().getUser_name())) {
                // Store and customer names are joined by " - " only when both are present; for
                // example, "A" and "B" give "A - B". With only one of them, that one stands alone,
                // and with neither the detail line is empty.
                detail = detail.equalsIgnoreCase("") ? order.getOrder_details().getUser_name() : detail + " - " + order.getOrder_details().getUser_name();
            }
            holder.detailTextView.setText(detail);
            // Both branches set the text because holders are reused, and skipping the else would
            // show another row's time.
            if (order.getDerived_fields() != null && !CommonFunctions.isNullValue(order.getDerived_fields().getCreated_time_formatted())) {
                holder.timeTextView.setText(order.getDerived_fields().getCreated_time_formatted());
            } else {
                holder.timeTextView.setText("");
            }
            // The net amount needs both the order details and their breakup; if either is missing,
            // the amount is blank rather than "0".
            if (order.getOrder_details() != null && order.getOrder_details().getBreakup() != null) {
                holder.amountTextView.setText(currencySymbol + " " + order.getOrder_details().getBreakup().getNet_amount());
            } else {
                holder.amountTextView.setText("");
            }
        } else {
            // Any key other than "order" or "adjustments" reads the chargeback list, which matches
            // the final else in getItemCount.
            Adjustment adjustment = key.equalsIgnoreCase("adjustments") ? adjustmentList.get(position) : chargeBackList.get(position);
            // An order id of 0 or below means the entry is not tied to an order, so the title
            // falls back to the name of the tab's kind.
            if (adjustment.getOrder_id() > 0) {
                holder.titleTextView.setText(CartHelper.applyOrderLabel("@OrderLabel", mActivity) + " #" + adjustment.getOrder_id());
            } else {
                holder.titleTextView.setText(key.equalsIgnoreCase("adjustments") ? "Adjustment" : "Chargeback");
            }
            holder.detailTextView.setText(CommonFunctions.isNullValue(adjustment.getComments()) ? "" : adjustment.getComments());
            holder.timeTextView.setText(CommonFunctions.isNullValue(adjustment.getCreated_time()) ? "" : adjustment.getCreated_time());
            // The amount is concatenated unformatted after the symbol and a single space. For
            // example, symbol "$" and amount 12.5 would show "$ 12.5".
            holder.amountTextView.setText(currencySymbol + " " + adjustment.getAmount());
        }
    }

    /**
     * Maps the three known status codes to words. Every other value, including any unknown code,
     * is shown as "Cancelled".
     */
    private String statusLabel(int status) {
        if (status == OrderStatus.Pending) {
            return "Pending";
        } else if (status == OrderStatus.Confirmed) {
            return "Confirmed";
        } else if (status == OrderStatus.Completed) {
            return "Completed";
        }
        return "Cancelled";
    }

    @Override
    public int getItemCount() {
        // Chooses the same list that onBindViewHolder will read. A null list counts as empty, so
        // the tab shows no rows instead of failing.
        List<?> list;
        if (key.equalsIgnoreCase("order")) {
            list = orderList;
        } else if (key.equalsIgnoreCase("adjustments")) {
            list = adjustmentList;
        } else {
            list = chargeBackList;
        }
        return list == null ? 0 : list.size();
    }

    /**
     * Holds the four text views of row_statement so that binding does no view lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView, detailTextView, timeTextView, amountTextView;

        ViewHolder(View itemView) {
            super(itemView);
            titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
            detailTextView = (TextView) itemView.findViewById(R.id.detailTextView);
            timeTextView = (TextView) itemView.findViewById(R.id.timeTextView);
            amountTextView = (TextView) itemView.findViewById(R.id.amountTextView);
        }
    }
}
