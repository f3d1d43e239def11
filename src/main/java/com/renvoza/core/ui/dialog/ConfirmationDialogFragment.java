/*
 * Shows an alert dialog with a title, a message and up to three buttons, and forwards each button
 * press with its request code and extra bundle to a ConfirmationCallback. The static create
 * overloads pack every setting into the arguments Bundle. onCreateDialog reads them back after
 * checkArguments has verified the required keys. The callback is either set with setCallback
 * before attachment or taken from the host activity in onAttach, and it is cleared in onDetach.
 * The window starts not focusable in onCreateDialog and becomes focusable in onResume.
 */
package com.renvoza.core.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;

/**
 * Dialog for confirmation dialogs.
 */
public class ConfirmationDialogFragment extends DialogFragment {

    /**
     * Bundle keys for the fragment arguments; the create overloads write them and onCreateDialog
     * reads them, so a renamed key must change on both sides.
     */
    private static class Args {
        private static final String ARG_REQUEST_CODE = "EditTextDialogFragment.Args.ARG_REQUEST_CODE";
        private static final String ARG_EXTRA_BUNDLE = "EditTextDialogFragment.Args.ARG_EXTRA_BUNDLE";
        private static final String ARG_TITLE_RESOURCE_ID = "ConfirmationDialogFragment.Args.ARG_TITLE_RESOURCE_ID";
        private static final String ARG_POSITIVE_BUTTON_RESOURCE_ID = "ConfirmationDialogFragment.Args.ARG_POSITIVE_BUTTON_RESOURCE_ID";
        private static final String ARG_NEGATIVE_BUTTON_RESOURCE_ID = "ConfirmationDialogFragment.Args.ARG_NEGATIVE_BUTTON_RESOURCE_ID";
        private static final String ARG_NEUTRAL_BUTTON_RESOURCE_ID = "ConfirmationDialogFragment.Args.ARG_NEUTRAL_BUTTON_RESOURCE_ID";
        private static final String ARG_MESSAGE = "ConfirmationDialogFragment.Args.ARG_MESSAGE";
        private static final String ARG_CANCELABLE = "ConfirmationDialogFragment.Args.ARG_CANCELABLE";
    }
    /**
     * Set by setCallback or onAttach, and reset to null in onDetach.
     */
    private ConfirmationCallback callback;

    /**
     * Positive button only, and cancelable; no negative or neutral key is stored, so
     * onCreateDialog falls back to -1 and adds neither button.
     */
    public static ConfirmationDialogFragment create(int requestCode, int titleRes, int positiveButtonRes, String message){
        return ConfirmationDialogFragment.create(requestCode, titleRes, positiveButtonRes, message, true);
    }

    public static ConfirmationDialogFragment create(int requestCode, int titleRes, int positiveButtonRes, String message, boolean cancelable){
        return ConfirmationDialogFragment.create(requestCode, titleRes, positiveButtonRes, message, cancelable, null);
    }

    /**
     * The extra bundle may be null; it is stored under its key anyway and handed back unchanged to
     * every callback method.
     */
    public static ConfirmationDialogFragment create(int requestCode, int titleRes, int positiveButtonRes, String message, boolean cancelable, Bundle extraBundle){

        ConfirmationDialogFragment editTextDialogFragment = new ConfirmationDialogFragment();
        Bundle args = new Bundle();
        args.putInt(Args.ARG_REQUEST_CODE, requestCode);
        args.putInt(Args.ARG_TITLE_RESOURCE_ID, titleRes);
        args.putInt(Args.ARG_POSITIVE_BUTTON_RESOURCE_ID, positiveButtonRes);
        args.putString(Args.ARG_MESSAGE, message);
        args.putBoolean(Args.ARG_CANCELABLE, cancelable);
        args.putBundle(Args.ARG_EXTRA_BUNDLE, extraBundle);

        editTextDialogFragment.setArguments(args);
        return editTextDialogFragment;

    }

    /**
     * Adds a negative button to the positive one, with no extra bundle and the dialog cancelable.
     */
    public static ConfirmationDialogFragment create(int requestCode, int titleRes, int positiveButtonRes, int negativeButtonRes, String message){
        return create(requestCode, titleRes, positiveButtonRes, negativeButtonRes, message, null, true);
    }

    public static ConfirmationDialogFragment create(int requestCode, int titleRes, int positiveButtonRes, int negativeButtonRes, String message, Bundle extraBundle, boolean cancelable){

        ConfirmationDialogFragment editTextDialogFragment = new ConfirmationDialogFragment();
        Bundle args = new Bundle();
        args.putInt(Args.ARG_REQUEST_CODE, requestCode);
        args.putInt(Args.ARG_TITLE_RESOURCE_ID, titleRes);
        args.putInt(Args.ARG_POSITIVE_BUTTON_RESOURCE_ID, positiveButtonRes);
        args.putInt(Args.ARG_NEGATIVE_BUTTON_RESOURCE_ID, negativeButtonRes);
        args.putString(Args.ARG_MESSAGE, message);
        args.putBundle(Args.ARG_EXTRA_BUNDLE, extraBundle);
        args.putBoolean(Args.ARG_CANCELABLE, cancelable);

        editTextDialogFragment.setArguments(args);
        return editTextDialogFragment;

    }

