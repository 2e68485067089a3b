/*
 * Describes one featured place the user can pick: a display name, an address line, a latitude and
 * longitude as doubles, and an image URL, each with a getter and setter.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Location;

import java.io.Serializable;

/**
 * A featured area to pick as the location.
 */
public class FeaturedArea implements Serializable {

    private String name;
    private String address;
    /**
     * Both coordinates default to 0.0, which is a real point. From these fields alone, an area
     * never given coordinates cannot be told apart from one at latitude 0, longitude 0.
     */
    private double latitude;
    private double longitude;
    private String image_url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
