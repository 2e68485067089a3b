// Stand-in for the app's back end: partner ops: moving an order through its states (Pending ->
// Confirmed -> Completed, or Cancelled), the passbook (store accounting vouchers) and the order
// statement worked out from the orders, refunds and adjustments, catalog item edits (multipart, with a
// picture), and the deliverer log.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PartnerOps extends Ops {

    private final OrderOps orderOps;

    public PartnerOps(State st, OrderOps orderOps) {
        super(st);
        this.orderOps = orderOps;
    }

    @Override
    public Reply call(String op, Req r) {
        if (op.equals("Partner.ConfirmOrder")) {
            JsonObject order = storeOrder(r);
            move(order, OrderOps.PENDING, OrderOps.CONFIRMED, "Only a pending order can be confirmed.");
            orderOps.log(order, r.user, "Order Confirmed", "");
            return Reply.of(null, "Order confirmed successfully.");
        } else if (op.equals("Partner.CompleteOrder")) {
            JsonObject order = storeOrder(r);
            move(order, OrderOps.CONFIRMED, OrderOps.COMPLETED, "Only a confirmed order can be completed.");
            orderOps.log(order, r.user, "Order Delivered", "");
            return Reply.of(null, "Order completed successfully.");
        } else if (op.equals("Partner.CancelOrder")) {
            return cancel(r);
        } else if (op.equals("Partner.GetStoreAccountingVouchers")) {
            return Reply.of(vouchers(r));
        } else if (op.equals("Partner.GetOrderStatement")) {
            return Reply.of(statement(r));
        } else if (op.equals("Partner.UpdateStoreCatalogItem")) {
            return updateItem(r);
        } else if (op.equals("Delivery.GetDelivererLog")) {
            return Reply.of(delivererLog(r));
        }
        return null;
    }

    // ---- order states ----

    /** The order named by order_id, for a partner of its store or a platform user. */
    private JsonObject storeOrder(Req r) {
        JsonObject user = r.needUser();
        JsonObject order = orderOps.needOrder(r.getInt("order_id"));
        if (!st.isPartnerOf(user, Json.integer(order, "store_id")) && !State.hasRole(user, "platform")) {
            throw new Fail("You are not allowed to change this order.");
        }
        return order;
    }

    private static void move(JsonObject order, int from, int to, String refusal) {
        if (Json.integer(order, "status") != from) {
            throw new Fail(refusal);
        }
        order.addProperty("status", to);
        order.addProperty("status_time", new Date().getTime());
    }

    /** The customer may cancel a pending order in its first minutes; the store's partners and the platform until it is completed. */
    private Reply cancel(Req r) {
        JsonObject user = r.needUser();
        JsonObject order = orderOps.needOrder(r.getInt("order_id"));
        int status = Json.integer(order, "status");
        boolean staff = st.isPartnerOf(user, Json.integer(order, "store_id")) || State.hasRole(user, "platform")
                || State.hasRole(user, "deliverer");
        if (!staff) {
            if (Json.integer(order, "user_id") != Json.integer(user, "user_id")) {
                throw new Fail("You are not allowed to cancel this order.");
            }
            long minutes = (System.currentTimeMillis() - (long) Json.num(order, "created_time")) / 60000L;
            if (status != OrderOps.PENDING || minutes >= st.serverInt("customer_cancel_minutes", 3)) {
                throw new Fail("You can't cancel this order after 3 minutes of placing the order.");
            }
        }
        if (status != OrderOps.PENDING && status != OrderOps.CONFIRMED) {
            throw new Fail("This order can no longer be cancelled.");
        }
        String reason = r.get("cancellation_reason").trim();
        JsonObject known = State.byId(st.cancellationReasons, "reason_id", r.getInt("cancellation_reason_id"));
        if (known != null && reason.isEmpty()) {
            reason = Json.str(known, "reason");
        }
        if (known == null && reason.isEmpty()) {
            throw new Fail("Please select a reason.");
        }
        order.addProperty("status", OrderOps.CANCELLED);
        order.addProperty("cancellation_reason_id", r.getInt("cancellation_reason_id"));
        order.addProperty("cancellation_reason", reason);
        order.addProperty("cancellation_comments", r.get("cancellation_comments"));
        orderOps.log(order, user, "Order Cancelled", reason);
        return Reply.of(null, "Order cancelled successfully.");
    }

    // ---- passbook and statement ----

    /** The stores the search covers, as the caller may see them. */
    private List<Integer> scope(JsonObject user, JsonObject p) {
        List<Integer> mine = State.hasRole(user, "platform") ? allStoreIds() : st.partnerStoreIds(user);
        if (mine.isEmpty()) {
            throw new Fail("You are not allowed to see this.");
        }
        int storeId = Json.integer(p, "store_id");
        List<Integer> ids = new ArrayList<Integer>();
        if (storeId > 0) {
            if (!mine.contains(storeId)) {
                throw new Fail("Please first select own store.");
            }
            ids.add(storeId);
        } else {
            List<Integer> set = Json.integer(p, "store_set_id") > 0 ? st.storeIdsOfSet(Json.integer(p, "store_set_id")) : null;
            for (Integer id : mine) {
                if (set == null || set.contains(id)) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    private List<Integer> allStoreIds() {
        List<Integer> ids = new ArrayList<Integer>();
        for (JsonObject s : st.stores) {
            ids.add(Json.integer(s, "store_id"));
        }
        return ids;
    }

    private static boolean inRange(long time, JsonObject p) {
        Date from = State.parseDay(Json.str(p, "start_date"), false);
        Date to = State.parseDay(Json.str(p, "end_date"), true);
        return (from == null || time >= from.getTime()) && (to == null || time <= to.getTime());
    }

    private List<JsonObject> ordersIn(List<Integer> stores, JsonObject p, boolean completedOnly) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        int since = Json.integer(p, "since_order_id");
        for (JsonObject o : st.orders) {
            int status = Json.integer(o, "status");
            if (!stores.contains(Json.integer(o, "store_id")) || status == OrderOps.CANCELLED
                    || completedOnly && status != OrderOps.COMPLETED || Json.integer(o, "order_id") <= since) {
                continue;
            }
            if (inRange((long) Json.num(o, "created_time"), p)) {
                list.add(o);
            }
        }
        return list;
    }

    private List<JsonObject> adjustmentsIn(List<Integer> stores, JsonObject p, boolean chargebacks) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        List<JsonObject> source = chargebacks ? st.refunds : st.adjustments;
        for (JsonObject a : source) {
            long time = Json.has(a, "days_ago") ? State.daysAgo(Json.integer(a, "days_ago")).getTime() : (long) Json.num(a, "created_time");
            if (!stores.contains(Json.integer(a, "store_id")) || !inRange(time, p)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("order_id", Json.integer(a, "order_id"));
            o.add("amount", Json.number(chargebacks ? -Json.num(a, "amount") : Json.num(a, "amount")));
            o.addProperty("comments", Json.str(a, "comments"));
            o.addProperty("created_time", State.stamp(new Date(time)));
            o.addProperty("store_id", Json.integer(a, "store_id"));
            list.add(o);
        }
        return list;
    }

    /** One voucher a completed order, adjustment or refund (chargeback), newest first: amount is what the platform owes the store. */
    private JsonArray vouchers(Req r) {
        JsonObject p = r.json("search_params");
        List<Integer> stores = scope(r.needUser(), p);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject o : ordersIn(stores, p, true)) {
            JsonObject od = Json.child(o, "order_details");
            JsonObject v = new JsonObject();
            v.addProperty("store_id", Json.integer(o, "store_id"));
            v.addProperty("order_id", Json.integer(o, "order_id"));
            v.add("amount", Json.number(Json.num(Json.child(od, "breakup"), "net_amount_due")));
            v.addProperty("comments", "Order #" + Json.integer(o, "order_id")
                    + (Json.integer(od, "payment_mode") == OrderOps.CARD ? " paid online" : " paid in cash"));
            v.addProperty("created_time", State.stamp(new Date((long) Json.num(o, "created_time"))));
            list.add(v);
        }
        for (boolean cb : new boolean[]{false, true}) {
            for (JsonObject a : adjustmentsIn(stores, p, cb)) {
                a.addProperty("comments", (cb ? "Chargeback: " : "Adjustment: ") + Json.str(a, "comments"));
                list.add(a);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Json.str(b, "created_time").compareTo(Json.str(a, "created_time"));
            }
        });
        int id = 1;
        for (JsonObject v : list) {
            v.addProperty("store_accounting_voucher_id", id++);
        }
        return Json.array(list);
    }

    private JsonObject statement(Req r) {
        JsonObject p = r.json("search_params");
        List<Integer> stores = scope(r.needUser(), p);
        List<JsonObject> orders = ordersIn(stores, p, false);
        List<JsonObject> adjustments = adjustmentsIn(stores, p, false);
        List<JsonObject> chargebacks = adjustmentsIn(stores, p, true);
        String[] sums = {"items_total_amount", "store_discount_amount", "platform_discount_amount", "tax_amount",
                "tip_amount", "net_amount", "platform_commission_amount", "net_amount_due"};
        double[] totals = new double[sums.length];
        double online = 0;
        double cash = 0;
        JsonArray views = new JsonArray();
        for (JsonObject o : orders) {
            JsonObject od = Json.child(o, "order_details");
            JsonObject b = Json.child(od, "breakup");
            for (int i = 0; i < sums.length; i++) {
                totals[i] += Json.num(b, sums[i]);
            }
            if (Json.integer(od, "payment_mode") == OrderOps.CARD) {
                online += Json.num(b, "net_amount");
            } else {
                cash += Json.num(b, "net_amount");
            }
            views.add(orderOps.orderView(o));
        }
        for (JsonObject a : adjustments) {
            totals[sums.length - 1] += Json.num(a, "amount");
        }
        for (JsonObject a : chargebacks) {
            totals[sums.length - 1] += Json.num(a, "amount");
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("count", orders.size());
        for (int i = 0; i < sums.length; i++) {
            summary.add(sums[i], Json.number(Json.money(totals[i])));
        }
        summary.add("net_amount_online", Json.number(Json.money(online)));
        summary.add("net_amount_cash", Json.number(Json.money(cash)));
        JsonObject data = new JsonObject();
        data.add("orders", views);
        data.add("adjustments", Json.array(adjustments));
        data.add("chargebacks", Json.array(chargebacks));
        data.add("summary", summary);
        return data;
    }

    // ---- catalog item edits ----

    /**
     * item_detail (JSON of the item) and the picture part item_picture: a new item (store_catalog_item_id 0)
     * or an edit of one; a catalog or section given by name alone (id 0) is found or made. Kept, and
     * returned by later catalog reads.
     */
    private Reply updateItem(Req r) {
        JsonObject user = r.needUser();
        JsonObject in = Json.obj(r.get("item_detail"));
        if (in == null) {
            in = Json.obj(r.get("item_detail").replace("\"{", "{").replace("}\"", "}"));
        }
        if (in == null) {
            throw new Fail("Item details are missing.");
        }
        int storeId = Json.integer(in, "store_id");
        JsonObject store = st.needStore(storeId);
        if (!st.isPartnerOf(user, storeId) && !State.hasRole(user, "platform")) {
            throw new Fail("You are not allowed to edit the items of " + Json.str(store, "name") + ".");
        }
        String name = Json.str(in, "name").trim();
        if (name.isEmpty()) {
            throw new Fail("Please enter the item name.");
        }
        if (Json.num(in, "price") <= 0) {
            throw new Fail("Please enter a price above 0.");
        }
        JsonObject catalog = catalogFor(in);
        JsonObject storeCatalog = storeCatalogFor(in, storeId, catalog);
        JsonObject section = sectionFor(in, storeId, storeCatalog);
        int itemId = Json.integer(in, "store_catalog_item_id");
        JsonObject item;
        boolean added = itemId == 0;
        if (added) {
            item = new JsonObject();
            item.addProperty("store_catalog_item_id", st.nextId("item", st.items, "store_catalog_item_id"));
            item.addProperty("store_id", storeId);
            item.addProperty("image_fid", 0);
            item.addProperty("image_url", "");
            JsonObject variations = new JsonObject();
            variations.add("sizes", new JsonArray());
            variations.add("categories", new JsonArray());
            item.add("variations", variations);
            JsonObject dates = new JsonObject();
            dates.add("open_dates", new JsonArray());
            item.add("dates", dates);
            st.items.add(item);
        } else {
            item = st.item(itemId);
            if (item == null || Json.integer(item, "store_id") != storeId) {
                throw new Fail("Item not found.");
            }
        }
        item.addProperty("name", name);
        item.addProperty("description", Json.str(in, "description"));
        item.add("price", Json.number(Json.num(in, "price")));
        item.addProperty("status", added && !Json.has(in, "status") ? 1 : Json.integer(in, "status"));
        item.addProperty("is_non_discountable", Json.integer(in, "is_non_discountable"));
        item.addProperty("item_category_id", Json.integer(in, "item_category_id"));
        item.addProperty("catalog_id", Json.integer(catalog, "catalog_id"));
        item.addProperty("store_catalog_id", Json.integer(storeCatalog, "store_catalog_id"));
        item.addProperty("store_catalog_section_id", Json.integer(section, "store_catalog_section_id"));
        item.addProperty("owner_user_id", Json.integer(store, "owner_user_id"));
        for (String k : new String[]{"variations", "dates"}) {
            if (Json.has(in, k) && in.get(k).isJsonObject()) {
                item.add(k, in.get(k).deepCopy());
            }
        }
        if (Json.has(in, "timings")) {
            JsonElement t = in.get("timings");
            JsonObject tj = t.isJsonObject() ? t.getAsJsonObject() : Json.obj(t.getAsString());
            if (tj != null && Json.has(tj, "open_timings") && !tj.get("open_timings").isJsonObject()) {
                JsonObject inner = Json.obj(tj.get("open_timings").getAsString());
                if (inner != null) {
                    tj.add("open_timings", inner);
                }
            }
            if (tj != null) {
                item.add("timings", tj);
            }
        }
        byte[] picture = r.files.get("item_picture");
        if (picture != null && picture.length > 0) {
            String file = "item-" + Json.integer(item, "store_catalog_item_id") + "-" + st.token().substring(0, 8) + ".jpg";
            st.pictures.put(file, picture);
            item.addProperty("image_url", r.base + "/images/uploads/" + file);
            item.addProperty("image_fid", st.nextId("picture", null, null));
        } else if (!Json.str(in, "image_url").isEmpty()) {
            item.addProperty("image_url", Json.str(in, "image_url"));
        }
        return Reply.of(new StoreOps(st).itemView(item), added ? "Item added successfully." : "Item updated successfully.");
    }

    private JsonObject catalogFor(JsonObject in) {
        JsonObject c = State.byId(st.catalogs, "catalog_id", Json.integer(in, "catalog_id"));
        String name = Json.str(in, "catalog_name").trim();
        if (c == null && !name.isEmpty()) {
            for (JsonObject x : st.catalogs) {
                if (Json.str(x, "name").equalsIgnoreCase(name)) {
                    c = x;
                }
            }
            if (c == null) {
                c = new JsonObject();
                c.addProperty("catalog_id", st.nextId("catalog", st.catalogs, "catalog_id"));
                c.addProperty("name", name);
                c.addProperty("description", "");
                c.addProperty("status", "1");
                st.catalogs.add(c);
            }
        }
        if (c == null) {
            throw new Fail("Please select a catalog.");
        }
        return c;
    }

    private JsonObject storeCatalogFor(JsonObject in, int storeId, JsonObject catalog) {
        JsonObject sc = State.byId(st.storeCatalogs, "store_catalog_id", Json.integer(in, "store_catalog_id"));
        if (sc != null && Json.integer(sc, "store_id") == storeId && Json.integer(sc, "catalog_id") == Json.integer(catalog, "catalog_id")) {
            return sc;
        }
        for (JsonObject x : st.storeCatalogs) {
            if (Json.integer(x, "store_id") == storeId && Json.integer(x, "catalog_id") == Json.integer(catalog, "catalog_id")) {
                return x;
            }
        }
        sc = new JsonObject();
        sc.addProperty("store_catalog_id", st.nextId("store_catalog", st.storeCatalogs, "store_catalog_id"));
        sc.addProperty("store_id", storeId);
        sc.addProperty("catalog_id", Json.integer(catalog, "catalog_id"));
        sc.addProperty("name", Json.str(catalog, "name"));
        sc.addProperty("icon_url", "");
        sc.addProperty("image_url", "");
        st.storeCatalogs.add(sc);
        return sc;
    }

    private JsonObject sectionFor(JsonObject in, int storeId, JsonObject storeCatalog) {
        int scId = Json.integer(storeCatalog, "store_catalog_id");
        JsonObject s = State.byId(st.sections, "store_catalog_section_id", Json.integer(in, "store_catalog_section_id"));
        if (s != null && Json.integer(s, "store_catalog_id") == scId) {
            return s;
        }
        String name = Json.str(in, "store_catalog_section_name").trim();
        if (name.isEmpty()) {
            throw new Fail("Please select a section.");
        }
        for (JsonObject x : st.sections) {
            if (Json.integer(x, "store_catalog_id") == scId && Json.str(x, "name").equalsIgnoreCase(name)) {
                return x;
            }
        }
        s = new JsonObject();
        s.addProperty("store_catalog_section_id", st.nextId("section", st.sections, "store_catalog_section_id"));
        s.addProperty("store_catalog_id", scId);
        s.addProperty("catalog_id", Json.integer(storeCatalog, "catalog_id"));
        s.addProperty("store_id", storeId);
        s.addProperty("name", name);
        st.sections.add(s);
        return s;
    }

    // ---- deliverer log ----

    private JsonArray delivererLog(Req r) {
        JsonObject user = r.needUser();
        JsonObject p = r.json("search_params");
        boolean all = State.hasRole(user, "platform") || State.hasRole(user, "deliverer");
        List<Integer> mine = st.partnerStoreIds(user);
        if (!all && mine.isEmpty()) {
            throw new Fail("You are not allowed to see the deliverer logs.");
        }
        List<Integer> set = Json.integer(p, "store_set_id") > 0 ? st.storeIdsOfSet(Json.integer(p, "store_set_id")) : null;
        int since = Json.integer(p, "since_order_id");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (int i = st.delivererLogs.size() - 1; i >= 0; i--) {
            JsonObject e = st.delivererLogs.get(i);
            int storeId = Json.integer(e, "store_id");
            if ((all || mine.contains(storeId)) && (set == null || set.contains(storeId)) && Json.integer(e, "order_id") > since) {
                list.add(Json.copy(e));
            }
        }
        int start = Math.max(0, Json.integer(p, "pageStart"));
        int size = st.serverInt("page_size", 10);
        return Json.array(start >= list.size() ? new ArrayList<JsonObject>() : list.subList(start, Math.min(list.size(), start + size)));
    }
}
