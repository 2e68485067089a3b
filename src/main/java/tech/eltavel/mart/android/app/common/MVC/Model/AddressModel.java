/*
 * Holds one address as plain fields whose names are the JSON keys, so Gson can read and write it
 * whole. Each getter and setter only reads or writes its one field. Being Serializable, the object
 * can be passed around whole with Java serialization.
 */
package tech.eltavel.mart.android.app.common.MVC.Model;

import java.io.Serializable;

/**
 * A user address, sent as address to User.UpdateAddress and read from User.GetUserAddresses.
 * otp and otp_id go with an address whose phone number is being verified.
 */
public class AddressModel implements Serializable {

    /**
     * A String, while owner_user_id is an int; Gson also fills a String field from a JSON number,
     * as its text.
     */
    private String address_id;
    /**
     * Primitive fields such as this one and type hold 0 when their key is absent, so 0 cannot be
     * told apart from a missing value.
     */
    private int owner_user_id;
    private int type;
    private String contact_name;
    private String phone_number;
    private String fax_number;
    private String email;
    private String address_line1;
    private String address_line2;
    private String city;
    private String state;
    private String country;
    private String postal_code;
    /**
     * Unset coordinates stay 0.0, which is a real point on the map, so an unset position cannot be
     * recognized from its value alone.
     */
    private double latitude;
    private double longitude;
    /**
     * Null except during a phone check; a default Gson leaves null fields out when it writes JSON,
     * so an address without them carries no otp keys.
     */
    private String otp;
    private String otp_id;

    public String getAddress_id() {
        return address_id;
    }

    /**
     * No setter checks its value: an email or postal code is stored exactly as given, and
     * CommonFunctions.isValidEmail is the email check available.
     */
    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public int getOwner_user_id() {
        return owner_user_id;
    }

    public void setOwner_user_id(int owner_user_id) {
        this.owner_user_id = owner_user_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getFax_number() {
        return fax_number;
    }

    public void setFax_number(String fax_number) {
        this.fax_number = fax_number;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress_line1() {
        return address_line1;
    }

    public void setAddress_line1(String address_line1) {
        this.address_line1 = address_line1;
    }

    public String getAddress_line2() {
        return address_line2;
    }

    public void setAddress_line2(String address_line2) {
        this.address_line2 = address_line2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPostal_code() {
        return postal_code;
    }

    public void setPostal_code(String postal_code) {
        this.postal_code = postal_code;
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

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public String getOtp_id() {
        return otp_id;
    }

    public void setOtp_id(String otp_id) {
        this.otp_id = otp_id;
    }
}
