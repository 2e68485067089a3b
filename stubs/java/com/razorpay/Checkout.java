// Stand-in for Razorpay's Checkout: payments go to a billing service outside this program, so
// nothing is paid here. open answers unpaid: the activity, as a PaymentResultListener, gets
// onPaymentError with a message on the main looper.
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {

    public static final int PAYMENT_CANCELED = 0;

    public void setImage(int drawableResId) {
    }

    public void open(Activity activity, JSONObject options) {
        if (!(activity instanceof PaymentResultListener)) {
            return;
        }
        final PaymentResultListener listener = (PaymentResultListener) activity;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPaymentError(PAYMENT_CANCELED, "Payment not made: no billing service here");
            }
        });
    }
}
