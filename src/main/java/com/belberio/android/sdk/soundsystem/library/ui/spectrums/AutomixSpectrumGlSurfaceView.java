package com.belberio.android.sdk.soundsystem.library.ui.spectrums;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.belberio.android.sdk.resources.ResourceIds;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.event.SSCurrentTimeOnTrackListener;
import com.belberio.android.sdk.soundsystem.library.ui.AutomixSpectrumListener;
import com.belberio.android.sdk.soundsystem.library.ui.GLConfigChooser;
import com.belberio.android.sdk.soundsystem.library.ui.GLContextFactory;
import com.belberio.android.sdk.soundsystem.library.ui.SpectrumController;
import com.belberio.android.sdk.soundsystem.library.ui.utils.ColorGL;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * This class is used to draw the audio spectrum of 2 tracks connected in automix.
 * It use Open GL.
 */
public class AutomixSpectrumGlSurfaceView extends GLSurfaceView implements View.OnTouchListener, AutomixSpectrumListener {

    /**
     * Renderer id invalid, if the current id of the renderer is invalid.
     */
    private static final int INVALID_RENDERER_ID = -1;

    /**
     * Post to UI thread.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    /**
     * Instance of the {@link SpectrumController} to draw the spectrum.
     */
    private SpectrumController mSpectrumController;

    /**
     * Id of the jni renderer.
     */
    private byte mJniRendererId = INVALID_RENDERER_ID;

    /**
     * The ID of the master deck the view is connected to.
     */
    private int mMasterDeckId = 0;

    /**
     * The ID of the slave deck the view is connected to.
     */
    private int mSlaveDeckId = 0;

    /**
     * The real width of the view.
     */
    private short mRealWidth;

    /**
     * The state of the master's transition.
     */
    private int mMasterDeckTransitionState = 1;

    /**
     * The state of the slave's transition.
     */
    private int mSlaveDeckTransitionState = 1;

    /**
     * The color of the seek line.
     */
    private int mSeekLineColor = 0xFFFF0000;

    /**
     * The color of the left progress limit.
     */
    private int mLeftProgressLimitColor = 0xFFFAA644;

    /**
     * The color of the right progress limit.
     */
    private int mRightProgressLimitColor = 0xFFFFFFFF;

    /**
     * The color of the left deck's spectrum's low frequency part.
     */
    private int mLeftLowFreqColor = 0xFF37383C;

    /**
     * The color of the left deck's spectrum's medium frequency part.
     */
    private int mLeftMedFreqColor = 0xFFFAA644;

    /**
     * The color of the left deck's spectrum's high frequency part.
     */
    private int mLeftHighFreqColor = 0xFFFA9144;

    /**
     * The color of the right deck's spectrum's low frequency part.
     */
    private int mRightLowFreqColor = 0xFF37383C;

    /**
     * The color of the right deck's spectrum's medium frequency part.
     */
    private int mRightMedFreqColor = 0xFFFFFFFF;

    /**
     * The color of the right deck's spectrum's high frequency part.
     */
    private int mRightHighFreqColor = 0xFFA7AAB4;

    /**
     * The color of the background.
     */
    private int mBackgroundColor = 0xFF18181B;

    /**
     * The colors of the gl spectrum.
     */
    private ColorGL[] mSpectrumColors;

    /**
     * Listener to call when the current time of the track changed.
     */
    private SSCurrentTimeOnTrackListener mCurrentTimeOnTrackListener = null;

    /**
     * Constructor.
     *
     * @param context Context to use.
     */
    public AutomixSpectrumGlSurfaceView(Context context) {
        super(context);
        mSpectrumColors = new ColorGL[]{ColorGL.makeColor(mLeftLowFreqColor), ColorGL.makeColor(mLeftMedFreqColor), ColorGL.makeColor(mLeftHighFreqColor),
                ColorGL.makeColor(mRightLowFreqColor), ColorGL.makeColor(mRightMedFreqColor), ColorGL.makeColor(mRightHighFreqColor)};
        mSpectrumController = SpectrumController.getInstance();
    }

