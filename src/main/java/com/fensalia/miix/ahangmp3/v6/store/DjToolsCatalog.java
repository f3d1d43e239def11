/*
 * Holds two fixed name lists that are filled once when the class loads: twelve effect keys and
 * four skin keys, each kept in the order it was added. Both lists are public, so every reader
 * shares them.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import java.util.ArrayList;
import java.util.List;

public class DjToolsCatalog {

    public static final List<String> effectNames = new ArrayList<>();
    /**
     * Assigned in the second static block. Static blocks run top to bottom, so effectNames is
     * already filled by the time this list is created.
     */
    public static final List<String> skinNames;

    static {
        // FX pack definition
        effectNames.add("fx.gate");
        effectNames.add("fx.bandpass");
        effectNames.add("fx.bandstop");
        effectNames.add("fx.beatgrid");
        effectNames.add("fx.doublebeat");
        effectNames.add("fx.filter");
        effectNames.add("fx.phaser");
        effectNames.add("fx.reverb");
        effectNames.add("fx.rollfilter");
        effectNames.add("fx.roll");
        effectNames.add("fx.steel");
        effectNames.add("fx.colornoise");
    }

    static {
        skinNames = new ArrayList<>();
        skinNames.add("skin.diamond");
        skinNames.add("skin.gold");
        skinNames.add("skin.metal");
        skinNames.add("skin.neon");
    }
}
