/*
 * Holds one media entry's id, display name, order position and source id, and compares names
 * ignoring case; id starts null, name empty and order at -1 until set.
 */
package com.belberio.android.sdk.multisourcelib;

import android.database.Cursor;

public class MediaItem {

    protected Long id = null;
    protected String name = "";
    protected int order = -1;
    protected int sourceId;


    /*****************************************************************************/
    // GETTER AND SETTERS
    /*****************************************************************************/

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void readFromCursor(Cursor cursor, boolean remote){

    }


    /*****************************************************************************/
    // COMPARATORS
    /*****************************************************************************/

    public boolean isNameNotAfter(MediaItem object) {
        // True only when both names are non-null and this name sorts before or equal to the other
        // ignoring case, so "abc" against "ABD" gives true, and a null on either side gives false.
        return (name != null && object.name != null &&
                name.compareToIgnoreCase(object.name) <= 0);
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }
}
