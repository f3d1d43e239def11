/*
 * Implements ConfirmationCallback with methods that ignore every button press, for callers that
 * need a callback but no reaction.
 */
package com.renvoza.core.ui.dialog;

import android.os.Bundle;

public class EmptyConfirmationCallback implements ConfirmationDialogFragment.ConfirmationCallback {
    @Override
    public void onPositive(int requestCode, Bundle extras) {
        // DO NOTHING
    }

    @Override
    public void onNegative(int requestCode, Bundle extras) {
        // DO NOTHING
    }

    @Override
    public void onNeutral(int requestCode, Bundle extras) {
        // DO NOTHING
    }
}
