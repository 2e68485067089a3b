/*
 * Shows StoreDeal entries in row_deal_detail rows: a discount line and a condition line. The
 * condition line carries the minimum order amount and, when some order types are excluded, the
 * names of the types the deal applies to. The currency symbol comes from the platform settings at
 * construction and falls back to AppConstants.CurrencySymbol when they are absent or fail to
 * parse.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONException;

import java.util.List;

import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.DeliveryMode;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreDeal;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;

/**
 * A store's deals: the discount, the minimum order it needs and the order types it applies to.
 */
public class DealsDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity mActivity;
    private List<StoreDeal> dealList;
    /**
     * Stays at this default when the platform settings are missing or throw a JSONException.
     */
    private String currencySymbol = AppConstants.CurrencySymbol;

    public DealsDetailsAdapter(Activity activity, List<StoreDeal> dealList) {
        this.mActivity = activity;
        this.dealList = dealList;
        try {
            PlatformSettings platformSettings = CartHelper.getPlatformSetting(activity);
            if (platformSettings != null && platformSettings.getDerived_settings() != null) {
                currencySymbol = platformSettings.getDerived_settings().getCurrency_symbol();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_deal_detail, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        StoreDeal storeDeal = dealList.get(position);
        // The discount prints as Java's string form of the value, followed by "% off".
        holder.discountTextView.setText(storeDeal.getDiscount_pct() + "% off");
        String condition = "On orders above " + currencySymbol + storeDeal.getMin_order_amount();
        // No modes, or every mode, leaves the deal open to all order types.
        int[] modes = storeDeal.getDelivery_modes();
        // Only one or two modes are named. For example, Delivery and Pickup give "On orders above
        // " + symbol + amount + " (Delivery, Pickup)".
        if (modes != null && modes.length > 0 && modes.length < 3) {
            String modeNames = "";
            // The separator goes before every name except the first, so no comma trails the list.
            for (int i = 0; i < modes.length; i++) {
                if (i > 0) {
                    modeNames = modeNames + ", ";
                }
                modeNames = modeNames + modeName(modes[i]);
            }
            condition = condition + " (" + modeNames + ")";
        }
        holder.conditionTextView.setText(condition);
    }

    /**
     * Maps a DeliveryMode constant to its label; any other code shows as "All".
     */
    private String modeName(int mode) {
        if (mode == DeliveryMode.Delivery) {
            return "Delivery";
        } else if (mode == DeliveryMode.Pickup) {
            return "Pickup";
        } else if (mode == DeliveryMode.Dinein) {
            return "Dine-in";
        }
        return "All";
    }

    @Override
    public int getItemCount() {
        return dealList == null ? 0 : dealList.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView discountTextView, conditionTextView;

        public ViewHolder(View view) {
            super(view);
            discountTextView = (TextView) view.findViewById(R.id.discountTextView);
            conditionTextView = (TextView) view.findViewById(R.id.conditionTextView);
        }
    }
}
