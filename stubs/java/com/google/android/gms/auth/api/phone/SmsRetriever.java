// Stand-in for Google Play services' SmsRetriever: Play services is a host program on the device
// that reads incoming SMS for the app. Here the retriever starts at once, and an SMS arrives as
// the SMS_RETRIEVED_ACTION broadcast (sent by the host's part) with the message under
// EXTRA_SMS_MESSAGE and a Status under EXTRA_STATUS.
package com.google.android.gms.auth.api.phone;

import android.content.Context;

public final class SmsRetriever {

    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";

    private SmsRetriever() {
    }

    public static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClient();
    }
}
