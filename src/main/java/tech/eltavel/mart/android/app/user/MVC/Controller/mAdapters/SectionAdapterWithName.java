/*
 * Draws section names as chips and treats OfferScreen.subCatId as the only record of which section
 * is selected; the adapter keeps no selection of its own. Each bind compares the section id, as
 * text, with that field. A tap on a different section writes the field, redraws the strip and asks
 * the screen to reload its items. The host must be an OfferScreen, since both the bind and the
 * click cast to it.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreCatalogSection;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.OfferScreen;
import tech.eltavel.mart.android.app.user.R;

/**
 * OfferScreen's strip of the sections of one store catalog, by name. The section being shown
 * (the screen's subCatId) is highlighted; a tap on another shows that section's items.
 */
public class SectionAdapterWithName extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity mActivity;
    private List<StoreCatalogSection> sectionList;

    public SectionAdapterWithName(Activity mActivity, List<StoreCatalogSection> sectionList) {
        this.mActivity = mActivity;
        this.sectionList = sectionList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_section_with_name, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final StoreCatalogSection section = sectionList.get(position);
        // Converted once so the bind and the click compare the same text; for example, id 7
        // becomes "7" and matches a subCatId of "7".
        final String sectionId = String.valueOf(section.getStore_catalog_section_id());
        holder.nameTextView.setText(section.getName());
        if (sectionId.equalsIgnoreCase(((OfferScreen) mActivity).subCatId)) {
            // Both branches set the background and text colours, so a recycled chip never keeps
            // the previous highlight.
            holder.nameTextView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
            holder.nameTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        } else {
            holder.nameTextView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
            holder.nameTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
        }
        holder.nameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the chip already shown does nothing, so the same items are not reloaded.
                if (!sectionId.equalsIgnoreCase(((OfferScreen) mActivity).subCatId)) {
                    ((OfferScreen) mActivity).subCatId = sectionId;
                    // subCatId is set before this redraw, so the new chip is highlighted and
                    // updateCatalogItem runs while the screen already holds the new id.
                    notifyDataSetChanged();
                    ((OfferScreen) mActivity).updateCatalogItem();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return sectionList == null ? 0 : sectionList.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTextView;

        public ViewHolder(View view) {
            super(view);
            nameTextView = (TextView) view.findViewById(R.id.nameTextView);
        }
    }
}
