/*
 * Shows a message with a positive button and, when their ids are supplied, a title and a negative
 * button; no click handlers are attached, so every button just closes the dialog. newInstance
 * packs the arguments into a Bundle, and onCreateDialog runs validateArgs before reading them. The
 * window is created not focusable and copies the activity's system UI visibility flags onto its
 * own decor view, and onResume clears the focus flag again once the dialog is up.
 */
package com.renvoza.core.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;

public class ConfirmationDialog extends DialogFragment {

    /**
     * **************************************** Public Methods
     * ***************************************
     */
    public static ConfirmationDialog newInstance(int positiveButtonResId, final String message) {
        ConfirmationDialog fragment = new ConfirmationDialog();
        Bundle args = new Bundle();
        // Only the positive button id and message are written here; the title and negative button
        // keys are never set by newInstance, so their reads below fall back to -1 and those parts
        // are left out.
        args.putInt("ConfirmationDialogFragment.Args.ARG_POSITIVE_BUTTON_RESOURCE_ID", positiveButtonResId);
        args.putString("ConfirmationDialogFragment.Args.ARG_MESSAGE", message);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * ************************************** Override Methods
     * ***************************************
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle arguments = getArguments();
        validateArgs(arguments);
        // Positive button resource id is required.
        int positiveButtonResId = arguments.getInt("ConfirmationDialogFragment.Args.ARG_POSITIVE_BUTTON_RESOURCE_ID");
        // The -1 default stands for "not supplied" and is checked before each builder call.
        int titleResId = arguments.getInt("ConfirmationDialogFragment.Args.ARG_TITLE_RESOURCE_ID", -1);
        int negativeButtonResId =
            arguments.getInt("ConfirmationDialogFragment.Args.ARG_NEGATIVE_BUTTON_RESOURCE_ID", -1);

        String hint = arguments.getString("ConfirmationDialogFragment.Args.ARG_MESSAGE");

        FragmentActivity activity = getActivity();
        AlertDialog.Builder
            builder =
            new AlertDialog.Builder(activity);
        builder.setMessage(hint)
            .setCancelable(true)
            .setPositiveButton(positiveButtonResId, null);
        if (titleResId != -1) {
            builder.setTitle(titleResId);
        }
        if (negativeButtonResId != -1) {
            builder.setNegativeButton(negativeButtonResId, null);
        }

        AlertDialog dialog = builder.create();
        // Set before the dialog is shown; onResume removes it again.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Gives the dialog window the same system bar visibility flags as the host activity's
        // window.
        dialog.getWindow().getDecorView().setSystemUiVisibility(
            getActivity().getWindow().getDecorView().getSystemUiVisibility());
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // By onResume the DialogFragment has already shown the dialog, so clearing the flag here
        // lets the buttons and keys take focus.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * ********************************************* Private Methods
     * *******************************************
     */

    private void validateArgs(final Bundle arguments) {

        // Handle absent args
        if (arguments == null) {
            // Reached when the fragment was created without newInstance and has no arguments
            // Bundle.
            throw new IllegalArgumentException("Args can't be null.");
        }

        // Handle positive button resource id
        if (!arguments.containsKey("ConfirmationDialogFragment.Args.ARG_POSITIVE_BUTTON_RESOURCE_ID")) {
            throw new IllegalArgumentException("Missing positive button resource id." +
                " Please use SimpleDialogFragment#newInstance()");
        }

        // Handle message
        if (!arguments.containsKey("ConfirmationDialogFragment.Args.ARG_MESSAGE")) {
            throw new IllegalArgumentException("Missing edit text hint resource id." +
                " Please use SimpleDialogFragment#newInstance()");
        }
    }
}
