// Stand-in for the app's back end: store and item ops: store search (by point, delivery mode,
// categories, name, open status, featured, store set, paging), a store's catalogs with sections and
// items, reviews, deliverability, roulette discounts and tips, catalog item search, coupons.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class StoreOps extends Ops {

    private static final String[] DAYS = {"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};

    public StoreOps(State st) {
        super(st);
    }

    @Override
    public Reply call(String op, Req r) {
        if (op.equals("Store.Search")) {
            return Reply.of(search(r));
        } else if (op.equals("Store.GetStoreCatalogs")) {
            JsonObject store = st.needStore(r.getInt("store_id"));
            return Reply.of(wrapper(store, r.json("search_params"), r.user));
        } else if (op.equals("Store.GetStoreCatalogsWithSectionsAndItemsByStoreSetId")) {
            int setId = r.getInt("store_set_id");
            JsonObject store;
            if (setId > 0) {
                JsonObject set = State.byId(st.storeSets, "store_set_id", setId);
                if (set == null) {
                    throw new Fail("Store set not found.");
                }
                store = st.needStore(Json.integer(set, "main_store_id"));
            } else {
                store = st.needStore(r.getInt("store_id"));
            }
            return Reply.of(wrapper(store, r.json("search_params"), r.user));
        } else if (op.equals("Store.GetReviews")) {
            return Reply.of(reviews(r.json("search_params")));
        } else if (op.equals("Store.IsAddressDeliverable")) {
            JsonObject store = st.needStore(r.getInt("store_id"));
            double km = State.distanceKm(r.getDouble("latitude"), r.getDouble("longitude"),
                    Json.num(store, "latitude"), Json.num(store, "longitude"));
            boolean ok = (r.getDouble("latitude") != 0 || r.getDouble("longitude") != 0) && deliveryCharge(store, km) >= 0;
            JsonObject data = new JsonObject();
            data.addProperty("isDeliverable", ok);
            data.addProperty("distance", st.inUnit(km));
            return Reply.of(data, ok ? null : Json.str(store, "name") + " doesn't deliver to this address.")
                    .put("isDeliverable", new JsonPrimitive(ok));
        } else if (op.equals("Store.GetRouletteDiscounts")) {
            JsonObject store = st.needStore(r.getInt("store_id"));
            JsonArray source = Json.has(store, "roulette_discounts") ? Json.arr(store, "roulette_discounts") : st.rouletteDiscounts;
            JsonArray out = new JsonArray();
            for (JsonElement e : source) {
                JsonObject o = new JsonObject();
                o.add("discount_pct", e);
                out.add(o);
            }
            return Reply.of(out);
        } else if (op.equals("Store.GetStoreOrderPlacementOptions")) {
            JsonObject store = st.needStore(r.getInt("store_id"));
            JsonArray source = Json.has(store, "tip_pcts") ? Json.arr(store, "tip_pcts") : st.tipPcts;
            JsonArray tips = new JsonArray();
            for (JsonElement e : source) {
                JsonObject o = new JsonObject();
                o.add("tip_pct", e);
                tips.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("tip_pcts", tips);
            return Reply.of(data);
        } else if (op.equals("Catalog.SearchCatalogItems")) {
            return Reply.of(searchItems(r.json("search_params")));
        } else if (op.equals("Coupon.Find")) {
            return Reply.of(coupons(r.json("search_params")));
        }
        return null;
    }

    // ---- stores ----

    private JsonArray search(Req r) {
        final JsonObject p = r.json("search_params");
        int storeSetId = Json.integer(p, "store_set_id") > 0 ? Json.integer(p, "store_set_id") : r.getInt("store_set_id");
        final double lat = Json.num(p, "latitude");
        final double lng = Json.num(p, "longitude");
        final boolean hasPoint = lat != 0 || lng != 0;
        int mode = Json.integer(p, "delivery_mode");
        int openStatus = Json.integer(p, "store_open_status");
        int distance = Json.integer(p, "distance");
        String name = Json.str(p, "name").trim().toLowerCase(Locale.US);
        Boolean featured = Json.optBool(p, "featured");
        List<Integer> storeIds = Json.ints(p, "store_ids");
        Set<Integer> storeCats = withChildren(Json.ints(p, "store_category_ids"));
        List<Integer> itemCats = Json.ints(p, "item_category_ids");
        List<Integer> areas = Json.ints(p, "service_area_ids");
        List<Integer> inSet = storeSetId > 0 ? st.storeIdsOfSet(storeSetId) : null;
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject s : st.stores) {
            int id = Json.integer(s, "store_id");
            if (Json.integer(s, "status") != 1) {
                continue;
            }
            if (inSet != null && !inSet.contains(id)) {
                continue;
            }
            if (!storeIds.isEmpty() && !storeIds.contains(id)) {
                continue;
            }
            if (Json.integer(p, "store_id") > 0 && Json.integer(p, "store_id") != id) {
                continue;
            }
            if (!name.isEmpty() && !Json.str(s, "name").toLowerCase(Locale.US).contains(name)) {
                continue;
            }
            if (featured != null && featured.booleanValue() && !Json.bool(s, "featured")) {
                continue;
            }
            if (!storeCats.isEmpty() && Collections.disjoint(storeCats, Json.ints(s, "store_category_ids"))) {
                continue;
            }
            if (!areas.isEmpty() && Collections.disjoint(areas, Json.ints(s, "service_area_ids"))) {
                continue;
            }
            if (!itemCats.isEmpty() && !sellsItemCategory(id, itemCats)) {
                continue;
            }
            if (openStatus == 1 && !isOpen(s) || openStatus == 2 && isOpen(s)) {
                continue;
            }
            double km = hasPoint ? State.distanceKm(lat, lng, Json.num(s, "latitude"), Json.num(s, "longitude")) : 0;
            if (mode > 0 && !offers(s, mode)) {
                continue;
            }
            if (hasPoint) {
                if (mode == 1 && deliveryCharge(s, km) < 0) {
                    continue;
                }
                double limit = distance > 0 ? (st.useMiles() ? distance / 0.62137119 : distance) : st.serverNum("search_radius_km", 25);
                if (km > limit) {
                    continue;
                }
            }
            found.add(storeView(s, hasPoint ? Double.valueOf(km) : null));
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                if (hasPoint) {
                    int c = Double.compare(Json.num(a, "distance"), Json.num(b, "distance"));
                    if (c != 0) {
                        return c;
                    }
                }
                return Json.str(a, "name").compareToIgnoreCase(Json.str(b, "name"));
            }
        });
        return Json.array(page(found, Json.integer(p, "pageStart"), Json.integer(p, "pageSize") > 0 ? Json.integer(p, "pageSize") : st.serverInt("page_size", 10)));
    }

    private static <T> List<T> page(List<T> all, int start, int size) {
        start = Math.max(0, start);
        if (start >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList(start, Math.min(all.size(), start + size)));
    }

    /** The category ids with all their descendants. */
    private Set<Integer> withChildren(List<Integer> ids) {
        Set<Integer> set = new HashSet<Integer>(ids);
        boolean grew = !set.isEmpty();
        while (grew) {
            grew = false;
            for (JsonObject c : st.storeCategories) {
                if (set.contains(Json.integer(c, "parent_store_category_id")) && set.add(Json.integer(c, "store_category_id"))) {
                    grew = true;
                }
            }
        }
        return set;
    }

    private boolean sellsItemCategory(int storeId, List<Integer> itemCats) {
        for (JsonObject item : st.items) {
            if (Json.integer(item, "store_id") == storeId && Json.integer(item, "status") == 1
                    && itemCats.contains(Json.integer(item, "item_category_id"))) {
                return true;
            }
        }
        return false;
    }

    /** Whether a store takes orders of a delivery mode (1 delivery, 2 pickup, 3 dine-in; 0 any). */
    public static boolean offers(JsonObject store, int mode) {
        JsonObject types = Json.child(store, "order_types");
        String key = mode == 1 ? "delivery_settings" : mode == 2 ? "pickup_settings" : mode == 3 ? "dinein_settings" : null;
        return key == null || Json.bool(Json.child(types, key), "enabled");
    }

    /** The delivery charge for a distance in km, or -1 when the store doesn't deliver that far (or at all). */
    public double deliveryCharge(JsonObject store, double km) {
        JsonObject d = Json.child(Json.child(store, "order_types"), "delivery_settings");
        if (!Json.bool(d, "enabled")) {
            return -1;
        }
        double dist = st.inUnit(km);
        List<JsonObject> bands = Json.objects(Json.arr(d, "delivery_distance_wise_charges"));
        Collections.sort(bands, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(Json.num(a, "distance"), Json.num(b, "distance"));
            }
        });
        if (Json.has(d, "delivery_radius") && dist > Json.num(d, "delivery_radius")) {
            return -1;
        }
        for (JsonObject band : bands) {
            if (dist <= Json.num(band, "distance")) {
                return Json.num(band, "delivery_charges_amount");
            }
        }
        if (!bands.isEmpty() && !Json.has(d, "delivery_radius")) {
            return -1;
        }
        return Json.num(d, "delivery_charges_amount");
    }

    /** Today's opening hours of a store (timings.open_timings.<day>), or null when closed all day. */
    public static JsonObject todayRange(JsonObject store) {
        JsonObject timings = timingsObject(store);
        String day = DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
        return Json.child(Json.child(timings, "open_timings"), day);
    }

    private static JsonObject timingsObject(JsonObject store) {
        if (!Json.has(store, "timings")) {
            return null;
        }
        JsonElement t = store.get("timings");
        return t.isJsonObject() ? t.getAsJsonObject() : Json.obj(t.getAsString());
    }

    public static boolean isOpen(JsonObject store) {
        if (Json.integer(store, "status") != 1) {
            return false;
        }
        JsonObject range = todayRange(store);
        if (range == null) {
            return false;
        }
        if (Json.bool(range, "is_all_day")) {
            return true;
        }
        Calendar c = Calendar.getInstance();
        String now = String.format(Locale.US, "%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        return now.compareTo(Json.str(range, "start_time")) >= 0 && now.compareTo(Json.str(range, "end_time")) <= 0;
    }

    /** A store as the app reads it: timings as JSON text, derived_fields worked out now, distance from the point. */
    public JsonObject storeView(JsonObject s, Double km) {
        JsonObject o = Json.copy(s);
        JsonObject timings = timingsObject(s);
        if (timings != null) {
            o.addProperty("timings", timings.toString());
        }
        JsonObject derived = new JsonObject();
        derived.addProperty("isOpen", isOpen(s));
        JsonObject range = todayRange(s);
        if (range != null) {
            JsonObject r = new JsonObject();
            r.addProperty("start_time", Json.str(range, "start_time"));
            r.addProperty("end_time", Json.str(range, "end_time"));
            r.addProperty("is_all_day", Json.bool(range, "is_all_day"));
            derived.add("current_open_timing_range", r);
        }
        double dist = km == null ? 0 : st.inUnit(km);
        derived.addProperty("distance", dist);
        o.addProperty("distance", dist);
        StringBuilder address = new StringBuilder(Json.str(s, "address_line1"));
        for (String k : new String[]{"address_line2", "city", "state", "postal_code"}) {
            if (!Json.str(s, k).isEmpty()) {
                address.append(", ").append(Json.str(s, k));
            }
        }
        derived.addProperty("formatted_address", address.toString());
        o.add("derived_fields", derived);
        return o;
    }

    /** A catalog item as the app reads it: names of its catalog and section, timings as JSON text. */
    public JsonObject itemView(JsonObject item) {
        JsonObject o = Json.copy(item);
        JsonObject section = State.byId(st.sections, "store_catalog_section_id", Json.integer(item, "store_catalog_section_id"));
        JsonObject catalog = State.byId(st.catalogs, "catalog_id", Json.integer(item, "catalog_id"));
        if (section != null) {
            o.addProperty("store_catalog_section_name", Json.str(section, "name"));
        }
        if (catalog != null) {
            o.addProperty("catalog_name", Json.str(catalog, "name"));
        }
        if (Json.has(item, "timings") && item.get("timings").isJsonObject()) {
            o.addProperty("timings", item.get("timings").toString());
        }
        JsonObject store = st.store(Json.integer(item, "store_id"));
        if (store != null) {
            o.addProperty("store_name", Json.str(store, "name"));
            if (Json.str(o, "owner_user_id").isEmpty() || Json.integer(o, "owner_user_id") == 0) {
                o.addProperty("owner_user_id", Json.integer(store, "owner_user_id"));
            }
        }
        return o;
    }

    /** Whether an item is on today (no open dates, or today among them). */
    public static boolean onToday(JsonObject item) {
        JsonArray dates = Json.arr(Json.child(item, "dates"), "open_dates");
        if (dates.size() == 0) {
            return true;
        }
        String today = State.today();
        for (JsonElement d : dates) {
            if (d.getAsString().startsWith(today)) {
                return true;
            }
        }
        return false;
    }

    /** store, store_catalogs, store_catalog_sections, store_catalog_items; a partner of the store also sees inactive items. */
    public JsonObject wrapper(JsonObject store, JsonObject params, JsonObject user) {
        int storeId = Json.integer(store, "store_id");
        boolean partner = st.isPartnerOf(user, storeId) || State.hasRole(user, "platform");
        boolean currentOnly = Json.bool(params, "currentItemsOnly");
        boolean havingItemsOnly = Json.bool(params, "havingItemsOnly");
        List<JsonObject> items = new ArrayList<JsonObject>();
        Set<Integer> sectionsWithItems = new HashSet<Integer>();
        Set<Integer> catalogsWithItems = new HashSet<Integer>();
        for (JsonObject item : st.items) {
            if (Json.integer(item, "store_id") != storeId) {
                continue;
            }
            if (!partner && Json.integer(item, "status") != 1) {
                continue;
            }
            if (currentOnly && !onToday(item)) {
                continue;
            }
            items.add(itemView(item));
            sectionsWithItems.add(Json.integer(item, "store_catalog_section_id"));
            catalogsWithItems.add(Json.integer(item, "store_catalog_id"));
        }
        List<JsonObject> catalogs = new ArrayList<JsonObject>();
        for (JsonObject c : st.storeCatalogs) {
            if (Json.integer(c, "store_id") == storeId && (!havingItemsOnly || catalogsWithItems.contains(Json.integer(c, "store_catalog_id")))) {
                catalogs.add(Json.copy(c));
            }
        }
        List<JsonObject> sections = new ArrayList<JsonObject>();
        for (JsonObject s : st.sections) {
            if (Json.integer(s, "store_id") == storeId && (!havingItemsOnly || sectionsWithItems.contains(Json.integer(s, "store_catalog_section_id")))) {
                sections.add(Json.copy(s));
            }
        }
        JsonObject w = new JsonObject();
        w.add("store", storeView(store, null));
        w.add("store_catalogs", Json.array(catalogs));
        w.add("store_catalog_sections", Json.array(sections));
        w.add("store_catalog_items", Json.array(items));
        return w;
    }

    private JsonArray reviews(JsonObject p) {
        int storeId = Json.integer(p, "store_id");
        st.needStore(storeId);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (int i = st.reviews.size() - 1; i >= 0; i--) {
            JsonObject rv = st.reviews.get(i);
            if (Json.integer(rv, "store_id") == storeId) {
                list.add(Json.copy(rv));
            }
        }
        return Json.array(page(list, Json.integer(p, "pageStart"), st.serverInt("page_size", 10)));
    }

    // ---- items ----

    private JsonArray searchItems(JsonObject p) {
        final double lat = Json.num(p, "latitude");
        final double lng = Json.num(p, "longitude");
        final boolean hasPoint = lat != 0 || lng != 0;
        Boolean featured = Json.optBool(p, "featured");
        int openType = Json.integer(p, "open_time_type");
        int storeSetId = Json.integer(p, "store_set_id");
        List<Integer> inSet = storeSetId > 0 ? st.storeIdsOfSet(storeSetId) : null;
        Set<Integer> storeCats = withChildren(Json.ints(p, "store_category_ids"));
        List<Integer> optionIds = Json.ints(p, "catalog_item_category_option_ids");
        int storeCatalogId = Json.integer(p, "store_catalog_id");
        int sectionId = Json.integer(p, "store_catalog_section_id");
        boolean onePerStore = Json.bool(p, "only_max_discount_item_per_store");
        String today = State.today();
        List<JsonObject> found = new ArrayList<JsonObject>();
        Set<Integer> storesSeen = new HashSet<Integer>();
        List<JsonObject> candidates = new ArrayList<JsonObject>(st.items);
        if (hasPoint) {
            Collections.sort(candidates, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(storeKm(a, lat, lng), storeKm(b, lat, lng));
                }
            });
        }
        for (JsonObject item : candidates) {
            JsonObject store = st.store(Json.integer(item, "store_id"));
            if (store == null || Json.integer(store, "status") != 1 || Json.integer(item, "status") != 1) {
                continue;
            }
            int storeId = Json.integer(store, "store_id");
            if (inSet != null && !inSet.contains(storeId)) {
                continue;
            }
            if (featured != null && featured.booleanValue() && !Json.bool(item, "featured")) {
                continue;
            }
            if (!openMatches(item, openType, today)) {
                continue;
            }
            if (!storeCats.isEmpty() && Collections.disjoint(storeCats, Json.ints(store, "store_category_ids"))) {
                continue;
            }
            if (storeCatalogId > 0 && Json.integer(item, "store_catalog_id") != storeCatalogId) {
                continue;
            }
            if (sectionId > 0 && Json.integer(item, "store_catalog_section_id") != sectionId) {
                continue;
            }
            if (!optionIds.isEmpty() && Collections.disjoint(optionIds, optionIdsOf(item))) {
                continue;
            }
            if (hasPoint && storeKm(item, lat, lng) > st.serverNum("search_radius_km", 25)) {
                continue;
            }
            if (onePerStore && !storesSeen.add(storeId)) {
                continue;
            }
            found.add(itemView(item));
        }
        int size = Json.integer(p, "pageSize") > 0 ? Json.integer(p, "pageSize") : st.serverInt("item_page_size", 25);
        return Json.array(page(found, Json.integer(p, "pageStart"), size));
    }

    private double storeKm(JsonObject item, double lat, double lng) {
        JsonObject s = st.store(Json.integer(item, "store_id"));
        return s == null ? Double.MAX_VALUE : State.distanceKm(lat, lng, Json.num(s, "latitude"), Json.num(s, "longitude"));
    }

    /** open_time_type: 0 on today, 1 (Expired) every open date past, 2 (Future) not today and a date ahead. */
    private static boolean openMatches(JsonObject item, int type, String today) {
        if (type == 0) {
            return onToday(item);
        }
        JsonArray dates = Json.arr(Json.child(item, "dates"), "open_dates");
        if (dates.size() == 0) {
            return false;
        }
        boolean past = false;
        boolean ahead = false;
        boolean now = false;
        for (JsonElement d : dates) {
            String day = d.getAsString().length() >= 10 ? d.getAsString().substring(0, 10) : d.getAsString();
            int c = day.compareTo(today);
            past |= c < 0;
            ahead |= c > 0;
            now |= c == 0;
        }
        return type == 1 ? past && !ahead && !now : ahead && !now;
    }

    private static List<Integer> optionIdsOf(JsonObject item) {
        List<Integer> ids = new ArrayList<Integer>();
        for (JsonObject cat : Json.objects(Json.arr(Json.child(item, "variations"), "categories"))) {
            for (JsonObject opt : Json.objects(Json.arr(cat, "options"))) {
                ids.add(Json.integer(opt, "catalog_item_category_option_id"));
            }
        }
        return ids;
    }

    // ---- coupons ----

    /** Coupons in force: the store's, every store's of the set (with store_id 0), and platform-wide ones. */
    private JsonArray coupons(JsonObject p) {
        int storeId = Json.integer(p, "store_id");
        int setId = Json.integer(p, "store_set_id");
        List<Integer> inSet = setId > 0 ? st.storeIdsOfSet(setId) : new ArrayList<Integer>();
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : st.coupons) {
            if (!inForce(c)) {
                continue;
            }
            int cs = Json.integer(c, "store_id");
            if (cs == 0 || cs == storeId || storeId == 0 && inSet.contains(cs)) {
                list.add(Json.copy(c));
            }
        }
        return Json.array(list);
    }

    public static boolean inForce(JsonObject coupon) {
        String today = State.today();
        if (Json.has(coupon, "status") && Json.integer(coupon, "status") != 1) {
            return false;
        }
        String from = State.relativeDate(Json.str(coupon, "valid_from"));
        String till = State.relativeDate(Json.str(coupon, "valid_till"));
        return (from.isEmpty() || from.compareTo(today) <= 0) && (till.isEmpty() || till.compareTo(today) >= 0);
    }
}
