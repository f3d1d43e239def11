/*
 * Shows a permission explanation built from a layout, filled with the app name, whose single
 * access button hands control to the host activity through the Callback interface. newInstance
 * stores the name in the arguments Bundle, onAttach binds the activity as the callback,
 * onCreateDialog validates the arguments and fills two text views, and onDestroy drops the
 * reference. Attaching to an activity that doesn't implement Callback throws.
 */
package com.renvoza.core.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.renvoza.core.AppResourceIds;

public class LocationPermissionDialog extends DialogFragment {

    /**
     * ******************************************* Fields
     * ********************************************
     */
    private Callback callback;


    /**
     * ******************************************* Inner Class
     * *******************************************
     */
    public interface Callback {

        /**
         * Called when the access button is tapped; the dialog itself requests nothing and leaves
         * the next step to the activity.
         */
        void onAccessClicked();
    }

    /**
     * ***************************************** Public Methods
     * *****************************************
     */
    public static LocationPermissionDialog newInstance(final String appName) {
        LocationPermissionDialog dialog = new LocationPermissionDialog();
        Bundle args = new Bundle();
        args.putString("LocationPermissionDialog.Args.ARG_APP_NAME", appName);
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * **************************************** Override Methods
     * ****************************************
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The null check binds the activity only once per fragment instance; onDestroy resets it
        // so a recreated fragment binds to its new activity.
        if (callback == null) {
            if (activity instanceof Callback) {
                callback = (Callback) activity;
            } else {
                // Failing at attach surfaces a missing Callback immediately rather than when the
                // button is tapped.
                throw new IllegalStateException(
                    "Activity must implements LocationPermissionDialog#Callback.");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops the activity reference so the destroyed fragment no longer holds it.
        callback = null;
        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle arguments = getArguments();
        validateArgs(arguments);
        String appName = arguments.getString("LocationPermissionDialog.Args.ARG_APP_NAME");

        final View view = getActivity().getLayoutInflater()
            .inflate(AppResourceIds.LayoutRes.dialog_location_permission, null);

        TextView bluetoothPermission = (TextView) view.findViewById(
            AppResourceIds.IdRes.permission_details_bluetooth_text);
        // appName fills the format placeholder of the string resource.
        bluetoothPermission.setText(
            String.format(getString(AppResourceIds.StringIds.permission_details_bluetooth),
                appName));

        // Text with current app name
        TextView appNameTextView = (TextView) view.findViewById(AppResourceIds.IdRes.location_permission_settings_app_name);
        appNameTextView.setText(appName);

        AlertDialog.Builder builder =
            new AlertDialog.Builder(getActivity());
        builder.setView(view)
            .setPositiveButton(AppResourceIds.StringIds.permission_access_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // callback is set while the fragment is attached, since onAttach either
                    // assigns it or throws.
                    callback.onAccessClicked();
                }
            });

        return builder.create();
    }

    /**
     * ********************************************* Private Methods
     * *******************************************
     */
    private void validateArgs(final Bundle arguments) {

        // Handle absent args
        if (arguments == null) {
            throw new IllegalArgumentException("Args can't be null.");
        }

        // Handle appName
        if (!arguments.containsKey("LocationPermissionDialog.Args.ARG_APP_NAME")) {
            // Thrown when arguments exist but were built without the app name key.
            throw new IllegalArgumentException(
                "Missing app name." + " Please use LocationPermissionDialog#newInstance()");
        }
    }


}
