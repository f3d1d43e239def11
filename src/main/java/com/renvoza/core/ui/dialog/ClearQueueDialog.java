/*
 * Shows a cancelable confirmation whose OK button empties the track queue held by the QueueManager
 * singleton, while Cancel only closes it. The fragment takes no arguments and keeps no state, so
 * newInstance only constructs it.
 */
package com.renvoza.core.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.renvoza.core.AppResourceIds;
import com.renvoza.core.automix.QueueManager;

public class ClearQueueDialog extends DialogFragment {

    /**
     * *********************************************** Public Methods
     * ********************************************
     */
    public static ClearQueueDialog newInstance() {
        ClearQueueDialog fragment = new ClearQueueDialog();
        return fragment;
    }

    /**
     * ***************************************** Override DialogFragment Methods
     * *****************************************
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();

        AlertDialog.Builder
            builder =
            new AlertDialog.Builder(activity);

        // The title string resource is shown as the message body; no separate title is set.
        builder.setMessage(AppResourceIds.StringIds.queue_dialog_title).setCancelable(true)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The singleton is looked up at click time, so the fragment holds no queue
                    // reference between creation and the tap.
                    QueueManager queueManager = QueueManager.getInstance();
                    queueManager.clearTracks();
                }
            }).setNegativeButton(android.R.string.cancel, null);

        return builder.create();
    }
}
