// Stand-in for Google Play services' GoogleSignInApi: Play services is a host program on the
// device that holds the sign-in service. Here getSignInIntent gives an intent with ACTION_SIGN_IN
// for the host's part to answer; the result is read from the intent it hands back (extras named
// in GoogleSignInAccount). A result intent without an email is a failed result.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(GoogleSignInAccount.EXTRA_EMAIL);
        if (TextUtils.isEmpty(email)) {
            return new GoogleSignInResult(null, new Status(CommonStatusCodes.CANCELED, "Sign in cancelled"));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(email,
                data.getStringExtra(GoogleSignInAccount.EXTRA_DISPLAY_NAME),
                data.getStringExtra(GoogleSignInAccount.EXTRA_SERVER_AUTH_CODE));
        return new GoogleSignInResult(account, new Status(CommonStatusCodes.SUCCESS));
    }

    /**
     * No account is kept between sign-ins here, so signing out only reports success.
     */
    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<Status>(new Status(CommonStatusCodes.SUCCESS));
    }
}