    /**
     * Constructor.
     *
     * @param context Context to use.
     * @param attrs   Attributes to use.
     */
    public AutomixSpectrumGlSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Get the data from the attribute.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                ResourceIds.StyleableIds.LittleSpectumGlSurfaceView,
                0, 0);

        try {
            // The XML attribute sets only the master deck id. The slave id stays 0 until
            // initWithDeckId is called.
            mMasterDeckId = a.getInteger(ResourceIds.StyleableIds.LittleSpectumGlSurfaceView_deckId, 0);
            mBackgroundColor = a.getColor(ResourceIds.StyleableIds.LittleSpectumGlSurfaceView_littleSpectrumBackgroundColor,
                    ContextCompat.getColor(context, ResourceIds.ColorIds.soundsystem_little_spectrum_background_color));
        } finally {
            a.recycle();
        }

        // The context factory and config chooser must be set before setRenderer, which is called
        // later from initWithDeckId.
        this.setEGLContextFactory(new GLContextFactory());
        this.setEGLConfigChooser(new GLConfigChooser(8, 8, 8, 8,
                16, 8));
        // The index order is left low, med, high and then right low, med, high. The setters and
        // onSurfaceChanged rely on these fixed slots.
        mSpectrumColors = new ColorGL[6];
        mSpectrumColors[0] = ColorGL.makeColor(mLeftLowFreqColor);
        mSpectrumColors[1] = ColorGL.makeColor(mLeftMedFreqColor);
        mSpectrumColors[2] = ColorGL.makeColor(mLeftHighFreqColor);
        mSpectrumColors[3] = ColorGL.makeColor(mRightLowFreqColor);
        mSpectrumColors[4] = ColorGL.makeColor(mRightMedFreqColor);
        mSpectrumColors[5] = ColorGL.makeColor(mRightHighFreqColor);

        setOnTouchListener(this);
        // The view is placed on top with a transparent format, so anything left undrawn by the
        // renderer shows the views beneath it.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        mSpectrumController = SpectrumController.getInstance();
    }

    /**
     * Initialize the view with all the parameters needed.
     *
     * @param masterDeckId The id of the master deck.
     * @param slaveDeckId  The id of the slave deck.
     * @param realWidth    The real width of the view.
     */
    public void initWithDeckId(int masterDeckId, int slaveDeckId, short realWidth) {
        mMasterDeckId = masterDeckId;
        mSlaveDeckId = slaveDeckId;
        mRealWidth = realWidth;
        // The transition states are reset to 1 so that a previous pairing's transition does not
        // carry over into the new renderer.
        mMasterDeckTransitionState = 1;
        mSlaveDeckTransitionState = 1;
        // setRenderer may be called only once per GLSurfaceView, so this method must not be called
        // twice on the same view.
        this.setRenderer(new SpectrumRenderer());
    }

    /**
     * Set the listener to call when the current time on the track changes.
     *
     * @param listener Listener to notify when the current time of the track changes. Can be null.
     */
    public void setOnCurrentTimeOnTrackListener(SSCurrentTimeOnTrackListener listener) {
        mCurrentTimeOnTrackListener = listener;
    }

    /**
     * Set the color of the background.
     *
     * @param color Color to use.
     */
    @Override
    public void setBackgroundColor(int color) {
        // Stored so that onSurfaceChanged gives it to a rebuilt renderer.
        mBackgroundColor = color;
        if (getHolder().getSurface().isValid() && mJniRendererId != INVALID_RENDERER_ID) {
            ColorGL colorGL = ColorGL.makeColor(color);
            mSpectrumController.setAutomixSpectrumBackgroundColor(mJniRendererId, colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha);
        }
    }

    /**
     * Set the color of the seek line.
     *
     * @param seekLineColor Color to use.
     */
    public void setSeekLineColor(int seekLineColor) {
        mSeekLineColor = seekLineColor;

        // The field is always stored, so the color survives a renderer rebuild. It is pushed to
        // native code only while a renderer exists.
        if (getHolder().getSurface().isValid() && mJniRendererId != INVALID_RENDERER_ID) {
            ColorGL colorGL = ColorGL.makeColor(mSeekLineColor);
            mSpectrumController.setAutomixSpectrumSeekLineColor(mJniRendererId, colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha);
        }
    }

    /**
     * Set the color of the left progress limit.
     *
     * @param leftProgressLimitColor Color to use.
     */
    public void setLeftProgressLimitColor(int leftProgressLimitColor) {
        mLeftProgressLimitColor = leftProgressLimitColor;

        if (getHolder().getSurface().isValid() && mJniRendererId != INVALID_RENDERER_ID) {
            ColorGL colorGL = ColorGL.makeColor(mLeftProgressLimitColor);
            mSpectrumController.setAutomixSpectrumLeftProgressLimitColor(mJniRendererId, colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha);
        }
    }

    /**
     * Set the color of the right progress limit.
     *
     * @param rightProgressLimitColor Color to use.
     */
    public void setRightProgressLimitColor(int rightProgressLimitColor) {
        mRightProgressLimitColor = rightProgressLimitColor;

        if (getHolder().getSurface().isValid() && mJniRendererId != INVALID_RENDERER_ID) {
            ColorGL colorGL = ColorGL.makeColor(mRightProgressLimitColor);
            mSpectrumController.setAutomixSpectrumRightProgressLimitColor(mJniRendererId, colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha);
        }
    }

    /**
     * Set the color of the left deck's spectrum's low frequency part.
     *
     * @param leftLowFreqColor Color to use.
     */
    public void setLeftLowFreqColor(int leftLowFreqColor) {
        mLeftLowFreqColor = leftLowFreqColor;
        // The cached ColorGL is refreshed even when there is no renderer, because onSurfaceChanged
        // reads these slots.
        mSpectrumColors[0] = ColorGL.makeColor(mLeftLowFreqColor);

        if (getHolder().getSurface().isValid() && mJniRendererId != INVALID_RENDERER_ID) {
            mSpectrumController.setAutomixSpectrumLeftLowFreqColor(mJniRendererId, mSpectrumColors[0].red, mSpectrumColors[0].green, mSpectrumColors[0].blue, mSpectrumColors[0].alpha);
        }
    }

    /**
     * Set the color of the left deck's spectrum's medium frequency part.
     *
     * @param leftMedFreqColor Color to use.
     */
    public void setLeftMedFreqColor(int leftMedFreqColor) {
        mLeftMedFreqColor = leftMedFreqColor;
        mSpectrumColors[1] = ColorGL.makeColor(mLeftMedFreqColor);

        if (getHolder().getSurface().isValid() && mJniRendererId != INVALID_RENDERER_ID) {
            mSpectrumController.setAutomixSpectrumLeftMedFreqColor(mJniRendererId, mSpectrumColors[1].red, mSpectrumColors[1].green, mSpectrumColors[1].blue, mSpectrumColors[1].alpha);
        }
    }

    /**
     * Set the color of the left deck's spectrum's high frequency part.
     *
     * @param leftHighFreqColor Color to use.
     */
    public void setLeftHighFreqColor(int leftHighFreqColor) {
        mLeftHighFreqColor = leftHighFreqColor;
        mSpectrumColors[2] = ColorGL.makeColor(mLeftHighFreqColor);

        if (getHolder().getSurface().isValid() && mJniRendererId != INVALID_RENDERER_ID) {
            mSpectrumController.setAutomixSpectrumLeftHighFreqColor(mJniRendererId, mSpectrumColors[2].red, mSpectrumColors[2].green, mSpectrumColors[2].blue, mSpectrumColors[2].alpha);
        }
    }

    /**
     * Set the color of the right deck's spectrum's low frequency part.
     *
     * @param rightLowFreqColor Color to use.
     */
    public void setRightLowFreqColor(int rightLowFreqColor) {
        mRightLowFreqColor = rightLowFreqColor;
        mSpectrumColors[3] = ColorGL.makeColor(mRightLowFreqColor);

        if (getHolder().getSurface().isValid() && mJniRendererId != INVALID_RENDERER_ID) {
            mSpectrumController.setAutomixSpectrumRightLowFreqColor(mJniRendererId, mSpectrumColors[3].red, mSpectrumColors[3].green, mSpectrumColors[3].blue, mSpectrumColors[3].alpha);
        }
    }

    /**
     * Set the color of the right deck's spectrum's medium frequency part.
     *
     * @param rightMedFreqColor Color to use.
     */
    public void setRightMedFreqColor(int rightMedFreqColor) {
        mRightMedFreqColor = rightMedFreqColor;
        mSpectrumColors[4] = ColorGL.makeColor(mRightMedFreqColor);

        if (getHolder().getSurface().isValid() && mJniRendererId != INVALID_RENDERER_ID) {
            mSpectrumController.setAutomixSpectrumRightMedFreqColor(mJniRendererId, mSpectrumColors[4].red, mSpectrumColors[4].green, mSpectrumColors[4].blue, mSpectrumColors[4].alpha);
        }
    }

    /**
     * Set the color of the right deck's spectrum's high frequency part.
     *
     * @param rightHighFreqColor Color to use.
     */
    public void setRightHighFreqColor(int rightHighFreqColor) {
        mRightHighFreqColor = rightHighFreqColor;
        mSpectrumColors[5] = ColorGL.makeColor(mRightHighFreqColor);

        if (getHolder().getSurface().isValid() && mJniRendererId != INVALID_RENDERER_ID) {
            mSpectrumController.setAutomixSpectrumRightHighFreqColor(mJniRendererId, mSpectrumColors[5].red, mSpectrumColors[5].green, mSpectrumColors[5].blue, mSpectrumColors[5].alpha);
        }
    }

    /**
     * Called when the surface is destroyed.
     *
     * @param holder Holder of the surface.
     */
    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        // Cleanup is posted to the UI thread, so it runs after super.surfaceDestroyed has
        // returned. The posted task therefore checks only the renderer id, not the surface,
        // which is already torn down.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mJniRendererId != INVALID_RENDERER_ID) {
                    mSpectrumController.setAutomixSpectrumListener(null);
                    // Call the jni interface to destroy the current renderer with the current id.
                    mSpectrumController.destroyAutomixSpectrumRenderer(mJniRendererId);
                    // Reset id of jni renderer.
                    mJniRendererId = INVALID_RENDERER_ID;
                }
            }
        });

        // The super call stops the GL thread for this surface, and this happens before the posted
        // cleanup runs.
        super.surfaceDestroyed(holder);
    }

    /**
     * Called when a touch event is dispatched to a view. This allows listeners to
     * get a chance to respond before the target view.
     *
     * @param v     The view the touch event has been dispatched to.
     * @param event The MotionEvent object containing full information about
     *              the event.
     * @return True if the listener has consumed the event, false otherwise.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only down, move and up are consumed. Other actions, such as cancel, return false and
        // leave the seeking flag as it was.
        boolean mReturn = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event.getX(), event.getY());
                mReturn = true;
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event.getX(), event.getY());
                mReturn = true;
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event.getX(), event.getY());

                if (mCurrentTimeOnTrackListener != null) {
                    SSDeck deck = SSDeck.getInstance();

                    // Take the first controller registered for the master deck id.
                    final SSDeckController deckController = deck.getDeckControllersForId(mMasterDeckId).get(0);

                    int updateTimeInMilliseconds = 1000;

                    // With an empty beat list, the delay stays at the 1000 ms default instead of
                    // dividing by zero.
                    if (deckController.getBeatList().length != 0) {
                        // The delay is one average beat length, for example a 240000 ms track with
                        // 480 beats gives a 500 ms delay. Integer division truncates the result.
                        updateTimeInMilliseconds = deckController.getDurationMilliseconds() / deckController.getBeatList().length;
                    }

                    // The current time is reported after one beat, so the seek done in onTouchUp
                    // has had time to take effect. The listener is read again when the task runs
                    // because it may have been cleared by then.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The null check is repeated because
                            // setOnCurrentTimeOnTrackListener(null) may be called during the
                            // delay.
                            if (mCurrentTimeOnTrackListener != null) {
                                mCurrentTimeOnTrackListener.onTimeChangedOnTrack(mMasterDeckId, deckController.getCurrentTime());
                            }
                        }
                    }, updateTimeInMilliseconds);
                }

                mReturn = true;
                break;
        }
        return mReturn;
    }

    /**
     * Method called when an action down event is dispatch.
     *
     * @param x Position in X of the event.
     * @param y Position in Y of the event.
     */
    private void onTouchDown(float x, float y) {
        if (getHolder().getSurface().isValid() && mJniRendererId != INVALID_RENDERER_ID) {
            float ratio = x / (float) getMeasuredWidth();
            // The ratio is clamped to [0, 1], because a drag can leave the view and produce x
            // below 0 or above the width.
            ratio = Math.min(1.f, Math.max(0.f, ratio));

            mSpectrumController.setAutomixSpectrumCurrentSeekRatio(mJniRendererId, ratio);

            // The seek ratio is set before seeking is turned on, so the first frame drawn in
            // seeking mode shows the touched position.
            mSpectrumController.setAutomixSpectrumSeeking(mJniRendererId, true);
        }
    }

    /**
     * Method called when an action move event is dispatch.
     *
     * @param x Position in X of the event.
     * @param y Position in Y of the event.
     */
    private void onTouchMove(float x, float y) {
        if (getHolder().getSurface().isValid() && mJniRendererId != INVALID_RENDERER_ID) {
            float ratio = x / (float) getMeasuredWidth();
            // The same clamp as on touch down is applied, so dragging past either edge pins the
            // seek line to that edge.
            ratio = Math.min(1.f, Math.max(0.f, ratio));

            mSpectrumController.setAutomixSpectrumCurrentSeekRatio(mJniRendererId, ratio);
        }
    }

    /**
     * Method called when an action up event is dispatch.
     *
     * @param x Position in X of the event.
     * @param y Position in Y of the event.
     */
    private void onTouchUp(float x, float y) {
        if (getHolder().getSurface().isValid() && mJniRendererId != INVALID_RENDERER_ID) {
            final int masterDeckId = mSpectrumController.getCurrentAutomixSpectrumMasterDeckId(mJniRendererId);

            // A value of -1 from the native side means there is no current master deck. In that
            // case seeking mode is ended without moving any playhead.
            if (masterDeckId == -1) {
                mSpectrumController.setAutomixSpectrumSeeking(mJniRendererId, false);
                return;
            }

            float ratio = x / (float) getMeasuredWidth();
            ratio = Math.min(1.f, Math.max(0.f, ratio));

            SSDeck deck = SSDeck.getInstance();

            // Take the first controller registered for the master deck id.
            SSDeckController deckController = deck.getDeckControllersForId(masterDeckId).get(0);

            // Ratio 0 seeks to the first frame, and ratio 1 seeks to the total frame count.
            deckController.seekToFrame(ratio * deckController.getTotalNumberFrames());

            mSpectrumController.setAutomixSpectrumSeeking(mJniRendererId, false);
        }
    }

    /**
     * Called when the transition starts.
     *
     * @param jniAutomixSpectrumRendererId The id of the jni renderer.
     */
    public void onAutomixSpectrumTransitionStarted(int jniAutomixSpectrumRendererId) {
        if (getHolder().getSurface().isValid() && mJniRendererId != INVALID_RENDERER_ID) {
            // With a live renderer, the native side tracks the state itself and reports changes
            // back through the state-changed callbacks.
            mSpectrumController.onAutomixSpectrumTransitionStarted(mJniRendererId);
        } else {
            // With no live renderer, the state is stored so that onSurfaceChanged can pass it on.
            // Started is recorded as state 3 for both decks.
            mMasterDeckTransitionState = 3;
            mSlaveDeckTransitionState = 3;
        }
    }

    /**
     * Called when the transition ends.
     *
     * @param jniAutomixSpectrumRendererId The id of the jni renderer.
     */
    public void onAutomixSpectrumTransitionEnd(int jniAutomixSpectrumRendererId) {
        if (getHolder().getSurface().isValid() && mJniRendererId != INVALID_RENDERER_ID) {
            mSpectrumController.onAutomixSpectrumTransitionEnd(mJniRendererId);
        } else {
            // With no live renderer, the ended state is stored as 5 for both decks and applied
            // when the next renderer is built.
            mMasterDeckTransitionState = 5;
            mSlaveDeckTransitionState = 5;
        }
    }

    /**
     * Called when the hierarchy between the 2 decks changes.
     *
     * @param newMasterDeckId New id of the master deck.
     * @param newSlaveDeckId  New id of the slave deck.
     */
    @Override
    public void onAutomixSpectrumHierarchySwapped(int newMasterDeckId, int newSlaveDeckId) {
        // Only the Java fields are updated here. The new ids take effect in the native renderer
        // only when it is next rebuilt in onSurfaceChanged.
        mMasterDeckId = newMasterDeckId;
        mSlaveDeckId = newSlaveDeckId;
    }

    /**
     * Called when the state of the transition for the master deck changes.
     *
     * @param jniAutomixSpectrumRendererId The id of the jni renderer.
     * @param newState                     The new state of the transition for the master deck.
     */
    @Override
    public void onAutomixSpectrumMasterDeckTransitionStateChanged(int jniAutomixSpectrumRendererId, int newState) {
        mMasterDeckTransitionState = newState;
    }

    /**
     * Called when the state of the transition for the slave deck changes.
     *
     * @param jniAutomixSpectrumRendererId The id of the jni renderer.
     * @param newState                     The new state of the transition for the slave deck.
     */
    @Override
    public void onAutomixSpectrumSlaveDeckTransitionStateChanged(int jniAutomixSpectrumRendererId, int newState) {
        mSlaveDeckTransitionState = newState;
    }

    /**
     * Renderer to used to render the spectrum in a Jni side.
     */
    class SpectrumRenderer implements GLSurfaceView.Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
            onSurfaceCreatedMethod();
        }

        private void onSurfaceCreatedMethod() {
            // Call the jni interface to get a new renderer and save the current id.
            mJniRendererId = mSpectrumController.initNewAutomixSpectrumRenderer(mMasterDeckId, mSlaveDeckId, mRealWidth);

            // The listener is registered only once a renderer exists, so transition and hierarchy
            // callbacks arrive after this point.
            mSpectrumController.setAutomixSpectrumListener(AutomixSpectrumGlSurfaceView.this);
        }

        @Override
        public void onSurfaceChanged(GL10 gl10, int i, int i2) {
            gl10.glViewport(0, 0, i, i2);
            // Call the jni interface to destroy the previous renderer with the previous id.
            mSpectrumController.destroyAutomixSpectrumRenderer(mJniRendererId);
            // Reset id of jni renderer.
            mJniRendererId = INVALID_RENDERER_ID;
            // Call the jni interface to get a new renderer and save the current id.
            mJniRendererId = mSpectrumController.initNewAutomixSpectrumRenderer(mMasterDeckId, mSlaveDeckId, mRealWidth);

            mSpectrumController.setAutomixSpectrumListener(AutomixSpectrumGlSurfaceView.this);

            // Call the jni interface to init the model for the jni renderer.
            final int ZERO_TO_LEFT_LOW_COLOR = (int) (0.4f * (float) mRealWidth * 2.f);
            final int LEFT_LOW_TO_MED_COLOR = (int) (0.6f * (float) mRealWidth * 2.f);
            final int MED_TO_RIGHT_HIGH_COLOR = (int) (0.4f * (float) mRealWidth * 2.f);
            final int RIGHT_HIGH_TO_RIGHT_LOW_COLOR = (int) (0.6f * (float) mRealWidth * 2.f);

            // The transition states passed here are the ones cached while no renderer existed.
            // This lets a transition that started or ended before the surface was ready still show
            // up when drawing begins.
            mSpectrumController.setAutomixSpectrumNbData(mJniRendererId, mMasterDeckTransitionState, mSlaveDeckTransitionState, ZERO_TO_LEFT_LOW_COLOR, LEFT_LOW_TO_MED_COLOR, MED_TO_RIGHT_HIGH_COLOR, RIGHT_HIGH_TO_RIGHT_LOW_COLOR, mRealWidth);

            mSpectrumController.setAutomixSpectrumLeftLowFreqColor(mJniRendererId, mSpectrumColors[0].red, mSpectrumColors[0].green, mSpectrumColors[0].blue, mSpectrumColors[0].alpha);
            mSpectrumController.setAutomixSpectrumLeftMedFreqColor(mJniRendererId, mSpectrumColors[1].red, mSpectrumColors[1].green, mSpectrumColors[1].blue, mSpectrumColors[1].alpha);
            mSpectrumController.setAutomixSpectrumLeftHighFreqColor(mJniRendererId, mSpectrumColors[2].red, mSpectrumColors[2].green, mSpectrumColors[2].blue, mSpectrumColors[2].alpha);
            mSpectrumController.setAutomixSpectrumRightLowFreqColor(mJniRendererId, mSpectrumColors[3].red, mSpectrumColors[3].green, mSpectrumColors[3].blue, mSpectrumColors[3].alpha);
            mSpectrumController.setAutomixSpectrumRightMedFreqColor(mJniRendererId, mSpectrumColors[4].red, mSpectrumColors[4].green, mSpectrumColors[4].blue, mSpectrumColors[4].alpha);
            mSpectrumController.setAutomixSpectrumRightHighFreqColor(mJniRendererId, mSpectrumColors[5].red, mSpectrumColors[5].green, mSpectrumColors[5].blue, mSpectrumColors[5].alpha);

            ColorGL colorBackground = ColorGL.makeColor(mBackgroundColor);
            mSpectrumController.setAutomixSpectrumBackgroundColor(mJniRendererId, colorBackground.red, colorBackground.green, colorBackground.blue, colorBackground.alpha);

            ColorGL colorSeekLine = ColorGL.makeColor(mSeekLineColor);
            mSpectrumController.setAutomixSpectrumSeekLineColor(mJniRendererId, colorSeekLine.red, colorSeekLine.green, colorSeekLine.blue, colorSeekLine.alpha);

            ColorGL colorLeftProgressLimit = ColorGL.makeColor(mLeftProgressLimitColor);
            mSpectrumController.setAutomixSpectrumLeftProgressLimitColor(mJniRendererId, colorLeftProgressLimit.red, colorLeftProgressLimit.green, colorLeftProgressLimit.blue, colorLeftProgressLimit.alpha);

            ColorGL colorRightProgressLimit = ColorGL.makeColor(mRightProgressLimitColor);
            mSpectrumController.setAutomixSpectrumRightProgressLimitColor(mJniRendererId, colorRightProgressLimit.red, colorRightProgressLimit.green, colorRightProgressLimit.blue, colorRightProgressLimit.alpha);
        }

        @Override
        public void onDrawFrame(GL10 gl10) {
            // Drawing is skipped while no renderer id is held, for example between a
            // surfaceDestroyed cleanup and the next onSurfaceChanged.
            if (getHolder().getSurface().isValid() && mJniRendererId != INVALID_RENDERER_ID) {
                mSpectrumController.updateAutomixSpectrumRenderer(mJniRendererId);
            }
        }

    }

}
