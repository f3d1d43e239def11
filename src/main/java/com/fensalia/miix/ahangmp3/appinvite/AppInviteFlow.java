package com.fensalia.miix.ahangmp3.appinvite;

/**
 * The invitation flow's outcome, told to the screen that started it.
 */
public final class AppInviteFlow {

    private AppInviteFlow() {
    }

    public interface Callback {
        void onInviteFinished(boolean isSuccess);
    }
}
