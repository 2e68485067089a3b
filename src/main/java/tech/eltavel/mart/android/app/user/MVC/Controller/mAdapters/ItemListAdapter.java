/*
 * Flattens a store's catalog sections into one list of header rows and item rows, and ties each
 * item row to the saved cart. Binding reads the cart to show a count. The add, plus and minus
 * buttons go through addLine and removeOne, which build a new line list and pass it to saveItems.
 * saveItems either hands the list to MenuScreen or writes the cart itself, then rebinds every row.
 * Items with choices go through the inner ItemChoiceDialog, which works out size, options and
 * price before calling addLine, and wish-list hearts toggle an in-memory id list that is saved
 * after each tap.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Model.Cart.Cart;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.CatalogItem;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.ItemSize;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.ItemVariationCategory;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.ItemVariationCategoryOption;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.ItemVariations;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderDetail;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderItem;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.Condimment;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.Store;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreWrapper;
import tech.eltavel.mart.android.app.common.MVC.Model.User;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.CatalogItemHeaderModel;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.Model.WishListIdModel;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.MenuScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.EditItemScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.ItemListScreen;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;
import tech.eltavel.mart.android.app.user.utils.Util;

/**
 * A store's catalog items under their section headers, as the menu's tabs and search list show
 * them. An item row shows the picture, name, description and price, a heart for the wish list
 * (signed-in users on MenuScreen) and how many are in the cart, with buttons to add and remove
 * one. An item with sizes or variation options, or any item while condiments are offered, is
 * added through a choice dialog. A row tap records the item as recently viewed and shows its
 * details; a long press opens the item in the edit screen for a user allowed to edit the store's
 * items.
 */
