/*
 * Binds a list of orders to row_my_order rows. The currency symbol is resolved once in the
 * constructor, and each bind reads the order's nested store, derived fields, breakup and status,
 * checking each nested object for null first. Every view in the row is set on each bind, to an
 * empty string when data is missing, because RecyclerView reuses holders and a skipped view would
 * keep the previous order's text. A click writes the bound order to the static order field before
 * it starts OrderDetailsActivity, so the field is set before the new screen opens.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONException;

import java.util.List;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.Order;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderStatus;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Orders.OrderDetailsActivity;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;

/**
 * The user's orders on MyOrderFragment: order id, store, time, status and net amount. A tap keeps
 * the order in the static order field, which OrderDetailsActivity shows when no order id is
 * stored, and opens that screen.
 */
public class MyOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The order last opened from the list.
     */
    public static Order order;
    private Activity mActivity;
    private List<Order> orderList;
    /**
     * Starts as the app-wide symbol and is replaced by the platform's symbol when platform
     * settings with derived settings can be read.
     */
    private String currencySymbol = AppConstants.CurrencySymbol;

    public MyOrderAdapter(Activity activity, List<Order> orderList) {
        this.mActivity = activity;
        this.orderList = orderList;
        // A JSONException from reading the stored platform settings is only printed, and the
        // default symbol stays in place.
        try {
            PlatformSettings platformSettings = CartHelper.getPlatformSetting(activity);
            if (platformSettings != null && platformSettings.getDerived_settings() != null) {
                currencySymbol = platformSettings.getDerived_settings().getCurrency_symbol();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only one row type is used, so viewType is ignored.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_my_order, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder creates only this adapter's ViewHolder.
        ViewHolder holder = (ViewHolder) viewHolder;
        final Order mOrder = orderList.get(position);
        holder.orderIdTextView.setText(CartHelper.applyOrderLabel("@OrderLabel", mActivity) + " ID " + mOrder.getOrder_id());
        holder.storeNameTextView.setText(mOrder.getStore() != null ? mOrder.getStore().getName() : "");
        // The time shows only when derived fields exist and CommonFunctions.isNullValue accepts
        // their formatted created time; the value then passes through
        // CommonFunctions.getDateFormate before display.
        if (mOrder.getDerived_fields() != null && !CommonFunctions.isNullValue(mOrder.getDerived_fields().getCreated_time_formatted())) {
            holder.timeTextView.setText(CommonFunctions.getDateFormate(mOrder.getDerived_fields().getCreated_time_formatted()));
        } else {
            holder.timeTextView.setText("");
        }
        // The amount needs both the order details and their breakup, and the symbol is joined to
        // the net amount with no space between them.
        if (mOrder.getOrder_details() != null && mOrder.getOrder_details().getBreakup() != null) {
            holder.priceTextView.setText(currencySymbol + mOrder.getOrder_details().getBreakup().getNet_amount());
        } else {
            holder.priceTextView.setText("");
        }
        // Status is compared by identity to the OrderStatus constants. Confirmed and Completed
        // share R.color.green_light, so only the text tells them apart.
        if (mOrder.getStatus() == OrderStatus.Pending) {
            holder.statusTextView.setText("Pending");
            holder.statusTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.orange2));
        } else if (mOrder.getStatus() == OrderStatus.Confirmed) {
            holder.statusTextView.setText("Confirmed");
            holder.statusTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.green_light));
        } else if (mOrder.getStatus() == OrderStatus.Completed) {
            holder.statusTextView.setText("Completed");
            holder.statusTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.green_light));
        } else {
            // Any status other than the three above, including null, is labelled Cancelled with
            // R.color.circle_red_bg.
            holder.statusTextView.setText("Cancelled");
            holder.statusTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.circle_red_bg));
        }
        // The listener is set again on each bind, so a recycled row opens the order it now shows,
        // captured through the final mOrder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order = mOrder;
                // With no stored order id the details screen shows this order as it is.
                SharedPrefrencesHelper.setCurrentOrderID("", mActivity);
                mActivity.startActivity(new Intent(mActivity, OrderDetailsActivity.class));
                mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return orderList == null ? 0 : orderList.size();
    }

    /**
     * Views are looked up once per holder, so binding does not search the row layout each time.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView orderIdTextView, storeNameTextView, timeTextView, statusTextView, priceTextView;

        public ViewHolder(View view) {
            super(view);
            orderIdTextView = (TextView) view.findViewById(R.id.orderIdTextView);
            storeNameTextView = (TextView) view.findViewById(R.id.storeNameTextView);
            timeTextView = (TextView) view.findViewById(R.id.orderTimeTextView);
            statusTextView = (TextView) view.findViewById(R.id.statusTextView);
            priceTextView = (TextView) view.findViewById(R.id.priceTextView);
        }
    }
}
