// Stand-in for Fabric's Kit (io.fabric.sdk.android, served by no registry): a library that Fabric
// starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
