/*
 * Binds catalog items to rows of picture, name and price, and opens the item's store when a row is
 * tapped. The price uses the platform's currency symbol, or AppConstants.CurrencySymbol when the
 * settings are missing. The heart writes to the caller's isLikeStatusList in place, tells
 * HomeHybrid about the change, and then saves the whole list through ItemListAdapter.saveWishList.
 * openItemStore is static, so WishListAdapter also uses it to open an item's store.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.CatalogItem;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.User;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.HomeHybrid;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.MenuScreen;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;

/**
 * Catalog item rows (top deals): picture, name and price. A tap opens the item's store with the
 * item's detail dialog. In HomeHybrid, for a signed-in user with a list of liked item ids, a heart
 * adds the item to or removes it from the wish list; a null list or no user hides the hearts.
 */
public class TopDealAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Package-private. It gives the Glide context and the ContextCompat colors, and the click
     * listeners cast it to HomeHybrid.
     */
    Activity mActivity;
    private List<CatalogItem> catalogItemList;
    private PlatformSettings platformSettings;
    /**
     * Liked item ids held as strings. The adapter adds to and removes from the caller's list
     * object itself, so the caller sees every toggle.
     */
    private ArrayList<String> isLikeStatusList;
    /**
     * Read once, in the constructor. If reading it throws, or it is null, the hearts stay hidden
     * for this adapter's whole life.
     */
    private User currentUser;

    public TopDealAdapter(Activity mActivity, List<CatalogItem> catalogItemList, PlatformSettings platformSettings, ArrayList<String> isLikeStatusList) {
        this.mActivity = mActivity;
        this.catalogItemList = catalogItemList;
        this.platformSettings = platformSettings;
        this.isLikeStatusList = isLikeStatusList;
        try {
            currentUser = CartHelper.getCurrentUser(mActivity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The row layout used by onCreateViewHolder. A subclass can return another layout, but it must
     * keep the four view ids that ViewHolder looks up.
     */
    protected int getRowLayout() {
        return R.layout.row_top_deal;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(getRowLayout(), viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        final CatalogItem catalogItem = catalogItemList.get(position);
        // The id is turned into a string because isLikeStatusList holds strings and contains
        // compares with equals. For example, id 42 is looked up as "42".
        final String itemId = String.valueOf(catalogItem.getStore_catalog_item_id());
        holder.itemNameTextView.setText(catalogItem.getName());
        String currencySymbol = AppConstants.CurrencySymbol;
        // Both the settings and their derived settings must be present before the platform symbol
        // replaces the default.
        if (platformSettings != null && platformSettings.getDerived_settings() != null) {
            currencySymbol = platformSettings.getDerived_settings().getCurrency_symbol();
        }
        // The symbol is followed directly by String.valueOf of the price, with no space and no
        // number formatting.
        holder.priceTextView.setText(currencySymbol + String.valueOf(catalogItem.getPrice()));
        // An item with no image URL gets the placeholder directly and skips Glide.
        if (!CommonFunctions.isNullValue(catalogItem.getImage_url())) {
            // Using the application context ties the Glide request to the app rather than to this
            // activity's lifecycle.
            Glide.with(mActivity.getApplicationContext())
                    .load(catalogItem.getImage_url())
                    .placeholder(R.mipmap.place_holder)
                    .error(R.mipmap.place_holder)
                    .into(holder.itemImageView);
        } else {
            holder.itemImageView.setImageResource(R.mipmap.place_holder);
        }

        // All three conditions must hold. The HomeHybrid check also makes the casts in the click
        // listener safe.
        if (isLikeStatusList != null && currentUser != null && mActivity instanceof HomeHybrid) {
            holder.wishListImageView.setVisibility(View.VISIBLE);
            // The icon shows whether the item was liked when the row was bound: blue if liked,
            // gray if not.
            holder.wishListImageView.setImageResource(isLikeStatusList.contains(itemId) ? R.mipmap.wish_list_blue : R.mipmap.wish_list_gray);
            // A new listener is set on each bind, replacing the old one, so a recycled row acts on
            // its current item.
            holder.wishListImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the item: the list is updated first, then the icon, then HomeHybrid.
                    // Because itemId is a String, remove(Object) is chosen, so the first equal id
                    // is removed rather than an index.
                    if (isLikeStatusList.contains(itemId)) {
                        isLikeStatusList.remove(itemId);
                        holder.wishListImageView.setImageResource(R.mipmap.wish_list_gray);
                        ((HomeHybrid) mActivity).removeToWishList(catalogItem.getStore_catalog_item_id());
                    } else {
                        isLikeStatusList.add(itemId);
                        holder.wishListImageView.setImageResource(R.mipmap.wish_list_blue);
                        ((HomeHybrid) mActivity).addToWishList(catalogItem.getStore_catalog_item_id());
                    }
                    // After each toggle, the whole list is saved as it now stands.
                    ItemListAdapter.saveWishList(isLikeStatusList, mActivity);
                }
            });
        } else {
            // GONE rather than INVISIBLE, so the hidden heart takes no space in the row.
            holder.wishListImageView.setVisibility(View.GONE);
        }

        // A tap anywhere else on the row opens the store. The heart has its own listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openItemStore(mActivity, catalogItem);
            }
        });
    }

    /**
     * Opens the item's store; MenuScreen opens this item's detail dialog once the store has loaded.
     */
    public static void openItemStore(Activity activity, CatalogItem catalogItem) {
        // Both preferences are written before startActivity, so they are in place when MenuScreen
        // reads them.
        SharedPrefrencesHelper.setSelectedItemOpen(String.valueOf(catalogItem.getStore_catalog_item_id()), activity);
        SharedPrefrencesHelper.setIsDetailFirstCall(true, activity);
        // Both the store id and the key are passed as strings under "storeID" and "key".
        activity.startActivity(new Intent(activity, MenuScreen.class).putExtra("storeID", String.valueOf(catalogItem.getStore_id())).putExtra("key", "deal"));
        // The slide transition must follow startActivity to apply to this launch.
        activity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return catalogItemList == null ? 0 : catalogItemList.size();
    }

    /**
     * Looks up the four row views once per inflated row, so each bind reuses them.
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
