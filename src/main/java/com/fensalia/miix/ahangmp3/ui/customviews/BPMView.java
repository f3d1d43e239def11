/*
 * Draws and drives a circular toggle for one deck's tempo. A centre disc shows the BPM (the
 * analysed BPM times the deck pitch). When checked, it expands into a ring with a draggable tempo
 * knob and side buttons, and a further edit layer adds tap tempo, reset, halve, double and
 * validate. Touches flow from onTouchEvent through findTouchedButton, which picks a TouchAction
 * from geometry and exact animation states, to dispatchTouchAction on down, and through
 * checkTouchAction and releaseTouch on move or up. Deck callbacks are filtered by deckId and
 * mostly reposted with post; analysis results go through applyComputedBpm, which also rereads
 * stored preload data to decide which edit buttons are enabled. Property animators reach the @Keep
 * setters by name, so the names in createAnimators and those setters must stay in step.
 */
package com.fensalia.miix.ahangmp3.ui.customviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckControllerCallbackManager;
import com.belberio.android.sdk.soundsystem.library.event.SSAnalyseObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSManualCorrectionObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSPitchObserver;
import com.belberio.android.sdk.soundsystem.library.utils.preloaddata.PreLoadDataUtils;
import com.belberio.android.sdk.soundsystem.library.utils.preloaddata.SoundSystemPreloadData;
import com.renvoza.core.automix.DeckManager;
import com.renvoza.core.database.CupboardDatabaseHelper;
import com.renvoza.core.models.PreLoadData;
import com.renvoza.core.share.DisplayUtils;
import com.sdk.android.djit.datamodels.Track;
import com.fensalia.miix.ahangmp3.AppAttrs;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.utils.ArcPathBuilder;
import com.fensalia.miix.ahangmp3.utils.TempoMath;

/**
 * View representing a bpm button.
 * <br/>
 * <blockquote>Button:
 * <br>- Touched animation.
 * <br>- BPM
 * <br>- Label</blockquote>
 *
 * <blockquote>Tempo:
 * <br>- Pitch</blockquote>
 *
 * <blockquote>Taptap:
 * <br>- Manual BPM correction</blockquote>
 */
public class BPMView extends ToggleButton implements SSAnalyseObserver, SSManualCorrectionObserver, SSPitchObserver.Params, SSPitchObserver.State {

    /**
     * Semi-transparent black that seeds shadowColorDefault, which tints the collapsed label and
     * pen icon. PressedShadowColor has a higher alpha byte and filters the pitch-reset bitmap
     * until setDeckColor replaces that filter with the deck color.
     */
    private static final int ShadowColor = Color.parseColor("#5F000000");
    private static final int PressedShadowColor = Color.parseColor("#7F000000");
    //////////////////////////////////////
    // animated members
    /////////////////////////////////////
    protected int rippleAlpha;
    /**
     * Ripple state written by the fade and radius animators through setFadeRippleEffect and
     * setRadiusRippleEffect. drawRipple reads it only while rippleVisible is true, and the fade
     * listener clears that flag once a fade has ended at alpha 0.
     */
    protected float rippleRadius;
    protected boolean rippleVisible;
    /**
     * 0 when the tempo knob is at rest and 1 when it is fully pressed. It grows the knob's stroke,
     * shrinks its fill and fades its label, and findTouchedButton lets the side buttons respond
     * only while it is exactly 0.
     */
    protected float tempoButtonProgress;
    /**
     * Last value passed to setRotationTempoButtonAnimation, so each animator frame applies only
     * the delta since the previous frame; the rotation end listener resets it to 0.
     */
    protected float rotationProgress;
    /**
     * Expansion from 0 (collapsed disc) to 1 (ring open). The anticipate-overshoot interpolator
     * briefly pushes it below 0 or above 1, which is why onDraw clamps it with Math.max/Math.min
     * in most places.
     */
    protected float enabledProgress;
    /**
     * Edit-layer progress from 0 to 1. The touch code responds only when it is exactly 0 or
     * exactly 1, so touches made while the layer is animating find no button.
     */
    protected float editProgress;
    /////////////////////////////////////
    // internal utils
    ////////////////////////////////////
    // clip path
    protected Path clipPath = new Path();
    // path utils
    private Path arcPath = new Path();
    // colors
    private int shadowColorDefault = ShadowColor;
    // animation offsets
    private float enabledTextAlpha;
    /**
     * Alpha factor for the close and pitch-reset bitmaps. It is written by the expand, edit and
     * tempo-press setters, so whichever ran last decides it, and onDraw clamps it to 0..1.
     */
    private float enabledAlpha;
    private float enabledButtonAlpha;
    private float editTextAlpha;
    /**
     * Pulse value animated 0 → 1 → 0 on each tap; drawEditButtons multiplies it by
     * tapTapOffsetValue to briefly enlarge the tap ring.
     */
    private float tapTapExpend;
    private Paint tapTapTextPaint;
    private Paint bpmButtonTextPaint;
    private Paint bpmEditTextPaint;
    private Paint mainTextPaint;
    private Bitmap closeBitmap;
    private Bitmap validateBitmap;
    private Bitmap resetBitmap;
    private Bitmap penBitmap;
    private Paint tapTapFillPaint;
    private Paint tapTapStrokePaint;
    //////////////////////////////////////
    // deck utils
    /////////////////////////////////////
    private int deckColor = Color.WHITE;
    /**
     * BPM drawn in the centre: originalBpm times the deck pitch, refreshed by onPitchChanged and
     * applyComputedBpm. The attribute value read in readStyledAttributes is replaced in
     * initialize.
     */
    private float displayedBpm;
    /**
     * Analysed BPM before pitch, and the base for displayedBpm and for the pitched value computed
     * in endTempoPress.
     */
    private float originalBpm;
    /**
     * Label read from the styled attributes. It is drawn beside the pen icon while collapsed and
     * under the BPM once expanded, and onDraw measures it with no null check.
     */
    private String bpmLabel;
    private Paint bpmPaint;
    private Paint bpmIconPaint;
    // touch utils
    private PointF touchPoint = new PointF();
    /**
     * Action chosen on ACTION_DOWN and kept until release; null means no touch is tracked. The
     * rotation animator also clears it when the knob starts springing back, so events during the
     * spring-back do nothing.
     */
    private TouchAction touchedButton;
    // paints
    private Paint mainButtonPaint;
    private Paint backgroundPaint;
    private Paint hoverPaint;
    private Paint pathPaint;
    private Paint tempoStrokePaint;
    private Paint tempoInnerPaint;
    private Paint tempoTextPaint;
    private Paint tempoProgressPaint;
    private Paint editCirclePaint;
    private Paint closePaint;
    private Paint pitchResetPaint;
    private Paint validatePaint;
    // text paints
    private Paint centerTextPaint;
    private String tempoLabel;
    private String editLabel;
    private String keyLabel;
    private String lockLabel;
    private String resetLabel;
    private String div2Label;
    private String mult2Label;
    private String tapTapLabel;
    private String tapTapBpmLabel;
    // progress
    private float strokeWidth;
    private int iconSpacing;
    private int bpmEditMarginTop;
    private int bpmEditTextSize;
    // angles
    private float arcAngle = 117f;
    // color utils
    private int hoverMainColor = Color.WHITE;
    private int hoverAngleColor = Color.WHITE;
    private int mainButtonColor = Color.BLACK;
    // sizing
    private float innerScaleSmall = 0.4f;
    /**
     * Together with innerScaleSmall and innerScaleLarge these are fractions of the square content
     * size. Small sizes the collapsed disc, mid adds the expanded inner button's growth and the
     * knob band, and the difference large − small scales text, dots and offsets as the view
     * expands.
     */
    private float innerScaleMid = 0.5f;
    private float innerScaleLarge = 0.8f;
    /**
     * Gap between the inner button and the background disc; readStyledAttributes converts the 2 dp
     * default to pixels.
     */
    private float offsetSpacing = 2f;
    // rects
    private Rect contentRect;
    private RectF outerRect;
    private RectF innerRect;
    private RectF tempoRect;
    private RectF tapTapRect;
    /**
     * Text sizes, paddings and stroke widths in this block are converted from sp or dp in
     * readStyledAttributes when no attribute is given. tapTapSpacing, tapTapDotSize and
     * labelOffset defaults are used as raw pixels.
     */
    private int mainTextSize = 13;
    private int bpmTextSize = 20;
    private String fontPath = "fonts/Montserrat-Regular.ttf";
    private String bpmFontPath = "fonts/Montserrat-Regular.ttf";
    private int labelOffset = 10;
    private int strokeSpace = 4;
    private int tapTapSpacing = 40;
    private int tapTapDotSize = 10;
    private float dotScale = 0.5f;
    private int iconEnableColor = Color.WHITE;
    private int iconDisableColor = Color.WHITE;
    private int angleBorderColor = Color.GRAY;
    private int angleBorderWidth = 1;
    private int tempoTextSize = 7;
    private int angleTextSize = 7;
    private int tempoStrokeWidth = 8;
    private int tempoStrokeColor = Color.BLACK;
    private int tempoTextColor = Color.WHITE;
    private int tempoProgressColor = Color.WHITE;
    private int tapTapPadding = 10;
    private int tapTapTextSize = 13;
    private int editContainerColor = Color.DKGRAY;
    private int angleIconEnabledColor = Color.WHITE;
    private int angleIconDisabledColor = Color.GRAY;
    private int angleSeparatorColor = Color.BLACK;
    private int tapTapTextColor = Color.WHITE;
    private int bpmTextColor = Color.WHITE;
    private int tapTapStrokeColor = Color.GRAY;
    /**
     * Start and sweep in degrees of the tempo wedge drawn on outerRect. The sweep is negative, so
     * the wedge runs counter-clockwise from arcStart. At neutral, arcAngle and arcStart are 117
     * and the sweep is −54, giving 63..117 degrees, a 54-degree wedge centred on 90, the bottom of
     * the circle.
     */
    private float arcStart = arcAngle;
    private float arcSweep = -54f;
    /**
     * Degrees of the filled tap sector. It advances 90 per tap, so four taps close the circle.
     */
    private int tapTapAngle;
    /**
     * Radii of the three calculating dots, rewritten on every frame of the calculating loop by
     * setCalculatingBpmProgress.
     */
    private float leftDotRadius;
    private float centerDotRadius;
    private float rightDotRadius;
    /**
     * Taps in the current series, 0 to 3. The fourth tap wraps it to 0 and the view then waits for
     * the analysis result.
     */
    private int tapCount;
    private float tapTapOffsetValue = 20f;
    // managers
    private DisplayMetrics displayMetrics;
    private SSDeckController deckController = null;
    private SSDeckControllerCallbackManager callbackManager = null;
    /**
     * Normalised pitch position in [−1, 1] with 0 neutral. updateTempoFromTouch maps one unit to a
     * full turn of the knob (360 degrees).
     */
    private float tempoLevel = 0f;
    private CupboardDatabaseHelper preLoadDataCache;
    private int deckId = 0;
    /**
     * Range passed to TempoMath with tempoLevel. updatePitchInterval loads it from shared
     * preferences, with 0.3 when the key is absent; until then it keeps the field default of 0.
     */
    private float pitchInterval;
    // animators
    protected ObjectAnimator enabledAnimator;
    protected ObjectAnimator editEnabledAnimator;
    protected ObjectAnimator tempoButtonAnimator;
    protected ObjectAnimator rotationAnimator;
    private ObjectAnimator tapTapExpendAnimator;
    protected ObjectAnimator rippleAnimator;
    protected ObjectAnimator rippleFadeAnimator;
    protected ObjectAnimator calculatingAnimator;
    private ObjectAnimator tapTapAngleAnimator;
    protected float calculatingProgress;
    // temporary buttons
    private AngleTextButton editButton;
    private AngleTextButton pitchLockButton;
    private AngleTextButton emptyButton;
    private AngleTextButton resetButton;
    private AngleTextButton div2Button;
    private AngleTextButton mult2Button;
    private AngleBitmapButton validateButton;
    // listeners
    private TouchBpmListener touchBpmListener;
    /**
     * Degrees the knob was dragged during the current press. endTempoPress turns it into the
     * spring-back duration, and setRotationTempoButtonAnimation rotates the wedge back by it.
     */
    private float totalRotation = 0f;
    private boolean tempoPressed;
    private EditBpmClickListener editBpmListener;
    private float mainRadius;
    /**
     * Angle where level 0 sits on the ring for the current drag; 90 is the bottom in canvas
     * coordinates. It is recomputed after each spring-back and each pitch update, so the next drag
     * starts from the knob's drawn position.
     */
    private float angleOffset = 90f;
    /**
     * awaitingComputation makes the next applyComputedBpm keep the current pitch instead of
     * resetting the wedge. pendingComputation also asks it to save preload data once; taps, halve
     * and double set it, while reset leaves it false.
     */
    private boolean pendingComputation;
    private boolean awaitingComputation;
    private PointF centerPoint;
    // utils
    private Toast toast;
    /**
     * Cleared by reset, halve and double so further taps are refused until refreshPreloadState
     * sets it again after the next result or a tap failure.
     */
    private boolean preloadAllowed = true;

    /**
     * All four constructors go through initialize, which reads attributes first because the deck
     * id they carry selects the controller.
     */
    public BPMView(Context context) {
        super(context);
        initialize(context, null);
    }

