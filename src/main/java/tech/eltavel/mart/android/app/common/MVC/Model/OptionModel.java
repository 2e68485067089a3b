/*
 * Describes one side menu entry by its label and two int values, one for the selected icon and one
 * for the unselected icon. The icon fields are plain ints, so passing them in the wrong order to
 * the three-argument constructor swaps the two states with no error.
 */
package tech.eltavel.mart.android.app.common.MVC.Model;

import java.io.Serializable;

/**
 * One side menu entry: its name and the icons shown when it is selected or not.
 */
public class OptionModel implements Serializable {

    private String tabName;
    private int tabSelectedImage;
    private int tabUnSelectedImage;

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public int getTabSelectedImage() {
        return tabSelectedImage;
    }

    public void setTabSelectedImage(int tabSelectedImage) {
        this.tabSelectedImage = tabSelectedImage;
    }

    public int getTabUnSelectedImage() {
        return tabUnSelectedImage;
    }

    public void setTabUnSelectedImage(int tabUnSelectedImage) {
        this.tabUnSelectedImage = tabUnSelectedImage;
    }

    /**
     * The no-argument constructor leaves tabName null and both icons 0. Call the setters before
     * the entry is used.
     */
    public OptionModel() {
    }

    public OptionModel(String tabName, int tabSelectedImage, int tabUnSelectedImage) {
        this.tabName = tabName;
        this.tabSelectedImage = tabSelectedImage;
        this.tabUnSelectedImage = tabUnSelectedImage;
    }
}
