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

import com.belberio.android.sdk.soundsystem.R;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.event.SSCurrentTimeOnTrackListener;
import com.belberio.android.sdk.soundsystem.library.ui.GLConfigChooser;
import com.belberio.android.sdk.soundsystem.library.ui.GLContextFactory;
import com.belberio.android.sdk.soundsystem.library.ui.SpectrumController;
import com.belberio.android.sdk.soundsystem.library.ui.utils.ColorGL;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Allow displaying the two decks large spectrum.
 */
public class DualLargeSpectrumGlSurfaceView extends GLSurfaceView implements View.OnTouchListener {

    /** Number of seconds by turn. */
    private static final float SECOND_BY_TURN = 0.55f;

    /** Value of a double PI. */
    private static final float DOUBLE_PI = (float) (2f * Math.PI);

    private static final int INVALID_RENDERER_ID = -1;

    /**
     * Value of {@link #mSeekingDeckId} when there is no deck seeking at the moment.
     */
    private static final int INVALID_SEEKING_DECK_ID = -1;

    private static final int INVALID_SCRATCHING_DECK_ID = -1;

    /**
     * {@link Handler} to use in UI thread.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    /** Top deck content id. */
    private int mTopDeckId = -1;

    /** Bottom deck content id. */
    private int mBottomDeckId = -1;

    /** The deck controllers used by the view, indexed by deck id. */
    private SSDeckController[] mDeck;

    /** Id of the spectrum renderer in JNI. */
    private byte mJniRendererId = INVALID_RENDERER_ID;

    /** The width of parent render view. Initialized in {@link #onMeasure(int, int)}. */
    private int mWidth;

    /** Second number to display. */
    private float mDisplaySecond = 0;

    /** Spectrum frequency color. */
    private int mTopLowFreqColor = 0xFF37383C;
    private int mTopMedFreqColor = 0xFFFAA644;
    private int mTopHighFreqColor = 0xFFFA9144;
    private int mBottomLowFreqColor = 0xFF37383C;
    private int mBottomMedFreqColor = 0xFFFFFFFF;
    private int mBottomHighFreqColor = 0xFFA7AAB4;

    private int mBackgroundColor = 0xFF18181B;
    private int mTopLoopBorderColor = 0xFFFD9C55;
    private int mTopLoopRectColor = 0x4DFD9C55;
    private int mBottomLoopBorderColor = 0xFFFFFFFF;
    private int mBottomLoopRectColor = 0x4DFFFFFF;
    private int mBeatListColor = 0xFF303032;
    private int mBeatListSequenceColor = 0xFFBEBEBE;
    private int mSleepPositionColor = 0xFFBEBEBE;
    private int mRollColor = 0x59FFFFFF;
    private int mSeekLineColor = 0xFFFF0000;
    private int mEndOfTrackColor = 0x4DFF0000;
    private int mRepereColor = 0xFFFF0000;
    private int mProgressBarColor = 0x80000000;
    private int mtopProgressLimitColor = 0xFFFD9C55;
    private int mBottomProgressLimitColor = 0xFFFFFFFF;

    /** Cue colors. Initialized in constructor. */
    private ColorGL[] mCueColors = null;

    /** renderer of the GLSurface view. */
    private DualSpectrumRenderer mDualSpectrumRenderer = null;

    /** Mode of the spectrum: 1 to seek, 2 to scratch. */
    private int mMode = 1;

    /** Index of the current deck we're seeking on. */
    private int mSeekingDeckId = INVALID_SEEKING_DECK_ID;

    /** Index of the current deck we're scratching on. */
    private int mScratchingDeck = INVALID_SCRATCHING_DECK_ID;

    private SSCurrentTimeOnTrackListener mCurrentTimeOnTrackListener = null;

    /**
     * {@link SpectrumController} to use in controlling spectrums drawing.
     */
    private SpectrumController mSpectrumController;