public class ItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the view types getItemViewType returns, so that onCreateViewHolder can pick the
     * header or item layout.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    Activity mActivity;
    private Store store;
    private StoreWrapper storeWrapper;
    /**
     * Starts as the app-wide symbol and is replaced in the constructor when the platform settings
     * carry derived settings.
     */
    private String currencySymbol = AppConstants.CurrencySymbol;
    /**
     * Stays null when no user is saved or reading the user fails; a null user hides the hearts and
     * turns off recent views and long-press editing.
     */
    private User currentUser;
    /**
     * Section headers (CatalogItemHeaderModel) each followed by its items (CatalogItem).
     */
    private ArrayList<Object> rows = new ArrayList<>();
    /**
     * Holds the liked item ids as strings, loaded once from the saved wish list. Rows match
     * against String.valueOf of the item id.
     */
    private ArrayList<String> isLikeStatusList = new ArrayList<>();

    public ItemListAdapter(Activity activity, ArrayList<CatalogItemHeaderModel> itemHeaderList, Store store, StoreWrapper storeWrapper, PlatformSettings platformSettings) {
        this.mActivity = activity;
        this.store = store;
        this.storeWrapper = storeWrapper;
        if (platformSettings != null && platformSettings.getDerived_settings() != null) {
            currencySymbol = platformSettings.getDerived_settings().getCurrency_symbol();
        }
        try {
            // A JSONException leaves currentUser null, so the adapter behaves as for a signed-out
            // user.
            currentUser = CartHelper.getCurrentUser(activity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<WishListIdModel> wishList = SharedPrefrencesHelper.getWishList(activity);
        if (wishList != null) {
            for (int i = 0; i < wishList.size(); i++) {
                isLikeStatusList.add(wishList.get(i).getStore_catalog_item_id());
            }
        }
        // The rows are built before the first bind, because getItemCount and every position lookup
        // read them.
        setRows(itemHeaderList);
    }

    /**
     * Replaces every row and rebinds the whole list, for example with a search result.
     */
    public void filterList(ArrayList<CatalogItemHeaderModel> itemHeaderList) {
        setRows(itemHeaderList);
        notifyDataSetChanged();
    }

    private void setRows(ArrayList<CatalogItemHeaderModel> itemHeaderList) {
        // The list is cleared first so repeated calls do not append. A section with null items
        // still gets its header, e.g. sections A (2 items) and B (null) give rows [A, a1, a2, B].
        rows.clear();
        if (itemHeaderList != null) {
            for (int i = 0; i < itemHeaderList.size(); i++) {
                rows.add(itemHeaderList.get(i));
                if (itemHeaderList.get(i).getCatalogItems() != null) {
                    rows.addAll(itemHeaderList.get(i).getCatalogItems());
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The position indexes the same rows list that onBindViewHolder casts from, so the type
        // chosen here decides which cast happens there.
        return rows.get(position) instanceof CatalogItemHeaderModel ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_item_list_header, viewGroup, false);
            return new HeaderHolder(view);
        }
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_item_list, viewGroup, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // A header row only shows its name; the return keeps the item logic below from casting it.
        if (viewHolder instanceof HeaderHolder) {
            ((HeaderHolder) viewHolder).sectionNameTextView.setText(((CatalogItemHeaderModel) rows.get(position)).getName());
            return;
        }
        final ItemHolder holder = (ItemHolder) viewHolder;
        final CatalogItem catalogItem = (CatalogItem) rows.get(position);
        // Uses the string form so it matches the entries in isLikeStatusList.
        final String itemId = String.valueOf(catalogItem.getStore_catalog_item_id());
        holder.itemNameTextView.setText(catalogItem.getName());
        if (CommonFunctions.isNullValue(catalogItem.getDescription())) {
            holder.descriptionTextView.setVisibility(View.GONE);
        } else {
            holder.descriptionTextView.setVisibility(View.VISIBLE);
            holder.descriptionTextView.setText(catalogItem.getDescription());
        }
        // The price is written with String.valueOf on a double, e.g. 5.0 shows as the symbol
        // followed by 5.0.
        holder.priceTextView.setText(currencySymbol + String.valueOf(catalogItem.getPrice()));
        if (AppConstants.ShowCatalogItemImage) {
            holder.itemImageView.setVisibility(View.VISIBLE);
            Glide.with(mActivity.getApplicationContext()).load(catalogItem.getImage_url())
                    .placeholder(R.mipmap.place_holder).error(R.mipmap.place_holder).into(holder.itemImageView);
        } else {
            holder.itemImageView.setVisibility(View.GONE);
        }

        // Hearts appear only on MenuScreen with a signed-in user, because the wish-list calls in
        // the listener are MenuScreen methods.
        if (currentUser != null && mActivity instanceof MenuScreen) {
            holder.wishListImageView.setVisibility(View.VISIBLE);
            holder.wishListImageView.setImageResource(isLikeStatusList.contains(itemId) ? R.mipmap.wish_list_blue : R.mipmap.wish_list_gray);
            holder.wishListImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap first flips the icon and the in-memory id, then tells MenuScreen,
                    // then saves the whole list.
                    if (isLikeStatusList.contains(itemId)) {
                        isLikeStatusList.remove(itemId);
                        holder.wishListImageView.setImageResource(R.mipmap.wish_list_gray);
                        ((MenuScreen) mActivity).removeToWishList(catalogItem.getStore_catalog_item_id());
                    } else {
                        isLikeStatusList.add(itemId);
                        holder.wishListImageView.setImageResource(R.mipmap.wish_list_blue);
                        ((MenuScreen) mActivity).addToWishList(catalogItem.getStore_catalog_item_id());
                    }
                    saveWishList(isLikeStatusList, mActivity);
                }
            });
        } else {
            holder.wishListImageView.setVisibility(View.GONE);
        }

        // This is the count over all of this store's cart lines for the item, and 0 when the cart
        // belongs to another store.
        int quantity = cartQuantity(catalogItem.getStore_catalog_item_id());
        // When ordering is off, both controls are hidden. Otherwise a count of zero shows Add, and
        // any other count shows the stepper with that number.
        if (!AppConstants.is_order_allowing) {
            holder.addTextView.setVisibility(View.GONE);
            holder.quantityLayout.setVisibility(View.GONE);
        } else if (quantity == 0) {
            holder.addTextView.setVisibility(View.VISIBLE);
            holder.quantityLayout.setVisibility(View.GONE);
        } else {
            holder.addTextView.setVisibility(View.GONE);
            holder.quantityLayout.setVisibility(View.VISIBLE);
            holder.quantityTextView.setText(String.valueOf(quantity));
        }
        // Add and plus share this listener. For an item with choices, plus opens the dialog again
        // instead of repeating the last line.
        View.OnClickListener addListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasChoices(catalogItem)) {
                    new ItemChoiceDialog(catalogItem).show();
                } else {
                    addLine(catalogItem, null, null, catalogItem.getPrice());
                }
            }
        };
        holder.addTextView.setOnClickListener(addListener);
        holder.plusTextView.setOnClickListener(addListener);
        // Minus takes one from the item's last cart line; see removeOne.
        holder.minusTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeOne(catalogItem);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A recent view is recorded only on MenuScreen with a signed-in user; the details
                // dialog opens in every case.
                if (currentUser != null && mActivity instanceof MenuScreen) {
                    ((MenuScreen) mActivity).addItemRecentView(catalogItem.getStore_catalog_item_id());
                }
                CartHelper.itemDetailtDialog(mActivity, catalogItem, store, storeWrapper);
            }
        });
        // The long-press listener is attached only for a user allowed to edit this store's items.
        // The item reaches the edit screen as JSON in the preferences, with "edit" as the key
        // extra.
        if (currentUser != null && CartHelper.IsItemEditAllow(store, currentUser)) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    SharedPrefrencesHelper.setCurrentItem(new Gson().toJson(catalogItem), mActivity);
                    mActivity.startActivity(new Intent(mActivity, EditItemScreen.class).putExtra("key", "edit"));
                    mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * Keeps the saved wish list in step with the liked item ids, so that screens that rebuild their
     * hearts from it show the same state.
     */
    public static void saveWishList(List<String> isLikeStatusList, Activity activity) {
        // The saved list is rebuilt from scratch each time, so it matches the in-memory ids entry
        // for entry and in the same order.
        ArrayList<WishListIdModel> wishList = new ArrayList<>();
        for (int i = 0; i < isLikeStatusList.size(); i++) {
            WishListIdModel model = new WishListIdModel();
            model.setStore_catalog_item_id(isLikeStatusList.get(i));
            wishList.add(model);
        }
        SharedPrefrencesHelper.setWishList(wishList, activity);
    }

    /**
     * How many of the item the cart holds for this store, over all its lines.
     */
    private int cartQuantity(int store_catalog_item_id) {
        int quantity = 0;
        List<OrderItem> items = cartItems();
        // Lines of the same item with different sizes or options are summed, e.g. one line of 2
        // and another of 1 give 3.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getStore_catalog_item_id() == store_catalog_item_id) {
                quantity = quantity + items.get(i).getQuantity();
            }
        }
        return quantity;
    }

    /**
     * The cart's lines when the cart is this store's, otherwise none.
     */
    private List<OrderItem> cartItems() {
        try {
            OrderDetail orderDetail = CartHelper.getCurrentCart(mActivity).getOrder_details();
            // The store ids must match; a cart holding another store's lines counts as empty here.
            if (orderDetail != null && orderDetail.getItems() != null && orderDetail.getStore_id() == store.getStore_id()) {
                return orderDetail.getItems();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a mismatch or a read failure this returns an empty list, so callers can loop and
        // count without null checks.
        return new ArrayList<>();
    }

    private static List<ItemSize> sizes(CatalogItem catalogItem) {
        // Missing variations or sizes give an empty list, so callers can compare sizes with zero.
        if (catalogItem.getVariations() != null && catalogItem.getVariations().getSizes() != null) {
            return catalogItem.getVariations().getSizes();
        }
        return new ArrayList<>();
    }

    private static List<ItemVariationCategory> categories(CatalogItem catalogItem) {
        // Missing variations or categories likewise give an empty list.
        if (catalogItem.getVariations() != null && catalogItem.getVariations().getCategories() != null) {
            return catalogItem.getVariations().getCategories();
        }
        return new ArrayList<>();
    }

    /**
     * The condiments an order can ask for, unless the app turns them off.
     */
    private List<Condimment> condiments() {
        List<Condimment> condiments = new ArrayList<>();
        if (!AppConstants.disable_condiments) {
            // The condiments come from a string array resource, one Condimment per text, and are
            // read again on every call.
            String[] texts = mActivity.getResources().getStringArray(R.array.condiments);
            for (int i = 0; i < texts.length; i++) {
                Condimment condimment = new Condimment();
                condimment.setText(texts[i]);
                condiments.add(condimment);
            }
        }
        return condiments;
    }

    private boolean hasChoices(CatalogItem catalogItem) {
        // Any condiment on offer makes this true for every item, since condiments() does not
        // depend on the item.
        return sizes(catalogItem).size() > 0 || categories(catalogItem).size() > 0 || condiments().size() > 0;
    }

    /**
     * Adds one of the item, with the size and options chosen, to the cart. Without options it adds
     * to the item's line of the same size when there is one. A cart holding another store's items
     * is emptied first, once the user agrees.
     */
    private void addLine(final CatalogItem catalogItem, final ItemSize size, final ItemVariations variations, final double amount) {
        try {
            Cart cart = CartHelper.getCurrentCart(mActivity);
            OrderDetail orderDetail = cart.getOrder_details();
            // If the cart already holds lines for another store, the user is asked to confirm, and
            // this method returns without adding. Nothing changes unless the user taps Yes.
            if (orderDetail != null && orderDetail.getItems() != null && orderDetail.getItems().size() > 0
                    && orderDetail.getStore_id() != store.getStore_id()) {
                new AlertDialog.Builder(mActivity)
                        .setMessage(CartHelper.applyCartLabel("Your @CartLabel holds items from another store. Empty it and add " + catalogItem.getName() + "?", mActivity))
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    // Yes re-reads the cart, drops its order details and saves it,
                                    // then calls addLine again. The second call finds no order
                                    // details, so it skips this check and starts a new order for
                                    // this store.
                                    Cart emptyCart = CartHelper.getCurrentCart(mActivity);
                                    emptyCart.setOrder_details(null);
                                    CartHelper.setCurrentCart(emptyCart, mActivity);
                                    addLine(catalogItem, size, variations, amount);
                                } catch (JSONException e) {
                                    CommonFunctions.showToast(mActivity, "" + e.getMessage());
                                } catch (IOException e) {
                                    CommonFunctions.showToast(mActivity, "" + e.getMessage());
                                }
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
                return;
            }
            // A new OrderDetail for this store is made when there is none, when it has no items,
            // or when it belongs to another store (then with no lines, after the check above).
            if (orderDetail == null || orderDetail.getItems() == null || orderDetail.getStore_id() != store.getStore_id()) {
                orderDetail = new OrderDetail();
                orderDetail.setStore_id(store.getStore_id());
                orderDetail.setItems(new ArrayList<OrderItem>());
            }
            if (!AppConstants.disable_condiments) {
                // The order's condiments are read from Util and set again on every add.
                orderDetail.setCondiments(Util.getCondimaents(mActivity));
            }
            // The cart is saved with the order detail's store id, and the store and wrapper are
            // saved too, before the lines change. saveItems then stores the new line list.
            cart.setOrder_details(orderDetail);
            CartHelper.setCurrentCart(cart, mActivity);
            CartHelper.setCurrentStore(store, mActivity);
            CartHelper.setCurrentStoreWrapper(storeWrapper, mActivity);

            // A new list over the same OrderItem objects: a new line exists only in this list
            // until saveItems stores it, but raising sameLine's quantity changes the shared object
            // itself.
            List<OrderItem> items = new ArrayList<>(orderDetail.getItems());
            OrderItem sameLine = null;
            // Only adds without options merge. The match needs the same item, a line without
            // variations, and either both sizes null or size names equal ignoring case. The loop
            // keeps the last match.
            if (variations == null) {
                for (int i = 0; i < items.size(); i++) {
                    ItemSize lineSize = items.get(i).getSize();
                    if (items.get(i).getStore_catalog_item_id() == catalogItem.getStore_catalog_item_id() && items.get(i).getVariations() == null
                            && (lineSize == null ? size == null : size != null && lineSize.getName().equalsIgnoreCase(size.getName()))) {
                        sameLine = items.get(i);
                    }
                }
            }
            if (sameLine != null) {
                // e.g. a line with quantity 2 and total 10.0, given amount 5.0, becomes quantity 3
                // and total 15.0.
                sameLine.setQuantity(sameLine.getQuantity() + 1);
                sameLine.setItem_total_amount(sameLine.getItem_total_amount() + amount);
            } else {
                OrderItem orderItem = new OrderItem();
                orderItem.setStore_catalog_item_id(catalogItem.getStore_catalog_item_id());
                orderItem.setQuantity(1);
                // The base price is the chosen size's price, or else the item's price. The line
                // total is amount, which already includes option prices.
                orderItem.setBase_price(size != null ? size.getPrice() : catalogItem.getPrice());
                orderItem.setItem_total_amount(amount);
                orderItem.setSize(size);
                orderItem.setVariations(variations);
                items.add(orderItem);
            }
            saveItems(items);
            CommonFunctions.showToast(mActivity, catalogItem.getName() + " added to your " + CartHelper.applyCartLabel("@CartLabel", mActivity) + ".");
        } catch (JSONException e) {
            // Prefixing with an empty string turns a null message into "null" text rather than
            // failing.
            CommonFunctions.showToast(mActivity, "" + e.getMessage());
        } catch (IOException e) {
            CommonFunctions.showToast(mActivity, "" + e.getMessage());
        }
    }

    /**
     * Takes one of the item out of the cart, from its last line.
     */
    private void removeOne(CatalogItem catalogItem) {
        // Works on a copy of this store's lines. Changing a quantity still changes the shared
        // OrderItem, while removing a line affects only the copy until saveItems stores it.
        List<OrderItem> items = new ArrayList<>(cartItems());
        // The loop walks backwards and returns after the first match, so one unit comes off the
        // newest matching line. With no match nothing is saved or refreshed.
        for (int i = items.size() - 1; i >= 0; i--) {
            OrderItem orderItem = items.get(i);
            if (orderItem.getStore_catalog_item_id() == catalogItem.getStore_catalog_item_id()) {
                if (orderItem.getQuantity() > 1) {
                    // The unit price comes from the line total, e.g. total 30.0 over 3 gives 10.0
                    // each, so the line becomes 2 for 20.0. A line of one is removed instead.
                    double each = orderItem.getItem_total_amount() / orderItem.getQuantity();
                    orderItem.setQuantity(orderItem.getQuantity() - 1);
                    orderItem.setItem_total_amount(each * orderItem.getQuantity());
                } else {
                    items.remove(i);
                }
                saveItems(items);
                return;
            }
        }
    }

    /**
     * Saves the cart's lines (none empties the cart) and refreshes the screen's cart bar and the
     * rows.
     */
    private void saveItems(List<OrderItem> items) {
        // On MenuScreen, the screen's updateItemInCart takes the new lines; this adapter does not
        // write the cart itself.
        if (mActivity instanceof MenuScreen) {
            if (items.size() == 0) {
                // The bar is recomputed from the cart only once the menu's own copies are empty.
                MenuScreen.currentItemsList.clear();
                MenuScreen.currentItemsId.clear();
            }
            ((MenuScreen) mActivity).updateItemInCart(items);
        } else {
            try {
                Cart cart = CartHelper.getCurrentCart(mActivity);
                // An empty list drops the order details, so the cart no longer belongs to any
                // store. Otherwise the lines replace those on the saved order details.
                if (items.size() == 0) {
                    cart.setOrder_details(null);
                } else {
                    cart.getOrder_details().setItems(items);
                }
                CartHelper.setCurrentCart(cart, mActivity);
                // Only ItemListScreen gets its count bar refreshed on this path.
                if (mActivity instanceof ItemListScreen) {
                    ((ItemListScreen) mActivity).ShowCountLayout();
                }
            } catch (JSONException e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            } catch (IOException e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        }
        // Rebinds every row so that the counts and the Add or stepper controls follow the new
        // cart.
        notifyDataSetChanged();
    }

    /**
     * The choices for one item: one size, the options of each variation category (one in a
     * "radio" category, any number in a "checkbox" one; a required category needs one) and the
     * order's condiments. Add puts one line with these choices into the cart.
     */
    private class ItemChoiceDialog {
        private CatalogItem catalogItem;
        private Dialog dialog;
        private LinearLayout choiceLayout;
        private TextView priceTextView;
        /**
         * selectedSize and selectedOptions are the dialog's state. They survive each redraw, and
         * add() reads them.
         */
        private ItemSize selectedSize;
        private ArrayList<ItemVariationCategoryOption> selectedOptions = new ArrayList<>();

        /**
         * The default size is the last one marked default, or else the first size. Options marked
         * default are preselected in every category, even several in one radio category.
         */
        ItemChoiceDialog(CatalogItem catalogItem) {
            this.catalogItem = catalogItem;
            List<ItemSize> sizes = sizes(catalogItem);
            for (int i = 0; i < sizes.size(); i++) {
                if (sizes.get(i).is_default()) {
                    selectedSize = sizes.get(i);
                }
            }
            if (selectedSize == null && sizes.size() > 0) {
                selectedSize = sizes.get(0);
            }
            List<ItemVariationCategory> categories = categories(catalogItem);
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getOptions() != null) {
                    for (int j = 0; j < categories.get(i).getOptions().size(); j++) {
                        if (categories.get(i).getOptions().get(j).getIs_default()) {
                            selectedOptions.add(categories.get(i).getOptions().get(j));
                        }
                    }
                }
            }
        }

        void show() {
            // A new Dialog is built on each show, so nothing from an earlier showing is reused.
            dialog = new Dialog(mActivity);
            dialog.setContentView(R.layout.item_choice_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView itemNameTextView = (TextView) dialog.findViewById(R.id.itemNameTextView);
            choiceLayout = (LinearLayout) dialog.findViewById(R.id.choiceLayout);
            priceTextView = (TextView) dialog.findViewById(R.id.priceTextView);
            LinearLayout condimentsLayout = (LinearLayout) dialog.findViewById(R.id.condimentsLayout);
            RecyclerView condimentsRecyclerView = (RecyclerView) dialog.findViewById(R.id.condimentsRecyclerView);
            TextView addTextView = (TextView) dialog.findViewById(R.id.addTextView);
            TextView closeTextView = (TextView) dialog.findViewById(R.id.closeTextView);
            itemNameTextView.setText(catalogItem.getName());
            // Condiments appear in their own list through CondimentsAdapter, separate from the
            // size and option rows.
            List<Condimment> condiments = condiments();
            if (condiments.size() > 0) {
                condimentsLayout.setVisibility(View.VISIBLE);
                condimentsRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
                condimentsRecyclerView.setAdapter(new CondimentsAdapter(mActivity, condiments));
            } else {
                condimentsLayout.setVisibility(View.GONE);
            }
            // The choice rows and the price are filled before the dialog is shown.
            fillChoices();
            closeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            addTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    add();
                }
            });
            dialog.show();
        }

        private void fillChoices() {
            // The whole choice list is cleared and rebuilt after every tap, so the marks and the
            // price always follow the current state.
            choiceLayout.removeAllViews();
            List<ItemSize> sizes = sizes(catalogItem);
            if (sizes.size() > 0) {
                addTitle("Size");
                for (int i = 0; i < sizes.size(); i++) {
                    final ItemSize size = sizes.get(i);
                    // A size row is marked when it is the selected object by reference. Tapping a
                    // size selects it, and a size cannot be unselected.
                    addRow(size.getName(), size.getPrice(), size == selectedSize, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedSize = size;
                            fillChoices();
                        }
                    });
                }
            }
            List<ItemVariationCategory> categories = categories(catalogItem);
            for (int i = 0; i < categories.size(); i++) {
                final ItemVariationCategory category = categories.get(i);
                // Categories without options get neither a title nor rows.
                if (category.getOptions() == null || category.getOptions().size() == 0) {
                    continue;
                }
                addTitle(category.getName() + (category.isRequired() ? " (required)" : ""));
                for (int j = 0; j < category.getOptions().size(); j++) {
                    final ItemVariationCategoryOption option = category.getOptions().get(j);
                    addRow(option.getName(), optionPrice(option), selectedOptions.contains(option), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping a chosen option unselects it, even in a radio category,
                            // which can leave that category empty for add() to check. In a radio
                            // category, choosing an option first removes the category's other
                            // options.
                            if (selectedOptions.contains(option)) {
                                selectedOptions.remove(option);
                            } else {
                                if ("radio".equalsIgnoreCase(category.getDisplay_type())) {
                                    selectedOptions.removeAll(category.getOptions());
                                }
                                selectedOptions.add(option);
                            }
                            fillChoices();
                        }
                    });
                }
            }
            // The total is recomputed on every redraw, because a size change also changes
            // percentage option prices.
            priceTextView.setText(currencySymbol + String.valueOf(amount()));
        }

        private void addTitle(String title) {
            // Titles reuse the section header layout of the item list.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.row_item_list_header, choiceLayout, false);
            ((TextView) view.findViewById(R.id.sectionNameTextView)).setText(title);
            choiceLayout.addView(view);
        }

        private void addRow(String name, double price, boolean selected, View.OnClickListener listener) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.row_item_choice, choiceLayout, false);
            ((ImageView) view.findViewById(R.id.choiceImageView)).setImageResource(selected ? R.mipmap.n_radioselected : R.mipmap.n_radioempty);
            ((TextView) view.findViewById(R.id.choiceNameTextView)).setText(name);
            ((TextView) view.findViewById(R.id.choicePriceTextView)).setText(price == 0 ? "" : currencySymbol + String.valueOf(price));
            view.setOnClickListener(listener);
            choiceLayout.addView(view);
        }

        private double unitPrice() {
            // A chosen size's price replaces the item's price rather than adding to it.
            return selectedSize != null ? selectedSize.getPrice() : catalogItem.getPrice();
        }

        /**
         * A percentage option costs that share of the size's (or item's) price.
         */
        private double optionPrice(ItemVariationCategoryOption option) {
            // A percentage option takes its price as a share of unitPrice(), e.g. 25 on a unit
            // price of 8.0 costs 2.0. A flat option costs its own price.
            return option.getIs_price_pct() ? unitPrice() * option.getPrice() / 100 : option.getPrice();
        }

        private double amount() {
            // e.g. a size at 8.0 plus a flat option at 1.5 and a 25 percent option gives 8.0 + 1.5
            // + 2.0 = 11.5.
            double amount = unitPrice();
            for (int i = 0; i < selectedOptions.size(); i++) {
                amount = amount + optionPrice(selectedOptions.get(i));
            }
            return amount;
        }

        private void add() {
            // The selected options are grouped back under their categories in catalog order. Each
            // copy category keeps only its name and the chosen options.
            List<ItemVariationCategory> categories = categories(catalogItem);
            List<ItemVariationCategory> chosenCategories = new ArrayList<>();
            for (int i = 0; i < categories.size(); i++) {
                ItemVariationCategory category = categories.get(i);
                List<ItemVariationCategoryOption> chosenOptions = new ArrayList<>();
                if (category.getOptions() != null) {
                    for (int j = 0; j < category.getOptions().size(); j++) {
                        if (selectedOptions.contains(category.getOptions().get(j))) {
                            chosenOptions.add(category.getOptions().get(j));
                        }
                    }
                }
                if (chosenOptions.size() == 0) {
                    // A required category with nothing chosen shows a toast, and the dialog stays
                    // open with nothing added.
                    if (category.isRequired()) {
                        CommonFunctions.showToast(mActivity, "Please choose a " + category.getName() + ".");
                        return;
                    }
                    continue;
                }
                ItemVariationCategory chosenCategory = new ItemVariationCategory();
                chosenCategory.setName(category.getName());
                chosenCategory.setOptions(chosenOptions);
                chosenCategories.add(chosenCategory);
            }
            // Variations stay null when no option is chosen, which lets addLine merge into a
            // matching line of the same size.
            ItemVariations variations = null;
            if (chosenCategories.size() > 0) {
                variations = new ItemVariations();
                variations.setCategories(chosenCategories);
            }
            // The dialog closes before addLine, which may still ask to empty another store's cart.
            dialog.dismiss();
            addLine(catalogItem, selectedSize, variations, amount());
        }
    }

    private class HeaderHolder extends RecyclerView.ViewHolder {
        private TextView sectionNameTextView;

        public HeaderHolder(View view) {
            super(view);
            sectionNameTextView = (TextView) view.findViewById(R.id.sectionNameTextView);
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        /**
         * Each holder looks up its views once, so binding only sets values and listeners.
         */
        private ImageView itemImageView, wishListImageView;
        private TextView itemNameTextView, descriptionTextView, priceTextView, addTextView, minusTextView, quantityTextView, plusTextView;
        private LinearLayout quantityLayout;

        public ItemHolder(View view) {
            super(view);
            itemImageView = (ImageView) view.findViewById(R.id.itemImageView);
            wishListImageView = (ImageView) view.findViewById(R.id.wishListImageView);
            itemNameTextView = (TextView) view.findViewById(R.id.itemNameTextView);
            descriptionTextView = (TextView) view.findViewById(R.id.descriptionTextView);
            priceTextView = (TextView) view.findViewById(R.id.priceTextView);
            addTextView = (TextView) view.findViewById(R.id.addTextView);
            quantityLayout = (LinearLayout) view.findViewById(R.id.quantityLayout);
            minusTextView = (TextView) view.findViewById(R.id.minusTextView);
            quantityTextView = (TextView) view.findViewById(R.id.quantityTextView);
            plusTextView = (TextView) view.findViewById(R.id.plusTextView);
        }
    }
}
