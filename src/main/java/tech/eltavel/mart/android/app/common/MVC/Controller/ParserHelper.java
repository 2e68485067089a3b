/*
 * Each method takes one JSON object already pulled out of a server reply, turns it back into text
 * with toString, and has the one shared Gson build a new instance of a single model class from
 * that text. Nothing else is kept between calls, so the methods can be called in any order, and a
 * null argument throws NullPointerException at toString.
 */
package tech.eltavel.mart.android.app.common.MVC.Controller;

import android.app.Activity;

import com.google.gson.Gson;

import org.json.JSONObject;

import tech.eltavel.mart.android.app.common.MVC.Model.BannerModels.BannerModel;
import tech.eltavel.mart.android.app.common.MVC.Model.BrandFilterModel.BrandCatalog;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.CatalogItem;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.Order;
import tech.eltavel.mart.android.app.common.MVC.Model.Passbook.StoreAccountingVoucher;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Statement.Adjustment;
import tech.eltavel.mart.android.app.common.MVC.Model.Statement.Summary;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.Store;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreCategory;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreWebModel;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreWrapper;

/**
 * Turns the JSON objects of the server's replies into models. The models' fields carry the names
 * of the keys the server writes, so each object is read with Gson as it is.
 */
public class ParserHelper {

    /**
     * Built once and reused by every method; a Gson instance can be shared across threads.
     */
    private static final Gson gson = new Gson();

    /**
     * Gson matches keys to field names: a missing key leaves the field at its Java default (null,
     * 0, false), and a key with no matching field is skipped.
     */
    public static Store parseStore(JSONObject jsonObject) {
        return gson.fromJson(jsonObject.toString(), Store.class);
    }

    public static CatalogItem parseCatalogItem(JSONObject jsonObject) {
        // A value whose type does not fit its field, such as an object where a number is declared,
        // makes Gson throw JsonSyntaxException, which goes up to the caller.
        return gson.fromJson(jsonObject.toString(), CatalogItem.class);
    }

    /**
     * A store with its catalogs, sections and items.
     */
    public static StoreWrapper parseStoreWrapper(JSONObject jsonObject) {
        // Nested objects and arrays are built by the same field-name matching, level by level.
        return gson.fromJson(jsonObject.toString(), StoreWrapper.class);
    }

    public static StoreCategory parseStoreCategory(JSONObject jsonObject) {
        return gson.fromJson(jsonObject.toString(), StoreCategory.class);
    }

    public static BannerModel parseBannerModel(JSONObject jsonObject) {
        return gson.fromJson(jsonObject.toString(), BannerModel.class);
    }

    public static StoreWebModel parseStoreWebModel(JSONObject jsonObject) {
        return gson.fromJson(jsonObject.toString(), StoreWebModel.class);
    }

    public static Order parseOrder(JSONObject jsonObject, Activity activity) {
        return gson.fromJson(jsonObject.toString(), Order.class);
    }

    public static Adjustment parseAdjustment(JSONObject jsonObject) {
        return gson.fromJson(jsonObject.toString(), Adjustment.class);
    }

    public static Summary parseSummary(JSONObject jsonObject) {
        return gson.fromJson(jsonObject.toString(), Summary.class);
    }

    public static PlatformSettings parsePlatformSetting(JSONObject jsonObject) {
        return gson.fromJson(jsonObject.toString(), PlatformSettings.class);
    }

    public static StoreAccountingVoucher parsePassbook(JSONObject jsonObject, Activity activity) {
        return gson.fromJson(jsonObject.toString(), StoreAccountingVoucher.class);
    }

    public static BrandCatalog parseBrandCatalogModel(JSONObject jsonObject) {
        return gson.fromJson(jsonObject.toString(), BrandCatalog.class);
    }
}
