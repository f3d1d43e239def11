/*
 * Shows a deck's spectrum in an OpenGL view whose drawing is done by a native renderer reached
 * through the SpectrumController singleton, and turns horizontal touches into scratch angles or
 * cue presses on the deck's SSDeckController. The constructor reads colors, visible seconds and
 * beats, and a cue color array from XML, then sets up EGL. initWithDeckId must then bind the deck
 * controller and install SpectrumRenderer. Its GL-thread callbacks create, recreate and update the
 * native renderer and keep its id in mJniRendererId. Until that id is set and the surface is
 * valid, most setters only store values or do nothing. In mode 2, touches press and release cues;
 * onPause and surfaceDestroyed save the mode and freeze position so onSurfaceChanged can restore
 * them.
 */
package com.belberio.android.sdk.soundsystem.library.ui.spectrums;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.belberio.android.sdk.resources.ResourceIds.ArrayIds;
import com.belberio.android.sdk.resources.ResourceIds.ColorIds;
import com.belberio.android.sdk.resources.ResourceIds.StyleableIds;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.event.SSCurrentTimeOnTrackListener;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntable;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableInterface;
import com.belberio.android.sdk.soundsystem.library.ui.GLConfigChooser;
import com.belberio.android.sdk.soundsystem.library.ui.GLContextFactory;
import com.belberio.android.sdk.soundsystem.library.ui.SpectrumController;
import com.belberio.android.sdk.soundsystem.library.ui.utils.ColorGL;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Display large spectrum view of the {@link com.belberio.android.sdk.soundsystem.library.deck.SSDeckController}.
 */
public class LargeSpectrumGlSurfaceView extends GLSurfaceView implements View.OnTouchListener {

    /**
     * Android log identifier.
     */
    private static final String TAG = "LargeSpectrumGlSurfaceV";

    /**
     * 1Turn = 2 PI
     */
    private static final float DOUBLE_PI = (float) (2 * Math.PI);

    /**
     * Ratio used to compute angle value, depending on touch 'deltaX'.
     */
    private static final float SECOND_BY_TURN = 0.55f;


    /**
     * Invalid renderer ID for the deck.
     */
    private static final int INVALID_RENDERER_ID = -1;


    /**
     * Delay in milliseconds used by dispatchOnTimeChangedOnTrack when the deck reports an empty
     * beat list, so the delay is never a division by zero.
     */
    private static final int DEFAULT_BEAT_LENGTH = 1000;

    /** Scratch controller interface */
    private SSDeckController mSSDeckController;

    /**
     * Measured width in pixels, taken in onMeasure and used as the divisor in angleFromX; it is
     * zero until the first measure pass.
     */
    private int mWidth;

    /**
     * Handler on the main looper, used by surfaceDestroyed to release the native renderer after
     * the destroy callback has returned.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());


    /**
     * Deck ID.
     */
    private int mDeckId = 0;

    /**
     * Renderer reference id in NDK.
     */
    private byte mJniRendererId = INVALID_RENDERER_ID;

    /**
     * Seconds shown across the view, default 4 from XML; also scales touch distance into scratch
     * angle in angleFromX. A touch-disabled view ignores it and asks the native renderer for 8
     * seconds.
     */
    private float mDisplaySecond = 0.f;
    /**
     * Beats shown across the view, default 8 from XML; a touch-disabled view uses 16 instead.
     */
    private float mDisplayBeats = 0.f;

    /**
     * ARGB colors kept in fields so onSurfaceChanged can push the latest low, mid and high values
     * to a freshly recreated native renderer.
     */
    private int mLowFreqColor = 0;
    private int mMedFreqColor = 0;
    private int mHighFreqColor = 0;
    private int mBackgroundColor = 0;

    /**
     * Cue index picked at touch down in mode 2 and kept so the matching release in onTouchEnd
     * targets the same cue, even if the finger has moved.
     */
    private int mCurrentCueFreezeIndex = 32;

    /**
     * On current time on track listener.
     */
    private SSCurrentTimeOnTrackListener mCurrentTimeOnTrackListener = null;

    /**
     * Set by initWithDeckId; when true, onTouch consumes every event without acting, and the
     * renderer is created in any orientation with its fixed 8 second / 16 beat window.
     */
    private boolean mTouchDisabled = false;

