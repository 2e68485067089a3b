// Stand-in for Fabric's Kit: Fabric kits report to a service outside this program; here a kit is
// only something to hand to Fabric.Builder.kits.
package io.fabric.sdk.android;

public abstract class Kit {
}