    /**
     * Create a new DualLargeSpectrumSurface with context and attribut parameters.
     *
     * @param context is the context containing this view.
     * @param attrs contains parameters of the view.
     */
    public DualLargeSpectrumGlSurfaceView(final Context context, final AttributeSet attrs) {
        // The view cannot render until initWithDeckId has created and set the renderer; the
        // constructor only reads attributes and configures EGL.
        super(context, attrs);

        // Attributes fall back to library resources, so every colour field holds a real value
        // before any renderer exists; the field initialisers are replaced here.
        final TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.DualLargeSpectumGlSurfaceView, 0, 0);
        try {
            mTopDeckId =
                    attributes.getInteger(R.styleable.DualLargeSpectumGlSurfaceView_topDeckId, -1);
            mBottomDeckId =
                    attributes.getInteger(R.styleable.DualLargeSpectumGlSurfaceView_bottomDeckId, -1);
            // The number of seconds shown across the width, used to turn a scratch position into
            // an angle; 4 seconds unless the layout sets it.
            mDisplaySecond =
                    attributes.getFloat(R.styleable.DualLargeSpectumGlSurfaceView_dualLargeSpectrumDisplaySeconds,
                            4F);

            mTopLowFreqColor =
                    attributes.getColor(R.styleable.DualLargeSpectumGlSurfaceView_dualLargeSpectrumTopLowFrequencyColor,
                            ContextCompat.getColor(
                                    context,
                                    R.color.soundsystem_dual_large_spectrum_top_low_freq
                            ));

            mTopMedFreqColor =
                    attributes.getColor(R.styleable.DualLargeSpectumGlSurfaceView_dualLargeSpectrumTopMedFrequencyColor,
                            ContextCompat.getColor(
                                    context,
                                    R.color.soundsystem_dual_large_spectrum_top_med_freq
                            ));

            mTopHighFreqColor =
                    attributes.getColor(R.styleable.DualLargeSpectumGlSurfaceView_dualLargeSpectrumTopHighFrequencyColor,
                            ContextCompat.getColor(
                                    context,
                                    R.color.soundsystem_dual_large_spectrum_top_high_freq
                            ));

            mBottomLowFreqColor =
                    attributes.getColor(R.styleable.DualLargeSpectumGlSurfaceView_dualLargeSpectrumBottomLowFrequencyColor,
                            ContextCompat.getColor(
                                    context,
                                    R.color.soundsystem_dual_large_spectrum_bottom_low_freq
                            ));

            mBottomMedFreqColor =
                    attributes.getColor(R.styleable.DualLargeSpectumGlSurfaceView_dualLargeSpectrumBottomMedFrequencyColor,
                            ContextCompat.getColor(
                                    context,
                                    R.color.soundsystem_dual_large_spectrum_bottom_med_freq
                            ));

            mBottomHighFreqColor =
                    attributes.getColor(R.styleable.DualLargeSpectumGlSurfaceView_dualLargeSpectrumBottomHighFrequencyColor,
                            ContextCompat.getColor(
                                    context,
                                    R.color.soundsystem_dual_large_spectrum_bottom_high_freq
                            ));

            mBackgroundColor =
                    attributes.getColor(R.styleable.DualLargeSpectumGlSurfaceView_dualLargeSpectrumBackgroundColor,
                            ContextCompat.getColor(
                                    context,
                                    R.color.soundsystem_dual_large_spectrum_background_color
                            ));

            //noinspection ConstantConditions
            String cueColorReference =
                    attributes.getString(R.styleable.DualLargeSpectumGlSurfaceView_dualLargeSpectrumCueColors);
            // The cue colour attribute is a string reference, so the default array id is turned
            // into the same string form to share one parsing path.
            if (cueColorReference == null) {
                cueColorReference = String.valueOf(R.array.soundSystemDefaultCueColors);
            }
            // The '@' is stripped and the rest parsed as an integer resource id. A value that is
            // not digits after stripping throws NumberFormatException.
            final TypedArray typedArrayColor = context.getResources().obtainTypedArray(
                    Integer.parseInt(cueColorReference.replaceAll("@", ""))
            );
            // One ColorGL per entry of the array; an empty array gives no cue colours, and the
            // renderer then pushes none.
            mCueColors = new ColorGL[typedArrayColor.length()];
            for (int i = 0; i < typedArrayColor.length(); i++) {
                // Entries that are not colours fall back to the first default cue colour, so the
                // array never holds a null.
                mCueColors[i] = ColorGL.makeColor(
                        typedArrayColor.getInt(
                                i,
                                ContextCompat.getColor(
                                        context,
                                        R.color.soundsystem_cue_default_1
                                )
                        )
                );
            }
            // Recycled inside the try so it is released before the attributes are; it is read for
            // the last time in the loop above.
            typedArrayColor.recycle();
        }
        finally {
            // In finally so the styled attributes are released even if parsing the cue reference
            // throws.
            attributes.recycle();
        }

        // init opengl.
        setEGLContextFactory(new GLContextFactory());
        setEGLConfigChooser(new GLConfigChooser(8, 8, 8, 8, 16, 8));

        // The view listens to its own touches; onTouch routes them to seek or scratch according to
        // mMode.
        setOnTouchListener(this);

