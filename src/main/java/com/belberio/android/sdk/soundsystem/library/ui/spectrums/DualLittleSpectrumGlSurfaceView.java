/*
 * A GLSurfaceView that draws the waveforms of two decks one above the other through a native
 * renderer, and lets the user seek either deck by dragging on its half of the view. initWithDeckId
 * picks the two deck controllers and installs the inner renderer. On the GL thread the renderer
 * creates a native renderer id, pushes every stored colour into it, and updates it on each frame.
 * Each colour setter stores its value in a field, so a rebuilt native renderer can be repainted.
 * Touches split the view at half height, track a horizontal ratio while dragging, and seek the
 * chosen deck on release.
 */
package com.belberio.android.sdk.soundsystem.library.ui.spectrums;

import android.content.Context;
import android.content.res.TypedArray;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.belberio.android.sdk.resources.R;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.event.SSCurrentTimeOnTrackListener;
import com.belberio.android.sdk.soundsystem.library.ui.GLConfigChooser;
import com.belberio.android.sdk.soundsystem.library.ui.GLContextFactory;
import com.belberio.android.sdk.soundsystem.library.ui.SpectrumController;
import com.belberio.android.sdk.soundsystem.library.ui.utils.ColorGL;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The view registers itself as its own touch listener, so all seeking runs through onTouch on the
 * UI thread.
 */
public class DualLittleSpectrumGlSurfaceView extends GLSurfaceView implements View.OnTouchListener {

    /**
     * Marks int parameters and fields that hold a spectrum mode; with SOURCE retention the marker
     * is dropped at compile time, and the int is passed unchanged to the native renderer.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DualLittleSpectrumMode {
    }


    /**
     * One of the two mode values accepted by initWithDeckId; the constructor defaults to
     * MODE_HALF.
     */
    public static final int MODE_STANDARD = 1;

    public static final int MODE_HALF = 2;


    /**
     * Sentinel stored in the byte renderer id; -1 fits in a byte and still compares equal after
     * promotion to int.
     */
    private static final int INVALID_RENDERER_ID = -1;

    /**
     * Sentinel meaning no drag is in progress; it is returned by onTouchUp when no seek happened.
     */
    private static final int INVALID_SEEKING_DECKID = -1;


    /**
     * Start at -1 and are then overwritten, first from XML attributes and again by initWithDeckId.
     */
    private int mTopDeckId, mBottomDeckId;

    /**
     * Set in onMeasure; it is the divisor for touch ratios and the width given to the native
     * renderer, and it stays 0 until the first measure pass.
     */
    private int mWidth;

    /**
     * Index 0 is the top deck and index 1 the bottom deck, matching the upper and lower touch
     * halves; it is null until initWithDeckId runs.
     */
    private SSDeckController[] mDecks;

    /**
     * Handle of the native renderer; it is written on the GL thread by onSurfaceCreatedMethod and
     * reset on the main thread after the surface is destroyed.
     */
    private byte mJniRendererId;

    /**
     * Colours are kept as packed ints and converted with ColorGL.makeColor each time they are
     * pushed to the native side.
     */
    private int mTopWaveFormColor;
    private int mTopSeekLineColor;
    private int mTopEndOfTrackColor;
    private int mTopProgressLimitColor;
    private int mTopProgressBarOpacityColor;
    private int mTopRemainingColor;

    private int mBottomWaveFormColor;
    private int mBottomSeekLineColor;
    private int mBottomEndOfTrackColor;
    private int mBottomProgressLimitColor;
    private int mBottomProgressBarOpacityColor;
    private int mBottomRemainingColor;

    private int mTopLoopBorderColor;
    private int mTopLoopRectColor;

    private int mBottomLoopBorderColor;
    private int mBottomLoopRectColor;

    private int mBackgroundColor;

    /**
     * The same array reference is handed to the renderer as mCueColorsGL, so a write through
     * either side is seen by both.
     */
    private ColorGL[] mCueColors;

    private DualSpectrumRenderer mDualSpectrumRenderer;

    private SpectrumController mSpectrumController;

    private final Handler mUiHandler;

    private @DualLittleSpectrumMode int mMode;

    /**
     * Deck chosen on touch down; later move and up events use it regardless of the finger's
     * height.
     */
    private int mSeekingDeckId;

    private SSCurrentTimeOnTrackListener mCurrentTimeOnTrackListener;


