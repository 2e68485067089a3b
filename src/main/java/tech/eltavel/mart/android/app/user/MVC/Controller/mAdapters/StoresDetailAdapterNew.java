/*
 * Binds CatalogItem rows from row_store_detail_item and passes each tap to
 * TopDealAdapter.openItemStore with the tapped item. The currency symbol is worked out on each
 * bind from the platform settings, falling back to AppConstants when the settings or their derived
 * part are missing. The section line and the image are both reset in every bind, so reused rows
 * carry nothing over from earlier items.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.CatalogItem;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.Store;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;

/**
 * OfferScreen's catalog items: picture, name, section and price. A tap opens the item's own store
 * with the item's detail dialog. filterList swaps in a narrowed list while searching.
 */
public class StoresDetailAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity mActivity;
    private List<CatalogItem> catalogItemList;
    /**
     * May be null; binding then uses the AppConstants symbol.
     */
    private PlatformSettings platformSettings;
    /**
     * The store kept as the current one, or null. Rows still open each item's own store.
     */
    private Store mStore;

    public StoresDetailAdapterNew(Activity mActivity, List<CatalogItem> catalogItemList, PlatformSettings platformSettings, Store store) {
        this.mActivity = mActivity;
        this.catalogItemList = catalogItemList;
        this.platformSettings = platformSettings;
        this.mStore = store;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_store_detail_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final CatalogItem catalogItem = catalogItemList.get(position);
        holder.itemNameTextView.setText(catalogItem.getName());
        // Items without a section name lose the section line entirely rather than showing a blank
        // one.
        if (!CommonFunctions.isNullValue(catalogItem.getStore_catalog_section_name())) {
            holder.sectionTextView.setVisibility(View.VISIBLE);
            holder.sectionTextView.setText(catalogItem.getStore_catalog_section_name());
        } else {
            holder.sectionTextView.setVisibility(View.GONE);
        }
        String currencySymbol = AppConstants.CurrencySymbol;
        // When both the settings and their derived settings exist, their symbol is used as given.
        if (platformSettings != null && platformSettings.getDerived_settings() != null) {
            currencySymbol = platformSettings.getDerived_settings().getCurrency_symbol();
        }
        // Unlike the statement rows, no space separates the symbol from the price, and the price
        // is not formatted.
        holder.priceTextView.setText(currencySymbol + String.valueOf(catalogItem.getPrice()));
        if (!CommonFunctions.isNullValue(catalogItem.getImage_url())) {
            // The application context ties the load to the app. The placeholder covers both the
            // wait and a failed load.
            Glide.with(mActivity.getApplicationContext())
                    .load(catalogItem.getImage_url())
                    .placeholder(R.mipmap.place_holder)
                    .error(R.mipmap.place_holder)
                    .into(holder.itemImageView);
        } else {
            holder.itemImageView.setImageResource(R.mipmap.place_holder);
        }
        // The listener captures this bind's item, so a reused holder opens the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TopDealAdapter.openItemStore(mActivity, catalogItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return catalogItemList == null ? 0 : catalogItemList.size();
    }

    /**
     * Holds the given list by reference and redraws all rows. A null list shows nothing, because
     * getItemCount treats it as empty.
     */
    public void filterList(List<CatalogItem> filteredList) {
        this.catalogItemList = filteredList;
        notifyDataSetChanged();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView itemImageView;
        private TextView itemNameTextView, sectionTextView, priceTextView;

        public ViewHolder(View view) {
            super(view);
            itemImageView = (ImageView) view.findViewById(R.id.itemImageView);
            itemNameTextView = (TextView) view.findViewById(R.id.itemNameTextView);
            sectionTextView = (TextView) view.findViewById(R.id.sectionTextView);
            priceTextView = (TextView) view.findViewById(R.id.priceTextView);
        }
    }
}
