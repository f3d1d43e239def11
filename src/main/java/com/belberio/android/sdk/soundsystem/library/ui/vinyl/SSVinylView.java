package com.belberio.android.sdk.soundsystem.library.ui.vinyl;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckControllerCallbackManager;
import com.belberio.android.sdk.soundsystem.library.event.SSBrakeObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSInertiaObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSPlayingStatusObserver;

/**
 * This base class provides a framework for implementing vinyl. This class by itself doesn't do much.
 */
public class SSVinylView extends LinearLayout {

    /**
     * Tag for logs
     */
    private static final String TAG = "SSVinylView";

    /**
     * Useful constant to compute scratch angle
     */
    private static final float TWO_PI = 6.28318548202514648437f;

    /**
     * Useful constant to convert rad to deg
     */
    private static final float RAD_TO_DEG_RATIO = 57.29578f;

    /**
     * The default number of millisecond between two frames while the vinyl is moving by inertia.
     */
    private static final int DEFAULT_TIME_BETWEEN_FRAMES = 16;

    /**
     * DeckController currently complement with this VinylView.
     */
    protected SSDeckController mSSDeckController = null;

    /**
     * DeckControllerCallbackManager of the DeckController previously got.
     */
    protected SSDeckControllerCallbackManager mSSDeckControllerCallbackManager = null;

    /**
     * Store the centre coordinates of vinyl.
     */
    protected PointF mCentre = null;

    /**
     * Store the state of the vinyl. Whether we are scratching with the touchscreen or not.
     */
    protected boolean mIsStartTouchScratch;

    /**
     * SSVinylView listener to refresh ui.
     */
    private SSVinylViewListener mSSVinylViewListener = null;

    /**
     * The number of millisecond between two frame while we compute the vinyl inertia animation.
     */
    private int mTimeBetweenFrames = DEFAULT_TIME_BETWEEN_FRAMES;

    /**
     * The runnable used to compute inertia animation.
     */
    private VinylRunnable mVinylRunnable;

    /**
     * Store last angle call.
     */
    private float mPreviousVinylAngle = 0f;

    /**
     * {@link com.belberio.android.sdk.soundsystem.library.event.SSPlayingStatusObserver} used to catch music playing event.
     */
    private SSPlayingStatusObserver mSSPlayingStatusObserver = new SSPlayingStatusObserver() {

        @Override
        public void onPlayingStatusDidChange(boolean isPlaying, SSDeckController deckController) {
            // Observers see events from every deck, so only events for the deck this view is bound
            // to are acted on. This dereferences mSSDeckController, so observers must only be
            // registered after setDeckId has assigned it.
            if (deckController.getDeckId() == mSSDeckController.getDeckId()) {
                if (isPlaying) {
                    startRefreshVinyl();
                }
            }
        }

        @Override
        public void onEndOfMusic(SSDeckController currentDeckController) {
            if (currentDeckController.getDeckId() == mSSDeckController.getDeckId()) {
                stopRefreshVinyl();
            }
        }
    };

    /**
     * {@link com.belberio.android.sdk.soundsystem.library.event.SSBrakeObserver} used to catch brake out event.
     */
    private SSBrakeObserver mSSBrakeObserver = new SSBrakeObserver() {

        @Override
        public void onBrakeOutStateChanged(boolean brakeOut, SSDeckController deckController) {
            // Stopping on brake-out end is skipped while the deck still plays, since playback
            // itself needs the refresh loop to keep running.
            if (!brakeOut
                    && deckController.getDeckId() == mSSDeckController.getDeckId()
                    && !mSSDeckController.isPlaying()) {
                stopRefreshVinyl();
            }
        }
    };

