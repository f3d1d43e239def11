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
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * View to draw the zoomable spectrum using GLES10.
 */
public class ZoomableSpectrumGlSurfaceView extends GLSurfaceView implements
        View.OnTouchListener {

	private static final Object sSurfaceCreatedLock = new Object();

	public static final int MODE_STANDARD = 1;
	public static final int MODE_ZOOM = 2;

	private static final float DOUBLE_PI = 6.28318530717958623199592693708837032318115234375F;
	private static final float SECOND_BY_TURN = 0.55f;

	private static final int INVALID_RENDERER_ID = -1;

	@Retention(RetentionPolicy.SOURCE)
	public @interface ZoomableSpectrumMode {
	}

	/**
	 * One of the 2 renderer modes :<br/>
	 * - MODE_STANDARD<br/>
	 * - MODE_ZOOM<br/>
	 */
	@ZoomableSpectrumMode
	private int mMode ;

	/**
	 * The numeric identifier of the deck.
	 */
	private int mDeckId;
	/**
	 * The seconds to display on the screen. Default value of the XML
	 * attribute is 4.0F.
	 */
	private float mDisplaySecond;

	/**
	 * Controller used to drive the native spectrum renderers.
	 */
	private SpectrumController mSpectrumController;

	/**
	 * Id of the renderer if valid, 'INVALID_RENDERER_ID' otherwise.
	 */
	private byte mJniRendererId = INVALID_RENDERER_ID;

	/**
	 * The renderer used to do the OpenGL rendering.
	 */
	private SpectrumRenderer mRenderer = null;
	/**
	 * The SSDeckController we observed.
	 */
	private SSDeckController mSsDeckController;
	/** Handler to post ui Tasks. */
	private final Handler mUiHandler = new Handler(Looper.getMainLooper());
	/** Current ZoomableSpectrumGlSurfaceView's width */
	private int mWidth;
	/** Colors for 'Low', 'Med' & 'High' frequencies respectively. */
	private int mLowFreqColor = 0xFF37383C, mMedFreqColor = 0xFFFAA644,
			mHighFreqColor = 0xFFFA9144;
	/** Background color. */
	private int mBackgroundColor = 0xFF18181B;
	/** Beat List color. */
	private int mBeatListColor = 0xFF303032,
			mBeatListSequenceColor = 0xFFBEBEBE;
	/** Position of sleep color. */
	private int mSleepPositionColor = 0xFFBEBEBE,
			mLoopBorderColor = 0xFFFD9C55, mLoopRectColor = 0x4DFD9C55;
	/** Color of rolls and seek bar. */
	private int mRollColor = 0x59FFFFFF, mSeekLineColor = 0xFFFF0000,
			mEndOfTrackColor = 0x4DFF0000, mRepereColor = 0xFFFF0000,
			mRemainingColor = 0xFF74767D;
    /** Cue colors (there are as many cues as there are cue colors). */
    private ColorGL[] mCueColors = null;

	/**
	 * Current time on track listener;
	 */
	private SSCurrentTimeOnTrackListener mCurrentTimeOnTrackListener = null;

	/**
	 * Current context.
	 */
	private Context mContext;

	@SuppressWarnings("unchecked")
	public ZoomableSpectrumGlSurfaceView(Context context) {
		super(context);

		// This constructor sets no cue colors, renderer factory, config or touch listener.
		// initWithDeckId needs mContext, and the renderer the cue color array.
		mContext = context;
		mCueColors = new ColorGL[0];
		mMode = MODE_STANDARD;
		mRenderer = null;
		mJniRendererId = INVALID_RENDERER_ID;
		mDisplaySecond = 0;
		mDeckId = -1;
		mWidth = 0;
		mCurrentTimeOnTrackListener = null;
		mSsDeckController = null;
	}

	/**
	 * Constructs a ZoomableSpectrumGlSurfaceView object.
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 */
	@SuppressWarnings("unchecked")
	public ZoomableSpectrumGlSurfaceView(final Context context,
			AttributeSet attrs) {
		super(context, attrs);

		mMode = MODE_STANDARD;
		mContext = context;

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                ResourceIds.StyleableIds.ZoomableSpectrumGlSurfaceView, 0, 0);
		try {
			mDeckId = a.getInteger(
                    ResourceIds.StyleableIds.ZoomableSpectrumGlSurfaceView_deckId,
					INVALID_RENDERER_ID);
			// Seconds to display
			mDisplaySecond = a
					.getFloat(
                            ResourceIds.StyleableIds.ZoomableSpectrumGlSurfaceView_displaySeconds,
							4.0F);
			// Colors
			mLowFreqColor = a
					.getColor(
                            ResourceIds.StyleableIds.ZoomableSpectrumGlSurfaceView_zoomableSpectrumLowFrequencyColor,
                            ContextCompat.getColor(context, ResourceIds.ColorIds.soundsystem_zoomable_spectrum_low_freq));
			mMedFreqColor = a
					.getColor(
                            ResourceIds.StyleableIds.ZoomableSpectrumGlSurfaceView_zoomableSpectrumMedFrequencyColor,
                            ContextCompat.getColor(context, ResourceIds.ColorIds.soundsystem_zoomable_spectrum_med_freq));
			mHighFreqColor = a
					.getColor(
                            ResourceIds.StyleableIds.ZoomableSpectrumGlSurfaceView_zoomableSpectrumHighFrequencyColor,
                            ContextCompat.getColor(context, ResourceIds.ColorIds.soundsystem_zoomable_spectrum_high_freq));
			mBackgroundColor = a
					.getColor(
                            ResourceIds.StyleableIds.ZoomableSpectrumGlSurfaceView_zoomableSpectrumBackgroundColor,
                            ContextCompat.getColor(context, ResourceIds.ColorIds.soundsystem_zoomable_spectrum_background_color));
			String mCueColorsRes = a
					.getString(
                            ResourceIds.StyleableIds.ZoomableSpectrumGlSurfaceView_cueColors);
            // When no cue-colors attribute is given, the default array's resource id is turned
            // into text, so that the same parse below works for both cases.
            if (mCueColorsRes == null) {
                mCueColorsRes = String
                        .valueOf(ResourceIds.ArrayIds.soundSystemDefaultCueColors);
            }
			// Fetch the colors for the cues
			TypedArray colorsArray = context.getResources()
					.obtainTypedArray(
                            Integer.parseInt(mCueColorsRes.replaceAll("@", "")));
			// The number of cues is the length of this array. Entries that cannot be read as a
			// color use the first default cue color.
			mCueColors = new ColorGL[colorsArray.length()];
			for (int i = 0; i < colorsArray.length(); ++i) {
				mCueColors[i] = ColorGL.makeColor(colorsArray.getInt(i, ContextCompat.getColor(context,
                        ResourceIds.ColorIds.soundsystem_cue_default_1)));
			}
			colorsArray.recycle();
		} finally {
			a.recycle();
		}

		setEGLContextFactory(new GLContextFactory());
		// Eight bits for each of red, green, blue and alpha, a 16-bit depth buffer and an 8-bit
		// stencil buffer.
		setEGLConfigChooser(new GLConfigChooser(8, 8, 8, 8, 16, 8));
		// The EGL context is kept on pause, so the native renderer is not forced to be rebuilt on
		// every pause.
		setPreserveEGLContextOnPause(true);
		setOnTouchListener(this);
		mSpectrumController = SpectrumController.getInstance();
	}

	/**
	 * Methods to init the ZoomableSpectrumGlSurfaceView with a DeckId;<br/>
	 * This method must be call before drawing the view.<br/>
	 * 
	 * @param deckId
	 *            The DeckId
	 */
	public void initWithDeckId(int deckId) {
		// The first controller listed for the id is the one observed; the list must not be empty.
		// setRenderer may only be called once per GLSurfaceView, so this method may only run once.
		mDeckId = deckId;

		List<SSDeckController> ssDeckControllerList = SSDeck.getInstance()
				.getDeckControllersForId(mDeckId);
		mSsDeckController = ssDeckControllerList.get(0);
		mRenderer = new SpectrumRenderer(mContext.getResources()
				.getConfiguration(), mCueColors);
		setRenderer(mRenderer);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// Native teardown is posted to the main thread, while super.surfaceDestroyed runs at once.
		// The native renderer is destroyed and the id reset when the task runs, if one exists. The
		// renderer's created flag is always cleared, so the next GL callback calls the creation
		// method again.
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mJniRendererId != INVALID_RENDERER_ID) {
					mSpectrumController
							.destroyZoomableSpectrumRenderer(mJniRendererId);
					mJniRendererId = INVALID_RENDERER_ID;
				}

				// This assumes initWithDeckId has run; before that mRenderer is null.
				mRenderer.mIsSuccessfullyCreated = false;
			}
		});
		super.surfaceDestroyed(surfaceHolder);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidth = getMeasuredWidth();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			result = true;
			onTouchDown(event.getX());
			break;
		case MotionEvent.ACTION_MOVE:
			result = true;
			onTouchMove(event.getX());
			break;
		case MotionEvent.ACTION_UP:
			result = true;
			onTouchUp(event.getX());
			// A deck id of -1 means no deck was set by XML or by initWithDeckId. In that case no
			// time is reported.
			if (mDeckId != -1 && mCurrentTimeOnTrackListener != null) {
				// The report is delayed so the seek can take effect first. The delay is one beat's
				// length. For example a 240000 ms track with 480 beats gives 500 ms. Without a
				// beat list the delay is 1000 ms.
				int delay;
				if (mSsDeckController.getBeatList().length == 0) {
					delay = 1000;
				} else {
					delay = (int) (mSsDeckController.getDurationMilliseconds() / mSsDeckController
							.getBeatList().length);
				}
				postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mCurrentTimeOnTrackListener != null) {
							mCurrentTimeOnTrackListener.onTimeChangedOnTrack(
									mDeckId, mSsDeckController.getCurrentTime());
						}
					}
				}, delay);
			}
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Method called when a press is down at x screen position in the view.
	 * 
	 * @param x
	 *            Screen position where the press occur.
	 */
	private void onTouchDown(float x) {
		if (mMode == MODE_ZOOM) {
			return;
		}

		if (getHolder().getSurface().isValid()
				&& mJniRendererId != INVALID_RENDERER_ID
				&& mSsDeckController != null && mWidth != 0) {

			// The touch x becomes a fraction of the view width and is clamped to 0..1, because the
			// finger can move past the edges. mWidth != 0 is checked here to avoid dividing by
			// zero.
			float ratio = x / mWidth;
			// Constraint on ratio
			ratio = Math.min(1, Math.max(0, ratio));

			mSpectrumController.setZoomableCurrentSeekRatio(mJniRendererId,
					ratio);
			mSpectrumController.setZoomableSpectrumSeeking(mJniRendererId, true);
		}
	}

	/**
	 * Method called when a press is moved to x screen position in the view.
	 * 
	 * @param x
	 *            Screen position where the press is moved.
	 */
	private void onTouchMove(float x) {
		if (mMode == MODE_ZOOM) {
			return;
		}

		if (getHolder().getSurface().isValid()
				&& mJniRendererId != INVALID_RENDERER_ID
				&& mSsDeckController != null) {

			float ratio = x / mWidth;
			// Constraint on ratio
			ratio = Math.min(1, Math.max(0, ratio));

			// Update the seek position unless the ratio is zero
			if (mJniRendererId != INVALID_RENDERER_ID && ratio != 0) {
				mSpectrumController.setZoomableCurrentSeekRatio(mJniRendererId,
						ratio);
			}
		}
	}

	/**
	 * Method called when a press is let up at x screen position in the view.
	 * 
	 * @param x
	 *            Screen position where the press gets away.
	 */
	private void onTouchUp(float x) {
		if (mMode == MODE_ZOOM) {
			return;
		}

		if (getHolder().getSurface().isValid()
				&& mJniRendererId != INVALID_RENDERER_ID
				&& mSsDeckController != null) {

			// The track is reached by frame. For example a ratio of 0.25 on 1000000 frames seeks
			// to frame 250000.
			float ratio = x / (float) mWidth;
			// Constraint on ratio
			ratio = Math.min(1, Math.max(0, ratio));
			// Move to the selected x
			mSsDeckController
					.seekToFrame(ratio * mSsDeckController
							.getTotalNumberFrames());

			// stop the seeking
			mSpectrumController.setZoomableSpectrumSeeking(mJniRendererId,
					false);
		}
	}

	/**
	 * Set the GL mode to be used.<br/>
	 * MODE_STANDARD is the default mode.<br/>
	 *
	 * @param mode
	 *            MODE_STANDARD or MODE_ZOOM
	 */
	public void setMode(@ZoomableSpectrumMode int mode) {
		// The mode is always stored, but it reaches the native side only while a renderer exists.
		// Creation brings it in line with the deck states afterwards.
		mMode = mode;

		if (getHolder().getSurface().isValid()
				&& mJniRendererId != INVALID_RENDERER_ID) {
			mSpectrumController.setZoomableSpectrumMode(mJniRendererId, mMode);
		}
	}

	/**
	 * Set the background color of the view.
	 * 
	 * @param color
	 *            The color to be used as a background color.
	 */
	public void setSpectrumBackgroundColor(final int color) {
		// Setters store the color and send it to the native side only while a renderer exists. The
		// renderer's creation and resize steps send the stored values again.
		mBackgroundColor = color;

		if (getHolder().getSurface().isValid()
				&& mJniRendererId != INVALID_RENDERER_ID) {
			ColorGL mBackgroundColorGL = ColorGL.makeColor(color);
			mSpectrumController.setZoomableSpectrumBackgroundColor(
					mJniRendererId, mBackgroundColorGL.red,
					mBackgroundColorGL.green, mBackgroundColorGL.blue,
					mBackgroundColorGL.alpha);
		}
	}

	/**
	 * Set the listener to get the current time from this view.
	 * 
	 * @param currentTimeOnTrackListener
	 *            Listener to be used.
	 */
	public void setOnCurrentTimeOnTrackListener(
			SSCurrentTimeOnTrackListener currentTimeOnTrackListener) {
		mCurrentTimeOnTrackListener = currentTimeOnTrackListener;
	}

	/**
	 * Should be called when the computation is finished. <br/>
	 * The renderer will stop to wait for new content after that call.
	 */
	public void onComputationComplete() {
		if (getHolder().getSurface().isValid()
				&& mJniRendererId != INVALID_RENDERER_ID) {
			mSpectrumController
					.onZoomableSpectrumComputationComplete(mJniRendererId);
		}
	}

	/**
	 * Sets the color for a given cue at a given index.
	 * 
	 * @param color
	 *            The new color to be used as new cue color.
	 * @param index
	 *            The index of the new cue color.
	 */
	public void setCueColorForIndex(int color, int index) {
		// Changes are ignored while no native renderer exists, and are not stored for later.
		// Creation then sends the stored colors again. The index must fall within the cue array.
		if (getHolder().getSurface().isValid()
				&& mJniRendererId != INVALID_RENDERER_ID) {
			mCueColors[index] = ColorGL.makeColor(color);
			mRenderer.setCueColorForIndex(mCueColors[index], index);
		}
	}

	/**
	 * Set the color of loop borders.
	 *
	 * @param color
	 *            The new color to be used.
	 */
	public void setLoopBorderColor(int color) {
		mLoopBorderColor = color;

		if (getHolder().getSurface().isValid()
				&& mJniRendererId != INVALID_RENDERER_ID) {
			ColorGL mLoopRect = ColorGL.makeColor(color);
			mSpectrumController.setZoomableSpectrumLoopBorderColor(
					mJniRendererId, mLoopRect.red, mLoopRect.green,
					mLoopRect.blue, mLoopRect.alpha);
		}
	}

    /**
     * Set the color of the loop rect.
     *
     * @param color
     *            The new color to be used.
     */
	public void setLoopRectColor(int color) {
		mLoopRectColor = color;
		if (getHolder().getSurface().isValid()
				&& mJniRendererId != INVALID_RENDERER_ID) {
			ColorGL mLoopRectColor = ColorGL.makeColor(color);
			mSpectrumController.setZoomableSpectrumLoopRectColor(
					mJniRendererId, mLoopRectColor.red, mLoopRectColor.green,
					mLoopRectColor.blue, mLoopRectColor.alpha);
		}
	}

	/**
	 * Set the color of beatlist.
	 *
	 * @param color
	 *            The new color to be used.
	 */
	public void setBeatListColor(int color) {
		mBeatListColor = color;
		if (getHolder().getSurface().isValid()
				&& mJniRendererId != INVALID_RENDERER_ID) {
			ColorGL mBeatListColorGL = ColorGL.makeColor(color);
			mSpectrumController.setZoomableSpectrumBeatListColor(mJniRendererId,
					mBeatListColorGL.red, mBeatListColorGL.green,
					mBeatListColorGL.blue, mBeatListColorGL.alpha);
		}
	}

    /**
     * Set the color of beatlist sequences.
     *
     * @param color
     *            The new color to be used.
     */
	public void setBeatListSequenceColor(int color) {
		mBeatListSequenceColor = color;
		if (getHolder().getSurface().isValid()
				&& mJniRendererId != INVALID_RENDERER_ID) {
			ColorGL mBeatListSequenceColorGL = ColorGL.makeColor(color);
			mSpectrumController.setZoomableSpectrumBeatListSequenceColor(
					mJniRendererId, mBeatListSequenceColorGL.red,
					mBeatListSequenceColorGL.green,
					mBeatListSequenceColorGL.blue,
					mBeatListSequenceColorGL.alpha);
		}
	}

	/**
	 * Set the color of 'sleep' position.
	 *
	 * @param color
	 *            The new color to be used.
	 */
	public void setSleepPositionColor(int color) {
		mSleepPositionColor = color;
		if (getHolder().getSurface().isValid()
				&& mJniRendererId != INVALID_RENDERER_ID) {
			ColorGL mSleepPositionColorGL = ColorGL.makeColor(color);
			mSpectrumController.setZoomableSpectrumSleepPositionColor(
					mJniRendererId, mSleepPositionColorGL.red,
					mSleepPositionColorGL.green, mSleepPositionColorGL.blue,
					mSleepPositionColorGL.alpha);
		}
	}

	/**
	 * Set the color of rolls (loop/scratch).
	 *
	 * @param color
	 *            The new color to be used.
	 */
	public void setRollColor(int color) {
		mRollColor = color;
		if (getHolder().getSurface().isValid()
				&& mJniRendererId != INVALID_RENDERER_ID) {
			ColorGL mRollColorGL = ColorGL.makeColor(color);
			mSpectrumController.setZoomableSpectrumRollColor(mJniRendererId,
					mRollColorGL.red, mRollColorGL.green, mRollColorGL.blue,
					mRollColorGL.alpha);
		}
	}

	/**
	 * Set the color of seek line.
	 *
	 * @param color
	 *            The new color to be used.
	 */
	public void setSeekLineColor(int color) {
		mSeekLineColor = color;
		if (getHolder().getSurface().isValid()
				&& mJniRendererId != INVALID_RENDERER_ID) {
			ColorGL mSeekLineColorGL = ColorGL.makeColor(color);
			mSpectrumController.setZoomableSpectrumSeekLineColor(
					mJniRendererId, mSeekLineColorGL.red,
					mSeekLineColorGL.green, mSeekLineColorGL.blue,
					mSeekLineColorGL.alpha);
		}
	}

	/**
	 * Set the color of end of track.
	 *
	 * @param color
	 *            The new color to be used.
	 */
	public void setEndOfTrackColor(int color) {
		mEndOfTrackColor = color;
		if (getHolder().getSurface().isValid()
				&& mJniRendererId != INVALID_RENDERER_ID) {
			ColorGL mEndOfTrackColorGL = ColorGL.makeColor(color);
			mSpectrumController.setZoomableSpectrumEndOfTrackColor(
					mJniRendererId, mEndOfTrackColorGL.red,
					mEndOfTrackColorGL.green, mEndOfTrackColorGL.blue,
					mEndOfTrackColorGL.alpha);
		}
	}

	/**
	 * Set the color of repere.
	 *
	 * @param color
	 *            The new color to be used.
	 */
	public void setRepereColor(int color) {
		mRepereColor = color;
		if (getHolder().getSurface().isValid()
				&& mJniRendererId != INVALID_RENDERER_ID) {
			ColorGL mRepereColorGL = ColorGL.makeColor(color);
			mSpectrumController.setZoomableSpectrumReadPositionColor(
					mJniRendererId, mRepereColorGL.red, mRepereColorGL.green,
					mRepereColorGL.blue, mRepereColorGL.alpha);
		}
	}

	/**
	 * Set the color of remaining.
	 *
	 * @param color
	 *            The new color to be used.
	 */
	public void setRemainingColor(int color) {
		mRemainingColor = color;
		if (getHolder().getSurface().isValid()
				&& mJniRendererId != INVALID_RENDERER_ID) {
			ColorGL mRemainingColorGL = ColorGL.makeColor(color);
			mSpectrumController.setZoomableSpectrumRemainingColor(
					mJniRendererId, mRemainingColorGL.red,
					mRemainingColorGL.green, mRemainingColorGL.blue,
					mRemainingColorGL.alpha);
		}
	}

	/**
	 * Set low frequency color.
	 *
	 * @param color
	 *            The new color to be used.
	 */
	public void setLowFreqColor(int color) {
		mLowFreqColor = color;
		if (getHolder().getSurface().isValid()
				&& mJniRendererId != INVALID_RENDERER_ID) {
			ColorGL mLowFreqColorGL = ColorGL.makeColor(color);
			mSpectrumController.setZoomableSpectrumLowFreqColor(mJniRendererId,
					mLowFreqColorGL.red, mLowFreqColorGL.green,
					mLowFreqColorGL.blue, mLowFreqColorGL.alpha);
		}
	}

	/**
	 * Set med frequency color.
	 *
	 * @param color
	 *            The new color to be used.
	 */
	public void setMedFreqColor(int color) {
		mMedFreqColor = color;
		if (getHolder().getSurface().isValid()
				&& mJniRendererId != INVALID_RENDERER_ID) {
			ColorGL mMedFreqColorGL = ColorGL.makeColor(color);
			mSpectrumController.setZoomableSpectrumMedFreqColor(mJniRendererId,
					mMedFreqColorGL.red, mMedFreqColorGL.green,
					mMedFreqColorGL.blue, mMedFreqColorGL.alpha);
		}
	}

    /**
     * Set high frequency color.
     *
     * @param color
     *            The new color to be used.
     */
	public void setHighFreqColor(int color) {
		mHighFreqColor = color;
		if (getHolder().getSurface().isValid()
				&& mJniRendererId != INVALID_RENDERER_ID) {
			ColorGL mHighFreqColorGL = ColorGL.makeColor(color);
			mSpectrumController.setZoomableSpectrumHighFreqColor(
					mJniRendererId, mHighFreqColorGL.red,
					mHighFreqColorGL.green, mHighFreqColorGL.blue,
					mHighFreqColorGL.alpha);
		}
	}

	/**
	 * Translate in which angle x is on the screen, on a beat list.
	 *
	 * @param x
	 *            X position.
	 * @param songDuration
	 *            Duration of the song (in seconds).
	 * @param nbTurn
	 *            Duration of a turn (in beats).
	 * @return Angle in radians.
	 */
	protected float angleFromX(float x, float songDuration, float nbTurn) {
		// The angle shrinks as x moves right: x = 0 gives the full angle and x = mWidth gives 0.
		// The result is in radians, from DOUBLE_PI.
		return (1.0f - (x / mWidth)) * songDuration * SECOND_BY_TURN * nbTurn
				* DOUBLE_PI;
	}

	/**
	 * Get the time duration displayed in this view.
	 *
	 * @return Duration in seconds.
	 */
	private float getDisplaySecond() {
		return mDisplaySecond;
	}

	/**
	 * Renderer for ZoomableSpectrumGlSurfaceView.
	 * 
	 * Create, Destroy, resize spectrum, change modes, etc.
	 */
	class SpectrumRenderer implements GLSurfaceView.Renderer {

		private boolean mIsSuccessfullyCreated = false;

		private Configuration mConfiguration;

		private ColorGL[] mCueColorsGL;

		/**
		 * Constructor.
		 * 
		 * @param configuration
		 *            configuration to detect the current orientation.
		 */
		SpectrumRenderer(Configuration configuration, ColorGL mCueColorsGL[]) {
			this.mCueColorsGL = mCueColorsGL;
			mIsSuccessfullyCreated = false;
			mConfiguration = configuration;
		}

		/**
		 * Set cue color for index.
		 * @param color
		 * 			The color to be used.
		 * @param index
		 * 			The index of the cue color to be set.
		 */
		void setCueColorForIndex(ColorGL color, int index) {
			if (getHolder().getSurface().isValid()
					&& mJniRendererId != INVALID_RENDERER_ID) {
				mCueColorsGL[index] = color;
				mSpectrumController.setZoomableSpectrumCueColorForIndex(
						mJniRendererId, index, mCueColorsGL[index].red,
						mCueColorsGL[index].green, mCueColorsGL[index].blue,
						mCueColorsGL[index].alpha);
			}
		}

		/**
		 * Common code used when surface is created or recreated.
		 */
		private void onSurfaceCreatedMethod() {
			// the zoomable spectrum is only rendered outside portrait orientation
			if (mConfiguration.orientation != Configuration.ORIENTATION_PORTRAIT) {
				// One lock for every instance, so only one view at a time creates a native
				// renderer and pushes its initial colors; the renderer id is written under it.
				synchronized (sSurfaceCreatedLock) {
					// The renderer is always created with 4 seconds, not mDisplaySecond, and with
					// the width from the last measure. That width is 0 if no measure has happened
					// yet.
					mJniRendererId = mSpectrumController
							.initNewZoomableSpectrumRenderer(mDeckId,
									4.0F, mWidth, 8.0F);

					// Cue colors are sent by position, so the native cue index equals the index in
					// the resource array read by the constructor.
					for (int i = 0; i < mCueColorsGL.length; i++) {
						mSpectrumController.setZoomableSpectrumCueColorForIndex(
								mJniRendererId, i, mCueColorsGL[i].red,
								mCueColorsGL[i].green, mCueColorsGL[i].blue,
								mCueColorsGL[i].alpha);
					}

					// Fetch and set colors
					ColorGL mLowFreqColorGL = ColorGL.makeColor(mLowFreqColor);
					mSpectrumController.setZoomableSpectrumLowFreqColor(
							mJniRendererId, mLowFreqColorGL.red,
							mLowFreqColorGL.green, mLowFreqColorGL.blue,
							mLowFreqColorGL.alpha);

					ColorGL mMedFreqColorGL = ColorGL.makeColor(mMedFreqColor);
					mSpectrumController.setZoomableSpectrumMedFreqColor(
							mJniRendererId, mMedFreqColorGL.red,
							mMedFreqColorGL.green, mMedFreqColorGL.blue,
							mMedFreqColorGL.alpha);

					ColorGL mHighFreqColorGL = ColorGL.makeColor(mHighFreqColor);
					mSpectrumController.setZoomableSpectrumHighFreqColor(
							mJniRendererId, mHighFreqColorGL.red,
							mHighFreqColorGL.green, mHighFreqColorGL.blue,
							mHighFreqColorGL.alpha);

					ColorGL mBackgroundColorGL = ColorGL.makeColor(mBackgroundColor);
					mSpectrumController.setZoomableSpectrumBackgroundColor(
							mJniRendererId, mBackgroundColorGL.red,
							mBackgroundColorGL.green, mBackgroundColorGL.blue,
							mBackgroundColorGL.alpha);
					
    				// switch the spectrum mode according to the scratch, loop and roll states
    				boolean isScratchActive = mSsDeckController.isScratchActive();
    				boolean isLoopActive = mSsDeckController.isLoopActive();
    				boolean isRollActive = mSsDeckController.isRollActive();
    				// Unlike the per-frame check, this one reads only the native mode, because a
    				// newly created renderer may not match mMode.
    				if ((isScratchActive || isLoopActive || isRollActive)
    						&& mSpectrumController.getZoomableSpectrumMode(mJniRendererId) == MODE_STANDARD) {
    					setMode(MODE_ZOOM);
    				} else if (!isLoopActive && !isRollActive && !isScratchActive
                            && mMode != MODE_STANDARD) {
                        setMode(MODE_STANDARD);
                    }

					mIsSuccessfullyCreated = true;
				}
			}
		}

		@Override
		public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
			onSurfaceCreatedMethod();
		}

		@Override
		public void onSurfaceChanged(GL10 gl10, int width, int height) {
			// Creation is skipped in portrait, and a resize can arrive before creation succeeded,
			// so creation is retried here before the viewport is set.
			if (!mIsSuccessfullyCreated) {
				onSurfaceCreatedMethod();
			}

			if (getHolder().getSurface().isValid()
					&& mJniRendererId != INVALID_RENDERER_ID) {
				gl10.glViewport(0, 0, width, height);

				if (mConfiguration.orientation != Configuration.ORIENTATION_PORTRAIT) {
					// re-init spectrum renderer with correct viewport dimension
					mSpectrumController
							.destroyZoomableSpectrumRenderer(mJniRendererId);
					onSurfaceCreatedMethod();

					// The data count is the larger side of the surface, so the same count holds in
					// either orientation. For example a 1920x1080 surface gives 1920. It is cast
					// to short, so a side above 32767 would wrap to a negative value.
					mSpectrumController.setZoomableSpectrumNbData(
							mJniRendererId, (short) Math.max(width, height));
					if (mSsDeckController.isComputationComplete()) {
						mSpectrumController
								.onZoomableSpectrumComputationComplete(mJniRendererId);
					}

					// Fetch and set colors
					ColorGL mLoopRect = ColorGL.makeColor(mLoopBorderColor);
					mSpectrumController.setZoomableSpectrumLoopBorderColor(
							mJniRendererId, mLoopRect.red, mLoopRect.green,
							mLoopRect.blue, mLoopRect.alpha);

					ColorGL mLoopRectColorGL = ColorGL.makeColor(mLoopRectColor);
					mSpectrumController.setZoomableSpectrumLoopRectColor(
							mJniRendererId, mLoopRectColorGL.red,
							mLoopRectColorGL.green, mLoopRectColorGL.blue,
							mLoopRectColorGL.alpha);

					ColorGL mBeatListColorGL = ColorGL.makeColor(mBeatListColor);
					mSpectrumController.setZoomableSpectrumBeatListColor(
							mJniRendererId, mBeatListColorGL.red,
							mBeatListColorGL.green, mBeatListColorGL.blue,
							mBeatListColorGL.alpha);

					ColorGL mBeatListSequenceColorGL = ColorGL
							.makeColor(mBeatListSequenceColor);
					mSpectrumController
							.setZoomableSpectrumBeatListSequenceColor(
									mJniRendererId,
									mBeatListSequenceColorGL.red,
									mBeatListSequenceColorGL.green,
									mBeatListSequenceColorGL.blue,
									mBeatListSequenceColorGL.alpha);

					ColorGL mSleepPositionColorGL = ColorGL
							.makeColor(mSleepPositionColor);
					mSpectrumController.setZoomableSpectrumSleepPositionColor(
							mJniRendererId, mSleepPositionColorGL.red,
							mSleepPositionColorGL.green,
							mSleepPositionColorGL.blue,
							mSleepPositionColorGL.alpha);

					ColorGL mRollColorGL = ColorGL.makeColor(mRollColor);
					mSpectrumController
							.setZoomableSpectrumRollColor(mJniRendererId,
									mRollColorGL.red, mRollColorGL.green,
									mRollColorGL.blue, mRollColorGL.alpha);

					ColorGL mSeekLineColorGL = ColorGL.makeColor(mSeekLineColor);
					mSpectrumController.setZoomableSpectrumSeekLineColor(
							mJniRendererId, mSeekLineColorGL.red,
							mSeekLineColorGL.green, mSeekLineColorGL.blue,
							mSeekLineColorGL.alpha);

					ColorGL mEndOfTrackColorGL = ColorGL
							.makeColor(mEndOfTrackColor);
					mSpectrumController.setZoomableSpectrumEndOfTrackColor(
							mJniRendererId, mEndOfTrackColorGL.red,
							mEndOfTrackColorGL.green, mEndOfTrackColorGL.blue,
							mEndOfTrackColorGL.alpha);

					ColorGL mRepereColorGL = ColorGL.makeColor(mRepereColor);
					mSpectrumController
							.setZoomableSpectrumReadPositionColor(mJniRendererId,
									mRepereColorGL.red, mRepereColorGL.green,
									mRepereColorGL.blue, mRepereColorGL.alpha);

					ColorGL mRemainingColorGL = ColorGL.makeColor(mRemainingColor);
					mSpectrumController.setZoomableSpectrumRemainingColor(
							mJniRendererId, mRemainingColorGL.red,
							mRemainingColorGL.green, mRemainingColorGL.blue,
							mRemainingColorGL.alpha);

					ColorGL mBackgroundColorGL = ColorGL.makeColor(mBackgroundColor);
					mSpectrumController
							.setZoomableSpectrumBackgroundColor(mJniRendererId,
									mBackgroundColorGL.red,
									mBackgroundColorGL.green,
									mBackgroundColorGL.blue,
									mBackgroundColorGL.alpha);
    			}
			}
		}

		@Override
		public void onDrawFrame(GL10 gl10) {
			// Each frame retries creation until it succeeds, which covers a surface that was
			// destroyed and then drawn again.
			if (!mIsSuccessfullyCreated) {
				onSurfaceCreatedMethod();
			}

			if (getHolder().getSurface().isValid()
					&& mJniRendererId != INVALID_RENDERER_ID) {

				if (mConfiguration.orientation != Configuration.ORIENTATION_PORTRAIT) {
					// switch the spectrum mode according to the scratch,
					// loop and roll states
					boolean isScratchActive = mSsDeckController
							.isScratchActive();
					boolean isLoopActive = mSsDeckController.isLoopActive();
					boolean isRollActive = mSsDeckController
							.isRollActive();
					// The native mode is read as well as mMode, so zoom is not re-sent every frame
					// once the renderer already zooms. Leaving zoom needs all three states off, so
					// ending one of them while another is active keeps the zoom.
					if ((isScratchActive || isLoopActive || isRollActive)
							&& mMode == MODE_STANDARD
                            && mSpectrumController.getZoomableSpectrumMode(mJniRendererId) == MODE_STANDARD) {
						setMode(MODE_ZOOM);
					} else if (!isLoopActive && !isRollActive && !isScratchActive
							&& mMode != MODE_STANDARD) {
						setMode(MODE_STANDARD);
					}

					// ask renderer to update
					mSpectrumController
							.updateZoomablespectrumRenderer(mJniRendererId);
				}
			}
		}

	}

	/**
	 * Notifies that a roll state change for a deck to which the view is attached
     * was done.
     *
     * @param isActive
     *            The new state.
	 * @param deckController
	 *            The SSDeckController.
	 */
	public void onRollActiveChanged(boolean isActive,
			SSDeckController deckController) {
		// Zoom is entered as soon as a roll or loop starts. It is left only when loop, roll and
		// scratch are all inactive on the controller.
		if (isActive && mMode == MODE_STANDARD) {
			setMode(MODE_ZOOM);
		} else if (!deckController.isLoopActive() && !deckController.isRollActive() && !deckController.isScratchActive()
                  && mMode != MODE_STANDARD) {
			setMode(MODE_STANDARD);
		}
	}

	/**
     * Notifies that a loop state change for a deck to which the view is attached
     * was done.
     *
     * @param isActive
     *            The new state.
	 * @param deckController
	 *            The SSDeckController.
	 */
	public void onLoopActiveChanged(boolean isActive,
			SSDeckController deckController) {
		if (isActive && mMode == MODE_STANDARD) {
			setMode(MODE_ZOOM);
		} else if (!deckController.isLoopActive() && !deckController.isRollActive() && !deckController.isScratchActive()
                  && mMode != MODE_STANDARD) {
			setMode(MODE_STANDARD);
		}
	}

}
