package com.renvoza.core.share;

import android.content.Intent;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation state shared by the library screens: the stack of their launch intents, and the page,
 * list state and list position of the last source pager.
 */
public final class NavigationStateHolder {

    private static NavigationStateHolder instance;

    private final List<Intent> pendingIntents = new ArrayList<>();
    private int state;
    private Parcelable savedState;
    private int pendingIndex = -1;

    private NavigationStateHolder() {
    }

    public static NavigationStateHolder getInstance() {
        if (instance == null) {
            instance = new NavigationStateHolder();
        }
        return instance;
    }

    /**
     * The live stack of launch intents; callers change it in place.
     */
    public List<Intent> getPendingIntents() {
        return pendingIntents;
    }

    /**
     * @return the saved page of the pager.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * @return the saved list state of the page.
     */
    public Parcelable getSavedState() {
        return savedState;
    }

    public void setSavedState(Parcelable savedState) {
        this.savedState = savedState;
    }

    /**
     * @return the saved list position of the page, -1 for none.
     */
    public int getPendingIndex() {
        return pendingIndex;
    }

    public void setPendingIndex(int pendingIndex) {
        this.pendingIndex = pendingIndex;
    }
}
