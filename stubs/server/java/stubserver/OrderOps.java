// Stand-in for the app's back end: order ops. Order.Breakup prices an order from the catalog (sizes,
// variations, condiments), store deals, roulette and coupon discounts, tax, tip and delivery charges;
// Validate checks it can be placed; Place keeps it (status Pending) under a new order id; the other ops
// read, rate, mark and refund orders, and make and check Paytm checksums.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OrderOps extends Ops {

    public static final int PENDING = 1;
    public static final int CONFIRMED = 2;
    public static final int COMPLETED = 3;
    public static final int CANCELLED = 4;
    public static final int CASH = 1;
    public static final int CARD = 2;

    final StoreOps storeOps;
    /** Each user's roulette discount, from the spin until an order is placed: the later steps (tip, coupon) send 0. */
    private final Map<Integer, Double> roulettes = new HashMap<Integer, Double>();

    public OrderOps(State st) {
        super(st);
        storeOps = new StoreOps(st);
    }

    @Override
    public Reply call(String op, Req r) {
        if (op.equals("Order.Breakup")) {
            boolean silent = !r.has("config") || Json.bool(r.json("config"), "silent");
            return Reply.of(price(r.json("order_details"), r.user, false, silent));
        } else if (op.equals("Order.Validate")) {
            r.needUser();
            return Reply.of(price(r.json("order_details"), r.user, true, false), "Your order is valid.");
        } else if (op.equals("Order.Place")) {
            JsonObject order = place(r.json("order_details"), r.needUser(), new Date());
            JsonObject data = new JsonObject();
            data.addProperty("order_id", Json.str(order, "order_id"));
            data.addProperty("cart_id", Json.str(order, "cart_id"));
            data.addProperty("status", PENDING);
            data.add("order_details", Json.copy(Json.child(order, "order_details")));
            return Reply.of(data, "Your order has been placed.");
        } else if (op.equals("Order.GetOrderByOrderId")) {
            JsonObject order = needOrder(r.getInt("order_id"));
            if (!canSee(r.needUser(), order)) {
                throw new Fail("You are not allowed to see this order.");
            }
            return Reply.of(orderView(order));
        } else if (op.equals("Order.GetOrdersForCurrentUser")) {
            return Reply.of(ordersOf(r.needUser(), r.json("search_params")));
        } else if (op.equals("Order.GetCancellationReasons")) {
            return Reply.of(Json.array(copies(st.cancellationReasons)));
        } else if (op.equals("Order.Rate")) {
            return rate(r);
        } else if (op.equals("Order.DeleteRate")) {
            needPlatform(r);
            JsonObject order = needOrder(r.getInt("order_id"));
            removeReview(order);
            order.addProperty("user_rating", 0);
            order.addProperty("user_rating_comments", "");
            return Reply.of(null, "Rating deleted successfully.");
        } else if (op.equals("Order.MarkTest") || op.equals("Order.UnmarkTest")) {
            needPlatform(r);
            JsonObject order = needOrder(r.getInt("order_id"));
            boolean mark = op.equals("Order.MarkTest");
            order.addProperty("is_test", mark ? "1" : "0");
            return Reply.of(null, mark ? "Order marked as test." : "Order unmarked as test.");
        } else if (op.equals("Payment.Refund")) {
            return refund(r);
        } else if (op.equals("Paytm.GenerateChecksum")) {
            return checksum(r);
        } else if (op.equals("Paytm.ValidateTransaction")) {
            return validateTransaction(r);
        }
        return null;
    }

    // ---- pricing ----

    /**
     * Prices order details: each item from the catalog (size, variation options, quantity), the best store
     * deal, the roulette and coupon discounts, tax, tip and delivery charges, and what store and platform get.
     * strict (Validate, Place) also checks the order can be placed; silent drops a coupon that doesn't apply.
     */
    public JsonObject price(JsonObject in, JsonObject user, boolean strict, boolean silent) {
        JsonObject od = Json.copy(in);
        int storeId = Json.integer(od, "store_id");
        JsonObject store = st.needStore(storeId);
        int mode = Json.integer(od, "delivery_mode");
        if (mode == 0) {
            mode = StoreOps.offers(store, 1) ? 1 : StoreOps.offers(store, 2) ? 2 : 3;
        }
        od.addProperty("delivery_mode", mode);
        JsonArray items = new JsonArray();
        double total = 0;
        double discountable = 0;
        for (JsonObject oi : Json.objects(Json.arr(od, "items"))) {
            JsonObject priced = priceItem(oi, storeId);
            total += Json.num(priced, "item_total_amount");
            discountable += Json.num(priced, "discountable_amount");
            priced.remove("discountable_amount");
            items.add(priced);
        }
        od.add("items", items);
        JsonObject sent = Json.child(in, "breakup");
        JsonObject b = new JsonObject();

        double storePct = bestDeal(store, mode, discountable);
        double platformPct = roulette(store, Json.num(sent, "platform_discount_pct"));
        if (user != null && platformPct > 0) {
            roulettes.put(Json.integer(user, "user_id"), platformPct);
        } else if (user != null && roulettes.containsKey(Json.integer(user, "user_id"))) {
            platformPct = roulettes.get(Json.integer(user, "user_id"));
        }
        JsonObject coupon = coupon(od, store, discountable, silent);
        double couponPct = coupon == null ? 0 : Json.num(coupon, "discount_pct");
        // The platform's (roulette) discount tops the store deal up to its own percentage; a coupon adds
        // to the side (store or platform) that issued it.
        double effStore = storePct + (coupon != null && Json.integer(coupon, "store_id") > 0 ? couponPct : 0);
        double effPlatform = Math.max(0, platformPct - storePct) + (coupon != null && Json.integer(coupon, "store_id") == 0 ? couponPct : 0);
        effStore = Math.min(effStore, 100);
        effPlatform = Math.min(effPlatform, 100 - effStore);
        double storeDiscount = Json.money(discountable * effStore / 100);
        double platformDiscount = Json.money(discountable * effPlatform / 100);
        double discount = Json.money(storeDiscount + platformDiscount);
        double taxable = Json.money(total - discount);

        double delivery = 0;
        if (mode == 1) {
            JsonObject ds = Json.child(Json.child(store, "order_types"), "delivery_settings");
            double lat = Json.num(od, "user_address_latitude");
            double lng = Json.num(od, "user_address_longitude");
            double charge = lat != 0 || lng != 0
                    ? storeOps.deliveryCharge(store, State.distanceKm(lat, lng, Json.num(store, "latitude"), Json.num(store, "longitude")))
                    : -1;
            boolean phoneOrder = Json.bool(od, "is_partner_order") && lat == 0 && lng == 0;
            if (strict && phoneOrder && Json.str(od, "user_address").trim().isEmpty()) {
                throw new Fail("Please enter the delivery address.");
            }
            if (strict && charge < 0 && !phoneOrder) {
                throw new Fail(lat == 0 && lng == 0 ? "Please select a delivery address."
                        : Json.str(store, "name") + " doesn't deliver to the selected address.");
            }
            delivery = charge >= 0 ? charge : Json.num(ds, "delivery_charges_amount");
        }
        double taxPct = Json.has(store, "tax_pct") ? Json.num(store, "tax_pct") : st.serverNum("tax_pct", 5);
        double tax = Json.money(taxable * taxPct / 100);
        double tipPct = tip(store, Json.num(sent, "tip_pct"));
        double tipAmount = Json.money(taxable * tipPct / 100);
        int payMode = Json.integer(od, "payment_mode");
        double feePct = payMode == CARD ? st.serverNum("online_fee_pct", 2) : 0;
        double net = Json.money(taxable + tax + delivery + tipAmount);
        double commissionPct = Json.has(store, "platform_commission_pct") ? Json.num(store, "platform_commission_pct")
                : st.serverNum("platform_commission_pct", 10);
        double commission = Json.money(taxable * commissionPct / 100);
        double fee = Json.money(net * feePct / 100);
        double storeAmount = Json.money(total - storeDiscount + tax + delivery + tipAmount);
        double netStore = Json.money(storeAmount - commission - fee);
        double netPlatform = Json.money(commission + fee - platformDiscount);
        double dueToStore = payMode == CARD ? netStore : 0;
        double dueToPlatform = payMode == CARD ? 0 : netPlatform;

        b.add("items_total_amount", Json.number(Json.money(total)));
        b.add("items_total_discountable_amount", Json.number(Json.money(discountable)));
        b.add("store_discount_pct", Json.number(storePct));
        b.add("effective_store_discount_pct", Json.number(effStore));
        b.add("store_discount_amount", Json.number(storeDiscount));
        b.add("platform_discount_pct", Json.number(platformPct));
        b.add("effective_platform_discount_pct", Json.number(effPlatform));
        b.add("platform_discount_amount", Json.number(platformDiscount));
        b.add("total_discount_pct", Json.number(Json.money(effStore + effPlatform)));
        b.add("total_discount_amount", Json.number(discount));
        b.add("delivery_charges_amount", Json.number(delivery));
        b.add("tip_pct", Json.number(tipPct));
        b.add("tip_amount", Json.number(tipAmount));
        b.add("tax_pct", Json.number(taxPct));
        b.add("tax_amount", Json.number(tax));
        b.add("platform_commission_pct", Json.number(commissionPct));
        b.add("platform_commission_amount", Json.number(commission));
        b.add("payment_mode_processing_fee_formula", Json.number(feePct));
        b.add("payment_mode_processing_fee_amount", Json.number(fee));
        b.add("store_amount", Json.number(storeAmount));
        b.add("net_platform_amount", Json.number(netPlatform));
        b.add("net_store_amount", Json.number(netStore));
        b.add("net_amount_due_to_store", Json.number(dueToStore));
        b.add("net_amount_due_to_platform", Json.number(dueToPlatform));
        b.add("net_amount_due", Json.number(Json.money(dueToStore - dueToPlatform)));
        b.add("net_amount", Json.number(net));
        od.add("breakup", b);
        if (coupon != null) {
            JsonObject cd = new JsonObject();
            cd.addProperty("coupon_code", Json.str(coupon, "coupon_code"));
            cd.addProperty("mart_coupon_id", Json.integer(coupon, "mart_coupon_id"));
            cd.addProperty("description", Json.str(coupon, "description"));
            cd.add("discount_pct", Json.number(couponPct));
            od.add("coupon_detail", cd);
        } else {
            od.remove("coupon_detail");
        }
        defaults(od, user);
        if (!Json.has(od, "session_id") || Json.str(od, "session_id").isEmpty()) {
            od.addProperty("session_id", st.token());
        }
        if (strict) {
            check(od, store, user);
        }
        JsonObject draft = Json.copy(od);
        if (user != null) {
            draft.addProperty("draft_user_id", Json.integer(user, "user_id"));
        }
        if (!Json.bool(st.drafts.get(Json.str(od, "session_id")), "placed")) {
            st.drafts.put(Json.str(od, "session_id"), draft);
        }
        return od;
    }

    /** Every key the screens read from order details, never null. */
    private static void defaults(JsonObject od, JsonObject user) {
        String[] texts = {"user_name", "user_phone", "user_address", "user_apartment_number", "instructions",
                "payment_auth_token", "payment_method", "schedule_date", "schedule_time", "user_organization_name",
                "user_tax_id", "deliverer_user_owner_role"};
        for (String k : texts) {
            if (!Json.has(od, k)) {
                od.addProperty(k, "");
            }
        }
        String[] numbers = {"user_address_id", "user_address_latitude", "user_address_longitude", "num_people",
                "payment_mode", "deliverer_user_id"};
        for (String k : numbers) {
            if (!Json.has(od, k)) {
                od.addProperty(k, 0);
            }
        }
        if (!Json.has(od, "is_partner_order")) {
            od.addProperty("is_partner_order", false);
        }
        if (!Json.has(od, "condiments")) {
            od.add("condiments", new JsonArray());
        }
        if (user != null && Json.str(od, "user_name").isEmpty()) {
            od.addProperty("user_name", (Json.str(user, "user_first_name") + " " + Json.str(user, "user_last_name")).trim());
        }
        if (user != null && Json.str(od, "user_phone").isEmpty()) {
            od.addProperty("user_phone", Json.str(user, "field_phone_number"));
        }
    }

    /**
     * One order line priced from the catalog item: the chosen size's price (or the item price), plus the
     * chosen variation options (a percentage option is a share of that price), times the quantity.
     * The line as sent is kept; base_price, item_total_amount and name are set.
     */
    private JsonObject priceItem(JsonObject oi, int storeId) {
        JsonObject item = st.item(Json.integer(oi, "store_catalog_item_id"));
        if (item == null || Json.integer(item, "store_id") != storeId || Json.integer(item, "status") != 1) {
            throw new Fail((item == null ? "An item" : Json.str(item, "name")) + " is not available from this store.");
        }
        if (!StoreOps.onToday(item)) {
            throw new Fail(Json.str(item, "name") + " is not available today.");
        }
        int qty = Json.integer(oi, "quantity");
        if (qty < 1) {
            throw new Fail("Please choose a quantity for " + Json.str(item, "name") + ".");
        }
        boolean itemDiscountable = Json.integer(item, "is_non_discountable") != 1;
        double unit = Json.num(item, "price");
        boolean unitDiscountable = itemDiscountable;
        JsonObject size = chosenSize(oi, item);
        if (size != null) {
            unit = Json.num(size, "price");
            unitDiscountable = itemDiscountable && !Json.bool(size, "is_not_discountable");
        }
        double extras = 0;
        double extrasDiscountable = 0;
        for (JsonObject opt : chosenOptions(oi, item)) {
            double price = Json.bool(opt, "is_price_pct") ? unit * Json.num(opt, "price") / 100 : Json.num(opt, "price");
            extras += price;
            if (itemDiscountable && !Json.bool(opt, "is_not_discountable") && !Json.bool(opt, "category_not_discountable")) {
                extrasDiscountable += price;
            }
        }
        JsonObject out = Json.copy(oi);
        out.addProperty("name", Json.str(item, "name"));
        out.addProperty("quantity", qty);
        out.add("base_price", Json.number(Json.money(unit)));
        out.add("item_total_amount", Json.number(Json.money((unit + extras) * qty)));
        out.addProperty("discountable_amount", Json.money(((unitDiscountable ? unit : 0) + extrasDiscountable) * qty));
        return out;
    }

    /** The size the line names (size / selected_size object, or size_name), else the item's default size. */
    private static JsonObject chosenSize(JsonObject oi, JsonObject item) {
        List<JsonObject> sizes = Json.objects(Json.arr(Json.child(item, "variations"), "sizes"));
        if (sizes.isEmpty()) {
            return null;
        }
        String name = null;
        for (String k : new String[]{"size", "selected_size", "item_size"}) {
            if (Json.has(oi, k)) {
                JsonElement e = oi.get(k);
                name = e.isJsonObject() ? Json.str(e.getAsJsonObject(), "name") : e.getAsString();
            }
        }
        if (name == null && Json.has(oi, "size_name")) {
            name = Json.str(oi, "size_name");
        }
        for (JsonObject s : sizes) {
            if (name != null && Json.str(s, "name").equalsIgnoreCase(name.trim())) {
                return s;
            }
        }
        if (name != null && !name.trim().isEmpty()) {
            throw new Fail("The size " + name + " is not offered for " + Json.str(item, "name") + ".");
        }
        for (JsonObject s : sizes) {
            if (Json.bool(s, "is_default")) {
                return s;
            }
        }
        return sizes.get(0);
    }

    /**
     * The variation options the line chose, taken from the catalog (so prices are the store's): the line's
     * variations.categories[].options[] (all of them, or those flagged is_selected / selected when any is
     * flagged) or a list selected_options of option ids or names. A required category needs one.
     */
    private static List<JsonObject> chosenOptions(JsonObject oi, JsonObject item) {
        List<String> picked = new ArrayList<String>();
        List<JsonObject> sentCats = Json.objects(Json.arr(Json.child(oi, "variations"), "categories"));
        if (sentCats.isEmpty()) {
            sentCats = Json.objects(Json.arr(oi, "categories"));
        }
        for (JsonObject cat : sentCats) {
            List<JsonObject> opts = Json.objects(Json.arr(cat, "options"));
            boolean flagged = false;
            for (JsonObject o : opts) {
                flagged |= Json.has(o, "is_selected") || Json.has(o, "selected");
            }
            for (JsonObject o : opts) {
                if (!flagged || Json.bool(o, "is_selected") || Json.bool(o, "selected")) {
                    picked.add(Json.str(cat, "name") + "\u0000" + optionKey(o));
                }
            }
        }
        for (JsonElement e : Json.arr(oi, "selected_options")) {
            picked.add("\u0000" + (e.isJsonObject() ? optionKey(e.getAsJsonObject()) : e.getAsString()));
        }
        List<JsonObject> chosen = new ArrayList<JsonObject>();
        for (JsonObject cat : Json.objects(Json.arr(Json.child(item, "variations"), "categories"))) {
            boolean any = false;
            for (JsonObject o : Json.objects(Json.arr(cat, "options"))) {
                String id = Json.str(o, "catalog_item_category_option_id");
                String name = Json.str(o, "name");
                for (String p : picked) {
                    String pc = p.substring(0, p.indexOf('\u0000'));
                    String po = p.substring(p.indexOf('\u0000') + 1);
                    boolean catOk = pc.isEmpty() || pc.equalsIgnoreCase(Json.str(cat, "name"));
                    if (catOk && (po.equalsIgnoreCase(name) || !id.isEmpty() && po.equals(id))) {
                        JsonObject c = Json.copy(o);
                        c.addProperty("category_not_discountable", Json.bool(cat, "is_not_discountable"));
                        chosen.add(c);
                        any = true;
                        break;
                    }
                }
            }
            if (!any && Json.bool(cat, "required") && !picked.isEmpty()) {
                throw new Fail("Please choose a " + Json.str(cat, "name") + " for " + Json.str(item, "name") + ".");
            }
        }
        return chosen;
    }

    private static String optionKey(JsonObject o) {
        String id = Json.str(o, "catalog_item_category_option_id");
        return !id.isEmpty() && !id.equals("0") ? id : Json.str(o, "name");
    }

    /** The best store deal for the mode whose minimum the discountable total reaches. */
    private static double bestDeal(JsonObject store, int mode, double discountable) {
        double best = 0;
        for (JsonObject d : Json.objects(Json.arr(store, "deals"))) {
            List<Integer> modes = Json.ints(d, "delivery_modes");
            if (!modes.isEmpty() && !modes.contains(mode)) {
                continue;
            }
            if (discountable > 0 && discountable >= Json.num(d, "min_order_amount")) {
                best = Math.max(best, Json.num(d, "discount_pct"));
            }
        }
        return best;
    }

    /**
     * The platform discount the app sends, if platform deals are on and it is one the server offers: a
     * roulette discount, or (roulette skipped) one of the store's deal percentages.
     */
    private double roulette(JsonObject store, double pct) {
        if (pct <= 0 || Json.bool(Json.child(st.settings, "order_settings"), "disable_platform_deals")) {
            return 0;
        }
        List<Double> offered = new ArrayList<Double>();
        for (JsonElement e : Json.has(store, "roulette_discounts") ? Json.arr(store, "roulette_discounts") : st.rouletteDiscounts) {
            offered.add(e.getAsDouble());
        }
        for (JsonObject d : Json.objects(Json.arr(store, "deals"))) {
            offered.add(Json.num(d, "discount_pct"));
        }
        for (Double o : offered) {
            if (Math.abs(o - pct) < 0.001) {
                return pct;
            }
        }
        throw new Fail("This discount is not offered.");
    }

    private double tip(JsonObject store, double pct) {
        if (pct <= 0) {
            return 0;
        }
        JsonArray offered = Json.has(store, "tip_pcts") ? Json.arr(store, "tip_pcts") : st.tipPcts;
        for (JsonElement e : offered) {
            if (Math.abs(e.getAsDouble() - pct) < 0.001) {
                return pct;
            }
        }
        throw new Fail("This tip is not offered.");
    }

    /** The coupon named in coupon_detail, if it applies to the store and the order (else a failure, or none when silent). */
    private JsonObject coupon(JsonObject od, JsonObject store, double discountable, boolean silent) {
        String code = Json.str(Json.child(od, "coupon_detail"), "coupon_code").trim();
        if (code.isEmpty()) {
            return null;
        }
        String problem = null;
        JsonObject found = null;
        for (JsonObject c : st.coupons) {
            if (Json.str(c, "coupon_code").equalsIgnoreCase(code)) {
                found = c;
            }
        }
        int sid = Json.integer(store, "store_id");
        if (found == null || !StoreOps.inForce(found)) {
            problem = "Invalid coupon code.";
        } else if (Json.integer(found, "store_id") != 0 && Json.integer(found, "store_id") != sid) {
            problem = "This coupon is not valid for " + Json.str(store, "name") + ".";
        } else if (discountable < Json.num(found, "min_order_amount")) {
            problem = "This coupon needs an order of at least " + Json.text(Json.num(found, "min_order_amount")) + ".";
        }
        if (problem != null) {
            if (silent) {
                return null;
            }
            throw new Fail(problem);
        }
        return found;
    }

    /** What Validate and Place check beyond pricing. */
    private void check(JsonObject od, JsonObject store, JsonObject user) {
        if (user == null) {
            throw new Fail("Please sign in to continue.");
        }
        if (Json.bool(user, "blocked")) {
            throw new Fail("Your account has been blocked.");
        }
        if (Json.arr(od, "items").size() == 0) {
            throw new Fail("Your cart is empty.");
        }
        if (!StoreOps.isOpen(store)) {
            throw new Fail(Json.str(store, "name") + " is closed now.");
        }
        int mode = Json.integer(od, "delivery_mode");
        if (!StoreOps.offers(store, mode)) {
            throw new Fail(Json.str(store, "name") + " doesn't take this kind of order.");
        }
        JsonObject types = Json.child(store, "order_types");
        double total = Json.num(Json.child(od, "breakup"), "items_total_amount");
        JsonObject settings = mode == 1 ? Json.child(types, "delivery_settings") : mode == 3 ? Json.child(types, "dinein_settings") : null;
        if (settings != null && total < Json.num(settings, "minimum_order_amount")) {
            throw new Fail("The minimum order total before taxes is " + Json.text(Json.num(settings, "minimum_order_amount")) + ".");
        }
        if (Json.str(od, "user_name").trim().isEmpty() || Json.str(od, "user_phone").trim().isEmpty()) {
            throw new Fail("Please enter the contact name and phone number.");
        }
        int pay = Json.integer(od, "payment_mode");
        if (pay != CASH && pay != CARD) {
            throw new Fail("Please select payment method");
        }
        if (!methodEnabled(store, pay)) {
            throw new Fail("This payment method is not available for " + Json.str(store, "name") + ".");
        }
    }

    /** A cash method ("cod"/"cash" in its name) or an online one is enabled both by the platform and by the store. */
    private boolean methodEnabled(JsonObject store, int pay) {
        return hasMethod(Json.child(st.settings, "payment_settings"), pay)
                && (!Json.has(store, "user_payment_settings") || hasMethod(Json.child(store, "user_payment_settings"), pay));
    }

    private static boolean hasMethod(JsonObject paymentSettings, int pay) {
        for (JsonObject m : Json.objects(Json.arr(paymentSettings, "payment_methods_settings"))) {
            String name = Json.str(m, "method").toLowerCase(Locale.US);
            boolean cash = name.contains("cod") || name.contains("cash");
            if (Json.bool(m, "enabled") && cash == (pay == CASH)) {
                return true;
            }
        }
        return false;
    }

    // ---- placing and reading orders ----

    /**
     * Prices, checks and keeps an order (status Pending). No billing service confirms a payment here, so a Card
     * order is refused.
     */
    public JsonObject place(JsonObject details, JsonObject user, Date when) {
        String session = Json.str(details, "session_id");
        if (!session.isEmpty() && Json.bool(st.drafts.get(session), "placed")) {
            throw new Fail("This order has already been placed.");
        }
        JsonObject od = price(details, user, true, false);
        if (Json.integer(od, "payment_mode") == CARD) {
            throw new Fail("The payment was not completed.");
        }
        roulettes.remove(Json.integer(user, "user_id"));
        boolean partnerOrder = Json.bool(od, "is_partner_order");
        if (partnerOrder && !st.isPartnerOf(user, Json.integer(od, "store_id")) && !State.hasRole(user, "platform")) {
            throw new Fail("Only the store's partners can take orders for it.");
        }
        JsonObject order = new JsonObject();
        int id = st.nextId("order", st.orders, "order_id");
        order.addProperty("order_id", id);
        order.addProperty("cart_id", "C" + id);
        order.addProperty("payment_id", "");
        order.addProperty("user_id", Json.integer(user, "user_id"));
        order.addProperty("store_id", Json.integer(od, "store_id"));
        order.addProperty("status", PENDING);
        order.addProperty("is_test", "0");
        order.addProperty("user_rating", 0);
        order.addProperty("user_rating_comments", "");
        order.addProperty("created_time", when.getTime());
        order.add("order_details", od);
        st.orders.add(order);
        JsonObject draft = st.drafts.get(Json.str(od, "session_id"));
        if (draft != null) {
            draft.addProperty("placed", true);
        }
        return order;
    }

    public JsonObject needOrder(int id) {
        JsonObject o = State.byId(st.orders, "order_id", id);
        if (o == null) {
            throw new Fail("Order not found.");
        }
        return o;
    }

    public boolean canSee(JsonObject user, JsonObject order) {
        return Json.integer(order, "user_id") == Json.integer(user, "user_id")
                || st.isPartnerOf(user, Json.integer(order, "store_id")) || State.hasRole(user, "platform")
                || State.hasRole(user, "deliverer");
    }

    /**
     * The caller's orders, newest first, a page from pageStart: a customer's own, a partner's stores' (and
     * own), every order for platform users and deliverers; store_set_id and since_order_id narrow them.
     */
    private JsonArray ordersOf(JsonObject user, JsonObject p) {
        boolean all = State.hasRole(user, "platform") || State.hasRole(user, "deliverer");
        List<Integer> stores = st.partnerStoreIds(user);
        List<Integer> set = Json.integer(p, "store_set_id") > 0 ? st.storeIdsOfSet(Json.integer(p, "store_set_id")) : null;
        int since = Json.integer(p, "since_order_id");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (int i = st.orders.size() - 1; i >= 0; i--) {
            JsonObject o = st.orders.get(i);
            int storeId = Json.integer(o, "store_id");
            boolean mine = all || stores.contains(storeId) || Json.integer(o, "user_id") == Json.integer(user, "user_id");
            if (mine && (set == null || set.contains(storeId)) && Json.integer(o, "order_id") > since) {
                list.add(o);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(Json.num(b, "created_time"), Json.num(a, "created_time"));
            }
        });
        int start = Math.max(0, Json.integer(p, "pageStart"));
        JsonArray out = new JsonArray();
        for (int i = start; i < Math.min(list.size(), start + st.serverInt("page_size", 10)); i++) {
            out.add(orderView(list.get(i)));
        }
        return out;
    }

    /** An order as the app reads it: with its store and created_time_formatted. */
    public JsonObject orderView(JsonObject order) {
        JsonObject o = Json.copy(order);
        Date created = new Date((long) Json.num(order, "created_time"));
        o.addProperty("created_time", State.stamp(created));
        JsonObject derived = new JsonObject();
        derived.addProperty("created_time_formatted", State.formatted(created));
        o.add("derived_fields", derived);
        JsonObject store = st.store(Json.integer(order, "store_id"));
        if (store != null) {
            o.add("store", storeOps.storeView(store, null));
        }
        JsonObject user = st.userById(Json.integer(order, "user_id"));
        if (user != null) {
            o.addProperty("username", Json.str(user, "username"));
        }
        return o;
    }

    /** Seed orders are priced like any other and kept with their status, age, rating and payment. */
    public void placeSeedOrders() {
        for (JsonObject seed : st.seedOrders) {
            JsonObject user = st.userById(Json.integer(seed, "user_id"));
            JsonObject od = price(Json.child(seed, "order_details"), user, false, false);
            JsonObject order = new JsonObject();
            order.addProperty("order_id", Json.integer(seed, "order_id"));
            order.addProperty("cart_id", "C" + Json.integer(seed, "order_id"));
            order.addProperty("payment_id", Json.str(seed, "payment_id"));
            order.addProperty("user_id", Json.integer(seed, "user_id"));
            order.addProperty("store_id", Json.integer(od, "store_id"));
            order.addProperty("status", Json.integer(seed, "status"));
            order.addProperty("is_test", "0");
            order.addProperty("user_rating", Json.integer(seed, "user_rating"));
            order.addProperty("user_rating_comments", Json.str(seed, "user_rating_comments"));
            order.addProperty("created_time", State.daysAgo(Json.integer(seed, "days_ago")).getTime());
            order.add("order_details", od);
            st.orders.add(order);
            st.drafts.clear();
            JsonObject partner = null;
            for (JsonObject u : st.users) {
                if (st.isPartnerOf(u, Json.integer(od, "store_id"))) {
                    partner = u;
                }
            }
            long created = (long) Json.num(order, "created_time");
            if (Json.integer(seed, "status") >= CONFIRMED && partner != null) {
                log(order, partner, Json.integer(seed, "status") == CANCELLED ? "Order Cancelled" : "Order Confirmed", "",
                        new Date(created + 5 * 60000L));
            }
            if (Json.integer(seed, "status") == COMPLETED && partner != null) {
                log(order, partner, "Order Delivered", "", new Date(created + 45 * 60000L));
            }
        }
    }

    /** A deliverer log entry for what a user did to an order. */
    public void log(JsonObject order, JsonObject user, String type, String comments) {
        log(order, user, type, comments, new Date());
    }

    public void log(JsonObject order, JsonObject user, String type, String comments, Date when) {
        JsonObject store = st.store(Json.integer(order, "store_id"));
        JsonObject e = new JsonObject();
        e.addProperty("deliverer_log_id", st.nextId("log", st.delivererLogs, "deliverer_log_id"));
        e.addProperty("store_id", Json.integer(order, "store_id"));
        e.addProperty("store_name", store == null ? "" : Json.str(store, "name"));
        e.addProperty("order_id", Json.integer(order, "order_id"));
        e.addProperty("deliverer_user_id", user == null ? 0 : Json.integer(user, "user_id"));
        e.addProperty("deliverer_user_name", user == null ? "" : (Json.str(user, "user_first_name") + " " + Json.str(user, "user_last_name")).trim());
        String role = "customer";
        for (String r : new String[]{"platform", "partner", "deliverer"}) {
            if (State.hasRole(user, r)) {
                role = r;
            }
        }
        e.addProperty("deliverer_user_owner_role", role);
        e.addProperty("log_type", type);
        e.addProperty("comments", comments);
        e.addProperty("created_time", State.stamp(when));
        e.add("order_amount", Json.number(Json.num(Json.child(Json.child(order, "order_details"), "breakup"), "net_amount")));
        st.delivererLogs.add(e);
    }

    private static List<JsonObject> copies(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : list) {
            out.add(Json.copy(o));
        }
        return out;
    }

    // ---- ratings, refunds ----

    private Reply rate(Req r) {
        JsonObject user = r.needUser();
        JsonObject order = needOrder(r.getInt("order_id"));
        if (Json.integer(order, "user_id") != Json.integer(user, "user_id") && !State.hasRole(user, "platform")) {
            throw new Fail("You can rate only your own orders.");
        }
        if (Json.integer(order, "status") == CANCELLED) {
            throw new Fail("A cancelled order can't be rated.");
        }
        int rating = r.getInt("user_rating");
        if (rating < 1 || rating > 5) {
            throw new Fail("Please choose a rating from 1 to 5.");
        }
        order.addProperty("user_rating", rating);
        order.addProperty("user_rating_comments", r.get("user_rating_comments"));
        removeReview(order);
        JsonObject owner = st.userById(Json.integer(order, "user_id"));
        JsonObject review = new JsonObject();
        review.addProperty("store_id", Json.integer(order, "store_id"));
        review.addProperty("order_id", Json.integer(order, "order_id"));
        review.addProperty("user_name", owner == null ? "" : Json.str(owner, "user_first_name"));
        review.addProperty("user_rating", rating);
        review.addProperty("user_rating_comments", r.get("user_rating_comments"));
        review.addProperty("created_time", State.formatted(new Date()));
        st.reviews.add(review);
        st.refreshRating(st.store(Json.integer(order, "store_id")));
        return Reply.of(null, "Thank you for rating your order.");
    }

    private void removeReview(JsonObject order) {
        for (int i = st.reviews.size() - 1; i >= 0; i--) {
            if (Json.integer(st.reviews.get(i), "order_id") == Json.integer(order, "order_id")) {
                st.reviews.remove(i);
            }
        }
        JsonObject store = st.store(Json.integer(order, "store_id"));
        if (store != null) {
            st.refreshRating(store);
        }
    }

    private Reply refund(Req r) {
        needPlatform(r);
        String paymentId = r.get("payment_id").trim();
        JsonObject order = null;
        for (JsonObject o : st.orders) {
            if (!paymentId.isEmpty() && Json.str(o, "payment_id").equals(paymentId)) {
                order = o;
            }
        }
        if (order == null) {
            throw new Fail("No online payment found for this payment id.");
        }
        double amount = r.getDouble("amount");
        double refunded = 0;
        for (JsonObject f : st.refunds) {
            if (Json.integer(f, "order_id") == Json.integer(order, "order_id")) {
                refunded += Json.num(f, "amount");
            }
        }
        double paid = Json.num(Json.child(Json.child(order, "order_details"), "breakup"), "net_amount");
        if (amount <= 0 || amount > Json.money(paid - refunded)) {
            throw new Fail("The refund amount must be more than 0 and at most " + Json.text(Json.money(paid - refunded)) + ".");
        }
        JsonObject f = new JsonObject();
        f.addProperty("order_id", Json.integer(order, "order_id"));
        f.addProperty("store_id", Json.integer(order, "store_id"));
        f.add("amount", Json.number(Json.money(amount)));
        f.addProperty("comments", r.get("comments"));
        f.addProperty("created_time", new Date().getTime());
        st.refunds.add(f);
        return Reply.of(null, "Refund of " + Json.text(Json.money(amount)) + " initiated.");
    }

    // ---- Paytm ----

    private String hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            String key = Json.has(st.server, "paytm_merchant_key") ? Json.str(st.server, "paytm_merchant_key") : "stub-merchant-key";
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String sign(JsonObject params) {
        TreeMap<String, String> sorted = new TreeMap<String, String>();
        for (String k : params.keySet()) {
            if (!k.equals("CHECKSUMHASH")) {
                sorted.put(k, Json.str(params, k));
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String k : sorted.keySet()) {
            sb.append(k).append('=').append(sorted.get(k)).append('|');
        }
        return hmac(sb.toString());
    }

    private Reply checksum(Req r) {
        JsonObject user = r.needUser();
        JsonObject od = price(r.json("order_details"), user, true, false);
        boolean live = Json.bool(Json.child(st.settings, "paytm_settings"), "is_live");
        String orderId = "ORDER" + st.nextId("paytm", null, null);
        JsonObject p = new JsonObject();
        p.addProperty("MID", Json.has(st.server, "paytm_mid") ? Json.str(st.server, "paytm_mid") : "STUBMID00000000000000");
        p.addProperty("ORDER_ID", orderId);
        p.addProperty("CUST_ID", "CUST" + Json.str(user, "user_id"));
        p.addProperty("INDUSTRY_TYPE_ID", "Retail");
        p.addProperty("CHANNEL_ID", "WAP");
        p.addProperty("TXN_AMOUNT", String.format(Locale.US, "%.2f", Json.num(Json.child(od, "breakup"), "net_amount")));
        p.addProperty("WEBSITE", live ? "DEFAULT" : "WEBSTAGING");
        p.addProperty("CALLBACK_URL", r.base + "/paytm/callback?ORDER_ID=" + orderId);
        p.addProperty("CHECKSUMHASH", sign(p));
        return Reply.of(p);
    }

    /** No billing service confirms a payment here, so no transaction is verified. */
    private Reply validateTransaction(Req r) {
        r.needUser();
        throw new Fail("The payment was not verified.");
    }
}
