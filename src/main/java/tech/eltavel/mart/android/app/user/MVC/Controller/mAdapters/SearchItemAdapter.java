/*
 * Renders search hits with their section name and default-size price, and adds a tapped item to
 * the partner cart kept by CartHelper. addItem reads the cart and creates an order detail on first
 * use. It merges lines by store catalog item id and writes the cart back. Only after that does it
 * relabel TakeOrderScreen's place-order button and redraw its item list. The order-item and
 * catalog-item lists grow together: one entry each for a new line, none for a repeat. So lists
 * that start the same length stay the same length. The host must be a TakeOrderScreen, since
 * addItem casts to it.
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
import java.util.ArrayList;
import java.util.List;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.CatalogItem;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.ItemSize;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderItem;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.DeliveryMode;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.Store;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreCatalogSection;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreWrapper;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Model.Cart.PartnerCart;
import tech.eltavel.mart.android.app.user.MVC.Model.Order.PartnerOrderDetail;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Partner.TakeOrderScreen;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;

/**
 * Item search results on TakeOrderScreen: name, section and price, with an Add button that puts
 * one of the item (in its default size, if it has sizes) into the partner's order. An item
 * already in the order gets one more. The order's catalog items are kept in step with its items,
 * as TakeOrderScreen pairs them by position.
 */
public class SearchItemAdapter extends RecyclerView.Adapter<SearchItemAdapter.ViewHolder> {
    private Activity mActivity;
    private List<CatalogItem> itemList;
    private Store store;
    private StoreWrapper storeWrapper;
    /**
     * Falls back to AppConstants.CurrencySymbol unless the platform settings carry a symbol. Each
     * level is null-checked, since any of them may be absent.
     */
    private String currencySymbol = AppConstants.CurrencySymbol;

    public SearchItemAdapter(Activity mActivity, List<CatalogItem> itemList, Store store, StoreWrapper storeWrapper, PlatformSettings platformSettings) {
        this.mActivity = mActivity;
        this.itemList = itemList;
        this.store = store;
        this.storeWrapper = storeWrapper;
        if (platformSettings != null && platformSettings.getDerived_settings() != null
                && platformSettings.getDerived_settings().getCurrency_symbol() != null) {
            currencySymbol = platformSettings.getDerived_settings().getCurrency_symbol();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CatalogItem catalogItem = itemList.get(position);
        holder.itemNameTextView.setText(catalogItem.getName());
        holder.sectionTextView.setText(sectionName(catalogItem));
        ItemSize size = defaultSize(catalogItem);
        // Shows the same price that addItem charges for a new line. For example, sizes priced 30
        // and 50, with 50 as the default, show the symbol followed by 50.
        holder.priceTextView.setText(currencySymbol + " " + (size != null ? size.getPrice() : catalogItem.getPrice()));
        holder.addTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addItem(catalogItem);
            }
        });
    }

    /**
     * A linear search by section id where the first match wins. It returns "" when the wrapper,
     * its sections or a matching section is missing.
     */
    private String sectionName(CatalogItem catalogItem) {
        if (storeWrapper != null && storeWrapper.getStore_catalog_sections() != null) {
            for (StoreCatalogSection section : storeWrapper.getStore_catalog_sections()) {
                if (section.getStore_catalog_section_id() == catalogItem.getStore_catalog_section_id()) {
                    return section.getName();
                }
            }
        }
        return "";
    }

    /**
     * The size marked default, else the first one; null when the item has no sizes.
     */
    private ItemSize defaultSize(CatalogItem catalogItem) {
        if (catalogItem.getVariations() == null || catalogItem.getVariations().getSizes() == null
                || catalogItem.getVariations().getSizes().size() == 0) {
            return null;
        }
        List<ItemSize> sizes = catalogItem.getVariations().getSizes();
        for (int i = 0; i < sizes.size(); i++) {
            // If several sizes are flagged default, only the first one is taken.
            if (sizes.get(i).is_default()) {
                return sizes.get(i);
            }
        }
        return sizes.get(0);
    }

    private void addItem(CatalogItem catalogItem) {
        try {
            PartnerCart cart = CartHelper.getCurrentPartnerCart(mActivity);
            PartnerOrderDetail detail = cart.getOrder_details();
            // A cart with no order details yet starts a new detail set to delivery.
            if (detail == null) {
                detail = new PartnerOrderDetail();
                detail.setDelivery_mode(DeliveryMode.Delivery);
            }
            // Set on every add, so the order carries this adapter's store id.
            detail.setStore_id(store.getStore_id());
            // Once any item has been added, the instructions are never null.
            if (detail.getInstructions() == null) {
                detail.setInstructions("");
            }
            // Missing lists are replaced by new empty ones; both are stored back on the detail
            // further down.
            List<OrderItem> items = detail.getItems() != null ? detail.getItems() : new ArrayList<OrderItem>();
            List<CatalogItem> catalogItems = detail.getCatalogItems() != null ? detail.getCatalogItems() : new ArrayList<CatalogItem>();
            ItemSize size = defaultSize(catalogItem);
            double price = size != null ? size.getPrice() : catalogItem.getPrice();

            OrderItem sameLine = null;
            // The loop does not stop early, so if several lines share the item id, the last one
            // gets the extra unit.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getStore_catalog_item_id() == catalogItem.getStore_catalog_item_id()) {
                    sameLine = items.get(i);
                }
            }
            if (sameLine != null) {
                sameLine.setQuantity(sameLine.getQuantity() + 1);
                // The total is recomputed from the line's own base price, not the current
                // default-size price. For example, base 40 at quantity 2 becomes quantity 3 with a
                // total of 120. The line keeps its original size.
                sameLine.setItem_total_amount(sameLine.getBase_price() * sameLine.getQuantity());
            } else {
                OrderItem orderItem = new OrderItem();
                orderItem.setStore_catalog_item_id(catalogItem.getStore_catalog_item_id());
                orderItem.setQuantity(1);
                orderItem.setBase_price(price);
                orderItem.setItem_total_amount(price);
                orderItem.setSize(size);
                items.add(orderItem);
                // Appended only alongside a new order line, so each catalog item sits at the same
                // index as its order item.
                catalogItems.add(catalogItem);
            }
            detail.setItems(items);
            detail.setCatalogItems(catalogItems);
            cart.setOrder_details(detail);
            // Nothing is saved until here. A JSONException or IOException from reading or saving
            // the cart skips the button and list updates and shows the message as a toast.
            CartHelper.setCurrentPartnerCart(cart, mActivity);

            // The order changed, so it has to be priced again before it can be placed.
            TakeOrderScreen.place_order_btn.setText("Update " + CartHelper.applyCartLabel("@CartLabel", mActivity));
            ((TakeOrderScreen) mActivity).populateOrderItems();
            CommonFunctions.showToast(mActivity, catalogItem.getName() + " added");
        } catch (JSONException e) {
            CommonFunctions.showToast(mActivity, "" + e.getMessage());
        } catch (IOException e) {
            CommonFunctions.showToast(mActivity, "" + e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return itemList == null ? 0 : itemList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView itemNameTextView, sectionTextView, priceTextView, addTextView;

        ViewHolder(View itemView) {
            super(itemView);
            itemNameTextView = (TextView) itemView.findViewById(R.id.itemNameTextView);
            sectionTextView = (TextView) itemView.findViewById(R.id.sectionTextView);
            priceTextView = (TextView) itemView.findViewById(R.id.priceTextView);
            addTextView = (TextView) itemView.findViewById(R.id.addTextView);
        }
    }
}
