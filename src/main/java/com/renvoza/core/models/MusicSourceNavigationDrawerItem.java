package com.renvoza.core.models;

import com.sdk.android.djit.source.MusicSource;

/**
 * Drawer row opening a music source; every such row has the id -10.
 */
public class MusicSourceNavigationDrawerItem extends NavigationDrawerItem {

    private final MusicSource musicSource;

    public MusicSourceNavigationDrawerItem(int iconRes, MusicSource musicSource, String label) {
        super(-10, iconRes, label, true);
        this.musicSource = musicSource;
    }

    public MusicSource getMusicSource() {
        return musicSource;
    }
}
