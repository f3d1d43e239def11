package com.renvoza.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.renvoza.core.AppResourceIds;
import com.renvoza.core.selection.PlaybackListener;

/**
 * Factory for message dialogs.
 */
public class MessageDialogs {

    /**
     * Create a simple dialog with a message and a positive button.
     *
     * @param requestCode the code of the request.
     * @param titleId the id of the title of the dialog, only used if positive.
     * @param message the message to display.
     * @param positiveButtonTextId the id of a text for the positive button.
     * @param context the current context.
     * @param listener callback.
     */
    public static Dialog createDialog(int requestCode, int titleId, String message, int positiveButtonTextId, Context context, final PlaybackListener listener) {

        // requestCode is accepted but not used in building the dialog.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, AppResourceIds.StyleRes.AlertDialogCustom);

        // A title id of zero or below means no title is set.
        if(titleId > 0) {
            dialogBuilder = dialogBuilder.setTitle(titleId);
        }

        // Only a positive button is added; pressing it calls listener.onStart.
        return dialogBuilder.setPositiveButton(positiveButtonTextId, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.onStart();
            }
        }).setMessage(message).create();

    }

    /**
     * Create a simple dialog with a message, a positive and a negative button.
     *
     * @param requestCode the code of the request.
     * @param titleId the id of the title of the dialog, only used if positive.
     * @param message the message to display.
     * @param positiveButtonTextId the id of a text for the positive button.
     * @param negativeButtonTextId the id of a text for the negative button.
     * @param context the current context.
     * @param listener callback.
     */
    public static Dialog createDialog(int requestCode, int titleId, String message, int positiveButtonTextId, int negativeButtonTextId, Context context, final PlaybackListener listener) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, AppResourceIds.StyleRes.AlertDialogCustom);

        // Same title rule as the single-button version: non-positive ids skip the title.
        if(titleId > 0) {
            dialogBuilder = dialogBuilder.setTitle(titleId);
        }

        return dialogBuilder.setPositiveButton(positiveButtonTextId, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.onStart();
            }
        }).setNegativeButton(negativeButtonTextId, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.onPause();
            }
        }).setMessage(message).create();

    }
}
