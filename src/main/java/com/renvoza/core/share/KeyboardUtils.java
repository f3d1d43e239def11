/*
 * Shows or hides the soft keyboard for a given EditText through the system InputMethodManager, and
 * throws IllegalArgumentException for a null view.
 */
package com.renvoza.core.share;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class KeyboardUtils {

    public static void hideKeyboard(EditText editText) {
        if (editText == null) {
            throw new IllegalArgumentException("EditText can't be null");
        }

        InputMethodManager imm =
                (InputMethodManager) editText.getContext().getSystemService(Context
                        .INPUT_METHOD_SERVICE);
        // Hiding goes through the view's window token, so it only has an effect while the view is
        // attached to a window.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void showKeyboard(EditText editText) {
        if (editText == null) {
            throw new IllegalArgumentException("EditText can't be null");
        }

        InputMethodManager imm =
                (InputMethodManager) editText.getContext().getSystemService(Context
                        .INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }
}
