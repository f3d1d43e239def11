/*
 * Holds a time, a string value and a parent, each set once in the constructor. Following getParent
 * therefore walks a chain that ends at a node built with a null parent.
 */
package com.md.android.ads.internal;

import android.support.annotation.Keep;

@Keep
public class TimedNode {
    private final long time;
    private final String value;
    private final TimedNode parent;

    public TimedNode(long time, String value, TimedNode parent) {
        this.time = time;
        this.value = value;
        this.parent = parent;
    }

    long getTime() {
        return this.time;
    }

    String getValue() {
        return this.value;
    }

    TimedNode getParent() {
        return this.parent;
    }
}
