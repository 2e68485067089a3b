package tech.eltavel.mart.android.app.common.MVC.Controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import tech.eltavel.mart.android.app.user.utils.Util;

public class CommonFunctions {

    private static final String RANDOM_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * True for null, "" and the text "null" (what a JSON null turns into when read as a string).
     */
    public static boolean isNullValue(String value) {
        return TextUtils.isEmpty(value) || value.equalsIgnoreCase("null");
    }

    public static boolean isNetWorking(Context context) {
        return Util.isNetWorking(context);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * The first place Android's Geocoder finds for the text, or null when it finds none or fails.
     */
    public static LatLng getLocationFromAddress(String strAddress, Context context) {
        try {
            Geocoder geocoder = new Geocoder(context);
            List<Address> addresses = geocoder.getFromLocationName(strAddress, 5);
            if (addresses == null || addresses.size() == 0) {
                return null;
            }
            Address address = addresses.get(0);
            return new LatLng(address.getLatitude(), address.getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The address lines Android's Geocoder gives for the point, joined with ", ", or "" when it
     * finds none or fails.
     */
    public static String AddressFromLocation(Context context, Location location) {
        String currentAddress = "";
        try {
            Geocoder geocoder = new Geocoder(context);
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    if (i > 0) {
                        currentAddress = currentAddress + ", ";
                    }
                    currentAddress = currentAddress + address.getAddressLine(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            currentAddress = "";
        }
        return currentAddress;
    }

    /**
     * Today as "yyyy-MM-dd", the form of the open dates EditItemScreen writes.
     */
    public static String getCuurentDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date());
    }

    /**
     * Thirty days before today, as getCuurentDate writes it.
     */
    public static String get30DaysBeforeDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -30);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Now, for showing when a draft was saved, for example "05 Mar 2024, 02:30 PM".
     */
    public static String getCurrentTimeUsingDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy, hh:mm a");
        return simpleDateFormat.format(new Date());
    }

    /**
     * An order's created_time_formatted ("March 05, 2024, 02:30 PM", the form
     * AppCommonFunctions.CalculateTimeDiffrence reads) as "05 Mar 2024, 02:30 PM". Text in
     * another form is returned as it is.
     */
    public static String getDateFormate(String dateTime) {
        try {
            Date date = new SimpleDateFormat("MMMM dd, yyyy, hh:mm a").parse(dateTime);
            return new SimpleDateFormat("dd MMM yyyy, hh:mm a").format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateTime;
        }
    }

    /**
     * One of the given numbers, picked at random.
     */
    public static int getRandom(int[] array) {
        return array[new Random().nextInt(array.length)];
    }

    /**
     * Letters and digits, picked at random; used as a password the user never types.
     */
    public static String randomString(int length) {
        SecureRandom secureRandom = new SecureRandom();
        StringBuilder stringBuilder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            stringBuilder.append(RANDOM_CHARACTERS.charAt(secureRandom.nextInt(RANDOM_CHARACTERS.length())));
        }
        return stringBuilder.toString();
    }

    public static boolean CheckIsGpsEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The times of day in half-hour steps, "12:00 AM" to "11:30 PM", for the open and close
     * spinners of an item's weekly timings.
     */
    public static List<String> getTimingArray() {
        List<String> timingArray = new ArrayList<String>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < 48; i++) {
            timingArray.add(simpleDateFormat.format(calendar.getTime()));
            calendar.add(Calendar.MINUTE, 30);
        }
        return timingArray;
    }

    /**
     * Sizes a ListView that sits inside a scrolling parent to the full height of its rows, so
     * that all of them show.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Logs the base64 SHA-1 of each signing certificate: the key hash a sign-in service asks for.
     */
    public static void printKeyHash(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null) {
                return;
            }
            for (Signature signature : info.signatures) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            Log.e("KeyHash:", e.toString());
        }
    }
}
