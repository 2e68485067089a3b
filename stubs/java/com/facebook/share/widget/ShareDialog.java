// Stand-in for the Facebook SDK's ShareDialog: sharing goes to a service outside this program;
// the app only declares a field of this type and never makes one.
package com.facebook.share.widget;

public class ShareDialog {
}
