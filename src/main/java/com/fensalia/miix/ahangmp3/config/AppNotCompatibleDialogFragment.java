package com.fensalia.miix.ahangmp3.config;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Tells the user the device cannot run the sound engine; its host is told when it goes away.
 */
public class AppNotCompatibleDialogFragment extends DialogFragment {

    private static final String ARG_TEXT = "AppNotCompatibleDialogFragment.Args.TEXT";

    private Callback callback;

    public static AppNotCompatibleDialogFragment newInstance(String text) {
        AppNotCompatibleDialogFragment fragment = new AppNotCompatibleDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString(ARG_TEXT))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null && getActivity().isChangingConfigurations()) {
            return;
        }
        if (callback != null) {
            callback.onDialogDestroyed();
        }
    }

    public interface Callback {
        void onDialogDestroyed();
    }
}
