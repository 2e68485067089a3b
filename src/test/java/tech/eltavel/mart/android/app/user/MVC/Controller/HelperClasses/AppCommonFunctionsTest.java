/*
 * Checks AppCommonFunctions' distance between two coordinates and its minutes-since figure. Both
 * depend on global state: the static AppConstants.UseMiles flag and the default locale. tearDown
 * restores both so later tests see the defaults.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses;

import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppCommonFunctionsTest {

    /**
     * Two points on the same latitude, about 1.5 km apart.
     */
    private static final LatLng HERE = new LatLng(12.9716, 77.5946);
    private static final LatLng THERE = new LatLng(12.9716, 77.6086);
    private static final Locale DEVICE_LOCALE = Locale.getDefault();

    @After
    public void tearDown() {
        AppConstants.UseMiles = false;
        Locale.setDefault(DEVICE_LOCALE);
    }

    @Test
    public void distanceInKilometresOrMilesToThreeDecimals() {
        AppConstants.UseMiles = false;
        double km = AppCommonFunctions.calCulateDistance(HERE, THERE);
        assertEquals(1.52, km, 0.02);
        // Multiplying by 1000 and rounding leaves the value unchanged, so the result already has
        // at most three decimals.
        assertEquals(km, Math.round(km * 1000) / 1000.0, 0.0);

        AppConstants.UseMiles = true;
        double miles = AppCommonFunctions.calCulateDistance(HERE, THERE);
        // With UseMiles set, the result is the kilometre figure times 0.621371, within rounding.
        assertEquals(km * 0.621371, miles, 0.002);

        // A locale that writes a decimal comma gives exactly the same number.
        Locale.setDefault(Locale.GERMANY);
        assertEquals(miles, AppCommonFunctions.calCulateDistance(HERE, THERE), 0.0);
    }

    private static String minutesAgo(int minutes) {
        // Formats a time that many minutes back in the pattern the method parses, using the
        // default locale.
        return new SimpleDateFormat("MMMM dd, yyyy, hh:mm a")
                .format(new Date(System.currentTimeMillis() - minutes * 60000L));
    }

    @Test
    public void timeDifferenceInMinutesWithItsMarkers() throws Exception {
        // A time of just now returns 3 and one three hours back returns 4, while 25 and 90 minutes
        // come back as the minute count itself.
        assertEquals(3, AppCommonFunctions.CalculateTimeDiffrence(minutesAgo(0)));
        assertEquals(25, AppCommonFunctions.CalculateTimeDiffrence(minutesAgo(25)));
        assertEquals(90, AppCommonFunctions.CalculateTimeDiffrence(minutesAgo(90)));
        assertEquals(4, AppCommonFunctions.CalculateTimeDiffrence(minutesAgo(180)));
    }
}
