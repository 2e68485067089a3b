package tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper;

import java.io.Serializable;

/**
 * One row of AppDatabase: a key and its text value (the platform settings as JSON, for example).
 */
public class DbModel implements Serializable {

    private String itemKey;
    private String itemValue;

    public String getItemKey() {
        return itemKey;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    public String getItemValue() {
        return itemValue;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }
}
