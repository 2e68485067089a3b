// Stand-in for the app's back end: settings and content ops: platform settings, store and item
// categories, catalogs and their variations, banners and advertisements, featured service areas, store
// web pages (and the pages themselves), feedback.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContentOps extends Ops {

    public ContentOps(State st) {
        super(st);
    }

    @Override
    public Reply call(String op, Req r) {
        if (op.equals("App.EffectivePlatformSettings")) {
            return Reply.of(Json.copy(st.settings));
        } else if (op.equals("StoreCategory.GetTopLevelStoreCategories")) {
            return Reply.of(categories(0, true));
        } else if (op.equals("StoreCategory.GetChildStoreCategories")) {
            if (!r.has("parent_store_category_id")) {
                throw new Fail("parent_store_category_id is required.");
            }
            return Reply.of(categories(r.getInt("parent_store_category_id"), true));
        } else if (op.equals("StoreCategory.GetAllStoreCategories")) {
            return Reply.of(categories(0, false));
        } else if (op.equals("ItemCategory.GetAllItemCategories")) {
            return Reply.of(active(st.itemCategories));
        } else if (op.equals("Catalog.GetAllCatalogs")) {
            return Reply.of(active(st.catalogs));
        } else if (op.equals("Catalog.GetCatalogItemVariations")) {
            return Reply.of(variations(r.getInt("catalog_id")));
        } else if (op.equals("Marketing.GetBannersForCurrentUser")) {
            return Reply.of(banners(r.json("search_params"), false));
        } else if (op.equals("Marketing.GetAdvertisementsForCurrentUser")) {
            return Reply.of(banners(r.json("search_params"), true));
        } else if (op.equals("ServiceArea.GetFeaturedServiceAreas")) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject a : st.serviceAreas) {
                if (Json.bool(a, "featured")) {
                    list.add(Json.copy(a));
                }
            }
            return Reply.of(Json.array(list));
        } else if (op.equals("Store_Web.GetStorePageDataForCurrentUser")) {
            int storeId = r.getInt("store_id");
            st.needStore(storeId);
            JsonArray pages = new JsonArray();
            for (JsonObject p : st.webPages) {
                if (Json.integer(p, "store_id") == storeId) {
                    JsonObject o = new JsonObject();
                    o.addProperty("title", Json.str(p, "title"));
                    o.addProperty("url", Json.str(p, "url"));
                    pages.add(o);
                }
            }
            return Reply.of(pages);
        } else if (op.equals("Chat.SendFeedback")) {
            return feedback(r);
        }
        return null;
    }

    private JsonArray categories(int parent, boolean byParent) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : st.storeCategories) {
            if (Json.integer(c, "status") != 1) {
                continue;
            }
            if (!byParent || Json.integer(c, "parent_store_category_id") == parent) {
                list.add(Json.copy(c));
            }
        }
        return Json.array(list);
    }

    private static JsonArray active(List<JsonObject> all) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : all) {
            if (!Json.has(c, "status") || Json.str(c, "status").equals("1")) {
                list.add(Json.copy(c));
            }
        }
        return Json.array(list);
    }

    /** The variation categories (with their options) used by the items of a catalog, each once. */
    private JsonArray variations(int catalogId) {
        if (State.byId(st.catalogs, "catalog_id", catalogId) == null) {
            throw new Fail("Catalog not found.");
        }
        Map<String, JsonObject> byCategory = new LinkedHashMap<String, JsonObject>();
        Map<String, Map<String, JsonObject>> options = new LinkedHashMap<String, Map<String, JsonObject>>();
        for (JsonObject item : st.items) {
            if (Json.integer(item, "catalog_id") != catalogId || Json.integer(item, "status") != 1) {
                continue;
            }
            for (JsonObject cat : Json.objects(Json.arr(Json.child(item, "variations"), "categories"))) {
                String key = Json.has(cat, "catalog_item_category_id") ? Json.str(cat, "catalog_item_category_id") : Json.str(cat, "name");
                if (!byCategory.containsKey(key)) {
                    JsonObject b = new JsonObject();
                    b.addProperty("catalog_item_category_id", Json.integer(cat, "catalog_item_category_id"));
                    b.addProperty("name", Json.str(cat, "name"));
                    byCategory.put(key, b);
                    options.put(key, new LinkedHashMap<String, JsonObject>());
                }
                for (JsonObject opt : Json.objects(Json.arr(cat, "options"))) {
                    String ok = Json.has(opt, "catalog_item_category_option_id") ? Json.str(opt, "catalog_item_category_option_id") : Json.str(opt, "name");
                    if (!options.get(key).containsKey(ok)) {
                        options.get(key).put(ok, Json.copy(opt));
                    }
                }
            }
        }
        JsonArray out = new JsonArray();
        for (String key : byCategory.keySet()) {
            JsonObject b = byCategory.get(key);
            b.add("options", Json.array(new ArrayList<JsonObject>(options.get(key).values())));
            out.add(b);
        }
        return out;
    }

    /** Banners of the type asked (advertisements: type 2) for the store set, advertisements near the point. */
    private JsonArray banners(JsonObject params, boolean ads) {
        int type = ads ? 2 : Json.integer(params, "banner_type");
        int storeSetId = Json.integer(params, "store_set_id");
        double lat = Json.num(params, "latitude");
        double lng = Json.num(params, "longitude");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject b : st.banners) {
            if (type > 0 && Json.integer(b, "banner_type") != type) {
                continue;
            }
            if (storeSetId > 0 && Json.integer(b, "store_set_id") > 0 && Json.integer(b, "store_set_id") != storeSetId) {
                continue;
            }
            if (ads && (lat != 0 || lng != 0) && Json.has(b, "latitude")) {
                double km = State.distanceKm(lat, lng, Json.num(b, "latitude"), Json.num(b, "longitude"));
                if (km > st.serverNum("search_radius_km", 25)) {
                    continue;
                }
            }
            list.add(Json.copy(b));
        }
        return Json.array(list);
    }

    private Reply feedback(Req r) {
        JsonObject data = r.json("data");
        String email = Json.str(data, "email").trim();
        if (Json.str(data, "message").trim().isEmpty()) {
            throw new Fail("Please write your feedback.");
        }
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail("Invalid email.");
        }
        data.addProperty("created_time", State.stamp(new Date()));
        if (r.user != null) {
            data.addProperty("user_id", Json.integer(r.user, "user_id"));
        }
        st.feedback.add(data);
        System.out.println("[stub server] feedback: " + data);
        return Reply.of(null, "Thank you, your feedback has been sent.");
    }

    /**
     * Hands a tapped tile to the app's "ok" bridge as its attributes, each name="value", joined with
     * spaces (as HomeWebViewScreen splits them).
     */
    private static final String TILE_SCRIPT = "<script>function tap(tile){var a=[];"
            + "for(var i=0;i<tile.attributes.length;i++){a.push(tile.attributes[i].name+'=\"'+tile.attributes[i].value+'\"');}"
            + "ok.performClick(a.join(' '));}</script>";

    /**
     * The web page at a relative URL (a store's page that Store_Web replies gave, or a home screen page
     * with its tiles), as a small HTML page; null if none.
     */
    public static String page(State st, String path) {
        for (JsonObject p : st.webPages) {
            if (Json.str(p, "url").equals(path)) {
                JsonObject store = st.store(Json.integer(p, "store_id"));
                String storeName = store == null ? "" : Json.str(store, "name");
                StringBuilder tiles = new StringBuilder();
                for (JsonObject t : Json.objects(Json.arr(p, "tiles"))) {
                    tiles.append("<div class=\"tile\" ").append(Json.str(t, "attribute")).append("=\"")
                            .append(esc(Json.str(t, "value"))).append("\" onclick=\"tap(this)\">")
                            .append(esc(Json.str(t, "label"))).append("</div>");
                }
                return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(Json.str(p, "title"))
                        + "</title></head><body><h1>" + esc(Json.str(p, "title")) + "</h1><h2>" + esc(storeName)
                        + "</h2><p>" + esc(Json.str(p, "body")) + "</p>" + tiles + (tiles.length() > 0 ? TILE_SCRIPT : "") + "</body></html>";
            }
        }
        return null;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
