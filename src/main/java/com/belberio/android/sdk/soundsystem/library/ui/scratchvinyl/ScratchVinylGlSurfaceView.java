/*
 * Draws one deck's scratch vinyl with OpenGL ES 2 and turns touches on the platter into scratch
 * angles for that deck's controller. The two-argument constructor reads XML attributes and sets
 * the GL client version, and initWithDeckId then builds the drawing elements, resolves the deck
 * controller and installs VinylRenderer, so that order is required. On the GL thread the renderer
 * obtains a native renderer id from the shared SpectrumController when the surface is created,
 * sends it sizes and colors when the surface changes, and draws the elements in layer order each
 * frame. Color setters store their value and forward it only once that id is valid. Touch down
 * inside the platter ring starts a scratch, move updates its angle, and up releases it into
 * inertia and schedules a time callback.
 */
package com.belberio.android.sdk.soundsystem.library.ui.scratchvinyl;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.belberio.android.sdk.resources.ResourceIds;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.event.SSCurrentTimeOnTrackListener;
import com.belberio.android.sdk.soundsystem.library.ui.SpectrumController;
import com.belberio.android.sdk.soundsystem.library.ui.utils.ColorGL;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * View to display the SSDeck built in scratch vinyl controller API
 */
public class ScratchVinylGlSurfaceView extends GLSurfaceView implements View.OnTouchListener
{
    private static final String TAG = "ScratchVinylTextureView";
    /**
     * Static, so it is shared by every instance: views for several decks each have their own GL
     * thread, but their native renderer set-up in onSurfaceCreatedMethod runs one at a time.
     */
    private static final Object sSurfaceCreatedLock = new Object();

    /**
     * Passed unchanged to initNewVinylRenderer as a texture height and two y bounds; the literal
     * 255f / 1024f used below has the same ratio as TEX_Y0 / TEX_H.
     */
    private static final float TEX_H = 1024.0f;
    private static final float TEX_Y0 = 255.0f;
    private static final float TEX_Y1 = 448.0f;

    /**
     * mNativeRendererId is a byte; a byte -1 widens to the int -1, so comparisons against this
     * constant work.
     */
    private static final int INVALID_RENDERER_ID = -1;

    /**
     * Tablet mode builds the cover and center elements and has no inner dead zone in the hit test;
     * smartphone mode builds neither and ignores touches near the centre.
     */
    public static final int MODE_SMARTPHONE = 1;
    public static final int MODE_TABLET = 2;

    // see glActiveTexture GL_TEXTUREX
    public static final int SLOT_0 = 0;
    public static final int SLOT_1 = 1;
    public static final int SLOT_2 = 2;
    public static final int SLOT_3 = 3;
    public static final int SLOT_4 = 4;
    public static final int SLOT_5 = 5;
    public static final int SLOT_6 = 6;

    private static float RAD_TO_DEG_RATIO = (float) (180.0d/Math.PI);
    private static float DEFAULT_BEAT_TO_DISPLAY = 4.0f;
    /**
     * About 0.909 seconds, used when the layout gives no displaySeconds attribute.
     */
    private static float DEFAULT_SECONDE_TO_DISPLAY = 10.0f / 11.0f;

    private SpectrumController mSpectrumController;
    /**
     * Handle of the native vinyl renderer owned by SpectrumController; stays invalid until
     * onSurfaceCreated runs on the GL thread and gates every native call in the setters and the
     * renderer.
     */
    private byte mNativeRendererId = INVALID_RENDERER_ID;
    private int mDeckId = -1;
    private float mDisplaySeconde = 0.0f;
    private float mDisplayBeats = 0.0f;
    /**
     * Multiplied by the view width to get a pixel offset in onSurfaceChanged and in the smartphone
     * centre of isInsideVinyl.
     */
    private float mLeftOffset;
    private SSCurrentTimeOnTrackListener mCurrentTimeOnTrackListener = null;
    private int mMode = MODE_TABLET;

    private BackgroundElement mBackgroundElement;
    private CoverElement mCoverAElement;
    private CoverElement mCoverBElement;
    private CenterElement mCenterElement;
    private GrainyElement mGrainyElement;
    private MarkerElement mMarkerElement;
    /**
     * ARGB defaults; the loop border, loop rect and roll colors below are not read from XML and
     * change only through their setters.
     */
    private int mLowFreqColor = 0xFF37383C;
    private int mMedFreqColor = 0xFFFAA644;
    private int mHighFreqColor = 0xFFFA9144;
    private int mBackgroundColor = 0xFF18181B;
    private int mLoopBorderColor = 0xFFFD9C55;
    private int mLoopRectColor = 0x4DFD9C55;
    private int mRollColor = 0x59FFFFFF;

