// Stand-in for the app's back end: what an op answers: data, a message, and any extra top-level keys
// (Store.IsAddressDeliverable's isDeliverable).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Reply {

    public final JsonElement data;
    public final String message;
    public final JsonObject extra = new JsonObject();

    public Reply(JsonElement data, String message) {
        this.data = data;
        this.message = message;
    }

    public static Reply of(JsonElement data) {
        return new Reply(data, null);
    }

    public static Reply of(JsonElement data, String message) {
        return new Reply(data, message);
    }

    public Reply put(String key, JsonElement value) {
        extra.add(key, value);
        return this;
    }
}
