/*
 * Orders ad contents by an integer priority looked up by each content's id, lowest first.
 * Subclasses fill the map in initPriorities, which the constructor calls once the map exists. A
 * content whose id has no priority makes comparison throw IllegalArgumentException.
 */
package com.belberio.android.sdk.ads.core;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public abstract class AdPlacementComparator implements Comparator {

    protected Map<String, Integer> priorities;
    @Override
    public int compare(Object lhs, Object rhs) {
        return comparePlacements((AdContent)lhs, (AdContent)rhs);
    }

    public AdPlacementComparator(){
        priorities = new HashMap<>();
        initPriorities();
    }

    public abstract void initPriorities();

    public int comparePlacements(AdContent lhs, AdContent rhs) {
        if(!priorities.containsKey(lhs.getId())) {
            throw new IllegalArgumentException("unknown placement : "+lhs.getId());
        }
        if(!priorities.containsKey(rhs.getId())) {
            throw new IllegalArgumentException("unknown placement : "+rhs.getId());
        }
        int lhsPrio = priorities.get(lhs.getId());
        int rhsPrio = priorities.get(rhs.getId());
        // For priorities 1 and 3 the result is negative, so the first content sorts earlier.
        return ((Integer)lhsPrio).compareTo(rhsPrio);
    }
}
