/*
 * Builds a single-choice alert dialog from a list of strings and reports the tapped row through a
 * listener, tagged with the caller's request code so one listener can serve several dialogs.
 */
package com.renvoza.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.renvoza.core.AppResourceIds;

import java.util.ArrayList;

public class ChoiceDialog {

    public static Dialog createChoiceDialog(final int requestCode,
        int titleRes, ArrayList<String> entries, int checkedItem,
        Context context, final ChoiceListener listener) {
        return new AlertDialog.Builder(context, AppResourceIds.StyleRes.AlertDialogCustom).setTitle(titleRes)
            .setSingleChoiceItems(entries.toArray(new CharSequence[entries.size()]), checkedItem, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The choice passed on is the row index in entries; the dialog closes right
                    // after the listener returns, so one tap both selects and dismisses.
                    listener.onChoiceSelected(requestCode, which);
                    dialog.dismiss();
                }
            })
            .create();
    }

    public interface ChoiceListener {

        void onChoiceSelected(int requestCode, int choice);
    }
}