    /**
     * Reads deck ids and colours from XML, sets up EGL, and leaves rendering idle until
     * initWithDeckId installs a renderer.
     */
    public DualLittleSpectrumGlSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Bound to the main looper so the native cleanup in surfaceDestroyed runs on the UI
        // thread, whatever thread delivers the callback.
        mUiHandler = new Handler(Looper.getMainLooper());

        mTopDeckId = -1;
        mBottomDeckId = -1;

        mJniRendererId = INVALID_RENDERER_ID;

        // Hard-coded defaults; of these, only the waveform and background colours can be replaced
        // by XML attributes below.
        mTopWaveFormColor = 0xFFFAA644;
        mTopSeekLineColor = 0xFFFF0000;
        mTopEndOfTrackColor = 0x4DFF0000;
        mTopProgressLimitColor = 0xFFFF0000;
        mTopProgressBarOpacityColor = 0xB3000000;
        mTopRemainingColor = 0xFFFAA644;

        mBottomWaveFormColor = 0xFFFFFFFF;
        mBottomSeekLineColor = 0xFFFF0000;
        mBottomEndOfTrackColor = 0x4DFF0000;
        mBottomProgressLimitColor = 0xFFFF0000;
        mBottomProgressBarOpacityColor = 0xB3000000;
        mBottomRemainingColor = 0xFFFFFFFF;

        mTopLoopBorderColor = 0xFFFD9C55;
        mTopLoopRectColor = 0x4DFD9C55;

        mBottomLoopBorderColor = 0xFFFFFFFF;
        mBottomLoopRectColor = 0x4DFFFFFF;

        mBackgroundColor = 0xFF18181B;

        mCueColors = null;

        mDualSpectrumRenderer = null;

        mMode = MODE_HALF;

        mSeekingDeckId = INVALID_SEEKING_DECKID;

