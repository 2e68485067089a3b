/*
 * Wraps the home screen settings in a single field, exposed through a getter with no setter.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Platform;

import java.io.Serializable;

/**
 * Settings for the app.
 */
public class AppSettings implements Serializable {

    private HomeScreenSettings home_screen_settings;

    public HomeScreenSettings getHome_screen_settings() {
        return home_screen_settings;
    }
}
