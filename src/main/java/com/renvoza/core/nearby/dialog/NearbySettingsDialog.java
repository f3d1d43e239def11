/*
 * Shows a dialog with two text fields, prefilled from NearbyPrefs with the stored DJ name and
 * playlist name, and saves both back when the positive button is pressed with neither field empty.
 * A request code passed to newInstance travels in the fragment arguments and is handed back
 * unchanged to Callback.onSave or Callback.onCancel, so one host can tell several dialogs apart.
 * The callback comes from setCallback or, failing that, from the host activity at attach time.
 * Both preferences are written before onSave runs, so the receiver can read the new values from
 * NearbyPrefs.
 */
package com.renvoza.core.nearby.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvoza.core.AppResourceIds;
import com.renvoza.core.nearby.prefs.NearbyPrefs;

/**
 * Nearby setting dialog.
 */
public class NearbySettingsDialog extends DialogFragment {

    /**
     * Receiver of save and cancel events; null while the fragment is detached.
     */
    private Callback callback;

    public interface Callback {
        void onCancel(int requestCode);

        void onSave(int requestCode);
    }

    /**
     * Must be called before the fragment is attached to take precedence over the activity;
     * onDetach clears it, so it does not survive detachment.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Create a DJ name / playlist name prompt dialog.
     */
    public static NearbySettingsDialog newInstance(int requestCode) {
        NearbySettingsDialog fragment = new NearbySettingsDialog();
        Bundle args = new Bundle();
        // The key must match the one read in onCreateDialog and checked in checkArguments.
        args.putInt("EditTextDialogFragment.Args.ARG_REQUEST_CODE", requestCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // An explicitly set callback wins; otherwise the activity itself must implement Callback,
        // or attaching fails with IllegalStateException.
        if (callback == null) {
            if (activity instanceof Callback) {
                callback = (Callback) activity;
            } else {
                throw new IllegalStateException("Activity must implements NearbySettingDialog#Callback.");
            }
        }
    }

    @Override
    public void onDetach() {
        // Dropping the reference stops holding the old activity; a later attach falls back to the
        // activity check in onAttach.
        callback = null;
        super.onDetach();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        final Resources resources = getActivity().getResources();
        final Context appContext = getActivity().getApplicationContext();
        // Fails fast when the fragment was built without newInstance, before any view is inflated.
        checkArguments(args);
        final int requestCode = args.getInt("EditTextDialogFragment.Args.ARG_REQUEST_CODE");

        final EditText djNameEdit;
        final EditText playlistEdit;
        final TextInputLayout djNameLayout;
        final TextInputLayout playlistLayout;

        View dialogView = getActivity().getLayoutInflater().inflate(AppResourceIds.LayoutIds.nearby_dialog_settings, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AppResourceIds.StyleIds.Nearby_AlertDialog);

        djNameLayout = (TextInputLayout) dialogView.findViewById(AppResourceIds.ViewIds.dialog_nearby_edit_dj_name);
        djNameEdit = djNameLayout.getEditText();
        djNameEdit.setText(NearbyPrefs.getUsername(getActivity()));
        djNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Clears a shown empty-name error once the user confirms a non-empty value with
                // editor action 6; returning false leaves the default action handling in place.
                if (actionId == 6) {
                    if (!"".equalsIgnoreCase(djNameEdit.getText().toString())) {
                        djNameLayout.setError(null);
                    }
                }
                return false;
            }
        });

        playlistLayout = (TextInputLayout) dialogView.findViewById(AppResourceIds.ViewIds.dialog_nearby_edit_playlist);
        playlistEdit = playlistLayout.getEditText();
        playlistEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Same as for the DJ name field, but for the playlist field and reacting to editor
                // action 5.
                if (actionId == 5) {
                    if (!"".equalsIgnoreCase(playlistEdit.getText().toString())) {
                        playlistLayout.setError(null);
                    }
                }
                return false;
            }
        });
        // Stored playlist name, or the default string resource when none has been saved yet.
        playlistEdit.setText(NearbyPrefs.getPlaylistName(getActivity()));

        // The positive button gets a null listener here and its real handler is attached in
        // onShow, because AlertDialog closes itself after a builder-supplied listener runs, which
        // would leave no way to keep the dialog open on invalid input.
        builder.setView(dialogView)
                .setPositiveButton(AppResourceIds.StringIds.nearby_settings_dialog_button_share, null)
                .setNegativeButton(AppResourceIds.StringIds.nearby_settings_dialog_button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel saves nothing and the dialog closes on its own.
                        callback.onCancel(requestCode);
                    }
                });
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                // The button view exists only once the dialog is shown, so the listener is
                // installed here; it replaces the default one, and the dialog stays open until
                // dismiss is called.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String djName = djNameEdit.getText().toString();
                        final String playlistName = playlistEdit.getText().toString();

                        // The playlist is checked first: with both fields empty only the playlist
                        // error appears, and the DJ name error shows on the next press.
                        if ("".equalsIgnoreCase(playlistName)) {
                            playlistLayout.setError(resources.getString(AppResourceIds.StringIds.nearby_settings_dialog_error_playlist_name));
                            return;
                        }
                        if ("".equalsIgnoreCase(djName)) {
                            djNameLayout.setError(resources.getString(AppResourceIds.StringIds.nearby_settings_dialog_error_dj_name));
                            return;
                        }
                        // Saved through the application context; both writes finish before onSave,
                        // so the callback sees the new values.
                        NearbyPrefs.setPlaylistName(appContext, playlistName);
                        NearbyPrefs.setUsername(appContext, djName);
                        callback.onSave(requestCode);
                        dialog.dismiss();
                    }
                });
            }
        });
        return dialog;
    }

    private void checkArguments(Bundle args) {
        if (args == null) {
            throw new IllegalArgumentException("Args can't be null.");
        }
        if (!args.containsKey("EditTextDialogFragment.Args.ARG_REQUEST_CODE")) {
            throw new IllegalArgumentException("Missing request code. Please use EditTextDialogFragment#newInstance()");
        }
    }
}
