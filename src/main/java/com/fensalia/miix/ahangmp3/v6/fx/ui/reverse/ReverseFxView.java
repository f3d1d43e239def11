/*
 * Reverse effect panel: one toggle button mirrors and sets the deck's reverse playback. User
 * toggles are written to the deck controller, and the reverse observer pushes engine changes back
 * onto the button. refreshState copies the current engine value when the panel starts.
 */
package com.fensalia.miix.ahangmp3.v6.fx.ui.reverse;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.event.SSReverseObserver;
import com.renvoza.core.fonts.FontManager;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.v6.fx.ui.base.BaseFxView;
import com.fensalia.miix.ahangmp3.v6.skin.SkinBase;

public class ReverseFxView extends BaseFxView implements SSReverseObserver {

    private ToggleButton reverseButton;

    public ReverseFxView(Context context, int deckId, SkinBase skin) {
        super(context, deckId, skin);
    }

    @Override
    protected void bindViews(Context context) {
        reverseButton = (ToggleButton) findViewById(R.id.platine_fx_button_view_btn_reverse);
        reverseButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Fires for user taps and for any setChecked that changes state, so an engine
                // update echoes the same value back to the deck.
                deckController.setReverseActive(isChecked);
            }
        });
        FontManager.getInstance().applyDefaultTypeface(reverseButton);
        // Going through applySkin refreshes the deck colors too, and setSkin runs only when the
        // effect is owned.
        if (skin != null) applySkin(skin);
    }

    @Override
    public void onReverseActiveChanged(final boolean reverseActive, SSDeckController sender) {
        // Reports from other decks are ignored; the change is posted so the button is updated on
        // the UI thread.
        if (deckId == sender.getDeckId()) {
            post(new Runnable() {
                @Override
                public void run() {
                    reverseButton.setChecked(reverseActive);
                }
            });
        }
    }

    @Override
    protected void onLocked() {
    }


    @Override
    protected void setSkin(SkinBase sk) {
        if (reverseButton != null) {
            Context ctx = getContext();
            // Deck 0 gets the first background and text color set; every other deck id, including
            // 1, gets the second.
            if (deckId == 0) {
                reverseButton.setBackgroundResource(sk.getResourceId(713));
                reverseButton.setTextColor(ContextCompat.getColorStateList(ctx, sk.getResourceId(715)));
            } else {
                reverseButton.setBackgroundResource(sk.getResourceId(714));
                reverseButton.setTextColor(ContextCompat.getColorStateList(ctx, sk.getResourceId(716)));
            }
        }
    }

    @Override
    protected void registerObservers() {
        callbackManager.addReverseObserver(this);
    }

    @Override
    protected void refreshState() {
        reverseButton.setChecked(deckController.isReverseActive());
    }

    @Override
    protected void unregisterObservers() {
        callbackManager.removeReverseObserver(this);

    }

    @Override
    protected String getFxId() {
        return "D";
    }

}
