/*
 * Drives two lists: the brands in this adapter and, through the static
 * BrandFilterScreen.optionRecyclerView, the options of the brand being shown. Tapping a brand sets
 * shownPosition and calls notifyDataSetChanged. That rebinds the brand rows for the highlight and,
 * through the registered observer, puts a new OptionAdapter into the option list. Ticking an
 * option reads the stored id list again, edits it and passes it to saveSelection. saveSelection
 * rewrites both preferences and updates the screen's filter count.
 * BrandFilterScreen.optionRecyclerView must be set before this adapter is built or notified,
 * otherwise showOptions leaves the option list empty.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Model.BrandFilterModel.BrandCatalog;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.ItemVariationCategoryOption;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.BrandFilterScreen;
import tech.eltavel.mart.android.app.user.R;

/**
 * BrandFilterScreen's list of brands (the variation categories of a catalog). The brand being
 * shown is highlighted and its options fill BrandFilterScreen.optionRecyclerView, each with a
 * check box. The checked option ids are kept comma-separated in the selected catalog option
 * preference ("4,12") and the brands that have a checked option in the selected catalog one.
 */
public class BrandFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Serves as the context for colors and preferences, and is cast to BrandFilterScreen for the
     * filter count.
     */
    Activity mActivity;
    private ArrayList<BrandCatalog> brandCatalogs;
    /**
     * Index into brandCatalogs of the highlighted brand; starting at 0 shows the first brand's
     * options as soon as the adapter is created.
     */
    private int shownPosition = 0;

    public BrandFilterAdapter(Activity mActivity, ArrayList<BrandCatalog> brandCatalogs) {
        this.mActivity = mActivity;
        this.brandCatalogs = brandCatalogs;
        // Every notifyDataSetChanged (a new brand shown, or the screen's clear all) rebuilds the
        // option list from the stored choice.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Only notifyDataSetChanged reaches onChanged; item-range notifications such as
                // notifyItemChanged would not refresh the options.
                showOptions();
            }
        });
        // The observer does not fire at construction, so the first brand's options are shown here
        // directly.
        showOptions();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_brand_filter, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.brandNameTextView.setText(brandCatalogs.get(position).getName());
        if (position == shownPosition) {
            holder.brandNameTextView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
            holder.brandNameTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
        } else {
            holder.brandNameTextView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.transparent));
            holder.brandNameTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
        }
        holder.brandNameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The captured position stays valid because every tap rebinds all rows through
                // notifyDataSetChanged.
                shownPosition = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return brandCatalogs == null ? 0 : brandCatalogs.size();
    }

    private void showOptions() {
        // The size check also covers an empty brand list, where 0 < 0 fails and no option adapter
        // is set.
        if (BrandFilterScreen.optionRecyclerView != null && brandCatalogs != null && shownPosition < brandCatalogs.size()) {
            // A null option list is allowed: OptionAdapter then counts zero rows.
            BrandFilterScreen.optionRecyclerView.setAdapter(new OptionAdapter(brandCatalogs.get(shownPosition).getOptions()));
        }
    }

    /**
     * Splits the stored string on commas, so "4,12" gives ["4", "12"] and no stored value gives an
     * empty list. The result is a new ArrayList, so callers can add and remove; a bare
     * Arrays.asList has a fixed size.
     */
    private static ArrayList<String> selectedOptionIds(Activity activity) {
        ArrayList<String> ids = new ArrayList<>();
        String selected = SharedPrefrencesHelper.getSelectedCatalogOption(activity);
        if (!CommonFunctions.isNullValue(selected)) {
            ids.addAll(Arrays.asList(selected.split(",")));
        }
        return ids;
    }

    /**
     * Stores the checked options, and the brands they belong to, or null for none.
     */
    private void saveSelection(ArrayList<String> optionIds) {
        // Each brand is added at most once, thanks to the break, and only when at least one of its
        // options is checked. Checking options 4 and 12 of brand 7 stores "7".
        ArrayList<String> catalogIds = new ArrayList<>();
        for (BrandCatalog brandCatalog : brandCatalogs) {
            if (brandCatalog.getOptions() == null) {
                continue;
            }
            for (ItemVariationCategoryOption option : brandCatalog.getOptions()) {
                if (optionIds.contains(String.valueOf(option.getCatalog_item_category_option_id()))) {
                    catalogIds.add(String.valueOf(brandCatalog.getCatalog_item_category_id()));
                    break;
                }
            }
        }
        // An empty selection is stored as null rather than as an empty join.
        SharedPrefrencesHelper.setSelectedCatalogOption(optionIds.size() > 0 ? TextUtils.join(",", optionIds) : null, mActivity);
        SharedPrefrencesHelper.setSelectedCatalog(catalogIds.size() > 0 ? TextUtils.join(",", catalogIds) : null, mActivity);
        // The instanceof check lets the adapter run in other activities; only BrandFilterScreen
        // gets its count refreshed.
        if (mActivity instanceof BrandFilterScreen) {
            ((BrandFilterScreen) mActivity).setFilterCount();
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView brandNameTextView;

        public ViewHolder(View view) {
            super(view);
            brandNameTextView = (TextView) view.findViewById(R.id.brandNameTextView);
        }
    }

    /**
     * The options of the brand being shown, checked when their id is in the stored choice.
     */
    private class OptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<ItemVariationCategoryOption> options;

        OptionAdapter(List<ItemVariationCategoryOption> options) {
            this.options = options;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_brand_option, viewGroup, false);
            return new OptionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            OptionViewHolder holder = (OptionViewHolder) viewHolder;
            // Turned into a String so that it matches the ids split from the stored preference.
            final String optionId = String.valueOf(options.get(position).getCatalog_item_category_option_id());
            // The listener is cleared first. Otherwise setChecked on a recycled box would fire the
            // previous row's listener and write a change nobody made.
            holder.optionCheckBox.setOnCheckedChangeListener(null);
            holder.optionCheckBox.setText(options.get(position).getName());
            // Read from preferences at every bind, so the boxes follow the stored choice, for
            // example after the screen's clear all.
            holder.optionCheckBox.setChecked(selectedOptionIds(mActivity).contains(optionId));
            holder.optionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Reloaded from preferences, not cached, so changes made by other rows are
                    // kept.
                    ArrayList<String> optionIds = selectedOptionIds(mActivity);
                    // Removing first means checking twice never stores a duplicate. With "4,12"
                    // stored, unchecking 12 gives "4" and checking 9 gives "4,12,9".
                    optionIds.remove(optionId);
                    if (isChecked) {
                        optionIds.add(optionId);
                    }
                    saveSelection(optionIds);
                }
            });
        }

        @Override
        public int getItemCount() {
            return options == null ? 0 : options.size();
        }

        private class OptionViewHolder extends RecyclerView.ViewHolder {
            private CheckBox optionCheckBox;

            OptionViewHolder(View view) {
                super(view);
                optionCheckBox = (CheckBox) view.findViewById(R.id.optionCheckBox);
            }
        }
    }
}
