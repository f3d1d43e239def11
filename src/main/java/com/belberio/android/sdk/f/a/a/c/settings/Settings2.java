/*
 * Mutable holder for one setting: a label, an integer value and an index, starting as an empty
 * label and zeros. The index can be set but has no getter.
 */
package com.belberio.android.sdk.f.a.a.c.settings;

public class Settings2 {
    private String label = "";
    private int value = 0;
    private int index = 0;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
