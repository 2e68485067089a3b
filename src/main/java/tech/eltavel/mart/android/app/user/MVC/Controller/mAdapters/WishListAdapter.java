/*
 * Binds wish-list catalog items to rows of picture, name and price, in the same way TopDealAdapter
 * does. The heart is shown on every row and its tap is passed to WishListScreen, which does the
 * removal. The adapter never changes catalogItemList and never notifies itself, so a removed row
 * stays until the screen supplies new data. A tap on the rest of the row goes through
 * TopDealAdapter.openItemStore, so both lists open a store the same way.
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
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Common.WishListScreen;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;

/**
 * The wish-list items: picture, name and price, with a heart that removes the item from the wish
 * list. A tap elsewhere opens the item's store with the item's detail dialog.
 */
public class WishListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity mActivity;
    /**
     * Only read here. Removals are left to the screen.
     */
    private List<CatalogItem> catalogItemList;
    private PlatformSettings platformSettings;

    public WishListAdapter(Activity mActivity, List<CatalogItem> catalogItemList, PlatformSettings platformSettings) {
        this.mActivity = mActivity;
        this.catalogItemList = catalogItemList;
        this.platformSettings = platformSettings;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_wish_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final CatalogItem catalogItem = catalogItemList.get(position);
        holder.itemNameTextView.setText(catalogItem.getName());
        // Uses AppConstants.CurrencySymbol unless the platform settings and their derived settings
        // both exist.
        String currencySymbol = AppConstants.CurrencySymbol;
        if (platformSettings != null && platformSettings.getDerived_settings() != null) {
            currencySymbol = platformSettings.getDerived_settings().getCurrency_symbol();
        }
        // The symbol is placed directly before String.valueOf of the price, with no formatting.
        holder.priceTextView.setText(currencySymbol + String.valueOf(catalogItem.getPrice()));
        // A missing image URL shows the placeholder without starting a Glide load.
        if (!CommonFunctions.isNullValue(catalogItem.getImage_url())) {
            Glide.with(mActivity.getApplicationContext())
                    .load(catalogItem.getImage_url())
                    .placeholder(R.mipmap.place_holder)
                    .error(R.mipmap.place_holder)
                    .into(holder.itemImageView);
        } else {
            holder.itemImageView.setImageResource(R.mipmap.place_holder);
        }
        // The heart is always visible here and its icon is never changed. The row just waits for
        // the screen's update.
        holder.wishListImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Outside WishListScreen, the heart tap does nothing.
                if (mActivity instanceof WishListScreen) {
                    ((WishListScreen) mActivity).removeToWishList(catalogItem.getStore_catalog_item_id());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes the selected-item preferences and starts MenuScreen with this item's
                // store id.
                TopDealAdapter.openItemStore(mActivity, catalogItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return catalogItemList == null ? 0 : catalogItemList.size();
    }

    /**
     * Looks up the four row views once per inflated row.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView itemImageView, wishListImageView;
        private TextView itemNameTextView, priceTextView;

        public ViewHolder(View view) {
            super(view);
            itemImageView = (ImageView) view.findViewById(R.id.itemImageView);
            wishListImageView = (ImageView) view.findViewById(R.id.wishListImageView);
            itemNameTextView = (TextView) view.findViewById(R.id.itemNameTextView);
            priceTextView = (TextView) view.findViewById(R.id.priceTextView);
        }
    }
}
