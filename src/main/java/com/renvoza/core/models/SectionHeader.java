package com.renvoza.core.models;

/**
 * Header row of a list section.
 */
public class SectionHeader {

    public final String title;

    public SectionHeader(String title) {
        this.title = title;
    }
}
