/*
 * Shows a BPM editing spectrum for one deck in a GL surface, drawn by a native renderer reached
 * through the SpectrumController singleton. Colours come from XML attributes or from
 * initWithDeckId, which installs a SpectrumRenderer sharing the colour array. When the surface is
 * created, the renderer makes the native renderer on the GL thread, stores its byte id in
 * mJniRendererId and sends the colours. Touches go through a ScaleGestureDetector and are passed
 * on as pinch or pan calls. Every call to the native side is skipped while the id is -1, and
 * surfaceDestroyed releases the renderer and sets the id back to -1.
 */
package com.belberio.android.sdk.soundsystem.library.ui.spectrums;

import android.content.Context;
import android.content.res.TypedArray;
import android.opengl.GLSurfaceView;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.View;

import com.belberio.android.sdk.resources.ResourceIds;
import com.belberio.android.sdk.soundsystem.library.ui.GLConfigChooser;
import com.belberio.android.sdk.soundsystem.library.ui.GLContextFactory;
import com.belberio.android.sdk.soundsystem.library.ui.SpectrumController;
import com.belberio.android.sdk.soundsystem.library.ui.utils.ColorGL;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BpmEditSpectrumGlSurfaceView extends GLSurfaceView implements View.OnTouchListener {

    /**
     * Static, so these locks are shared by every instance: native renderer creation and per-frame
     * updates are serialized across all views of this class, even though each view has its own GL
     * thread.
     */
    private static final Object sSurfaceCreatedLock = new Object();
    private static final Object sDrawFrameLock = new Object();

    private ScaleGestureDetector mScaleDetector;
    /**
     * Running pinch factor for the current gesture, multiplied by each detector step, clamped only
     * in onScale and reset to 1 after onScaleEnd.
     */
    private float mScaleFactor = 1.f;

    private int mDeckId = -1;
    /**
     * -1 means no native renderer exists. It is set on the GL thread in onSurfaceCreated and read
     * by the forwarding methods on the UI thread.
     */
    private byte mJniRendererId = -1;

    /**
     * Index 0 low, 1 medium, 2 high frequency, 3 background. The same array object is handed to
     * SpectrumRenderer, so later writes here are read at its next onSurfaceCreated.
     */
    private ColorGL[] mFreqColors;

    /**
     * Allocates the colour array with null entries and sets up no config chooser, context factory
     * or touch handling; colours must be supplied through initWithDeckId before the surface is
     * created.
     */
    public BpmEditSpectrumGlSurfaceView(Context context) {
        super(context);
        mFreqColors = new ColorGL[4];
    }

    public BpmEditSpectrumGlSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A missing deckId attribute leaves -1, and each missing colour falls back to its resource
        // colour.
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                attrs,
                ResourceIds.StyleableIds.BpmEditSpectrumGlSurfaceView,
                0, 0);

        try {
            mDeckId = styledAttributes.getInteger(ResourceIds.StyleableIds.BpmEditSpectrumGlSurfaceView_deckId, -1);

            final int bpmEditSpectrumLowFrequencyColor =
                    styledAttributes.getColor(
                            ResourceIds.StyleableIds.BpmEditSpectrumGlSurfaceView_bpmEditSpectrumLowFrequencyColor,
                            ContextCompat.getColor(context, ResourceIds.ColorIds.soundsystem_bpmedit_spectrum_freq_low_orange));

            final int spectrumMedFreqColor =
                    styledAttributes.getColor(
                            ResourceIds.StyleableIds.BpmEditSpectrumGlSurfaceView_bpmEditSpectrumMedFrequencyColor,
                            ContextCompat.getColor(context, ResourceIds.ColorIds.soundsystem_bpmedit_spectrum_freq_med_orange));

            final int spectrumHighFreqColor =
                    styledAttributes.getColor(
                            ResourceIds.StyleableIds.BpmEditSpectrumGlSurfaceView_bpmEditSpectrumHighFrequencyColor,
                            ContextCompat.getColor(context, ResourceIds.ColorIds.soundsystem_bpmedit_spectrum_freq_high_orange));

            final int spectrumBackgroundColor =
                    styledAttributes.getColor(
                            ResourceIds.StyleableIds.BpmEditSpectrumGlSurfaceView_bpmEditSpectrumBackgroundColor,
                            ContextCompat.getColor(context, ResourceIds.ColorIds.soundsystem_bpmedit_spectrum_background_color));

            mFreqColors = new ColorGL[4];
            mFreqColors[0] = ColorGL.makeColor(bpmEditSpectrumLowFrequencyColor);
            mFreqColors[1] = ColorGL.makeColor(spectrumMedFreqColor);
            mFreqColors[2] = ColorGL.makeColor(spectrumHighFreqColor);
            mFreqColors[3] = ColorGL.makeColor(spectrumBackgroundColor);

        } finally {
            // Recycled in finally so the TypedArray is returned even if a lookup throws.
            styledAttributes.recycle();
        }

        // GLSurfaceView requires the context factory and config chooser to be set before
        // setRenderer, which only happens later in initWithDeckId.
        this.setEGLContextFactory(new GLContextFactory());
        this.setEGLConfigChooser(new GLConfigChooser(8, 8, 8, 8, 8, 8));

        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        this.setOnTouchListener(this);
    }

    /**
     * Overrides the deck id and colours read from XML, then installs the renderer. GLSurfaceView
     * accepts setRenderer only once, so this should be called once per view; the native renderer
     * itself is made later, when the surface is created.
     */
    public void initWithDeckId(int deckId,
                               int bpmEditSpectrumLowFrequencyColor,
                               int spectrumMedFreqColor,
                               int spectrumHighFreqColor,
                               int spectrumBackgroundColor) {
        mDeckId = deckId;

        // Only replaces existing array entries; both constructors allocate the array.
        mFreqColors[0] = ColorGL.makeColor(bpmEditSpectrumLowFrequencyColor);
        mFreqColors[1] = ColorGL.makeColor(spectrumMedFreqColor);
        mFreqColors[2] = ColorGL.makeColor(spectrumHighFreqColor);
        mFreqColors[3] = ColorGL.makeColor(spectrumBackgroundColor);

        this.setRenderer(new SpectrumRenderer(mFreqColors));
    }

    public void setSpectrumBackgroundColor(int color) {
        ColorGL colorGL = ColorGL.makeColor(color);
        // Stored so a renderer created later picks it up; sent now only if a renderer exists.
        mFreqColors[3] = colorGL;
        if (mJniRendererId != -1) {
            SpectrumController.getInstance().setBpmEditSpectrumBackgroundColor(mJniRendererId, colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha);
        }
    }

    /**
     * The button and computation calls are dropped silently before the surface exists or after it
     * is destroyed.
     */
    public void onMultiplicationButtonClick() {
        if (mJniRendererId != -1) {
            SpectrumController.getInstance().onBpmEditSpectrumMultiplicationButtonClick(mJniRendererId);
        }
    }

    public void onDivisionButtonClick() {
        if (mJniRendererId != -1) {
            SpectrumController.getInstance().onBpmEditSpectrumDivisionButtonClick(mJniRendererId);
        }
    }

    public void onComputationComplete() {
        if (mJniRendererId != -1) {
            SpectrumController.getInstance().onEditBpmSpectrumComputationComplete(mJniRendererId);
        }
    }

    /**
     * offset is the running scale factor; action is 0 at scale begin, 1 during scaling and 2 at
     * the end.
     */
    public void onPinch(float offset, int action) {
        if (mJniRendererId != -1) {
            SpectrumController.getInstance().onBpmEditSpectrumPinch(mJniRendererId, offset, action);
        }
    }

    public void onPan(float value, int action) {
        if (mJniRendererId != -1) {
            SpectrumController.getInstance().onBpmEditSpectrumPan(mJniRendererId, value, action);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The native renderer is released after the superclass has stopped the GL thread from
        // drawing, and only if one was created.
        super.surfaceDestroyed(holder);

        if (mJniRendererId != -1) {
            SpectrumController.getInstance().destroyBpmEditSpectrumRenderer(mJniRendererId);
            // Resetting the id turns the forwarding methods into no-ops until a new surface
            // creates a new renderer.
            mJniRendererId = -1;
        }
    }

    /**
     * Returns -1 while no native renderer exists.
     */
    public byte getRendererId() {
        return mJniRendererId;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean touchConsumed = true;
        mScaleDetector.onTouchEvent(event);

        // Pan actions passed on: 0 = down, 1 = move, 2 = up
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScaleDetector.isInProgress()) {
                    onPan(event.getX(), 0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mScaleDetector.isInProgress()) {
                    onPan(event.getX(), 1);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mScaleDetector.isInProgress()) {
                    onPan(event.getX(), 2);
                }
                break;
            default:
                touchConsumed = false;
                break;
        }

        return touchConsumed;
    }

    /**
     * Its callbacks run on the GL thread, not the UI thread.
     */
    class SpectrumRenderer implements Renderer {

        private ColorGL[] mFreqColors;

        SpectrumRenderer(ColorGL[] freqColors) {
            this.mFreqColors = freqColors;
        }

        @Override
        public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {

            // Creation and colour setup run as one locked step, so two views creating surfaces at
            // once do not interleave their native calls.
            synchronized (sSurfaceCreatedLock) {
                mJniRendererId = SpectrumController.getInstance().initNewBpmEditSpectrumRenderer(mDeckId);
                SpectrumController.getInstance().setBpmEditSpectrumLowFreqColor(mJniRendererId, mFreqColors[0].red, mFreqColors[0].green, mFreqColors[0].blue, mFreqColors[0].alpha);
                SpectrumController.getInstance().setBpmEditSpectrumMedFreqColor(mJniRendererId, mFreqColors[1].red, mFreqColors[1].green, mFreqColors[1].blue, mFreqColors[1].alpha);
                SpectrumController.getInstance().setBpmEditSpectrumHighFreqColor(mJniRendererId, mFreqColors[2].red, mFreqColors[2].green, mFreqColors[2].blue, mFreqColors[2].alpha);

                SpectrumController.getInstance().setBpmEditSpectrumBackgroundColor(mJniRendererId, mFreqColors[3].red, mFreqColors[3].green, mFreqColors[3].blue, mFreqColors[3].alpha);
            }

        }

        @Override
        public void onSurfaceChanged(GL10 gl10, int width, int height) {
            gl10.glViewport(0, 0, width, height);

            // One data point per pixel column, e.g. a width of 1080 sends 1080.
            SpectrumController.getInstance().setBpmEditSpectrumNbData(mJniRendererId, (short) width);
        }

        @Override
        public void onDrawFrame(GL10 gl10) {
            synchronized (sDrawFrameLock) {
                // Each frame asks the native side to update and draw, under the lock shared by all
                // views.
                SpectrumController.getInstance().updateBpmEditSpectrumRenderer(mJniRendererId);
            }
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // The factor reported at begin is not clamped.
            mScaleFactor *= detector.getScaleFactor();

            onPinch(mScaleFactor, 0);
            return super.onScaleBegin(detector);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Example: steps of 1.2 then 1.5 report 1.2 then 1.8; a running 4.5 times 1.25 gives
            // 5.625, which the clamp below cuts to 5.0.
            mScaleFactor *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 5.0f));

            onPinch(mScaleFactor, 1);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // The final step is multiplied in without clamping before the end is reported.
            mScaleFactor *= detector.getScaleFactor();

            onPinch(mScaleFactor, 2);
            // Reset so each pinch gesture starts from 1 and reports a factor relative to its own
            // start.
            mScaleFactor = 1.f;

            super.onScaleEnd(detector);
        }
    }

}