    public BPMView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public BPMView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    /**
     * The four-argument super constructor exists only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BPMView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    /**
     * Registers for pitch-mode, analysis and manual-correction callbacks. If the deck already
     * holds a track, it replays the controller's BPM through applyComputedBpm with
     * awaitingComputation set, so the current pitch is kept in the display rather than the wedge
     * being reset to neutral.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        callbackManager.addPitchStateObserver(this);
        callbackManager.addAnalyseObserver(this);
        callbackManager.addManualCorrectionObserver(this);

        if (DeckManager.getInstance(getContext()).getDeckTrack(deckId) != null){
            awaitingComputation = true;
            applyComputedBpm(deckController.getBpm(), deckController);
        }
    }

    /**
     * Releases any tracked touch as if lifted, so a held tempo knob gets its end handling, before
     * removing the same three observers added on attach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseTouch(true);
        callbackManager.removePitchStateObserver(this);
        callbackManager.removeAnalyseObserver(this);
        callbackManager.removeManualCorrectionObserver(this);
    }

    /**
     * Reads the pitch-interval preference and, only when it differs from the stored value,
     * recomputes tempoLevel and the wedge from the controller's pitch so the knob matches the new
     * scale. It does not call invalidate itself.
     */
    public void updatePitchInterval() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        float mPitchInterval = preferences.getFloat(getContext().getString(R.string.prefKeyManagePitchInterval), 0.3f);

