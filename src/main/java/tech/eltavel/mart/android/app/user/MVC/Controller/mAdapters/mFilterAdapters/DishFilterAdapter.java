package tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.mFilterAdapters;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

import tech.eltavel.mart.android.app.user.MVC.Model.FilterPrefrences;
import tech.eltavel.mart.android.app.user.application.Global;

/**
 * FilterActivity's grid of item categories: FilterAdapter's grid, whose selected ids are saved as
 * the item category filter.
 */
public class DishFilterAdapter extends FilterAdapter {
    /**
     * The ids of the selected entries, rebuilt by every new adapter from its list.
     */
    public static ArrayList<String> selectearrayIDS = new ArrayList<>();

    public DishFilterAdapter(ArrayList<HashMap<String, String>> filterList, Activity mActivity) {
        super(filterList, mActivity, selectearrayIDS);
    }

    @Override
    protected void saveSelection(ArrayList<String> ids) {
        FilterPrefrences.setDishFilterList(ids, mActivity);
        ((Global) mActivity.getApplicationContext()).setDishFilterList(ids);
    }
}
