/*
 * Shows the current deck's elapsed play time in a large main text view and, during a transition,
 * the other deck's time in a second text view. A TimeUpdateThread is created on attach and stopped
 * on detach. It polls both deck controllers every 500 ms, formats the times and posts them to the
 * UI thread. startEnterAnimation grows the second view and turns on polling of the other deck.
 * startExitAnimation shrinks the main view, then swaps the deck id, moves the second view's time
 * into the main view and resets both sizes. The thread reads currentDeckId and transitionActive,
 * which the UI thread changes.
 */
package com.renvoza.core.ui.automix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.renvoza.core.R;
import com.renvoza.core.automix.AutomixManager;

public class AutomixTimeView extends FrameLayout {

    /**
     * Shows the time of the deck in currentDeckId, in that deck's colour.
     */
    private TextView mainTimeView;
    /**
     * Shows the other deck's time, only during a transition; its text size is 0 otherwise, so it
     * takes no visible space.
     */
    private TextView slaveTimeView;

    /**
     * Full text size for both views; the animation setters scale it by a factor from 0 to 1.
     */
    private float maxTextSize;

    /**
     * Reused by every formatTime call, which clears it first, so no new builder is made on each
     * tick.
     */
    private final StringBuilder timeBuilder = new StringBuilder();
    /**
     * Either 0 or 1; it indexes the thread's deckControllers array and picks the main view's
     * colour.
     */
    private int currentDeckId;

    private TimeUpdateThread updateThread;

    /**
     * True from startEnterAnimation until the exit animation ends; the update thread reads the
     * other deck only while it is set.
     */
    private boolean transitionActive = false;

    private int colorDeckA;
    private int colorDeckB;

    public AutomixTimeView(Context context) {
        super(context);

        init(context, null);
    }

