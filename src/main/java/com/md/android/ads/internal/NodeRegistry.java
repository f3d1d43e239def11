package com.md.android.ads.internal;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public class NodeRegistry {
    private final NodeStore backend;
    private final Map<String, TimedNode> nodes;

    public NodeRegistry(NodeStore backend) {
        this.backend = backend;
        this.nodes = new HashMap<>();
    }

    public void putNode(String id, TimedNode node) {
        this.nodes.put(id, node);
    }

    // Records the parent's node under the new id, then stores a fresh node for that id.
    public void extendChain(String id, String parent, long time) {
        // If the parent id was never registered, nodes.get returns null and this call returns
        // false without touching the store.
        NodeOps.addNode(this.backend, this.nodes.get(parent), time, id);
        // The id is still mapped even when the add failed, possibly to null if the store has no
        // node for this time.
        this.nodes.put(id, NodeOps.findNode(this.backend, time));
    }

    public NodeStore getBackend() {
        return this.backend;
    }
}
