/*
 * Binds StoreCategory names into row_sub_category entries and keeps their highlight in step with
 * OfferScreen.subCatId. The adapter reads and writes that field by casting the host activity, so
 * it can only run inside OfferScreen. Category ids are turned into strings and compared with
 * subCatId ignoring case; only the matching entry is drawn in the primary colour.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreCategory;
import tech.eltavel.mart.android.app.user.MVC.Model.FilterPrefrences;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.OfferScreen;
import tech.eltavel.mart.android.app.user.R;

/**
 * OfferScreen's strip of sub-categories, by name. The one being shown (the screen's subCatId) is
 * highlighted; a tap makes the tapped category the store category filter and reloads the offers.
 */
public class SubCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity mActivity;
    private List<StoreCategory> storeCategoryList;

    public SubCategoryAdapter(Activity mActivity, List<StoreCategory> storeCategoryList) {
        this.mActivity = mActivity;
        this.storeCategoryList = storeCategoryList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_sub_category, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final StoreCategory storeCategory = storeCategoryList.get(position);
        // The id is made a String once, so it can be compared with subCatId and stored in the
        // filter list.
        final String categoryId = String.valueOf(storeCategory.getStore_category_id());
        holder.nameTextView.setText(storeCategory.getName());
        // Background and text colour are set in both branches, so a recycled entry does not keep
        // another category's highlight.
        if (categoryId.equalsIgnoreCase(((OfferScreen) mActivity).subCatId)) {
            holder.nameTextView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
            holder.nameTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        } else {
            holder.nameTextView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
            holder.nameTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
        }
        holder.nameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the category already shown does nothing, so no reload starts.
                if (!categoryId.equalsIgnoreCase(((OfferScreen) mActivity).subCatId)) {
                    ((OfferScreen) mActivity).subCatId = categoryId;
                    // The stored filter is given a list that holds only the tapped id.
                    ArrayList<String> list = new ArrayList<>();
                    list.add(categoryId);
                    FilterPrefrences.setCuisineFilterList(list, mActivity);
                    // All rows are redrawn so the old entry loses its highlight and the new one
                    // gains it. Only after that does OfferScreen reload the items with the new
                    // filter.
                    notifyDataSetChanged();
                    ((OfferScreen) mActivity).updateCatalogItem();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return storeCategoryList == null ? 0 : storeCategoryList.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTextView;

        public ViewHolder(View view) {
            super(view);
            nameTextView = (TextView) view.findViewById(R.id.nameTextView);
        }
    }
}
