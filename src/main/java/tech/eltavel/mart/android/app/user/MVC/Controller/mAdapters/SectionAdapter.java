package tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreCatalogSection;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.EditItemScreen;
import tech.eltavel.mart.android.app.user.R;

/**
 * The section drop-down list under EditItemScreen's section field. Picking a section closes the
 * list, keeps its id and puts its name in the field (the placeholder with id 0 empties it); the
 * field's watcher then takes the name.
 */
public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.ViewHolder> {
    private Activity mActivity;
    private ArrayList<StoreCatalogSection> sectionList;

    public SectionAdapter(Activity mActivity, ArrayList<StoreCatalogSection> sectionList) {
        this.mActivity = mActivity;
        this.sectionList = sectionList;
    }

    /**
     * Shows only the given sections, for the typed filter.
     */
    public void filterList(ArrayList<StoreCatalogSection> filteredList) {
        this.sectionList = filteredList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_menu_section, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final StoreCatalogSection section = sectionList.get(position);
        holder.nameTextView.setText(section.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closed first, so the text change below does not open the list again.
                EditItemScreen.isSectionOpen = false;
                EditItemScreen.section_recyclerview.setVisibility(View.GONE);
                EditItemScreen.section_id = section.getStore_catalog_section_id();
                EditItemScreen.item_section_spinner.setText(section.getStore_catalog_section_id() == 0 ? "" : section.getName());
                EditItemScreen.item_section_spinner.setSelection(EditItemScreen.item_section_spinner.length());
            }
        });
    }

    @Override
    public int getItemCount() {
        return sectionList == null ? 0 : sectionList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTextView;

        ViewHolder(View itemView) {
            super(itemView);
            nameTextView = (TextView) itemView.findViewById(R.id.name_textview);
        }
    }
}
