/*
 * Builds the alert dialog shown when no mixfader is found. Its buy, leave and refresh buttons each
 * forward a click to one callback of a caller-supplied listener. The dialog is created but not
 * shown, so the caller decides when to show it.
 */
package com.belberio.android.mixfader.library.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.belberio.android.mixfader.library.R;

/**
 * A list of dialogs.
 */
public class ConnectDialogs {

    /**
     * Used as callback of {@link ConnectDialogs#buildNoMixfaderDialog(Context, NoMixfaderDialogListener)}.
     */
    public interface NoMixfaderDialogListener {
        void onRefreshClick();
        void onBuyClick();
        void onLeaveClick();
    }

    /**
     * The listener must not be null when a button is pressed, since each handler calls it
     * directly. The same content string is used as both title and message.
     */
    public static Dialog buildNoMixfaderDialog(Context context, final NoMixfaderDialogListener listener) {
        Dialog noMixfaderDialog = new AlertDialog.Builder(context, R.style.AlertDialogCustom)
                .setTitle(R.string.dialog_no_mixfader_found_content)
                .setPositiveButton(R.string.dialog_no_mixfader_found_buy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onBuyClick();
                    }
                })
                .setNegativeButton(R.string.dialog_no_mixfader_found_leave, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onLeaveClick();
                    }
                })
                .setNeutralButton(R.string.dialog_no_mixfader_found_refresh, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onRefreshClick();
                    }
                })
                .setMessage(context.getString(R.string.dialog_no_mixfader_found_content))
                .create();

        // An AlertDialog button dismisses the dialog after its click handler runs, so every
        // callback fires while the dialog is closing.
        return noMixfaderDialog;
    }
}
