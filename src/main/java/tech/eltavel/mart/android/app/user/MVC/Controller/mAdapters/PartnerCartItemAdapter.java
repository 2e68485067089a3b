/*
 * Binds order items to row_partner_cart_item rows and reads each item's name from a parallel list
 * of catalog items, matched by index rather than by id. A size appears only when the item has a
 * named size, and the line amount is prefixed with the app-wide currency symbol and a space.
 * Clicks are forwarded through OnItemClickListener, which is set with SetOnItemClickListener after
 * construction; until one is set, taps do nothing. Any exception the listener throws is caught in
 * the adapter and shown as a toast with its message.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.List;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.CatalogItem;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderItem;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;

/**
 * The lines of the partner's order on TakeOrderScreen: quantity, item name (from the catalog item
 * at the same position), size and line amount. A tap on a line goes to the listener the screen
 * sets, which opens the quantity dialog.
 */
public class PartnerCartItemAdapter extends RecyclerView.Adapter<PartnerCartItemAdapter.ViewHolder> {
    private Activity mActivity;
    private List<OrderItem> items;
    private List<CatalogItem> catalogItems;
    private String key;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        /**
         * The listener may throw checked certificate, key and IO exceptions; the adapter catches
         * them, so the click path needs no handling of its own.
         */
        void onItemClick(View view, int position) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException;
    }

    /**
     * items and catalogItems must line up by position for names to match their lines.
     */
    public PartnerCartItemAdapter(Activity mActivity, List<OrderItem> items, List<CatalogItem> catalogItems, String key) {
        this.mActivity = mActivity;
        this.items = items;
        this.catalogItems = catalogItems;
        this.key = key;
    }

    public void SetOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_partner_cart_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        OrderItem orderItem = items.get(position);
        holder.quantityTextView.setText(orderItem.getQuantity() + " x");
        // If the catalog list is null or shorter than the order list, the line shows an empty name
        // instead of throwing: with 3 items and 2 catalog items, the third row's name is blank.
        if (catalogItems != null && catalogItems.size() > position) {
            holder.itemNameTextView.setText(catalogItems.get(position).getName());
        } else {
            holder.itemNameTextView.setText("");
        }
        // The size view is hidden with GONE rather than cleared, so the row closes up; it is made
        // visible again when a recycled row is bound to an item with a size.
        if (orderItem.getSize() != null && !CommonFunctions.isNullValue(orderItem.getSize().getName())) {
            holder.sizeTextView.setVisibility(View.VISIBLE);
            holder.sizeTextView.setText(orderItem.getSize().getName());
        } else {
            holder.sizeTextView.setVisibility(View.GONE);
        }
        holder.amountTextView.setText(AppConstants.CurrencySymbol + " " + orderItem.getItem_total_amount());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    try {
                        onItemClickListener.onItemClick(view, position);
                    } catch (Exception e) {
                        CommonFunctions.showToast(mActivity, "" + e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView quantityTextView, itemNameTextView, sizeTextView, amountTextView;

        ViewHolder(View itemView) {
            super(itemView);
            quantityTextView = (TextView) itemView.findViewById(R.id.quantityTextView);
            itemNameTextView = (TextView) itemView.findViewById(R.id.itemNameTextView);
            sizeTextView = (TextView) itemView.findViewById(R.id.sizeTextView);
            amountTextView = (TextView) itemView.findViewById(R.id.amountTextView);
        }
    }
}
