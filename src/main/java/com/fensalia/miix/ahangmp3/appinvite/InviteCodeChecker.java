package com.fensalia.miix.ahangmp3.appinvite;

/**
 * What an invite code check reports to the screen.
 */
public final class InviteCodeChecker {

    private InviteCodeChecker() {
    }

    public interface Listener {
        void onFlowFinished(String adToken, long currentSessionDuration);

        void onCodeReceived(String adToken, long currentSessionDuration, String[] deltaReloadArray);
    }
}
