package tech.eltavel.mart.android.app.common.MVC.Model.Store;

import java.io.Serializable;

/**
 * A condiment that can go with an item.
 */
public class Condimment implements Serializable {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
