package com.belberio.android.sdk.soundsystem.library.ui.spectrums;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IntDef;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.belberio.android.sdk.resources.ResourceIds;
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
 * Class to display the {@link com.belberio.android.sdk.soundsystem.library.deck.SSDeck} audio waveform in an OpenGL View.
 */
public class LittleSpectrumGlSurfaceView extends GLSurfaceView implements View.OnTouchListener {

    private static final String TAG = "LittleSpectrumGlSurface";

    /** Mode for {@link #initWithDeckId(int, int, int, int, boolean)} */
    public static final int MODE_STANDARD = 1;
    /** Mode for {@link #initWithDeckId(int, int, int, int, boolean)} */
    public static final int MODE_HALF = 2;
    /** Enum of available mode for the little spectrum. */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MODE_STANDARD, MODE_HALF})
    public @interface LittleSpectrumMode {
    }

    private int mDeckId = 0;

    /**
     * -1 means no native renderer currently exists. A valid id is assigned on the GL thread in
     * onSurfaceCreated or onSurfaceChanged.
     */
    private byte mJniRendererId = -1;

    // Colors
    private ColorGL[] mCueColors;
    private int mWaveFormColor;
    private int mSeekLineColor = Color.RED;
    private int mEndOfTrackColor = 0x4DFF0000;
    private int mProgressLimitColor;
    private int mProgressBarColor = 0x80000000;
    private int mRemainingColor = 0xFF74767D;
    private int mBackgroundColor = 0x00000000;

    private SSDeckController mDeck;
    private SSCurrentTimeOnTrackListener mCurrentTimeOnTrackListener = null;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    private int mMode = MODE_STANDARD;

    /**
     * With this constructor no attributes are read, so mCueColors stays null, and no EGL factory,
     * config chooser or touch listener is installed.
     */
    public LittleSpectrumGlSurfaceView(Context context) {
        super(context);
    }

    public LittleSpectrumGlSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Load attributes
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                ResourceIds.StyleableIds.LittleSpectumGlSurfaceView,
                0, 0
        );

        try {
            mDeckId = a.getInteger(ResourceIds.StyleableIds.LittleSpectumGlSurfaceView_deckId, 0);
            mWaveFormColor = a.getColor(ResourceIds.StyleableIds.LittleSpectumGlSurfaceView_littleSpectrumWaveFormColor,
                    ContextCompat.getColor(context, ResourceIds.ColorIds.soundsystem_little_spectrum_remain_orange));
            mBackgroundColor = a.getColor(ResourceIds.StyleableIds.LittleSpectumGlSurfaceView_littleSpectrumBackgroundColor,
                    ContextCompat.getColor(context, ResourceIds.ColorIds.soundsystem_little_spectrum_background_color));

            // Cue colors
            String cueColorsAttr = a.getString(ResourceIds.StyleableIds.LittleSpectumGlSurfaceView_cueColors);
            // When no cueColors attribute is given, the default cue color array resource id is
            // used in the same string form.
            if (cueColorsAttr == null) {
                cueColorsAttr = String.valueOf(ResourceIds.ArrayIds.soundSystemDefaultCueColors);
            }
            // Load array of colors from its resource id
            int resId = Integer.parseInt(cueColorsAttr.replaceAll("@", ""));
            TypedArray cueColorsResources = context.getResources().obtainTypedArray(resId);
            // Store them as ColorGL
            int count = cueColorsResources.length();
            mCueColors = new ColorGL[count];
            for (int i = 0; i < count; i++) {
                // An entry that cannot be read as a color falls back to the first default cue
                // color.
                mCueColors[i] = ColorGL.makeColor(cueColorsResources.getInt(i,
                        ContextCompat.getColor(context, ResourceIds.ColorIds.soundsystem_cue_default_1)));
            }
            // Recycle array of color because we do not need it anymore
            cueColorsResources.recycle();
        } finally {
            a.recycle();
        }

        setEGLContextFactory(new GLContextFactory());
        // The chooser is given 8 bits per RGBA channel, a 16-bit depth buffer and an 8-bit stencil
        // buffer. It must be set before setRenderer, which initWithDeckId calls.
        setEGLConfigChooser(new GLConfigChooser(8, 8, 8, 8, 16, 8));

        setOnTouchListener(this);
    }

    /**
     * Must be called when an instance of view is inflated.
     * @param deckId    The {@link com.belberio.android.sdk.soundsystem.library.deck.SSDeck} deck id associate with the spectrum.
     */
    public void initWithDeckId(int deckId, int waveFormColor, int realWidth, @LittleSpectrumMode int mode, boolean onTop) {
        mDeckId = deckId;
        mDeck = SSDeck.getInstance().getDeckControllersForId(mDeckId).get(0);
        mWaveFormColor = waveFormColor;
        mProgressLimitColor = waveFormColor;
        mMode = mode;

        // Placing the surface on top and asking for the RGBA_8888 format allow a transparent
        // background to show what lies behind the view. Both calls have to happen before the
        // renderer is set.
        if (onTop) {
            setZOrderOnTop(true);
            getHolder().setFormat(PixelFormat.RGBA_8888);
        }

        setRenderer(new SpectrumRenderer(mCueColors, realWidth));
    }

    /**
     * Set the current time listener. Track will be moved at the end of seek.
     *
     * @param currentTimeOnTrackListener {@link com.belberio.android.sdk.soundsystem.library.event.SSCurrentTimeOnTrackListener} to update current time.
     */
    public void setOnCurrentTimeOnTrackListener(SSCurrentTimeOnTrackListener currentTimeOnTrackListener) {
        mCurrentTimeOnTrackListener = currentTimeOnTrackListener;
    }

    /**
     * Background color of the spectrum.
     *
     * @param color the color for background of the spectrum
     */
    public void setSpectrumBackgroundColor(int color) {
        mBackgroundColor = color;

        // Native calls are made only while the surface is valid and a renderer id exists. The
        // field is always stored first, so onSurfaceChanged can push the latest color to a
        // renderer created later.
        if (getHolder().getSurface().isValid() && mJniRendererId != -1) {
            ColorGL colorGL = ColorGL.makeColor(color);
            SpectrumController.getInstance().setLittleSpectrumBackgroundColor(mJniRendererId, colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha);
        }
    }

    /**
     * Color of the spectrum's waveForm.
     *
     * @param color the color for the spectrum's waveForm.
     */
    public void setWaveFormColor(int color) {
        mWaveFormColor = color;

        if (getHolder().getSurface().isValid() && mJniRendererId != -1) {
            ColorGL colorGL = ColorGL.makeColor(color);
            SpectrumController.getInstance().setLittleSpectrumWaveFormColor(mJniRendererId, colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha);
        }
    }

    /**
     * Color of the spectrum's seek line.
     *
     * @param color the color for the spectrum's seek line.
     */
    public void setSeekLineColor(int color) {
        mSeekLineColor = color;

        if (getHolder().getSurface().isValid() && mJniRendererId != -1) {
            ColorGL colorGL = ColorGL.makeColor(color);
            SpectrumController.getInstance().setLittleSpectrumSeekLineColor(mJniRendererId, colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha);
        }
    }

    /**
     * Color of the spectrum's overlay when the progress reach the end of the track.
     *
     * @param color the color for spectrum's overlay when the progress reach the end of the track.
     */
    public void setEndOfTrackColor(int color) {
        mEndOfTrackColor = color;

        if (getHolder().getSurface().isValid() && mJniRendererId != -1) {
            ColorGL colorGL = ColorGL.makeColor(color);
            SpectrumController.getInstance().setLittleSpectrumEndOfTrackColor(mJniRendererId, colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha);
        }
    }

    /**
     * Color of the spectrum's overlay when the progress has a greater value than the one set on progress limit.
     *
     * @param color the color for spectrum's overlay when the progress has a greater value than the one set on progress limit.
     */
    public void setProgressLimitColor(int color) {
        mProgressLimitColor = color;

        if (getHolder().getSurface().isValid() && mJniRendererId != -1) {
            ColorGL colorGL = ColorGL.makeColor(color);
            SpectrumController.getInstance().setLittleSpectrumProgressLimitColor(mJniRendererId, colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha);
        }
    }

    /**
     * Color of the spectrum's overlay when the progress has a lower value than the one set on progress limit.
     *
     * @param color the color for spectrum's overlay when the progress has a lower value than the one set on progress limit.
     */
    public void setProgressBarColor(int color) {
        mProgressBarColor = color;

        if (getHolder().getSurface().isValid() && mJniRendererId != -1) {
            ColorGL colorGL = ColorGL.makeColor(color);
            SpectrumController.getInstance().setLittleSpectrumProgressBarColor(mJniRendererId, colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha);
        }
    }

    /**
     * Color of the spectrum's overlay when the reading is not yet there.
     *
     * @param color the color for spectrum's overlay when the reading is not yet there.
     */
    public void setRemainingColor(int color) {
        mRemainingColor = color;

        if (getHolder().getSurface().isValid() && mJniRendererId != -1) {
            ColorGL colorGL = ColorGL.makeColor(color);
            SpectrumController.getInstance().setLittleSpectrumRemainingColor(mJniRendererId, colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The native renderer is released from a post to the main thread rather than inline. It
        // runs after super.surfaceDestroyed, and it only runs if a renderer id still exists at
        // that moment.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mJniRendererId != -1) {
                    // Release the native renderer on the UI thread.
                    SpectrumController.getInstance().destroyLittleTimeSpectrumRenderer(mJniRendererId);
                    // Resetting the id to -1 is the marker every setter and onDrawFrame check
                    // before calling native code. It also stops the renderer from being destroyed
                    // twice.
                    mJniRendererId = -1;
                }
            }
        });
        super.surfaceDestroyed(holder);
    }

    /**
     * Handle the touch event: the user can seek inside the track.
     *
     * @param v The view receiving the touch event.
     * @param event the touch event.
     * @return true if you handle the event, false otherwise.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handle = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handle = true;
                onTouchDown(event.getX());
                break;

            case MotionEvent.ACTION_UP:
                handle = true;
                onTouchUp(event.getX());

                // Wait to update the current time cursor when finger is up,
                // so that the deck has moved to the new position first.
                // The delay is the duration of a beat, or one second when there are no beats.
                final int delayToWait;
                // The delay is the track duration divided by the number of beats, which is the
                // average beat length. For example, 240,000 ms with 480 beats waits 500 ms. The
                // length check avoids a division by zero when the beat list is empty.
                if (mDeck.getBeatList().length != 0) {
                    delayToWait = mDeck.getDurationMilliseconds() / mDeck.getBeatList().length;
                } else {
                    delayToWait = 1000;
                }
                // The listener is looked up again when the runnable runs, so a listener removed or
                // replaced during the delay is respected. The current time is read only after the
                // wait.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCurrentTimeOnTrackListener != null) {
                            mCurrentTimeOnTrackListener.onTimeChangedOnTrack(mDeckId, mDeck.getCurrentTime());
                        }
                    }
                }, delayToWait);
                break;

            case MotionEvent.ACTION_MOVE:
                handle = true;
                onTouchMove(event.getX());
                break;
        }

        return handle;
    }

    /**
     * Handle the touch down event.
     *
     * @param xPos position of the down in pixel.
     */
    private void onTouchDown(float xPos) {
        // Ratio of the touch x to the measured view width, clamped to 0..1 so a finger dragged
        // past either edge still maps to the start or end of the track. For example, x = 150 on a
        // 300 px wide view gives 0.5, and x = -20 gives 0.
        float clampedRatio = Math.min(1.0f, Math.max(0.0f, xPos / getMeasuredWidth()));
        // The seek ratio is sent before seeking is switched on, so the first frame drawn in
        // seeking mode already shows the finger position.
        SpectrumController.getInstance().setLittleCurrentSeekRatio(mJniRendererId, clampedRatio);
        SpectrumController.getInstance().setLittleSeeking(mJniRendererId, true);
    }

    /**
     * Handle the touch move event.
     *
     * @param xPos position of the move in pixel.
     */
    private void onTouchMove(float xPos) {
        float clampedRatio = Math.min(1.0f, Math.max(0.0f, xPos / getMeasuredWidth()));
        SpectrumController.getInstance().setLittleCurrentSeekRatio(mJniRendererId, clampedRatio);
    }

    /**
     * Handle the touch up event.
     *
     * @param xPos position of the up in pixel.
     */
    private void onTouchUp(float xPos) {
        float clampedRatio = Math.min(1.0f, Math.max(0.0f, xPos / getMeasuredWidth()));

        // Frame to seek is the clamped ratio times the deck's total frame count. For example, 0.25
        // of 4,000,000 frames is frame 1,000,000.
        float frameToSeek = clampedRatio * mDeck.getTotalNumberFrames();

        // The deck is moved first and the native seeking flag is cleared afterwards, so the
        // renderer leaves seeking mode only once the new position is set.
        mDeck.seekToFrame(frameToSeek);
        SpectrumController.getInstance().setLittleSeeking(mJniRendererId, false);
    }

    /**
     * Runs on the GL thread. Creates the native renderer and then pushes every stored color and
     * the data width to it each time the surface changes.
     */
    class SpectrumRenderer implements Renderer {

        private ColorGL[] mCueColorsGL;
        private int mRealWidth;
        private boolean mIsSuccessfullyCreated = false;

        SpectrumRenderer(ColorGL[] cueColors, int realWidth) {
            mCueColorsGL = cueColors;
            mRealWidth = realWidth;

            mIsSuccessfullyCreated = false;
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // The renderer is created with the view's measured width. The flag prevents
            // onSurfaceChanged from creating a second renderer for the same surface.
            mJniRendererId = SpectrumController.getInstance().initNewLittleTimeSpectrumRenderer(mDeckId, getMeasuredWidth(), mMode);
            mIsSuccessfullyCreated = true;
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            SpectrumController spectrumController = SpectrumController.getInstance();

            // A fallback in case onSurfaceChanged arrives without a prior successful creation, so
            // the renderer id is valid before the color calls below.
            if (!mIsSuccessfullyCreated) {
                mJniRendererId = spectrumController.initNewLittleTimeSpectrumRenderer(mDeckId, getMeasuredWidth(), mMode);
                mIsSuccessfullyCreated = true;
            }

            gl.glViewport(0, 0, width, height);

            ColorGL color = ColorGL.makeColor(mWaveFormColor);
            spectrumController.setLittleSpectrumWaveFormColor(mJniRendererId, color.red, color.green, color.blue, color.alpha);

            // The number of data points is realWidth from initWithDeckId, which is not necessarily
            // the surface width.
            spectrumController.setLittleTimeSpectrumNbData(mJniRendererId, mRealWidth);

            // Set color cues
            int nbCueColor = mCueColorsGL != null ? mCueColorsGL.length : 0;
            for (int i = 0; i < nbCueColor; i++) {
                spectrumController.setLittleSpectrumCueColorForIndex(mJniRendererId,
                        i,
                        mCueColorsGL[i].red,
                        mCueColorsGL[i].green,
                        mCueColorsGL[i].blue,
                        mCueColorsGL[i].alpha);
            }

            // All stored colors are re-sent here because the native renderer is new or was
            // recreated, so colors set before the surface existed are applied at this point.
            ColorGL backgroundColor = ColorGL.makeColor(mBackgroundColor);
            spectrumController.setLittleSpectrumBackgroundColor(mJniRendererId,
                    backgroundColor.red,
                    backgroundColor.green,
                    backgroundColor.blue,
                    backgroundColor.alpha);

            ColorGL waveFormColor = ColorGL.makeColor(mWaveFormColor);
            spectrumController.setLittleSpectrumWaveFormColor(mJniRendererId, waveFormColor.red, waveFormColor.green, waveFormColor.blue, waveFormColor.alpha);

            ColorGL seekLineColor = ColorGL.makeColor(mSeekLineColor);
            spectrumController.setLittleSpectrumSeekLineColor(mJniRendererId,
                    seekLineColor.red,
                    seekLineColor.green,
                    seekLineColor.blue,
                    seekLineColor.alpha);

            ColorGL endOfTrackColor = ColorGL.makeColor(mEndOfTrackColor);
            spectrumController.setLittleSpectrumEndOfTrackColor(mJniRendererId,
                    endOfTrackColor.red,
                    endOfTrackColor.green,
                    endOfTrackColor.blue,
                    endOfTrackColor.alpha);

            ColorGL progressLimitColor = ColorGL.makeColor(mProgressLimitColor);
            spectrumController.setLittleSpectrumProgressLimitColor(mJniRendererId,
                    progressLimitColor.red,
                    progressLimitColor.green,
                    progressLimitColor.blue,
                    progressLimitColor.alpha);

            ColorGL progressBarColor = ColorGL.makeColor(mProgressBarColor);
            spectrumController.setLittleSpectrumProgressBarColor(mJniRendererId,
                    progressBarColor.red,
                    progressBarColor.green,
                    progressBarColor.blue,
                    progressBarColor.alpha);

            ColorGL remainingColor = ColorGL.makeColor(mRemainingColor);
            spectrumController.setLittleSpectrumRemainingColor(mJniRendererId,
                    remainingColor.red,
                    remainingColor.green,
                    remainingColor.blue,
                    remainingColor.alpha);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // Test if jniRendererId has been not yet destroyed
            if (mJniRendererId != -1 && getHolder().getSurface().isValid()) {
                SpectrumController.getInstance().updateLittleTimeSpectrumRenderer(mJniRendererId);
            }
        }
    }
}
