/*
 * Provides static helpers that forward to a NodeStore after null checks. Lookups return null and
 * additions return false when the store or node is null. Otherwise the store's result is returned
 * unchanged, and the path strings are passed on as given.
 */
package com.md.android.ads.internal;

import android.support.annotation.Keep;

@Keep
public class NodeOps {
    public static TimedNode findNode(NodeStore s, long n) {
        if (s == null) {
            return null;
        }
        return s.findNode(n);
    }

    public static boolean addNode(NodeStore s, TimedNode tn, long n,
            String... p) {
        if (s == null || tn == null) {
            return false;
        }
        return s.addNode(tn, n, p);
    }

    public static boolean addNode(NodeStore s, TimedNode tn, String... p) {
        if (s == null || tn == null) {
            return false;
        }
        return s.addNode(tn, p);
    }

    public static TimedNode getRootNode(NodeStore s) {
        if (s == null) {
            return null;
        }
        return s.getRootNode();
    }
}
