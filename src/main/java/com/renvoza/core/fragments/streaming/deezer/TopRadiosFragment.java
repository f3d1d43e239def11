package com.renvoza.core.fragments.streaming.deezer;

/**
 * Deezer genres; a genre opens its tracks.
 */
public class TopRadiosFragment extends TopChartsFragment {

    public static TopRadiosFragment newInstance(int musicSource, int paddingTop, int paddingSide) {
        TopRadiosFragment fragment = new TopRadiosFragment();
        fragment.setArguments(createArguments(musicSource, null, paddingTop, paddingSide));
        return fragment;
    }

    @Override
    protected int getViewMode() {
        return 0;
    }
}
