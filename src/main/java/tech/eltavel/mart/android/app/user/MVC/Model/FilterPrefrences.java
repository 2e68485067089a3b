/*
 * Keeps the store filters in one private SharedPreferences file, with one key per filter. Every
 * list goes through putList and getList, which store it as a Gson JSON string and read it back
 * into an ArrayList<String>. Every write uses commit, so the change is saved before the call
 * returns.
 */
package tech.eltavel.mart.android.app.user.MVC.Model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The store filters the user picked: order types ("delivery", "pickup", "dinein", "both"), store
 * status ("open", "close", "both"), store category ids and item category ids. A list that was
 * never set, or was set to null, reads as null: no filter.
 */
public class FilterPrefrences {

    private static final String PREFERENCES_NAME = "filter_preferences";
    private static final String ORDER_TYPE_FILTER = "order_type_filter";
    private static final String STORE_TYPE_FILTER = "store_type_filter";
    private static final String CUISINE_FILTER_LIST = "cuisine_filter_list";
    private static final String DISH_FILTER_LIST = "dish_filter_list";

    /**
     * The application context is used, so any Context given by a caller reaches the same file.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * null removes the key, so a later read returns null. An empty list is stored as "[]" and
     * reads back as an empty list, not null, so these are two different states.
     */
    private static void putList(String key, ArrayList<String> list, Context context) {
        if (list == null) {
            getPreferences(context).edit().remove(key).commit();
        } else {
            getPreferences(context).edit().putString(key, new Gson().toJson(list)).commit();
        }
    }

    private static ArrayList<String> getList(String key, Context context) {
        String json = getPreferences(context).getString(key, null);
        if (json == null) {
            return null;
        }
        // The anonymous TypeToken subclass carries the generic type, so Gson builds an
        // ArrayList<String> instead of a raw list.
        return new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    /**
     * Clears all four filter keys at once. Every getter then returns null.
     */
    public static void removeFilterPreferences(Context context) {
        getPreferences(context).edit().clear().commit();
    }

    public static void setOrderTypeFilter(ArrayList<String> orderTypes, Context context) {
        putList(ORDER_TYPE_FILTER, orderTypes, context);
    }

    public static ArrayList<String> getOrderTypeFilter(Context context) {
        return getList(ORDER_TYPE_FILTER, context);
    }

    public static void setStoreTypeFilter(ArrayList<String> storeTypes, Context context) {
        putList(STORE_TYPE_FILTER, storeTypes, context);
    }

    public static ArrayList<String> getStoreTypeFilter(Context context) {
        return getList(STORE_TYPE_FILTER, context);
    }

    public static void setCuisineFilterList(ArrayList<String> categoryIds, Context context) {
        putList(CUISINE_FILTER_LIST, categoryIds, context);
    }

    public static ArrayList<String> getCuisineFilterList(Context context) {
        return getList(CUISINE_FILTER_LIST, context);
    }

    public static void setDishFilterList(ArrayList<String> categoryIds, Context context) {
        putList(DISH_FILTER_LIST, categoryIds, context);
    }

    public static ArrayList<String> getDishFilterList(Context context) {
        return getList(DISH_FILTER_LIST, context);
    }
}
