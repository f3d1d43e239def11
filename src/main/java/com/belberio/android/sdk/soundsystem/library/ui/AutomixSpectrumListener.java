package com.belberio.android.sdk.soundsystem.library.ui;

/**
 * Listener of the automix spectrum events, set with SpectrumController.setAutomixSpectrumListener.
 */
public interface AutomixSpectrumListener {

    void onAutomixSpectrumHierarchySwapped(int newMasterDeckId, int newSlaveDeckId);

    void onAutomixSpectrumMasterDeckTransitionStateChanged(int jniAutomixSpectrumRendererId, int newState);

    void onAutomixSpectrumSlaveDeckTransitionStateChanged(int jniAutomixSpectrumRendererId, int newState);
}
