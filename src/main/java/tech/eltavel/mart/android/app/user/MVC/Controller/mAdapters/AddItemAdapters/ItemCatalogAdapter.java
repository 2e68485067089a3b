/*
 * Fills a grid of catalog cells from the given list, reusing convertView, and paints yellow the
 * cell whose index equals the static selected_position. A tap writes the catalog into
 * EditItemScreen's static fields and item, then refreshes the grid so the old mark turns gray.
 * Because selected_position is static, it keeps its value across adapter instances until something
 * sets it again.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.AddItemAdapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.Catalog;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.EditItemScreen;
import tech.eltavel.mart.android.app.user.R;

/**
 * The catalog grid of EditItemScreen's add wizard (first step). Picking a cell marks it, clears a
 * typed new catalog name, makes it the item's catalog and enables Next.
 */
public class ItemCatalogAdapter extends ArrayAdapter<Catalog> {
    /**
     * The marked cell, -1 while none is.
     */
    public static int selected_position = -1;
    private Activity mActivity;
    private int layout;
    private ArrayList<Catalog> catalogList;

    public ItemCatalogAdapter(Activity mActivity, int layout, ArrayList<Catalog> catalogList) {
        super(mActivity, layout, catalogList);
        this.mActivity = mActivity;
        this.layout = layout;
        this.catalogList = catalogList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflates only when no recycled view is given; a recycled cell's click listener is
            // replaced further down.
            view = LayoutInflater.from(mActivity).inflate(layout, parent, false);
        }
        RelativeLayout item_category_layout = (RelativeLayout) view.findViewById(R.id.item_category_layout);
        TextView item_category_name = (TextView) view.findViewById(R.id.item_category_name);
        final Catalog catalog = catalogList.get(position);
        item_category_name.setText(catalog.getName());
        // Both branches set the background, since a recycled view may still carry the mark of
        // another position.
        if (position == selected_position) {
            item_category_layout.setBackgroundResource(R.drawable.rounded_yellow);
        } else {
            item_category_layout.setBackgroundResource(R.drawable.gray_rounded);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed name is cleared first: its watcher ignores an empty text.
                EditItemScreen.newSectionEditText.setText("");
                // With the cells [Food, Toys], tapping Toys sets 1, so after the refresh only Toys
                // is yellow.
                selected_position = position;
                // The id and name go both to the screen's static fields and into the item being
                // built, so the two copies agree.
                EditItemScreen.catalog_id = catalog.getCatalog_id();
                EditItemScreen.catalog_name = catalog.getName();
                EditItemScreen.catalogItem.setCatalog_id(catalog.getCatalog_id());
                EditItemScreen.catalogItem.setCatalog_name(catalog.getName());
                // Next is enabled and styled yellow here; nothing in this adapter disables it
                // again.
                EditItemScreen.nextButton.setEnabled(true);
                EditItemScreen.nextButton.setBackgroundResource(R.drawable.rounded_yellow);
                // Rebinds every visible cell, so the cell marked before turns gray.
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
