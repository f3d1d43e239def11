package com.fensalia.miix.ahangmp3.v6.fx.model;

/**
 * What the app shows for one effect: its name, the layout of its controls and its icon.
 */
public class FxInfo {

    private final String key;
    private final String name;
    private final int layoutId;
    private final int iconResId;

    public FxInfo(String key, String name, int layoutId, int iconResId) {
        this.key = key;
        this.name = name;
        this.layoutId = layoutId;
        this.iconResId = iconResId;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getIconResId() {
        return iconResId;
    }
}
