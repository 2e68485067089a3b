// Stand-in for the app's back end: small JSON helpers over Gson's tree (JsonObject, JsonArray).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

public final class Json {

    /**
     * Unlike a default Gson, this one writes null fields instead of dropping them. It also leaves
     * characters such as < and & unescaped.
     */
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Json() {
    }

    /** Parses JSON text; null, blank or broken text gives null. */
    public static JsonElement parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static JsonObject obj(String text) {
        JsonElement e = parse(text);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    public static boolean has(JsonObject o, String key) {
        // Unlike Gson's JsonObject.has, which is true for a key that holds JSON null, this treats
        // such a key as absent. Every getter below then gives its default for it.
        return o != null && o.has(key) && !o.get(key).isJsonNull();
    }

    public static String str(JsonObject o, String key) {
        if (!has(o, key)) {
            return "";
        }
        JsonElement e = o.get(key);
        // Gson's getAsString throws for an object or array, so a non-primitive value is given here
        // as its JSON text instead.
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static double num(JsonObject o, String key) {
        if (!has(o, key) || !o.get(key).isJsonPrimitive()) {
            return 0;
        }
        try {
            return Double.parseDouble(o.get(key).getAsString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int integer(JsonObject o, String key) {
        return (int) Math.round(num(o, key));
    }

    public static boolean bool(JsonObject o, String key) {
        if (!has(o, key) || !o.get(key).isJsonPrimitive()) {
            return false;
        }
        String s = o.get(key).getAsString();
        return s.equalsIgnoreCase("true") || s.equals("1");
    }

    /** A Boolean that may be absent (null), as Gson writes a Boolean field. */
    public static Boolean optBool(JsonObject o, String key) {
        return has(o, key) ? Boolean.valueOf(bool(o, key)) : null;
    }

    public static JsonObject child(JsonObject o, String key) {
        return has(o, key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null;
    }

    /** The array under key; a JSON text holding an array is read too. Absent gives an empty array. */
    public static JsonArray arr(JsonObject o, String key) {
        if (!has(o, key)) {
            return new JsonArray();
        }
        JsonElement e = o.get(key);
        if (e.isJsonArray()) {
            return e.getAsJsonArray();
        }
        if (e.isJsonPrimitive()) {
            JsonElement p = parse(e.getAsString());
            if (p != null && p.isJsonArray()) {
                return p.getAsJsonArray();
            }
        }
        return new JsonArray();
    }

    public static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        if (a != null) {
            for (JsonElement e : a) {
                if (e != null && e.isJsonObject()) {
                    list.add(e.getAsJsonObject());
                }
            }
        }
        return list;
    }

    /** Integer ids of an array (numbers or numeric strings); absent gives an empty list. */
    public static List<Integer> ints(JsonObject o, String key) {
        List<Integer> list = new ArrayList<Integer>();
        for (JsonElement e : arr(o, key)) {
            if (e != null && e.isJsonPrimitive()) {
                try {
                    list.add((int) Math.round(Double.parseDouble(e.getAsString().trim())));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return list;
    }

    public static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }

    public static JsonObject copy(JsonObject o) {
        return o == null ? null : o.deepCopy();
    }

    /** A money amount rounded to two decimals. */
    public static double money(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    public static JsonPrimitive number(double v) {
        if (v == Math.rint(v) && Math.abs(v) < 1e15) {
            return new JsonPrimitive((long) v);
        }
        return new JsonPrimitive(v);
    }

    /** A number as text: 200 for 200.0, 12.5 for 12.5. */
    public static String text(double v) {
        return number(v).getAsString();
    }

    public static JsonElement orNull(JsonElement e) {
        return e == null ? JsonNull.INSTANCE : e;
    }
}
