/*
 * Binds DelivererLogModel entries into row_deliverer_log rows: the log type, an order line, the
 * deliverer with an optional role, comments, the time and the amount. The order line's label comes
 * from CartHelper.applyOrderLabel. The amount always uses AppConstants.CurrencySymbol, not the
 * platform setting that other adapters read.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.DelivererLogModel;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;

/**
 * Deliverer log rows: what happened, to which order of which store, by which deliverer, with the
 * comments, the time and the order amount.
 */
public class DelivererLogAdapter extends RecyclerView.Adapter<DelivererLogAdapter.ViewHolder> {
    private Activity mActivity;
    private ArrayList<DelivererLogModel> logList;

    public DelivererLogAdapter(Activity mActivity, ArrayList<DelivererLogModel> logList) {
        this.mActivity = mActivity;
        this.logList = logList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_deliverer_log, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DelivererLogModel log = logList.get(position);
        holder.logTypeTextView.setText(log.getLog_type());
        // The "@OrderLabel" token goes through CartHelper.applyOrderLabel, giving a label followed
        // by " #" + order id + " - " + store name.
        holder.orderTextView.setText(CartHelper.applyOrderLabel("@OrderLabel", mActivity) + " #" + log.getOrder_id() + " - " + log.getStore_name());
        String deliverer = log.getDeliverer_user_name();
        // The role is added in parentheses only when one is present, as in "name (role)".
        if (!CommonFunctions.isNullValue(log.getDeliverer_user_owner_role())) {
            deliverer = deliverer + " (" + log.getDeliverer_user_owner_role() + ")";
        }
        holder.delivererTextView.setText(deliverer);
        if (CommonFunctions.isNullValue(log.getComments())) {
            // GONE rather than INVISIBLE, so a row without comments takes no space for them.
            holder.commentsTextView.setVisibility(View.GONE);
        } else {
            // Resetting to VISIBLE is required because a recycled row may have been hidden for an
            // earlier log.
            holder.commentsTextView.setVisibility(View.VISIBLE);
            holder.commentsTextView.setText(log.getComments());
        }
        holder.timeTextView.setText(log.getCreated_time());
        // A space separates the symbol from the amount here.
        holder.amountTextView.setText(AppConstants.CurrencySymbol + " " + log.getOrder_amount());
    }

    @Override
    public int getItemCount() {
        return logList == null ? 0 : logList.size();
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView logTypeTextView, orderTextView, delivererTextView, commentsTextView, timeTextView, amountTextView;

        ViewHolder(View itemView) {
            super(itemView);
            logTypeTextView = (TextView) itemView.findViewById(R.id.logTypeTextView);
            orderTextView = (TextView) itemView.findViewById(R.id.orderTextView);
            delivererTextView = (TextView) itemView.findViewById(R.id.delivererTextView);
            commentsTextView = (TextView) itemView.findViewById(R.id.commentsTextView);
            timeTextView = (TextView) itemView.findViewById(R.id.timeTextView);
            amountTextView = (TextView) itemView.findViewById(R.id.amountTextView);
        }
    }
}