    /**
     * {@link com.belberio.android.sdk.soundsystem.library.event.SSInertiaObserver} used to catch end of inertia event.
     */
    private SSInertiaObserver mSSInertiaObserver = new SSInertiaObserver() {

        @Override
        public void onEndOfInertia(SSDeckController deckController) {
            // The refresh loop keeps running after inertia ends if the deck is playing, because
            // the vinyl still turns with the music.
            if (deckController.getDeckId() == mSSDeckController.getDeckId()
                    && !mSSDeckController.isPlaying()) {
                stopRefreshVinyl();
            }
        }
    };

    /**
     * Create a new SSVinylView
     * @param context {@link Context}
     */
    public SSVinylView(Context context) {
        super(context);
        initView();
    }

    /**
     * Create a new SSVinylView
     * @param context {@link Context}
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public SSVinylView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Initialize inner attributes.
     */
    private void initView() {
        mIsStartTouchScratch = false;
        mVinylRunnable = new VinylRunnable();
    }

    /**
     * Restart to draw the vinyl
     */
    public void startRefreshVinyl() {
        mVinylRunnable.start();
    }

    /**
     * Stop to draw the vinyl
     */
    public void stopRefreshVinyl() {
        mVinylRunnable.stop();
    }

    /**
     * Called when user has touch the jogController.
     *
     * @param x X Coordinate that the user touch
     * @param y Y Coordinate that the user touch
     */
    protected void onTouchStart(float x, float y) {
        // Any inertia left from a previous release is cancelled first, so the new scratch starts
        // from the finger's position rather than a coasting platter.
        stopScratchInertia();
        float angle = coordToAngle(x, y);
        mSSDeckController.setScratchStart(angle);
        mIsStartTouchScratch = true;
        // A stopped deck has no refresh loop running, so one is started here for the vinyl to
        // follow the finger. A playing deck already has one.
        if (!mSSDeckController.isPlaying()) {
            startRefreshVinyl();
        }
    }

    /**
     * Called when user is moving on the jogController.
     *
     * @param x X Coordinate that the user touch
     * @param y Y Coordinate that the user touch
     */
    protected void onTouchMove(float x, float y) {
        float angle = coordToAngle(x, y);
        mSSDeckController.setScratchAngle(angle);
    }

    /**
     * Called when user has left the jog controller.
     */
    protected void onTouchEnd() {
        mIsStartTouchScratch = false;
        // On release the deck coasts by inertia. The refresh loop is not stopped here;
        // onEndOfInertia stops it once inertia ends on a stopped deck.
        startScratchInertia();
    }

    /**
     * Return the number of millisecond between two frame while we compute the vinyl inertia animation.
     *
     * @return {@link #mTimeBetweenFrames}
     */
    public int getTimeBetweenFrames() {
        return mTimeBetweenFrames;
    }

    /**
     * Set the number of millisecond between two frame while we compute the vinyl inertia animation.
     *
     * @param timeBetweenFrames The number of millisecond between two frame while we compute the
     *                          vinyl inertia animation.
     */
    public void setTimeBetweenFrames(int timeBetweenFrames) {
        mTimeBetweenFrames = timeBetweenFrames;
    }

    /**
     * Start our inertiaCurve using the last touch event
     */
    private void startScratchInertia() {
        mSSDeckController.setInertiaActive(true);
    }

    /**
     * Stop our inertia curve
     */
    private void stopScratchInertia() {
        mSSDeckController.setInertiaActive(false);
    }

