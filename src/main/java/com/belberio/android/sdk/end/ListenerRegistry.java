package com.belberio.android.sdk.end;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered callbacks how each update of the installation ended, and lets them ask for
 * an update now.
 */
final class ListenerRegistry {

    /**
     * Result of an update.
     */
    interface IdListener {
        boolean onResult(int result, String campaignUid, String errorLabel);

        boolean onResultWithFlag(int result, String campaignUid, String errorLabel, boolean offerwall);
    }

    static final int RESULT_SUCCESS = 0;
    static final int RESULT_FAILURE = 1;

    private static ListenerRegistry instance;

    private final List<IdListener> callbacks = new CopyOnWriteArrayList<>();

    static synchronized ListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ListenerRegistry();
        }
        return instance;
    }

    void registerCallback(IdListener listener) {
        if (listener != null && !callbacks.contains(listener)) {
            callbacks.add(listener);
        }
    }

    /**
     * Starts an update at once.
     *
     * @param reason why the update is needed, sent with it
     * @return true if the update was started
     */
    boolean forceUpdate(int reason) {
        return UpdateScheduler.getInstance().update(reason);
    }

    /**
     * A successful update reaches onResultWithFlag, which commits what it carried; a failed one
     * reaches onResult only.
     */
    void notifyResult(int result, String errorLabel) {
        for (IdListener listener : callbacks) {
            if (result == RESULT_SUCCESS) {
                listener.onResultWithFlag(result, null, null, false);
            } else {
                listener.onResult(result, null, errorLabel);
            }
        }
    }
}
