package com.lorrabex.gate;

/**
 * Settings of the ad kit wrappers.
 */
public class Utils {

    /**
     * The publisher team the ad kit registers the app under: the one com.brilazo.Usage passes to the
     * same App.start call.
     */
    public static int team = 81;
}
