/*
 * Holds the image URL of one banner, filled by Gson through ParserHelper.parseBannerModel.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.BannerModels;

import java.io.Serializable;

/**
 * A banner.
 */
public class BannerModel implements Serializable {

    private String image_url;

    public String getImage_url() {
        return image_url;
    }
}