    /**
     * The only overload with a neutral button; it writes no cancelable flag, so onCreateDialog's
     * default of true applies.
     */
    public static ConfirmationDialogFragment create(int requestCode, int titleRes, int positiveButtonRes, int negativeButtonRes, int neutralButtonRes, String message, Bundle extraBundle){

        ConfirmationDialogFragment editTextDialogFragment = new ConfirmationDialogFragment();
        Bundle args = new Bundle();
        args.putInt(Args.ARG_REQUEST_CODE, requestCode);
        args.putInt(Args.ARG_TITLE_RESOURCE_ID, titleRes);
        args.putInt(Args.ARG_POSITIVE_BUTTON_RESOURCE_ID, positiveButtonRes);
        args.putInt(Args.ARG_NEGATIVE_BUTTON_RESOURCE_ID, negativeButtonRes);
        args.putInt(Args.ARG_NEUTRAL_BUTTON_RESOURCE_ID, neutralButtonRes);
        args.putString(Args.ARG_MESSAGE, message);
        args.putBundle(Args.ARG_EXTRA_BUNDLE, extraBundle);

        editTextDialogFragment.setArguments(args);
        return editTextDialogFragment;

    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // A callback given through setCallback before attachment wins; otherwise the host activity
        // must implement ConfirmationCallback, or attaching throws IllegalStateException.
        if (callback == null) {
            if (activity instanceof ConfirmationCallback) {
                callback = (ConfirmationCallback) activity;
            } else {
                throw new IllegalStateException("Activity must implements ConfirmationDialog#Callback.");
            }
        }
    }

    @Override
    public void onDetach(){
        super.onDetach();
        // Dropping the reference here means a callback from setCallback is lost after detach, and
        // a later attach, such as after the activity is recreated, needs the activity to implement
        // the interface.
        callback = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {

        Bundle args = getArguments();
        checkArguments(args);

        final int requestCode = args.getInt(Args.ARG_REQUEST_CODE);
        final Bundle extraBundle = args.getBundle(Args.ARG_EXTRA_BUNDLE);
        final int title = args.getInt(Args.ARG_TITLE_RESOURCE_ID);
        final int positiveButton = args.getInt(Args.ARG_POSITIVE_BUTTON_RESOURCE_ID);
        // -1 marks a missing button, both when the key was never written and when a caller passes
        // -1 itself.
        final int negativeButton = args.getInt(Args.ARG_NEGATIVE_BUTTON_RESOURCE_ID, -1);
        final int neutralButton = args.getInt(Args.ARG_NEUTRAL_BUTTON_RESOURCE_ID, -1);
        final String message = args.getString(Args.ARG_MESSAGE);
        // Defaults to true for bundles without the flag, which is the case for the neutral-button
        // overload.
        boolean cancelable = args.getBoolean(Args.ARG_CANCELABLE, true);


        FragmentActivity activity = getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(title)
               .setMessage(message)
                .setCancelable(cancelable)
               .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       callback.onPositive(requestCode, extraBundle);
                   }
               });

        if(negativeButton != -1) {
            builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onNegative(requestCode, extraBundle);
                }
            });
        }

        if(neutralButton != -1) {
            builder.setNeutralButton(neutralButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onNeutral(requestCode, extraBundle);
                }
            });
        }

        AlertDialog alertDialog = builder.create();

        // The fragment keeps its own cancelable flag, separate from the builder's, and applies it
        // to the dialog it hosts, so both are set to the same value.
        setCancelable(cancelable);

        // The window is created not focusable and given the activity's current system UI
        // visibility flags before it is shown. That way it first appears without taking focus and
        // with the same flags as the activity. onResume later clears the flag so the dialog can
        // receive key input.
        alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alertDialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());

        return alertDialog;

    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume runs after DialogFragment has shown the dialog in onStart, so the flag set in
        // onCreateDialog is in effect while the window first appears and is removed right after.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Only the request code, title, positive button and message keys are required;
     * Bundle.putString stores the message key even for a null message, so every create overload
     * passes this check.
     */
    private void checkArguments(Bundle args){
        if(args == null){
            throw new IllegalArgumentException("Args can't be null.");
        }
        if(!args.containsKey(Args.ARG_REQUEST_CODE)){
            throw new IllegalArgumentException("Missing request code. Please use EditTextDialogFragment#newInstance()");
        }
        if(!args.containsKey(Args.ARG_TITLE_RESOURCE_ID)){
            throw new IllegalArgumentException("Missing title resource id. Please use EditTextDialogFragment#newInstance()");
        }
        if(!args.containsKey(Args.ARG_POSITIVE_BUTTON_RESOURCE_ID)){
            throw new IllegalArgumentException("Missing positive button resource id. Please use EditTextDialogFragment#newInstance()");
        }
        if(!args.containsKey(Args.ARG_MESSAGE)){
            throw new IllegalArgumentException("Missing edit text hint resource id. Please use EditTextDialogFragment#newInstance()");
        }
    }

    /**
     * Call before the fragment is attached to use a callback other than the activity; it is
     * cleared again on detach.
     */
    public void setCallback(ConfirmationCallback callback) {
        this.callback = callback;
    }

    /**
     * Callback of the dialog.
     */
    public interface ConfirmationCallback {

        /**
         * Callback called on positive button clicked.
         *
         * @param requestCode the code of the request to which this dialog was associated.
         * @param extraBundle The extra bundle set with this dialog
         */
        void onPositive(int requestCode, Bundle extraBundle);

        /**
         * Callback called on negative button clicked.
         *
         * @param requestCode the code of the request to which this dialog was associated.
         * @param extraBundle The extra bundle set with this dialog
         */
        void onNegative(int requestCode, Bundle extraBundle);

        /**
         * Callback called on neutral button clicked.
         *
         * @param requestCode the code of the request to which this dialog was associated.
         * @param extraBundle The extra bundle set with this dialog
         */
        void onNeutral(int requestCode, Bundle extraBundle);

    }

}
