// Stand-in for the app's back end: everything it holds, in memory, loaded fresh from stubs/server/seed.json
// at each start: settings, stores, catalogs, users, and what the app makes (sessions, OTPs, wish lists,
// addresses, drafts, orders, refunds, pictures).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class State {

    public static final String SEED = "stubs/server/seed.json";

    public final JsonObject settings;
    /** The server's own knobs (page size, search radius, OTP life...), not sent to the app. */
    public final JsonObject server;
    public final List<JsonObject> storeSets;
    public final List<JsonObject> stores;
    public final List<JsonObject> storeCategories;
    public final List<JsonObject> itemCategories;
    public final List<JsonObject> catalogs;
    public final List<JsonObject> storeCatalogs;
    public final List<JsonObject> sections;
    public final List<JsonObject> items;
    public final List<JsonObject> coupons;
    public final List<JsonObject> banners;
    public final List<JsonObject> serviceAreas;
    public final List<JsonObject> webPages;
    public final List<JsonObject> reviews;
    public final List<JsonObject> cancellationReasons;
    public final List<JsonObject> users;
    public final List<JsonObject> addresses;
    public final List<JsonObject> adjustments;
    /** Seed orders as written in the seed; OrderOps prices them into {@link #orders} at start. */
    public final List<JsonObject> seedOrders;
    public final JsonArray rouletteDiscounts;
    public final JsonArray tipPcts;

    public final List<JsonObject> orders = new ArrayList<JsonObject>();
    public final List<JsonObject> refunds = new ArrayList<JsonObject>();
    public final List<JsonObject> delivererLogs = new ArrayList<JsonObject>();
    public final List<JsonObject> feedback = new ArrayList<JsonObject>();
    /** session token -> user_id */
    public final Map<String, Integer> sessions = new HashMap<String, Integer>();
    public final Map<String, Otp> otps = new HashMap<String, Otp>();
    /** user name / phone / email -> the last OTP made for it */
    public final Map<String, String> lastOtp = new HashMap<String, String>();
    public final Map<Integer, LinkedHashSet<Integer>> wishLists = new HashMap<Integer, LinkedHashSet<Integer>>();
    public final Map<Integer, List<Integer>> recentlyViewed = new HashMap<Integer, List<Integer>>();
    public final Map<Integer, Set<String>> verifiedPhones = new HashMap<Integer, Set<String>>();
    /** Order.Breakup drafts by session_id, each with the user who priced it. */
    public final Map<String, JsonObject> drafts = new LinkedHashMap<String, JsonObject>();
    /** Uploaded item pictures by file name (served under /images/uploads/). */
    public final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
    private final Map<String, Integer> counters = new HashMap<String, Integer>();
    private final SecureRandom random = new SecureRandom();

    public static class Otp {
        public String id;
        public String code;
        public String purpose;
        public Set<String> keys = new LinkedHashSet<String>();
        public long expires;
        public boolean used;
    }

    public State(File seedFile) throws IOException {
        JsonObject seed = Json.obj(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
        if (seed == null) {
            throw new IOException("Bad seed file: " + seedFile);
        }
        settings = Json.child(seed, "platform_settings");
        server = Json.has(seed, "server") ? Json.child(seed, "server") : new JsonObject();
        storeSets = list(seed, "store_sets");
        stores = list(seed, "stores");
        storeCategories = list(seed, "store_categories");
        itemCategories = list(seed, "item_categories");
        catalogs = list(seed, "catalogs");
        storeCatalogs = list(seed, "store_catalogs");
        sections = list(seed, "store_catalog_sections");
        items = list(seed, "store_catalog_items");
        coupons = list(seed, "coupons");
        banners = list(seed, "banners");
        serviceAreas = list(seed, "service_areas");
        webPages = list(seed, "web_pages");
        reviews = list(seed, "reviews");
        cancellationReasons = list(seed, "cancellation_reasons");
        users = list(seed, "users");
        addresses = list(seed, "addresses");
        adjustments = list(seed, "adjustments");
        seedOrders = list(seed, "orders");
        rouletteDiscounts = Json.arr(seed, "roulette_discounts");
        tipPcts = Json.arr(seed, "tip_pcts");
        for (JsonObject item : items) {
            JsonObject dates = Json.child(item, "dates");
            if (dates != null) {
                JsonArray open = new JsonArray();
                for (JsonElement d : Json.arr(dates, "open_dates")) {
                    open.add(relativeDate(d.getAsString()));
                }
                dates.add("open_dates", open);
            }
        }
        for (JsonObject coupon : coupons) {
            for (String k : new String[]{"valid_from", "valid_till"}) {
                if (Json.has(coupon, k)) {
                    coupon.addProperty(k, relativeDate(Json.str(coupon, k)));
                }
            }
        }
        for (JsonObject review : reviews) {
            if (Json.has(review, "days_ago")) {
                review.addProperty("created_time", formatted(daysAgo(Json.integer(review, "days_ago"))));
                review.remove("days_ago");
            }
        }
        for (JsonObject store : stores) {
            refreshRating(store);
        }
        for (JsonObject user : users) {
            if (!Json.str(user, "field_phone_number").isEmpty()) {
                phonesOf(Json.integer(user, "user_id")).add(Json.str(user, "field_phone_number"));
            }
        }
    }

    private static List<JsonObject> list(JsonObject seed, String key) {
        return new ArrayList<JsonObject>(Json.objects(Json.arr(seed, key)));
    }

    // ---- ids, tokens, OTPs ----

    /** The next id of a kind, above every id the seed already holds. */
    public synchronized int nextId(String kind, List<JsonObject> existing, String idKey) {
        Integer n = counters.get(kind);
        if (n == null) {
            n = 0;
            if (existing != null) {
                for (JsonObject o : existing) {
                    n = Math.max(n, Json.integer(o, idKey));
                }
            }
        }
        n++;
        counters.put(kind, n);
        return n;
    }

    public String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    public int serverInt(String key, int fallback) {
        return Json.has(server, key) ? Json.integer(server, key) : fallback;
    }

    public double serverNum(String key, double fallback) {
        return Json.has(server, key) ? Json.num(server, key) : fallback;
    }

    /** Makes an OTP for the keys (user name, phone, email), prints it in place of the SMS, and keeps it. */
    public Otp makeOtp(String purpose, String... keys) {
        Otp otp = new Otp();
        otp.id = token();
        otp.code = String.valueOf(100000 + random.nextInt(900000));
        otp.purpose = purpose;
        otp.expires = System.currentTimeMillis() + serverInt("otp_minutes", 10) * 60000L;
        for (String k : keys) {
            if (k != null && !k.trim().isEmpty()) {
                otp.keys.add(k.trim());
                lastOtp.put(k.trim(), otp.code);
            }
        }
        otps.put(otp.id, otp);
        System.out.println("[stub server] OTP " + otp.code + " for " + otp.keys + " (" + purpose + ")");
        return otp;
    }

    /** Checks an OTP made for the key; a good one is used up. */
    public void checkOtp(String otpId, String code, String key) {
        Otp otp = otps.get(otpId == null ? "" : otpId.trim());
        if (otp == null || otp.used) {
            throw new Fail("Please request a new OTP.");
        }
        if (System.currentTimeMillis() > otp.expires) {
            throw new Fail("The OTP has expired, please request a new one.");
        }
        if (key != null && !otp.keys.contains(key.trim())) {
            throw new Fail("The OTP was not sent to " + key.trim() + ".");
        }
        if (code == null || !otp.code.equals(code.trim())) {
            throw new Fail("Invalid OTP.");
        }
        otp.used = true;
    }

    /** Checks an OTP made for any of the user's names (user name, phone, email). */
    public void checkUserOtp(String otpId, String code, JsonObject user) {
        Otp otp = otps.get(otpId == null ? "" : otpId.trim());
        String key = Json.str(user, "username");
        if (otp != null) {
            for (String k : new String[]{"username", "field_phone_number", "email"}) {
                if (otp.keys.contains(Json.str(user, k))) {
                    key = Json.str(user, k);
                }
            }
        }
        checkOtp(otpId, code, key);
    }

    public Set<String> phonesOf(int userId) {
        Set<String> set = verifiedPhones.get(userId);
        if (set == null) {
            set = new LinkedHashSet<String>();
            verifiedPhones.put(userId, set);
        }
        return set;
    }

    // ---- look-ups ----

    public static JsonObject byId(List<JsonObject> list, String key, int id) {
        for (JsonObject o : list) {
            if (Json.integer(o, key) == id) {
                return o;
            }
        }
        return null;
    }

    public JsonObject store(int id) {
        return byId(stores, "store_id", id);
    }

    public JsonObject needStore(int id) {
        JsonObject s = store(id);
        if (s == null) {
            throw new Fail("Store not found.");
        }
        return s;
    }

    public JsonObject item(int id) {
        return byId(items, "store_catalog_item_id", id);
    }

    public JsonObject userById(int id) {
        return byId(users, "user_id", id);
    }

    /** A user by user name, phone number or email. */
    public JsonObject findUser(String key) {
        if (key == null || key.trim().isEmpty()) {
            return null;
        }
        String k = key.trim();
        for (JsonObject u : users) {
            if (k.equalsIgnoreCase(Json.str(u, "username")) || k.equals(Json.str(u, "field_phone_number"))
                    || k.equalsIgnoreCase(Json.str(u, "email"))) {
                return u;
            }
        }
        return null;
    }

    /** The caller named by user_info: its token is a session token the server gave or the password. */
    public JsonObject caller(JsonObject userInfo) {
        String name = Json.str(userInfo, "username");
        String token = Json.str(userInfo, "token");
        if (name.isEmpty() || token.isEmpty()) {
            return null;
        }
        JsonObject u = findUser(name);
        if (u == null) {
            throw new Fail("Your session has expired, please sign in again.");
        }
        Integer sessionUser = sessions.get(token);
        boolean ok = (sessionUser != null && sessionUser == Json.integer(u, "user_id"))
                || token.equals(Json.str(u, "password"));
        if (!ok) {
            throw new Fail("Your session has expired, please sign in again.");
        }
        return u;
    }

    public static boolean hasRole(JsonObject user, String role) {
        if (user == null) {
            return false;
        }
        for (JsonElement e : Json.arr(user, "role_names")) {
            if (e.getAsString().equalsIgnoreCase(role)) {
                return true;
            }
        }
        return false;
    }

    /** The stores a partner works for (its user_id is the store's owner_user_id, or listed in partner_store_ids). */
    public boolean isPartnerOf(JsonObject user, int storeId) {
        if (user == null || !hasRole(user, "partner")) {
            return false;
        }
        JsonObject s = store(storeId);
        if (s != null && Json.str(s, "owner_user_id").equals(Json.str(user, "user_id"))) {
            return true;
        }
        return Json.ints(user, "partner_store_ids").contains(storeId);
    }

    public List<Integer> partnerStoreIds(JsonObject user) {
        List<Integer> ids = new ArrayList<Integer>();
        for (JsonObject s : stores) {
            if (isPartnerOf(user, Json.integer(s, "store_id"))) {
                ids.add(Json.integer(s, "store_id"));
            }
        }
        return ids;
    }

    public List<Integer> storeIdsOfSet(int storeSetId) {
        JsonObject set = byId(storeSets, "store_set_id", storeSetId);
        return set == null ? new ArrayList<Integer>() : Json.ints(set, "store_ids");
    }

    public void refreshRating(JsonObject store) {
        int id = Json.integer(store, "store_id");
        int count = 0;
        int total = 0;
        for (JsonObject r : reviews) {
            if (Json.integer(r, "store_id") == id) {
                count++;
                total += Json.integer(r, "user_rating");
            }
        }
        store.addProperty("user_rating_count", count);
        store.addProperty("user_rating_total", total);
    }

    // ---- time and place ----

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** "today", "today+3", "today-5" become dates; anything else stays as it is. */
    public static String relativeDate(String s) {
        if (s == null || !s.startsWith("today")) {
            return s;
        }
        int days = s.length() > 5 ? Integer.parseInt(s.substring(5).replace("+", "")) : 0;
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    public static Date daysAgo(int days) {
        return new Date(System.currentTimeMillis() - days * 86400000L);
    }

    /** The shape AppCommonFunctions.CalculateTimeDiffrence parses. */
    public static String formatted(Date d) {
        return new SimpleDateFormat("MMMM dd, yyyy, hh:mm a").format(d);
    }

    public static String stamp(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(d);
    }

    /** A day as the app sends it (yyyy-MM-dd, or dd-MM-yyyy and the like); null when unreadable. */
    public static Date parseDay(String s, boolean endOfDay) {
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        String t = s.trim();
        for (String f : new String[]{"yyyy-MM-dd", "dd-MM-yyyy", "dd/MM/yyyy", "yyyy/MM/dd", "MMM dd, yyyy"}) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(f, Locale.US);
                sdf.setLenient(false);
                Date d = sdf.parse(t.length() > f.length() ? t.substring(0, f.length()) : t);
                return endOfDay ? new Date(d.getTime() + 86399999L) : d;
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    public static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    public boolean useMiles() {
        return Json.bool(Json.child(settings, "general_settings"), "use_miles");
    }

    /** A distance in the platform's unit (km, or miles when general_settings.use_miles). */
    public double inUnit(double km) {
        return Math.round((useMiles() ? km * 0.62137119 : km) * 1000.0) / 1000.0;
    }

    public static JsonPrimitive p(String s) {
        return new JsonPrimitive(s == null ? "" : s);
    }
}
