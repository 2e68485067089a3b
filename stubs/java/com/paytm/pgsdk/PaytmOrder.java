// Stand-in for Paytm's PaytmOrder: payments go to a billing service outside this program; here
// the order's parameters (MID, ORDER_ID, TXN_AMOUNT, ...), which are sent nowhere.
package com.paytm.pgsdk;

import java.util.HashMap;
import java.util.Map;

public class PaytmOrder {

    private final Map<String, String> mRequestParamMap;

    public PaytmOrder(Map<String, String> requestParamMap) {
        mRequestParamMap = new HashMap<String, String>(requestParamMap);
    }
}