    /**
     * Four entries in the fixed order low, mid, high, background; SpectrumRenderer holds this same
     * array object, so writes made by initWithDeckId are what it uploads.
     */
    private ColorGL[] mFreqColors;
    /**
     * One color per entry of the cue color array resource; SpectrumRenderer uploads entry i as cue
     * color i.
     */
    private ColorGL[] mCueColors;

    /**
     * Constructor for the java renderer.
     *
     * @param context Context of the app (component)
     * @param attrs   AttributeSet of the Spectrum Slot (from xml definition)
     */
    public LargeSpectrumGlSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The styled attributes must be recycled after reading; the finally block below does this
        // even when parsing throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.LargeSpectrumGlSurfaceView, 0, 0);

        try {
            // A missing deckId attribute leaves -1 here; initWithDeckId or setDeckId replaces it
            // with a real id.
            mDeckId = a.getInteger(StyleableIds.LargeSpectrumGlSurfaceView_deckId, -1);
            mDisplaySecond = a.getFloat(StyleableIds.LargeSpectrumGlSurfaceView_displaySeconds, 4.f);
            mDisplayBeats = a.getFloat(StyleableIds.LargeSpectrumGlSurfaceView_displayBeats, 8.f);
            mLowFreqColor = a.getColor(StyleableIds.LargeSpectrumGlSurfaceView_largeSpectrumLowFrequencyColor, ContextCompat.getColor(context, ColorIds.soundsystem_large_spectrum_freq_low_orange));
            mMedFreqColor = a.getColor(StyleableIds.LargeSpectrumGlSurfaceView_largeSpectrumMedFrequencyColor, ContextCompat.getColor(context, ColorIds.soundsystem_large_spectrum_freq_med_orange));
            mHighFreqColor = a.getColor(StyleableIds.LargeSpectrumGlSurfaceView_largeSpectrumHighFrequencyColor, ContextCompat.getColor(context, ColorIds.soundsystem_large_spectrum_freq_high_orange));
            mBackgroundColor = a.getColor(StyleableIds.LargeSpectrumGlSurfaceView_largeSpectrumBackgroundColor, ContextCompat.getColor(context, ColorIds.soundsystem_large_spectrum_background_color));

            // The index order here (low, mid, high, background) is the order
            // onSurfaceCreatedMethod relies on when uploading colors.
            mFreqColors = new ColorGL[4];
            mFreqColors[0] = ColorGL.makeColor(mLowFreqColor);
            mFreqColors[1] = ColorGL.makeColor(mMedFreqColor);
            mFreqColors[2] = ColorGL.makeColor(mHighFreqColor);
            mFreqColors[3] = ColorGL.makeColor(mBackgroundColor);

            // The attribute is read as text and turned into a resource id. When it is absent, the
            // default array id is turned into a string so both cases share the parse below.
            String cueColorResId = a.getString(StyleableIds.LargeSpectrumGlSurfaceView_cueColors);
            if (cueColorResId == null) {
                cueColorResId = String.valueOf(ArrayIds.soundSystemDefaultCueColors);
            }

            // Every "@" is stripped and the rest parsed as an integer resource id; text that is
            // not numeric after stripping makes parseInt throw NumberFormatException out of the
            // constructor.
            TypedArray cueColorsArray = context.getResources().obtainTypedArray(Integer.parseInt(cueColorResId.replaceAll("@", "")));
            int cueColorsSize = cueColorsArray.length();
            mCueColors = new ColorGL[cueColorsSize];
            for (int i = 0; i < cueColorsSize; i++) {
                // Entries that cannot be read as an int fall back to the first default cue color.
                int color = cueColorsArray.getInt(i, ContextCompat.getColor(context, ColorIds.soundsystem_cue_default_1));
                mCueColors[i] = ColorGL.makeColor(color);
            }
            // The cue TypedArray is recycled here, before the styled attributes are recycled in
            // finally.
            cueColorsArray.recycle();
        } finally {
            a.recycle();
        }

        /***********************
         * INITIALIZE OPENGL ES
         **********************/
        setEGLContextFactory(new GLContextFactory());
        setEGLConfigChooser(new GLConfigChooser(8, 8, 8, 8, 16, 8));