    /**
     * Set the deck id which trigger the deckController.
     *
     * @param deckId The deck id of a deckController
     */
    protected void setDeckId(int deckId) {
        // Observers from the previous deck are removed first so a rebound view does not react to
        // two decks or get registered twice on the same one.
        if (mSSDeckControllerCallbackManager != null) {
            mSSDeckControllerCallbackManager.removeBrakeObserver(mSSBrakeObserver);
            mSSDeckControllerCallbackManager.removeInertiaObserver(mSSInertiaObserver);
            mSSDeckControllerCallbackManager.removePlayingStatusObserver(mSSPlayingStatusObserver);
        }

        // Only the first controller returned for the id is used. An id with no controller makes
        // get(0) throw.
        mSSDeckController = SSDeck.getInstance().getDeckControllersForId(deckId).get(0);
        mSSDeckControllerCallbackManager = mSSDeckController.getSSDeckControllerCallbackManager();
        mSSDeckControllerCallbackManager.addBrakeObserver(mSSBrakeObserver);
        mSSDeckControllerCallbackManager.addInertiaObserver(mSSInertiaObserver);
        mSSDeckControllerCallbackManager.addPlayingStatusObserver(mSSPlayingStatusObserver);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mSSDeckControllerCallbackManager != null) {
            mSSDeckControllerCallbackManager.removeBrakeObserver(mSSBrakeObserver);
            mSSDeckControllerCallbackManager.removeInertiaObserver(mSSInertiaObserver);
            mSSDeckControllerCallbackManager.removePlayingStatusObserver(mSSPlayingStatusObserver);
            mSSDeckControllerCallbackManager.addBrakeObserver(mSSBrakeObserver);
            mSSDeckControllerCallbackManager.addInertiaObserver(mSSInertiaObserver);
            mSSDeckControllerCallbackManager.addPlayingStatusObserver(mSSPlayingStatusObserver);
            if (mSSDeckController.isPlaying()) {
                startRefreshVinyl();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mSSDeckControllerCallbackManager != null) {
            mSSDeckControllerCallbackManager.removeBrakeObserver(mSSBrakeObserver);
            mSSDeckControllerCallbackManager.removeInertiaObserver(mSSInertiaObserver);
            mSSDeckControllerCallbackManager.removePlayingStatusObserver(mSSPlayingStatusObserver);
        }
        stopRefreshVinyl();
        super.onDetachedFromWindow();
    }

    /**
     * DeckController callback, called each frames.
     */
    private void onTimerInertiaTick() {
        // With no listener the tick does nothing, and mPreviousVinylAngle stays unchanged until a
        // listener is set.
        if (mSSVinylViewListener != null) {
            float vinylAngle = mSSDeckController.getVinylAngle();

            //Refresh UI only if change
            if (Math.abs(vinylAngle - mPreviousVinylAngle) > .01f) {
                mSSVinylViewListener.updateVinylAngle(RAD_TO_DEG_RATIO * vinylAngle);

                //Update angle
                mPreviousVinylAngle = vinylAngle;
            }
        }
    }

    /**
     * Set the vinyl mode to relative or absolute.
     *
     * @param vinylMode Constant of two modes.
     */
    public void setMode(int vinylMode) {
        if (mSSDeckController != null) {
            mSSDeckController.setVinylMode(vinylMode);
        }
    }

    /**
     * Return the mode of the vinyl
     *
     * @return Mode of the vinyl (Relative or absolute).
     */
    public int getMode() {
        // Unlike the other accessors this has no null check and throws if no deck has been set.
        return mSSDeckController.getVinylMode();
    }

    /**
     * Set the smoothnessFactor of the vinyl.
     *
     * @param smoothnessFactor Smoothness Factor to set
     */
    public void setSmoothnessFactor(float smoothnessFactor) {
        if (mSSDeckController != null) {
            mSSDeckController.setScratchSmoothnessFactor(smoothnessFactor);
        }
    }

    /**
     * Return the smoothnessFactor of the vinyl.
     *
     * @return Smoothness Factor
     */
    public float getSmoothnessFactor() {
        return mSSDeckController != null ? mSSDeckController.getScratchSmoothnessFactor() : 0f;
    }

    /**
     * Set the inertia factor of the vinyl.
     *
     * @param inertiaFactor Inertia Factor to set
     */
    public void setInertiaFactor(float inertiaFactor) {
        if (mSSDeckController != null) {
            mSSDeckController.setInertiaFactor(inertiaFactor);
        }
    }

    /**
     * Return the inertia factor of the vinyl.
     *
     * @return Inertia Factor
     */
    public float getInertiaFactor() {
        return mSSDeckController != null ? mSSDeckController.getInertiaFactor() : 0f;
    }

