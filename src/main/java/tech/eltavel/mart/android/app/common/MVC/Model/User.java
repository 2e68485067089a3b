/*
 * Holds the signed-in user as Gson reads and writes it by field name. CartHelper saves it under
 * current_user and sends its username and token in each request's user_info. It also checks
 * role_names for platform, partner and deliverer, and compares user_id with a store's
 * owner_user_id to allow item edits.
 */
package tech.eltavel.mart.android.app.common.MVC.Model;

import java.io.Serializable;

/**
 * The signed-in user, as the login and registration replies give it and as CartHelper keeps it.
 */
public class User implements Serializable {

    private String user_id;
    private String username;
    /**
     * Sent together with username in user_info by CartHelper.getDefaultParameters. A null token is
     * sent as an empty string.
     */
    private String token;
    private String user_first_name;
    private String user_last_name;
    private String email;
    private String image_url;
    private String field_phone_number;
    /**
     * Matched, ignoring case, against platform, partner and deliverer. A null array means the user
     * holds no role.
     */
    private String[] role_names;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser_first_name() {
        return user_first_name;
    }

    public void setUser_first_name(String user_first_name) {
        this.user_first_name = user_first_name;
    }

    public String getUser_last_name() {
        return user_last_name;
    }

    public void setUser_last_name(String user_last_name) {
        this.user_last_name = user_last_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getField_phone_number() {
        return field_phone_number;
    }

    public void setField_phone_number(String field_phone_number) {
        this.field_phone_number = field_phone_number;
    }

    /**
     * Returns the held array itself, so changing its entries changes this user's roles.
     */
    public String[] getRole_names() {
        return role_names;
    }

    public void setRole_names(String[] role_names) {
        this.role_names = role_names;
    }
}
