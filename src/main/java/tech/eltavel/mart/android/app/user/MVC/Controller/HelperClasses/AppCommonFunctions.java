/*
 * Static helpers shared across activities. They cover status-bar colouring, reading the installed
 * version name into the Global app object, and a single shared blocking progress dialog. They also
 * compute the distance between two map points and a coarse minute difference between now and an
 * order timestamp. The dialog state lives in one static field, so showDialog and dismissDialog
 * must be called in pairs.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.thunder413.datetimeutils.DateTimeUnits;
import com.github.thunder413.datetimeutils.DateTimeUtils;
import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;

public class AppCommonFunctions {

    /**
     * The one progress dialog for the whole app. It is non-null while shown, and showDialog and
     * dismissDialog both read it.
     */
    public static Dialog dialog1;

    /**
     * Takes effect only on Lollipop and later, where the translucent-status flag must be cleared
     * before setStatusBarColor has any visible effect.
     */
    public static void setStatusBarColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        }
    }

    /**
     * Same steps as setStatusBarColor, but paints the bar white instead of the primary colour.
     */
    public static void setStatusBarColor2(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.white));
        }
    }

    /**
     * Despite the name, stores the package's versionName, looked up by AppConstants.AppId. On any
     * failure it stores an empty string, so callers always find a non-null value.
     */
    public static void getVersionCode(Activity activity, Global app) {
        try {
            final PackageInfo pInfo = activity.getPackageManager().getPackageInfo(
                    AppConstants.AppId, PackageManager.GET_SIGNATURES);
            app.setVersionCode(pInfo.versionName);
            Log.i("Version Code : ", pInfo.versionName);

        } catch (Exception e) {
            app.setVersionCode("");
            Log.e("name not found", e.toString());
        }
    }

    /**
     * Does nothing while dialog1 is non-null, so repeated calls show one dialog. The dialog cannot
     * be cancelled by the user, so it stays until dismissDialog runs.
     */
    public static void showDialog(Context con) {
        if (dialog1 == null) {
            dialog1 = new Dialog(con);
            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog1.setContentView(R.layout.progressbar);
            TextView text = (TextView) dialog1.findViewById(R.id.message_text);
            text.setText("Please Wait..");
            ImageView image = (ImageView) dialog1.findViewById(R.id.view1);
            Glide.with(con).asGif().load(R.mipmap.loading_animateed).into(image);
            dialog1.setCancelable(false);
            dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog1.show();
        }
    }

    public static void dismissDialog() {

        // The reference is cleared only when the dialog is currently showing. A non-null but
        // hidden dialog stays referenced, and showDialog keeps returning early.
        if (dialog1 != null && dialog1.isShowing()) {
            dialog1.dismiss();
            dialog1 = null;
        }

    }

    /**
     * Returns kilometres, or miles when AppConstants.UseMiles is set, rounded to three decimals.
     * For example, 1534.6 m gives 1.535 km, or 1534.6 × 0.00062137119 ≈ 0.9536, which becomes
     * 0.954 miles.
     */
    public static double calCulateDistance(LatLng myLocation, LatLng vendorlocation) {
        final double UNITS_COEF = 1000.0;
        Location location1 = new Location("");
        location1.setLatitude(myLocation.latitude);
        location1.setLongitude(myLocation.longitude);

        Location location2 = new Location("");
        location2.setLatitude(vendorlocation.latitude);
        location2.setLongitude(vendorlocation.longitude);
        // Locale.US forces a '.' decimal separator, so Double.parseDouble can read the formatted
        // text back on devices whose locale uses a comma.
        DecimalFormat newFormat = new DecimalFormat("#0.000", new DecimalFormatSymbols(Locale.US));
        double value = Double.parseDouble(newFormat.format(location1.distanceTo(location2)/UNITS_COEF));
        if(AppConstants.UseMiles){
            value = Double.parseDouble(newFormat.format((location1.distanceTo(location2)* 0.00062137119)));
        }

        return value;
    }

    // Returns the minute difference, 3 when it is zero, or 4 when more than an hour or a day has passed
    public static int CalculateTimeDiffrence(String orderDateTime) throws ParseException {

        // orderDateTime must use this pattern: full month name, two-digit day, four-digit year,
        // 12-hour time and an AM/PM marker. No locale is given, so month names and markers follow
        // the device default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy, hh:mm a");
        // Formatting now and parsing it back drops seconds and milliseconds, so both dates share
        // minute precision.
        String currentDateTime = sdf.format(new Date()); // Find todays date

        Date dateFirst = sdf.parse(currentDateTime);
        Date dateSecond =sdf.parse(orderDateTime);
        int Order_statusTime=  (int)DateTimeUtils.getDateDiff(dateFirst, dateSecond, DateTimeUnits.HOURS);
        int Order_statusDay=  (int)DateTimeUtils.getDateDiff(dateFirst, dateSecond, DateTimeUnits.DAYS);
        int Order_statusMinute=  (int)DateTimeUtils.getDateDiff(dateFirst, dateSecond, DateTimeUnits.MINUTES);
        long Order_statusMilliSecond=  DateTimeUtils.getDateDiff(dateFirst, dateSecond, DateTimeUnits.MILLISECONDS);
        // With positive differences, 45 minutes returns 45, 130 minutes (2 hours) returns 4, and
        // 75 minutes stays 75 because the hour count of 1 is not above 1.
        if (Order_statusDay > 1 || Order_statusTime > 1){
            Order_statusMinute= 4;
        }
        // Runs after the hour/day check, so an order in the current minute returns 3.
        if (Order_statusMinute == 0){
            Order_statusMinute= 3;
        }

        return Order_statusMinute;
    }

}