    /**
     * Set the quickStart factor of the vinyl.
     *
     * @param quickStartFactor quickStart Factor to set
     */
    public void setQuickStartFactor(float quickStartFactor) {
        if (mSSDeckController != null) {
            mSSDeckController.setQuickStartFactor(quickStartFactor);
        }
    }

    /**
     * Return the quickStart factor of the vinyl.
     *
     * @return quickStart Factor
     */
    public float getQuickStartFactor() {
        return mSSDeckController != null ? mSSDeckController.getQuickStartFactor() : 0f;
    }

    /**
     * Determine the angle of the given point around the centre of the vinyl.
     *
     * @param x The X value of the point to evaluate
     * @param y The Y value of the point to evaluate
     * @return The angle, in radians between 0 and 2 PI, of the point (x,y) around the centre
     */
    private float coordToAngle(float x, float y) {
        // compute the angle from coord
        float normalizedX = x - mCentre.x;
        float normalizedY = y - mCentre.y;

        // A touch exactly on the centre gives norm 0, and acos(0/0) returns NaN.
        float norm = (float) Math.sqrt(normalizedX * normalizedX + normalizedY * normalizedY);
        // acos only yields 0 to PI, so it cannot tell the upper half of the circle from the lower
        // half on its own.
        float angle = (float) Math.acos(normalizedX / norm);

        // For a point below the centre in screen coordinates, Y grows downward, so negative Y is
        // above. The angle is mirrored into PI to 2 PI. For example, acos gives PI/2 for a point
        // straight up, which becomes 3PI/2.
        if (normalizedY < 0) {
            angle = TWO_PI - angle;
        }

        return angle;
    }

    /**
     * Get the listener used to update UI
     * @return Listener used to update UI
     * @see com.belberio.android.sdk.soundsystem.library.ui.vinyl.SSVinylView.SSVinylViewListener
     */
    public SSVinylViewListener getVinylViewListener() {
        return mSSVinylViewListener;
    }

    /**
     * Set the listener used to update UI.
     * @param vinylViewListener {@link com.belberio.android.sdk.soundsystem.library.ui.vinyl.SSVinylView.SSVinylViewListener}
     */
    public void setVinylViewListener(SSVinylViewListener vinylViewListener) {
        mSSVinylViewListener = vinylViewListener;
    }

    /**
     * Class used to repeat our drawing while our vinyl is moving (inertia or scratching).
     */
    private class VinylRunnable implements Runnable {

        /**
         * Indicate if refresh is running.
         */
        private boolean mIsRunning;

        /**
         * Create a new VinylRunnable.
         */
        VinylRunnable() {
            mIsRunning = false;
        }

        @Override
        public void run() {
            // Checking the flag here ends the loop even if a post was already queued when stop
            // ran.
            if (mIsRunning) {
                onTimerInertiaTick();
                // The next frame is rescheduled on the view's handler, so a change to
                // mTimeBetweenFrames applies from the next tick on.
                postDelayed(this, mTimeBetweenFrames);
            }
        }

        /**
         * Stop refresh vinyl
         */
        void stop() {
            // The guard keeps stop and start idempotent. Repeated calls do not queue duplicate
            // callbacks that would make the loop tick faster.
            if (mIsRunning) {
                mIsRunning = false;
                removeCallbacks(this);
            }
        }

        /**
         * Start refresh vinyl
         */
        void start() {
            if (!mIsRunning) {
                mIsRunning = true;
                // The first tick runs on the next message-queue pass, not synchronously within
                // start.
                post(this);
            }
        }
    }

    /**
     * Listener to update the vinyl UI.
     */
    public interface SSVinylViewListener {

        /**
         * Update vinyl angle to show playing music.
         *
         * @param angle Angle to set in degrees.
         */
        void updateVinylAngle(float angle);
    }

}
