/*
 * Keeps the app's session, checkout, address and guided-tour state as key/value pairs, mostly in
 * the private "settings" preferences file, through matched static set/get pairs. Each pair opens
 * the file on every call, writes with commit and reads back with a per-key default, so the key
 * strings and those defaults are the contract between the screen that writes a value and the one
 * that reads it. A saved address map goes instead to the default preferences as Gson JSON, and the
 * password is stored only as a salted PBKDF2 hash. Alongside these sit device helpers (device
 * name, screen size, network checks, keyboard hiding, a profile image path) and one shared
 * progress dialog held in a static field between showDialog and dismissDialog.
 * CheckHttpConnectionResponse turns a ResultItem into a single OnPostExecute or OnErrorMessage
 * callback on an IAsyncTask, using CheckHttpConnection200Series to choose the branch.
 */
package tech.eltavel.mart.android.app.user.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import tech.eltavel.mart.android.app.common.MVC.Controller.IAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Controller.asyncTask.ResultItem;
import tech.eltavel.mart.android.app.user.R;

/**
 * All members are static, so every caller in the process shares the same preferences files and the
 * same two static fields.
 */
public class Util {

	/**
	 * Reassigned by every accessor before it is used, so it only holds the handle from the latest
	 * call. No method depends on a value left here by an earlier call, so the methods can be
	 * called in any order.
	 */
	private static SharedPreferences mSharedPreferences;
	/**
	 * The string value, not the field name, is what is stored on the device. Changing a value
	 * leaves data already saved under the old key unreachable. Many methods below also use inline
	 * literal keys in the same "settings" file, so a new key must differ from all of them.
	 */
	private static String USERNAME = "Username";
	private static String MOBILE = "MOBILE";
	private static String USER_ID = "USER_ID";
	private static String PASSWORD = "PASSWORD";
	private static String USER_EMAIL = "USER_Email";
	/**
	 * Holds the coordinate text that setlatlng trims and getLatlng returns, kept apart from the
	 * separate LAT and LNG entries.
	 */
	private static String RESTAUTANTS_DEAIL = "RESTAUTANTS_DEAIL";
	private static String LAT = "LAT";
	private static String LNG = "LNG";
	private static String RR = "R";
	private static String METHOD = "METHOD";
	private static String CATALOG_ID = "catalogid";
	private static String AREA = "AREA";
	private static String CITY = "CITY";
	private static String RNAME = "RNAME";
	private static String RESTID = "RESTID";
	private static String INDEX = "INDEX";
	private static String RESTLIST = "RESTLIST";
	/**
	 * Separate from the "RouletteDiscount" literal and from DEALS_DICOUNT, so these three
	 * discounts are stored and read independently.
	 */
	private static String DISCOUNT = "Discount";
	//ROULETTE VALUES
	private static String ROULETTE_RESULT = "ROULETTE_RESULT";
	/**
	 * DEAL_RESULT, ROULETTE_RESULT and ROULETTE_RESULT_ are written with putInt and read with
	 * getInt and a -2 default. Reading any of them through getString would throw a
	 * ClassCastException.
	 */
	private static String DEAL_RESULT = "DEAL_RESULT";
	private static String ROULETTE_RESULT_ = "ROULETTE_RESULT_";
	/**
	 * Stored as a boolean by setRoulette. It differs from ROULETTE, which holds the tour flag as a
	 * string.
	 */
	private static String ISROULETTE = "ISROULETTE";
	//ORDER PLACING VALUES
	private static String DELIVERY_ADDRESS = "delivery_address";
	/**
	 * Read back by getEditAddress with "0.0" as the default, not the empty string used for the
	 * other address keys.
	 */
	private static String EDIT_ADDRESS = "edit_address";
	private static String CURRENT_HOME_ADDRESS = "current_home_address";
	private static String ADDRESSID = "ADDRESSID";
	/**
	 * Holds the same key string as ADDRESSID, so setAddressId and setDeliveryAddressId write one
	 * shared entry and each overwrites the other. Only the getters differ: getAddressId defaults
	 * to null and getDeliveryAddressId to "".
	 */
	private static String ADDRESSID_d = "ADDRESSID";
	private static String DEFAULT_ADDRESS = "DEFAULT_ADDRESS";
	/**
	 * TIP, TIPP, TIPAMT, TIPPER and TIPFINAL are five separate entries. getTipPer reads TIPP while
	 * getTipPercent reads TIPPER, so a value set through one pair is not visible through the
	 * other.
	 */
	private static String TIP = "TIP";
	private static String TIPP = "TIPP";
	private static String CONDIMENTS = "CONDIMENTS";
	/**
	 * The lowercase "houseno" entry is separate from the "CurrentHouseNo" and "SaveHouse" literals
	 * used further down.
	 */
	private static String HOUSE_NO = "houseno";
	private static String RESTPROFILE = "RESTPROFILE";
	/**
	 * The tour keys hold strings read back with a null default, so null means the flag was never
	 * set (or was cleared by RemoveUtils).
	 */
	private static String DEALTOUR = "DEALTOUR";
	private static String ROULETTE = "ROULETTE";
	private static String SKIPALLTOUR = "SKIPALLTOUR";
	private static String CUSTOMIZATIONTOUR = "CUSTOMIZATIONTOUR";
	private static String DELIVERYTOUR = "DELIVERYTOUR";
	private static String ADDRESSLISTTOUR = "ADDRESSLISTTOUR";
	private static String MYPLATETOUR = "MYPLATETOUR";
	private static String HOMETOUR = "HOMETOUR";
	private static String CONDIMENTS_QUANTITY = "CONDIMENTS_QUANTITY";
	private static String SPECIAL_NOTE = "SPECIAL_NOTE";
	private static String TIPAMT = "TIPAMT";
	private static String TIPPER = "TIPPER";
	private static String TOTAL_AMOUNT = "TOTAL_AMOUNT";
	private static String TOTAL_DISCOUNT = "TOTAL_DISCOUNT";
	private static String SUB_AMOUNT = "SUB_AMOUNT";
	private static String TOTAL_TAX = "TOTAL_TAX";
	private static String TIME_MILLIES = "TIMEMILLIES";
	private static String USER_NAME_AUTH = "auth_name";
	private static String SELECTED_ADDRESS = "SELECTED_ADDRESS";
	private static String ORDERDETAIL = "ORDERDETAIL";
	private static String UPDATERESULT = "UPDATERESULT";
	/**
	 * getPlaceJson defaults to "0.0", so that text, not null, marks an order JSON that was never
	 * stored.
	 */
	private static String ORDER_PLACE_JSON = "orderplacejson";
	private static String DEALS_DICOUNT = "deasl_discount";
	private static String TIPFINAL = "TIPFINAL";

	/**
	 * The one progress dialog shared by showDialog and dismissDialog. It stays referenced here
	 * until dismissDialog runs or showDialog replaces it for another owner.
	 */
	public static Dialog dialog;