        // The view is its own touch listener, so all touches reach onTouch.
        setOnTouchListener(this);

    }

    /**
     * On current time on track listener.
     *
     * @param listener on current time on track listener
     */
    public void setOnCurrentTimeOnTrackListener(SSCurrentTimeOnTrackListener listener) {
        // The listener is notified only after ACTION_UP, one beat later, through
        // dispatchOnTimeChangedOnTrack.
        mCurrentTimeOnTrackListener = listener;
    }

    /**
     * Get spectrum touch state, or {@link #INVALID_RENDERER_ID} if the renderer is not ready.
     */
    public int getMode() {
        // Returns -1 until the surface is valid and the native renderer exists; onTouchDown and
        // onTouchUp then treat the view as not in mode 2.
        int mode = INVALID_RENDERER_ID;
        if (getHolder().getSurface().isValid() && mJniRendererId != INVALID_RENDERER_ID) {
            mode = SpectrumController.getInstance().getLargeSpectrumMode(mJniRendererId);
        }
        return mode;
    }

    /**
     * The native renderer maps the horizontal position to a cue index; used only by onTouchStart.
     */
    private int getIndexOfCueFreeze(float x)
    {
        return SpectrumController.getInstance().getIndexOfCueFreeze(mJniRendererId, x);
    }

    private void setFreezeTouchIndicatorAlpha(float alpha)
    {
        SpectrumController.getInstance().setFreezeTouchIndicatorAlpha(mJniRendererId, alpha);
    }

    /**
     * Forwarded only when the renderer is ready. If analysis finishes earlier, onSurfaceChanged
     * catches up by checking isComputationComplete on the deck controller.
     */
    public void onComputationComplete() {
        if (getHolder().getSurface().isValid() && mJniRendererId != INVALID_RENDERER_ID) {
            SpectrumController.getInstance().onLargeSpectrumComputationComplete(mJniRendererId);
        }
    }

    /**
     * Set spectrum touch state.
     *
     * @param mode touch state
     */
    public void setMode(final int mode) {
        // Ignored when the renderer is not ready; the saved mode from the deck controller is
        // applied later by onSurfaceChanged instead.
        if (getHolder().getSurface().isValid() && mJniRendererId != INVALID_RENDERER_ID) {
            SpectrumController.getInstance().setLargeSpectrumMode(mJniRendererId, mode);
        }
    }

	/**
	 * Saves the native mode to the deck controller before the GL thread pauses, and in mode 2 also
	 * the freeze position. A valid renderer id implies SpectrumRenderer exists, which only
	 * initWithDeckId installs, so the controller is set here.
	 */
	@Override
	public void onPause() {

        if (getHolder().getSurface().isValid() && mJniRendererId != INVALID_RENDERER_ID) {
            int mode = getMode();
            mSSDeckController.setLargeSpectrumMode(mode);
            if (mode == 2) {
                mSSDeckController.setFreezeReadPosition((float) SpectrumController.getInstance().getFreezePosition(mJniRendererId));
            }
        }
		super.onPause();
	}

    /**
     * Binds the view to a deck and installs the renderer; setRenderer is allowed only once per
     * GLSurfaceView, so calling this a second time throws IllegalStateException. The EGL setup in
     * the constructor already satisfies the rule that it must precede setRenderer.
     */
    public void initWithDeckId(int deckId, int lowFreqColor, int medFreqColor, int highFreqColor, int backgroundColor, boolean touchDisabled)
    {
        mDeckId = deckId;
        mTouchDisabled = touchDisabled;

        // Takes the first controller registered for the deck id; all scratch, cue and inertia
        // calls go through it.
        mSSDeckController = (SSDeckController) SSDeck.getInstance().getDeckControllersForId(mDeckId).get(0);

        // Overwrites the XML colors in the shared array, so the renderer uploads these values when
        // the native renderer is created.
        mFreqColors[0] = ColorGL.makeColor(lowFreqColor);
        mLowFreqColor = lowFreqColor;

        mFreqColors[1] = ColorGL.makeColor(medFreqColor);
        mMedFreqColor = medFreqColor;

        mFreqColors[2] = ColorGL.makeColor(highFreqColor);
        mHighFreqColor = highFreqColor;

        mFreqColors[3] = ColorGL.makeColor(backgroundColor);
        mBackgroundColor = backgroundColor;


        // Orientation is captured once here; later rotations do not change the renderer's portrait
        // checks.
        Configuration configuration = getContext().getResources().getConfiguration();
        setRenderer(new SpectrumRenderer(configuration, mCueColors, mFreqColors));
    }


    /**
     * Rebinds the deck controller and tells the native renderer to read the new deck; unlike the
     * color setters, this call is made whatever the renderer state.
     */
    public void setDeckId(int deckId) {
        mDeckId = deckId;
        mSSDeckController = (SSDeckController) SSDeck.getInstance().getDeckControllersForId(mDeckId).get(0);
        SpectrumController.getInstance().setLargeTimeSpectrumDeckId(mJniRendererId, mDeckId);
    }


    /**
     * The stored color is not uploaded by onSurfaceChanged, which uploads only low, mid and high;
     * the native call is made only when the surface and renderer are ready.
     */
    public void setSpectrumBackgroundColor(int color)
	{
        mBackgroundColor = color;
        if (getHolder().getSurface().isValid() && mJniRendererId != INVALID_RENDERER_ID) {
            ColorGL backgroundColor = ColorGL.makeColor(color);
            SpectrumController.getInstance().setLargeSpectrumBackgroundColor(mJniRendererId, backgroundColor.red, backgroundColor.green, backgroundColor.blue, backgroundColor.alpha);
        }
	}

	/**
	 * Stored so onSurfaceChanged can reapply it after recreating the renderer; uploaded now only
	 * when ready.
	 */
	public void setLowFreqColor(int color)
	{
        mLowFreqColor = color;
        if (getHolder().getSurface().isValid() && mJniRendererId != INVALID_RENDERER_ID) {
            ColorGL lowFreqColor = ColorGL.makeColor(color);
            SpectrumController.getInstance().setLargeSpectrumLowFreqColor(mJniRendererId, lowFreqColor.red, lowFreqColor.green, lowFreqColor.blue, lowFreqColor.alpha);
        }
	}

	/**
	 * Same pattern as setLowFreqColor for the mid band.
	 */
	public void setMedFreqColor(int color)
	{
        mMedFreqColor = color;
        if (getHolder().getSurface().isValid() && mJniRendererId != INVALID_RENDERER_ID) {
            ColorGL medFreqColor = ColorGL.makeColor(color);
            SpectrumController.getInstance().setLargeSpectrumMedFreqColor(mJniRendererId, medFreqColor.red, medFreqColor.green, medFreqColor.blue, medFreqColor.alpha);
        }
	}

	/**
	 * Same pattern as setLowFreqColor for the high band.
	 */
	public void setHighFreqColor(int color)
	{
        mHighFreqColor = color;
        if (getHolder().getSurface().isValid() && mJniRendererId != INVALID_RENDERER_ID) {
            ColorGL highFreqColor = ColorGL.makeColor(color);
            SpectrumController.getInstance().setLargeSpectrumHighFreqColor(mJniRendererId, highFreqColor.red, highFreqColor.green, highFreqColor.blue, highFreqColor.alpha);
        }
	}

	/**
	 * Not stored in a field, so a color set before the renderer exists or before a surface change
	 * is not reapplied.
	 */
	public void setLoopBorderColor(int color)
    {
        if (getHolder().getSurface().isValid() && mJniRendererId != INVALID_RENDERER_ID) {
            ColorGL loopBorderColor = ColorGL.makeColor(color);
            SpectrumController.getInstance().setLargeSpectrumLoopBorderColor(mJniRendererId, loopBorderColor.red, loopBorderColor.green, loopBorderColor.blue, loopBorderColor.alpha);
        }
    }

	/**
	 * Like setLoopBorderColor, not stored, so it is applied only when the renderer is ready at
	 * call time.
	 */
	public void setLoopRectColor(int color)
	{
        if (getHolder().getSurface().isValid() && mJniRendererId != INVALID_RENDERER_ID) {
            ColorGL loopRectColor = ColorGL.makeColor(color);
            SpectrumController.getInstance().setLargeSpectrumLoopRectColor(mJniRendererId, loopRectColor.red, loopRectColor.green, loopRectColor.blue, loopRectColor.alpha);
        }
	}

	/**
	 * Fades renderer 0 as the fader moves past 0.5 and renderer 1 as it moves below 0.5. For id 0,
	 * fader 1.0 gives 1.75 - 1.5 = 0.25 and fader 0.5 gives 1.0, so alpha runs from 1 to 0.25
	 * without a jump. Any other id keeps alpha 1. onSurfaceCreatedMethod repeats this formula, so
	 * both must stay in step.
	 */
	public void onCrossFaderValueDidChanged(float crossFaderValue) {

        if (mJniRendererId != INVALID_RENDERER_ID) {
            float alpha = 1.0f;

            if (mJniRendererId == 0){
                if (crossFaderValue <= 0.5f)
                    alpha = 1.f;
                else
                    alpha = (float)(1.75 - crossFaderValue * 1.5);
            }
            else if (mJniRendererId == 1){
                if (crossFaderValue >= 0.5f)
                    alpha = 1.f;
                else
                    alpha = (float)(0.25 + crossFaderValue * 1.5);
            }
            SpectrumController.getInstance().setLargeSpectrumAlpha(mJniRendererId, alpha);
        }
    }

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is cached for angleFromX, which runs on every touch.
        mWidth = getMeasuredWidth();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        // Saves the mode, and in mode 2 the freeze position, to the deck controller while the
        // surface is still valid, so onSurfaceChanged can restore them.
        final byte rendererId = mJniRendererId;
        // Both the passed holder and this view's holder must be valid, and the renderer must
        // exist, before mode and freeze position are read from native code.
        if (holder.getSurface().isValid() && getHolder().getSurface().isValid() && rendererId != INVALID_RENDERER_ID) {
            mSSDeckController.setLargeSpectrumMode(getMode());
            if (getMode() == 2) {
                mSSDeckController.setFreezeReadPosition((float) SpectrumController.getInstance().getFreezePosition(rendererId));
            }
        }
		// The id is copied into a final local before posting, so the release targets the renderer
		// of this surface even if a new surface has replaced mJniRendererId by the time it runs.
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				// Runs later on the UI thread, after super.surfaceDestroyed has returned. The
				// native renderer is then released.
				if (rendererId != INVALID_RENDERER_ID) {
					SpectrumController.getInstance().destroyLargeTimeSpectrumRenderer(rendererId);
				}
			}
		});
        super.surfaceDestroyed(holder);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With touch disabled, control skips to the final return true, so every event is consumed
        // and nothing reaches the deck.
        if(!mTouchDisabled) {
            boolean eventConsumed = true;

            float x = event.getX();

            // getAction is not masked, so multi-touch pointer events carry index bits, match no
            // case and fall to default.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onTouchDown(x);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onTouchMove(x);
                    break;
                case MotionEvent.ACTION_UP:
                    // Up ends the gesture and then schedules the time callback; cancel below ends
                    // it without notifying the listener.
                    onTouchUp();
                    if (mCurrentTimeOnTrackListener != null) {
                        // notify current time on track listener
                        dispatchOnTimeChangedOnTrack();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    onTouchUp();
                    break;
                default:
                    // Events other than down, move, up and cancel are not
                    // consumed. Scratch inertia is not restarted for them.
                    eventConsumed = false;
                    break;
            }

            return eventConsumed;
        }
		return true;
    }

    /**
     * Dispatch the current time to the {@link SSCurrentTimeOnTrackListener} after one beat.
     */
    private void dispatchOnTimeChangedOnTrack() {
        // Duration divided by beat count gives the average beat length as the delay, e.g. 180000
        // ms over 360 beats waits 500 ms; an empty beat list falls back to DEFAULT_BEAT_LENGTH.
        int beats = mSSDeckController.getBeatList().length;

        int duration = DEFAULT_BEAT_LENGTH;
        if (beats != 0) {
            duration = mSSDeckController.getDurationMilliseconds() / beats;
        }
        // View.postDelayed runs the callback on the UI thread once the delay expires.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the delay expires, not when the touch ended. If it has
                // been cleared since, nothing is dispatched.
                if (mCurrentTimeOnTrackListener != null) {
                    mCurrentTimeOnTrackListener.onTimeChangedOnTrack(mDeckId, mSSDeckController.getCurrentTime());
                }
            }
        }, duration);

    }

    /**
     * On touch down.
     *
     * @param x position of the touch
     */
    private void onTouchDown(float x) {
        // In mode 2, a touch presses the cue under the finger; otherwise it stops any running
        // inertia and records the touch angle as the scratch start.
        if (getMode() == 2) {
            onTouchStart(x, mSSDeckController);

        } else {
            // inertia active : stop
            stopScratchInertia();

            // The deck's pitch scales the angle, so the same drag covers more angle at higher
            // pitch.
            final float angleXTouch = angleFromX(x, mDisplaySecond, mSSDeckController.getPitch());
            mSSDeckController.setScratchStart(angleXTouch);

        }
    }

    /**
     * On touch move.
     *
     * @param x position of the touch
     */
    private void onTouchMove(float x) {
        // Moves are ignored in mode 2; otherwise each move sends an absolute angle that the deck
        // compares with the start angle.
        if (getMode() != 2) {
            final float angleXTouch = angleFromX(x, mDisplaySecond, mSSDeckController.getPitch());
            mSSDeckController.setScratchAngle(angleXTouch);
        }
    }

    /**
     * On touch up.
     */
    private void onTouchUp() {
        // Mode 2 releases the pressed cue; otherwise inertia is switched back on to let the
        // scratch run out.
        if (getMode() == 2) {
            onTouchEnd(mSSDeckController);

        } else {
            // inertia active : start
            startScratchInertia();
        }
    }

    /**
     * The controller parameter shadows the field of the same name. The chosen index is stored so
     * onTouchEnd releases the same cue, and the touch indicator is shown at full alpha.
     */
    public void onTouchStart(final float x, final SSDeckController mSSDeckController){
        mCurrentCueFreezeIndex = getIndexOfCueFreeze(x);
        mSSDeckController.setCuePress(mCurrentCueFreezeIndex, true);
        setFreezeTouchIndicatorAlpha(1.0f);
    }

    /**
     * Releases the cue stored at touch down rather than one under the current finger position.
     */
    public void onTouchEnd(final SSDeckController mSSDeckController){
        mSSDeckController.setCuePress(mCurrentCueFreezeIndex, false);
    }

    /**
     * Convert horizontal position on screen to angle use for the vinyl scroll surface.
     *
     * @param x x position of the touch
     * @param displaySecond number of seconds displayed on the spectrum
     * @param speed current scratch speed.
     * @return angle in radians
     */
    protected float angleFromX(float x, float displaySecond, float speed) {
        // The right edge maps to 0 and the left edge to the maximum angle. Example: width 1000, x
        // 250, 4 seconds, pitch 1 gives 0.75 * 4 * 0.55 = 1.65 turns, about 10.37 rad. With mWidth
        // still 0, float division yields Infinity or NaN instead of throwing.
        return ((1.f - ((float) x / (float) mWidth)) * displaySecond * SECOND_BY_TURN * speed) * DOUBLE_PI;
    }

    /**
     * Start inertia.
     *
     * @see SSDeckController#setInertiaActive(boolean)
     */
    private void startScratchInertia() {
        // The controller is null until initWithDeckId or setDeckId runs, so inertia calls are
        // skipped before that.
        if (mSSDeckController != null) {
            mSSDeckController.setInertiaActive(true);
        }
    }

    /**
     * Stop inertia.
     *
     * @see SSDeckController#setInertiaActive(boolean)
     */
    private void stopScratchInertia() {
        if (mSSDeckController != null) {
            mSSDeckController.setInertiaActive(false);
        }
    }

    /**
     * Skipped silently while no deck controller is bound.
     */
    public void setVinylMode(int vinylMode){
        if (mSSDeckController != null)
            mSSDeckController.setVinylMode(vinylMode);
    }

    /**
     * Reads straight from the controller, so initWithDeckId or setDeckId must have run first.
     */
    public int getVinylMode(){
        return mSSDeckController.getVinylMode();
    }

    /**
     * Skipped silently while no deck controller is bound.
     */
    public void setSmoothnessFactor(float smoothnessFactor){
        if(mSSDeckController != null){
            mSSDeckController.setScratchSmoothnessFactor(smoothnessFactor);
        }
    }

    /**
     * Returns 0 while no deck controller is bound.
     */
    public float getSmoothnessFactor(){
        float smoothnessFactor = 0f;
        if(mSSDeckController != null){
            smoothnessFactor = mSSDeckController.getScratchSmoothnessFactor();
        }
        return smoothnessFactor;
    }

    /**
     * Skipped silently while no deck controller is bound.
     */
    public void setInertiaFactor(float inertiaFactor){
        if(mSSDeckController != null){
            mSSDeckController.setInertiaFactor(inertiaFactor);
        }
    }

    /**
     * Returns 0 while no deck controller is bound.
     */
    public float getInertiaFactor() {
        float inertiaFactor = 0f;
        if (mSSDeckController != null) {
            inertiaFactor = mSSDeckController.getInertiaFactor();
        }
        return inertiaFactor;
    }

    /**
     * Skipped silently while no deck controller is bound.
     */
    public void setQuickStartFactor(float quickStartFactor){
        if(mSSDeckController != null){
            mSSDeckController.setQuickStartFactor(quickStartFactor);
        }
    }

    /**
     * Returns 0 while no deck controller is bound.
     */
    public float getQuickStartFactor(){
        float quickStartFactor = 0f;
        if(mSSDeckController != null){
            quickStartFactor = mSSDeckController.getQuickStartFactor();
        }
        return quickStartFactor;
    }

    /**
     * Runs on the GL thread. It creates the native renderer when the surface is created, replaces
     * it on every size change, and asks it to update on each frame; all three steps apply only
     * when touch is disabled or the captured orientation is not portrait.
     */
    private class SpectrumRenderer implements GLSurfaceView.Renderer {

        /**
         * These are the view's own arrays, not copies, so changes made to them before the surface
         * exists are the colors uploaded.
         */
        private ColorGL[] mCueColorsGL;
        private ColorGL[] mFreqColors;

        private final Configuration mConfiguration;

        SpectrumRenderer(Configuration configuration, ColorGL[] cueColors, ColorGL[] freqColors) {
            mCueColorsGL = cueColors;
            mFreqColors = freqColors;
            mConfiguration = configuration;
        }

        /**
         * In portrait with touch enabled, nothing is created and mJniRendererId keeps its previous
         * value, so the view draws nothing and its setters do nothing.
         */
        private void onSurfaceCreatedMethod() {
            if (mTouchDisabled || mConfiguration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                float displayTimeSpectrum = mTouchDisabled ? 8 : mDisplaySecond;
                float displayBeatSpectrum = mTouchDisabled ? 16 : mDisplayBeats;

                // From here on, mJniRendererId is valid and the guarded setters start reaching
                // native code.
                mJniRendererId = SpectrumController.getInstance().initNewLargeTimeSpectrumRenderer(mDeckId, displayTimeSpectrum, displayBeatSpectrum);

                // The first turntable controller supplies the crossfader value used for the
                // starting alpha.
                SSTurntableInterface turntable = (SSTurntableInterface) SSTurntable.getInstance().getTurntableControllers().get(0);

                // spectrum cues color
                for (int i = 0; i < mCueColors.length; i++) {
                    // The loop bound is the view's mCueColors length; it is the same array as
                    // mCueColorsGL, so each index is in range.
                    SpectrumController.getInstance().setLargeSpectrumCueColorForIndex(mJniRendererId, i, mCueColorsGL[i].red, mCueColorsGL[i].green, mCueColorsGL[i].blue, mCueColorsGL[i].alpha);
                }


                // spectrum freq color
                SpectrumController.getInstance().setLargeSpectrumLowFreqColor(mJniRendererId, mFreqColors[0].red, mFreqColors[0].green, mFreqColors[0].blue, mFreqColors[0].alpha);
                // The mid, high and background colors come from the fixed indexes 1, 2 and 3 of
                // the shared array.
                SpectrumController.getInstance().setLargeSpectrumMedFreqColor(mJniRendererId, mFreqColors[1].red, mFreqColors[1].green, mFreqColors[1].blue, mFreqColors[1].alpha);
                SpectrumController.getInstance().setLargeSpectrumHighFreqColor(mJniRendererId, mFreqColors[2].red, mFreqColors[2].green, mFreqColors[2].blue, mFreqColors[2].alpha);
                SpectrumController.getInstance().setLargeSpectrumBackgroundColor(mJniRendererId, mFreqColors[3].red, mFreqColors[3].green, mFreqColors[3].blue, mFreqColors[3].alpha);

                // Starting alpha follows the crossfader position, using the same formula as
                // onCrossFaderValueDidChanged.
                float alpha = 1.0f;
                float fader = turntable.getCrossfader();

                if (mJniRendererId == 0) {
                    if (fader <= 0.5f)
                        alpha = 1.f;
                    else
                        alpha = (float) (1.75 - fader * 1.5);
                } else if (mJniRendererId == 1) {
                    if (fader >= 0.5f)
                        alpha = 1.f;
                    else
                        alpha = (float) (0.25 + fader * 1.5);
                }

                SpectrumController.getInstance().setLargeSpectrumAlpha(mJniRendererId, alpha);
            }
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Renderer creation is kept in a separate method so onSurfaceChanged can run it again
            // after destroying the old renderer.
            onSurfaceCreatedMethod();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // Skipped until onSurfaceCreatedMethod has produced an id.
            if (getHolder().getSurface().isValid() && mJniRendererId != INVALID_RENDERER_ID) {

                gl.glViewport(0, 0, width, height);

                if (mTouchDisabled || mConfiguration.orientation != Configuration.ORIENTATION_PORTRAIT) {

                    // Each size change destroys the native renderer and creates a new one with a
                    // new id, so every per-renderer setting after this must be sent again.
                    SpectrumController.getInstance().destroyLargeTimeSpectrumRenderer(mJniRendererId);
                    onSurfaceCreatedMethod();

                    // The larger side sets the data count, e.g. 1920 x 1080 gives 1920; a side
                    // above 32767 would wrap to a negative short.
                    short nbDataLenght = (short) Math.max(width, height);

                    SpectrumController.getInstance().setLargeTimeSpectrumNbData(mJniRendererId, nbDataLenght);

                    // Restore freeze mode
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted to the UI thread so it runs after this callback. A saved
                            // freeze position is restored only when it is nonzero and the saved
                            // mode is 2, and the saved mode is then sent to the new renderer.
                            if (mSSDeckController.getFreezeReadPosition() != 0 && mSSDeckController.getLargeSpectrumMode() == 2) {
                                mSSDeckController.setProjectionReadPosition(mSSDeckController.getFreezeReadPosition());
                            }

                            SpectrumController.getInstance().setLargeSpectrumMode(mJniRendererId, mSSDeckController.getLargeSpectrumMode());
                        }
                    });

                    // Low, mid and high are re-sent from the fields so colors changed by the
                    // setters survive recreation; the background keeps the value uploaded from the
                    // shared array.
                    ColorGL lowFreqColor = ColorGL.makeColor(mLowFreqColor);
                    SpectrumController.getInstance().setLargeSpectrumLowFreqColor(mJniRendererId, lowFreqColor.red, lowFreqColor.green, lowFreqColor.blue, lowFreqColor.alpha);

                    ColorGL medFreqColor = ColorGL.makeColor(mMedFreqColor);
                    SpectrumController.getInstance().setLargeSpectrumMedFreqColor(mJniRendererId, medFreqColor.red, medFreqColor.green, medFreqColor.blue, medFreqColor.alpha);

                    ColorGL highFreqColor = ColorGL.makeColor(mHighFreqColor);
                    SpectrumController.getInstance().setLargeSpectrumHighFreqColor(mJniRendererId, highFreqColor.red, highFreqColor.green, highFreqColor.blue, highFreqColor.alpha);


                    // an analysis may already be completed
                    if (mSSDeckController.isComputationComplete()) {
                        // If analysis finished before this renderer existed, the earlier
                        // onComputationComplete call was skipped, so completion is signalled now.
                        SpectrumController.getInstance().onLargeSpectrumComputationComplete(mJniRendererId);
                    }
                }
            }
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // Each frame asks the native renderer to update only when it exists and the same
            // orientation and touch condition holds.
            if (getHolder().getSurface().isValid() && mJniRendererId != INVALID_RENDERER_ID) {
                if (mTouchDisabled || mConfiguration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                    SpectrumController.getInstance().updateLargeTimeSpectrumRenderer(mJniRendererId);
                }
            }
        }
    }
}
