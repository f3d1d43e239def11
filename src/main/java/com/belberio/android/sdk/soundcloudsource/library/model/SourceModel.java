/*
 * Base for the source models; it holds a numeric source id that Gson serializes along with
 * subclass fields.
 */
package com.belberio.android.sdk.soundcloudsource.library.model;

public class SourceModel {

    protected int sourceId;

    /* public API */

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }
}
