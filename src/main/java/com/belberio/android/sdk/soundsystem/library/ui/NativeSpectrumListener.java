package com.belberio.android.sdk.soundsystem.library.ui;

/**
 * Events sent by the native automix spectrum renderer, which may arrive off the main thread.
 */
interface NativeSpectrumListener {

    /**
     * @param hierarchy_swapped 1 when the master and slave decks have been swapped, else 0
     * @param master_deck_id    id of the master deck
     */
    void onHierarchySwapped(int hierarchy_swapped, int master_deck_id);

    void onMasterDeckTransitionStateChanged(int master_deck_id, int state_id);

    void onSlaveDeckTransitionStateChanged(int slave_deck_id, int state_id);
}
