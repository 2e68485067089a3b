package tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.Catalog;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.EditItemScreen;
import tech.eltavel.mart.android.app.user.R;

/**
 * The catalog drop-down list under EditItemScreen's catalog field. Picking a catalog closes the
 * list and puts its name in the field (an entry with id 0, a placeholder, empties it); the field's
 * watcher then takes the name.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {
    private Activity mActivity;
    private ArrayList<Catalog> catalogList;

    public MenuAdapter(Activity mActivity, ArrayList<Catalog> catalogList) {
        this.mActivity = mActivity;
        this.catalogList = catalogList;
    }

    /**
     * Shows only the given catalogs, for the typed filter.
     */
    public void filterList(ArrayList<Catalog> filteredList) {
        this.catalogList = filteredList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_menu_section, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Catalog catalog = catalogList.get(position);
        holder.nameTextView.setText(catalog.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closed first, so the text change below does not open the list again.
                EditItemScreen.isMenuOpen = false;
                EditItemScreen.menu_recyclerview.setVisibility(View.GONE);
                EditItemScreen.catalog_id = catalog.getCatalog_id();
                EditItemScreen.item_menu_spinner.setText(catalog.getCatalog_id() == 0 ? "" : catalog.getName());
                EditItemScreen.item_menu_spinner.setSelection(EditItemScreen.item_menu_spinner.length());
            }
        });
    }

    @Override
    public int getItemCount() {
        return catalogList == null ? 0 : catalogList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTextView;

        ViewHolder(View itemView) {
            super(itemView);
            nameTextView = (TextView) itemView.findViewById(R.id.name_textview);
        }
    }
}
