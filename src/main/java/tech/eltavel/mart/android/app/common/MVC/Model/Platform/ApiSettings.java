/*
 * Wraps the app settings object in a single field that has a getter but no setter.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Platform;

import java.io.Serializable;

/**
 * Platform API settings.
 */
public class ApiSettings implements Serializable {

    private AppSettings app_settings;

    public AppSettings getApp_settings() {
        return app_settings;
    }
}
