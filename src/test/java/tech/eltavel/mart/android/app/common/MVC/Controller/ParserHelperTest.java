/*
 * Checks that ParserHelper turns server JSON into the app's model objects. The three parsed shapes
 * are a store with its catalogs, sections and items (including size and option variations), an
 * order with its details, items and price breakup, and platform settings. Each test builds one
 * JSON object by hand, parses it with a single static call and compares the getters field by
 * field. Doubles are compared with a zero delta, so the values must match exactly.
 */
package tech.eltavel.mart.android.app.common.MVC.Controller;

import org.json.JSONObject;
import org.junit.Test;

import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.CatalogItem;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.Order;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderBreakup;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderStatus;
import tech.eltavel.mart.android.app.common.MVC.Model.Payment.PaymentMode;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.DeliveryMode;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreWrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ParserHelperTest {

    @Test
    public void parsesStoreWrapperWithCatalogsSectionsAndItems() throws Exception {
        // The pieces are linked by id. The section carries the catalog's store_catalog_id 3, and
        // the item carries store 7, catalog 3 and section 11. The assertions then check that these
        // ids are read back as numbers.
        JSONObject json = new JSONObject("{"
                + "\"store\": {\"store_id\": 7, \"name\": \"Corner Cafe\", \"city\": \"Pune\", \"tax_pct\": 5},"
                + "\"store_catalogs\": [{\"store_catalog_id\": 3, \"catalog_id\": 30, \"name\": \"Drinks\"}],"
                + "\"store_catalog_sections\": [{\"store_catalog_section_id\": 11, \"store_catalog_id\": 3, \"name\": \"Hot\"}],"
                + "\"store_catalog_items\": [{\"store_catalog_item_id\": 101, \"store_id\": 7, \"store_catalog_id\": 3,"
                + " \"store_catalog_section_id\": 11, \"name\": \"Tea\", \"price\": 20.5,"
                + " \"variations\": {\"sizes\": [{\"name\": \"Small\", \"price\": 20.5, \"is_default\": true},"
                + " {\"name\": \"Large\", \"price\": 35}],"
                + " \"categories\": [{\"name\": \"Milk\", \"required\": true,"
                + " \"options\": [{\"catalog_item_category_option_id\": 5, \"name\": \"Oat\", \"price\": 10}]}]}}]"
                + "}");

        StoreWrapper wrapper = ParserHelper.parseStoreWrapper(json);

        assertEquals(7, wrapper.getStore().getStore_id());
        assertEquals("Corner Cafe", wrapper.getStore().getName());
        // tax_pct is the integer 5 in the JSON, and the assertion expects it back as the double
        // 5.0.
        assertEquals(5.0, wrapper.getStore().getTax_pct(), 0.0);
        assertEquals("Drinks", wrapper.getStore_catalogs().get(0).getName());
        assertEquals(3, wrapper.getStore_catalog_sections().get(0).getStore_catalog_id());
        assertEquals("Hot", wrapper.getStore_catalog_sections().get(0).getName());
        CatalogItem item = wrapper.getStore_catalog_items().get(0);
        assertEquals(101, item.getStore_catalog_item_id());
        assertEquals(11, item.getStore_catalog_section_id());
        assertEquals(20.5, item.getPrice(), 0.0);
        // Two sizes are given, but only the second one's name and its integer price 35 (read as
        // 35.0) are checked.
        assertEquals(2, item.getVariations().getSizes().size());
        assertEquals("Large", item.getVariations().getSizes().get(1).getName());
        assertEquals(35.0, item.getVariations().getSizes().get(1).getPrice(), 0.0);
        assertTrue(item.getVariations().getCategories().get(0).isRequired());
        assertEquals("Oat", item.getVariations().getCategories().get(0).getOptions().get(0).getName());
        assertEquals(10.0, item.getVariations().getCategories().get(0).getOptions().get(0).getPrice(), 0.0);
    }

    @Test
    public void parsesOrderWithBreakup() throws Exception {
        // The status, delivery mode and payment mode values are spliced in from the model's own
        // constants rather than written as literals. The breakup figures agree with each other: 2
        // x 20.5 = 41, 10% off is 4.1, 5% tax on 36.9 is about 1.85, and 36.9 + 1.85 + 2 tip + 15
        // delivery = 55.75. The test only checks that they are read back, not recomputed.
        JSONObject json = new JSONObject("{"
                + "\"order_id\": 501, \"cart_id\": \"C-501\", \"user_id\": 12, \"store_id\": 7,"
                + " \"status\": " + OrderStatus.Confirmed + ", \"is_test\": 0, \"user_rating\": 4,"
                + " \"store\": {\"store_id\": 7, \"name\": \"Corner Cafe\"},"
                + " \"derived_fields\": {\"created_time_formatted\": \"2024-05-01 10:15:00\"},"
                + " \"order_details\": {\"store_id\": 7, \"delivery_mode\": " + DeliveryMode.Delivery + ","
                + " \"payment_mode\": " + PaymentMode.CashOnDelivery + ", \"payment_method\": \"mart_cod_default\","
                + " \"user_name\": \"Asha\", \"user_phone\": \"9800000001\", \"instructions\": \"\","
                + " \"coupon_detail\": {\"coupon_code\": \"SAVE10\"},"
                + " \"items\": [{\"store_catalog_item_id\": 101, \"quantity\": 2, \"base_price\": 20.5, \"item_total_amount\": 41}],"
                + " \"breakup\": {\"items_total_amount\": 41, \"total_discount_amount\": 4.1, \"total_discount_pct\": 10,"
                + " \"tax_pct\": 5, \"tax_amount\": 1.85, \"tip_amount\": 2, \"delivery_charges_amount\": 15,"
                + " \"net_amount\": 55.75}}"
                + "}");

        // The second argument is null here, so parsing is expected to succeed without it.
        Order order = ParserHelper.parseOrder(json, null);

        assertEquals(501, order.getOrder_id());
        assertEquals("C-501", order.getCart_id());
        assertEquals(OrderStatus.Confirmed, order.getStatus());
        // is_test arrives as the number 0, yet the getter is expected to return the string "0".
        assertEquals("0", order.getIs_test());
        assertEquals("Corner Cafe", order.getStore().getName());
        assertEquals("2024-05-01 10:15:00", order.getDerived_fields().getCreated_time_formatted());
        assertEquals(DeliveryMode.Delivery, order.getOrder_details().getDelivery_mode());
        assertEquals("SAVE10", order.getOrder_details().getCoupon_detail().getCoupon_code());
        assertEquals(2, order.getOrder_details().getItems().get(0).getQuantity());
        assertEquals(41.0, order.getOrder_details().getItems().get(0).getItem_total_amount(), 0.0);
        OrderBreakup breakup = order.getOrder_details().getBreakup();
        assertEquals(41.0, breakup.getItems_total_amount(), 0.0);
        // Comparing 4.1 with a zero delta works because the JSON text and the Java literal parse
        // to the same double.
        assertEquals(4.1, breakup.getTotal_discount_amount(), 0.0);
        assertEquals(1.85, breakup.getTax_amount(), 0.0);
        assertEquals(2.0, breakup.getTip_amount(), 0.0);
        assertEquals(15.0, breakup.getDelivery_charges_amount(), 0.0);
        assertEquals(55.75, breakup.getNet_amount(), 0.0);
    }

    @Test
    public void parsesPlatformSettings() throws Exception {
        // derived_settings supplies two text fields and general_settings supplies a boolean; the
        // test reads those three fields back.
        JSONObject json = new JSONObject("{"
                + "\"derived_settings\": {\"site_name\": \"Mart\", \"currency_symbol\": \"Rs\"},"
                + "\"general_settings\": {\"use_miles\": true}"
                + "}");

        PlatformSettings settings = ParserHelper.parsePlatformSetting(json);

        assertEquals("Mart", settings.getDerived_settings().getSite_name());
        assertEquals("Rs", settings.getDerived_settings().getCurrency_symbol());
        // use_miles is a JSON boolean and is read through an is-getter.
        assertTrue(settings.getGeneral_settings().isUse_miles());
    }
}
