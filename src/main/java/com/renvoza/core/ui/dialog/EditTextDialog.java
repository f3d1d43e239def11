/*
 * Builds a text-input alert dialog whose OK button closes it only when the entered text is
 * non-empty and the PlaybackListener's onError call returns true; otherwise the field shakes and
 * the dialog stays open. Cancel closes it and calls the listener's onPause. OK gets its own click
 * listener inside an OnShowListener, because getButton returns the button only once the dialog is
 * shown and a builder-set listener would dismiss on every tap.
 */
package com.renvoza.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renvoza.core.AppResourceIds;
import com.renvoza.core.selection.PlaybackListener;
import com.renvoza.core.share.ShakeAnimator;

public class EditTextDialog {

    public static Dialog createEditTextDialog(Context context, int titleId, String editTextDefaultValue,
        final PlaybackListener listener) {
        AlertDialog.Builder factory =
            new AlertDialog.Builder(context, AppResourceIds.StyleRes.AlertDialogCustom).setTitle(titleId);

        // Set up the input
        View view = LayoutInflater.from(context).inflate(AppResourceIds.LayoutRes.dialog_edit_text, null, false);
        final EditText editText = (EditText) view.findViewById(AppResourceIds.IdRes.dialog_edit_text_edit_text);
        factory.setView(view);
        // A null or empty default leaves the field blank so the hint is visible.
        if (editTextDefaultValue != null && !editTextDefaultValue.isEmpty()) {
            editText.setText(editTextDefaultValue);
        }
        editText.setHint(AppResourceIds.StringIds.dialog_create_new_playlist_hint);


        // One animator per dialog, restarted on every rejected OK tap.
        final com.nineoldandroids.animation.ObjectAnimator inputShaker =
            ShakeAnimator.createShake(editText, editText.getPaddingLeft());

        DialogInterface.OnClickListener dialogInterfaceNegativeButtonClickListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog closes on Cancel by itself; this only notifies the listener.
                    listener.onPause();
                }
            };
        factory.setNegativeButton(android.R.string.cancel,
            dialogInterfaceNegativeButtonClickListener);

        // Null here on purpose; the real handler replaces it in onShow so the dialog doesn't close
        // automatically.
        factory.setPositiveButton(android.R.string.ok, null);

        // Using a trick to override of positive button onClick
        final AlertDialog dialog = factory.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                Button buttonPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                buttonPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String text = editText.getText().toString();
                        // Empty input never reaches the listener; tapping OK on a blank field only
                        // shakes it.
                        if (text == null || text.isEmpty()) {
                            inputShaker.start();
                        } else if (listener.onError(editText.getText().toString())) {
                            dialogInterface.dismiss();
                        } else {
                            inputShaker.start();
                        }
                    }
                });
            }
        });

        return dialog;
    }
}