    private int mBackgroundResourceId;
    private int mGrainResourceId;
    private int mCenterResourceId;
    private int mCoverAResourceId;
    private int mCoverBResourceId;
    private int mBackgroundPKMResourceId;

    private int mMarkerColorDeckA = 0xFFFEA25F;
    private int mMarkerColorDeckB = 0xFFFFFFFF;

    /**
     * RGBA float arrays built by ColorGL.makeColorArray and handed to MarkerElement.
     */
    private float mMarkerDeckA[];
    private float mMarkerDeckB[];

    /**
     * Four entries in fixed order: low, medium and high frequency, then background.
     */
    private ColorGL[] mFreqColors;

    private SSDeckController mSSDeckController = null;
    private Context mContext;

    /**
     * Computed lazily by the first isInsideVinyl call from the measured size and kept for the
     * view's lifetime.
     */
    protected PointF mCentre = null;
    /**
     * Set in onSurfaceChanged; while it is still zero the hit test's distance check can never
     * pass, so no touch starts a scratch before the first surface change.
     */
    private float mRadius;
    private int mNbVisibleCues;

    /**
     * True from a touch down inside the vinyl until the next touch up; only then are moves turned
     * into scratch angles.
     */
    protected boolean mIsStartTouchScratch = false;

    public ScratchVinylGlSurfaceView(Context context)
    {
        super(context);
    }

