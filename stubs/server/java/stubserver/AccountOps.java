// Stand-in for the app's back end: account ops (OTPs made per request and checked, password and OTP
// sign-in, Google and Facebook sign-in, registration, password reset, phone verification, sign-out,
// block) and the per-user lists (wish list, recently viewed, addresses).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class AccountOps extends Ops {

    private final StoreOps storeOps;

    public AccountOps(State st) {
        super(st);
        storeOps = new StoreOps(st);
    }

    @Override
    public Reply call(String op, Req r) {
        if (op.equals("User.DispatchUsernameOtp")) {
            JsonObject u = st.findUser(r.get("username"));
            if (u == null) {
                throw new Fail("No account found for " + r.get("username").trim() + ".");
            }
            notBlocked(u);
            State.Otp otp = st.makeOtp("login", r.get("username"), Json.str(u, "username"),
                    Json.str(u, "field_phone_number"), Json.str(u, "email"));
            return Reply.of(otpData(otp), "An OTP has been sent to your registered mobile number.");
        } else if (op.equals("User.LoginWithOtp")) {
            JsonObject u = st.findUser(r.get("username"));
            if (u == null) {
                throw new Fail("No account found for " + r.get("username").trim() + ".");
            }
            st.checkUserOtp(r.get("otp_id"), r.get("otp"), u);
            notBlocked(u);
            return Reply.of(session(u), "Signed in successfully.");
        } else if (op.equals("User.Ping")) {
            JsonObject info = r.userInfo();
            JsonObject u = st.findUser(Json.str(info, "username"));
            if (u == null || !Json.str(u, "password").equals(Json.str(info, "token")) || Json.str(info, "token").isEmpty()) {
                throw new Fail("Invalid user name or password.");
            }
            notBlocked(u);
            return Reply.of(userData(u, null), "Signed in successfully.");
        } else if (op.equals("User.ResetPassword")) {
            return resetPassword(r);
        } else if (op.equals("User.GenerateRegistrationOtp") || op.equals("User.GenerateOtp")) {
            String phone = phone(r.get("user_phone_number"));
            State.Otp otp = st.makeOtp("phone", phone);
            return Reply.of(otpData(otp), "An OTP has been sent to " + phone + ".");
        } else if (op.equals("User.Register")) {
            return register(r);
        } else if (op.equals("User.VerifyPhoneNumber")) {
            String phone = phone(r.get("phone_number"));
            Integer userId = r.user == null ? null : Json.integer(r.user, "user_id");
            if (userId != null && st.phonesOf(userId).contains(phone)) {
                return Reply.of(null, "Phone number verified.");
            }
            if (!r.has("otp_id") || !r.has("otp")) {
                throw new Fail("Please verify your phone number.");
            }
            st.checkOtp(r.get("otp_id"), r.get("otp"), phone);
            if (userId != null) {
                st.phonesOf(userId).add(phone);
            }
            return Reply.of(null, "Phone number verified.");
        } else if (op.equals("Google.Login") || op.equals("Facebook.Login")) {
            return social(op.startsWith("Google") ? "Google" : "Facebook", op.startsWith("Google") ? r.get("auth_code") : r.get("access_token"));
        } else if (op.equals("User.Logout")) {
            st.sessions.remove(Json.str(r.userInfo(), "token"));
            return Reply.of(null, "Signed out successfully.");
        } else if (op.equals("User.Block") || op.equals("User.Unblock")) {
            needPlatform(r);
            JsonObject u = st.userById(r.getInt("user_id"));
            if (u == null) {
                throw new Fail("User not found.");
            }
            boolean block = op.equals("User.Block");
            u.addProperty("blocked", block);
            return Reply.of(null, block ? "User blocked successfully." : "User unblocked successfully.");
        } else if (op.equals("User.GetWishListItems")) {
            return Reply.of(r.user == null ? new JsonArray() : itemsOf(wishList(r.user)));
        } else if (op.equals("User.EnsureWishListItem")) {
            int id = liveItem(r);
            wishList(r.needUser()).add(id);
            return Reply.of(null, "Added to your wish list.");
        } else if (op.equals("User.RemoveWishListItem")) {
            int id = r.getInt("store_catalog_item_id");
            if (!wishList(r.needUser()).remove(id)) {
                throw new Fail("This item is not in your wish list.");
            }
            return Reply.of(null, "Removed from your wish list.");
        } else if (op.equals("User.GetRecentlyViewedItems")) {
            return Reply.of(r.user == null ? new JsonArray() : itemsOf(recent(r.user)));
        } else if (op.equals("User.RecordRecentlyViewedItem")) {
            Integer id = liveItem(r);
            List<Integer> list = recent(r.needUser());
            list.remove(id);
            list.add(0, id);
            while (list.size() > st.serverInt("recently_viewed_max", 20)) {
                list.remove(list.size() - 1);
            }
            return Reply.of(null);
        } else if (op.equals("User.GetUserAddresses")) {
            JsonObject u = r.needUser();
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject a : st.addresses) {
                if (Json.integer(a, "owner_user_id") == Json.integer(u, "user_id")) {
                    list.add(Json.copy(a));
                }
            }
            return Reply.of(Json.array(list));
        } else if (op.equals("User.UpdateAddress")) {
            return updateAddress(r);
        } else if (op.equals("User.DeleteAddress")) {
            JsonObject a = ownAddress(r.needUser(), r.getInt("address_id"));
            st.addresses.remove(a);
            return Reply.of(null, "Address deleted successfully.");
        }
        return null;
    }

    // ---- users ----

    private static void notBlocked(JsonObject u) {
        if (Json.bool(u, "blocked")) {
            throw new Fail("Your account has been blocked.");
        }
    }

    private static JsonObject otpData(State.Otp otp) {
        JsonObject d = new JsonObject();
        d.addProperty("otp_id", otp.id);
        return d;
    }

    private static String phone(String raw) {
        String p = raw == null ? "" : raw.replaceAll("[\\s-]", "");
        if (!p.matches("\\+?\\d{10,15}")) {
            throw new Fail("Please enter a valid mobile number.");
        }
        return p;
    }

    /** The user as the sign-in screens read it; token only when one was made. */
    static JsonObject userData(JsonObject u, String token) {
        JsonObject d = new JsonObject();
        JsonArray roles = new JsonArray();
        for (JsonElement e : Json.arr(u, "role_names")) {
            roles.add(e);
        }
        d.add("role_names", roles);
        d.addProperty("user_id", Json.str(u, "user_id"));
        d.addProperty("username", Json.str(u, "username"));
        d.addProperty("user_first_name", Json.str(u, "user_first_name"));
        d.addProperty("user_last_name", Json.str(u, "user_last_name"));
        d.addProperty("email", Json.str(u, "email"));
        d.addProperty("image_url", Json.str(u, "image_url"));
        d.addProperty("field_phone_number", Json.str(u, "field_phone_number"));
        if (token != null) {
            d.addProperty("token", token);
        }
        return d;
    }

    private JsonObject session(JsonObject u) {
        String token = st.token();
        st.sessions.put(token, Json.integer(u, "user_id"));
        return userData(u, token);
    }

    private Reply resetPassword(Req r) {
        if (r.has("email") && !r.has("otp_id")) {
            JsonObject u = st.findUser(r.get("email"));
            if (u == null || !Json.str(u, "email").equalsIgnoreCase(r.get("email").trim())) {
                throw new Fail("No account found with this email.");
            }
            State.Otp otp = st.makeOtp("reset", Json.str(u, "email"));
            // The reset code and its id are printed to this server's standard output rather than
            // mailed, although the reply below tells the app that an email was sent.
            System.out.println("[stub server] mail to " + Json.str(u, "email") + ": reset code " + otp.code
                    + " (reset id " + otp.id + ")");
            return Reply.of(null, "An email has been sent to your registered email id to reset your password.");
        }
        JsonObject u = st.findUser(r.get("username"));
        if (u == null) {
            throw new Fail("No account found for " + r.get("username").trim() + ".");
        }
        String password = r.get("password");
        if (password.isEmpty()) {
            throw new Fail("Please enter a password.");
        }
        if (!password.equals(r.get("confirm_password"))) {
            throw new Fail("Passwords do not match.");
        }
        st.checkUserOtp(r.get("otp_id"), r.get("otp"), u);
        u.addProperty("password", password);
        return Reply.of(null, "Password Reset Successfully");
    }

    private Reply register(Req r) {
        String phone = phone(r.get("user_phone_number"));
        String email = r.get("email").trim();
        if (r.get("user_first_name").trim().isEmpty()) {
            throw new Fail("Please enter your name.");
        }
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail("Invalid email.");
        }
        if (st.findUser(phone) != null) {
            throw new Fail("This mobile number is already registered, please sign in.");
        }
        if (!email.isEmpty() && st.findUser(email) != null) {
            throw new Fail("This email is already registered, please sign in.");
        }
        if (r.get("password").isEmpty()) {
            throw new Fail("Please enter a password.");
        }
        st.checkOtp(r.get("otp_id"), r.get("otp"), phone);
        JsonObject u = newUser(phone, r.get("user_first_name").trim(), r.get("user_last_name").trim(), email, phone);
        u.addProperty("password", r.get("password"));
        st.phonesOf(Json.integer(u, "user_id")).add(phone);
        return Reply.of(session(u), "Registered successfully.");
    }

    private JsonObject newUser(String username, String first, String last, String email, String phone) {
        JsonObject u = new JsonObject();
        u.addProperty("user_id", st.nextId("user", st.users, "user_id"));
        u.addProperty("username", username);
        u.addProperty("user_first_name", first);
        u.addProperty("user_last_name", last);
        u.addProperty("email", email);
        u.addProperty("field_phone_number", phone);
        u.addProperty("image_url", "");
        u.add("role_names", new JsonArray());
        st.users.add(u);
        return u;
    }

    /**
     * Google and Facebook sign-in: the sign-in stand-ins hand over an auth code (or access token) that
     * carries the account: JSON {"email", "first_name", "last_name"} or the account's email itself
     * (optionally after a "provider:" prefix). A new user is made on the first sign-in.
     */
    private Reply social(String provider, String code) {
        String email = "";
        String first = "";
        String last = "";
        JsonObject o = Json.obj(code);
        if (o != null) {
            email = Json.str(o, "email");
            first = Json.str(o, "first_name");
            last = Json.str(o, "last_name");
        } else if (code != null) {
            for (String part : code.split("[:|\\s]")) {
                if (part.contains("@")) {
                    email = part.trim();
                }
            }
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail(provider + " sign-in failed: no account was handed over.");
        }
        JsonObject u = st.findUser(email);
        if (u == null) {
            if (first.isEmpty()) {
                first = email.substring(0, email.indexOf('@'));
            }
            u = newUser(email, first, last, email, "");
        }
        notBlocked(u);
        return Reply.of(session(u), "Signed in with " + provider + ".");
    }

    // ---- wish list, recently viewed ----

    private LinkedHashSet<Integer> wishList(JsonObject u) {
        LinkedHashSet<Integer> set = st.wishLists.get(Json.integer(u, "user_id"));
        if (set == null) {
            set = new LinkedHashSet<Integer>();
            st.wishLists.put(Json.integer(u, "user_id"), set);
        }
        return set;
    }

    private List<Integer> recent(JsonObject u) {
        List<Integer> list = st.recentlyViewed.get(Json.integer(u, "user_id"));
        if (list == null) {
            list = new ArrayList<Integer>();
            st.recentlyViewed.put(Json.integer(u, "user_id"), list);
        }
        return list;
    }

    private int liveItem(Req r) {
        int id = r.getInt("store_catalog_item_id");
        JsonObject item = st.item(id);
        if (item == null || Json.integer(item, "status") != 1) {
            throw new Fail("Item not found.");
        }
        return id;
    }

    private JsonArray itemsOf(Iterable<Integer> ids) {
        JsonArray a = new JsonArray();
        for (Integer id : ids) {
            JsonObject item = st.item(id);
            if (item != null && Json.integer(item, "status") == 1) {
                a.add(storeOps.itemView(item));
            }
        }
        return a;
    }

    // ---- addresses ----

    private JsonObject ownAddress(JsonObject u, int addressId) {
        for (JsonObject a : st.addresses) {
            if (Json.integer(a, "address_id") == addressId && Json.integer(a, "owner_user_id") == Json.integer(u, "user_id")) {
                return a;
            }
        }
        throw new Fail("Address not found.");
    }

    /** Adds (address_id "") or edits an address; a phone number the user hasn't verified needs the OTP sent to it. */
    private Reply updateAddress(Req r) {
        JsonObject u = r.needUser();
        int userId = Json.integer(u, "user_id");
        JsonObject in = r.json("address");
        if (Json.str(in, "address_line1").trim().isEmpty() && Json.str(in, "address_line2").trim().isEmpty()) {
            throw new Fail("Please enter the address.");
        }
        if (Json.str(in, "contact_name").trim().isEmpty()) {
            throw new Fail("Please enter the contact name.");
        }
        String phone = phone(Json.str(in, "phone_number"));
        if (!st.phonesOf(userId).contains(phone)) {
            if (!Json.has(in, "otp_id") || Json.str(in, "otp_id").isEmpty()) {
                throw new Fail("Please verify the phone number " + phone + ".");
            }
            st.checkOtp(Json.str(in, "otp_id"), Json.str(in, "otp"), phone);
            st.phonesOf(userId).add(phone);
        }
        JsonObject a;
        boolean added = Json.str(in, "address_id").trim().isEmpty() || Json.integer(in, "address_id") == 0;
        if (added) {
            a = new JsonObject();
            a.addProperty("address_id", st.nextId("address", st.addresses, "address_id"));
            st.addresses.add(a);
        } else {
            a = ownAddress(u, Json.integer(in, "address_id"));
        }
        a.addProperty("owner_user_id", userId);
        a.addProperty("type", Json.integer(in, "type"));
        for (String k : new String[]{"contact_name", "fax_number", "address_line1", "address_line2", "city", "state", "country", "postal_code"}) {
            a.addProperty(k, Json.str(in, k).trim());
        }
        a.addProperty("phone_number", phone);
        a.addProperty("email", Json.str(in, "email").trim().isEmpty() ? Json.str(u, "email") : Json.str(in, "email").trim());
        a.addProperty("latitude", Json.num(in, "latitude"));
        a.addProperty("longitude", Json.num(in, "longitude"));
        return Reply.of(Json.copy(a), added ? "Address added successfully." : "Address updated successfully.");
    }
}
