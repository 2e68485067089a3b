/*
 * Fills row_passbook rows from store accounting vouchers, using a currency symbol fixed at
 * construction. The symbol comes from the given platform settings when the settings, their derived
 * settings and the symbol are all non-null; otherwise the app-wide symbol stays. Rows have no
 * click handling.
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
import tech.eltavel.mart.android.app.common.MVC.Model.Passbook.StoreAccountingVoucher;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;

/**
 * Passbook rows: what the voucher is for, when it was made, and its amount.
 */
public class PassbookAdapter extends RecyclerView.Adapter<PassbookAdapter.ViewHolder> {
    private Activity mActivity;
    private List<StoreAccountingVoucher> voucherList;
    private String currencySymbol = AppConstants.CurrencySymbol;

    public PassbookAdapter(Activity mActivity, List<StoreAccountingVoucher> voucherList, PlatformSettings platformSettings) {
        this.mActivity = mActivity;
        this.voucherList = voucherList;
        // Every link in the chain is checked, so a null settings object keeps the default symbol
        // rather than throwing.
        if (platformSettings != null && platformSettings.getDerived_settings() != null
                && platformSettings.getDerived_settings().getCurrency_symbol() != null) {
            currencySymbol = platformSettings.getDerived_settings().getCurrency_symbol();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_passbook, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StoreAccountingVoucher voucher = voucherList.get(position);
        // A voucher with no comment falls back to its order number: order id 42 shows as "Order
        // #42".
        if (!CommonFunctions.isNullValue(voucher.getComments())) {
            holder.commentsTextView.setText(voucher.getComments());
        } else {
            holder.commentsTextView.setText("Order #" + voucher.getOrder_id());
        }
        // A null-valued created time clears the field so a recycled row does not show an older
        // voucher's time; otherwise the time is shown unformatted.
        holder.timeTextView.setText(CommonFunctions.isNullValue(voucher.getCreated_time()) ? "" : voucher.getCreated_time());
        holder.amountTextView.setText(currencySymbol + " " + voucher.getAmount());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return voucherList == null ? 0 : voucherList.size();
    }

    /**
     * Holds the three text views, which are found once per holder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView commentsTextView, timeTextView, amountTextView;

        ViewHolder(View itemView) {
            super(itemView);
            commentsTextView = (TextView) itemView.findViewById(R.id.commentsTextView);
            timeTextView = (TextView) itemView.findViewById(R.id.timeTextView);
            amountTextView = (TextView) itemView.findViewById(R.id.amountTextView);
        }
    }
}