        mSpectrumController = SpectrumController.getInstance();
    }

    /**
     * Init Spectrum View with the deck IDs and the actual rendering mode.
     *
     * @param deckIdTop the id of the deck displayed in the top spectrum.
     * @param deckIdBottom the id of the deck displayed in the bottom spectrum.
     * @param mode the actual mode of interaction with the spectrum.
     */
    public void initWithDeckId(final int deckIdTop, final int deckIdBottom, final int mode) {
        // Deck ids must be 0 or 1: mDeck has two slots and is indexed directly by deck id, so any
        // other id throws ArrayIndexOutOfBoundsException. Using the same id for top and bottom
        // leaves the other slot null.
        mTopDeckId = deckIdTop;
        mBottomDeckId = deckIdBottom;
        mMode = mode;

        mDeck = new SSDeckController[2];
        // Only the first controller registered for each id is used.
        mDeck[mTopDeckId] = SSDeck.getInstance().getDeckControllersForId(mTopDeckId).get(0);
        mDeck[mBottomDeckId] = SSDeck.getInstance().getDeckControllersForId(mBottomDeckId).get(0);

        // The configuration is captured once here; the renderer keeps this orientation for its
        // whole life and does not follow later rotations.
        mDualSpectrumRenderer = new DualSpectrumRenderer(getResources().getConfiguration(),
                mCueColors);
        // setRenderer starts the GL thread and may only be called once per GLSurfaceView, so this
        // method may only be called once per view.
        setRenderer(mDualSpectrumRenderer);
    }

    /**
     * change the color of a cue on view.
     *
     * @param newColor color to change.
     * @param cueIndex index of a cue to change color.
     */
    public void setCueColorForIndex(final int newColor, final int cueIndex) {
        // Before the native renderer exists the change is dropped and also not kept in mCueColors,
        // unlike the other colour setters which store the value first.
        if (!getHolder().getSurface().isValid() || mJniRendererId == INVALID_RENDERER_ID) {
            return;
        }

        // The array is shared with the renderer, so this write already updates the renderer's copy
        // before the call below.
        mCueColors[cueIndex] = ColorGL.makeColor(newColor);
        mDualSpectrumRenderer.setCueColorForIndex(mCueColors[cueIndex], cueIndex);
    }

    /**
     * Set the callback to notify when the current time on track changes.
     *
     * @param listener is the callback to notify.
     */
    public void setOnCurrentTimeOnTrackListener(final SSCurrentTimeOnTrackListener listener) {
        mCurrentTimeOnTrackListener = listener;
    }

    /**
     * Set the background color.
     *
     * @param backGroundColor is the new background color.
     */
    @SuppressWarnings({ "UnusedDeclaration", "WeakerAccess" })
    public void setSpectrumBackgroundColor(final int backGroundColor) {
        // The field is stored before the guard so a renderer created later picks up the new
        // colour; the same pattern holds for every setter below.
        mBackgroundColor = backGroundColor;
        // don't update the background color if the surface wasn't initialised or created.
        if (!getHolder().getSurface().isValid() || mJniRendererId == INVALID_RENDERER_ID) {
            return;
        }
        // Native calls take the four channels separately, as produced by ColorGL.
        final ColorGL color = ColorGL.makeColor(backGroundColor);
        mSpectrumController.setDualLargeSpectrumBackgroundColor(mJniRendererId, color.red,
                color.green, color.blue, color.alpha);
    }

    /**
     * Set the border color for the top loop.
     *
     * @param borderColor is the new border color of the top loop.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setTopLoopBorderColor(final int borderColor) {
        // Applied from the GL thread when the surface changes; set here too so a live renderer
        // updates at once.
        mTopLoopBorderColor = borderColor;
        // don't update the top loop border color if the surface wasn't initialised or created.
        if (!getHolder().getSurface().isValid() || mJniRendererId == INVALID_RENDERER_ID) {
            return;
        }
        final ColorGL color = ColorGL.makeColor(borderColor);
        mSpectrumController.setDualLargeSpectrumTopLoopBorderColor(mJniRendererId, color.red,
                color.green, color.blue, color.alpha);
    }

    /**
     * Set the top loop rectangle color.
     *
     * @param rectColor is the new rectangle color for the top loop.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setTopLoopRectColor(final int rectColor) {
        mTopLoopRectColor = rectColor;
        // don't update the top loop rectangle color if the surface wasn't initialised or created.
        if (!getHolder().getSurface().isValid() || mJniRendererId == INVALID_RENDERER_ID) {
            return;
        }
        final ColorGL color = ColorGL.makeColor(rectColor);
        mSpectrumController.setDualLargeSpectrumTopLoopRectColor(mJniRendererId, color.red,
                color.green, color.blue, color.alpha);
    }

    /**
     * Set the border color for the bottom loop.
     *
     * @param borderColor is the new border color of the bottom loop.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setBottomLoopBorderColor(final int borderColor) {
        mBottomLoopBorderColor = borderColor;
        // don't update the bottom loop border color if the surface wasn't initialised or created.
        if (!getHolder().getSurface().isValid() || mJniRendererId == INVALID_RENDERER_ID) {
            return;
        }
        final ColorGL color = ColorGL.makeColor(borderColor);
        mSpectrumController.setDualLargeSpectrumBottomLoopBorderColor(mJniRendererId, color.red,
                color.green, color.blue, color.alpha);
    }

    /**
     * Set the bottom loop rectangle color.
     *
     * @param rectColor is the new rectangle color for the bottom loop.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setBottomLoopRectColor(final int rectColor) {
        mBottomLoopRectColor = rectColor;
        // don't update the bottom loop rectangle color if the surface wasn't initialised or
        // created.
        if (!getHolder().getSurface().isValid() || mJniRendererId == INVALID_RENDERER_ID) {
            return;
        }
        final ColorGL color = ColorGL.makeColor(rectColor);
        mSpectrumController.setDualLargeSpectrumBottomLoopRectColor(mJniRendererId, color.red,
                color.green, color.blue, color.alpha);
    }

    /**
     * Set the beat list color.
     *
     * @param color is the new beat list color.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setBeatListColor(final int color) {
        mBeatListColor = color;
        // don't update the beat list color if the surface wasn't initialised or created.
        if (!getHolder().getSurface().isValid() || mJniRendererId == INVALID_RENDERER_ID) {
            return;
        }
        final ColorGL jniColor = ColorGL.makeColor(color);
        mSpectrumController.setDualLargeSpectrumBeatListColor(mJniRendererId, jniColor.red,
                jniColor.green, jniColor.blue, jniColor.alpha);
    }

    /**
     * Set the beat list sequence color.
     *
     * @param color is the new beat list sequence color.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setBeatListSequenceColor(final int color) {
        mBeatListSequenceColor = color;
        // don't update the beat list sequence color if the surface wasn't initialised or created.
        if (!getHolder().getSurface().isValid() || mJniRendererId == INVALID_RENDERER_ID) {
            return;
        }
        final ColorGL jniColor = ColorGL.makeColor(color);
        mSpectrumController.setDualLargeSpectrumBeatListSequenceColor(mJniRendererId, jniColor.red,
                jniColor.green, jniColor.blue, jniColor.alpha);
    }

    /**
     * Set the sleep position color.
     *
     * @param color is the new sleep position color.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setSleepPositionColor(final int color) {
        mSleepPositionColor = color;
        // don't update the sleep position color if the surface wasn't initialised or created.
        if (!getHolder().getSurface().isValid() || mJniRendererId == INVALID_RENDERER_ID) {
            return;
        }
        final ColorGL jniColor = ColorGL.makeColor(color);
        mSpectrumController.setDualLargeSpectrumSleepPositionColor(mJniRendererId, jniColor.red,
                jniColor.green, jniColor.blue, jniColor.alpha);
    }

    /**
     * Set the roll color.
     *
     * @param color is the new roll color.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setRollColor(final int color) {
        mRollColor = color;
        // don't update the roll color if the surface wasn't initialised or created.
        if (!getHolder().getSurface().isValid() || mJniRendererId == INVALID_RENDERER_ID) {
            return;
        }
        final ColorGL jniColor = ColorGL.makeColor(color);
        mSpectrumController.setDualLargeSpectrumRollColor(mJniRendererId, jniColor.red,
                jniColor.green, jniColor.blue, jniColor.alpha);
    }

    /**
     * Set the seek line color.
     *
     * @param color is the new seek line color.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setSeekLineColor(final int color) {
        mSeekLineColor = color;
        // don't update the seek line color if the surface wasn't initialised or created.
        if (!getHolder().getSurface().isValid() || mJniRendererId == INVALID_RENDERER_ID) {
            return;
        }
        final ColorGL jniColor = ColorGL.makeColor(color);
        mSpectrumController.setDualLargeSpectrumSeekLineColor(mJniRendererId, jniColor.red,
                jniColor.green, jniColor.blue, jniColor.alpha);
    }

    /**
     * Set the end of track color.
     *
     * @param color is the new end of track color.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setEndOfTrackColor(final int color) {
        mEndOfTrackColor = color;
        // don't update the end of track color if the surface wasn't initialised or created.
        if (!getHolder().getSurface().isValid() || mJniRendererId == INVALID_RENDERER_ID) {
            return;
        }
        final ColorGL jniColor = ColorGL.makeColor(color);
        mSpectrumController.setDualLargeSpectrumEndOfTrackColor(mJniRendererId, jniColor.red,
                jniColor.green, jniColor.blue, jniColor.alpha);
    }

    /**
     * Set the spectrum repere color.
     *
     * @param color is the new color of the repere.
     */
    @SuppressWarnings({ "UnusedDeclaration", "WeakerAccess" })
    public void setRepereColor(final int color) {
        mRepereColor = color;
        // don't update the repere color if the surface wasn't initialised or created.
        if (!getHolder().getSurface().isValid() || mJniRendererId == INVALID_RENDERER_ID) {
            return;
        }
        final ColorGL jniColor = ColorGL.makeColor(color);
        mSpectrumController.setDualLargeSpectrumRepereColor(mJniRendererId, jniColor.red,
                jniColor.green, jniColor.blue, jniColor.alpha);
    }

    /**
     * Set the spectrum progress bar color.
     *
     * @param color is the new color of progress bars.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setProgressBarColor(final int color) {
        mProgressBarColor = color;
        // don't update the progress bar color if the surface wasn't initialised or created.
        if (!getHolder().getSurface().isValid() || mJniRendererId == INVALID_RENDERER_ID) {
            return;
        }
        final ColorGL jniColor = ColorGL.makeColor(color);
        mSpectrumController.setDualLargeSpectrumProgressBarColor(mJniRendererId, jniColor.red,
                jniColor.green, jniColor.blue, jniColor.alpha);
    }

    /**
     * Set the spectrum top progress limit color.
     *
     * @param color is the new color of progress bar limit.
     */
    @SuppressWarnings({ "UnusedDeclaration", "WeakerAccess" })
    public void setTopProgressLimitColor(final int color) {
        mtopProgressLimitColor = color;
        // don't update the top progress limit color if the surface wasn't initialised or created.
        if (!getHolder().getSurface().isValid() || mJniRendererId == INVALID_RENDERER_ID) {
            return;
        }
        final ColorGL jniColor = ColorGL.makeColor(color);
        mSpectrumController.setDualLargeSpectrumTopProgressLimitColor(mJniRendererId, jniColor.red,
                jniColor.green, jniColor.blue, jniColor.alpha);
    }

    /**
     * Set the spectrum bottom progress limit color.
     *
     * @param color is the new color of progress bar limit.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setBottomProgressLimitColor(final int color) {
        mBottomProgressLimitColor = color;
        // don't update the bottom progress limit color if the surface wasn't initialised or created.
        if (!getHolder().getSurface().isValid() || mJniRendererId == INVALID_RENDERER_ID) {
            return;
        }
        final ColorGL jniColor = ColorGL.makeColor(color);
        mSpectrumController.setDualLargeSpectrumBottomProgressLimitColor(mJniRendererId,
                jniColor.red, jniColor.green, jniColor.blue, jniColor.alpha);
    }

    /**
     * Set the top spectrum frequency line color for low frequencies.
     *
     * @param color is the color for low frequency.
     */
    @SuppressWarnings({ "UnusedDeclaration", "WeakerAccess" })
    public void setTopLowFreqColor(final int color) {
        mTopLowFreqColor = color;
        // don't update the low frequency color if the surface wasn't initialised or created.
        if (!getHolder().getSurface().isValid() || mJniRendererId == INVALID_RENDERER_ID) {
            return;
        }
        final ColorGL jniColor = ColorGL.makeColor(color);
        mSpectrumController.setDualLargeSpectrumTopLowFreqColor(mJniRendererId, jniColor.red,
                jniColor.green, jniColor.blue, jniColor.alpha);
    }

    /**
     * Set the top spectrum frequency line color for medium frequencies.
     *
     * @param color is the color for medium frequency.
     */
    @SuppressWarnings({ "UnusedDeclaration", "WeakerAccess" })
    public void setTopMedFreqColor(final int color) {
        mTopMedFreqColor = color;
        // don't update the medium frequency color if the surface wasn't initialised or created.
        if (!getHolder().getSurface().isValid() || mJniRendererId == INVALID_RENDERER_ID) {
            return;
        }
        final ColorGL jniColor = ColorGL.makeColor(color);
        mSpectrumController.setDualLargeSpectrumTopMedFreqColor(mJniRendererId, jniColor.red,
                jniColor.green, jniColor.blue, jniColor.alpha);
    }

    /**
     * Set the top spectrum frequency line color for high frequencies.
     *
     * @param color is the color for high frequency.
     */
    @SuppressWarnings({ "UnusedDeclaration", "WeakerAccess" })
    public void setTopHighFreqColor(final int color) {
        mTopHighFreqColor = color;
        // don't update the high frequency color if the surface wasn't initialised or created.
        if (!getHolder().getSurface().isValid() || mJniRendererId == INVALID_RENDERER_ID) {
            return;
        }
        final ColorGL jniColor = ColorGL.makeColor(color);
        mSpectrumController.setDualLargeSpectrumTopHighFreqColor(mJniRendererId, jniColor.red,
                jniColor.green, jniColor.blue, jniColor.alpha);
    }

    /**
     * Set the bottom spectrum frequency line color for low frequencies.
     *
     * @param color is the color for low frequency.
     */
    @SuppressWarnings({ "UnusedDeclaration", "WeakerAccess" })
    public void setBottomLowFreqColor(final int color) {
        mBottomLowFreqColor = color;
        // don't update the low frequency color if the surface wasn't initialised or created.
        if (!getHolder().getSurface().isValid() || mJniRendererId == INVALID_RENDERER_ID) {
            return;
        }
        final ColorGL jniColor = ColorGL.makeColor(color);
        mSpectrumController.setDualLargeSpectrumBottomLowFreqColor(mJniRendererId, jniColor.red,
                jniColor.green, jniColor.blue, jniColor.alpha);
    }

    /**
     * Set the bottom spectrum frequency line color for medium frequencies.
     *
     * @param color is the color for medium frequency.
     */
    @SuppressWarnings({ "UnusedDeclaration", "WeakerAccess" })
    public void setBottomMedFreqColor(final int color) {
        mBottomMedFreqColor = color;
        // don't update the medium frequency color if the surface wasn't initialised or created.
        if (!getHolder().getSurface().isValid() || mJniRendererId == INVALID_RENDERER_ID) {
            return;
        }
        final ColorGL jniColor = ColorGL.makeColor(color);
        mSpectrumController.setDualLargeSpectrumBottomMedFreqColor(mJniRendererId, jniColor.red,
                jniColor.green, jniColor.blue, jniColor.alpha);
    }

    /**
     * Set the bottom spectrum frequency line color for high frequencies.
     *
     * @param color is the color for high frequency.
     */
    @SuppressWarnings({ "UnusedDeclaration", "WeakerAccess" })
    public void setBottomHighFreqColor(final int color) {
        mBottomHighFreqColor = color;
        // don't update the high frequency color if the surface wasn't initialised or created.
        if (!getHolder().getSurface().isValid() || mJniRendererId == INVALID_RENDERER_ID) {
            return;
        }
        final ColorGL jniColor = ColorGL.makeColor(color);
        mSpectrumController.setDualLargeSpectrumBottomHighFreqColor(mJniRendererId, jniColor.red,
                jniColor.green, jniColor.blue, jniColor.alpha);
    }

    /**
     * Report to the renderer that the computation of a deck has been completed.
     */
    public void onComputationComplete(final int deckId) {
        // Calls made before the renderer exists are dropped; onSurfaceChanged replays completion
        // for decks that already finished.
        if (!getHolder().getSurface().isValid() || mJniRendererId == INVALID_RENDERER_ID) {
            return;
        }
        mSpectrumController.onDualLargeSpectrumComputationComplete(mJniRendererId, deckId);
    }

    @SuppressWarnings("SuspiciousNameCombination")
    public void onCrossFaderValueDidChanged(float newValue) {
        // Only the renderer id is checked here, not the surface, so this can run while the surface
        // is being torn down.
        if (mJniRendererId == INVALID_RENDERER_ID) {
            return;
        }
        // Top alpha stays 1 up to the crossfader midpoint and then falls linearly: 0.5 gives 1.0,
        // 0.75 gives 0.625, 1.0 gives 0.25. It never reaches 0.
        final float topSpectrumAlpha = newValue <= 0.5f ? 1.0f : (float)(1.75 - (newValue * 1.5));
        mSpectrumController.setDualLargeTopSpectrumAlpha(mJniRendererId, topSpectrumAlpha);

        // Mirror of the top curve: 0.5 and above give 1.0, 0.25 gives 0.625, 0.0 gives 0.25.
        final float bottomSpectrumAlpha = newValue >= 0.5f ? 1.0f : (float)(0.25 + (newValue * 1.5));
        mSpectrumController.setDualLargeBottomSpectrumAlpha(mJniRendererId, bottomSpectrumAlpha);
    }

    public float getDisplaySecond() {
        return mDisplaySecond;
    }

    /**
     * Teardown of the native renderer is posted to the UI thread while super.surfaceDestroyed runs
     * at once, so the native release happens after GLSurfaceView has already handled the
     * destruction.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Destroy the spectrum renderer when the surface is destroyed.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The native renderer is destroyed here whenever one exists, whether or not the
                // surface is valid again when the post runs.
                if (DualLargeSpectrumGlSurfaceView.this.mJniRendererId != INVALID_RENDERER_ID) {
                    DualLargeSpectrumGlSurfaceView.this.mSpectrumController
                            .destroyDualLargeSpectrumRenderer(DualLargeSpectrumGlSurfaceView.this.mJniRendererId);
                    // Marks the id invalid so every guarded setter and touch handler becomes a
                    // no-op until the renderer is recreated.
                    DualLargeSpectrumGlSurfaceView.this.mJniRendererId = INVALID_RENDERER_ID;
                }
                // Update the renderer so that it creates the spectrum again on the next frame.
                DualLargeSpectrumGlSurfaceView.this.mDualSpectrumRenderer
                        .mIsSuccessfullyCreated = false;
            }
        });

        // Relies on initWithDeckId having set mDualSpectrumRenderer, since the posted runnable
        // dereferences it.
        super.surfaceDestroyed(holder);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured width scales touch x into seek ratios and angles and is handed to the
        // native renderer at creation. Before the first measure it is 0, and x / 0 in float gives
        // infinity or NaN rather than throwing.
        mWidth = getMeasuredWidth();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean returnValue;

        // getAction is compared whole, so pointer-indexed actions of multi-touch gestures fall to
        // the default branch and are not consumed.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_MOVE:
                onTouchMove(motionEvent.getX());
                returnValue = true;
                break;
            case MotionEvent.ACTION_UP:
                final int deckId = onTouchUp(motionEvent.getX());
                // The listener is told only after a seek or scratch actually ended on a deck.
                if (deckId != -1 && mCurrentTimeOnTrackListener != null) {
                    final SSDeckController controller = SSDeck.getInstance()
                            .getDeckControllersForId(deckId).get(0);
                    // The delay is one beat length in integer milliseconds: 240000 ms over 480
                    // beats gives 500 ms. With no beats it is 1000 ms, which also avoids division
                    // by zero.
                    final int delay = controller.getBeatList().length == 0 ? 1000 : controller
                            .getDurationMilliseconds()
                            / controller.getBeatList().length;

                    // call onTimeChangedOnTrack of curentTimeListener with a slight delay
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The current time is read when the runnable runs, after the delay, so
                            // it reflects playback since release.
                            if (mCurrentTimeOnTrackListener != null) {
                                mCurrentTimeOnTrackListener
                                        .onTimeChangedOnTrack(deckId,
                                                controller.getCurrentTime()
                                        );
                            }
                        }
                    }, delay);
                }
                returnValue = true;
                break;
            case MotionEvent.ACTION_DOWN:
                onTouchDown(motionEvent.getX(), motionEvent.getY());
                returnValue = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                onTouchUp(motionEvent.getX());
                returnValue = true;
                break;
            default:
                returnValue = false;
        }

        return returnValue;
    }

    private void onTouchDown(final float x, final float y) {
        if (!getHolder().getSurface().isValid() || mJniRendererId == INVALID_RENDERER_ID) {
            return;
        }

        // The view is split into two equal halves: y exactly at the middle belongs to the bottom
        // deck, and y outside the view selects no deck.
        final float viewHalfHeight = (float) getMeasuredHeight() / 2f;

        // find out which deck to seek on
        SSDeckController touchedController = null;
        if (y < viewHalfHeight && y >= 0) {
            // we have touched the top spectrum
            touchedController = mDeck[mTopDeckId];
        }
        if (y >= viewHalfHeight && y <= (viewHalfHeight * 2)) {
            // we have touched the bottom spectrum
            touchedController = mDeck[mBottomDeckId];
        }

        if (touchedController != null) {
            // mode 1: seek
            if (mMode == 1) {
                mSeekingDeckId = touchedController.getDeckId();
                // The ratio is clamped to [0, 1] so touches past the edges seek to the start or
                // the end.
                final float ratio = Math.min(1f, Math.max(0f, x / mWidth));
                // The ratio is sent before the seeking flag so the first frame drawn in seeking
                // state already shows the touch position.
                mSpectrumController
                        .setDualLargeCurrentSeekRatio(mJniRendererId, mSeekingDeckId, ratio);
                mSpectrumController
                        .setDualLargeSeeking(mJniRendererId, mSeekingDeckId, true);
            // mode 2: scratch
            } else if (mMode == 2) {
                mScratchingDeck = touchedController.getDeckId();
                // The start angle uses the same mapping as the moves, so only differences between
                // them matter for the scratch.
                touchedController.setScratchStart(angleFromX(x, (float) getDisplaySecond(),
                        touchedController.getPitch()
                ));
            }
        }
    }

    private void onTouchMove(final float x) {
        if (!getHolder().getSurface().isValid() || mJniRendererId == INVALID_RENDERER_ID) {
            return;
        }

        SSDeckController controller = null;
        // Moves follow the deck chosen on touch down, even if the finger crosses into the other
        // half.
        if (mMode == 1) {
            if (mSeekingDeckId != INVALID_SEEKING_DECK_ID) {
                controller = mDeck[mSeekingDeckId];
            }
            if (controller == null) {
                return;
            }
            // update the current seek ratio

            final float newSeekPositionRatio = Math.min(1f, Math.max(0f, x / mWidth));

            // A ratio of exactly 0 (at or left of the left edge) is not sent while moving, so the
            // seek line keeps its last position; touch up still seeks to 0.
            if (mJniRendererId != INVALID_RENDERER_ID && newSeekPositionRatio != 0.0f) {
                // a ratio of 0.0f is not sent while moving.
                mSpectrumController.setDualLargeCurrentSeekRatio(mJniRendererId,
                        controller.getDeckId(), newSeekPositionRatio
                );
            }

        } else if (mMode == 2) {
            if (mScratchingDeck != INVALID_SCRATCHING_DECK_ID) {
                controller = mDeck[mScratchingDeck];
            }
            if (controller == null) {
                return;
            }
            // update angle
            controller.setScratchAngle(angleFromX(
                    x, (float) getDisplaySecond(),
                    controller.getPitch()
            ));
        }
    }

    /**
     * @return the id of the deck that was seeked or scratched, or -1.
     */
    private int onTouchUp(final float x) {
        if (!getHolder().getSurface().isValid() || mJniRendererId == INVALID_RENDERER_ID) {
            return -1;
        }

        // Each branch clears its deck id so later moves without a new touch down do nothing.
        if (mMode == 1) {
            SSDeckController controller = null;

            if (mSeekingDeckId != INVALID_SEEKING_DECK_ID) {
                controller = mDeck[mSeekingDeckId];
            }
            if (controller == null) {
                return -1;
            }

            final int deckIdUsed = controller.getDeckId();

            // The seek position is computed again from the release point, not taken from the last
            // move.
            final float newSeekPositionRatio = Math.min(1f, Math.max(0f, x / mWidth));
            // Frame target = ratio x total frames: 0.25 on a 1,000,000-frame track seeks to frame
            // 250,000.
            controller.seekToFrame(newSeekPositionRatio * controller.getTotalNumberFrames());

            // The seeking flag is cleared only after the deck has been asked to seek.
            mSpectrumController.setDualLargeSeeking(mJniRendererId, mSeekingDeckId, false);
            mSeekingDeckId = INVALID_SEEKING_DECK_ID;

            return deckIdUsed;
        } else if (mMode == 2) {
            SSDeckController controller = null;

            if (mScratchingDeck != INVALID_SCRATCHING_DECK_ID) {
                controller = mDeck[mScratchingDeck];
            }
            if (controller == null) {
                return -1;
            }

            final int deckIdUsed = controller.getDeckId();
            // The scratch is ended on the deck before the id is cleared.
            controller.setScratchEnd();

            mScratchingDeck = INVALID_SCRATCHING_DECK_ID;

            return deckIdUsed;
        }

        // Reached when mMode is neither 1 nor 2.
        return -1;
    }

    /**
     * Compute an angle in radian.
     *
     * @param x is the horizontal ratio in the surface view. 0 is the left of the surface view and w
     * is the right.
     * @param displaySecond is the number of seconds to display.
     * @return the angle in radian.
     */
    protected float angleFromX(float x, float displaySecond, float pitch) {
        // check x ratio and revert it to get a 0 value on the right corner
        float xRatio = 1f - (x / (float)mWidth);
        // compute the angle in second
        float second = xRatio * displaySecond;
        // scale by the seconds by turn and the pitch
        second = second * SECOND_BY_TURN * pitch;

        // Right edge gives 0 and the left edge the largest angle. With width 1000, x 500, 4
        // seconds and pitch 1: xRatio 0.5, 2 seconds, times 0.55 is 1.1 turns, times 2 pi is about
        // 6.91 radians. Pitch 0 gives 0 at every x.
        final float angle = second * DOUBLE_PI;
        return angle;
    }

    /**
     * Runs on the GL thread and reads the outer view's fields directly, including the colours set
     * from the UI thread.
     */
    private class DualSpectrumRenderer implements Renderer {
        private Configuration mConfiguration;

        private ColorGL[] mCueColorsGL;

        /**
         * False until the native renderer is built; onDrawFrame and onSurfaceChanged retry
         * creation while it is false.
         */
        private boolean mIsSuccessfullyCreated = false;

        DualSpectrumRenderer(final Configuration configuration, final ColorGL[] cueColors) {
            // The array is the view's own mCueColors, not a copy, so both see the same entries.
            mCueColorsGL = cueColors;
            mIsSuccessfullyCreated = false;
            mConfiguration = configuration;
        }

        void setCueColorForIndex(final ColorGL newColor, final int cueIndex) {
            if (!getHolder().getSurface().isValid() || mJniRendererId == INVALID_RENDERER_ID) {
                return;
            }
            // Writes into the shared array, so the colour survives a renderer recreation.
            mCueColorsGL[cueIndex] = newColor;
            mSpectrumController.setDualLargeSpectrumCueColorForIndex(mJniRendererId, cueIndex,
                    mCueColorsGL[cueIndex].red, mCueColorsGL[cueIndex].green,
                    mCueColorsGL[cueIndex].blue, mCueColorsGL[cueIndex].alpha
            );
        }

        /**
         * Method created to factor the code common to {@link #onSurfaceCreated(GL10,
         * EGLConfig)} and {@link #onSurfaceChanged(GL10, int, int)}.
         */
        private void onSurfaceCreatedMethod() {
            // In portrait no renderer is created and mIsSuccessfullyCreated stays false, so every
            // frame calls this again and returns here.
            if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // do nothing if the surface is created in portrait mode.
                return;
            }
            // The renderer is created with the measured view width, not the GL surface width; the
            // data count is set separately in onSurfaceChanged.
            mJniRendererId =
                    mSpectrumController.initNewDualLargeSpectrumRenderer(
                            mTopDeckId,
                            mBottomDeckId,
                            mWidth,
                            mMode
                    );

            // Cue colours and the frequency and background colours are pushed here; loop, beat and
            // other colours are pushed only in onSurfaceChanged.
            for (int i = 0; i < mCueColorsGL.length; i++) {
                mSpectrumController.setDualLargeSpectrumCueColorForIndex(mJniRendererId, i,
                        mCueColorsGL[i].red, mCueColorsGL[i].green, mCueColorsGL[i].blue,
                        mCueColorsGL[i].alpha
                );
            }
            ColorGL topLowFreqColorGL = ColorGL.makeColor(mTopLowFreqColor);
            mSpectrumController.setDualLargeSpectrumTopLowFreqColor(mJniRendererId, topLowFreqColorGL.red, topLowFreqColorGL.green, topLowFreqColorGL.blue, topLowFreqColorGL.alpha);

            ColorGL topMedFreqColorGL = ColorGL.makeColor(mTopMedFreqColor);
            mSpectrumController.setDualLargeSpectrumTopMedFreqColor(mJniRendererId, topMedFreqColorGL.red, topMedFreqColorGL.green, topMedFreqColorGL.blue, topMedFreqColorGL.alpha);

            ColorGL topHighFreqColorGL = ColorGL.makeColor(mTopHighFreqColor);
            mSpectrumController.setDualLargeSpectrumTopHighFreqColor(mJniRendererId, topHighFreqColorGL.red, topHighFreqColorGL.green, topHighFreqColorGL.blue, topHighFreqColorGL.alpha);

            ColorGL bottomLowFreqColorGL = ColorGL.makeColor(mBottomLowFreqColor);
            mSpectrumController.setDualLargeSpectrumBottomLowFreqColor(mJniRendererId, bottomLowFreqColorGL.red, bottomLowFreqColorGL.green, bottomLowFreqColorGL.blue, bottomLowFreqColorGL.alpha);

            ColorGL bottomMedFreqColorGL = ColorGL.makeColor(mBottomMedFreqColor);
            mSpectrumController.setDualLargeSpectrumBottomMedFreqColor(mJniRendererId, bottomMedFreqColorGL.red, bottomMedFreqColorGL.green, bottomMedFreqColorGL.blue, bottomMedFreqColorGL.alpha);

            ColorGL bottomHighFreqColorGL = ColorGL.makeColor(mBottomHighFreqColor);
            mSpectrumController.setDualLargeSpectrumBottomHighFreqColor(mJniRendererId, bottomHighFreqColorGL.red, bottomHighFreqColorGL.green, bottomHighFreqColorGL.blue, bottomHighFreqColorGL.alpha);

            ColorGL backgroundColorGL = ColorGL.makeColor(mBackgroundColor);
            mSpectrumController.setDualLargeSpectrumBackgroundColor(mJniRendererId, backgroundColorGL.red, backgroundColorGL.green, backgroundColorGL.blue, backgroundColorGL.alpha);

            // Set last so a throw above leaves creation to be retried on the next frame.
            mIsSuccessfullyCreated = true;
        }

        @SuppressWarnings("NullableProblems")
        @Override
        public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
            onSurfaceCreatedMethod();
        }

        @SuppressWarnings("NullableProblems")
        @Override
        public void onDrawFrame(GL10 gl10) {
            // Recreates the renderer after surfaceDestroyed reset the flag.
            if (!mIsSuccessfullyCreated) {
                onSurfaceCreatedMethod();
            }
            if (!getHolder().getSurface().isValid() || mJniRendererId == INVALID_RENDERER_ID) {
                return;
            }
            if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // do nothing if the surface is created in portrait mode.
                return;
            }
            // Draws one frame of the native renderer; the view never draws in portrait.
            mSpectrumController.updateDualLargeSpectrumRenderer(mJniRendererId);
        }

        @SuppressWarnings("NullableProblems")
        @Override
        public void onSurfaceChanged(GL10 gl10, int width, int height) {
            // The check runs before the guard below so the renderer id is valid on the first
            // change after a destroy.
            if (!mIsSuccessfullyCreated) {
                onSurfaceCreatedMethod();
            }
            if (!getHolder().getSurface().isValid() || mJniRendererId == INVALID_RENDERER_ID) {
                return;
            }
            // The viewport is set before the portrait check, so it follows the surface size in
            // every orientation.
            gl10.glViewport(0, 0, width, height);
            if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // do nothing if the surface is created in portrait mode.
                return;
            }

            // Destroy and create again the renderer to trigger a complete new creation of the view.
            mSpectrumController.destroyDualLargeSpectrumRenderer(mJniRendererId);
            onSurfaceCreatedMethod();

            // The width is narrowed to short, so widths above 32767 pixels wrap to negative
            // values.
            mSpectrumController.setDualLargeSpectrumNbData(mJniRendererId, (short)width);

            // A new renderer does not know a deck's analysis already finished, so completion is
            // replayed for each deck that is done.
            if (mDeck[mTopDeckId].isComputationComplete()) {
                mSpectrumController.onDualLargeSpectrumComputationComplete(mJniRendererId, mDeck[mTopDeckId].getDeckId());
            }
            if (mDeck[mBottomDeckId].isComputationComplete()) {
                mSpectrumController.onDualLargeSpectrumComputationComplete(mJniRendererId, mDeck[mBottomDeckId].getDeckId());
            }

            // Colours not sent by onSurfaceCreatedMethod are restored from the fields, which the
            // setters kept up to date while no renderer existed.
            ColorGL topLoopBorderColorGL = ColorGL.makeColor(mTopLoopBorderColor);
            mSpectrumController.setDualLargeSpectrumTopLoopBorderColor(mJniRendererId, topLoopBorderColorGL.red, topLoopBorderColorGL.green, topLoopBorderColorGL.blue, topLoopBorderColorGL.alpha);

            ColorGL topLoopRectColorGL = ColorGL.makeColor(mTopLoopRectColor);
            mSpectrumController.setDualLargeSpectrumTopLoopRectColor(mJniRendererId, topLoopRectColorGL.red, topLoopRectColorGL.green, topLoopRectColorGL.blue, topLoopRectColorGL.alpha);

            ColorGL bottomLoopBorderColorGL = ColorGL.makeColor(mBottomLoopBorderColor);
            mSpectrumController.setDualLargeSpectrumBottomLoopBorderColor(mJniRendererId, bottomLoopBorderColorGL.red, bottomLoopBorderColorGL.green, bottomLoopBorderColorGL.blue, bottomLoopBorderColorGL.alpha);

            ColorGL bottomLoopRectColorGL = ColorGL.makeColor(mBottomLoopRectColor);
            mSpectrumController.setDualLargeSpectrumBottomLoopRectColor(mJniRendererId, bottomLoopRectColorGL.red, bottomLoopRectColorGL.green, bottomLoopRectColorGL.blue, bottomLoopRectColorGL.alpha);

            ColorGL beatListColorGL = ColorGL.makeColor(mBeatListColor);
            mSpectrumController.setDualLargeSpectrumBeatListColor(mJniRendererId, beatListColorGL.red, beatListColorGL.green, beatListColorGL.blue, beatListColorGL.alpha);

            ColorGL beatListSequenceColorGL = ColorGL.makeColor(mBeatListSequenceColor);
            mSpectrumController.setDualLargeSpectrumBeatListSequenceColor(mJniRendererId, beatListSequenceColorGL.red, beatListSequenceColorGL.green, beatListSequenceColorGL.blue, beatListSequenceColorGL.alpha);

            ColorGL sleepPositionColorGL = ColorGL.makeColor(mSleepPositionColor);
            mSpectrumController.setDualLargeSpectrumSleepPositionColor(mJniRendererId, sleepPositionColorGL.red, sleepPositionColorGL.green, sleepPositionColorGL.blue, sleepPositionColorGL.alpha);

            ColorGL rollColorGL = ColorGL.makeColor(mRollColor);
            mSpectrumController.setDualLargeSpectrumRollColor(mJniRendererId, rollColorGL.red, rollColorGL.green, rollColorGL.blue, rollColorGL.alpha);

            ColorGL seekLineColorGL = ColorGL.makeColor(mSeekLineColor);
            mSpectrumController.setDualLargeSpectrumSeekLineColor(mJniRendererId, seekLineColorGL.red, seekLineColorGL.green, seekLineColorGL.blue, seekLineColorGL.alpha);

            ColorGL endOfTrackColorGL = ColorGL.makeColor(mEndOfTrackColor);
            mSpectrumController.setDualLargeSpectrumEndOfTrackColor(mJniRendererId, endOfTrackColorGL.red, endOfTrackColorGL.green, endOfTrackColorGL.blue, endOfTrackColorGL.alpha);

            ColorGL repereColorGL = ColorGL.makeColor(mRepereColor);
            mSpectrumController.setDualLargeSpectrumRepereColor(mJniRendererId, repereColorGL.red, repereColorGL.green, repereColorGL.blue, repereColorGL.alpha);

            ColorGL progressBarColorGL = ColorGL.makeColor(mProgressBarColor);
            mSpectrumController.setDualLargeSpectrumProgressBarColor(mJniRendererId, progressBarColorGL.red, progressBarColorGL.green, progressBarColorGL.blue, progressBarColorGL.alpha);

            ColorGL topProgressLimitColorGL = ColorGL.makeColor(mtopProgressLimitColor);
            mSpectrumController.setDualLargeSpectrumTopProgressLimitColor(mJniRendererId, topProgressLimitColorGL.red, topProgressLimitColorGL.green, topProgressLimitColorGL.blue, topProgressLimitColorGL.alpha);

            ColorGL bottomProgressLimitColorGL = ColorGL.makeColor(mBottomProgressLimitColor);
            mSpectrumController.setDualLargeSpectrumBottomProgressLimitColor(mJniRendererId, bottomProgressLimitColorGL.red, bottomProgressLimitColorGL.green, bottomProgressLimitColorGL.blue, bottomProgressLimitColorGL.alpha);

            // The background is sent again although onSurfaceCreatedMethod already sent it.
            ColorGL backgroundColorGL = ColorGL.makeColor(mBackgroundColor);
            mSpectrumController.setDualLargeSpectrumBackgroundColor(mJniRendererId, backgroundColorGL.red, backgroundColorGL.green, backgroundColorGL.blue, backgroundColorGL.alpha);
        }
    }

}
