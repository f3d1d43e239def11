// Stand-in for a Google Play services internal (ads / Nearby, under the renamed package of the GMS
// internals in src/main/java; served by no registry): the store of timed nodes that NodeOps and NodeRegistry work on.
package com.md.android.ads.internal;

public interface NodeStore {
    TimedNode findNode(long time);

    boolean addNode(TimedNode node, long time, String... path);

    boolean addNode(TimedNode node, String... path);

    TimedNode getRootNode();
}
