package com.renvoza.core.ui.dialog;

import android.os.Bundle;

/**
 * Shared contract of the app's dialogs.
 */
public final class Dialogs {

    private Dialogs() {
    }

    /**
     * Receives what a dialog, identified by its id, returns.
     */
    public interface DialogResultListener {

        /**
         * The dialog closed with a text result (for dialog 10, the name of a new playlist).
         */
        void onDialogResult(int dialogId, String result, Bundle args);

        /**
         * The dialog closed without a result.
         */
        void onDialogDismissed(int dialogId, Bundle args);
    }
}
