package com.belberio.android.sdk.f.a.a.c.rename;

/**
 * Listener notified when the name changes.
 */
public interface RenameListener {
    /**
     * Callback method when the name changes.
     *
     * @param name the new name.
     */
    void onNameChanged(String name);
}
