/*
 * Holds five home screen URLs as separate string fields, with one getter each and no setters.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Platform;

import java.io.Serializable;

/**
 * The pages of the web home screen.
 */
public class HomeScreenSettings implements Serializable {

    /**
     * Each URL is plain text and null until filled; a caller that wants all five must call the
     * five getters in turn.
     */
    private String home_screen1_url;
    private String home_screen2_url;
    private String home_screen3_url;
    private String home_screen4_url;
    private String home_screen5_url;

    public String getHome_screen1_url() {
        return home_screen1_url;
    }

    public String getHome_screen2_url() {
        return home_screen2_url;
    }

    public String getHome_screen3_url() {
        return home_screen3_url;
    }

    public String getHome_screen4_url() {
        return home_screen4_url;
    }

    public String getHome_screen5_url() {
        return home_screen5_url;
    }
}
