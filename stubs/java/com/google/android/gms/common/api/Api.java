// Stand-in for Google Play services' Api: Play services is a host program on the device; here an
// Api is only a name that a client is built with.
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String mName;

    public Api(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
