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
 * FilterActivity's grid of item categories. Each entry is a map of "name", "id" and "selected"
 * ("true"/"false"); a tap flips "selected" and saves the ids of the selected entries as the item
 * category filter.
 */
public class DishFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The ids of the selected entries, rebuilt by every new adapter from its list.
     */
    public static ArrayList<String> selectearrayIDS = new ArrayList<>();
    Activity mActivity;
    private ArrayList<HashMap<String, String>> filterList;

    public DishFilterAdapter(ArrayList<HashMap<String, String>> filterList, Activity mActivity) {
        this.filterList = filterList;
        this.mActivity = mActivity;
        selectearrayIDS.clear();
        for (HashMap<String, String> map : filterList) {
            if ("true".equalsIgnoreCase(map.get("selected"))) {
                selectearrayIDS.add(map.get("id"));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_dish_filter, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final HashMap<String, String> map = filterList.get(position);
        holder.filterNameTextView.setText(map.get("name"));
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
                if ("true".equalsIgnoreCase(map.get("selected"))) {
                    map.put("selected", "false");
                    selectearrayIDS.remove(id);
                } else {
                    map.put("selected", "true");
                    selectearrayIDS.add(id);
                }
                ArrayList<String> ids = new ArrayList<>(selectearrayIDS);
                FilterPrefrences.setDishFilterList(ids, mActivity);
                ((Global) mActivity.getApplicationContext()).setDishFilterList(ids);
                SharedPrefrencesHelper.setIsFilter(true, mActivity);
                notifyItemChanged(position);
                FilterActivity.setFilterCount();
            }
        });
    }

    @Override
    public int getItemCount() {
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
