// Stand-in for Paytm's PaytmPGService: payments go to a billing service outside this program, so
// nothing is paid here. A transaction answers unpaid: the callback gets onTransactionCancel with
// a message on the main looper.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class PaytmPGService {

    private PaytmPGService() {
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public static PaytmPGService getStagingService() {
        return new PaytmPGService();
    }

    /**
     * The order is sent nowhere, as there is no billing service here. The app passes no client
     * certificate (null).
     */
    public void initialize(PaytmOrder order, Object clientCertificate) {
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                        final PaytmPaymentTransactionCallback callback) {
        final Bundle response = new Bundle();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onTransactionCancel("Payment not made: no billing service here", response);
            }
        });
    }
}
