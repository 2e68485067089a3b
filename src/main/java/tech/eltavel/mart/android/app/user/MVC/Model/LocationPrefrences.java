/*
 * Saves the chosen city and area as strings in a private SharedPreferences file, under separate
 * keys. Each write is committed synchronously.
 */
package tech.eltavel.mart.android.app.user.MVC.Model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The city and area of the chosen location, as the home headers show them. Both read "" until
 * a location is chosen.
 */
public class LocationPrefrences {

    private static final String PREFERENCES_NAME = "location_preferences";
    private static final String CURRENT_ADDRESS_CITY = "current_address_city";
    private static final String CURRENT_ADDRESS_AREA = "current_address_area";

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void setCurrentAddressCity(String city, Context context) {
        // A null city counts as removing the key in SharedPreferences, so the getter then returns
        // "" again.
        getPreferences(context).edit().putString(CURRENT_ADDRESS_CITY, city).commit();
    }

    public static String getCurrentAddressCity(Context context) {
        // The default "" is returned when no city is stored, not null.
        return getPreferences(context).getString(CURRENT_ADDRESS_CITY, "");
    }

    public static void setCurrentAddressArea(String area, Context context) {
        getPreferences(context).edit().putString(CURRENT_ADDRESS_AREA, area).commit();
    }

    public static String getCurrentAddressArea(Context context) {
        // The default "" is returned when no area is stored or it was set to null.
        return getPreferences(context).getString(CURRENT_ADDRESS_AREA, "");
    }
}
