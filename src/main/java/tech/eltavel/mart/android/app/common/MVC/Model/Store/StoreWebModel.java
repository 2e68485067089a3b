/*
 * Pairs a page title with its URL, both filled from JSON and only read here.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Store;

import java.io.Serializable;

/**
 * One of a store's web pages.
 */
public class StoreWebModel implements Serializable {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
