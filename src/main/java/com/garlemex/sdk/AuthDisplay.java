package com.garlemex.sdk;

/**
 * Interface for Login Dialog
 */
public interface AuthDisplay {

    /**
     * Display the dialog
     */
    void show();

}
