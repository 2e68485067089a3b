// Stand-in for the Facebook SDK's ProfileTracker: Facebook login is a sign-in service outside
// this program; the app only declares a field of this type and never makes one.
package com.facebook;

public abstract class ProfileTracker {
}
