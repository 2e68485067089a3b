/*
 * Keeps the tour markers as strings in a private preferences file of their own, apart from the
 * file that SharedPrefrencesHelper.removeAppPreferences clears, so that call leaves them as they
 * are.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Which screen tours the user has seen: "1" once seen, "" before.
 */
public class TourPrefrences {

    private static final String PREFERENCES_NAME = "tour_preferences";
    private static final String HOME_PAGE_TOUR = "home_page_tour";
    private static final String WHOLE_TOUR = "whole_tour";

    private static SharedPreferences getPreferences(Context context) {
        // The application context is used, so any Context may be passed in; commit in the setters
        // writes before returning.
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void setHomePageTour(Context context, String value) {
        getPreferences(context).edit().putString(HOME_PAGE_TOUR, value).commit();
    }

    public static String getHomePageTour(Context context) {
        // An unset marker reads as "", so only a value stored through setHomePageTour reads
        // otherwise.
        return getPreferences(context).getString(HOME_PAGE_TOUR, "");
    }

    public static void setWholeTour(Context context, String value) {
        getPreferences(context).edit().putString(WHOLE_TOUR, value).commit();
    }
}
