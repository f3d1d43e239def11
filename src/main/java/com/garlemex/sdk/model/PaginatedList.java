package com.garlemex.sdk.model;

import java.util.ArrayList;

/**
 * One page of a list of the API, with the total count and the links to the pages around it.
 */
public class PaginatedList extends ArrayList<Object> {

    private final int total;
    private final String previous;
    private final String next;

    public PaginatedList(int total, String previous, String next) {
        this.total = total;
        this.previous = previous;
        this.next = next;
    }
}
