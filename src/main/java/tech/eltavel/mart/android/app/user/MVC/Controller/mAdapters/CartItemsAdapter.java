/*
 * Binds OrderItem lines into row_cart_item rows, each showing a name, "quantity x price" and a
 * line amount. The constructor reads the currency symbol and the current store's catalog once,
 * through CartHelper. If that read throws a JSONException, the symbol stays at
 * AppConstants.CurrencySymbol and the catalog stays null. Each row is its own click listener and
 * forwards taps to OnItemClickListener, but only in "add" mode.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.List;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.CatalogItem;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderItem;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreWrapper;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;

/**
 * The lines of a cart or an order: item name (and size), quantity and line amount. The name is
 * the one the server priced the line with, else taken from the current store's catalog by
 * store_catalog_item_id. Mode "add" (the cart) hands a
 * tap on a line to the listener, which opens the quantity dialog; mode "edit" only shows the lines.
 */
public class CartItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mActivity;
    private List<OrderItem> itemList;
    private String mode;
    /**
     * A snapshot taken at construction; while it is null, names come out as "Item <id>".
     */
    private List<CatalogItem> catalogItems;
    private String currencySymbol = AppConstants.CurrencySymbol;
    private OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        /**
         * The checked exceptions declared here are caught in ViewHolder.onClick and shown as a
         * toast.
         */
        void onItemClick(View view, int position) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException;
    }

    public CartItemsAdapter(Activity activity, List<OrderItem> itemList, String mode) {
        this.mActivity = activity;
        this.itemList = itemList;
        this.mode = mode;
        try {
            PlatformSettings platformSettings = CartHelper.getPlatformSetting(activity);
            if (platformSettings != null && platformSettings.getDerived_settings() != null) {
                currencySymbol = platformSettings.getDerived_settings().getCurrency_symbol();
            }
            StoreWrapper storeWrapper = CartHelper.getCurrentStoreWrapper(activity);
            if (storeWrapper != null) {
                catalogItems = storeWrapper.getStore_catalog_items();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Until this is called, taps in "add" mode do nothing.
     */
    public void SetOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_cart_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        OrderItem orderItem = itemList.get(position);
        // The catalog lookup runs only when the line carries no name of its own.
        String name = CommonFunctions.isNullValue(orderItem.getName()) ? itemName(orderItem.getStore_catalog_item_id()) : orderItem.getName();
        if (orderItem.getSize() != null && !CommonFunctions.isNullValue(orderItem.getSize().getName())) {
            name = name + " (" + orderItem.getSize().getName() + ")";
        }
        holder.itemNameTextView.setText(name);
        // For example, quantity 2 and base price 3.5 print as "2 x " + symbol + "3.5".
        holder.quantityTextView.setText(orderItem.getQuantity() + " x " + currencySymbol + orderItem.getBase_price());
        // A line not yet priced by the server has no total: it is worked out from the base price.
        double amount = orderItem.getItem_total_amount();
        if (amount == 0) {
            // Rounds to cents: base 1.15 times quantity 3 is 3.4499999999999997 in double, times
            // 100 rounds to 345, and 3.45 is shown. The cast to double keeps the long from
            // Math.round out of integer division. A total of exactly 0 is always treated as
            // unpriced.
            amount = (double) Math.round(orderItem.getBase_price() * orderItem.getQuantity() * 100) / 100;
        }
        holder.priceTextView.setText(currencySymbol + amount);
    }

    /**
     * A linear scan that returns the first catalog item with a matching id; a miss gives a label
     * such as "Item 17".
     */
    private String itemName(int storeCatalogItemId) {
        if (catalogItems != null) {
            for (int i = 0; i < catalogItems.size(); i++) {
                if (catalogItems.get(i).getStore_catalog_item_id() == storeCatalogItemId) {
                    return catalogItems.get(i).getName();
                }
            }
        }
        return "Item " + storeCatalogItemId;
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView itemNameTextView, quantityTextView, priceTextView;

        public ViewHolder(View view) {
            super(view);
            itemNameTextView = (TextView) view.findViewById(R.id.itemNameTextView);
            quantityTextView = (TextView) view.findViewById(R.id.quantityTextView);
            priceTextView = (TextView) view.findViewById(R.id.priceTextView);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The mode is compared case-insensitively, and "edit" or any other mode ignores taps.
            if (mode.equalsIgnoreCase("add") && mItemClickListener != null) {
                try {
                    // getAdapterPosition returns RecyclerView.NO_POSITION while a row is being
                    // removed, and the listener receives that value as it is.
                    mItemClickListener.onItemClick(v, getAdapterPosition());
                } catch (Exception e) {
                    // The "" + makes a null message print as "null" instead of failing.
                    CommonFunctions.showToast(mActivity, "" + e.getMessage());
                }
            }
        }
    }
}
