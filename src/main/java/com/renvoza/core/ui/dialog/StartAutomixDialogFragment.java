/*
 * Shows a non-cancelable dialog with mp3 and video checkboxes and three buttons, each forwarded to
 * a StartAutomixCallback taken from setCallback or the host activity. The checkbox states live in
 * two boolean fields. Setters called before onCreateDialog seed the boxes, listeners copy user
 * changes back, and setters called afterwards also update the visible boxes. The callback methods
 * carry no arguments, so handlers read the choices with isMp3Checked and isVideoChecked. The
 * window starts not focusable and becomes focusable in onResume.
 */
package com.renvoza.core.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.renvoza.core.AppResourceIds;

public class StartAutomixDialogFragment extends DialogFragment {
    private StartAutomixCallback callback;

    private CheckBox videoCheckBox;
    private boolean videoChecked;
    private CheckBox mp3CheckBox;
    private boolean mp3Checked;

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // A callback set with setCallback before attachment is kept; otherwise the activity must
        // implement StartAutomixCallback, or attaching throws IllegalStateException.
        if (callback == null) {
            if (activity instanceof StartAutomixCallback) {
                callback = (StartAutomixCallback) activity;
            } else {
                throw new IllegalStateException("Activity must implements EditTextDialogFragment#Callback.");
            }
        }
    }

    @Override
    public void onDetach(){
        super.onDetach();
        // Cleared so the fragment holds no activity after detach; a reattach without setCallback
        // needs the activity to implement the interface again.
        callback = null;
    }


    @Override
    public Dialog onCreateDialog(Bundle bundle) {

        FragmentActivity activity = getActivity();

        @SuppressLint("InflateParams") View view = getActivity().getLayoutInflater().inflate(AppResourceIds.LayoutRes.dialog_start_automix_without_wifi, null);

        mp3CheckBox = (CheckBox) view.findViewById(AppResourceIds.IdRes.dialog_checkbox_mp3);
        // The field is applied before the listener is added, so seeding the box does not trigger a
        // write back to the field.
        mp3CheckBox.setChecked(mp3Checked);
        mp3CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mp3Checked = isChecked;
            }
        });

        videoCheckBox = (CheckBox) view.findViewById(AppResourceIds.IdRes.dialog_checkbox_video);
        videoCheckBox.setChecked(videoChecked);
        videoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                videoChecked = isChecked;
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // setCancelable(false) keeps the dialog from being cancelled, so the user must pick one of the three
        // buttons.
        builder.setView(view)
                .setTitle(AppResourceIds.StringIds.dialog_cellular_download_title)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // By the time a button is pressed the checkbox listeners have already
                        // copied any change, so isMp3Checked and isVideoChecked reflect the boxes
                        // at click time.
                        callback.onPositive();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onNegative();
                    }
                })
                .setNeutralButton(AppResourceIds.StringIds.dialog_cellular_download_nda_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onNeutral();
                    }
                });

        AlertDialog alertDialog = builder.create();

        // Set before the dialog is shown and cleared in onResume; the decor view copies the
        // activity's system UI visibility flags so the dialog window uses the same ones.
        alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alertDialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());

        return alertDialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public boolean isMp3Checked() {
        return mp3Checked;
    }

    public void setMp3Checked(boolean mp3Checked) {
        this.mp3Checked = mp3Checked;

        // The box is null until onCreateDialog runs, so calling this early only stores the value,
        // which onCreateDialog then applies.
        if(mp3CheckBox != null) {
            mp3CheckBox.setChecked(mp3Checked);
        }
    }

    public boolean isVideoChecked() {
        return videoChecked;
    }

    public void setVideoChecked(boolean videoChecked) {
        this.videoChecked = videoChecked;

        // Same early-call rule as setMp3Checked: before onCreateDialog only the field changes.
        if(videoCheckBox != null) {
            videoCheckBox.setChecked(videoChecked);
        }
    }

    public void setCallback(StartAutomixCallback callback) {
        this.callback = callback;
    }

    public interface StartAutomixCallback {
        void onPositive();
        void onNegative();
        void onNeutral();
    }
}
