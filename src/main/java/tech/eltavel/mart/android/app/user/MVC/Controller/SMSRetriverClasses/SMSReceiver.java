/*
 * Filters broadcasts down to the SMS retriever action, reads the Status from the extras and turns
 * it into at most one listener call: onOTPReceived, onOTPTimeOut or onOTPReceivedError. Nothing is
 * called when the extras or the listener are missing, so setOTPListener has to come before the
 * broadcast arrives.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.SMSRetriverClasses;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the SMS_RETRIEVED broadcast that follows SmsRetrieverClient.startSmsRetriever. On
 * success the first run of four or more digits in the message is handed to the listener as the
 * OTP. A timeout and every other status are reported too.
 */
public class SMSReceiver extends BroadcastReceiver {

    /**
     * A greedy run of at least four digits: in "Code 123456, ref 42" the match is 123456, and a
     * run of three digits is skipped.
     */
    private static final Pattern OTP_PATTERN = Pattern.compile("(\\d{4,})");
    private OTPReceiveListener otpListener;

    public interface OTPReceiveListener {
        void onOTPReceived(String otp);

        void onOTPTimeOut();

        void onOTPReceivedError(String error);
    }

    public void setOTPListener(OTPReceiveListener otpListener) {
        this.otpListener = otpListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        // Without a listener the result is dropped, not kept for a listener set later.
        if (extras == null || otpListener == null) {
            return;
        }
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null) {
            otpListener.onOTPReceivedError("No status in the SMS retriever result");
            return;
        }
        switch (status.getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
                // A null message is matched as "", which falls through to the no-OTP error.
                Matcher matcher = OTP_PATTERN.matcher(message == null ? "" : message);
                if (matcher.find()) {
                    otpListener.onOTPReceived(matcher.group(1));
                } else {
                    otpListener.onOTPReceivedError("No OTP found in the message");
                }
                break;
            case CommonStatusCodes.TIMEOUT:
                otpListener.onOTPTimeOut();
                break;
            default:
                // Any other status code goes to the error callback with the numeric code in its
                // text.
                otpListener.onOTPReceivedError("SMS retriever error " + status.getStatusCode());
                break;
        }
    }
}