    public AutomixTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public AutomixTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        //Init attributes
        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.AutomixTimeView, 0, 0);
        try {
            // Falls back to a size of 12 when the attribute is absent; setTextSize(float) reads
            // the value as sp.
            maxTextSize = typedArray.getFloat(R.styleable.AutomixTimeView_maxTextSize, 12);
            colorDeckA = typedArray.getColor(R.styleable.AutomixTimeView_colorDeckA,
                    ContextCompat.getColor(context, R.color.automix_default_color_deck_a));
            colorDeckB = typedArray.getColor(R.styleable.AutomixTimeView_colorDeckB,
                    ContextCompat.getColor(context, R.color.automix_default_color_deck_b));
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            typedArray.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View parentView = inflater.inflate(R.layout.time_automix_view, this);
        mainTimeView = (TextView) parentView.findViewById(R.id.time_automix_main);
        slaveTimeView = (TextView) parentView.findViewById(R.id.time_automix_slave);

        mainTimeView.setTextSize(maxTextSize);
        // Size 0 keeps the second view collapsed until setEnterAnimation grows it.
        slaveTimeView.setTextSize(0);

        AutomixManager automixManager = AutomixManager.getInstance(getContext());
        setCurrentDeck(automixManager.getCurrentDeck());
    }

    public void setCurrentDeck(int deck) {
        // -1 is mapped to deck 0, so currentDeckId always stays a valid index into
        // deckControllers.
        currentDeckId = (deck == -1) ? 0 : deck;
        mainTimeView.setTextColor((currentDeckId == 0) ? colorDeckA : colorDeckB);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A new thread is built on each attach because a finished Thread cannot be started again.
        updateThread = new TimeUpdateThread();
        updateThread.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The null check covers a detach with no matching earlier attach.
        if (updateThread != null) {
            updateThread.requestStop();
        }
        super.onDetachedFromWindow();
    }

    public void startEnterAnimation() {
        // The second view takes the opposite deck's colour, because it shows the incoming deck.
        if (currentDeckId == 0) {
            slaveTimeView.setTextColor(colorDeckB);
        } else {
            slaveTimeView.setTextColor(colorDeckA);
        }

        // ObjectAnimator calls setEnterAnimation by reflection with values from 0 to 1 over the
        // default animator duration.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "enterAnimation", 0, 1);
        animator.start();

        // From here on the update thread also polls the other deck.
        transitionActive = true;
    }

    public void startExitAnimation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "exitAnimation", 1f, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Flips 0 to 1 and 1 to 0, so the deck that was entering becomes the main deck.
                currentDeckId = (currentDeckId == 0) ? 1 : 0;

                mainTimeView.setTextColor((currentDeckId == 0) ? colorDeckA : colorDeckB);
                // Copying the second view's text keeps the main view showing the new deck's time
                // until the next tick.
                mainTimeView.setText(slaveTimeView.getText());

                // Collapses the second view (size 0, alpha 0) and restores the main view to full
                // size and opacity.
                setEnterAnimation(0.0f);
                setExitAnimation(1.0f);

                // Clears the second view to "00:00" for the next transition.
                slaveTimeView.setText(formatTime(0));

                transitionActive = false;
            }
        });
        animator.start();
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setEnterAnimation(float value) {
        // Example: with maxTextSize 12 and value 0.5, the text is 6 sp at half opacity.
        slaveTimeView.setTextSize(maxTextSize * value);
        slaveTimeView.setAlpha(value);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setExitAnimation(float value) {
        mainTimeView.setTextSize(maxTextSize * value);
        mainTimeView.setAlpha(value);
    }

    /**
     * Splits milliseconds into hours, minutes and seconds. Minutes and seconds are padded to two
     * digits, and the hour appears only when it is non-zero. Example: 3723000 gives 1, 2, 3 and
     * "1:02:03"; 65000 gives "01:05".
     */
    public String formatTime(int currentTime) {

        final int hour = currentTime / 3600000;
        int min = (currentTime - hour * 3600000) / 60000;
        int sec = (currentTime - hour * 3600000 - min * 60000) / 1000;


        timeBuilder.setLength(0);
        if (hour != 0)
            timeBuilder.append(hour).append(":");
        if (min < 10)
            timeBuilder.append("0");
        timeBuilder.append(min).append(":");
        if (sec < 10)
            timeBuilder.append("0");
        timeBuilder.append(sec);

        return timeBuilder.toString();
    }

    /**
     * Polls the deck controllers off the UI thread and pushes the formatted text back to the
     * views.
     */
    private class TimeUpdateThread extends Thread {
        private boolean stopRequested = false;

        private final SSDeckController[] deckControllers;

        public TimeUpdateThread() {
            // The first controller of deck ids 0 and 1 is captured once; index 0 or 1 is then
            // chosen per tick from currentDeckId.
            deckControllers = new SSDeckController[2];

            deckControllers[0] = SSDeck.getInstance().getDeckControllersForId(0).get(0);
            deckControllers[1] = SSDeck.getInstance().getDeckControllersForId(1).get(0);
        }

        @Override
        public void run() {
            super.run();

            stopRequested = false;
            while (!stopRequested) {
                // currentDeckId is read on each tick, so after the exit animation swaps decks the
                // main view follows the new deck.
                final String mainTime = formatTime(deckControllers[currentDeckId].getCurrentTimeMilliseconds());

                final String slaveTime;
                if (transitionActive) {
                    slaveTime = formatTime(
                            deckControllers[(currentDeckId == 0) ? 1 : 0].getCurrentTimeMilliseconds());
                } else {
                    // null tells the posted runnable to leave the second view's text unchanged.
                    slaveTime = null;
                }

                // TextViews must be changed on the UI thread, so the update is posted through the
                // view.
                mainTimeView.post(new Runnable() {
                    @Override
                    public void run() {
                        mainTimeView.setText(mainTime);

                        if (slaveTime != null) {
                            slaveTimeView.setText(slaveTime);
                        }
                    }
                });

                try {
                    // Sets the 500 ms refresh interval; an interrupt from requestStop cuts the
                    // sleep short.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop after the current iteration.
                    stopRequested = true;
                }
            }
        }

        public void requestStop() {
            stopRequested = true;
            // The interrupt wakes the thread from sleep so it sees the flag without waiting up to
            // 500 ms.
            interrupt();
        }
    }

    /**
     * The new colour goes to whichever view shows deck A: the main view when deck A is current,
     * otherwise the second view.
     */
    public void setColorDeckA(int colorDeckA) {
        this.colorDeckA = colorDeckA;

        if (currentDeckId == 0) {
            mainTimeView.setTextColor(this.colorDeckA);
        } else {
            slaveTimeView.setTextColor(this.colorDeckA);
        }
    }

    /**
     * The same rule as setColorDeckA, with deck B counted as current when currentDeckId is 1.
     */
    public void setColorDeckB(int colorDeckB) {
        this.colorDeckB = colorDeckB;

        if (currentDeckId == 1) {
            mainTimeView.setTextColor(this.colorDeckB);
        } else {
            slaveTimeView.setTextColor(this.colorDeckB);
        }
    }
}
