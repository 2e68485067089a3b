/*
 * Builds the list for one catalog of a store. It reads the store and its items from static fields
 * of the hosting screen, groups the items under each section of the requested catalog, and hands
 * the groups to ItemListAdapter. When there are no groups, it shows a no-items text instead.
 * onCreateView reads the argument, sets up the RecyclerView and calls setItems once. onResume only
 * refreshes the adapter that setItems built.
 */
package tech.eltavel.mart.android.app.user.MVC.View.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.CatalogItem;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreCatalogSection;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreWrapper;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.CatalogItemHeaderModel;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.ItemListAdapter;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.MenuScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.ItemListScreen;
import tech.eltavel.mart.android.app.user.R;

/**
 * One catalog's page of a store's menu: the sections of the catalog given by the "catalogID"
 * argument (a catalog_id), each with the items the hosting screen lists today. The store and its
 * items come from the hosting MenuScreen or ItemListScreen.
 */
public class StoreMenuFragment extends Fragment {
    private Activity mActivity;
    private RecyclerView itemRecyclerView;
    private TextView noItemTextView;
    /**
     * Stays null when no groups were built, which is why onResume checks it.
     */
    private ItemListAdapter itemListAdapter;
    /**
     * Keeps its initial value when the fragment has no arguments.
     */
    private String catalogID = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_menu_fragment, container, false);
        mActivity = getActivity();
        if (getArguments() != null) {
            // getString gives null when the key is missing; String.equals(null) is false, so then
            // no section matches and the empty text shows.
            catalogID = getArguments().getString("catalogID");
        }
        itemRecyclerView = (RecyclerView) view.findViewById(R.id.itemRecyclerView);
        noItemTextView = (TextView) view.findViewById(R.id.noItemTextView);
        itemRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        setItems();
        return view;
    }

    /**
     * The quantities shown follow the cart, which other screens may have changed meanwhile.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (itemListAdapter != null) {
            itemListAdapter.notifyDataSetChanged();
        }
    }

    private void setItems() {
        StoreWrapper storeWrapper;
        List<CatalogItem> catalogItems;
        // Any host other than ItemListScreen reads MenuScreen's static store and items.
        if (mActivity instanceof ItemListScreen) {
            storeWrapper = ItemListScreen.storeWrapper;
            catalogItems = ItemListScreen.catalogItemArrayList;
        } else {
            storeWrapper = MenuScreen.storeWrapper;
            catalogItems = MenuScreen.catalogItemArrayList;
        }
        ArrayList<CatalogItemHeaderModel> itemHeaderList = new ArrayList<>();
        // If either static value is null, the list stays empty and the no-items text is shown.
        if (storeWrapper != null && catalogItems != null) {
            List<StoreCatalogSection> sections = storeWrapper.getStore_catalog_sections();
            for (int i = 0; i < sections.size(); i++) {
                // Compared as strings because the argument is a string; a section with catalog id
                // 7 matches the argument "7".
                if (!String.valueOf(sections.get(i).getCatalog_id()).equals(catalogID)) {
                    continue;
                }
                ArrayList<CatalogItem> sectionItems = new ArrayList<>();
                // Collects this section's items in the order of the host's list.
                for (int j = 0; j < catalogItems.size(); j++) {
                    if (catalogItems.get(j).getStore_catalog_section_id() == sections.get(i).getStore_catalog_section_id()) {
                        sectionItems.add(catalogItems.get(j));
                    }
                }
                // Sections with no items are left out, so no header appears without rows beneath
                // it.
                if (sectionItems.size() > 0) {
                    CatalogItemHeaderModel itemHeaderModel = new CatalogItemHeaderModel();
                    itemHeaderModel.setStore_catalog_section_id(sections.get(i).getStore_catalog_section_id());
                    itemHeaderModel.setName(sections.get(i).getName());
                    itemHeaderModel.setCatalogItems(sectionItems);
                    itemHeaderList.add(itemHeaderModel);
                }
            }
        }
        // Hides the list and shows a text built with CartHelper.applyItemLabel, so the item word
        // follows the app's label.
        if (itemHeaderList.size() == 0) {
            itemRecyclerView.setVisibility(View.GONE);
            noItemTextView.setVisibility(View.VISIBLE);
            noItemTextView.setText("No " + CartHelper.applyItemLabel("@Item", mActivity) + " available");
            return;
        }
        PlatformSettings platformSettings = null;
        try {
            // The settings are optional here; a JSONException leaves them null, and the adapter
            // receives null.
            platformSettings = CartHelper.getPlatformSetting(mActivity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        noItemTextView.setVisibility(View.GONE);
        itemRecyclerView.setVisibility(View.VISIBLE);
        // storeWrapper is non-null here, because a non-empty list can only be built from it.
        itemListAdapter = new ItemListAdapter(mActivity, itemHeaderList, storeWrapper.getStore(), storeWrapper, platformSettings);
        itemRecyclerView.setAdapter(itemListAdapter);
    }
}
