/*
 * Follows the same pattern over sections: cells are bound from sectionList with view reuse, the
 * cell at the static selected_position is yellow, and a tap copies the section into
 * EditItemScreen's static fields and item before refreshing the grid. Its selected_position is a
 * separate static from ItemCatalogAdapter's, so marking a section leaves the catalog mark as it
 * was.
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

import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreCatalogSection;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.EditItemScreen;
import tech.eltavel.mart.android.app.user.R;

/**
 * The section grid of EditItemScreen's add wizard (second step), showing the sections of the
 * chosen catalog. Picking a cell marks it, clears a typed new section name, makes it the item's
 * section and enables Next.
 */
public class ItemCategoryAdapter extends ArrayAdapter<StoreCatalogSection> {
    /**
     * The marked cell, -1 while none is.
     */
    public static int selected_position = -1;
    private Activity mActivity;
    private int layout;
    private ArrayList<StoreCatalogSection> sectionList;

    public ItemCategoryAdapter(Activity mActivity, int layout, ArrayList<StoreCatalogSection> sectionList) {
        super(mActivity, layout, sectionList);
        this.mActivity = mActivity;
        this.layout = layout;
        this.sectionList = sectionList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflates only when no recycled view is given; the text, background and listener are
            // all set again below.
            view = LayoutInflater.from(mActivity).inflate(layout, parent, false);
        }
        RelativeLayout item_category_layout = (RelativeLayout) view.findViewById(R.id.item_category_layout);
        TextView item_category_name = (TextView) view.findViewById(R.id.item_category_name);
        final StoreCatalogSection section = sectionList.get(position);
        item_category_name.setText(section.getName());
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
                selected_position = position;
                // The section id and name go to the screen's static fields as well as into the
                // item being built.
                EditItemScreen.section_id = section.getStore_catalog_section_id();
                EditItemScreen.section_name = section.getName();
                // The item also takes the section's store catalog id, so picking a section sets
                // the item's store catalog along with its section.
                EditItemScreen.catalogItem.setStore_catalog_id(section.getStore_catalog_id());
                EditItemScreen.catalogItem.setStore_catalog_section_id(section.getStore_catalog_section_id());
                EditItemScreen.catalogItem.setStore_catalog_section_name(section.getName());
                // Next is enabled and styled yellow here; nothing in this adapter disables it
                // again.
                EditItemScreen.nextButton.setEnabled(true);
                EditItemScreen.nextButton.setBackgroundResource(R.drawable.rounded_yellow);
                // Rebinds all visible cells so that only the new position stays yellow: moving
                // from 0 to 2 repaints 0 gray and 2 yellow.
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
