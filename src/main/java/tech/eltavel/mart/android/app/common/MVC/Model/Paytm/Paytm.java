/*
 * Carries the Paytm transaction fields as strings, set one by one and read back unchanged; nothing
 * here builds, checks or signs them.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Paytm;

import java.io.Serializable;

/**
 * The Paytm transaction parameters the server hands back with the checksum.
 */
public class Paytm implements Serializable {

    /**
     * Every field, including the amount, is a String, so each value keeps the text and number
     * format it was given, and any field never set stays null.
     */
    private String mId;
    private String orderId;
    private String custId;
    private String industryTypeId;
    private String channelId;
    /**
     * txnAmount is text, not a number, so this class never rounds or reformats it.
     */
    private String txnAmount;
    private String website;
    private String checksumHash;
    /**
     * callBackUrl is stored as a plain string and is not parsed as a URL here.
     */
    private String callBackUrl;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getIndustryTypeId() {
        return industryTypeId;
    }

    public void setIndustryTypeId(String industryTypeId) {
        this.industryTypeId = industryTypeId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getTxnAmount() {
        return txnAmount;
    }

    public void setTxnAmount(String txnAmount) {
        this.txnAmount = txnAmount;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setChecksumHash(String checksumHash) {
        this.checksumHash = checksumHash;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }
}