    /**
     * Every attribute falls back to a default or a color resource when the layout omits it, and
     * the styled array is recycled in the finally block even if parsing throws.
     */
    public ScratchVinylGlSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.mContext = context;

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.StyleableIds.VinylGlSurfaceView, 0, 0);
        String cueColorsRes;

        try
        {
            // get the deck which one this scratch vinyl will belong to
            mDeckId = a.getInteger(ResourceIds.StyleableIds.VinylGlSurfaceView_deckId, -1);
            // duration in seconds between the content displayed through the left and the right of the view
            mDisplaySeconde = a.getFloat(ResourceIds.StyleableIds.VinylGlSurfaceView_displaySeconds, DEFAULT_SECONDE_TO_DISPLAY);
            // number of beats displayed on the vinyl at the same time
            mDisplayBeats = a.getFloat(ResourceIds.StyleableIds.VinylGlSurfaceView_displayBeats, DEFAULT_BEAT_TO_DISPLAY);
            // current position of the left of vinyl for a correct vinyl alignment purpose
            mLeftOffset = a.getDimension(ResourceIds.StyleableIds.VinylGlSurfaceView_leftOffset, 0.0f);
            // color shown on center vinyl as marker
            mMarkerColorDeckA = a.getColor(ResourceIds.StyleableIds.VinylGlSurfaceView_markerDeckA, getResources().getColor(ResourceIds.ColorIds.soundsystem_vinyl_marker_deck_a));
            // color shown on center vinyl as marker
            mMarkerColorDeckB = a.getColor(ResourceIds.StyleableIds.VinylGlSurfaceView_markerDeckB, getResources().getColor(ResourceIds.ColorIds.soundsystem_vinyl_marker_deck_b));
            // low frequency spectrum color
            mLowFreqColor = a.getColor(ResourceIds.StyleableIds.VinylGlSurfaceView_vinylSpectrumLowFrequencyColor, getResources().getColor(ResourceIds.ColorIds.soundsystem_large_spectrum_freq_low_orange));
            // med frequency spectrum color
            mMedFreqColor = a.getColor(ResourceIds.StyleableIds.VinylGlSurfaceView_vinylSpectrumMedFrequencyColor, getResources().getColor(ResourceIds.ColorIds.soundsystem_large_spectrum_freq_med_orange));
            // high frequency spectrum color
            mHighFreqColor = a.getColor(ResourceIds.StyleableIds.VinylGlSurfaceView_vinylSpectrumHighFrequencyColor, getResources().getColor(ResourceIds.ColorIds.soundsystem_large_spectrum_freq_high_orange));
            // spectrum background color
            mBackgroundColor = a.getColor(ResourceIds.StyleableIds.VinylGlSurfaceView_vinylSpectrumBackgroundColor, getResources().getColor(ResourceIds.ColorIds.soundsystem_large_spectrum_background_color));

            // the number of visible cues
            mNbVisibleCues = a.getInt(ResourceIds.StyleableIds.VinylGlSurfaceView_nbVisibleCues, 4);

            // initWithDeckId writes into these same four slots, so this array has to exist before
            // that call.
            mFreqColors = new ColorGL[4];
            mFreqColors[0] = ColorGL.makeColor(mLowFreqColor);
            mFreqColors[1] = ColorGL.makeColor(mMedFreqColor);
            mFreqColors[2] = ColorGL.makeColor(mHighFreqColor);
            mFreqColors[3] = ColorGL.makeColor(mBackgroundColor);
            mMarkerDeckA = ColorGL.makeColorArray(mMarkerColorDeckA);
            mMarkerDeckB = ColorGL.makeColorArray(mMarkerColorDeckB);

            // For a reference attribute the returned string has the form "@" followed by the
            // decimal resource id; stripping "@" leaves digits that parseInt turns back into the
            // array id, e.g. "@123" becomes 123.
            cueColorsRes = a.getString(ResourceIds.StyleableIds.VinylGlSurfaceView_cueColors);
            if (cueColorsRes == null )
            {
                // The fallback is built from the default id without "@", so replaceAll leaves it
                // unchanged and the same parse path works.
                cueColorsRes = String.valueOf(ResourceIds.StringIds.soundSystemDefaultCueColors);
            }

            TypedArray cueColorsArray = context.getResources().obtainTypedArray(Integer.parseInt( cueColorsRes.replaceAll("@","") ));
            this.mCueColors = new ColorGL[cueColorsArray.length()];
            for (int i = 0; i < cueColorsArray.length(); i++)
            {
                // Each entry is read as an int color; an entry with no value gets the first
                // default cue color, and the resulting array length equals the resource array
                // length.
                this.mCueColors[i] = ColorGL.makeColor( cueColorsArray.getInt(i, getResources().getColor(ResourceIds.ColorIds.soundsystem_cue_default_1)));
            }

            cueColorsArray.recycle();
        }
        finally {
            a.recycle();
        }

        // Asks GLSurfaceView to keep the EGL context across onPause so GL resources need not be
        // rebuilt on resume.
        setPreserveEGLContextOnPause(true);

        final ActivityManager activityManager = (ActivityManager) mContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getDeviceConfigurationInfo();
        // Must happen before setRenderer, which initWithDeckId calls.
        setEGLContextClientVersion(2);
        setOnTouchListener(this);
        // Process-wide singleton; the native renderer id is what separates this view's state
        // inside it.
        mSpectrumController = SpectrumController.getInstance();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Configures the view for one deck and installs the renderer; it must follow the two-argument
     * constructor, which creates mFreqColors and mCueColors, and setRenderer throws
     * IllegalStateException if this is called a second time on the same view.
     */
    public void initWithDeckId( int deckId, int vinylSpectrumLowFrequencyColor,
                                int vinylSpectrumMedFrequencyColor,
                                int vinylSpectrumHighFrequencyColor,
                                int vinylSpectrumBackgroundColor,
                                int mode, float leftOffset, int backgroundResId, int centerResId,
                                int grainResId, int coverAResId, int coverBResId, int backgroundPkmResId,
                                int markerColorDeckA, int markerColorDeckB,
                                int nbVisibleCues )
    {
        mDeckId = deckId;
        mMode = mode;
        mBackgroundResourceId = backgroundResId;
        mGrainResourceId = grainResId;
        mCenterResourceId = centerResId;
        mCoverAResourceId = coverAResId;
        mCoverBResourceId = coverBResId;
        mBackgroundPKMResourceId = backgroundPkmResId;
        mMarkerColorDeckA = markerColorDeckA;
        mMarkerColorDeckB = markerColorDeckB;

        // Both known modes store the offset the same way; any other mode value keeps the offset
        // read from XML.
        if( mMode == MODE_SMARTPHONE )
        {
            this.mLeftOffset = leftOffset;
        }
        else if( mMode == MODE_TABLET )
        {
            this.mLeftOffset = leftOffset;
        }

        mLowFreqColor = vinylSpectrumLowFrequencyColor;
        mMedFreqColor = vinylSpectrumMedFrequencyColor;
        mHighFreqColor = vinylSpectrumHighFrequencyColor;
        mBackgroundColor = vinylSpectrumBackgroundColor;

        mFreqColors[0] = ColorGL.makeColor(mLowFreqColor);
        mFreqColors[1] = ColorGL.makeColor(mMedFreqColor);
        mFreqColors[2] = ColorGL.makeColor(mHighFreqColor);
        mFreqColors[3] = ColorGL.makeColor(mBackgroundColor);
        mMarkerDeckA = ColorGL.makeColorArray(mMarkerColorDeckA);
        mMarkerDeckB = ColorGL.makeColorArray(mMarkerColorDeckB);

        // Each element is given its own texture unit: grain 0, cover A 1, background 3, center 4,
        // cover B 5.
        mBackgroundElement = new BackgroundElement( mContext,
                mBackgroundResourceId,
                mBackgroundPKMResourceId,
                mMode,
                mLeftOffset,
                3 ); // GL_TEXTURE3
        mGrainyElement = new GrainyElement( mContext,
                mGrainResourceId,
                mMode,
                mDeckId,
                mLeftOffset,
                0.35f,
                0 ); // GL_TEXTURE0


        // In smartphone mode the cover and center elements stay null; every later use of them sits
        // behind the same tablet-mode check.
        if( mMode == MODE_TABLET )
        {
            mCoverAElement = new CoverElement( mContext,
                    mDeckId,
                    mCoverAResourceId,
                    255f / 1024f,
                    mLeftOffset,
                    SLOT_1 ); // GL_TEXTURE1
        }

        if( mMode == MODE_TABLET )
        {
            mCoverBElement = new CoverElement( mContext,
                    mDeckId,
                    mCoverBResourceId,
                    255f / 1024f,
                    mLeftOffset,
                    SLOT_5 ); // GL_TEXTURE5
        }

        if( mMode == MODE_TABLET )
        {
            mCenterElement = new CenterElement( mContext,
                    mDeckId,
                    mCenterResourceId,
                    255f / 1024f,
                    mLeftOffset,
                    SLOT_4 ); // GL_TEXTURE4
        }

        mMarkerElement = new MarkerElement( mDeckId, mLeftOffset, mMode, mMarkerDeckA, mMarkerDeckB );

        // Takes the first controller registered for the given deck id; scratch and inertia calls
        // go to it.
        mSSDeckController = (SSDeckController) SSDeck.getInstance().getDeckControllersForId(deckId).get(0);

        mNbVisibleCues = nbVisibleCues;

        // The renderer receives the cue colors read in the constructor; this is the same array
        // referenced by mCueColors.
        setRenderer(new VinylRenderer(this.mCueColors));
    }

    public void setSpectrumBackgroundColor( int color ) {
        // Sends the color straight to the native renderer without storing it in mBackgroundColor,
        // so the next onSurfaceChanged sends the stored mBackgroundColor again.
        ColorGL colorGL = ColorGL.makeColor(color);
        mSpectrumController.setVinylSpectrumBackgroundColor(mNativeRendererId, colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        super.surfaceDestroyed(holder);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }


    /**
     * One color per entry of the cue color resource array, filled in the constructor.
     */
    private ColorGL[] mCueColors;

    /**
     * Runs on the GL thread; GLSurfaceView calls onSurfaceCreated, then onSurfaceChanged, then
     * onDrawFrame repeatedly, and repeats the first two when the surface is recreated.
     */
    private class VinylRenderer implements Renderer
    {
        private ColorGL[] _cueColorsGL;

        long lastRenderTime;

        public VinylRenderer( ColorGL[] cueColors )
        {
            this._cueColorsGL = cueColors;
            lastRenderTime = System.currentTimeMillis();
        }

        /**
         * Creates the native renderer and pushes cue and spectrum colors under the static lock;
         * the loop bound uses mCueColors.length while indexing _cueColorsGL, which is the same
         * array passed in initWithDeckId.
         */
        private void onSurfaceCreatedMethod()
        {
            synchronized (sSurfaceCreatedLock)
            {
                mNativeRendererId = mSpectrumController.initNewVinylRenderer(mDeckId, mDisplaySeconde, mDisplayBeats, TEX_H, TEX_Y0, TEX_Y1);
                for ( int i = 0; i < mCueColors.length; i++ )
                    mSpectrumController.setVinylSpectrumCueColorForIndex(mNativeRendererId, i, _cueColorsGL[i].red, _cueColorsGL[i].green, _cueColorsGL[i].blue, _cueColorsGL[i].alpha);

                ColorGL colorLowFrequency = ColorGL.makeColor( mLowFreqColor );
                mSpectrumController.setVinylSpectrumLowFreqColor(mNativeRendererId, colorLowFrequency.red, colorLowFrequency.green, colorLowFrequency.blue, colorLowFrequency.alpha);
                ColorGL colorMedFrequency = ColorGL.makeColor(mMedFreqColor);
                mSpectrumController.setVinylSpectrumMedFreqColor(mNativeRendererId, colorMedFrequency.red, colorMedFrequency.green, colorMedFrequency.blue, colorMedFrequency.alpha);
                ColorGL colorHighFrequency = ColorGL.makeColor(mHighFreqColor);
                mSpectrumController.setVinylSpectrumHighFreqColor(mNativeRendererId, colorHighFrequency.red, colorHighFrequency.green, colorHighFrequency.blue, colorHighFrequency.alpha);
                ColorGL colorBackground = ColorGL.makeColor( mBackgroundColor );
                mSpectrumController.setVinylSpectrumBackgroundColor(mNativeRendererId, colorBackground.red, colorBackground.green, colorBackground.blue, colorBackground.alpha);
            }
        }

        /**
         * Elements set up their GL resources first and the native renderer id is obtained last, so
         * the other callbacks only see a valid id once everything below it is ready.
         */
        @Override
        @TargetApi(18)
        public void onSurfaceCreated(GL10 gl, EGLConfig config)
        {
            gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            // initializing vbo, shaders and stuff like this will be needed in the render here
            mBackgroundElement.onSurfaceCreated();
            mGrainyElement.onSurfaceCreated();
            mMarkerElement.onSurfaceCreated();
            if( mMode == MODE_TABLET )
            {
                mCoverAElement.onSurfaceCreated();
                mCoverBElement.onSurfaceCreated();

            }
            if( mMode == MODE_TABLET )
            {
                mCenterElement.onSurfaceCreated();
            }
            onSurfaceCreatedMethod();
        }

        /**
         * Elements are resized on every call, but the viewport and native sizing are skipped while
         * the id is invalid.
         */
        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height)
        {
            mBackgroundElement.onSurfaceChanged( width, height );
            mGrainyElement.onSurfaceChanged( width, height );
            mMarkerElement.onSurfaceChanged(width, height);
            if( mMode == MODE_TABLET )
            {
                mCoverAElement.onSurfaceChanged( width, height );
                mCoverBElement.onSurfaceChanged( width, height );
            }
            if( mMode == MODE_TABLET )
            {
                mCenterElement.onSurfaceChanged( width, height );
            }

            if (mNativeRendererId != INVALID_RENDERER_ID)
            {
                gl.glViewport(0, 0, width, height);
                if( mMode == MODE_SMARTPHONE )
                {
                    // Tablet example: width 800 and offset 0.25 give a radius of 600 and a native
                    // left offset of 200 pixels; in smartphone mode the radius is the full width.
                    mRadius = width;
                }
                else
                {
                    mRadius = width - width * mLeftOffset;
                }
                // The larger side, cut to a short and divided by four, e.g. 1280 by 800 gives 320
                // data points.
                short numberData = (short) Math.max(width, height);

                mSpectrumController.setVinylNbData(mNativeRendererId, (short) (numberData / 4), width, height, width * mLeftOffset, mRadius, mNbVisibleCues);

                // Loop, roll and background colors are re-sent from their fields on each size
                // change, so values set through the setters before the surface existed still take
                // effect.
                ColorGL loopBorderColor = ColorGL.makeColor( mLoopBorderColor );
                mSpectrumController.setVinylSpectrumLoopBorderColor(mNativeRendererId, loopBorderColor.red, loopBorderColor.green, loopBorderColor.blue, loopBorderColor.alpha );
                ColorGL loopRectColor = ColorGL.makeColor( mLoopRectColor );
                mSpectrumController.setVinylSpectrumLoopRectColor(mNativeRendererId, loopRectColor.red, loopRectColor.green, loopRectColor.blue, loopRectColor.alpha);
                ColorGL rollColor = ColorGL.makeColor( mRollColor );
                mSpectrumController.setVinylSpectrumRollColor(mNativeRendererId, rollColor.red, rollColor.green, rollColor.blue, rollColor.alpha);
                ColorGL colorBackground = ColorGL.makeColor( mBackgroundColor );
                mSpectrumController.setVinylSpectrumBackgroundColor(mNativeRendererId, colorBackground.red, colorBackground.green, colorBackground.blue, colorBackground.alpha);
            }
        }

        @Override
        public void onDrawFrame(GL10 gl)
        {
            // Nothing is drawn, not even a clear, until the native renderer exists; after that
            // layers are painted back to front: background, grain, native spectrum, cover, center,
            // marker.
            if( mNativeRendererId != INVALID_RENDERER_ID )
            {
                gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

                mBackgroundElement.render();
                mGrainyElement.render();

                mSpectrumController.updateVinylRenderer(mNativeRendererId);

                if( mMode == MODE_TABLET )
                {
                    // Deck 0 shows cover A and deck 1 shows cover B; any other deck id draws no
                    // cover.
                    if( mDeckId == 0)
                        mCoverAElement.render();
                    if (mDeckId == 1)
                        mCoverBElement.render();
                }
                if( mMode == MODE_TABLET ) {
                    mCenterElement.render();
                }

                mMarkerElement.render();
            }
        }
    }

    @Override
    /**
     * onTouch event callback
     */
    public boolean onTouch(View v, MotionEvent event)
    {
        // Down starts a scratch only inside the platter ring, move updates it only while a scratch
        // is active, and up always releases into inertia and reports the event handled; any other
        // action returns false.
        boolean handled = false;
        float x = event.getX();
        float y = event.getY();

        switch( event.getAction() )
        {
            case MotionEvent.ACTION_DOWN:
                if( isInsideVinyl( x, y ) )
                {
                    onTouchStart( x, y );
                    handled = true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if( mIsStartTouchScratch )
                {
                    onTouchMove( x, y );
                    handled = true;
                }
                break;

            case MotionEvent.ACTION_UP:
                onTouchEnd();
                handled = true;
                if( mCurrentTimeOnTrackListener != null )
                {
                    // The controller is looked up again by the current deck id here instead of
                    // using mSSDeckController.
                    final SSDeckController deck = (SSDeckController) SSDeck.getInstance().getDeckControllersForId( mDeckId ).get(0);
                    int beatCount = deck.getBeatList().length;
                    // notify the listener after about one beat
                    int delay = beatCount != 0 ? deck.getDurationMilliseconds() / beatCount : 1000;
                    // postDelayed runs the callback on the UI thread, and the current time is read
                    // when it fires rather than at touch up.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCurrentTimeOnTrackListener.onTimeChangedOnTrack(mDeckId, deck.getCurrentTime());
                        }
                    }, delay);
                }
                break;
        }

        return handled;
    }

    /**
     * Starts a scratch.
     */
    private void onTouchStart(float x, float y)
    {
        // Inertia is switched off before the start angle is set so the new touch takes over the
        // platter; the flag is set last.
        stopScratchInertia();
        mSSDeckController.setScratchStart( coordToAngle(x, y) );
        mIsStartTouchScratch = true;
    }

    /**
     * Continues a scratch.
     */
    private void onTouchMove(float x, float y)
    {
        // Only reached after a down inside the vinyl, which guarantees mCentre has been computed.
        mSSDeckController.setScratchAngle(coordToAngle(x, y) );
    }

    /**
     * Finishes a scratch.
     */
    private void onTouchEnd()
    {
        // Clearing the flag first stops any move delivered later from changing the angle while
        // inertia runs.
        mIsStartTouchScratch = false;
        startScratchInertia();
    }

    /**
     * Starts the inertia.
     */
    private void startScratchInertia()
    {
        mSSDeckController.setInertiaActive(true);
    }

    /**
     * Stops the inertia.
     */
    private void stopScratchInertia()
    {
        mSSDeckController.setInertiaActive(false);
    }

    /**
     * Source-retention markers for documentation only; they are dropped at compile time and list
     * no allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScratchVinylMode {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TextureUnitSlot {
    }

    /**
     * Sets the vinyl mode of the deck controller, if there is one.
     */
    public void setVinylMode( @ScratchVinylMode int Deckvinylmode )
    {
        // Does nothing before initWithDeckId has resolved a controller.
        if(mSSDeckController != null)
        {
            mSSDeckController.setVinylMode( Deckvinylmode );
        }
    }

    public int getVinylMode() {
        return mSSDeckController.getVinylMode();
    }

    /**
     * Sets the scratch smoothness factor.
     */
    public void setSmoothnessFactor(float smoothnessFactor)
    {
        if(mSSDeckController != null)
        {
            mSSDeckController.setScratchSmoothnessFactor(smoothnessFactor);
        }
    }

    public float getSmoothnessFactor()
    {
        // Returns 0 when no controller has been resolved yet; the other factor getters below
        // behave the same way.
        return mSSDeckController != null ? mSSDeckController.getScratchSmoothnessFactor() : 0;
    }

    /**
     * Sets the inertia factor.
     */
    public void setInertiaFactor(float inertiaFactor) {
        if(mSSDeckController != null) {
            mSSDeckController.setInertiaFactor(inertiaFactor);
        }
    }

    public float getInertiaFactor()
    {
        return mSSDeckController != null ? mSSDeckController.getInertiaFactor() : 0;
    }

    /**
     * Sets the quick start factor.
     */
    public void setQuickStartFactor(float quickStartFactor)
    {
        if(mSSDeckController != null) {
            mSSDeckController.setQuickStartFactor(quickStartFactor);
        }
    }

    public float getQuickStartFactor() {
        return mSSDeckController != null ? mSSDeckController.getQuickStartFactor() : 0;
    }

    /**
     *
     * @param x - the current touched x position on screen
     * @param y - the current position on screen
     */
    private float coordToAngle(float x, float y)
    {
        // Returns the touch angle around mCentre in radians, from 0 to 2π: acos gives 0 to π, and
        // points above the centre (cy negative in screen coordinates) map to 2π minus that; e.g.
        // centre (100,100) and touch (100,50) give 3π/2, touch (100,150) gives π/2, and a touch
        // exactly on the centre gives 0/0 and so NaN.
        final float cx = x - mCentre.x;
        final float cy = y - mCentre.y;

        final float alpha = (float) Math.acos(cx / (float) Math.sqrt(cx * cx + cy * cy));

        if (cy<0.0)
        {
            return (2.0f*(float)Math.PI - alpha);
        }
        else
        {
            return alpha;
        }
    }

    private boolean isInsideVinyl(float x, float y) {
        boolean touchInsideVinyl = false;
        // The centre is at the right edge and vertical middle in tablet mode; in smartphone mode
        // it is pushed further right by leftOffset times the width.
        if (mCentre == null) {
            mCentre = new PointF();
            if (mMode == MODE_TABLET) {
                mCentre.x = getMeasuredWidth();
                mCentre.y = getMeasuredHeight() / 2.0f;
            } else {
                mCentre.x = getMeasuredWidth() + mLeftOffset * getMeasuredWidth();
                mCentre.y = getMeasuredHeight() / 2.0f;
            }
        }
        float cx = x - mCentre.x;
        float cy = y - mCentre.y;
        // The touch counts only if its squared distance lies strictly between the inner and outer
        // radii squared, both truncated to int; e.g. a tablet view 800 by 600 with radius 600 has
        // centre (800,300), so a touch at (300,300), 500 away, is inside.
        int largeRadius = (int) (mRadius);
        int smallRadius;
        if (mMode == MODE_SMARTPHONE) {
            // Smartphone example: width 400 gives 255/1024 × 400 = 99.6, truncated to 99, so
            // touches within 99 pixels of the centre are ignored.
            smallRadius = (int) (255f / 1024f * getMeasuredWidth());
        } else {
            // With an inner radius of 0, only a touch exactly at the centre fails the inner check
            // in tablet mode.
            smallRadius = 0; // no selection of inside circle
        }
        if (cx * cx + cy * cy < largeRadius * largeRadius) {
            if (cx * cx + cy * cy > smallRadius * smallRadius) {
                touchInsideVinyl = true;
            }
        }
        return touchInsideVinyl;
    }

    /**
     * getter for the duration in seconds, between
     * which the track component is displayed through the border of our view
     */
    public float getDisplaySecond()
    {
        return this.mDisplaySeconde;
    }

    public void setOnCurrentTimeOnTrackListener( SSCurrentTimeOnTrackListener listener )
    {
        // The listener is called on the UI thread after the delay computed in the touch-up
        // handler.
        this.mCurrentTimeOnTrackListener = listener;
    }

    public void setMode(int mode) {
        // Only stores the value; elements already built by initWithDeckId keep the mode they were
        // given.
        this.mMode = mode;
    }

    public int getMode() {
        return this.mMode;
    }

    public float getRadius() {
        return mRadius;
    }

    public float getLeftOffset()
    {
        return mLeftOffset;
    }


    public void updateVinylAngle( float angle )
    {

    }

    /*****************************************************************************************/
    /*																						 */
    /*  Method to update vinyl with new data												 */
    /*																						 */
    /*****************************************************************************************/
    public void setDeckId( int id )
    {
        // Must follow initWithDeckId, since it uses the elements; onDrawFrame picks the cover from
        // mDeckId, so switching between 0 and 1 also switches the cover drawn.
        this.mDeckId = id;
        mSSDeckController = (SSDeckController) SSDeck.getInstance().getDeckControllersForId(mDeckId).get(0);
        mBackgroundElement.setDeckId(id);
        mGrainyElement.setDeckId(id);
        if( mMode == MODE_TABLET )
        {
            mCoverAElement.setDeckId(id);
            mCoverBElement.setDeckId(id);
        }
        mMarkerElement.setDeckId(id);
        mSpectrumController.setVinylDeckId(mNativeRendererId, id );
    }

    /*****************************************************************************************/
    /*																						 */
    /*  Loop Animation - Color update														 */
    /*																						 */
    /*****************************************************************************************/
    public void setLoopBorderColor( int color )
    {
        // Each color setter stores the value first so the renderer can send it again later: loop
        // border, loop rect and roll (and background) are replayed in onSurfaceChanged, the three
        // frequency colors in onSurfaceCreatedMethod.
        this.mLoopBorderColor = color;
        if( mNativeRendererId != INVALID_RENDERER_ID )
        {
            ColorGL color1GL = ColorGL.makeColor( color );
            mSpectrumController.setVinylSpectrumLoopBorderColor(mNativeRendererId, color1GL.red, color1GL.green, color1GL.blue, color1GL.alpha );
        }
    }

    public void setLoopRectColor( int color )
    {
        this.mLoopRectColor = color;
        if( mNativeRendererId != INVALID_RENDERER_ID )
        {
            ColorGL color2GL = ColorGL.makeColor( color );
            mSpectrumController.setVinylSpectrumLoopRectColor(mNativeRendererId, color2GL.red, color2GL.green, color2GL.blue, color2GL.alpha);
        }
    }

    public void setRollColor( int color )
    {
        this.mRollColor = color;
        if( mNativeRendererId != INVALID_RENDERER_ID )
        {
            ColorGL color3GL = ColorGL.makeColor( color );
            mSpectrumController.setVinylSpectrumRollColor(mNativeRendererId, color3GL.red, color3GL.green, color3GL.blue, color3GL.alpha);
        }
    }

    public void setLowFreqColor( int color )
    {
        // The native update is skipped while no renderer exists; the stored value is then sent
        // when the surface is created.
        this.mLowFreqColor = color;
        if( mNativeRendererId != INVALID_RENDERER_ID )
        {
            ColorGL color4GL = ColorGL.makeColor( color );
            mSpectrumController.setVinylSpectrumLowFreqColor(mNativeRendererId, color4GL.red, color4GL.green, color4GL.blue, color4GL.alpha );
        }
    }

    public void setMedFreqColor( int color )
    {
        this.mMedFreqColor = color;
        if( mNativeRendererId != INVALID_RENDERER_ID )
        {
            ColorGL color5GL = ColorGL.makeColor( color );
            mSpectrumController.setVinylSpectrumMedFreqColor( mNativeRendererId, color5GL.red, color5GL.green, color5GL.blue, color5GL.alpha );
        }
    }

    public void setHighFreqColor( int color )
    {
        this.mHighFreqColor = color;
        if( mNativeRendererId != INVALID_RENDERER_ID )
        {
            ColorGL color6GL = ColorGL.makeColor( color );
            mSpectrumController.setVinylSpectrumHighFreqColor( mNativeRendererId, color6GL.red, color6GL.green, color6GL.blue, color6GL.alpha );
        }
    }
}