	// check Credit Card
	public static ArrayList<String> checkCreditCard() {
		// Builds a new list of six anchored patterns on each call, in the order of the comments
		// below. Every pattern needs at least seven digits (eight for a JCB number starting 35),
		// has no upper length limit and accepts digits only, so spaces or dashes make a number
		// fail. For example "4111111" matches only the first pattern, while "411111" is one digit
		// short and matches none.
		ArrayList<String> list = new ArrayList<String>() ;
		// Visa
		list.add("^4[0-9]{6,}$");
		// MasterCard
		list.add("^5[1-5][0-9]{5,}$");
		// American Express
		list.add("^3[47][0-9]{5,}$");

		// Diners Club
		list.add("^3(?:0[0-5]|[68][0-9])[0-9]{4,}$");
		// Discover
		list.add("^6(?:011|5[0-9]{2})[0-9]{3,}$");
		// JCB
		list.add("^(?:2131|1800|35[0-9]{3})[0-9]{3,}$");
		// Each caller gets its own mutable ArrayList, so changing it does not affect later calls.
		return list;
	}

	/**
	 * Writes to the default preferences file, not "settings", so RemoveUtils leaves this entry in
	 * place. The whole map becomes one JSON object string under "Address" and replaces any earlier
	 * one. A null map is stored as the text "null".
	 */
	public static void setSavedAddress(Context context, HashMap<String,String> address){
		// Going through the application context makes the lookup the same whichever Activity or
		// Service passes its context in.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		SharedPreferences.Editor editor = preferences.edit();
		Gson gson = new Gson();
		String json = gson.toJson(address);
		editor.putString("Address",json);
		// commit writes synchronously, so the value is on disk before the method returns.
		editor.commit();
	}

	/**
	 * Returns null when nothing is saved, because Gson gives null for a null string and also for
	 * the stored text "null". Parsing into the raw HashMap class lets Gson build the map itself,
	 * and the string values written by setSavedAddress come back as strings.
	 */
	public static HashMap<String, String> getSavedAddress(Context context){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		Gson gson =  new Gson();
		String json = preferences.getString("Address",null);
		HashMap<String,String> address = gson.fromJson(json, HashMap.class);
		return address;
	}





	/**
	 * Here and in the other setters the email parameter is simply the value to store under the
	 * method's key. Each setter reopens "settings" and commits at once, so a read that follows it
	 * sees the new value.
	 */
	public static void setRESTLIST(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences
				.edit();
		mSharedPreferencesEditor.putString(RESTLIST, email);

		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns null both for a null context and when the key is absent, so callers cannot tell
	 * these cases apart.
	 */
	public static String getRESTLIST(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",
					Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(RESTLIST, null);

			if (base_url != null) {

				return base_url;
			}
		}
		return null;
	}

	/**
	 * Stores the text under TIPFINAL. getTipFinal falls back to "0.0" until this is called.
	 */
	public static void setTipFinal(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences
				.edit();
		mSharedPreferencesEditor.putString(TIPFINAL, email);

		mSharedPreferencesEditor.commit();
	}

	public static String getTipFinal(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",
					Context.MODE_PRIVATE);
			// With a non-null default, getString returns either the stored value or that default.
			// putString with null removes a key rather than storing null, so the null check below
			// always passes when the context is non-null.
			String base_url = mSharedPreferences.getString(TIPFINAL, "0.0");

