package com.renvoza.core.models;

/**
 * Row of the library drawer.
 */
public class NavigationDrawerItem {

    private final int id;
    private final int iconRes;
    private final String title;
    private final boolean selectable;

    /**
     * @param id         what the row opens: -10 a music source, -40 Nearby.
     * @param selectable whether the row stays highlighted once chosen.
     */
    public NavigationDrawerItem(int id, int iconRes, String title, boolean selectable) {
        this.id = id;
        this.iconRes = iconRes;
        this.title = title;
        this.selectable = selectable;
    }

    public int getId() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelectable() {
        return selectable;
    }
}