        if (mPitchInterval != pitchInterval) {
            pitchInterval = mPitchInterval;
            updateTempoLevel(deckController.getPitch());
        }
    }

    /**
     * Builds the view in an order later steps rely on. Attributes come first, since they set
     * deckId, colors and sizes; then the controller for that deck, animators, rects and paints
     * using the read values, labels and bitmaps. Next come the angle buttons, whose constructors
     * read outerRect and the styling fields. Last, the BPM, pitch lock and button highlight state
     * are taken from the controller.
     */
    private void initialize(Context context, AttributeSet attrs) {
        // Canvas.clipPath, which drawRipple uses, is supported on hardware-accelerated canvases
        // only from API 18, so older versions draw this view in a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // get styled attrs
        displayMetrics = context.getResources().getDisplayMetrics();
        readStyledAttributes(context, attrs);

        // Layout previews have no sound system, so the controller and callback manager are fetched
        // only outside edit mode.
        if (!isInEditMode()) {
            deckController = SSDeck.getInstance().getDeckControllersForId(deckId).get(0);
            callbackManager = deckController.getSSDeckControllerCallbackManager();
        }
        preLoadDataCache = CupboardDatabaseHelper.getInstance();

        // animators
        createAnimators();

        // set text
        setText(null);
        // Clearing the text and both on/off texts stops ToggleButton from drawing its own label
        // over the custom drawing, since onDraw still calls super.
        setTextOn(null);
        setTextOff(null);

        // create rects
        contentRect = new Rect();
        outerRect = new RectF();
        innerRect = new RectF();
        tempoRect = new RectF();
        tapTapRect = new RectF();

        // create paints
        // background
        backgroundPaint = new Paint();
        backgroundPaint.setColor(deckColor);
        backgroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // main button
        mainButtonPaint = new Paint();
        mainButtonPaint.setColor(mainButtonColor);
        mainButtonPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // label bpm
        mainTextPaint = new Paint();
        mainTextPaint.setColor(deckColor);
        mainTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mainTextPaint.setTextSize(mainTextSize);
        mainTextPaint.setTextAlign(Paint.Align.CENTER);
        if (!isInEditMode()) {
            mainTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontPath));
        }

        // path bpm
        pathPaint = new Paint();
        pathPaint.setColor(deckColor);
        pathPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // edit text paint
        bpmPaint = new Paint();
        bpmPaint.setColor(shadowColorDefault);
        bpmPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        bpmPaint.setTextSize(bpmEditTextSize);
        if (!isInEditMode()) {
            bpmPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontPath));
        }
        bpmIconPaint = new Paint();
        // LightingColorFilter multiplies the bitmap's RGB channels by the given color, tinting the
        // white pen toward the shadow color; its alpha is set per frame in onDraw.
        bpmIconPaint.setColorFilter(new LightingColorFilter(shadowColorDefault, 1));

        // tap tap text paint
        tapTapTextPaint = new Paint();
        tapTapTextPaint.setColor(tapTapTextColor);
        tapTapTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        tapTapTextPaint.setTextSize(tapTapTextSize);
        tapTapTextPaint.setTextAlign(Paint.Align.CENTER);
        if (!isInEditMode()) {
            tapTapTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Montserrat-Regular.ttf"));
        }

        // bpm text paint
        bpmButtonTextPaint = new Paint();
        bpmButtonTextPaint.setColor(bpmTextColor);
        bpmButtonTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        bpmButtonTextPaint.setTextSize(bpmTextSize);
        bpmButtonTextPaint.setTextAlign(Paint.Align.CENTER);
        if (!isInEditMode()) {
            bpmButtonTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), bpmFontPath));
        }

        // edit container
        editCirclePaint = new Paint();
        editCirclePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        editCirclePaint.setColor(editContainerColor);

        // tap tap stroke paint
        tapTapStrokePaint = new Paint();
        tapTapStrokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        tapTapStrokePaint.setColor(tapTapStrokeColor);

        // tap tap fill paint
        tapTapFillPaint = new Paint();
        tapTapFillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        tapTapFillPaint.setColor(deckColor);
        // Deck-colored fill kept mostly transparent so the tap sector doesn't hide the ring.
        // setDeckColor has to re-apply an alpha because Paint.setColor also replaces alpha.
        tapTapFillPaint.setAlpha(0x40);

        // bpm edit text
        bpmEditTextPaint = new Paint();
        bpmEditTextPaint.setColor(deckColor);
        bpmEditTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        bpmEditTextPaint.setTextSize(bpmTextSize);
        bpmEditTextPaint.setTextAlign(Paint.Align.CENTER);
        if (!isInEditMode()) {
            bpmEditTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), bpmFontPath));
        }

        // button pitch reset
        pitchResetPaint = new Paint();
        pitchResetPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // The pitch-reset icon starts with the pressed shadow tint; setDeckColor later swaps this
        // for a deck-color filter on both the reset and close paints.
        pitchResetPaint.setColorFilter(new LightingColorFilter(PressedShadowColor, 1));

        // button pitch validate
        validatePaint = new Paint();
        validatePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        validatePaint.setColorFilter(new LightingColorFilter(deckColor, 1));

        // button pitch close
        closePaint = new Paint();
        closePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        closePaint.setColorFilter(new LightingColorFilter(deckColor, 1));

        // paints
        // tempo button
        tempoStrokePaint = new Paint();
        tempoStrokePaint.setColor(tempoStrokeColor);
        tempoStrokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        tempoTextPaint = new Paint();
        tempoTextPaint.setColor(tempoTextColor);
        tempoTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        if (!isInEditMode()) {
            tempoTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Montserrat-Bold.otf"));
        }
        tempoTextPaint.setTextSize(tempoTextSize);
        tempoTextPaint.setTextAlign(Paint.Align.CENTER);
        tempoInnerPaint = new Paint();
        tempoInnerPaint.setColor(deckColor);
        tempoInnerPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        tempoProgressPaint = new Paint();
        tempoProgressPaint.setColor(tempoProgressColor);
        tempoProgressPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // hover paint
        hoverPaint = new Paint();
        hoverPaint.setColor(hoverMainColor);
        hoverPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // paints
        centerTextPaint = new Paint();
        centerTextPaint.setColor(deckColor);
        centerTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // text
        Resources res = getResources();
        tempoLabel = getResources().getString(R.string.bpm_button_tempo);
        editLabel = res.getString(R.string.bpm_button_edit);
        keyLabel = res.getString(R.string.bpm_button_key);
        lockLabel = res.getString(R.string.bpm_button_lock);
        resetLabel = res.getString(R.string.bpm_button_reset);
        div2Label = res.getString(R.string.bpm_button_div2);
        mult2Label = res.getString(R.string.bpm_button_mult2);
        tapTapLabel = res.getString(R.string.bpm_button_taptap_tap);
        tapTapBpmLabel = res.getString(R.string.bpm_button_taptap_thebpm);

        // load drawables
        // validate
        validateBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pitch_validate);
        // reset
        resetBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pitch_reset);
        // close
        closeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pitch_close);
        // pen
        penBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pen_bpm);

        // create edit angle buttons
        editButton = new AngleTextButton(false, editLabel, 135, 135);
        // Angle buttons are sectors of outerRect given as start and sweep in degrees, with 0 on
        // the right and 90 at the bottom, as computeAnchor uses them. The open ring is edit
        // 135..270, pitch lock −90..45 and a blank sector 45..135. The edit layer splits the ring
        // into quadrants: reset 225..315 at the top, halve 135..225 on the left, double −45..45 on
        // the right and validate 45..135 at the bottom.
        pitchLockButton = new AngleTextButton(true, keyLabel, lockLabel, -90, 135);
        emptyButton = new AngleTextButton(false, "", 45, 90);
        resetButton = new AngleTextButton(false, resetLabel, 225, 90);
        resetButton.setStrokeColor(angleSeparatorColor);
        resetButton.setEnabledTextColor(angleIconEnabledColor);
        resetButton.setDisabledTextColor(angleIconDisabledColor);
        div2Button = new AngleTextButton(false, div2Label, 135, 90);
        div2Button.setStrokeColor(angleSeparatorColor);
        div2Button.setEnabledTextColor(angleIconEnabledColor);
        div2Button.setDisabledTextColor(angleIconDisabledColor);
        mult2Button = new AngleTextButton(false, mult2Label, -45, 90);
        mult2Button.setStrokeColor(angleSeparatorColor);
        mult2Button.setEnabledTextColor(angleIconEnabledColor);
        mult2Button.setDisabledTextColor(angleIconDisabledColor);
        validateButton = new AngleBitmapButton(false, validateBitmap, 45, 90);
        validateButton.setStrokeColor(angleSeparatorColor);
        validateButton.setEnabledFilterColor(angleIconEnabledColor);
        validateButton.setDisabledFilterColor(angleIconDisabledColor);

        // attribute bpm
        originalBpm = deckController.getBpm();
        // A view created mid-play shows the pitched tempo, while originalBpm keeps the unpitched
        // value for later pitch changes.
        displayedBpm = deckController.getBpm() * deckController.getPitch();

        // attribute pitch
        setPitchLocked(deckController.getPitchMode() == 2);

        // default values
        div2Button.setHighlighted(true);
        // Defaults: halve and double are offered and reset is not, until refreshPreloadState finds
        // an edited BPM stored for the track.
        mult2Button.setHighlighted(true);
        resetButton.setHighlighted(false);

        // Stored preload data is consulted only once the controller reports a loaded track.
        if (deckController.isLoaded()) {
            refreshPreloadState();
        }

        // create object
        centerPoint = new PointF();
    }

    /**
     * Restores the default button state and re-allows tapping. It then compares the preload data
     * stored for the deck's track with its original copy. Reset is enabled only when the stored
     * data is an edited copy and both copies decode. In that case, double is disabled when the
     * current BPM is within 5% of twice the original, or else halve is disabled when it is within
     * 5% of half, so only the opposite change and reset stay available.
     */
    private void refreshPreloadState() {
        div2Button.setHighlighted(true);
        mult2Button.setHighlighted(true);
        resetButton.setHighlighted(false);
        preloadAllowed = true;

        Track track = DeckManager.getInstance(getContext()).getDeckTrack(deckId);

        if (track != null) {
            PreLoadData preloadData = preLoadDataCache.findByTrackId(track.getDataId());
            if (preloadData != null) {
                // Original preload data is looked up only when the stored record is not itself the
                // original; otherwise the defaults set above stand.
                if (preloadData.isOriginalPreloadData == false) {
                    PreLoadData originalPreloadData = preLoadDataCache.findOriginalByTrackId(track.getDataId());

                    SoundSystemPreloadData originalPreloadDataSS = originalPreloadData != null ? PreLoadDataUtils.toSoundSystemPreloadData(originalPreloadData.jsonPreloadData) : null;
                    SoundSystemPreloadData preloadDataSS = PreLoadDataUtils.toSoundSystemPreloadData(preloadData.jsonPreloadData);

                    if (preloadDataSS != null && originalPreloadDataSS != null) {
                        float initialBpm = originalPreloadDataSS.getPreloadAnalyseData().getBpm();
                        float currentBpm = preloadDataSS.getPreloadAnalyseData().getBpm();

                        resetButton.setHighlighted(true);
                        // The tolerance is 5% of the original BPM, not of the target. Example:
                        // original 120 gives 240 ± 6, so a current 238 disables double; a current
                        // 61 lies within 60 ± 6 and disables halve.
                        if (currentBpm <= initialBpm * 2 + (initialBpm * 0.05) && currentBpm >= initialBpm * 2 - (initialBpm * 0.05)) {
                            mult2Button.setHighlighted(false);
                        } else if (currentBpm <= initialBpm / 2 + (initialBpm * 0.05) && currentBpm >= initialBpm / 2 - (initialBpm * 0.05)) {
                            div2Button.setHighlighted(false);
                        }
                    }
                }
            }
        }
    }

    private void createAnimators() {
        // --- ANIMATOR ENABLE ---
        enabledAnimator = ObjectAnimator.ofFloat(this, "enabledAnimation", 0f);
        // The anticipate-overshoot curve makes enabledProgress dip below 0 and pass 1 briefly;
        // onDraw's clamps and the 0.6 thresholds absorb this. setCheckedAnimated sets the
        // duration.
        enabledAnimator.setInterpolator(new AnticipateOvershootInterpolator(1));

        // --- ANIMATOR EDIT ---
        editEnabledAnimator = ObjectAnimator.ofFloat(this, "editEnabledAnimation", 0f);
        editEnabledAnimator.setDuration(300);
        editEnabledAnimator.setInterpolator(new AnticipateOvershootInterpolator(1));

        // --- TRANSITION TEMPO ANIMATION ---
        tempoButtonAnimator = ObjectAnimator.ofFloat(this, "enabledTempoButtonAnimation", 0f);
        tempoButtonAnimator.setDuration(200);

        // --- ROTATION ANIMATION ---
        rotationAnimator = ObjectAnimator.ofFloat(this, "rotationTempoButtonAnimation", 0f, 1f);
        rotationAnimator.setInterpolator(new AnticipateOvershootInterpolator(1));
        // Clearing touchedButton when the spring-back starts makes later moves and the lift of
        // that gesture do nothing, and onTouchEvent ignores new downs while it runs.
        rotationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                touchedButton = null;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the spring-back, the knob shrinks with tempoButtonAnimator, which
                // endTempoPress aimed at 0. The per-press rotation is cleared and angleOffset is
                // recomputed from the final sweep. Example: sweep −90 at a positive level gives
                // −90 + 54 + 90 = 54.
                tempoPressed = false;
                tempoButtonAnimator.start();
                rotationProgress = 0f;
                angleOffset = (tempoLevel >= 0 ? arcSweep + 54f : -arcSweep - 54f) + 90f;
                totalRotation = 0f;
            }
        });

        // --- RIPPLE FADE ANIMATION ---
        rippleFadeAnimator = ObjectAnimator.ofInt(this, "fadeRippleEffect", 0);
        rippleFadeAnimator.setInterpolator(new LinearInterpolator());
        // Hides the ripple only after a fade that ended at alpha 0; the 50 ms fade-in also ends
        // here but leaves the flag set.
        rippleFadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // when the fade ends, we can hide the clip
                if (rippleAlpha == 0) {
                    rippleVisible = false;
                }
            }
        });

        // --- RIPPLE RADIUS ANIMATION ---
        rippleAnimator = ObjectAnimator.ofFloat(this, "radiusRippleEffect", 0);
        rippleAnimator.setInterpolator(new LinearInterpolator());

        // --- CALCULATING BPM ---
        calculatingAnimator = ObjectAnimator.ofFloat(this, "calculatingBpmProgress", 0f, 1f);
        calculatingAnimator.setDuration(1500);
        // Repeats forever over 0..1 every 1.5 s until applyComputedBpm or a tap failure ends it;
        // onDraw shows dots instead of the BPM while it is started.
        calculatingAnimator.setRepeatCount(-1);

        // --- TAP TAP ANGLE ANIMATOR ---
        tapTapAngleAnimator = ObjectAnimator.ofInt(this, "animationTapTapAngle", 0);
        tapTapAngleAnimator.setInterpolator(new LinearInterpolator());
        // Integer sweep animation that advances the tap sector 90 degrees per tap in 150 ms.
        tapTapAngleAnimator.setDuration(150);

        // --- TAP TAP EXPEND ANIMATION ---
        tapTapExpendAnimator = ObjectAnimator.ofFloat(this, "animationTapTapExpend", 0, 1, 0);
        // Runs 0 → 1 → 0 in 200 ms, so each tap gives one short outward pulse of the tap ring.
        tapTapExpendAnimator.setDuration(200);
    }

    /**
     * Reads attributes by fixed index into AppAttrs.Styleable.BPMView, so each index must match
     * that array's order, and each falls back to the field's current default. After recycling,
     * spacings without attributes are converted from dp, and edit-layer colors and BPM text
     * metrics are read from resources.
     */
    protected void readStyledAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, AppAttrs.Styleable.BPMView, 0, 0);
        try {
            deckId = typedArray.getInt(0, deckId);
            deckColor = typedArray.getColor(1, deckColor);
            tempoStrokeColor = typedArray.getColor(15, tempoStrokeColor);
            tempoTextColor = typedArray.getColor(16, tempoTextColor);
            tempoProgressColor = typedArray.getColor(17, tempoProgressColor);
            // Fallbacks are given in dp or sp and converted here, because getDimensionPixelSize
            // returns pixels when the attribute is present.
            tempoStrokeWidth = typedArray.getDimensionPixelSize(18, DisplayUtils.dpToPx(displayMetrics, tempoStrokeWidth));
            tempoTextSize = typedArray.getDimensionPixelSize(19, (int) DisplayUtils.spToPx(displayMetrics, tempoTextSize));
            mainButtonColor = typedArray.getColor(2, mainButtonColor);
            innerScaleSmall = typedArray.getFloat(3, innerScaleSmall);
            innerScaleMid = typedArray.getFloat(4, innerScaleMid);
            innerScaleLarge = typedArray.getFloat(5, innerScaleLarge);
            offsetSpacing = typedArray.getDimensionPixelSize(6, DisplayUtils.dpToPx(displayMetrics, offsetSpacing));
            mainTextSize = typedArray.getDimensionPixelSize(8, (int) DisplayUtils.spToPx(displayMetrics, mainTextSize));
            bpmTextSize = typedArray.getDimensionPixelSize(11, (int) DisplayUtils.spToPx(displayMetrics, bpmTextSize));
            // A missing font attribute falls back to the bundled regular font asset.
            fontPath = typedArray.getString(9) != null ? typedArray.getString(9) : "fonts/Montserrat-Regular.ttf";
            bpmFontPath = typedArray.getString(12) != null ? typedArray.getString(12) : "fonts/Montserrat-Regular.ttf";
            bpmLabel = typedArray.getString(7);
            // Replaced in initialize by the controller's BPM times its pitch.
            displayedBpm = typedArray.getFloat(10, 0f);
            hoverMainColor = typedArray.getColor(13, hoverMainColor);
            hoverAngleColor = typedArray.getColor(14, hoverAngleColor);
            tapTapSpacing = typedArray.getDimensionPixelSize(20, tapTapSpacing);
            tapTapDotSize = typedArray.getDimensionPixelSize(21, tapTapDotSize);
            dotScale = typedArray.getFloat(22, dotScale);
            labelOffset = typedArray.getDimensionPixelSize(23, labelOffset);
            angleBorderWidth = typedArray.getDimensionPixelSize(27, DisplayUtils.dpToPx(displayMetrics, angleBorderWidth));
            angleBorderColor = typedArray.getColor(26, angleBorderColor);
            iconEnableColor = typedArray.getColor(24, iconEnableColor);
            iconDisableColor = typedArray.getColor(25, iconDisableColor);
            angleTextSize = typedArray.getDimensionPixelSize(28, (int) DisplayUtils.spToPx(displayMetrics, angleTextSize));
            tapTapPadding = typedArray.getDimensionPixelSize(29, DisplayUtils.dpToPx(displayMetrics, tapTapPadding));
            tapTapTextSize = typedArray.getDimensionPixelSize(30, DisplayUtils.dpToPx(displayMetrics, tapTapTextSize));
        } finally {
            // Recycled in finally so the TypedArray goes back to the pool even if a read throws.
            typedArray.recycle();
        }

        // computed
        strokeSpace = DisplayUtils.dpToPx(displayMetrics, strokeSpace);
        // strokeWidth and iconSpacing are fixed at 1 dp; strokeSpace turns its 4 dp default into
        // pixels just above.
        strokeWidth = DisplayUtils.dpToPx(displayMetrics, 1f);
        bpmEditMarginTop = getResources().getDimensionPixelSize(R.dimen.platine_container_bpm_edit_center_text_BPM_margin_top);
        iconSpacing = DisplayUtils.dpToPx(displayMetrics, 1f);
        bpmEditTextSize = getResources().getDimensionPixelSize(R.dimen.platine_container_bpm_edit_center_text_BPM_text_size);
        editContainerColor = getResources().getColor(R.color.bpm_button_color_edit_container_background);
        angleIconEnabledColor = getResources().getColor(R.color.bpm_button_color_edit_angle_button_icon_enable);
        angleIconDisabledColor = getResources().getColor(R.color.bpm_button_color_edit_angle_button_icon_disable);
        angleSeparatorColor = getResources().getColor(R.color.bpm_button_color_edit_angle_button_separator);
        tapTapStrokeColor = getResources().getColor(R.color.bpm_button_color_edit_center_button_taptap_stroke);
        tapTapTextColor = getResources().getColor(R.color.bpm_button_color_edit_center_button_tapTap_text);
        bpmTextColor = getResources().getColor(R.color.bpm_button_color_edit_center_button_bpm_text);
    }

    /**
     * Derives all geometry from the largest square centred within the padding. outerRect is that
     * square, and innerRect is the collapsed disc at innerScaleSmall. tempoRect is a band from
     * below centre to the bottom edge whose centre is the resting knob position. tapTapRect
     * surrounds the expanded inner button. Example: 200×300 content gives size 200, a 200 px
     * outerRect and an 80 px innerRect.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        // define rects
        int size = contentWidth < contentHeight ? contentWidth : contentHeight;
        contentRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + contentWidth, getPaddingTop() + contentHeight);
        // size / 2 is integer division, so an odd size loses half a pixel; innerRect likewise
        // truncates size × scale before halving.
        outerRect.set(
                contentRect.centerX() - size / 2, contentRect.centerY() - size / 2,
                contentRect.centerX() + size / 2, contentRect.centerY() + size / 2
        );

        // inner rect
        innerRect.set(
                contentRect.centerX() - (int) (size * innerScaleSmall) / 2, contentRect.centerY() - (int) (size * innerScaleSmall) / 2,
                contentRect.centerX() + (int) (size * innerScaleSmall) / 2, contentRect.centerY() + (int) (size * innerScaleSmall) / 2
        );

        arcPath.reset();
        centerPoint.set(innerRect.centerX(), innerRect.centerY());
        // Rebuilds the arc on the collapsed disc's edge from 10 to 160 degrees; onDraw fills it in
        // the deck color while enabledProgress is at most 0.1.
        ArcPathBuilder.buildArc(centerPoint, innerRect.width() / 2, 10f, 160f, 1, false, arcPath);
        arcPath.close();


        // tempo rect
        tempoRect.set(
                contentRect.centerX() - (int) (size * innerScaleMid) / 2, contentRect.centerY() + (int) (size * innerScaleMid) / 2 - offsetSpacing,
                contentRect.centerX() + (int) (size * innerScaleMid) / 2, outerRect.bottom
        );

        // tapTap rect
        float offsetInnerMid = innerRect.width() / 2 - offsetSpacing + outerRect.width() / 2 * (innerScaleMid - innerScaleSmall) - innerRect.width() / 2;
        // offsetInnerMid reduces to outerRadius × (mid − small) − offsetSpacing, the growth of the
        // inner button at full expansion; tapTapRect extends innerRect by that plus tapTapPadding.
        // Example: outer radius 100, scales 0.5 and 0.4, spacing 2 give 10 − 2 = 8.
        tapTapRect.set(
                innerRect.left - offsetInnerMid - tapTapPadding, innerRect.top - offsetInnerMid - tapTapPadding,
                innerRect.right + offsetInnerMid + tapTapPadding, offsetInnerMid + innerRect.bottom + tapTapPadding
        );
    }

    /**
     * Paints back to front: background disc, knob, side buttons and edit layer, then the inner
     * button, ripple and close/reset icons, then either the BPM text or the edit prompt. Alphas
     * are scaled from each color's own alpha, so a translucent deck color stays translucent.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw background
        float progressRadius = outerRect.width() / 2 * innerScaleSmall + (outerRect.width() / 2 - outerRect.width() / 2 * innerScaleSmall) * Math.max(0, (enabledProgress));
        // Inner button radius: collapsed radius minus spacing, growing by outerRadius × (mid −
        // small) as the view opens. It is stored because hit tests and ripple sizes read it.
        // Example: outer 100, inner 40, spacing 2 gives 38 collapsed and 48 open.
        mainRadius = innerRect.width() / 2 - offsetSpacing + outerRect.width() / 2 * (innerScaleMid - innerScaleSmall) * Math.max(0, (enabledProgress));
        // The background radius runs from the collapsed disc to the full outer radius with
        // enabledProgress. Taking the max with mainRadius + offsetSpacing keeps a rim around the
        // inner button even during the interpolator's undershoot.
        canvas.drawCircle(
                outerRect.centerX(), outerRect.centerY(),
                Math.max(progressRadius, mainRadius + offsetSpacing), backgroundPaint
        );

        // draw tempo button
        if (enabledProgress >= 0.6f) {
            drawTempoButton(canvas, tempoRect);
        }

        // draw angle button
        if (enabledProgress >= 0.6f && !tempoPressed) {
            // Side buttons are hidden while the knob is held, because the held knob moves around
            // the ring over their sectors.
            drawSideButtons(canvas);
        }

        // draw edit button
        if (editProgress != 0f) {
            // Any non-zero editProgress, including overshoot values, draws the edit layer.
            drawEditButtons(canvas);
        }

        // draw inner circle
        canvas.drawCircle(
                innerRect.centerX(), innerRect.centerY(),
                mainRadius, mainButtonPaint
        );

        // draw ripple
        if (rippleVisible) {
            drawRipple(canvas);
        }

        // draw close / pitch reset button
        if (enabledProgress > 0) {
            // Both icons share enabledAlpha, clamped to 0..1, times the deck color's alpha.
            int alphaValue = (int) (Color.alpha(deckColor) * Math.max(0f, Math.min(enabledAlpha, 1f)));
            closePaint.setAlpha(alphaValue);
            pitchResetPaint.setAlpha(alphaValue);

            // The close icon sits below centre at 60% of the button radius. The reset icon sits
            // above centre at 70% and appears only off neutral, matching findTouchedButton, which
            // gives the upper half the RESET action only when tempoLevel is not 0.
            float scale = 0.6f;
            float closeLeft = innerRect.centerX() - closeBitmap.getHeight() / 2;
            float closeTop = innerRect.centerY() - closeBitmap.getHeight() / 2 + mainRadius * scale;
            canvas.drawBitmap(closeBitmap, closeLeft, closeTop, closePaint);

            // Only a non-neutral tempo shows the reset icon.
            if (tempoLevel != 0f) {
                scale = 0.70000005f;
                float pitchLeft = innerRect.centerX() - resetBitmap.getHeight() / 2;
                float pitchTop = innerRect.centerY() - resetBitmap.getHeight() / 2 - mainRadius * scale;
                canvas.drawBitmap(resetBitmap, pitchLeft, pitchTop, pitchResetPaint);
            }
        }

        // These centres use the whole measured size, not contentRect, and all centre text and dots
        // are placed from them.
        int centerX = getMeasuredWidth() / 2;
        int centerY = getMeasuredHeight() / 2;

        // draw enabled text
        if (editProgress < 1f) {
            // The normal text fades out as the edit layer comes in, since editTextAlpha is 1 −
            // editProgress.
            int alphaValue = (int) (Color.alpha(deckColor) * Math.max(0f, Math.min(editTextAlpha, 1f)));

            // draw bpm
            if (!deckController.isComputationComplete() || calculatingAnimator.isStarted()) {
                // Dots replace the BPM while the controller has not finished analysing or the
                // calculating loop is running.
                centerTextPaint.setAlpha(alphaValue);
                drawDots(canvas, centerX, centerY, centerTextPaint);
            } else {
                bpmEditTextPaint.setAlpha(alphaValue);
                // Subtracting half of descent + ascent (ascent is negative) puts the text's
                // vertical middle on centerY. The text is then lifted by labelOffset, which grows
                // by (large − small) as the view opens.
                int bpmCenterY = (int) (centerY - (bpmEditTextPaint.descent() + bpmEditTextPaint.ascent()) / 2);
                bpmEditTextPaint.setTextSize(bpmTextSize + bpmTextSize * (innerScaleLarge - innerScaleSmall) * Math.max(0f, Math.min(enabledProgress, 1f)));
                canvas.drawText(String.format("%.1f", displayedBpm), centerX, bpmCenterY - (labelOffset + labelOffset * (innerScaleLarge - innerScaleSmall) * enabledProgress), bpmEditTextPaint);
            }

            // draw label
            if (enabledProgress <= 0.1f) {
                // For the first tenth of the opening, the collapsed look is kept (arc, pen icon
                // and label), fading from full to zero as enabledProgress goes 0 → 0.1. Example:
                // 0.05 halves the shadow alpha. Beyond 0.1 the label moves under the BPM.
                int alphaArc = (int) (Color.alpha(deckColor) * Math.max(0f, Math.min(editTextAlpha, 1f)));
                pathPaint.setAlpha(alphaArc);
                canvas.drawPath(arcPath, pathPaint);

                int alphaFadeOut = (int) (Color.alpha(shadowColorDefault) * (1 - (Math.max(0f, Math.min(enabledProgress, 0.1f)) / 0.1f)));
                bpmPaint.setAlpha(alphaFadeOut);
                bpmIconPaint.setAlpha(alphaFadeOut);
                float yPosition = bpmEditMarginTop + centerY;
                // Centres the pen, the spacing and the label as one group on centerX.
                float penLeft = centerX - (bpmPaint.measureText(bpmLabel) + iconSpacing + penBitmap.getWidth()) / 2;
                float textLeft = penLeft + iconSpacing + penBitmap.getWidth();
                canvas.drawBitmap(penBitmap, penLeft, yPosition - penBitmap.getHeight() + bpmPaint.descent() / 2, bpmIconPaint);
                canvas.drawText(bpmLabel, textLeft, yPosition, bpmPaint);
            } else {
                // The label drops below centre by the same growing offset that lifts the BPM.
                float textPosition = centerY + (labelOffset + labelOffset * (innerScaleLarge - innerScaleSmall) * enabledProgress);
                int alpha = (int) ((Color.alpha(deckColor)) * Math.max(0f, Math.min(enabledTextAlpha, 1f)));
                mainTextPaint.setAlpha(alpha);
                canvas.drawText(bpmLabel, centerX, textPosition, mainTextPaint);
            }

        }

        // draw edit text
        if (editProgress != 0f) {
            // Edit layer: outlines the inner button in the deck color and draws the two-line tap
            // prompt above centre and the BPM or dots below, all faded in by editProgress.
            int alphaValue = (int) (Color.alpha(deckColor) * Math.max(0f, Math.min(editProgress, 1f)));
            pathPaint.setAlpha(alphaValue);
            canvas.drawCircle(innerRect.centerX(), innerRect.centerY(), mainRadius, pathPaint);

            int topAlpha = (int) (Color.alpha(tapTapTextColor) * Math.max(0f, Math.min(editProgress, 1f)));
            tapTapTextPaint.setAlpha(topAlpha);
            canvas.drawText(tapTapBpmLabel, centerX, centerY - labelOffset / 2, tapTapTextPaint);
            // descent + ascent is negative, so the second prompt line sits one text height, plus a
            // third of labelOffset, above the first.
            canvas.drawText(tapTapLabel, centerX, centerY - labelOffset / 2 + (tapTapTextPaint.descent() + tapTapTextPaint.ascent()) - labelOffset / 3, tapTapTextPaint);

            int bpmAlpha = (int) (Color.alpha(bpmTextColor) * Math.max(0f, Math.min(editProgress, 1f)));
            bpmButtonTextPaint.setAlpha(bpmAlpha);
            // Only the local centerY shifts, moving the edit BPM half a label offset down.
            centerY += labelOffset / 2;
            bpmButtonTextPaint.setTextSize(bpmTextSize + bpmTextSize * (innerScaleLarge - innerScaleSmall) * Math.max(0f, Math.min(enabledProgress, 1f)));
            float textHeight = bpmButtonTextPaint.descent() - bpmButtonTextPaint.ascent();
            // Dots are drawn one text height lower because drawDots lifts them by the label
            // offset.
            if (!deckController.isComputationComplete() || calculatingAnimator.isStarted()) {
                drawDots(canvas, centerX, (int) (centerY + textHeight), bpmButtonTextPaint);
            } else {
                canvas.drawText(String.format("%.1f", displayedBpm), centerX, centerY + textHeight / 2, bpmButtonTextPaint);
            }
        }
    }

    /**
     * Only the three open-ring sectors; the edit sectors are drawn by drawEditButtons.
     */
    private void drawSideButtons(Canvas canvas) {
        editButton.draw(canvas);
        pitchLockButton.draw(canvas);
        emptyButton.draw(canvas);
    }

    /**
     * Grows a container disc from the inner radius to the outer radius with editProgress, and
     * shows the four edit buttons once 60% in. The tap ring follows mainRadius plus padding plus
     * the tap pulse.
     */
    private void drawEditButtons(Canvas canvas) {
        float outRayon = innerRect.width() / 2 + (outerRect.width() / 2 - innerRect.width() / 2) * editProgress;
        canvas.drawCircle(outerRect.centerX(), outerRect.centerY(), outRayon + strokeWidth, editCirclePaint);
        if (editProgress >= 0.6f) {
            resetButton.draw(canvas);
            div2Button.draw(canvas);
            mult2Button.draw(canvas);
            validateButton.draw(canvas);
        }

        // Example: mainRadius 48, padding 10, editProgress 1 and pulse 0.5 with the offset 20 give
        // a ring radius of 68.
        float tapTapRayon = mainRadius + tapTapPadding * editProgress + tapTapExpend * tapTapOffsetValue;
        tapTapRect.set(
                tapTapRect.centerX() - tapTapRayon, tapTapRect.centerY() - tapTapRayon,
                tapTapRect.centerX() + tapTapRayon, tapTapRect.centerY() + tapTapRayon
        );
        canvas.drawCircle(tapTapRect.centerX(), tapTapRect.centerY(), tapTapRayon, tapTapStrokePaint);
        // tapTapRect is re-centred on its own centre each frame, so drawArc fills a sector from
        // the top (−90) clockwise by tapTapAngle.
        canvas.drawArc(tapTapRect, -90, tapTapAngle, true, tapTapFillPaint);
    }

    /**
     * Three dots tapTapSpacing apart, lifted by the same offset as the BPM text, with radii from
     * setCalculatingBpmProgress. Spacing, radius and lift all grow by (large − small) as the view
     * opens.
     */
    private void drawDots(Canvas canvas, int centerX, int centerY, Paint paint) {
        int dotsY = (int) (centerY - (labelOffset + labelOffset * (innerScaleLarge - innerScaleSmall) * enabledProgress));
        canvas.drawCircle(centerX - tapTapSpacing - tapTapSpacing * (innerScaleLarge - innerScaleSmall) * enabledProgress, dotsY, leftDotRadius + leftDotRadius * (innerScaleLarge - innerScaleSmall) * enabledProgress, paint);
        canvas.drawCircle(centerX, dotsY, centerDotRadius + centerDotRadius * (innerScaleLarge - innerScaleSmall) * enabledProgress, paint);
        canvas.drawCircle(tapTapSpacing + centerX + tapTapSpacing * (innerScaleLarge - innerScaleSmall) * enabledProgress, dotsY, rightDotRadius + rightDotRadius * (innerScaleLarge - innerScaleSmall) * enabledProgress, paint);
    }

    /**
     * Draws the tempo wedge and the knob. Unless held, the knob rests at tempoRect's centre. While
     * held, it sits on a circle of radius outerRadius − band height/2 at arcAngle − 27 degrees, so
     * it follows the drag; at neutral that is 90, the bottom.
     */
    private void drawTempoButton(Canvas canvas, RectF rect) {
        // vars
        float centerX;
        float centerY;
        updateTempoAlphas();

        // compute tempo button position
        if (tempoPressed) {
            // The band half-height keeps the held knob inside the outer edge.
            float rayon = (outerRect.width() / 2) - rect.height() / 2;
            float radians = (float) Math.toRadians(arcAngle - 27f);
            centerX = (float) (outerRect.centerX() + rayon * Math.cos(radians));
            centerY = (float) (outerRect.centerY() + rayon * Math.sin(radians));
        } else {
            centerX = rect.centerX();
            centerY = rect.centerY();
        }

        // draw
        if (tempoLevel >= 0) {
            // Positive levels draw from arcStart − 27 with sweep 27 + arcSweep, and negative
            // levels from arcStart. Example: level 0.1 after updateTempoLevel gives arcStart 117
            // and sweep −90, so the wedge runs from 90 back to 27 degrees.
            canvas.drawArc(outerRect, arcStart - 27f, 27f + arcSweep, true, tempoProgressPaint);
        } else {
            canvas.drawArc(outerRect, arcStart, 27f + arcSweep, true, tempoProgressPaint);
        }

        // At neutral the fixed 54-degree wedge around the bottom is added.
        if (tempoLevel == 0f) {
            canvas.drawArc(outerRect, arcAngle, -54, true, tempoProgressPaint);
        }

        // Progress-colored halo reaching out to the outer edge; its alpha follows
        // tempoButtonProgress, so it appears only as the knob is pressed.
        canvas.drawCircle(centerX, centerY, outerRect.bottom - tempoRect.centerY(), tempoProgressPaint);
        // Pressing grows the stroke ring by up to 10 px while the inner fill shrinks to nothing.
        canvas.drawCircle(centerX, centerY, tempoButtonProgress * 10 + rect.height() / 3, tempoStrokePaint);
        canvas.drawCircle(centerX, centerY, (rect.height() / 3 - tempoStrokeWidth) * (1 - tempoButtonProgress), tempoInnerPaint);

        if (tempoButtonProgress > 0) {
            // Fades the knob label out as tempoButtonProgress rises, overriding the alpha set in
            // updateTempoAlphas.
            tempoTextPaint.setAlpha(((int) (255 * (1 - tempoButtonProgress))) < 255 ? (int) (Color.alpha(tempoTextColor) * (1 - tempoButtonProgress)) : Color.alpha(tempoTextColor));
        }
        float textY = centerY - (tempoTextPaint.descent() + tempoTextPaint.ascent()) / 2;
        canvas.drawText(tempoLabel, centerX, textY, tempoTextPaint);
    }

    /**
     * Scales each knob paint's alpha from its color's own alpha: stroke, fill and label by
     * enabledButtonAlpha, and the halo by tempoButtonProgress. A factor of 1 or more fails the <
     * 255 test and uses the color's alpha unchanged, which also caps overshoot.
     */
    private void updateTempoAlphas() {
        tempoStrokePaint.setAlpha((((int) (255 * enabledButtonAlpha)) < 255) ? ((int) (Color.alpha(tempoStrokeColor) * enabledButtonAlpha)) : (Color.alpha(tempoStrokeColor)));
        tempoInnerPaint.setAlpha((((int) (255 * enabledButtonAlpha)) < 255) ? ((int) (Color.alpha(deckColor) * enabledButtonAlpha)) : (Color.alpha(deckColor)));
        tempoTextPaint.setAlpha((((int) (255 * enabledButtonAlpha)) < 255) ? ((int) (Color.alpha(tempoTextColor) * enabledButtonAlpha)) : (Color.alpha(tempoTextColor)));
        tempoProgressPaint.setAlpha((((int) (255 * tempoButtonProgress)) < 255) ? ((int) (Color.alpha(tempoProgressColor) * tempoButtonProgress)) : (Color.alpha(tempoProgressColor)));
    }

    /**
     * Fills the inner button with the hover color at rippleAlpha, then draws a second circle at
     * the same alpha from the touch point, clipped to the button so it never spills onto the ring.
     * restore drops the clip before the icons and text are drawn.
     */
    public void drawRipple(Canvas canvas) {
        // reset clip path
        clipPath.reset();

        // create clip circle
        clipPath.addCircle(innerRect.centerX(), innerRect.centerY(), mainRadius, Path.Direction.CW);

        // draw main circle
        hoverPaint.setAlpha(rippleAlpha);
        // This first fill covers the whole button; the clipped circle drawn next adds a denser
        // spreading spot.
        canvas.drawCircle(innerRect.centerX(), innerRect.centerY(), mainRadius, hoverPaint);

        // save and clip
        canvas.save();
        canvas.clipPath(clipPath);

        // draw radius circle (it's clipped!)
        canvas.drawCircle(touchPoint.x, touchPoint.y, rippleRadius, hoverPaint);

        // restore clipping
        canvas.restore();
    }

    /**
     * Sets the checked state at once, then animates enabledProgress from its current value, so
     * reversing mid-animation continues without a jump. The animator is returned so callers can
     * listen to it.
     */
    public ObjectAnimator setCheckedAnimated(boolean checked, int duration) {
        super.setChecked(checked);
        float endValue = checked ? 1f : 0f;
        // Cancelling keeps enabledProgress where it is, and the new run starts from that value.
        if (enabledAnimator.isRunning()) {
            enabledAnimator.cancel();
        }
        enabledAnimator.setFloatValues(enabledProgress, endValue);
        enabledAnimator.setDuration(duration);
        enabledAnimator.start();
        return enabledAnimator;
    }

    /**
     * The checked state is restored by the superclass, but enabledProgress is not, so a restored
     * checked view is snapped fully open.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        if (isChecked()) {
            setEnabledAnimation(1f);
        }
    }

    /**
     * Strict distance test against mainRadius, the radius from the last onDraw; before the first
     * draw mainRadius is 0, so no point is inside.
     */
    protected boolean isInsideInnerCircle(float x, float y) {
        // check if touch inside inner circle
        if (innerRect != null) {
            float dx = x - innerRect.centerX();
            float dy = y - innerRect.centerY();
            float r2 = mainRadius * mainRadius;
            if (dx * dx + dy * dy < r2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a down event to an action. Inside the inner button, nothing responds until analysis
     * completes. With no edit layer, the upper half is RESET when the view is open and off
     * neutral, otherwise MAIN_BUTTON; both start a ripple. With the edit layer fully open, the
     * button is the tap pad. Outside, only while checked: side buttons, then the knob, then the
     * edit buttons. null means the down is ignored.
     */
    private TouchAction findTouchedButton(MotionEvent event) {
        // fields
        TouchAction touchedButton = null;
        float x = event.getX();
        float y = event.getY();

        if (isInsideInnerCircle(x, y)) {
            // we are inside the inner button
            if (deckController.isComputationComplete()) {
                if (editProgress == 0f) {
                    // !(y >= centre) selects the upper half, where the reset icon is drawn.
                    if (isChecked() && tempoLevel != 0f && !(y >= innerRect.centerY())) {
                        startRipple();
                        touchPoint.set(x, y);
                        touchedButton = TouchAction.RESET;
                    } else {
                        startRipple();
                        touchPoint.set(x, y);
                        touchedButton = TouchAction.MAIN_BUTTON;
                    }
                } else if (editProgress == 1f) {
                    touchedButton = TouchAction.EDIT_TAPTAP;
                }
            }
        } else if (isChecked()) {
            // we are outside the main circle
            // side button
            if (tempoButtonProgress == 0f && editProgress == 0f) {
                // Side buttons need both the knob and the edit layer at rest; each button's
                // handleTouchEvent decides the hit.
                if (editButton != null && editButton.handleTouchEvent(event)) {
                    return TouchAction.EDIT;
                } else if (pitchLockButton != null && pitchLockButton.handleTouchEvent(event)) {
                    return TouchAction.PITCH_LOCK;
                }
            }

            // check if touch inside tempo button
            if (tempoRect != null && editProgress == 0f) {
                // The knob's touch area is a circle of radius tempoRect.height / 3 around its
                // resting centre, the same radius it is drawn with.
                float dx = x - tempoRect.centerX();
                float dy = y - tempoRect.centerY();
                float r2 = (tempoRect.height() / 3) * (tempoRect.height() / 3);
                if (dx * dx + dy * dy < r2) {
                    return TouchAction.TEMPO;
                }
            }

            // Edit buttons respond only when the edit layer is fully open.
            if (editProgress == 1f) {
                if (resetButton != null && resetButton.handleTouchEvent(event)) {
                    touchedButton = TouchAction.EDIT_RESET;
                } else if (div2Button != null && div2Button.handleTouchEvent(event)) {
                    touchedButton = TouchAction.EDIT_DIV2;
                } else if (mult2Button != null && mult2Button.handleTouchEvent(event)) {
                    touchedButton = TouchAction.EDIT_MULT2;
                } else if (validateButton != null && validateButton.handleTouchEvent(event)) {
                    touchedButton = TouchAction.EDIT_VALIDATE;
                }
            }
        }

        return touchedButton;
    }

    /**
     * Re-tests the tracked action against a move or up event and returns whether the finger still
     * counts as on it. The two inner-button actions also finish the ripple when the finger slides
     * out or lifts inside. TEMPO always counts as pressed on ACTION_UP, so a drag that ends
     * anywhere still releases the knob.
     */
    private boolean checkTouchAction(TouchAction action, MotionEvent event) {
        // vars
        boolean pressed = false;
        float x = event.getX();
        float y = event.getY();

        // check
        switch (action) {
            case MAIN_BUTTON:
                pressed = isInsideInnerCircle(x, y);
                // The ripple is stopped on a move that left the button or a lift inside it; a lift
                // outside leaves it to the earlier move that already stopped it.
                if ((!pressed && event.getAction() == MotionEvent.ACTION_MOVE) ||
                        (pressed && event.getAction() == MotionEvent.ACTION_UP)) {
                    stopRipple();
                }
                break;
            case EDIT_TAPTAP:
                pressed = isInsideInnerCircle(x, y);
                break;
            case RESET:
                if (isInsideInnerCircle(x, y) && y < innerRect.centerY()) {
                    pressed = true;
                }
                if ((!pressed && event.getAction() == MotionEvent.ACTION_MOVE) ||
                        (pressed && event.getAction() == MotionEvent.ACTION_UP)) {
                    stopRipple();
                }
                break;
            case PITCH_LOCK:
                pressed = pitchLockButton.handleTouchEvent(event);
                break;
            case EDIT:
                pressed = editButton.handleTouchEvent(event);
                break;
            case TEMPO:
                // On lift the knob is released wherever the finger is.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    pressed = true;
                } else {
                    if (tempoRect != null) {
                        float dx = x - tempoRect.centerX();
                        float dy = y - tempoRect.centerY();
                        float r2 = (tempoRect.height() / 3) * (tempoRect.height() / 3);
                        if (dx * dx + dy * dy < r2) {
                            pressed = true;
                        }
                    }
                }
                break;
            case EDIT_RESET:
                pressed = resetButton.handleTouchEvent(event);
                break;
            case EDIT_DIV2:
                pressed = div2Button.handleTouchEvent(event);
                break;
            case EDIT_MULT2:
                pressed = mult2Button.handleTouchEvent(event);
                break;
            case EDIT_VALIDATE:
                pressed = validateButton.handleTouchEvent(event);
                break;
        }

        return pressed;
    }

    /**
     * Down picks and dispatches an action unless the knob is springing back. Move either drags the
     * knob or, for other actions, drops the tracked action once the finger leaves, dispatching
     * ACTION_MOVE, which no handler treats as a completed press. Up dispatches ACTION_UP only when
     * checkTouchAction still accepts the finger.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // fields
        boolean pressed = true;

        // check action
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // check if down on primary button or secondary button
                if (!rotationAnimator.isRunning()) {
                    // find touched button
                    TouchAction action = findTouchedButton(event);
                    // A down that hits nothing leaves touchedButton as it was.
                    if (action != null) {
                        touchedButton = action;
                        dispatchTouchAction(event.getAction());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // TEMPO always passes this check, so the knob always gets its end handling.
                releaseTouch(touchedButton != null && checkTouchAction(touchedButton, event));
                break;
            case MotionEvent.ACTION_MOVE:
                // check if touched button is still valid
                if (touchedButton != null) {
                    // Knob drags bypass checkTouchAction, so leaving the knob's circle doesn't
                    // cancel the drag.
                    if (touchedButton.equals(TouchAction.TEMPO)) {
                        updateTempoFromTouch(event.getX(), event.getY());
                    } else {
                        if (!checkTouchAction(touchedButton, event)) {
                            dispatchTouchAction(event.getAction());
                            touchedButton = null;
                        }
                    }
                }
                break;
        }

        // The return value claims the event only inside the outer circle when open, or the
        // collapsed disc when closed, so touches elsewhere reach views behind.
        if (isChecked()) {
            float dx = event.getX() - outerRect.centerX();
            float dy = event.getY() - outerRect.centerY();
            float radius = outerRect.width() / 2;
            pressed = (dx * dx + dy * dy) < (radius * radius);
        } else {
            float dx = event.getX() - innerRect.centerX();
            float dy = event.getY() - innerRect.centerY();
            float radius = innerRect.width() / 2;
            pressed = (dx * dx + dy * dy) < (radius * radius);
        }

        return pressed;
    }

    /**
     * Dispatches ACTION_UP to the tracked action and forgets it, only when invoke is true.
     * Detaching passes true so a held knob is released.
     */
    private void releaseTouch(boolean invoke) {
        if (touchedButton != null && invoke) {
            dispatchTouchAction(MotionEvent.ACTION_UP);
            touchedButton = null;
        }
    }

    public void setOnTouchBpmView(TouchBpmListener l) {
        touchBpmListener = l;
    }

    /**
     * Marks the knob as held, which hides the side buttons and makes drawTempoButton follow
     * arcAngle, then animates tempoButtonProgress from its current value to 1.
     */
    private void beginTempoPress() {
        // set the state
        tempoPressed = true;

        // update scale animator
        tempoButtonAnimator.setFloatValues(tempoButtonProgress, 1f);
        // Starting from the current progress lets a quick re-press continue a shrink animation
        // smoothly.
        tempoButtonAnimator.start();
    }

    /**
     * Finishes any press animation and aims tempoButtonAnimator back at 0 without starting it; the
     * rotation end listener starts it. The knob then springs back with a duration of 1000 ms per
     * full turn dragged, capped at 400 ms. Example: 90 degrees of drag gives 250 ms.
     */
    private void endTempoPress() {
        // kill scale animator if is started
        if (tempoButtonAnimator.isRunning()) {
            // end() jumps to the final value, so the shrink starts from a fully pressed knob.
            tempoButtonAnimator.end();
        }

        // round bpm
        float bpm = originalBpm * deckController.getPitch();
        // Rounds the pitched BPM to one decimal: 128.46 becomes 128.5.
        float roundedBpm = (float) Math.round((bpm * 10)) / 10;

        Context context = getContext();
        int deckId = this.deckId;

        // update scale animator
        tempoButtonAnimator.setFloatValues(tempoButtonProgress, 0f);

        // update rotation animator
        rotationAnimator.setDuration((int) Math.min(400f, Math.abs((totalRotation * 1000 / 360))));
        // The rotation animator always runs 0 → 1; setRotationTempoButtonAnimation scales it by
        // totalRotation.
        rotationAnimator.start();
    }

    /**
     * Restarts the ripple from radius 0. It fades alpha in to the hover color's alpha over 50 ms
     * and then, after a 50 ms delay, grows the radius to the button's diameter over a second. The
     * diameter is used because the touch may be near the edge, and the clip keeps the circle
     * inside.
     */
    private void startRipple() {
        // Force reset the ripple radius
        rippleRadius = 0;
        rippleVisible = true;

        // update the fade-IN ripple alpha animation
        if (rippleFadeAnimator.isRunning()) {
            rippleFadeAnimator.cancel();
        }
        // The fade-in starts from the current alpha, so a ripple still fading out doesn't flash.
        rippleFadeAnimator.setIntValues(rippleAlpha, Color.alpha(hoverMainColor));
        rippleFadeAnimator.setDuration(50);
        rippleFadeAnimator.setStartDelay(0);
        rippleFadeAnimator.start();

        // update the ripple radius animation
        if (rippleAnimator.isRunning()) {
            rippleAnimator.cancel();
        }
        // Twice mainRadius reaches the far side of the button from any touch point inside it.
        rippleAnimator.setFloatValues(0f, (mainRadius) * 2);
        rippleAnimator.setDuration(1000);
        rippleAnimator.setStartDelay(50);
        rippleAnimator.start();
    }

    /**
     * Finishes the ripple quickly. Any remaining growth to the full diameter takes 300 ms, and the
     * 50 ms fade-out is delayed by the share of those 300 ms still to go. Example: a radius
     * already at half the diameter delays the fade by 150 ms. The fade listener then hides it.
     */
    private void stopRipple() {
        // stop current animation
        if (rippleAnimator.isRunning()) {
            rippleAnimator.cancel();
        }

        // max the ripple radius
        if (rippleRadius != (mainRadius) * 2) {
            // The radius animation resumes from the current radius, so the circle never shrinks.
            rippleAnimator.setFloatValues(rippleRadius, (mainRadius) * 2);
            rippleAnimator.setDuration(300);
            rippleAnimator.setStartDelay(0);
            rippleAnimator.start();
        }

        // fade out ripple
        if (rippleFadeAnimator.isRunning()) {
            rippleFadeAnimator.cancel();
        }
        // Computed from the radius at the moment of the stop, before the new radius animation
        // advances it.
        long duration = (long) (300 * (1 - (rippleRadius / ((mainRadius) * 2))));
        rippleFadeAnimator.setDuration(50);
        rippleFadeAnimator.setStartDelay(duration);
        rippleFadeAnimator.setIntValues(rippleAlpha, 0);
        rippleFadeAnimator.start();
    }

    /**
     * Turns a drag into a tempo level by angle. It finds the knob's current point on the outer
     * circle, measures the signed angle to the finger around the centre, wraps it into −180..180,
     * and adds it to the level. Near 0 it snaps to neutral; beyond ±1 it clamps with a full-turn
     * wedge. Otherwise it moves arcStart, arcSweep and arcAngle and adds the change to
     * totalRotation for the spring-back.
     */
    protected void updateTempoFromTouch(float x, float y) {
        // vars
        float fullAngle = 360;
        float arcIndicatorAngle = 27f;
        float middleAngle = 54;
        // One unit of level is one full turn. Example: level 0.25 with offset 90 puts the previous
        // point at 360 + 90 + 90 = 540 degrees, the left edge of the ring.
        float tempoLevelDegree = fullAngle * tempoLevel;
        float outerRadius = outerRect.width() / 2;

        // compute previous point
        float radians = (float) Math.toRadians(fullAngle + tempoLevelDegree + angleOffset);
        // The knob's point on the outer circle; the extra 360 degrees don't change the cosine or
        // sine.
        float previousX = (float) (outerRect.centerX() + outerRadius * Math.cos(radians));
        float previousY = (float) (outerRect.centerY() + outerRadius * Math.sin(radians));

        // generate points
        PointF center = new PointF(outerRect.centerX(), outerRect.centerY());
        PointF previousPoint = new PointF(previousX, previousY);
        PointF touchedPoint = new PointF(x, y);

        // compute diff angle
        double previousAngle = Math.atan2(previousPoint.x - center.x, previousPoint.y - center.y);
        double touchAngle = Math.atan2(touchedPoint.x - center.x, touchedPoint.y - center.y);
        float diff = (float) Math.toDegrees(previousAngle - touchAngle);

        // clamp angle
        if (diff < -180) {
            // Keeps the step short across the ±180 seam. Example: −350 becomes 10.
            diff += 360;
        } else if (diff > 180) {
            diff -= 360;
        }

        // compute tempo degree
        float tempoDegree = tempoLevelDegree + diff;

        // compute new tempo level
        float newTempoLevel = tempoDegree / fullAngle;

        // neutral state
        if (newTempoLevel < 0.015 && newTempoLevel > -0.015) {
            setTempoLevel(0f);
            // compute indicator angle and sweep
            arcStart = angleOffset + arcIndicatorAngle;
            // The wedge resets to the neutral 54 degrees centred on angleOffset.
            arcSweep = -middleAngle;
            arcAngle = arcStart;

            // compute neutral point
            radians = (float) Math.toRadians(angleOffset);
            float neutralX = (float) (outerRect.centerX() + outerRadius * Math.cos(radians));
            float neutralY = (float) (outerRect.centerY() + outerRadius * Math.sin(radians));
            PointF neutralPoint = new PointF(neutralX, neutralY);

            // rotation from the previous point to the neutral point
            double neutralAngle = Math.atan2(neutralPoint.x - center.x, neutralPoint.y - center.y);
            // Records only the rotation from the previous point to neutral, so the spring-back
            // returns exactly there.
            diff = (float) Math.toDegrees(previousAngle - neutralAngle);
            totalRotation += diff;
        }

        // lower tempo
        else if (newTempoLevel < -1f) {
            // Clamped to the lowest level with a wedge of 54 plus a full turn.
            setTempoLevel(-1f);
            // compute indicator angle and sweep
            arcStart = angleOffset + arcIndicatorAngle;
            // −414 is −54 − 360, the neutral wedge plus one full turn.
            arcSweep = -414f;
            arcAngle = arcStart;
        }

        // upper tempo
        else if (newTempoLevel > 1f) {
            // Clamped to the top level; arcStart moves a full turn forward so the wedge ends where
            // the neutral wedge does.
            setTempoLevel(1f);
            // compute indicator angle and sweep
            arcStart = angleOffset + arcIndicatorAngle + 360f;
            arcSweep = -414;
            arcAngle = arcStart;
        }

        // middle tempo
        else {

            // get final tempo level
            if (newTempoLevel > 0f) {
                // When one step crosses neutral, diff is split in proportion to the distance on
                // each side of zero. p1 covers the part back to zero on the old side, and p2 the
                // part past it on the new side. Example: −0.1 to 0.3 gives p1 = 0.1 / 0.4 = 0.25
                // and p2 = 0.75.
                if (tempoLevel < 0f) {
                    // compute proportion
                    float d2 = -tempoLevel;
                    // d1 is the whole distance travelled, from the old negative level to the new
                    // positive one.
                    float d1 = d2 + newTempoLevel;
                    float p1 = d2 / d1;
                    float p2 = 1f - p1;

                    // compute resized angle
                    float resizedAngle1 = p1 * diff;
                    // Each share is applied the way its side of zero moves the wedge, as in the
                    // same-side branches below.
                    float resizedAngle2 = p2 * diff;

                    // apply resized angle
                    arcSweep += resizedAngle1;
                    arcAngle += resizedAngle1;
                    arcSweep -= resizedAngle2;
                    arcStart += resizedAngle2;
                    arcAngle += resizedAngle2;
                } else {
                    // apply angle
                    arcSweep -= diff;
                    // Positive side: the start moves with the finger and the sweep lengthens by
                    // the same amount, so the wedge's far end start + sweep stays fixed.
                    arcStart += diff;
                    arcAngle += diff;
                }
            } else {
                // Mirror of the crossing case above, going from positive to negative.
                if (tempoLevel > 0f) {
                    // compute proportion
                    float d1 = tempoLevel;
                    float d2 = d1 + -newTempoLevel;
                    float p1 = d1 / d2;
                    float p2 = 1f - p1;

                    // compute resized angle
                    float resizedAngle1 = p1 * diff;
                    float resizedAngle2 = p2 * diff;

                    // apply resized angle
                    arcSweep += resizedAngle2;
                    arcAngle += resizedAngle2;
                    arcSweep -= resizedAngle1;
                    arcStart += resizedAngle1;
                    arcAngle += resizedAngle1;
                } else {
                    // apply angle
                    arcSweep += diff;
                    // Negative side: the start stays put and the sweep changes by diff, so the far
                    // end follows the finger.
                    arcAngle += diff;
                }
            }

            // apply tempo level
            setTempoLevel(newTempoLevel);
            // setTempoLevel sends the new pitch to the controller; the accumulated rotation feeds
            // the spring-back.
            totalRotation += diff;
        }
    }

    // ---------------------------------------- SOUND SYSTEM PITCH CALLBACK
    @Override
    public void onPitchChanged(final float pitchValue, SSDeckController deckController) {
        // Applies pitch updates for this deck on the view's thread. The BPM text always follows,
        // but the wedge is rebuilt from the pitch only when the knob isn't held, so an active drag
        // isn't overwritten by the pitch it just set.
        if (deckController.getDeckId() == deckId) {
            post(new Runnable() {
                @Override
                public void run() {
                    displayedBpm = originalBpm * pitchValue;
                    if (innerRect != null) {
                        invalidate();
                    }

                    // During a drag, updateTempoFromTouch owns tempoLevel and the wedge fields.
                    if (!tempoPressed) {
                        updateTempoLevel(pitchValue);
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the wedge from a pitch: the level comes from TempoMath, and the sweep is −54 minus
     * 360 per unit of level. Negative levels move the start forward by the same amount.
     * angleOffset then marks where level 0 sits for the next drag. Example: level −0.1 gives start
     * 153, sweep −90 and offset 126.
     */
    private void updateTempoLevel(float pitch) {
        tempoLevel = TempoMath.pitchToLevel(pitch, pitchInterval);
        // Positive levels keep the start at 117 and extend backwards; negative levels push the
        // start forward.
        arcStart = (tempoLevel >= 0f ? 0f : -(tempoLevel * 360f)) + 117; //27+90;
        arcSweep = -54 - Math.abs(tempoLevel) * 360f;
        arcAngle = 117;
        // A sweep of −54 at neutral gives offset 90, the bottom.
        angleOffset = (tempoLevel >= 0f ? arcSweep + 54 : -arcSweep - 54) + 90f;
    }

    /**
     * Handles a new analysed BPM for this deck. Normally it is treated as a fresh track: the BPM
     * is shown without pitch and the wedge goes back to neutral, without changing the controller's
     * pitch. With awaitingComputation set, after attach or a user edit, the current pitch is kept
     * and, if pendingComputation is also set, the preload data is saved once. Both paths then
     * refresh the edit buttons, stop the dots and redraw.
     */
    public void applyComputedBpm(final float bpm, final SSDeckController deckController) {
        if (deckController.getDeckId() == deckId) {
            // Only this branch resets tempoLevel, and it does so without calling setTempoLevel, so
            // no pitch is sent.
            if (!awaitingComputation) {
                this.originalBpm = bpm;
                displayedBpm = bpm;
                tempoLevel = 0f;
                arcAngle = 117;
                arcStart = arcAngle;
                arcSweep = -54;
                angleOffset = 90f;
            } else {
                this.originalBpm = bpm;
                displayedBpm = deckController.getPitch() * bpm;
                // The flag is cleared after saving, so a later result doesn't save again.
                if (pendingComputation) {
                    DeckManager.getInstance(getContext()).savePreloadData(deckId);
                    pendingComputation = false;
                }
                awaitingComputation = false;
            }
            // Re-reads stored data, which re-enables tapping and picks the available edit buttons
            // for the new BPM.
            refreshPreloadState();
            calculatingAnimator.end();
            invalidate();
        }
    }

    // ---------------------------------------- SOUND SYSTEM PITCH_STATE CALLBACK
    @Override
    public void onPitchModeChanged(final int pitchMode, SSDeckController deckController) {
        // Syncs the lock button only when the controller's mode differs from it; comparing first
        // avoids calling setPitchLocked, which writes the mode back, when the two already agree.
        if (deckController.getDeckId() == deckId) {
            // The button state is mapped to the same 2 (locked) and 1 (unlocked) values that
            // setPitchLocked sends.
            int currentPitchMode = pitchLockButton.getChecked() ? 2 : 1;
            if (currentPitchMode != pitchMode) {
                setPitchLocked(pitchMode == 2);
            }
        }
    }

    /**
     * Posted so applyComputedBpm runs on the view's thread along with drawing and touch handling.
     */
    @Override
    public void onComputationComplete(final float bpm, final SSDeckController deckController) {
        if (deckController.getDeckId() == deckId) {
            post(new Runnable() {
                @Override
                public void run() {
                    applyComputedBpm(bpm, deckController);
                }
            });
        }
    }

    /**
     * Starts the dots loop for this deck's analysis on the view's thread.
     */
    @Override
    public void onComputationStarted(SSDeckController deckController) {
        if (deckController.getDeckId() == deckId) {
            post(new Runnable() {
                @Override
                public void run() {
                    calculatingAnimator.start();
                }
            });
        }
    }

    /**
     * Shows a message picked by error code right away, replacing any visible toast: −1, −7 and −6
     * each have their own string, and any other code gets the generic one. After 500 ms it clears
     * both pending flags, empties the tap ring, restores the button state and stops the dots.
     */
    @Override
    public void onManualAnalyzeCorrectorTapFailed(final int errorCode, SSDeckController deckController) {
        if (deckController.getDeckId() == deckId) {
            // The 500 ms delay leaves the last tap's sector visible before the ring is cleared.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    awaitingComputation = false;
                    pendingComputation = false;

                    resetTapTap();
                    refreshPreloadState();
                    calculatingAnimator.end();
                }
            }, 500L);

            String message;
            if (errorCode == -1) {
                message = getResources().getString(R.string.edit_bpm_error_tap_too_long);
            } else if (errorCode == -7) {
                message = getResources().getString(R.string.edit_bpm_error_tap_too_low);
            } else if (errorCode == -6) {
                message = getResources().getString(R.string.edit_bpm_error_tap_too_high);
            } else {
                message = getResources().getString(R.string.edit_bpm_error_sound_system);
            }

            // Cancelling first stops messages from queueing behind an older toast.
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    // ---------------------------------------- ACTION UTILS

    public void setTempoLevel(float tempoLevel) {
        // Only [−1, 1] is accepted and anything else throws, so callers clamp first, as
        // updateTempoFromTouch does.
        if (tempoLevel < -1 || tempoLevel > 1) {
            throw new IllegalArgumentException("Level range must be between -1 and 1 (found : " + tempoLevel + ")");
        }

        // A changed level is sent to the controller as a pitch through pitchInterval; the wedge
        // fields are left for the caller to set.
        if (this.tempoLevel != tempoLevel) {
            this.tempoLevel = tempoLevel;
            deckController.setPitch(TempoMath.levelToPitch(this.tempoLevel, pitchInterval));
            invalidate();
        }
    }

    /**
     * Each accepted tap needs a finished analysis, a playing deck and tapping not blocked by
     * reset, halve or double. It animates the sector 90 degrees, pulses the ring, sends one manual
     * correction tap to the controller and leaves only reset enabled. The fourth tap wraps the
     * count, marks the result as awaited and to be saved, starts the dots, and clears the ring
     * after 500 ms.
     */
    public void onTapTempo() {
        if (canEditNow() && preloadAllowed) {
            // Example: tapCount 2 animates the sector from 180 to 270 degrees.
            tapTapAngleAnimator.setIntValues((int) (tapCount * 90f), (int) ((tapCount + 1) * 90f));
            tapTapAngleAnimator.start();
            tapTapExpendAnimator.cancel();
            tapTapExpendAnimator.start();

            // The controller receives one correction call per tap; the fourth completes the
            // series, after which the result arrives through onComputationComplete or
            // onManualAnalyzeCorrectorTapFailed.
            deckController.manualAnalyzeCorrection();
            resetButton.setHighlighted(true);
            div2Button.setHighlighted(false);
            mult2Button.setHighlighted(false);
            tapCount++;

            invalidate();

            // Reset is disabled again while the result is pending.
            if (tapCount == 4) {
                awaitingComputation = true;
                pendingComputation = true;

                tapCount = 0;

                resetButton.setHighlighted(false);
                calculatingAnimator.start();
                // The delay lets the completed circle show briefly before it is cleared.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetTapTap();
                    }
                }, 500L);
            }
        }
    }

    /**
     * Returns the tap ring to empty and the tap count to zero.
     */
    public void resetTapTap() {
        // The sector animator is ended before zeroing, because end() writes its final angle
        // through the setter and would otherwise overwrite the 0.
        if (tapTapAngleAnimator.isStarted()) {
            tapTapAngleAnimator.end();
        }
        tapCount = 0;
        tapTapAngle = 0;
        invalidate();
    }

    /**
     * Sends mode 2 for locked and 1 for unlocked to the controller, matching how initialize and
     * onPitchModeChanged read the mode.
     */
    public void setPitchLocked(boolean locked) {
        pitchLockButton.setChecked(locked);
        deckController.setPitchMode(locked ? 2 : 1);
        invalidate();
    }

    public void refreshPitchLock(boolean invalidate) {
        invalidate();
    }

    /**
     * Opens the edit layer and notifies the edit listener when called with true; false only
     * redraws.
     */
    public void setEditMode(boolean enable) {
        // canEditNow is called here only for its hint toast; the layer opens whatever it returns.
        canEditNow();
        if (enable) {
            editEnabledAnimator.setFloatValues(editProgress, 1f);
            editEnabledAnimator.start();

            if (editBpmListener != null) {
                editBpmListener.onEditBpmClick(deckId);
            }
        }
        invalidate();
    }

    /**
     * Acts when called with true on a highlighted reset. It disables all edit buttons and tapping,
     * clears the ring and starts the dots. If the track has original preload data, it deletes the
     * edited copies and re-runs analysis from the original. awaitingComputation keeps the pitch on
     * the result, and pendingComputation stays false so the restored data isn't saved as a new
     * edit.
     */
    public void onResetClick(boolean release) {
        if (canEditNow()) {
            if (release && resetButton.getHighlighted()) {
                awaitingComputation = true;
                pendingComputation = false;

                resetButton.setHighlighted(false);
                div2Button.setHighlighted(false);
                mult2Button.setHighlighted(false);

                // Tapping stays blocked until refreshPreloadState runs after the result.
                preloadAllowed = false;

                resetTapTap();

                calculatingAnimator.start();
                Track track = DeckManager.getInstance(getContext()).getDeckTrack(deckId);
                if (track != null) {
                    PreLoadData preloadData = preLoadDataCache.findOriginalByTrackId(track.getDataId());
                    // Copies are deleted even when no original is found; analysis is re-run only
                    // when an original exists.
                    preLoadDataCache.deleteCopiesByTrackId(track.getDataId());

                    if (preloadData != null)
                        deckController.resetAnalyseWithPreloadAnalyseData(preloadData.jsonPreloadData);
                }
            }
            invalidate();
        }
    }

    /**
     * Same flow as reset, but asks the controller to halve the BPM and marks the result to be
     * saved. dispatchTouchAction passes true on ACTION_DOWN, so it fires on press.
     */
    public void onDivisionClick(boolean release) {
        if (canEditNow()) {
            if (release && div2Button.getHighlighted()) {
                awaitingComputation = true;
                pendingComputation = true;

                resetButton.setHighlighted(false);
                div2Button.setHighlighted(false);
                mult2Button.setHighlighted(false);
                preloadAllowed = false;

                resetTapTap();

                calculatingAnimator.start();
                deckController.onManualAnalyzeCorrectionDivisionButtonClick();
            }
            invalidate();
        }
    }

    /**
     * Same flow as halve, asking the controller to double the BPM; it fires on press and marks the
     * result to be saved.
     */
    public void onMultiplicationClick(boolean release) {
        if (canEditNow()) {
            if (release && mult2Button.getHighlighted()) {
                awaitingComputation = true;
                pendingComputation = true;

                resetButton.setHighlighted(false);
                div2Button.setHighlighted(false);
                mult2Button.setHighlighted(false);
                preloadAllowed = false;

                resetTapTap();

                calculatingAnimator.start();
                deckController.onManualAnalyzeCorrectionMultiplicationButtonClick();
            }
            invalidate();
        }
    }


    /**
     * Clears the tap ring and animates the edit layer closed from its current progress;
     * dispatchTouchAction passes true on ACTION_UP.
     */
    public void onValidateClick(boolean release) {
        if (release) {
            resetTapTap();

            editEnabledAnimator.setFloatValues(editProgress, 0f);
            editEnabledAnimator.start();
        }
        invalidate();
    }

    /**
     * Runs the tracked action for a down, an up or a cancelling move. The main button, pitch lock,
     * edit and validate fire on up. Tap, reset to neutral and the three analysis edits fire on
     * down. The knob begins on down and ends on any other event.
     */
    private void dispatchTouchAction(int action) {
        // check
        if (touchedButton != null) {
            switch (touchedButton) {
                case MAIN_BUTTON:
                    if (MotionEvent.ACTION_UP == action) {
                        // Each tap on the main button toggles the view over 400 ms and notifies
                        // the touch listener with the deck id.
                        setCheckedAnimated(!isChecked(), 400);
                        if (touchBpmListener != null) {
                            touchBpmListener.onTouchBpm(deckId);
                        }
                    }
                    break;
                case EDIT_TAPTAP:
                    if (action == MotionEvent.ACTION_DOWN) {
                        onTapTempo();
                    }
                    break;
                case RESET:
                    if (action == MotionEvent.ACTION_DOWN) {
                        setTempoLevel(0f);
                    }
                    break;
                case PITCH_LOCK:
                    // Redraws on every event; only the lift flips the lock.
                    refreshPitchLock(action == MotionEvent.ACTION_DOWN);
                    if (MotionEvent.ACTION_UP == action) {
                        setPitchLocked(!pitchLockButton.getChecked());
                    }
                    break;
                case EDIT:
                    setEditMode(MotionEvent.ACTION_UP == action);
                    break;
                case TEMPO:
                    if (action == MotionEvent.ACTION_DOWN) {
                        beginTempoPress();
                    } else {
                        endTempoPress();
                    }
                    break;
                case EDIT_RESET:
                    onResetClick(action == MotionEvent.ACTION_DOWN);
                    break;
                case EDIT_DIV2:
                    onDivisionClick(action == MotionEvent.ACTION_DOWN);
                    break;
                case EDIT_MULT2:
                    onMultiplicationClick(action == MotionEvent.ACTION_DOWN);
                    break;
                case EDIT_VALIDATE:
                    onValidateClick(MotionEvent.ACTION_UP == action);
                    break;
            }
        }
    }

    // ---------------------------------------- ANIMATION UTILS

    @Keep
    public void setRadiusRippleEffect(float radius) {
        // The ripple setters are driven by the ripple animators; each stores the value and
        // requests a redraw.
        rippleRadius = radius;
        invalidate();
    }

    @Keep
    public void setFadeRippleEffect(int alpha) {
        rippleAlpha = alpha;
        invalidate();
    }

    /**
     * Jumps straight to the open or closed state without animating; closing also drops the edit
     * layer, so a closed view never shows edit buttons.
     */
    @Keep
    public void setCheckedWithoutAnimation(boolean checked) {
        super.setChecked(checked);
        setEnabledAnimation(checked ? 1f : 0f);
        if (!checked) {
            setEditEnabledAnimation(0f);
        }
    }

    /**
     * Drives the opening and sets all three alpha factors to the same value, overriding whatever
     * the edit or tempo setters last wrote.
     */
    @Keep
    public void setEnabledAnimation(float value) {
        enabledProgress = value;
        enabledTextAlpha = value;
        enabledAlpha = value;
        enabledButtonAlpha = value;
        invalidate();
    }

    /**
     * The edit layer fades the close and reset icons, the expanded label and the centre text in
     * the opposite direction: each becomes 1 − value.
     */
    @Keep
    public void setEditEnabledAnimation(float value) {
        editProgress = value;
        enabledAlpha = 1f - value;
        enabledTextAlpha = 1f - value;
        editTextAlpha = 1f - value;
        invalidate();
    }

    /**
     * Pressing the knob also fades the close and reset icons.
     */
    @Keep
    public void setEnabledTempoButtonAnimation(float value) {
        this.tempoButtonProgress = value;
        enabledAlpha = 1f - value;
        invalidate();
    }

    /**
     * Springs the wedge back. Each frame moves arcStart and arcAngle by the progress delta times
     * −totalRotation, so over the 0 → 1 run they return by exactly the rotation dragged; arcSweep
     * is not changed. With the overshoot interpolator the deltas briefly pass the target and come
     * back.
     */
    @Keep
    public void setRotationTempoButtonAnimation(float value) {
        // fields
        float progress = this.rotationProgress;
        // Example: rotation 90, progress from 0.4 to 0.5, moves the wedge by −9 degrees.
        float diff = value - progress;
        float rotation = -totalRotation;

        // modify angle
        arcStart += diff * rotation;
        arcAngle += diff * rotation;

        // store progress
        this.rotationProgress = value;

        // invalidate
        invalidate();
    }

    /**
     * Turns the loop's 0..1 value into three staggered pulses. Each dot rises over 0.2 and falls
     * over the next 0.2; the centre dot starts 0.1 after the left one and the right dot 0.2 after
     * it. From 0.6 on all dots rest at tapTapDotSize.
     */
    @Keep
    public void setCalculatingBpmProgress(float value) {
        calculatingProgress = value;
        float progressL = 0f;
        float progressR = 0f;
        float progressC = 0f;

        // Example: 0.25 falls in the third band and gives left 0.75, centre 0.75 and right 0.25.
        if (value < 0.1f) {
            progressL = value / 0.2f;
            progressC = 0;
        } else if (value < 0.2f) {
            progressL = value / 0.2f;
            progressC = (value - 0.1f) / 0.2f;
        } else if (value < 0.3f) {
            progressL = 1 - (value - 0.2f) / 0.2f;
            progressC = (value - 0.1f) / 0.2f;
            progressR = (value - 0.2f) / 0.2f;
        } else if (value < 0.4f) {
            progressL = 1 - (value - 0.2f) / 0.2f;
            progressC = 1 - (value - 0.3f) / 0.2f;
            progressR = (value - 0.2f) / 0.2f;
        } else if (value < 0.5f) {
            progressL = 0;
            progressC = 1 - (value - 0.3f) / 0.2f;
            progressR = 1 - (value - 0.4f) / 0.2f;
        } else if (value < 0.6f) {
            progressL = 0;
            progressC = 0;
            progressR = 1 - (value - 0.4f) / 0.2f;
        }
        // A radius grows from tapTapDotSize by up to dotScale of it; with the defaults 10 and 0.5
        // it ranges from 10 to 15.
        leftDotRadius = tapTapDotSize + progressL * (tapTapDotSize * dotScale);
        centerDotRadius = tapTapDotSize + progressC * (tapTapDotSize * dotScale);
        rightDotRadius = tapTapDotSize + progressR * (tapTapDotSize * dotScale);

        invalidate();
    }

    @Keep
    public void setAnimationTapTapAngle(int value) {
        tapTapAngle = value;
        invalidate();
    }

    @Keep
    public void setAnimationTapTapExpend(float value) {
        tapTapExpend = value;
        invalidate();
    }

    /**
     * Editing needs a finished analysis and a playing deck; the first unmet condition shows its
     * own hint toast.
     */
    private boolean canEditNow() {
        if (!deckController.isComputationComplete()) {
            showEditToast(2);
            return false;
        } else if (!deckController.isPlaying()) {
            showEditToast(1);
            return false;
        }
        return true;
    }

    /**
     * Cancels the previous toast so hints replace each other instead of queueing.
     */
    private void showEditToast(int type) {
        if (toast != null) {
            toast.cancel();
        }

        switch (type) {
            case 1:
                toast = Toast.makeText(getContext(), R.string.edit_bpm_message_click_to_play, Toast.LENGTH_SHORT);
                break;
            case 2:
                toast = Toast.makeText(getContext(), R.string.edit_bpm_message_wait_comupute, Toast.LENGTH_SHORT);
                break;
        }

        if (toast != null) {
            toast.show();
        }
    }

    // ---------------------------------------- SETTERS & GETTERS

    public void setDeckColor(int color) {
        // Pushes the new deck color into every paint that draws in it.
        deckColor = color;
        backgroundPaint.setColor(deckColor);
        bpmEditTextPaint.setColor(deckColor);
        mainTextPaint.setColor(deckColor);
        pathPaint.setColor(deckColor);
        tapTapFillPaint.setColor(deckColor);
        // setColor also replaced the alpha, so the fill's transparency is applied again.
        tapTapFillPaint.setAlpha(0x3F);
        centerTextPaint.setColor(deckColor);
        tempoInnerPaint.setColor(deckColor);

        // reset close pitch reset colors
        closePaint.setColorFilter(null);
        // The close and reset filters are rebuilt with the new color; the reset icon drops its
        // initial shadow tint here.
        closePaint.setColorFilter(new LightingColorFilter(deckColor, 1));
        pitchResetPaint.setColorFilter(null);
        pitchResetPaint.setColorFilter(new LightingColorFilter(deckColor, 1));

        // invalidate
        invalidate();
    }

    /**
     * Only the three open-ring sectors get the new border.
     */
    public void setAngleButtonBorderColor(int color) {
        angleBorderColor = color;
        editButton.setStrokeColor(angleBorderColor);
        pitchLockButton.setStrokeColor(angleBorderColor);
        emptyButton.setStrokeColor(angleBorderColor);
        invalidate();
    }

    public void setMainButtonBackgroundColor(int color) {
        mainButtonColor = color;
        mainButtonPaint.setColor(mainButtonColor);
        invalidate();
    }

    public void setHoverButtonEffectMainButton(int color) {
        hoverMainColor = color;
        hoverPaint.setColor(hoverMainColor);
        invalidate();
    }

    /**
     * All seven sector buttons share the hover fill color.
     */
    public void setHoverButtonEffectAngleButton(int color) {
        hoverAngleColor = color;
        editButton.setFillColor(hoverAngleColor);
        pitchLockButton.setFillColor(hoverAngleColor);
        emptyButton.setFillColor(hoverAngleColor);
        resetButton.setFillColor(hoverAngleColor);
        div2Button.setFillColor(hoverAngleColor);
        mult2Button.setFillColor(hoverAngleColor);
        validateButton.setFillColor(hoverAngleColor);
        invalidate();
    }

    public void setTempoStrokeColor(int color) {
        tempoStrokeColor = color;
        tempoStrokePaint.setColor(tempoStrokeColor);
        invalidate();
    }

    public void setTempoTextColor(int color) {
        tempoTextColor = color;
        tempoTextPaint.setColor(tempoTextColor);
        invalidate();
    }

    public void setTempoProgressColor(int color) {
        tempoProgressColor = color;
        tempoProgressPaint.setColor(tempoProgressColor);
        invalidate();
    }

    public void setAngleButtonIconEnableColor(int color) {
        iconEnableColor = color;
        invalidate();
    }

    public void setAngleButtonIconDisableColor(int color) {
        iconDisableColor = color;
        invalidate();
    }

    /**
     * The new bitmap is decoded at once and drawn from the next frame.
     */
    public void setDrawablePitchResetResource(int drawableId) {
        resetBitmap = BitmapFactory.decodeResource(getResources(), drawableId);
        invalidate();
    }

    public void setDrawableCloseResource(int drawableId) {
        closeBitmap = BitmapFactory.decodeResource(getResources(), drawableId);
        invalidate();
    }

    public void setDrawableValidateResource(int drawableId) {
        validateBitmap = BitmapFactory.decodeResource(getResources(), drawableId);
        invalidate();
    }

    public EditBpmClickListener getOnClickEditBpmButtonListener() {
        return editBpmListener;
    }

    public void setOnClickEditBpmButtonListener(EditBpmClickListener l) {
        editBpmListener = l;
    }

    // ---------------------------------------- INNER TYPES

    public enum TouchAction {
        /**
         * Inner-button actions (MAIN_BUTTON, RESET, EDIT_TAPTAP) come first, then the open ring's,
         * then the edit layer's; the switches match on names, so order carries no meaning.
         */
        MAIN_BUTTON,
        RESET,
        EDIT_TAPTAP,
        PITCH_LOCK,
        EDIT,
        TEMPO,
        EDIT_RESET,
        EDIT_DIV2,
        EDIT_MULT2,
        EDIT_VALIDATE
    }

    /**
     * Called with the deck id each time the main button toggles the view.
     */
    public interface TouchBpmListener {
        void onTouchBpm(int deckId);
    }

    /**
     * Called with the deck id when the edit layer is opened from the edit sector.
     */
    public interface EditBpmClickListener {
        void onEditBpmClick(int deckId);
    }

    /**
     * Ring sector labelled with one or two lines of text. Its colors, border and hover fill are
     * read from the view's fields when it is built, so it must be created after
     * readStyledAttributes.
     */
    private class AngleTextButton extends AngleButton {

        private String firstLabel;
        private String secondLabel;
        private Paint labelPaint;
        private int enabledColor;
        private int disabledColor;
        private Rect textBounds = new Rect();

        /**
         * The first flag is passed through to the sector base class, and drawIcon reads it back
         * with getClockwise() when choosing the label color.
         */
        public AngleTextButton(boolean clockwise, String firstLabel, String secondLabel, int startAngle, int sweepAngle) {
            super(clockwise, outerRect, startAngle, sweepAngle, hoverAngleColor, angleBorderColor, angleBorderWidth);
            this.firstLabel = firstLabel;
            this.secondLabel = secondLabel;
            enabledColor = iconEnableColor;
            disabledColor = iconDisableColor;

            // create paint
            labelPaint = new Paint();
            labelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            labelPaint.setTypeface(Typeface.createFromAsset(BPMView.this.getContext().getAssets(), "fonts/Montserrat-Regular.ttf"));
            labelPaint.setTextSize(angleTextSize);
        }

        public AngleTextButton(boolean clockwise, String firstLabel, int startAngle, int sweepAngle) {
            this(clockwise, firstLabel, null, startAngle, sweepAngle);
        }

        /**
         * The anchor is the sector's midpoint: halfway between the expanded inner button's edge
         * (ignoring offsetSpacing) and the outer edge, at the middle angle. Example: outer width
         * 200, inner 80 and scales 0.5/0.4 give an inner radius of 50 and a section radius of 75.
         */
        @Override
        public PointF computeAnchor() {
            float innerRadius = (innerRect.width() + (outerRect.width() * (innerScaleMid - innerScaleSmall))) / 2;
            float sectionRadius = innerRadius + (outerRect.width() / 2 - innerRadius) / 2;

            // Calcul de l'angle moyen
            float angle = (float) Math.toRadians(startAngle + sweepAngle / 2);

            float r = sectionRadius;
            // Calcul de l'ancre en coordonées polaires
            float x = (float) (outerRect.centerX() + r * Math.cos(angle));
            float y = (float) (outerRect.centerY() + r * Math.sin(angle));

            return new PointF(x, y);
        }

        /**
         * Ripple frames of the sector are shown by redrawing the whole view.
         */
        @Override
        public void refreshRipple() {
            BPMView.this.invalidate();
        }

        /**
         * Picks the color and places the text: both lines share a left edge set from the second
         * line's centred width.
         */
        @Override
        public void drawIcon(Canvas canvas) {
            // check if is text button
            float textHeight = labelPaint.descent() + labelPaint.ascent();

            // Color
            if ((!getClockwise() && getHighlighted()) || (getClockwise() && getHighlighted() && getChecked())) {
                // Any highlighted button uses the enabled color, except the clockwise-flagged
                // pitch lock, which also needs to be checked.
                labelPaint.setColor(enabledColor);
            } else {
                labelPaint.setColor(disabledColor);
            }

            // With two lines, the first sits on the anchor baseline; descent + ascent is negative,
            // so the second lands 1.25 text heights below it.
            if (secondLabel != null) {
                labelPaint.getTextBounds(secondLabel, 0, secondLabel.length(), textBounds);
                float textLeft1 = anchor.x - (textBounds.width() / 2);
                float textTop1 = anchor.y;
                canvas.drawText(firstLabel, textLeft1, textTop1, labelPaint);
                float textTop2 = anchor.y - textHeight - textHeight / 4;
                canvas.drawText(secondLabel, textLeft1, textTop2, labelPaint);
            } else {
                labelPaint.getTextBounds(firstLabel, 0, firstLabel.length(), textBounds);
                float textLeft1 = anchor.x - (textBounds.width() / 2);
                // A single label is centred vertically on the anchor by dropping it half of its
                // (negative) descent + ascent.
                float textTop1 = anchor.y - textHeight / 2;
                canvas.drawText(firstLabel, textLeft1, textTop1, labelPaint);
            }
        }

        public void setEnabledTextColor(int color) {
            enabledColor = color;
        }

        public void setDisabledTextColor(int color) {
            disabledColor = color;
        }
    }

    /**
     * Sector button drawing a bitmap centred on its anchor, tinted by a lighting filter swapped
     * between the enabled and disabled colors.
     */
    private class AngleBitmapButton extends AngleButton {

        private Bitmap icon;
        private LightingColorFilter enabledFilter;
        private LightingColorFilter disabledFilter;
        private Paint iconPaint;

        public AngleBitmapButton(boolean clockwise, Bitmap icon, int startAngle, int sweepAngle) {
            super(clockwise, outerRect, startAngle, sweepAngle, hoverAngleColor, angleBorderColor, angleBorderWidth);
            this.icon = icon;
            enabledFilter = new LightingColorFilter(iconEnableColor, 1);
            disabledFilter = new LightingColorFilter(iconDisableColor, 1);
            iconPaint = new Paint();
            iconPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        }

        /**
         * Same anchor as the text sectors: the middle angle at the centre of the band between the
         * expanded button and the outer edge.
         */
        @Override
        public PointF computeAnchor() {
            float innerRadius = (innerRect.width() + (outerRect.width() * (innerScaleMid - innerScaleSmall))) / 2;
            float sectionRadius = innerRadius + (outerRect.width() / 2 - innerRadius) / 2;

            // Calcul de l'angle moyen
            float angle = (float) Math.toRadians(startAngle + sweepAngle / 2);

            float r = sectionRadius;
            // Calcul de l'ancre en coordonées polaires
            float x = (float) (outerRect.centerX() + r * Math.cos(angle));
            float y = (float) (outerRect.centerY() + r * Math.sin(angle));

            return new PointF(x, y);
        }

        @Override
        public void refreshRipple() {
            BPMView.this.invalidate();
        }

        /**
         * Enabled tint when highlighted; the clockwise-flagged case also requires checked.
         */
        @Override
        public void drawIcon(Canvas canvas) {
            // Color
            if ((!getClockwise() && getHighlighted()) || (getClockwise() && getHighlighted() && getChecked())) {
                iconPaint.setColorFilter(enabledFilter);
            } else {
                iconPaint.setColorFilter(disabledFilter);
            }

            // Centres the bitmap on the anchor using its own width and height.
            canvas.drawBitmap(icon, anchor.x - icon.getWidth() / 2, anchor.y - icon.getHeight() / 2, iconPaint);
        }

        /**
         * The color setters build new filters; the next drawIcon picks them up.
         */
        public void setEnabledFilterColor(int color) {
            enabledFilter = new LightingColorFilter(color, 1);
        }

        public void setDisabledFilterColor(int color) {
            disabledFilter = new LightingColorFilter(color, 1);
        }
    }
}
