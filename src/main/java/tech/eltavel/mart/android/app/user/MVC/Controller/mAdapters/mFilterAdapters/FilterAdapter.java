/*
 * Binds filter entries as a grid of tags. Selection is held in two places that must agree: the
 * "selected" value in each map, which drives the colors, and selectedIds, which is what gets
 * saved. The constructor rebuilds selectedIds from the maps. A tap updates both, saves a copy
 * through the overridable saveSelection, marks the filter as set, redraws that tag, and asks
 * FilterActivity to refresh its count. Subclasses pass their own static id list and override
 * saveSelection to save elsewhere.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.mFilterAdapters;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.Model.FilterPrefrences;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store.FilterActivity;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.application.Global;

/**
 * FilterActivity's grid of store categories. Each entry is a map of "name", "id" and "selected"
 * ("true"/"false"); a tap flips "selected" and saves the ids of the selected entries as the store
 * category filter.
 */
public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The ids of the selected entries, rebuilt by every new adapter from its list.
     */
    public static ArrayList<String> selectearrayIDS = new ArrayList<>();
    /**
     * Package-private, so subclasses in this package such as DishFilterAdapter can reach it in
     * saveSelection.
     */
    Activity mActivity;
    private ArrayList<HashMap<String, String>> filterList;
    /**
     * The static list handed in by the constructor. The public constructor uses
     * FilterAdapter.selectearrayIDS, while a subclass passes its own static list, so the two grids
     * keep separate ids.
     */
    private ArrayList<String> selectedIds;

    public FilterAdapter(ArrayList<HashMap<String, String>> filterList, Activity mActivity) {
        this(filterList, mActivity, selectearrayIDS);
    }

    /**
     * filterList must be non-null here for the loop below, even though getItemCount accepts null.
     */
    protected FilterAdapter(ArrayList<HashMap<String, String>> filterList, Activity mActivity, ArrayList<String> selectedIds) {
        this.filterList = filterList;
        this.mActivity = mActivity;
        this.selectedIds = selectedIds;
        // The static list is cleared first, so any ids left by an earlier adapter of the same kind
        // are dropped before rebuilding.
        selectedIds.clear();
        for (HashMap<String, String> map : filterList) {
            // Case is ignored, so "TRUE" counts as selected. A missing "selected" key reads null
            // and counts as not selected.
            if ("true".equalsIgnoreCase(map.get("selected"))) {
                selectedIds.add(map.get("id"));
            }
        }
    }

    /**
     * Saves the ids of the selected entries as the store category filter.
     */
    protected void saveSelection(ArrayList<String> ids) {
        // Writes the ids to preferences and also to the copy held by Global, so both stay in step.
        FilterPrefrences.setCuisineFilterList(ids, mActivity);
        ((Global) mActivity.getApplicationContext()).setCuisineFilterList(ids);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_filter, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final HashMap<String, String> map = filterList.get(position);
        holder.filterNameTextView.setText(map.get("name"));
        // Colors follow the map's flag on every bind, so recycled tags show their own state.
        if ("true".equalsIgnoreCase(map.get("selected"))) {
            holder.filterNameTextView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
            holder.filterNameTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        } else {
            holder.filterNameTextView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
            holder.filterNameTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_gray));
        }
        holder.filterNameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String id = map.get("id");
                // Flips both stores together. For example, an unselected entry with id "7" becomes
                // "true" and "7" is added. A second tap sets "false" and removes "7".
                if ("true".equalsIgnoreCase(map.get("selected"))) {
                    map.put("selected", "false");
                    // id is a String, so remove(Object) is chosen and removes the first equal id.
                    selectedIds.remove(id);
                } else {
                    map.put("selected", "true");
                    selectedIds.add(id);
                }
                // A new ArrayList is passed, so the saved lists do not share the adapter's live
                // list.
                saveSelection(new ArrayList<>(selectedIds));
                // Set on every tap, including one that leaves nothing selected.
                SharedPrefrencesHelper.setIsFilter(true, mActivity);
                // Only the tapped tag is rebound, not the whole grid.
                notifyItemChanged(position);
                // Called last, after the ids are saved. It is static, so no FilterActivity
                // instance is needed here.
                FilterActivity.setFilterCount();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid.
        return filterList == null ? 0 : filterList.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView filterNameTextView;

        public ViewHolder(View view) {
            super(view);
            filterNameTextView = (TextView) view.findViewById(R.id.filterNameTextView);
        }
    }
}
