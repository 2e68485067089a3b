// Stand-in for Razorpay's PaymentResultListener: payments go to a billing service outside this
// program; here the activity that opened Checkout hears the outcome through it.
package com.razorpay;

public interface PaymentResultListener {

    void onPaymentSuccess(String razorpayPaymentID);

    void onPaymentError(int code, String response);
}
