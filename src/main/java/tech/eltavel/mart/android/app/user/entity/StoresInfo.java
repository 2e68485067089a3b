package tech.eltavel.mart.android.app.user.entity;

import java.io.Serializable;

/**
 * The contact the login screens note while asking for a password reset.
 */
public class StoresInfo implements Serializable {

    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
