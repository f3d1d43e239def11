/*
 * Turns a toggle button into a hold-to-activate control for a deck's double flip. A touch listener
 * checks the button while a finger is down and unchecks it on lift or cancel, and the
 * checked-change listener passes each change to the deck controller. The button is styled per deck
 * from skin resources. Deck callbacks are registered and removed with the view, but the callback
 * body, refreshState and onLocked do nothing, so the button's state follows touches only.
 */
package com.fensalia.miix.ahangmp3.v6.fx.ui.doublebeat;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.event.SSDoubleFlipObserver;
import com.renvoza.core.fonts.FontManager;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.v6.fx.ui.base.BaseFxView;
import com.fensalia.miix.ahangmp3.v6.skin.SkinBase;

public class DoubleBeatFxView extends BaseFxView implements SSDoubleFlipObserver {

    private ToggleButton doubleBeatButton;

    public DoubleBeatFxView(Context context, int deckId, SkinBase skin) {
        super(context, deckId, skin);
    }

    @Override
    protected void bindViews(Context context) {
        // bindViews assumes the inflated layout contains this button; setSkin skips styling until
        // it is set.
        doubleBeatButton = (ToggleButton) findViewById(R.id.platine_fx_double_beat_view_btn);
        // The button stays checked only while it is held down
        doubleBeatButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        doubleBeatButton.setChecked(true);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_CANCEL:
                        doubleBeatButton.setChecked(false);
                        break;

                    default:
                        break;

                }
                // Consuming every event keeps the ToggleButton's own click handling from toggling
                // it, so only the setChecked calls above change its state.
                return true;
            }
        });

        doubleBeatButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // CompoundButton calls this only when the checked state actually changes, so
                // repeated downs do not resend true to the deck.
                if(isChecked)
                    enableDoubleFlip();
                else
                    disableDoubleFlip();
            }
        });

        // Applies the shared default font before the skin colors are set.
        FontManager.getInstance().applyDefaultTypeface(doubleBeatButton);
        setSkin(skin);
    }

    @Override
    protected void setSkin(SkinBase skin) {
        if (doubleBeatButton != null) {
            Context context = getContext();

            // Deck 0 uses one pair of skin resources, and every other deck id uses the second
            // pair.
            if(deckId == 0) {
                doubleBeatButton.setBackgroundResource(skin.getResourceId(713));
                doubleBeatButton.setTextColor(ContextCompat.getColorStateList(context, skin.getResourceId(715)));
            }
            else {
                doubleBeatButton.setBackgroundResource(skin.getResourceId(714));
                doubleBeatButton.setTextColor(ContextCompat.getColorStateList(context, skin.getResourceId(716)));
            }
        }
    }

    @Override
    protected void registerObservers() {
        // Paired with unregisterObservers, which removes the same observer.
        callbackManager.addDoubleFlipObserver(this);
    }

    @Override
    protected void refreshState() {

    }

    @Override
    protected void unregisterObservers() {
        callbackManager.removeDoubleFlipObserver(this);
    }

    @Override
    public String getFxId() {
        return "K";
    }

    @Override
    public void onDoubleFlipActiveChanged(boolean active, SSDeckController ssDeckController) {
    }

    @Override
    protected void onLocked() {
    }

    private void enableDoubleFlip() {
        // Both helpers only forward the button state to the deck controller.
        deckController.setDoubleFlipActive(true);
    }

    private void disableDoubleFlip() {
        deckController.setDoubleFlipActive(false);
    }

}
