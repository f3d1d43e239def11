package com.belberio.android.mixfader.library.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.belberio.android.mixfader.library.R;

/**
 * Asks on which deck a role applies; the hosting activity hears the answer through
 * {@link DeckSelectionListener}.
 */
public class ChooseDeckDialog extends DialogFragment {

    private static final String ARG_ROLE = "ChooseDeckDialog.ARG_ROLE";
    private static final String ARG_DECK = "ChooseDeckDialog.ARG_DECK";

    public static ChooseDeckDialog newInstance(int role, int deck) {
        Bundle args = new Bundle();
        args.putInt(ARG_ROLE, role);
        args.putInt(ARG_DECK, deck);
        ChooseDeckDialog dialog = new ChooseDeckDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int role = getArguments().getInt(ARG_ROLE);
        final int deck = getArguments().getInt(ARG_DECK);
        CharSequence[] decks = new CharSequence[] {getString(R.string.deck_a), getString(R.string.deck_b)};
        return new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(decks, deck, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((DeckSelectionListener) getActivity()).onDeckSelected(role, which);
                        dismiss();
                    }
                })
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof DeckSelectionListener) {
            ((DeckSelectionListener) getActivity()).onDismiss();
        }
    }

    /**
     * Implemented by the hosting activity.
     */
    public interface DeckSelectionListener {
        void onDeckSelected(int role, int deck);

        void onDismiss();
    }
}