        mCurrentTimeOnTrackListener = null;

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.DualLittleSpectumGlSurfaceView,
                0,
                0
        );

        try {
            // A missing attribute keeps -1, the same value as the unset default above.
            mTopDeckId = a.getInteger(R.styleable.DualLittleSpectumGlSurfaceView_dualLittleTopDeckId, -1);
            mBottomDeckId = a.getInteger(R.styleable.DualLittleSpectumGlSurfaceView_dualLittleBottomDeckId, -1);

            mTopWaveFormColor = a.getColor(R.styleable.DualLittleSpectumGlSurfaceView_dualLittleSpectrumTopWaveFormColor, getResources().getColor(R.color.soundsystem_dual_large_spectrum_top_med_freq));
            mBottomWaveFormColor = a.getColor(R.styleable.DualLittleSpectumGlSurfaceView_dualLittleSpectrumBottomWaveFormColor, getResources().getColor(R.color.soundsystem_dual_large_spectrum_bottom_med_freq));

            mBackgroundColor = a.getColor(R.styleable.DualLittleSpectumGlSurfaceView_dualLittleSpectrumBackgroundColor, getResources().getColor(R.color.soundsystem_dual_large_spectrum_background_color));

            // The attribute is read as text; when it is absent, the id of the default cue colour
            // array is turned into a decimal string so both cases share one parse path.
            String cueColorsString = a.getString(R.styleable.DualLittleSpectumGlSurfaceView_dualLittleSpectrumCueColors);
            if (cueColorsString == null) {
                cueColorsString = String.valueOf(R.array.soundSystemDefaultCueColors);
            }

            // Strips '@' and parses the remainder as a resource id, e.g. "@123" becomes 123; text
            // that is not numeric throws NumberFormatException out of the constructor.
            TypedArray typedArray = context.getResources().obtainTypedArray(Integer.parseInt(cueColorsString.replaceAll("@", "")));

            int nbColors = typedArray.length();
            mCueColors = new ColorGL[nbColors];
            // One ColorGL per array entry; an entry that cannot be read as an int falls back to
            // the default cue colour.
            for (int i = 0; i < nbColors; ++i) {
                mCueColors[i] = ColorGL.makeColor(typedArray.getInt(i, getResources().getColor(R.color.soundsystem_cue_default_1)));
            }
            typedArray.recycle();

        } finally {
            // Recycled in finally so the styled attributes are released even if the cue parsing
            // throws.
            a.recycle();
        }

        // GLSurfaceView requires the context factory and config chooser to be set before
        // setRenderer, which happens later in initWithDeckId.
        setEGLContextFactory(new GLContextFactory());
        setEGLConfigChooser(new GLConfigChooser(8, 8, 8, 8, 8, 8));
        // Asks GLSurfaceView to keep the EGL context while paused.
        setPreserveEGLContextOnPause(true);

        setOnTouchListener(this);

        // Shared controller through which every call into the native renderer goes.
        mSpectrumController = SpectrumController.getInstance();
    }

    //*******************************
    // Public method(s)
    //*******************************

    public void setCueColorForIndex(int color, int index) {
        // Nothing is stored unless the surface is valid and a native renderer exists; index must
        // lie within the cue array or an ArrayIndexOutOfBoundsException is thrown.
        if (getHolder().getSurface().isValid()) {
            if (mJniRendererId != INVALID_RENDERER_ID) {
                mCueColors[index] = ColorGL.makeColor(color);
                mDualSpectrumRenderer.setCueColorForIndex(mCueColors[index], index);
            }
        }
    }

    /**
     * Passing null stops the delayed time callbacks that follow a seek.
     */
    public void setOnCurrentTimeOnTrackListener(SSCurrentTimeOnTrackListener listener) {
        mCurrentTimeOnTrackListener = listener;
    }

    /**
     * The field is updated even when nothing is pushed, but rebuilds in the renderer use its own
     * background copy taken at construction.
     */
    public void setSpectrumBackgroundColor(int color) {

        mBackgroundColor = color;

        if (getHolder().getSurface().isValid()) {
            if (mJniRendererId != INVALID_RENDERER_ID) {
                ColorGL colorGL = ColorGL.makeColor(mBackgroundColor);

                mSpectrumController.setDualLittleSpectrumBackgroundColor(
                        mJniRendererId,
                        colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha
                );
            }
        }
    }

    /**
     * The value is pushed at once only while the surface and native renderer are live; otherwise
     * the stored value is applied the next time onSurfaceChanged rebuilds the renderer.
     */
    public void setTopSeekLineColor(int color) {

        mTopSeekLineColor = color;

        if (getHolder().getSurface().isValid()) {
            if (mJniRendererId != INVALID_RENDERER_ID) {
                ColorGL colorGL = ColorGL.makeColor(mTopSeekLineColor);

                mSpectrumController.setDualLittleSpectrumTopSeekLineColor(
                        mJniRendererId,
                        colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha
                );
            }
        }
    }

    /**
     * Same store-then-push pattern; the stored value is reapplied in onSurfaceChanged.
     */
    public void setTopEndOfTrackColor(int color) {

        mTopEndOfTrackColor = color;

        if (getHolder().getSurface().isValid()) {
            if (mJniRendererId != INVALID_RENDERER_ID) {
                ColorGL colorGL = ColorGL.makeColor(mTopEndOfTrackColor);

                mSpectrumController.setDualLittleSpectrumTopEndOfTrackColor(
                        mJniRendererId,
                        colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha
                );
            }
        }
    }

    /**
     * The stored waveform colour is reapplied whenever onSurfaceCreatedMethod builds a native
     * renderer.
     */
    public void setTopWaveFormColor(int color) {

        mTopWaveFormColor = color;

        if (getHolder().getSurface().isValid()) {
            if (mJniRendererId != INVALID_RENDERER_ID) {
                ColorGL colorGL = ColorGL.makeColor(mTopWaveFormColor);

                mSpectrumController.setDualLittleSpectrumTopWaveFormColor(
                        mJniRendererId,
                        colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha
                );
            }
        }
    }

    /**
     * Stored value is reapplied after each rebuild in onSurfaceChanged.
     */
    public void setTopRemainingColor(int color) {

        mTopRemainingColor = color;

        if (getHolder().getSurface().isValid()) {
            if (mJniRendererId != INVALID_RENDERER_ID) {
                ColorGL colorGL = ColorGL.makeColor(mTopRemainingColor);

                mSpectrumController.setDualLittleSpectrumTopRemainingColor(
                        mJniRendererId,
                        colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha
                );
            }
        }
    }

    /**
     * Stored value is reapplied after each rebuild in onSurfaceChanged.
     */
    public void setTopProgressLimitColor(int color) {

        mTopProgressLimitColor = color;

        if (getHolder().getSurface().isValid()) {
            if (mJniRendererId != INVALID_RENDERER_ID) {
                ColorGL colorGL = ColorGL.makeColor(mTopProgressLimitColor);

                mSpectrumController.setDualLittleSpectrumTopProgressLimitColor(
                        mJniRendererId,
                        colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha
                );
            }
        }
    }

    /**
     * Stored value is reapplied after each rebuild in onSurfaceChanged.
     */
    public void setTopProgressBarOpacityColor(int color) {

        mTopProgressBarOpacityColor = color;

        if (getHolder().getSurface().isValid()) {
            if (mJniRendererId != INVALID_RENDERER_ID) {
                ColorGL colorGL = ColorGL.makeColor(mTopProgressBarOpacityColor);

                mSpectrumController.setDualLittleSpectrumTopProgressBarOpacityColor(
                        mJniRendererId,
                        colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha
                );
            }
        }
    }

    /**
     * Stored value is reapplied after each rebuild in onSurfaceChanged.
     */
    public void setTopLoopBorderColor(int color) {

        mTopLoopBorderColor = color;

        if (getHolder().getSurface().isValid()) {
            if (mJniRendererId != INVALID_RENDERER_ID) {
                ColorGL colorGL = ColorGL.makeColor(mTopLoopBorderColor);

                mSpectrumController.setDualLittleSpectrumTopLoopBorderColor(
                        mJniRendererId,
                        colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha
                );
            }
        }
    }

    /**
     * Stored value is reapplied after each rebuild in onSurfaceChanged.
     */
    public void setTopLoopRectColor(int color) {

        mTopLoopRectColor = color;

        if (getHolder().getSurface().isValid()) {
            if (mJniRendererId != INVALID_RENDERER_ID) {
                ColorGL colorGL = ColorGL.makeColor(mTopLoopRectColor);

                mSpectrumController.setDualLittleSpectrumTopLoopRectColor(
                        mJniRendererId,
                        colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha
                );
            }
        }
    }

    /**
     * Bottom-deck counterpart of setTopSeekLineColor, with the same deferred application.
     */
    public void setBottomSeekLineColor(int color) {

        mBottomSeekLineColor = color;

        if (getHolder().getSurface().isValid()) {
            if (mJniRendererId != INVALID_RENDERER_ID) {
                ColorGL colorGL = ColorGL.makeColor(mBottomSeekLineColor);

                mSpectrumController.setDualLittleSpectrumBottomSeekLineColor(
                        mJniRendererId,
                        colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha
                );
            }
        }
    }

    /**
     * Stored value is reapplied after each rebuild in onSurfaceChanged.
     */
    public void setBottomEndOfTrackColor(int color) {

        mBottomEndOfTrackColor = color;

        if (getHolder().getSurface().isValid()) {
            if (mJniRendererId != INVALID_RENDERER_ID) {
                ColorGL colorGL = ColorGL.makeColor(mBottomEndOfTrackColor);

                mSpectrumController.setDualLittleSpectrumBottomEndOfTrackColor(
                        mJniRendererId,
                        colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha
                );
            }
        }
    }

    /**
     * The stored waveform colour is reapplied whenever onSurfaceCreatedMethod builds a native
     * renderer.
     */
    public void setBottomWaveFormColor(int color) {

        mBottomWaveFormColor = color;

        if (getHolder().getSurface().isValid()) {
            if (mJniRendererId != INVALID_RENDERER_ID) {
                ColorGL colorGL = ColorGL.makeColor(mBottomWaveFormColor);

                mSpectrumController.setDualLittleSpectrumBottomWaveFormColor(
                        mJniRendererId,
                        colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha
                );
            }
        }
    }

    /**
     * Stored value is reapplied after each rebuild in onSurfaceChanged.
     */
    public void setBottomRemainingColor(int color) {

        mBottomRemainingColor = color;

        if (getHolder().getSurface().isValid()) {
            if (mJniRendererId != INVALID_RENDERER_ID) {
                ColorGL colorGL = ColorGL.makeColor(mBottomRemainingColor);

                mSpectrumController.setDualLittleSpectrumBottomRemainingColor(
                        mJniRendererId,
                        colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha
                );
            }
        }
    }

    /**
     * Stored value is reapplied after each rebuild in onSurfaceChanged.
     */
    public void setBottomProgressLimitColor(int color) {

        mBottomProgressLimitColor = color;

        if (getHolder().getSurface().isValid()) {
            if (mJniRendererId != INVALID_RENDERER_ID) {
                ColorGL colorGL = ColorGL.makeColor(mBottomProgressLimitColor);

                mSpectrumController.setDualLittleSpectrumBottomProgressLimitColor(
                        mJniRendererId,
                        colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha
                );
            }
        }
    }

    /**
     * Stored value is reapplied after each rebuild in onSurfaceChanged.
     */
    public void setBottomProgressBarOpacityColor(int color) {

        mBottomProgressBarOpacityColor = color;

        if (getHolder().getSurface().isValid()) {
            if (mJniRendererId != INVALID_RENDERER_ID) {
                ColorGL colorGL = ColorGL.makeColor(mBottomProgressBarOpacityColor);

                mSpectrumController.setDualLittleSpectrumBottomProgressBarOpacityColor(
                        mJniRendererId,
                        colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha
                );
            }
        }
    }

    /**
     * Stored value is reapplied after each rebuild in onSurfaceChanged.
     */
    public void setBottomLoopBorderColor(int color) {

        mBottomLoopBorderColor = color;

        if (getHolder().getSurface().isValid()) {
            if (mJniRendererId != INVALID_RENDERER_ID) {
                ColorGL colorGL = ColorGL.makeColor(mBottomLoopBorderColor);

                mSpectrumController.setDualLittleSpectrumBottomLoopBorderColor(
                        mJniRendererId,
                        colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha
                );
            }
        }
    }

    /**
     * Stored value is reapplied after each rebuild in onSurfaceChanged.
     */
    public void setBottomLoopRectColor(int color) {

        mBottomLoopRectColor = color;

        if (getHolder().getSurface().isValid()) {
            if (mJniRendererId != INVALID_RENDERER_ID) {
                ColorGL colorGL = ColorGL.makeColor(mBottomLoopRectColor);

                mSpectrumController.setDualLittleSpectrumBottomLoopRectColor(
                        mJniRendererId,
                        colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha
                );
            }
        }
    }

    /**
     * Must be called exactly once per view, because GLSurfaceView.setRenderer throws
     * IllegalStateException on a second call; the colour setters only take effect on screen after
     * this has run.
     */
    public void initWithDeckId(int topDeckId, int bottomDeckId, short realWidth,
                               @DualLittleSpectrumMode int mode) {

        mTopDeckId = topDeckId;
        mBottomDeckId = bottomDeckId;

        mMode = mode;

        mDecks = new SSDeckController[2];

        // Takes the first controller registered for each id; an id with no controllers makes
        // List.get throw.
        mDecks[0] = SSDeck.getInstance().getDeckControllersForId(mTopDeckId).get(0);
        mDecks[1] = SSDeck.getInstance().getDeckControllersForId(mBottomDeckId).get(0);

        // The renderer shares the cue colour array but gets a converted snapshot of the current
        // background colour.
        mDualSpectrumRenderer = new DualSpectrumRenderer(
                mCueColors,
                ColorGL.makeColor(mBackgroundColor),
                realWidth
        );

        // Starts the GL thread, which will call onSurfaceCreated and then onSurfaceChanged on the
        // renderer.
        setRenderer(mDualSpectrumRenderer);
    }

    //*************************
    // Method(s) override
    //*************************

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // Cleanup is posted, so it runs on the main thread after this method has returned, not
        // before the surface goes away.
        mUiHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // The renderer id may already be invalid if no native renderer was ever
                        // created.
                        if (mJniRendererId != INVALID_RENDERER_ID) {

                            mSpectrumController.destroyDualLittleSpectrumRenderer(mJniRendererId);

                            mJniRendererId = INVALID_RENDERER_ID;
                        }

                        // The flag is reset so the renderer rebuilds itself on the next frame.
                        mDualSpectrumRenderer.mIsSuccessfullyCreated = false;
                    }
                }
        );

        super.surfaceDestroyed(holder);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Cached for touch handling, which runs outside the measure pass.
        mWidth = getMeasuredWidth();
    }

    //*************************
    // OnTouchListener
    //*************************

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean rc = false;

        // Only down, move and up are consumed; any other action, such as ACTION_CANCEL, returns
        // false and leaves the seek state as it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                rc = true;
                onTouchDown(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_MOVE:
                rc = true;
                onTouchMove(event.getX());
                break;

            case MotionEvent.ACTION_UP:
                rc = true;

                // Performs the seek and returns the deck id, or -1 when no drag was active or the
                // renderer was unavailable.
                final int deckId = onTouchUp(event.getX());

                if (deckId != INVALID_SEEKING_DECKID && mCurrentTimeOnTrackListener != null) {
                    final SSDeckController deck = getDeckControllerForId(deckId);

                    // The wait before reporting is one beat long, e.g. a 240000 ms track with 480
                    // beats gives 500 ms; a track with no beats uses 1000 ms.
                    int delayMillisec = 1000;
                    if (deck.getBeatList().length != 0) {
                        delayMillisec = deck.getDurationMilliseconds() / deck.getBeatList().length;
                    }

                    // Runs later on the UI thread, so the reported time is read after the seek has
                    // taken effect.
                    postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again because the listener may have been cleared
                                    // during the delay.
                                    if (mCurrentTimeOnTrackListener != null) {
                                        mCurrentTimeOnTrackListener.onTimeChangedOnTrack(deckId, deck.getCurrentTime());
                                    }
                                }
                            },
                            delayMillisec
                    );
                }

                break;
        }

        return rc;
    }

    //*************************
    // Private method(s)
    //*************************

    private SSDeckController getDeckControllerForId(int deckId) {
        // Linear search over the two decks; the first controller whose id matches wins when both
        // share an id.
        for (SSDeckController deck : mDecks) {
            if (deck.getDeckId() == deckId) {
                return deck;
            }
        }
        // Returned when the id belongs to neither deck.
        return null;
    }

    private void onTouchDown(float x, float y) {
        if (getHolder().getSurface().isValid()) {
            if (mJniRendererId != INVALID_RENDERER_ID) {
                float heightView = getMeasuredHeight();
                float widthView = mWidth;

                SSDeckController deckController = null;

                // With a height of 200, y = 50 picks the top deck and y = 100 or 150 picks the
                // bottom deck; a y outside 0..height picks none and no drag starts.
                if (y < heightView / 2.f && y >= 0.f) {
                    deckController = mDecks[0];
                } else if (y >= heightView / 2.f && y <= heightView) {
                    deckController = mDecks[1];
                }

                if (deckController != null) {
                    mSeekingDeckId = deckController.getDeckId();

                    // Clamped to 0..1, e.g. x = 100 on a 400 px view gives 0.25, x = -10 gives 0
                    // and x = 500 gives 1.
                    float ratio = x / widthView;

                    ratio = Math.min(1.f, Math.max(0.f, ratio));

                    // The ratio is set before the seeking flag, so the native side has a position
                    // by the time it starts showing the seek.
                    mSpectrumController.setDualLittleCurrentSeekRatio(mJniRendererId, mSeekingDeckId, ratio);

                    mSpectrumController.setDualLittleSeeking(mJniRendererId, mSeekingDeckId, true);
                }
            }
        }
    }

    private void onTouchMove(float x) {
        if (getHolder().getSurface().isValid()) {
            if (mJniRendererId != INVALID_RENDERER_ID) {
                SSDeckController deckController = null;

                // The deck is the one fixed on touch down; the finger's vertical position no
                // longer matters.
                if (mSeekingDeckId != INVALID_SEEKING_DECKID) {
                    deckController = getDeckControllerForId(mSeekingDeckId);
                }

                if (deckController != null) {
                    float ratio = x / mWidth;

                    ratio = Math.min(1.f, Math.max(0.f, ratio));

                    // A ratio clamped to 0 is not sent, so dragging past the left edge leaves the
                    // previous position on screen.
                    if (mJniRendererId != INVALID_RENDERER_ID && ratio != 0) {
                        mSpectrumController.setDualLittleCurrentSeekRatio(
                                mJniRendererId,
                                deckController.getDeckId(),
                                ratio
                        );
                    }
                }
            }
        }
    }

    private int onTouchUp(float x) {
        // Starts at -1 so the caller schedules no time callback unless a deck was actually seeked.
        int deckId = INVALID_SEEKING_DECKID;

        if (getHolder().getSurface().isValid()) {
            if (mJniRendererId != INVALID_RENDERER_ID) {
                SSDeckController deckController = null;

                if (mSeekingDeckId != INVALID_SEEKING_DECKID) {
                    deckController = getDeckControllerForId(mSeekingDeckId);
                }

                if (deckController != null) {
                    deckId = deckController.getDeckId();

                    float ratio = x / mWidth;

                    ratio = Math.min(1.f, Math.max(0.f, ratio));

                    // Seeks to a fraction of the track's frames, e.g. 2646000 frames at ratio 0.25
                    // gives frame 661500.
                    deckController.seekToFrame(deckController.getTotalNumberFrames() * ratio);

                    // Ends the seek display for the deck that was dragged.
                    mSpectrumController.setDualLittleSeeking(
                            mJniRendererId,
                            mSeekingDeckId,
                            false
                    );
                }
            }
        }

        return deckId;
    }

    //*******************************
    // Inner class
    //*******************************


    private class DualSpectrumRenderer implements GLSurfaceView.Renderer {


        /**
         * The same array object as the outer mCueColors.
         */
        private ColorGL[] mCueColorsGL;

        /**
         * A converted copy of the outer background colour taken when the renderer is built; later
         * calls to setSpectrumBackgroundColor do not change it.
         */
        private ColorGL mBackgroundColor;

        /**
         * False until a native renderer has been built; it is set to false again after the surface
         * is destroyed, which makes the next frame rebuild.
         */
        private boolean mIsSuccessfullyCreated;

        /**
         * Sent to the native side as its data count after each rebuild in onSurfaceChanged.
         */
        private short mRealWidth;


        //*************************
        // Constructor
        //*************************

        DualSpectrumRenderer(ColorGL[] cueColorGL, ColorGL bgColor, short realWidth) {
            mCueColorsGL = cueColorGL;
            mBackgroundColor = bgColor;
            mIsSuccessfullyCreated = false;
            mRealWidth = realWidth;
        }


        /**
         * The outer setter has already written this array slot; writing it again here leaves the
         * same value before it is pushed to the native side.
         */
        void setCueColorForIndex(ColorGL color, int index) {
            if (getHolder().getSurface().isValid()) {
                if (!(mJniRendererId == INVALID_RENDERER_ID)) {
                    mCueColorsGL[index] = color;

                    mSpectrumController.setDualLittleSpectrumCueColorForIndex(mJniRendererId, index, mCueColorsGL[index].red, mCueColorsGL[index].green, mCueColorsGL[index].blue, mCueColorsGL[index].alpha);

                }
            }
        }


        //*************************
        // Implements GLSurfaceView.Renderer
        //*************************

        private void onSurfaceCreatedMethod() {
            // Uses the width measured by the view, so a renderer built before the first measure
            // pass gets 0.
            mJniRendererId =
                    mSpectrumController.initNewDualLittleSpectrumRenderer(mTopDeckId, mBottomDeckId, mWidth, mMode);

            // Every cue colour is pushed by index, so the native side's cue slots follow the array
            // order.
            int nbCue = mCueColorsGL.length;

            for (int i = 0; i < nbCue; ++i) {
                mSpectrumController.setDualLittleSpectrumCueColorForIndex(mJniRendererId, i, mCueColorsGL[i].red, mCueColorsGL[i].green, mCueColorsGL[i].blue, mCueColorsGL[i].alpha);
            }

            // Waveform colours come from the outer fields, so setter changes made while no
            // renderer existed are applied here.
            ColorGL colorGL = ColorGL.makeColor(mTopWaveFormColor);

            mSpectrumController.setDualLittleSpectrumTopWaveFormColor(
                    mJniRendererId,
                    colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha
            );

            colorGL = ColorGL.makeColor(mBottomWaveFormColor);

            mSpectrumController.setDualLittleSpectrumBottomWaveFormColor(
                    mJniRendererId,
                    colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha
            );

            // Uses the renderer's own background copy, not the outer field.
            mSpectrumController.setDualLittleSpectrumBackgroundColor(
                    mJniRendererId,
                    mBackgroundColor.red, mBackgroundColor.green, mBackgroundColor.blue,
                    mBackgroundColor.alpha
            );

            // Set only after every push, so a rebuild in onDrawFrame repeats the whole sequence.
            mIsSuccessfullyCreated = true;
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            onSurfaceCreatedMethod();
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // After surfaceDestroyed clears the flag, the first frame on a new surface builds a
            // fresh native renderer before updating it.
            if (!mIsSuccessfullyCreated)
                onSurfaceCreatedMethod();

            if (getHolder().getSurface().isValid()) {
                if (mJniRendererId != INVALID_RENDERER_ID) {
                    // One native update per frame, skipped while the surface or renderer id is not
                    // valid.
                    mSpectrumController.updateDualLittleSpectrumRenderer(mJniRendererId);
                }
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // Builds the native renderer first if needed, so the destroy below always has an id to
            // release.
            if (!mIsSuccessfullyCreated) {
                onSurfaceCreatedMethod();
            }

            if (getHolder().getSurface().isValid()) {
                if (mJniRendererId != INVALID_RENDERER_ID) {
                    // Matches the GL viewport to the new surface size.
                    gl.glViewport(0, 0, width, height);

                    // The native renderer is destroyed and built again, so it picks up the current
                    // width and mode.
                    mSpectrumController.destroyDualLittleSpectrumRenderer(mJniRendererId);

                    onSurfaceCreatedMethod();

                    // The data count is set only here, after each rebuild.
                    mSpectrumController.setDualLittleSpectrumNbData(mJniRendererId, mRealWidth);

                    // Pushes every colour that onSurfaceCreatedMethod does not send, from the
                    // outer fields, so values set through the setters while no renderer existed
                    // now take effect.
                    ColorGL colorGL = ColorGL.makeColor(mTopSeekLineColor);

                    mSpectrumController.setDualLittleSpectrumTopSeekLineColor(
                            mJniRendererId,
                            colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha
                    );

                    colorGL = ColorGL.makeColor(mTopEndOfTrackColor);

                    mSpectrumController.setDualLittleSpectrumTopEndOfTrackColor(
                            mJniRendererId,
                            colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha
                    );

                    colorGL = ColorGL.makeColor(mTopProgressLimitColor);

                    mSpectrumController.setDualLittleSpectrumTopProgressLimitColor(
                            mJniRendererId,
                            colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha
                    );

                    colorGL = ColorGL.makeColor(mTopProgressBarOpacityColor);

                    mSpectrumController.setDualLittleSpectrumTopProgressBarOpacityColor(
                            mJniRendererId,
                            colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha
                    );

                    colorGL = ColorGL.makeColor(mTopRemainingColor);

                    mSpectrumController.setDualLittleSpectrumTopRemainingColor(
                            mJniRendererId,
                            colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha
                    );

                    colorGL = ColorGL.makeColor(mTopLoopBorderColor);

                    mSpectrumController.setDualLittleSpectrumTopLoopBorderColor(
                            mJniRendererId,
                            colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha
                    );

                    colorGL = ColorGL.makeColor(mTopLoopRectColor);

                    mSpectrumController.setDualLittleSpectrumTopLoopRectColor(
                            mJniRendererId,
                            colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha
                    );

                    colorGL = ColorGL.makeColor(mBottomSeekLineColor);

                    mSpectrumController.setDualLittleSpectrumBottomSeekLineColor(
                            mJniRendererId,
                            colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha
                    );

                    colorGL = ColorGL.makeColor(mBottomEndOfTrackColor);

                    mSpectrumController.setDualLittleSpectrumBottomEndOfTrackColor(
                            mJniRendererId,
                            colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha
                    );

                    colorGL = ColorGL.makeColor(mBottomProgressLimitColor);

                    mSpectrumController.setDualLittleSpectrumBottomProgressLimitColor(
                            mJniRendererId,
                            colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha
                    );

                    colorGL = ColorGL.makeColor(mBottomProgressBarOpacityColor);

                    mSpectrumController.setDualLittleSpectrumBottomProgressBarOpacityColor(
                            mJniRendererId,
                            colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha
                    );

                    colorGL = ColorGL.makeColor(mBottomRemainingColor);

                    mSpectrumController.setDualLittleSpectrumBottomRemainingColor(
                            mJniRendererId,
                            colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha
                    );

                    colorGL = ColorGL.makeColor(mBottomLoopBorderColor);

                    mSpectrumController.setDualLittleSpectrumBottomLoopBorderColor(
                            mJniRendererId,
                            colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha
                    );

                    colorGL = ColorGL.makeColor(mBottomLoopRectColor);

                    mSpectrumController.setDualLittleSpectrumBottomLoopRectColor(
                            mJniRendererId,
                            colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha
                    );

                    // Sent again from the renderer's own copy, the same value
                    // onSurfaceCreatedMethod has just pushed.
                    mSpectrumController.setDualLittleSpectrumBackgroundColor(
                            mJniRendererId,
                            mBackgroundColor.red, mBackgroundColor.green, mBackgroundColor.blue,
                            mBackgroundColor.alpha
                    );
                }
            }
        }
    }
}
