package com.renvoza.core.share;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.ui.dialog.ConfirmationDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder for deck reset logic and for the list of position listeners.
 */
public class SoundSystemManager {

    /**
     * Listener called by {@link #notifyListeners(int)}, e.g. with the id of a deck that has been reset.
     */
    public interface PositionListener {
        void onPosition( int msec );
    }

    private final List<PositionListener> listeners = new ArrayList<>();

    private static SoundSystemManager instance;

    /**
     * Lazily creates the single instance on the first call; every later call returns that same
     * object.
     */
    public static SoundSystemManager getInstance() {
        if( instance == null ) {
            instance = new SoundSystemManager();
        }
        return instance;
    }

    private SoundSystemManager() {
    }

    /**
     * Puts a deck back to neutral. All three EQ bands are set to 0.5, every listed effect is
     * switched off, then listeners are notified.
     */
    public void resetDeck( SSDeckController deck ){
        deck.setEqLowGain( 0.5f );
        deck.setEqMedGain( 0.5f );
        deck.setEqHighGain(0.5f);

        deck.setLoopActive(false);
        deck.setAbsorbActive(false);
        deck.setAbsorbAutoSequenceActive(false);
        deck.setBeatGridActive(false);
        deck.setEchoActive(false);
        deck.setFlangerActive(false);
        deck.setResonatorActive(false);
        deck.setGateActive(false);
        deck.setPhaserActive(false);
        deck.setBlissActive(false);
        deck.setReverbActive(false);
        deck.setCvTkFilterActive(false);
        deck.setDvTkFilterActive(false);
        deck.setReverseActive(false);

        // Listeners receive the deck id through onPosition here, so in this call the value is an
        // id, not a time in milliseconds.
        notifyListeners( deck.getDeckId() );
    }

    /**
     * Shows the "impossible to load track" dialog. actionId is handed to the dialog so the
     * callback can tell which action it belongs to.
     */
    public void showLoadError(final Context context, FragmentManager fragmentManager, int actionId, ConfirmationDialogFragment.ConfirmationCallback callback ) {
        ConfirmationDialogFragment dialog = ConfirmationDialogFragment.create(
                actionId,
                AppResourceIds.StringIds.dialog_impossible_load_track_title,
                android.R.string.ok,
                context.getString( AppResourceIds.StringIds.dialog_impossible_load_track_content )
        );

        dialog.setCallback( callback );

        // The dialog is added without a container view, under a fixed tag.
        FragmentTransaction mFragTransaction = fragmentManager.beginTransaction();
        mFragTransaction.add( dialog, "SoundSystemUtils.Tag.LoadError" );
        mFragTransaction.commitAllowingStateLoss();
    }

    /**
     * Adds a listener to the manager.
     *
     * @param listener the listener to be added
     *
     * @return true if the listener was added, false if the listener was null or already in the list
     */
    public boolean addListener( PositionListener listener ) {
        // Locks on the list so that add and notify never see it half-changed. The contains check
        // keeps each listener registered at most once.
        synchronized( listeners ) {
            if( listener != null && !listeners.contains( listener ) ) {
                return listeners.add( listener );
            }
            return false;
        }
    }

    /**
     * Removes a listener from the manager.
     *
     * @param listener the listener to be removed
     *
     * @return true if the listener was removed from the list, false if the listener was not in the list
     */
    public boolean removeListener( PositionListener listener ) {
        synchronized( listeners ) {
            return listeners.remove( listener );
        }
    }

    /**
     * Notifies all registered listeners, by calling their
     * {@link com.renvoza.core.share.SoundSystemManager.PositionListener#onPosition(int)},
     * with the given value.
     */
    public void notifyListeners( int position ) {
        // Listeners are called in registration order while the list lock is held.
        synchronized( listeners ) {
            for( PositionListener listener : listeners ) {
                listener.onPosition( position );
            }
        }
    }
}
