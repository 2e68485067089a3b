/*
 * Holds one catalog's id, name, description and status as plain fields with accessors. Because it
 * is Serializable, an instance can be passed through Java serialization.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Catalog;

import java.io.Serializable;

/**
 * A catalog.
 */
public class Catalog implements Serializable {

    private int catalog_id;
    private String name;
    private String description;
    private String status;

    public int getCatalog_id() {
        return catalog_id;
    }

    public void setCatalog_id(int catalog_id) {
        this.catalog_id = catalog_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Description and status are write-only here. Each has a setter but no getter, so they can be
     * filled in but not read back through this class.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