			if (base_url != null) {

				return base_url;
			}
		}
		return null;
	}

	/**
	 * Stores under the inline key "SearchAddress", which has no constant above.
	 */
	public static void setSearchAddress(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString("SearchAddress", email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Unlike most getters, this starts from "" and returns it for a null context too, so it never
	 * returns null.
	 */
	public static String getSearchAddress(Context context) {
		String base_url="";
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",
					Context.MODE_PRIVATE);
			base_url = mSharedPreferences.getString("SearchAddress", "");
		}
		return base_url;

	}

	/**
	 * Stores under the inline "AddressType" key that getAddressType reads.
	 */
	public static void setAddressType(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString("AddressType", email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns "SelectAddress" until a type is stored, and null only when the context is null.
	 */
	public static String getAddressType(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",
					Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString("AddressType", "SelectAddress");

			if (base_url != null) {

				return base_url;
			}
		}
		return null;

	}

	/**
	 * Stored under the short inline key "pay", which getPaymentMethode reads.
	 */
	public static void setPaymentMethode(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString("pay", email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns "" when no method is stored, so an empty string means nothing has been chosen yet.
	 */
	public static String getPaymentMethode(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",
					Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString("pay", "");

			if (base_url != null) {

				return base_url;
			}
		}
		return null;

	}

	/**
	 * Stores under the inline "FirstName" key.
	 */
	public static void setFirstName(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString("FirstName", email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns "" when no first name is stored, and null only when the context is null.
	 */
	public static String getFirstName(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString("FirstName", "");
			if (base_url != null) {
				return base_url;
			}
		}
		return null;
	}

	/**
	 * Stores under the inline "LastName" key.
	 */
	public static void setLastName(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString("LastName", email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Same default rule as getFirstName: "" when unset, null only for a null context.
	 */
	public static String getLastName(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",
					Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString("LastName", "");
			if (base_url != null) {
				return base_url;
			}
		}
		return null;

	}

	/**
	 * Writes under "houseno", which is separate from the current and saved house numbers.
	 */
	public static void setHouseNo(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(HOUSE_NO, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns "" when no house number is stored, and null only for a null context.
	 */
	public static String getHouseNo(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(HOUSE_NO, "");
			if (base_url != null) {
				return base_url;
			}
		}
		return null;
	}

	/**
	 * Stores under "CurrentHouseNo", separate from HOUSE_NO and "SaveHouse".
	 */
	public static void setCurrentHouseNo(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString("CurrentHouseNo", email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns "" when unset, and null only for a null context.
	 */
	public static String getCurrentHouseNo(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString("CurrentHouseNo", "");
			if (base_url != null) {
				return base_url;
			}
		}
		return null;
	}

	/**
	 * Stores under "CurrentPhone", one of four phone-like entries along with MOBILE, "UseMobile"
	 * and "SaveMobile".
	 */
	public static void setCurrentPhone(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString("CurrentPhone", email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns "" when unset, and null only for a null context.
	 */
	public static String getCurrentPhone(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString("CurrentPhone", "");
			if (base_url != null) {
				return base_url;
			}
		}
		return null;
	}

	/**
	 * Writes under "auth_name", which is separate from the USERNAME entry used by setUserName.
	 */
	public static void setUserValidName(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(USER_NAME_AUTH, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns "" when unset, and null only for a null context.
	 */
	public static String getUserValidName(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(USER_NAME_AUTH, "");
			if (base_url != null) {
				return base_url;
			}
		}
		return null;

	}

	/**
	 * Stores the order text as given; nothing here checks that it is valid JSON.
	 */
	public static void setPlaceJson(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(ORDER_PLACE_JSON, email);

		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns "0.0" until setPlaceJson has run, so callers see that text rather than null for a
	 * missing order.
	 */
	public static String getPlaceJson(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(ORDER_PLACE_JSON, "0.0");
			if (base_url != null) {
				return base_url;
			}
		}
		return null;
	}

	/**
	 * Stored under "catalogid".
	 */
	public static void setCatalogId(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(CATALOG_ID, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns "0" when no catalog id is stored, and null only for a null context.
	 */
	public static String getCatalogId(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(CATALOG_ID, "0");
			if (base_url != null) {
				return base_url;
			}
		}
		return null;
	}

	/**
	 * Stored under "deasl_discount", the value of DEALS_DICOUNT.
	 */
	public static void setDealDiscount(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(DEALS_DICOUNT, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns "0" when nothing is stored, and null only for a null context.
	 */
	public static String getDealDiscount(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(DEALS_DICOUNT, "0");
			if (base_url != null) {
				return base_url;
			}
		}
		return null;
	}

	/**
	 * Stored under "delivery_address".
	 */
	public static void setDeliveryAddress(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(DELIVERY_ADDRESS, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns "" when unset, and null only for a null context.
	 */
	public static String getDeliveryAddress(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(DELIVERY_ADDRESS, "");
			if (base_url != null) {
				return base_url;
			}
		}
		return null;
	}

	/**
	 * Stored under "edit_address", which getEditAddress reads.
	 */
	public static void setEditAddress(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(EDIT_ADDRESS, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns "" when unset, and null only for a null context.
	 */
	public static String getCurrentHomeAddress(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(CURRENT_HOME_ADDRESS, "");
			if (base_url != null) {
				return base_url;
			}
		}
		return null;
	}

	/**
	 * Writes the key read by getCurrentHomeAddress just above.
	 */
	public static void setCurrentHomeAddress(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(CURRENT_HOME_ADDRESS, email);

		mSharedPreferencesEditor.commit();
	}

	/**
	 * Defaults to "0.0" rather than "", unlike the other address getters.
	 */
	public static String getEditAddress(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(EDIT_ADDRESS, "0.0");

			if (base_url != null) {

				return base_url;
			}
		}
		return null;
	}

	/**
	 * Removes every entry in "settings" in one commit, including the user id, password hash,
	 * totals and tour flags. The "Address" entry in the default preferences survives. Afterwards
	 * each getter returns its default again, for example "0" from getTip and -2 from
	 * getRouletteResult.
	 */
	public static void RemoveUtils(Context context) {
		mSharedPreferences = context.getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences
				.edit();
		mSharedPreferencesEditor.clear();
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Stored under RESTPROFILE.
	 */
	public static void setRESTPROFILE(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(RESTPROFILE, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns null when unset or when the context is null.
	 */
	public static String getRESTPROFILE(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(RESTPROFILE, null);

			if (base_url != null) {

				return base_url;
			}
		}
		return null;
	}

	/**
	 * Tour flag stored as text under DEALTOUR.
	 */
	public static void setDEALTOUR(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(DEALTOUR, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * A null result means the flag was never stored.
	 */
	public static String getDEALTOUR(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(DEALTOUR, null);
			if (base_url != null) {
				return base_url;
			}
		}
		return null;
	}

	/**
	 * Writes the ROULETTE key, not ISROULETTE, so this tour flag and the boolean read by
	 * getRoulette do not affect each other.
	 */
	public static void setROULETETOUR(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(ROULETTE, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Null means the roulette tour flag was never stored.
	 */
	public static String getROULETETOUR(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(ROULETTE, null);

			if (base_url != null) {

				return base_url;
			}
		}
		return null;
	}

	/**
	 * Stored under SKIPALLTOUR. Nothing in this class makes it override the individual tour flags.
	 */
	public static void setSkipALLTOUR(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(SKIPALLTOUR, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Null means the flag was never stored.
	 */
	public static String getSkipALLTOUR(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(SKIPALLTOUR, null);

			if (base_url != null) {

				return base_url;
			}
		}
		return null;
	}

	/**
	 * Tour flag for the address list, stored as text.
	 */
	public static void setADDRESSLISTTOUR(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(ADDRESSLISTTOUR, email);

		mSharedPreferencesEditor.commit();
	}

	/**
	 * Null means the flag was never stored.
	 */
	public static String getADDRESSLISTTOUR(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(ADDRESSLISTTOUR,	null);

			if (base_url != null) {
				return base_url;
			}
		}
		return null;
	}

	/**
	 * Tour flag for delivery, stored as text.
	 */
	public static void setDELIVERYTOUR(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(DELIVERYTOUR, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Null means the flag was never stored.
	 */
	public static String getDELIVERYTOUR(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(DELIVERYTOUR, null);

			if (base_url != null) {

				return base_url;
			}
		}
		return null;
	}

	/**
	 * Tour flag for customization, stored as text.
	 */
	public static void setCUSTOMIZATIONTOUR(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(CUSTOMIZATIONTOUR, email);

		mSharedPreferencesEditor.commit();
	}

	/**
	 * Null means the flag was never stored.
	 */
	public static String getCUSTOMIZATIONTOUR(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(CUSTOMIZATIONTOUR,null);

			if (base_url != null) {

				return base_url;
			}
		}
		return null;
	}

	/**
	 * Tour flag stored under MYPLATETOUR.
	 */
	public static void setMyPlateTour(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(MYPLATETOUR, email);

		mSharedPreferencesEditor.commit();
	}

	/**
	 * Null means the flag was never stored.
	 */
	public static String getMyPlateTour(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(MYPLATETOUR, null);

			if (base_url != null) {

				return base_url;
			}
		}
		return null;
	}

	/**
	 * Home page tour flag stored under HOMETOUR.
	 */
	public static void setHomePageTour(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(HOMETOUR, email);

		mSharedPreferencesEditor.commit();
	}

	/**
	 * Null means the flag was never stored.
	 */
	public static String getHomePageTour(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(HOMETOUR, null);

			if (base_url != null) {

				return base_url;
			}
		}
		return null;
	}

	/**
	 * Shares its stored entry with setDeliveryAddressId, because both key constants hold
	 * "ADDRESSID".
	 */
	public static void setAddressId(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(ADDRESSID, email);

		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns null when the shared "ADDRESSID" entry is absent.
	 */
	public static String getAddressId(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(ADDRESSID, null);

			if (base_url != null) {

				return base_url;
			}
		}
		return null;
	}

	/**
	 * Writes the same entry as setAddressId, so the last of the two calls wins.
	 */
	public static void setDeliveryAddressId(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(ADDRESSID_d, email);

		mSharedPreferencesEditor.commit();
	}

	/**
	 * Reads the shared "ADDRESSID" entry but falls back to "" where getAddressId gives null.
	 */
	public static String getDeliveryAddressId(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(ADDRESSID_d, "");

			if (base_url != null) {

				return base_url;
			}
		}
		return null;

	}

	/**
	 * Stored under SELECTED_ADDRESS.
	 */
	public static void setSelectedAddress(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(SELECTED_ADDRESS, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns null when unset or when the context is null.
	 */
	public static String getSelectedAddress(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",
					Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(SELECTED_ADDRESS, null);

			if (base_url != null) {

				return base_url;
			}
		}
		return null;
	}

	/**
	 * Stored under DEFAULT_ADDRESS.
	 */
	public static void setDefaultAddress(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences
				.edit();
		mSharedPreferencesEditor.putString(DEFAULT_ADDRESS, email);

		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns null when unset or when the context is null.
	 */
	public static String getDefaultAddress(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(DEFAULT_ADDRESS, null);

			if (base_url != null) {

				return base_url;
			}
		}
		return null;

	}

	/**
	 * Returns "0" until setTip has run, so a missing tip reads as zero text rather than null.
	 */
	public static String getTip(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(TIP, "0");

			if (base_url != null) {
				return base_url;
			}
		}
		return null;
	}

	/**
	 * Writes TIP, which is separate from TIPAMT and TIPFINAL.
	 */
	public static void setTip(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(TIP, email);

		mSharedPreferencesEditor.commit();
	}

	/**
	 * Reads TIPP with a "0" default. This is not the TIPPER entry read by getTipPercent.
	 */
	public static String getTipPer(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(TIPP, "0");

			if (base_url != null) {

				return base_url;
			}
		}
		return null;

	}

	/**
	 * Writes TIPP, which only getTipPer reads.
	 */
	public static void setTipPer(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(TIPP, email);

		mSharedPreferencesEditor.commit();
	}



	/**
	 * Returns null when no quantity is stored.
	 */
	public static String getCondimentsQuantity(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(CONDIMENTS_QUANTITY, null);

			if (base_url != null) {

				return base_url;
			}
		}
		return null;
	}

	/**
	 * The quantity is kept as text; callers parse it.
	 */
	public static void setCondimentsQuantity(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(CONDIMENTS_QUANTITY, email);

		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns null when no note is stored.
	 */
	public static String getSpecialNote(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(SPECIAL_NOTE, null);

			if (base_url != null) {

				return base_url;
			}
		}
		return null;
	}

	/**
	 * An empty note is stored as "", which differs from the null returned when nothing was stored.
	 */
	public static void setSpecialNote(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(SPECIAL_NOTE, email);

		mSharedPreferencesEditor.commit();
	}

	/**
	 * Reads back what setCondimaents joined with commas, or returns null if the key is absent.
	 */
	public static List<String> getCondimaents(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(CONDIMENTS, null);

			if (base_url != null) {
				// split drops trailing empty parts, so a stored "a," comes back as a one-item
				// list. An item that contains a comma comes back as two items. Arrays.asList gives
				// a fixed-size list, so add or remove on it throws.
				List<String> items = Arrays.asList(base_url.split(","));
				if (items != null)
					return items;
			}
		}
		return null;
	}

	/**
	 * A null list removes the entry. Otherwise the items are joined into one comma-separated
	 * string.
	 */
	public static void setCondimaents(Context context, List<String> email)throws Exception {
		if (email == null) {
			mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
			SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
			// putString with null removes the key, so getCondimaents afterwards returns null.
			mSharedPreferencesEditor.putString(CONDIMENTS, null);
			mSharedPreferencesEditor.commit();
		} else {
			// stored as one comma-separated string
			String joined = null;
			// For example ["Ketchup","Mayo"] becomes "Ketchup,Mayo". An empty list never enters
			// the loop and leaves joined null, which clears the entry just as a null list does.
			for (int i = 0; i < email.size(); i++) {
				if (joined == null) {
					joined = email.get(i);
				} else {
					joined = joined + "," + email.get(i);
				}
			}
			mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
			SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
			mSharedPreferencesEditor.putString(CONDIMENTS, joined);
			mSharedPreferencesEditor.commit();

		}

	}

	/**
	 * Builds a display name from the manufacturer and model. For example manufacturer "abc" with
	 * model "abc one" gives "Abc One", while model "Z1" gives "Abc Z1".
	 */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// startsWith is case sensitive, so a model that repeats the manufacturer in different case
		// gets the manufacturer prefixed a second time.
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			// Only the manufacturer is capitalized on this path; the model is appended unchanged.
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Uppercases the first letter of each whitespace-separated word and leaves every other
	 * character as it is, so "aBC" becomes "ABC" and is not lowercased. Null or empty input is
	 * returned unchanged.
	 */
	private static String capitalize(String s) {
		if (TextUtils.isEmpty(s)) {
			return s;
		}
		char[] arr = s.toCharArray();
		boolean capitalizeNext = true;
		String phrase = "";
		for (char c : arr) {
			// A leading non-letter does not use up the pending capital, so "1st phone" becomes
			// "1St Phone".
			if (capitalizeNext && Character.isLetter(c)) {
				phrase += Character.toUpperCase(c);
				capitalizeNext = false;
				continue;
			} else if (Character.isWhitespace(c)) {
				// Whitespace re-arms capitalization for the next letter and is still appended
				// below.
				capitalizeNext = true;
			}
			// Every character except the uppercased letter is appended as it was given.
			phrase += c;
		}
		return phrase;
	}

	/**
	 * Returns a handle for FODProfile.jpg inside a Files folder under Android/data/<package> on
	 * external storage. Every call gives the same path, so a new image written there replaces the
	 * old one.
	 */
	public static File getOutputMediaFile(Context ctx) {
		// To be safe, you should check that the SDCard is mounted
		// using Environment.getExternalStorageState() before doing this.
		File mediaStorageDir = new File(
				Environment.getExternalStorageDirectory()
						+ "/Android/data/"
						+ ctx.getApplicationContext().getPackageName()
						+ "/Files");

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			// Returns null when the folder is missing and cannot be created, so callers must check
			// for null before writing.
			if (!mediaStorageDir.mkdirs()) {
				return null;
			}
		}
		// Create a media file name
		File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "FODProfile.jpg");
		// Only the directory is created; the image file itself does not exist until a caller
		// writes it.
		return mediaFile;
	}

	/**
	 * The amount is stored as text; no number format is enforced.
	 */
	public static void setTotalAmount(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(TOTAL_AMOUNT, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns null when no total is stored, unlike the tip getters, which default to "0".
	 */
	public static String getTotalAmount(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(TOTAL_AMOUNT, null);

			if (base_url != null) {

				return base_url;
			}
		}
		return null;
	}

	/**
	 * Stored under the inline "delivery_fee" key.
	 */
	public static void setDeliverFeeAmount(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString("delivery_fee", email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns null when no fee is stored.
	 */
	public static String getDeliverFeeAmount(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString("delivery_fee", null);
			if (base_url != null) {
				return base_url;
			}
		}
		return null;
	}

	/**
	 * Stored under TOTAL_DISCOUNT, separate from the roulette and deal discounts.
	 */
	public static void setTotalDiscount(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(TOTAL_DISCOUNT, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns null when unset or when the context is null.
	 */
	public static String getTotalDiscount(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(TOTAL_DISCOUNT, null);

			if (base_url != null) {

				return base_url;
			}
		}
		return null;
	}

	/**
	 * Stored under SUB_AMOUNT.
	 */
	public static void setTotalSubAmount(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(SUB_AMOUNT, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns null when unset or when the context is null.
	 */
	public static String getTotalSubAmount(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(SUB_AMOUNT, null);

			if (base_url != null) {

				return base_url;
			}
		}
		return null;
	}

	/**
	 * Stored under TOTAL_TAX.
	 */
	public static void setTotalTax(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(TOTAL_TAX, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns null when unset or when the context is null.
	 */
	public  static String getTotalTax(Context context){
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(TOTAL_TAX, null);

			if (base_url != null) {

				return base_url;
			}
		}
		return null;

	}

	/**
	 * Returns "" when no tip amount is stored, unlike getTip's "0".
	 */
	public static String getTipAmt(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(TIPAMT, "");

			if (base_url != null) {
				return base_url;
			}
		}
		return null;
	}

	/**
	 * Reports a tablet when the size bits of screenLayout are LARGE or XLARGE; SMALL, NORMAL and
	 * UNDEFINED give false.
	 */
	public static boolean isTablet(Context ctx) {
		// Masking with SCREENLAYOUT_SIZE_MASK isolates the size bits from the other layout flags
		// packed into screenLayout, so the equality checks compare only size.
		boolean xlarge = ((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean large = ((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}

	/**
	 * Writes TIPAMT, which getTipAmt reads.
	 */
	public static void setTipAmt(Context context, String email)	throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(TIPAMT, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Reads TIPPER with a "" default, unlike getTipPer's "0".
	 */
	public static String getTipPercent(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(TIPPER, "");

			if (base_url != null) {

				return base_url;
			}
		}
		return null;
	}

	/**
	 * Writes TIPPER, which only getTipPercent reads.
	 */
	public static void setTipPercent(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(TIPPER, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns "" when no name is saved, and null only for a null context.
	 */
	public static String getSaveName(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString("SaveName", "");

			if (base_url != null) {
				return base_url;
			}
		}
		return null;
	}

	/**
	 * Stored under "SaveHouse", separate from HOUSE_NO and "CurrentHouseNo".
	 */
	public static void setSaveHouse(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString("SaveHouse", email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns "" when unset, and null only for a null context.
	 */
	public static String getSaveHouse(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString("SaveHouse", "");
			if (base_url != null) {
				return base_url;
			}
		}
		return null;
	}

	/**
	 * Writes the "SaveName" entry read by getSaveName above.
	 */
	public static void setSaveName(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString("SaveName", email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns "" when unset, and null only for a null context.
	 */
	public static String getSaveMobile(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString("SaveMobile", "");

			if (base_url != null) {
				return base_url;
			}
		}
		return null;
	}

	/**
	 * Stored under "SaveMobile", which is separate from MOBILE and "UseMobile".
	 */
	public static void setSaveMobile(Context context, String email)	throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString("SaveMobile", email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Stored as an int. It returns -1 both when unset and for a null context, so -1 means no
	 * index.
	 */
	public static int getIndex(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
			int result=mSharedPreferences.getInt(INDEX, -1);
			return result;
		}
		return -1;
	}

	/**
	 * putInt stores a real integer, so reading INDEX with getString would throw.
	 */
	public static void setIndex(Context context, int email)	throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putInt(INDEX, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns null when unset or when the context is null.
	 */
	public static String getRname(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(RNAME, null);
			if (base_url != null) {
				return base_url;
			}
		}
		return null;
	}

	/**
	 * Stored under RNAME. The inline "RestName" key used by setRestName is a different entry.
	 */
	public static void setRname(Context context, String email)	throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(RNAME, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * The time is kept as a string, so callers must parse it; null means none was stored.
	 */
	public static String getTimeMillies(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(TIME_MILLIES, null);
			if (base_url != null) {
				return base_url;
			}
		}
		return null;
	}

	/**
	 * Any text is accepted; no numeric check happens here.
	 */
	public static void setTimeMillies(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(TIME_MILLIES, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns -2 both when the key is absent and for a null context. The comparison gives back the
	 * same value either way, so a stored -2 cannot be told from an absent one.
	 */
	public static int getRouletteResult(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
			int result=mSharedPreferences.getInt(ROULETTE_RESULT, -2);
			if(result==-2)
				return  -2;
			else
			return result;
		}
		return -2;
	}

	/**
	 * Stored with putInt, so only getRouletteResult (getInt) can read it.
	 */
	public static void setRouletteResult(Context context, int email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putInt(ROULETTE_RESULT, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Starts from "" and never returns null, even for a null context.
	 */
	public static String getRouletteDiscount(Context context) {
		String result="";
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
			result = mSharedPreferences.getString("RouletteDiscount", "");
		}
		return result;
	}

	/**
	 * Stored under the inline "RouletteDiscount" key.
	 */
	public static void setRouletteDiscount(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString("RouletteDiscount", email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Same -2 convention as getRouletteResult, but on the separate ROULETTE_RESULT_ entry.
	 */
	public static int getRouletteResult_(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
			int result = mSharedPreferences.getInt(ROULETTE_RESULT_, -2);
			if (result == -2)
				return -2;
			else
				return result;
		}
		return -2;
	}

	/**
	 * Writes ROULETTE_RESULT_, not ROULETTE_RESULT.
	 */
	public static void setRouletteResult_(Context context, int email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putInt(ROULETTE_RESULT_, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns -2 when no deal result is stored or the context is null.
	 */
	public static int getDealResult(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
			int result=mSharedPreferences.getInt(DEAL_RESULT, -2);
			if(result==-2)
				return  -2;
			else
			return result;
		}
		return -2;
	}

	/**
	 * Stored under UPDATERESULT as text.
	 */
	public static void setUpdateResult(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(UPDATERESULT, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns null when unset or when the context is null.
	 */
	public static String getUpdateResult(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(UPDATERESULT, null);
			if (base_url != null) {
				return base_url;
			}
		}
		return null;
	}

	/**
	 * Stored with putInt, which pairs with getDealResult's getInt.
	 */
	public static void setDealResult(Context context, int email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putInt(DEAL_RESULT, email);

		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns true only when a stored true exists; an absent key, a stored false and a null
	 * context all give false.
	 */
	public static boolean getRoulette(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
			boolean result=mSharedPreferences.getBoolean(ISROULETTE, false);
			if(result==true) {
				return result;

			}

		}
		return false;
	}

	/**
	 * Writes the boolean ISROULETTE entry that getRoulette reads.
	 */
	public static void setRoulette(Context context, boolean email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putBoolean(ISROULETTE, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns null for a null context but "" when no message is stored, so the two cases differ
	 * here.
	 */
	public static String getRouletteMessage(Context context) {
		String result=null;
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
			result=mSharedPreferences.getString("Message", "");
		}
		return result;
	}

	/**
	 * Stored under the generic inline key "Message".
	 */
	public static void setRouletteMessage(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString("Message", email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns null when unset or when the context is null.
	 */
	public static String getDISCOUNT(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(DISCOUNT, null);
			if (base_url != null) {
				return base_url;
			}
		}
		return null;
	}

	/**
	 * Writes the "Discount" entry.
	 */
	public static void setDISCOUNT(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(DISCOUNT, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns "" when no user name is stored, and null only for a null context.
	 */
	public static String getUserName(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(USERNAME, "");
			if (base_url != null) {
				return base_url;
			}
		}
		return null;
	}

	/**
	 * Stored under "UserNameAddress".
	 */
	public static void setUserNameAddress(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString("UserNameAddress", email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns "" in every case, including a null context, so it never returns null.
	 */
	public static String getUserNameAddress(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString("UserNameAddress", "");
			if (base_url != null) {
				return base_url;
			}
		}
		return "";
	}

	/**
	 * The key spelling "UserNameAddressCuurent" must stay as it is, because
	 * getUserNameAddressCurrent reads exactly this string.
	 */
	public static void setUserNameAddressCuurent(Context context,String email) throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString("UserNameAddressCuurent", email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns "" when unset, and null only for a null context.
	 */
	public static String getUserNameAddressPickup(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString("UserNameAddressPickup", "");
			if (base_url != null) {
				return base_url;
			}
		}
		return null;
	}

	/**
	 * Stored under "UserNameAddressPickup", which is read just above.
	 */
	public static void setUserNameAddressPickup(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString("UserNameAddressPickup", email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Reads the "Cuurent"-spelled key written by setUserNameAddressCuurent. It returns "" when
	 * unset and null only for a null context.
	 */
	public static String getUserNameAddressCurrent(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString("UserNameAddressCuurent", "");
			if (base_url != null) {
				return base_url;
			}
		}
		return null;
	}

	/**
	 * Writes USERNAME ("Username"), which is separate from the "auth_name" entry.
	 */
	public static void setUserName(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(USERNAME, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns null when no order detail is stored.
	 */
	public static String getCompleteOrderDetail(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(ORDERDETAIL, null);
			if (base_url != null) {
				return base_url;
			}
		}
		return null;
	}

	/**
	 * Stored under ORDERDETAIL as plain text.
	 */
	public static void setCompleteOrderDetail(Context context, String email)throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(ORDERDETAIL, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns "" when unset, and null only for a null context.
	 */
	public static String getMobile(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(MOBILE, "");
			if (base_url != null) {
				return base_url;
			}
		}
		return null;
	}

	/**
	 * Writes MOBILE, separate from "UseMobile", "SaveMobile" and "CurrentPhone".
	 */
	public static void setMobile(Context context, String email)	throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(MOBILE, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns "" when unset, and null only for a null context.
	 */
	public static String getUseMobile(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString("UseMobile", "");
			if (base_url != null) {
				return base_url;
			}
		}
		return null;
	}

	/**
	 * Stored under "UseMobile".
	 */
	public static void setUseMobile(Context context, String email)	throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString("UseMobile", email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns null when unset or when the context is null.
	 */
	public static String getCity(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(CITY, null);

			if (base_url != null) {
				return base_url;
			}
		}
		return null;
	}

	/**
	 * Stored under CITY.
	 */
	public static void setCity(Context context, String email)
			throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences
				.edit();
		mSharedPreferencesEditor.putString(CITY, email);
		mSharedPreferencesEditor.commit();

	}

	/**
	 * Returns null when unset or when the context is null.
	 */
	public static String getArea(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",
					Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(AREA, null);

			if (base_url != null) {
				return base_url;
			}
		}
		return null;
	}

	/**
	 * Stored under AREA.
	 */
	public static void setArea(Context context, String email) throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(AREA, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * The latitude is text; null means none is stored.
	 */
	public static String getLat(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(LAT, null);

			if (base_url != null) {

				return base_url;
			}

		}
		return null;
	}

	/**
	 * Stored under LAT, independent of the combined text written by setlatlng.
	 */
	public static void setLat(Context context, String email) throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(LAT, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns null when unset or when the context is null.
	 */
	public static String getR(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(RR, null);

			if (base_url != null) {

				return base_url;
			}

		}
		return null;
	}

	/**
	 * Writes the entry whose key is the single letter "R".
	 */
	public static void setR(Context context, String email) throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(RR, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns 0 both when unset and for a null context.
	 */
	public static int getMethod(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
			int base_url = mSharedPreferences.getInt(METHOD, 0);
			return base_url;

		}
		return 0;
	}

	/**
	 * Stored as an int, so getMethod's getInt can read it.
	 */
	public static void setMethod(Context context, int email) throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putInt(METHOD, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * The longitude is text; null means none is stored.
	 */
	public static String getLng(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(LNG, null);

			if (base_url != null) {

				return base_url;
			}

		}
		return null;
	}

	/**
	 * Stored under LNG, independent of the combined text written by setlatlng.
	 */
	public static void setLng(Context context, String email) throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(LNG, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Reads the text stored by setlatlng. The throws clause makes callers catch Exception even
	 * though nothing in the body throws a checked exception.
	 */
	public static String getLatlng(Context context) throws Exception {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(RESTAUTANTS_DEAIL, null);

			if (base_url != null) {
				return base_url;
			}
		}
		return null;
	}

	/**
	 * Trims the given text before storing it, so getLatlng returns the trimmed form.
	 */
	public static void setlatlng(Context context, String email) throws Exception {


		// With a null context nothing is stored and no error is raised.
		if (context != null) {

			// drops the first ten characters and any closing parenthesis
			String temp = email.substring(10);
			// replace removes every ")", not only the last one. For example "lat/lng: (12.5,77.6)"
			// loses its first ten characters and the closing parenthesis and becomes "12.5,77.6".
			// Input shorter than ten characters makes substring throw, and null input throws
			// before this point.
			if (temp.contains(")")) {
				temp = temp.replace(")", "");
			}
			mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
			SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
			mSharedPreferencesEditor.putString(RESTAUTANTS_DEAIL, temp);
			mSharedPreferencesEditor.commit();

		}

	}

	/**
	 * Returns null when no user id is stored, for example after RemoveUtils.
	 */
	public static String getUserId(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(USER_ID, null);

			if (base_url != null) {

				return base_url;
			}

		}
		return null;
	}

	/**
	 * Stored under RESTID. The inline "Rest..." keys that follow are separate entries.
	 */
	public static void setRestID(Context context, String email) throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(RESTID, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns null when unset or when the context is null.
	 */
	public static String getRestID(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(RESTID, null);

			if (base_url != null) {

				return base_url;
			}

		}
		return null;
	}

	/**
	 * Stored under the inline "RestAddress" key.
	 */
	public static void setRestAddress(Context context, String email) throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString("RestAddress", email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns null when unset or when the context is null.
	 */
	public static String getRestAddress(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString("RestAddress", null);

			if (base_url != null) {

				return base_url;
			}

		}
		return null;
	}

	/**
	 * Stored under "RestName", not RNAME.
	 */
	public static void setRestName(Context context, String email) throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString("RestName", email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns null when unset or when the context is null.
	 */
	public static String getRestName(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString("RestName", null);

			if (base_url != null) {

				return base_url;
			}

		}
		return null;
	}

	/**
	 * Stored under "RestImage" as given.
	 */
	public static void setRestImage(Context context, String email) throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString("RestImage", email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns null when unset or when the context is null.
	 */
	public static String getRestImage(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString("RestImage", null);

			if (base_url != null) {

				return base_url;
			}

		}
		return null;
	}
	/**
	 * Stored under "RestSpecial".
	 */
	public static void setRestSpecial(Context context, String email) throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString("RestSpecial", email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns "" when unset, unlike the other Rest getters, which return null.
	 */
	public static String getRestSpecial(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString("RestSpecial", "");

			if (base_url != null) {

				return base_url;
			}

		}
		return null;
	}
	/**
	 * The minimum order is kept as text.
	 */
	public static void setRestMinOrder(Context context, String email) throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString("RestMinOrder", email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns null when unset or when the context is null.
	 */
	public static String getRestMinOrder(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString("RestMinOrder", null);

			if (base_url != null) {

				return base_url;
			}

		}
		return null;
	}
	/**
	 * The distance is kept as text.
	 */
	public static void setRestDistance(Context context, String email) throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString("RestDistance", email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns null when unset or when the context is null.
	 */
	public static String getRestDistance(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString("RestDistance", null);

			if (base_url != null) {

				return base_url;
			}

		}
		return null;
	}
	/**
	 * Stored under "RestTime".
	 */
	public static void setRestTime(Context context, String email) throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString("RestTime", email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns null when unset or when the context is null.
	 */
	public static String getRestTime(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString("RestTime", null);

			if (base_url != null) {

				return base_url;
			}

		}
		return null;
	}
	/**
	 * The opening start time is kept as text; no time format is checked.
	 */
	public static void setRestOpenStart(Context context, String email) throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString("RestOpenStart", email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns null when unset or when the context is null.
	 */
	public static String getRestOpenStart(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString("RestOpenStart", null);

			if (base_url != null) {

				return base_url;
			}

		}
		return null;
	}
	/**
	 * The opening end time is kept as text.
	 */
	public static void setRestOpenEnd(Context context, String email) throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString("RestOpenEnd", email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns null when unset or when the context is null.
	 */
	public static String getRestOpenEnd(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString("RestOpenEnd", null);

			if (base_url != null) {

				return base_url;
			}

		}
		return null;
	}

	/**
	 * Stored under "RestOpen".
	 */
	public static void setRestOpen(Context context, String email) throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString("RestOpen", email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns null when unset or when the context is null. The setUserPassword declared at the end
	 * of this line is what the following comments describe.
	 */
	public static String getRestOpen(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString("RestOpen", null);

			if (base_url != null) {

				return base_url;
			}

		}
		return null;
	}	public static void setUserPassword(Context context, String email) throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",	Context.MODE_PRIVATE);
		// The editor is created first, but nothing is written unless every hashing step below
		// succeeds.
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		// The password itself is not stored: only a salted PBKDF2 hash, as Base64 "salt:hash",
		// which is what getUserPassword returns.
		byte[] salt = new byte[16];
		// A fresh 16-byte salt is drawn on every call, so storing the same password twice yields
		// two different strings. A match can only be confirmed by rehashing, never by comparing
		// stored strings.
		new SecureRandom().nextBytes(salt);
		// 10,000 iterations with a 256-bit output produce a 32-byte hash. Checking a candidate
		// means decoding the salt and repeating this call with the same algorithm, count and
		// length. A null password throws here, before the commit, and a missing algorithm surfaces
		// through the throws clause.
		byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(email.toCharArray(), salt, 10000, 256)).getEncoded();
		// NO_WRAP keeps each part on one line, and ':' is not in the Base64 alphabet, so splitting
		// on the colon separates the parts cleanly. The result is 24 characters of salt, the
		// colon, then 44 characters of hash, 69 in all.
		mSharedPreferencesEditor.putString(PASSWORD, Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP));
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Returns the stored salt:hash text, or null when setUserPassword has not run since the last
	 * RemoveUtils, or when the context is null.
	 */
	public static String getUserPassword(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(PASSWORD, null);

			if (base_url != null) {

				return base_url;
			}

		}
		return null;
	}
	/**
	 * Stored under USER_ID and cleared by RemoveUtils like every other "settings" entry.
	 */
	public static void setUserId(Context context, String email) throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences
				.edit();
		mSharedPreferencesEditor.putString(USER_ID, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Reads the key "USER_Email"; null means none is stored.
	 */
	public static String getUserEmail(Context context) {
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("settings",
					Context.MODE_PRIVATE);
			String base_url = mSharedPreferences.getString(USER_EMAIL, null);

			if (base_url != null) {

				return base_url;
			}

		}
		return null;
	}
	/**
	 * The key string "USER_Email" comes from USER_EMAIL; the method name's capitalization does not
	 * affect it.
	 */
	public static void setUserEMail(Context context, String email) throws Exception {
		mSharedPreferences = context.getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences
				.edit();
		mSharedPreferencesEditor.putString(USER_EMAIL, email);
		mSharedPreferencesEditor.commit();
	}

	/**
	 * Treats only status codes 200 through 206 inclusive as success, so 207 or 304 go down the
	 * error branch of CheckHttpConnectionResponse. A null result throws.
	 */
	public static boolean CheckHttpConnection200Series(ResultItem result) {

		// The bounds are inclusive: 206 passes and 207 fails.
		if (result.getHttpErrorCode() >= 200
				&& result.getHttpErrorCode() <= 206) {

			return true;
		}

		return false;
	}

	/**
	 * Returns true if any network the system reports whose type name is WIFI or MOBILE (any case)
	 * is connected. Other types, such as ETHERNET, are not counted.
	 */
	public static boolean haveNetworkConnection(Context ctx) {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getAllNetworkInfo lists every network type the device knows, connected or not, so
			// the loop checks each one.
			NetworkInfo[] netInfo = cm.getAllNetworkInfo();
			for (NetworkInfo ni : netInfo) {
				// The type name comparison ignores case, so "wifi" and "WIFI" both count.
				if (ni.getTypeName().equalsIgnoreCase("WIFI"))
					if (ni.isConnected())
						haveConnectedWifi = true;
				if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
					if (ni.isConnected())
						haveConnectedMobile = true;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a missing service or permission error, is reported as no
			// connection.
			return false;
		}

		return haveConnectedWifi || haveConnectedMobile;
	}

	/**
	 * Each path below ends in one callback on the task: OnPostExecute(type, body) on success,
	 * otherwise OnErrorMessage with a server message or a string resource. The type is passed
	 * through unchanged and only used to pick the fallback message.
	 */
	public static void CheckHttpConnectionResponse(final IAsyncTask task,
			ResultItem result, String type) {

		// A 2xx status leads to body inspection; any other status is mapped to a fixed message
		// further down.
		if (CheckHttpConnection200Series(result)) {

			// A 2xx response with a null or empty body is reported with the unknown-error message
			// at the else branch below.
			if (result.getJsonObject() != null
					&& !TextUtils.isEmpty(result.getJsonObject().toString())) {
				try {
					// Reparsing the body's text gives a separate JSONObject for inspection; the
					// original object is what OnPostExecute receives.
					JSONObject json = new JSONObject(result.getJsonObject().toString());

					// A body without a "success" key counts as success, so {"data":1} is passed to
					// OnPostExecute.
					if (json.has("success")) {

						// Android's JSONObject.getString turns a non-string value into text, so a
						// boolean true matches here as well as "true" or "TRUE".
						if (json.getString("success").equalsIgnoreCase("true")) {

							task.OnPostExecute(type, result.getJsonObject());

						} else if (json.getString("success").equalsIgnoreCase(
								"false")
								&& json.has("errorMessage")
								&& !TextUtils.isEmpty(json
										.getString("errorMessage"))) {
							// For example {"success":"false","errorMessage":"Closed"} reports
							// "Closed". An empty errorMessage falls through to the next check.
							task.OnErrorMessage(json.getString("errorMessage"));

						} else if (json.getString("success").equalsIgnoreCase(
								"false") && json.has("error")) {
							// getJSONObject throws JSONException when "error" is not an object,
							// and the catch below turns that into the fallback message.
							JSONObject errorObj = json.getJSONObject("error");
							if (errorObj.has("errorMessage")
									&& !TextUtils.isEmpty(errorObj
											.getString("errorMessage"))) {
								// For example {"success":"false","error":{"errorMessage":"Bad"}}
								// reports "Bad".
								task.OnErrorMessage(errorObj
										.getString("errorMessage"));
							} else {
								// An "error" object without a non-empty errorMessage gets the
								// message chosen by CustomMessageApplication(type).
								task.OnErrorMessage(task
										.getContext()
										.getResources()
										.getString(
												Util.CustomMessageApplication(type)));
							}

						} else {
							// Reached when success is neither "true" nor "false", or when it is
							// "false" with no usable message; the fallback message is used.
							task.OnErrorMessage(task
									.getContext()
									.getResources()
									.getString(
											Util.CustomMessageApplication(type)));
						}

					} else {

						// No "success" key: the whole original body goes to OnPostExecute.
						task.OnPostExecute(type, result.getJsonObject());

					}

				} catch (JSONException e) {
					e.printStackTrace();
					// A body that cannot be parsed, or a field of the wrong type, gets the same
					// fallback message as an unexplained failure.
					task.OnErrorMessage(task
							.getContext()
							.getResources()
							.getString(Util.CustomMessageApplication(type)));

				}

			} else {

				// Covers a 2xx status whose body is missing or empty.
				task.OnErrorMessage(task.getContext().getResources()
						.getString(R.string.error_message_unknown));

			}

		} else {

			// The slow-connection code from ApplicationConstants is checked before 305 and 500.
			if (result.getHttpErrorCode() == ApplicationConstants.HTTP_INTER_NET_SLOW_VERSION) {

				task.OnErrorMessage(task.getContext().getResources()
						.getString(R.string.error_message_internet_slow));

			} else if (result.getHttpErrorCode() == 305) {

				// 305 is reported with the generic unknown-error message.
				task.OnErrorMessage(task.getContext().getResources()
						.getString(R.string.error_message_unknown));

			} else if (result.getHttpErrorCode() == 500) {

				// A 500 status is reported with the same slow-connection message as the
				// slow-version code above.
				task.OnErrorMessage(task.getContext().getResources()
						.getString(R.string.error_message_internet_slow));

			} else if (result.getHttpErrorCode() == ApplicationConstants.HTTP_NO_INTERNET_VERSION) {

				// The no-internet code gets the network-connection message.
				task.OnErrorMessage(task
						.getContext()
						.getResources()
						.getString(R.string.error_message_network_to_connect));

			} else {
				// Any other status, such as 404, gets the generic unknown-error message.
				task.OnErrorMessage(task.getContext().getResources()
						.getString(R.string.error_message_unknown));

			}

		}

	}



	/**
	 * Returns 0 for every type; the three fallback branches above pass this value to getString as
	 * a resource id.
	 */
	private static int CustomMessageApplication(String type) {
		return 0;
	}




	/**
	 * Shows a non-cancelable progress dialog, reusing the shared instance when it already belongs
	 * to the given context. Because back and outside touches cannot close it, dismissDialog must
	 * be called to remove it.
	 */
	public static void showDialog(Context context) {
		// The comparison is by identity: a dialog whose owner activity is not this exact context
		// is dismissed and dropped so a new one can be created.
		if (dialog != null && dialog.getOwnerActivity() != context) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				// A failed dismiss only logs, so the old reference is still cleared below.
				e.printStackTrace();
			}
			// Clearing the field lets the next check build a fresh dialog for the new context.
			dialog = null;
		}
		// When a dialog for the same owner already exists, nothing happens and no second dialog is
		// shown.
		if (dialog == null) {
			dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.progressbar);
			// false makes the back key and outside touches leave the dialog open.
			dialog.setCancelable(false);
			// 0x00000000 is a fully transparent ARGB color, so only the progressbar layout is
			// visible, without the dialog's frame.
			dialog.getWindow()
					.setBackgroundDrawable(new ColorDrawable(0x00000000));
			dialog.show();
		}
	}
	/**
	 * Hides the soft keyboard for the activity's window.
	 */
	public static void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
				Activity.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		// With nothing focused, the decor view still supplies a window token, so the hide request
		// has a window to target.
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		inputMethodManager.hideSoftInputFromWindow(
				view.getWindowToken(), 0);
	}

	/**
	 * Safe to call when no dialog exists. Clearing the field makes the next showDialog create a
	 * new dialog.
	 */
	public static void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			// Dropping the reference releases the dialog and the context it was built with.
			dialog = null;
		}
	}

	/**
	 * Looks only at the active network, of any type, and reports whether it is connected. Unlike
	 * haveNetworkConnection, this counts types such as ETHERNET.
	 */
	public static Boolean isNetWorking(Context ctx) {
		Boolean status = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			// A null active network means no connection and leaves status false.
			if (activeNetwork != null && activeNetwork.isConnected()) {
				status = true;
			}
		} catch (Exception e) {
			// Any failure is logged and reported as not connected; the returned Boolean is never
			// null.
			e.printStackTrace();
		}
		return status;
	}

}
