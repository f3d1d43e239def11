/*
 * Draws a reward-progress arc with three gift markers along it, animates progress toward a point
 * total, and opens an info dialog when a gift is tapped. setPoints stores the new total and primes
 * the arc, counter and dot animators, and playEntryAnimation then runs them. While the arc grows,
 * setAngleArc unlocks or relocks gifts as the sweep passes their positions; a full sweep turns the
 * final gift white and, when a reward is pending, reports it through GiftReachListener. A tap goes
 * through onClick to selectGift, which requests a layout so that the next onLayout opens the
 * dialog, and GiftFlipListener drives the two-stage flip of the tapped gift, tracking whether a
 * gift is turned over. The center, radius and arc bounds computed in onMeasure are shared by
 * onLayout, onDraw and the dialog placement.
 */
package com.fensalia.miix.ahangmp3.ui.rewardedaction;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensalia.miix.ahangmp3.AppAttrs;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.rewards.RewardedManager;

/**
 * A ViewGroup that places its inflated children itself and also paints the arc, so init enables
 * drawing. It listens for clicks on the two gift images and on the final container.
 */
public class RewardedActionView extends ViewGroup implements View.OnClickListener {

    private static final int defaultColor = Color.parseColor("#dd050505");
    private static final int grayColor = Color.parseColor("#999999");
    /**
     * Angles on the arc in canvas degrees, where 0 is three o'clock and angles grow clockwise. The
     * first gift sits at 205, the second at 270 (the top), and the final gift at 20, which is
     * where the 220-degree sweep that starts at 160 ends.
     */
    private static final double startAngleRad = Math.toRadians(205d);
    private static final double endAngleRad = Math.toRadians(270d);
    private static final double offsetAngleRad = Math.toRadians(20);

    /**
     * Receives the bounds of a reached gift, with top and bottom shifted by this view's own top,
     * and the gift's index 0, 1 or 2.
     */
    public interface GiftReachListener {
        void onGiftReached(int left, int top, int right, int bottom, int selectedIndex);
    }

    /**
     * The point total last passed to setPoints; setAngleArc and tryReachGift compare it with the
     * 10000, 25000 and 50000 thresholds.
     */
    private int currentPoint;
    private ImageView[] giftImages;
    private TextView[] giftPointViews;
    private TextView currentPointView;
    private GiftFlipListener flipListener;
    /**
     * The pending ten-second auto-close of the dialog; onClick removes it when the user closes the
     * dialog first.
     */
    private Runnable autoDismissRunnable;
    private GiftReachListener giftReachListener;
    /**
     * Whether each gift (0, 1, final) is unlocked; set as the arc passes a gift, and read to
     * choose the locked or unlocked drawable.
     */
    private boolean[] unlocked;
    private int borderWidth;
    private ObjectAnimator littleCircleAnimator;
    private ObjectAnimator rotateBackAnimator;
    private ObjectAnimator colorAnimator;
    private ObjectAnimator rotateAnimator;
    private ObjectAnimator pointAlphaAnimator;
    private ObjectAnimator arcAnimator;
    private ObjectAnimator pointsAnimator;
    private ObjectAnimator fadeOutAnimator;
    private ObjectAnimator dialogFadeAnimator;
    private ScaleAnimation dialogShowAnim;
    private ScaleAnimation dialogHideAnim;
    private Paint arcPaint;
    private Paint littleCirclePaint;
    private Paint progressPaint;
    private Path arcPath;
    private Path progressPath;
    private RectF arcBounds;
    private int centerX;
    private int centerY;
    private int arcOffsetY;
    private float arcRadius;
    /**
     * Set by selectGift so that the next onLayout, run after the dialog text has been remeasured,
     * opens the dialog.
     */
    private boolean needsDialogLayout;
    private ImageView wingsImage;
    private FrameLayout finalContainer;
    private TextView dialogTitle;
    private TextView dialogContent;
    private RelativeLayout dialogBox;
    private int pointMargin;
    /**
     * Phase of the leading dots drawn in onDraw: -1 draws no dots, 0 to 2 draw that many settled
     * dots plus one fading in, and 3 draws all three settled dots.
     */
    private int step;
    private Paint dotPaint;
    /**
     * The gift index that updateGiftState acts on; setAngleArc sets it just before each call.
     */
    private int updatingIndex;
    private RewardedManager rewardedManager;
    private GradientDrawable finalBorder;
    private boolean animateEnabled;
    private int selectedIndex;
    /**
     * Dot radii by step: index 0 holds the small radius, 1 the big one and 2 the middle one, as
     * filled in init.
     */
    private float[] circleRadii;
    /**
     * Radius of the dot that is currently fading in; ArcStepListener updates it on each repeat.
     */
    private float currentRadius;

    public RewardedActionView(Context context) {
        super(context);
        init(context, null);
    }

    public RewardedActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RewardedActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Reads the dimension and color attributes, whose defaults are raw pixel values, then builds
     * the paints for the background arc, the progress arc and the dots, and creates the property
     * animators. The animators call the matching setters below by property name, so renaming a
     * setter breaks its animator.
     */
    @SuppressWarnings("deprecation")
    private void init(Context context, AttributeSet attrs) {
        setWillNotDraw(false);
        int arcWidth;
        float middleCircleRadius, bigCircleRadius, smallCircleRadius;
        int progressColor, colorDefaultProgress;
        TypedArray ta = context.obtainStyledAttributes(attrs, AppAttrs.Styleable.RewardsAction);
        try {
            pointMargin = ta.getDimensionPixelOffset(0, 30);
            arcOffsetY = ta.getDimensionPixelOffset(1, 100);
            borderWidth = ta.getDimensionPixelOffset(3, 10);
            arcWidth = ta.getDimensionPixelOffset(4, 50);
            middleCircleRadius = ta.getDimensionPixelOffset(5, 15);
            bigCircleRadius = ta.getDimensionPixelOffset(6, 13);
            smallCircleRadius = ta.getDimensionPixelOffset(7, 11);
            colorDefaultProgress = ta.getColor(8, defaultColor);
            progressColor = ta.getColor(9, Color.WHITE);
        } finally {
            // Recycling in finally returns the TypedArray even if a read throws.
            ta.recycle();
        }

        giftImages = new ImageView[3];
        giftPointViews = new TextView[3];
        unlocked = new boolean[3];
        // No dots are drawn until the little-circle animator starts.
        step = -1;

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setColor(colorDefaultProgress);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(arcWidth);
        arcPaint.setStyle(Paint.Style.STROKE);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(arcWidth);
        progressPaint.setStyle(Paint.Style.STROKE);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(progressColor);

        littleCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        littleCirclePaint.setColor(progressColor);

        //Animations
        LinearInterpolator interpolator = new LinearInterpolator();
        flipListener = new GiftFlipListener();

        // Fades the leading dot in. Its repeat count and duration are set in setPoints, and
        // ArcStepListener advances the dot step on each repeat.
        littleCircleAnimator = ObjectAnimator.ofInt(this, "alphaLittleCircle", 0, 255);
        littleCircleAnimator.setInterpolator(new LinearInterpolator());
        littleCircleAnimator.addListener(new ArcStepListener());

        // Turns the final gift, the wings and the border from gray to white once the arc
        // completes. ArgbEvaluator interpolates each color channel rather than the raw int, and
        // the end of this animator triggers the final-gift report.
        colorAnimator = ObjectAnimator.ofInt(this, "colorFinal", grayColor, Color.WHITE);
        colorAnimator.setDuration(100);
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.addListener(new FinalAnimationListener());

        // First half of a flip, turning the selected gift edge-on; when it ends, GiftFlipListener
        // swaps the face before the second half runs.
        rotateAnimator = ObjectAnimator.ofFloat(this, "giftRotationY", 0, 90);
        rotateAnimator.setDuration(150);
        rotateAnimator.setInterpolator(interpolator);
        rotateAnimator.addListener(flipListener);

        // Second half of the flip, from edge-on to fully turned; it is played in reverse when the
        // dialog closes.
        rotateBackAnimator = ObjectAnimator.ofFloat(this, "giftRotationY", 91f, 180f);
        rotateBackAnimator.setDuration(150);
        rotateBackAnimator.setInterpolator(interpolator);
        rotateBackAnimator.addListener(flipListener);

        // The arc and counter animators get their real start and end values from setPoints before
        // they are played.
        arcAnimator = ObjectAnimator.ofInt(this, "angleArc", 0, 0);
        arcAnimator.setDuration(1000);
        arcAnimator.setInterpolator(interpolator);

        pointsAnimator = ObjectAnimator.ofInt(this, "animCurrentPoint", 0, 0);
        pointsAnimator.setDuration(1000);
        pointsAnimator.setInterpolator(interpolator);

        pointAlphaAnimator = ObjectAnimator.ofFloat(this, "alphaCurrentPoint", 0, 1);
        pointAlphaAnimator.setDuration(1000);
        pointAlphaAnimator.setInterpolator(interpolator);

        // Fades the whole view out; it is started by fadeOut and whenever a gift is reported as
        // reached.
        fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        fadeOutAnimator.setDuration(150);
        fadeOutAnimator.setInterpolator(interpolator);

        circleRadii = new float[3];
        circleRadii[0] = smallCircleRadius;
        circleRadii[1] = bigCircleRadius;
        circleRadii[2] = middleCircleRadius;

        arcPath = new Path();
        progressPath = new Path();
        arcBounds = new RectF();
    }

    /**
     * Plays the animators primed by setPoints, so setPoints must be called first. Alpha is reset
     * in case an earlier fade-out ran. The animated path clears the progress arc and plays the dot
     * animation first; the arc sweep, the counter and the counter fade start only after the dots
     * end. With zero points the dot animator repeats forever, so the arc never starts and the dots
     * keep looping.
     */
    public void playEntryAnimation() {
        setAlpha(1);
        if(animateEnabled) {
            progressPath.reset();
            // Hides the counter so that pointAlphaAnimator can fade it back in; with zero points
            // the counter stays visible.
            if(currentPoint > 0)
                currentPointView.setAlpha(0);
            currentRadius = circleRadii[0];
            AnimatorSet set = new AnimatorSet();
            // Each before() call chains its animator to start when littleCircleAnimator ends, so
            // these three run together after it.
            set.play(littleCircleAnimator)
                    .before(arcAnimator)
                    .before(pointsAnimator)
                    .before(pointAlphaAnimator);
            set.start();
        } else {
            // Without animation the arc and counter still run but the dots do not; the step set in
            // setPoints draws all three dots at once.
            AnimatorSet set = new AnimatorSet();
            set.playTogether(arcAnimator, pointsAnimator);
            set.start();
        }

    }

    /**
     * Binds the child views by ID once inflation is done, so the layout must contain every one of
     * these IDs or the calls below fail on null. It also applies the locked look: locked drawables
     * on the two gifts and a gray tint on the final gift, the wings and the border.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Context ctx = getContext();
        giftImages[0] = (ImageView) findViewById(R.id.img_gift_0);
        giftImages[1] = (ImageView) findViewById(R.id.img_gift_1);
        giftImages[2] = (ImageView) findViewById(R.id.img_final);
        wingsImage = (ImageView) findViewById(R.id.img_wings);
        finalContainer = (FrameLayout) findViewById(R.id.container_final);
        giftPointViews[0] = (TextView) findViewById(R.id.tv_point_gift_0);
        giftPointViews[1] = (TextView) findViewById(R.id.tv_point_gift_1);
        giftPointViews[2] = (TextView) findViewById(R.id.tv_point_gift_2);
        currentPointView = (TextView) findViewById(R.id.tv_current_point);
        dialogBox = (RelativeLayout) findViewById(R.id.dialog_box);
        dialogTitle = (TextView) findViewById(R.id.dialog_title);
        dialogContent = (TextView) findViewById(R.id.dialog_content);

        //listener
        giftImages[0].setOnClickListener(this);
        giftImages[1].setOnClickListener(this);
        finalContainer.setOnClickListener(this);

        // Created here and not in init because dialogBox only exists after inflation.
        dialogFadeAnimator = ObjectAnimator.ofFloat(dialogBox, "alpha", 0, 1);
        dialogFadeAnimator.setDuration(300);
        dialogFadeAnimator.setInterpolator(new LinearInterpolator());


        //default drawables
        giftImages[0].setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.ic_fx_1_no_4));
        giftImages[1].setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.ic_fx_1_no_4));
        giftImages[2].setColorFilter(grayColor, PorterDuff.Mode.SRC_ATOP);
        wingsImage.setColorFilter(grayColor, PorterDuff.Mode.SRC_ATOP);
        // The final image's background must be a GradientDrawable; setColorFinal recolors its
        // stroke later.
        finalBorder = (GradientDrawable) giftImages[2].getBackground();
        finalBorder.setStroke(borderWidth, grayColor);

    }

    // Maps points onto the arc sweep, capped at 220 degrees
    private int pointsToAngle(int points) {
        // Computes 220 * points / 50000 in integer math: 10000 points gives 44 degrees, 25000
        // gives 110, 50000 gives 220, and any higher total is capped at 220.
        return Math.min(((int) Math.toDegrees(offsetAngleRad) + 200) * points / 50000, 220);
    }

    /**
     * The arc radius is 40 percent of the measured height, and the arc bounds are shifted down by
     * arcOffsetY. onLayout and onDraw reuse these values, so measuring must happen before them.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        centerX = getMeasuredWidth() / 2;
        centerY = height / 2;
        arcRadius = height * 0.4f;
        arcBounds.set(centerX - arcRadius, centerY - arcRadius + arcOffsetY, centerX + arcRadius, centerY + arcRadius + arcOffsetY);
        arcPath.reset();
        // The background arc starts at 160 degrees and sweeps 220 clockwise, ending at 20 degrees
        // where the final gift sits.
        arcPath.addArc(arcBounds, 160, 220);

        // Children are measured after the geometry is set; their sizes feed onLayout and
        // layoutDialog.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Ignores the bounds it is given and centers each child on its point of the arc, at arcRadius
     * times the cosine and sine of its angle. For example, a 400-pixel-high view has arcRadius
     * 160, so the top gift at 270 degrees is centered 160 pixels above the center, plus
     * arcOffsetY.
     */
    @Override
    protected void onLayout(boolean changed, int i, int i1, int i2, int i3) {

        int imgStartX = (int) (centerX + arcRadius * Math.cos(startAngleRad));
        int imgStartY = (int) (centerY + arcRadius * Math.sin(startAngleRad));
        int halfWidth = giftImages[0].getMeasuredWidth() / 2;
        int halfHeight = giftImages[0].getMeasuredHeight() / 2;
        giftImages[0].layout(imgStartX - halfWidth, imgStartY - halfHeight + arcOffsetY,
                imgStartX + halfWidth, imgStartY + halfHeight + arcOffsetY);

        int halfWidthPoint0 = giftPointViews[0].getMeasuredWidth() / 2;
        int halfHeightPoint0 = giftPointViews[0].getMeasuredHeight() / 2;
        // This label gets twice its measured width, is centered pointMargin/2 to the right of the
        // gift point, and sits pointMargin above that point without the arcOffsetY shift.
        giftPointViews[0].layout(imgStartX - halfWidthPoint0 * 2 + pointMargin / 2, imgStartY - halfHeightPoint0 - pointMargin,
                imgStartX + halfWidthPoint0 * 2 + pointMargin / 2, imgStartY + halfHeightPoint0 - pointMargin);

        int imgEndX = (int) (centerX + arcRadius * Math.cos(endAngleRad));
        int imgEndY = (int) (centerY + arcRadius * Math.sin(endAngleRad));
        halfWidth = giftImages[1].getMeasuredWidth() / 2;
        halfHeight = giftImages[1].getMeasuredHeight() / 2;
        giftImages[1].layout(imgEndX - halfWidth, imgEndY - halfHeight + arcOffsetY,
                imgEndX + halfWidth, imgEndY + halfHeight + arcOffsetY);


        int halfWidthPoint1 = giftPointViews[1].getMeasuredWidth() / 2;
        int halfHeightPoint1 = giftPointViews[1].getMeasuredHeight() / 2;
        giftPointViews[1].layout(imgEndX - halfWidthPoint1, imgEndY - halfHeightPoint1 - pointMargin,
                imgEndX + halfWidthPoint1, imgEndY + halfHeightPoint1 - pointMargin);

        int imgFinalX = (int) (centerX + arcRadius * Math.cos(offsetAngleRad));
        int imgFinalY = (int) (centerY + arcRadius * Math.sin(offsetAngleRad));
        halfWidth = finalContainer.getMeasuredWidth() / 2;
        halfHeight = finalContainer.getMeasuredHeight() / 2;
        finalContainer.layout(imgFinalX - halfWidth, imgFinalY - halfHeight + arcOffsetY,
                imgFinalX + halfWidth, imgFinalY + halfHeight + arcOffsetY);

        int halfWidthPointFinal = giftPointViews[2].getMeasuredWidth() / 2;
        int halfHeightPointFinal = giftPointViews[2].getMeasuredHeight() / 2;
        // The final gift's label goes below it, six pointMargins under its point.
        giftPointViews[2].layout(imgFinalX - halfWidthPointFinal, imgFinalY - halfHeightPointFinal + arcOffsetY + pointMargin * 6,
                imgFinalX + halfWidthPointFinal, imgFinalY + halfHeightPointFinal + arcOffsetY + pointMargin * 6);


        int currentPointHalfWidth = currentPointView.getMeasuredWidth() / 2;
        int currentPointHalfHeight = currentPointView.getMeasuredHeight() / 2;
        // The counter is centered horizontally and raised a fifth of the radius above the shifted
        // center.
        currentPointView.layout(centerX - currentPointHalfWidth, centerY - currentPointHalfHeight - ((int) arcRadius / 5) + arcOffsetY,
                centerX + currentPointHalfWidth, centerY + currentPointHalfHeight - ((int) arcRadius / 5) + arcOffsetY);

        // The dialog opens here, after the children have been laid out with the new dialog text,
        // so its measured size is current.
        if (needsDialogLayout) {
            showDialog();
            needsDialogLayout = false;
        }
    }

    /**
     * Draws the leading dots for the current step at 134, 142 and 150 degrees, just before the
     * arc's 160-degree start. It then draws the background arc and the progress arc over it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (step == 0)
            drawCircleAt(canvas, 134, currentRadius, littleCirclePaint);
        else if (step == 1) {
            drawCircleAt(canvas, 134, circleRadii[0], dotPaint);
            drawCircleAt(canvas, 142, currentRadius, littleCirclePaint);
        } else if (step == 2) {
            drawCircleAt(canvas, 134, circleRadii[0], dotPaint);
            drawCircleAt(canvas, 142, circleRadii[1], dotPaint);
            drawCircleAt(canvas, 150, currentRadius, littleCirclePaint);
        } else if (step == 3) {
            drawCircleAt(canvas, 134, circleRadii[0], dotPaint);
            drawCircleAt(canvas, 142, circleRadii[1], dotPaint);
            drawCircleAt(canvas, 150, circleRadii[2], dotPaint);
        }

        canvas.drawPath(arcPath, arcPaint);
        canvas.drawPath(progressPath, progressPaint);
    }

    /**
     * Places a circle on the arc at the given angle, with the same downward arcOffsetY shift as
     * the arc bounds.
     */
    private void drawCircleAt(Canvas canvas, float degrees, float circleRadius, Paint paint) {
        double rad = Math.toRadians(degrees);
        float circleX = centerX + arcRadius * (float) Math.cos(rad);
        float circleY = centerY + arcRadius * (float) Math.sin(rad) + arcOffsetY;
        canvas.drawCircle(circleX, circleY, circleRadius, paint);
    }

    /**
     * Clicks are ignored while a flip is running. If a gift is already turned over, the click
     * closes the dialog and cancels its auto-close. A tap on a different gift then opens that gift
     * 400 ms later, after the 300 ms close animations, while a tap on the same gift only closes
     * the dialog.
     */
    @Override
    public void onClick(final View v) {
        if (rotateAnimator.isRunning() || rotateBackAnimator.isRunning())
            return;
        if (flipListener.isFlipping()) {
            hideDialog();
            removeCallbacks(autoDismissRunnable);
            if ((selectedIndex == 0 && v.getId() != R.id.img_gift_0) ||
                    (selectedIndex == 1 && v.getId() != R.id.img_gift_1) ||
                    (selectedIndex == 2 && v.getId() != R.id.container_final)) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectGift(v);
                    }
                }, 400);
            }
        } else {
            selectGift(v);
        }
    }

    /**
     * Records the tapped gift and fills in the dialog text; the dialog itself opens in the next
     * onLayout, after requestLayout remeasures it. A view with another ID leaves selectedIndex and
     * the text unchanged but still schedules the dialog.
     */
    private void selectGift(View v) {
        Resources res = getResources();
        switch (v.getId()) {
            case R.id.img_gift_0:
                selectedIndex = 0;

                dialogTitle.setText(res.getString(R.string.rewards_title_dialog_pack_4_fx));
                dialogContent.setText(res.getString(R.string.rewards_pack_1_content));
                break;
            case R.id.img_gift_1:

                selectedIndex = 1;
                dialogTitle.setText(res.getString(R.string.rewards_title_dialog_pack_4_fx));
                dialogContent.setText(res.getString(R.string.rewards_pack_2_content));
                break;
            case R.id.container_final:

                selectedIndex = 2;
                dialogTitle.setText(res.getString(R.string.rewards_title_dialog_full_pack));
                dialogContent.setText(res.getString(R.string.rewards_content_full_pack));
                break;
        }
        // Setting the flag after requestLayout works because the layout pass runs later on the UI
        // thread.
        requestLayout();
        needsDialogLayout = true;
    }

    /**
     * Shows the arrow that points at the selected gift and positions the dialog. It then starts
     * the dialog's scale and fade-in and the gift's flip, and schedules an automatic close after
     * ten seconds.
     */
    private void showDialog() {
        if (selectedIndex == 2) {
            findViewById(R.id.view_arrow_top).setVisibility(View.INVISIBLE);
            findViewById(R.id.view_arrow_right).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.view_arrow_right).setVisibility(View.INVISIBLE);
            findViewById(R.id.view_arrow_top).setVisibility(View.VISIBLE);
        }

        // The pivots depend on the dialog's measured size, so they are rebuilt each time the
        // dialog opens.
        prepareDialogAnimations();

        layoutDialog();
        dialogBox.setVisibility(VISIBLE);
        dialogBox.startAnimation(dialogShowAnim);
        dialogFadeAnimator.start();
        // Starts the flip; GiftFlipListener chains the second half.
        rotateAnimator.start();
        autoDismissRunnable = new Runnable() {
            @Override
            public void run() {
                hideDialog();
            }
        };
        postDelayed(autoDismissRunnable, 10000);
    }

    /**
     * Builds matching show and hide scale animations around the same pivot, so the dialog grows
     * out of its arrow and shrinks back into it; the hide listener sets the dialog GONE when it
     * ends.
     */
    private void prepareDialogAnimations() {
        Resources res = getResources();
        int pivotX, pivotY;
        // Pivot on the top arrow, or on the right edge for the final gift
        if (selectedIndex != 2) {
            // This is the center of the arrow along the dialog's top edge, its left margin plus
            // half its width, which layoutDialog lines up with the gift's center.
            pivotX = res.getDimensionPixelOffset(R.dimen.rewards_arrow_width) / 2;
            pivotX += res.getDimensionPixelOffset(R.dimen.rewards_arrow_margin_left);
            pivotY = 0;
        } else {
            pivotX = dialogBox.getMeasuredWidth();
            pivotY = dialogBox.getMeasuredHeight() / 2;
        }

        dialogShowAnim = new ScaleAnimation(0, 1, 0, 1,
                Animation.ABSOLUTE, pivotX,
                Animation.ABSOLUTE, pivotY);
        dialogShowAnim.setDuration(300);
        dialogHideAnim = new ScaleAnimation(1, 0, 1, 0,
                Animation.ABSOLUTE, pivotX,
                Animation.ABSOLUTE, pivotY);
        dialogHideAnim.setDuration(300);
        dialogHideAnim.setAnimationListener(new DialogHideListener());
    }

    /**
     * Reverses the flip and the fade and shrinks the dialog; reversing rotateBackAnimator makes
     * GiftFlipListener turn the gift back to its front.
     */
    private void hideDialog() {
        rotateBackAnimator.reverse();
        dialogFadeAnimator.reverse();
        dialogBox.startAnimation(dialogHideAnim);
    }

    /**
     * Places the dialog under a regular gift, with its top arrow under the gift's center, or to
     * the left of the final gift, centered vertically on it.
     */
    private void layoutDialog() {
        int left, top;
        if (selectedIndex != 2) {
            Resources res = getResources();
            left = giftImages[selectedIndex].getLeft();
            // Example: a gift with left 100 and width 80, an arrow width of 20 and a margin of 16
            // give left = 100 - 10 - 16 + 40 = 114, so the arrow center at 114 + 16 + 10 = 140
            // matches the gift center.
            left -= res.getDimensionPixelOffset(R.dimen.rewards_arrow_width) / 2;
            left -= res.getDimensionPixelOffset(R.dimen.rewards_arrow_margin_left);
            left += giftImages[selectedIndex].getMeasuredWidth() / 2;
            top = giftImages[selectedIndex].getBottom();
            dialogBox.layout(left, top,
                    left + dialogBox.getMeasuredWidth(), top + dialogBox.getMeasuredHeight());
        } else {
            // The dialog's right edge meets the final container's left edge.
            left = finalContainer.getLeft();
            top = finalContainer.getTop() + (finalContainer.getMeasuredHeight() - dialogBox.getMeasuredHeight()) / 2;
            dialogBox.layout(left - dialogBox.getMeasuredWidth(), top,
                    left, top + dialogBox.getMeasuredHeight());
        }
    }

    public void fadeOut() {
        fadeOutAnimator.start();
    }

    /**
     * Primes the counter animator from the old total to the new one and the arc animator from the
     * old angle to the new one, then stores the new total. Example: going from 10000 to 25000
     * points animates the arc from 44 to 110 degrees.
     */
    public void setPoints(int newPoint, boolean animated) {
        animateEnabled = animated;
        pointsAnimator.setIntValues(currentPoint, newPoint);
        int oldAngle = pointsToAngle(currentPoint);
        arcAnimator.setIntValues(oldAngle, pointsToAngle(newPoint));
        currentPoint = newPoint;
        if (animated) {
            // Zero points makes the dots loop without end. Any other total plays the dot animation
            // three times (two repeats), stepping through the three dots.
            if (currentPoint == 0) {
                littleCircleAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                littleCircleAnimator.setDuration(800);
            } else {
                littleCircleAnimator.setRepeatCount(2);
                littleCircleAnimator.setDuration(350);
            }
        } else {
            // Without animation all three dots are drawn at once.
            step = 3;
            littleCircleAnimator.setRepeatCount(3);
            littleCircleAnimator.setDuration(350);
            invalidate();
        }
    }

    /**
     * Sets the gift at updatingIndex to its unlocked or locked drawable and records the state. It
     * goes on to report the gift as reached only in non-animated mode, and only when checkPoint
     * says the total falls within this gift's band.
     */
    private void updateGiftState(boolean checkPoint, boolean newState) {
        Context ctx = getContext();
        if (newState) {
            giftImages[updatingIndex].setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.ic_fx_1_4));
        } else {
            giftImages[updatingIndex].setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.ic_fx_1_no_4));
        }
        unlocked[updatingIndex] = newState;
        if (!animateEnabled && checkPoint) {
            tryReachGift();
        }
    }

    /**
     * Reports gift 0 for totals from 10000 up to 25000 and gift 1 for totals from 25000 up to
     * 50000, each only once that gift is unlocked; other totals report nothing.
     */
    private void tryReachGift() {
        if (currentPoint >= 10000 && currentPoint < 25000 && unlocked[0]) {
            notifyGiftReached(giftImages[0], 0);
        } else if (currentPoint >= 25000 && currentPoint < 50000 && unlocked[1]) {
            notifyGiftReached(giftImages[1], 1);
        }
    }

    /**
     * Does nothing without a listener. The final gift (index 2) is reported only while the reward
     * manager has a reward pending, and any report clears a pending reward. Reporting also fades
     * this view out.
     */
    private void notifyGiftReached(View v, int selectedIndex) {
        if (giftReachListener != null) {
            boolean isRewarded = rewardedManager != null && rewardedManager.isRewardPending();
            if (selectedIndex == 2 && !isRewarded)
                return;
            if (isRewarded)
                rewardedManager.setRewardPending(false);
            fadeOutAnimator.start();
            // Only the vertical bounds are shifted by this view's top; left and right stay in this
            // view's coordinates.
            int top = getTop();
            giftReachListener.onGiftReached(v.getLeft(), top + v.getTop(), v.getRight(), top + v.getBottom(), selectedIndex);
        }
    }

    /**
     * Cancels the running flip, arc, counter-fade and dot animators when the view leaves the
     * window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (rotateAnimator.isRunning())
            rotateAnimator.cancel();
        if (rotateBackAnimator.isRunning())
            rotateBackAnimator.cancel();
        if (pointAlphaAnimator.isRunning())
            pointAlphaAnimator.cancel();
        if (arcAnimator.isRunning())
            arcAnimator.cancel();
        if (littleCircleAnimator.isRunning())
            littleCircleAnimator.cancel();
    }

    //region Animation Props
    public void setColorFinal(int color) {
        // Driven by colorAnimator: tints the final image and the wings and recolors the border
        // stroke.
        giftImages[2].setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        wingsImage.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        finalBorder.setStroke(borderWidth, color);
    }

    public void setAlphaCurrentPoint(float alphaCurrentPoint) {
        currentPointView.setAlpha(alphaCurrentPoint);
    }

    /**
     * Driven by pointsAnimator: shows each intermediate total through the formatted string
     * resource.
     */
    public void setAnimCurrentPoint(int animCurrentPoint) {
        currentPointView.setText(String.format(getContext().getString(R.string.rewards_nb_points), animCurrentPoint));
    }

    /**
     * Driven by both flip animators. For the final gift the whole container rotates, so the image,
     * the wings and the border turn together.
     */
    public void setGiftRotationY(float rotationY) {
        if (selectedIndex == 2)
            finalContainer.setRotationY(rotationY);
        else
            giftImages[selectedIndex].setRotationY(rotationY);
    }

    /**
     * Driven by littleCircleAnimator. Only the fading dot uses this paint; the settled dots use
     * dotPaint.
     */
    public void setAlphaLittleCircle(int alphaLittleCircle) {
        littleCirclePaint.setAlpha(alphaLittleCircle);
        invalidate();
    }

    /**
     * Driven by arcAnimator: rebuilds the progress arc for the new sweep, then changes the state
     * of at most one gift per call. Each threshold is the gift's angle less the 160-degree start
     * less 5, which gives 105 degrees for gift 1 and 40 for gift 0. A gift therefore unlocks just
     * before the arc reaches it, and only if the total itself has reached 25000 or 10000.
     */
    public void setAngleArc(int angle) {
        progressPath.reset();
        progressPath.addArc(arcBounds, 160, angle);
        invalidate();
        // A full 220-degree sweep unlocks the final gift and starts the color change, whose end
        // reports the gift.
        if (angle == 220) {
            colorAnimator.start();
            unlocked[2] = true;
        } else if (!unlocked[1] && angle >= Math.toDegrees(endAngleRad) - 160 - 5 && 25000 <= currentPoint) {
            updatingIndex = 1;
            updateGiftState(currentPoint >= 25000 && currentPoint < 50000, true);
        } else if (!unlocked[0] && angle >= Math.toDegrees(startAngleRad) - 160 - 5 && 10000 <= currentPoint) {
            updatingIndex = 0;
            updateGiftState(currentPoint >= 10000 && currentPoint < 25000, true);
        } else if (unlocked[1] && angle < Math.toDegrees(endAngleRad) - 160 - 5 && 25000 > currentPoint) {
            updatingIndex = 1;
            updateGiftState(false, false);
        } else if (unlocked[0] && angle < Math.toDegrees(startAngleRad) - 160 - 5 && 10000 > currentPoint) {
            updatingIndex = 0;
            updateGiftState(false, false);
        }
    }
    //endregion

    public void setGiftReach(GiftReachListener giftReachListener) {
        this.giftReachListener = giftReachListener;
    }

    public int getCurrentPoint() {
        return currentPoint;
    }

    public void setRewardedManager(RewardedManager manager) {
        rewardedManager = manager;
    }

    /**
     * Runs the two-stage flip. skipNextFlip is false while the gift shows its front; it turns true
     * when the opening flip finishes and back to false when the closing flip finishes, and onClick
     * reads it through isFlipping.
     */
    private class GiftFlipListener extends AnimatorListenerAdapter {

        private boolean skipNextFlip = false;

        @Override
        public void onAnimationEnd(Animator animation) {
            if (rotateAnimator == animation) {
                onFrontFlipEnd();
            } else if (rotateBackAnimator == animation) {
                onBackFlipEnd();
            }
        }

        /**
         * On opening, swaps the gift face to the info icon, the highlighted one if the gift is
         * unlocked, before the second half starts. When the closing reverse ends, it only clears
         * the flag.
         */
        private void onFrontFlipEnd() {
            if (skipNextFlip)
                skipNextFlip = false;
            else {
                if (selectedIndex < 2) {
                    int drawableInfoSource = unlocked[selectedIndex] ? R.drawable.ic_info_on : R.drawable.ic_info;
                    giftImages[selectedIndex].setImageDrawable(ContextCompat.getDrawable(getContext(), drawableInfoSource));
                } else {
                    // Instead of swapping its face, the final gift turns its image 180 degrees on
                    // Y.
                    giftImages[selectedIndex].setRotationY(180);
                }

                rotateBackAnimator.start();
            }
        }

        /**
         * When the opening flip finishes, marks the gift as turned over. When the reversed second
         * half ends during closing, it restores the front and reverses the first half back to 0.
         */
        private void onBackFlipEnd() {
            if (!skipNextFlip)
                skipNextFlip = true;
            else {
                if (selectedIndex == 2) {
                    giftImages[selectedIndex].setRotationY(0);
                } else {
                    // Clears the gift image's background.
                    giftImages[selectedIndex].setBackgroundResource(0);
                }

                rotateAnimator.reverse();
                giftImages[selectedIndex].setImageDrawable(currentGiftDrawable());
            }
        }

        /**
         * Returns the front face: the full-pack drawable for the final gift, otherwise the
         * unlocked or locked gift drawable.
         */
        private Drawable currentGiftDrawable() {
            if (selectedIndex == 2) {
                return ContextCompat.getDrawable(getContext(), R.drawable.ic_gift_full_renvoza);
            }
            int drawableSrc = unlocked[selectedIndex] ? R.drawable.ic_fx_1_4 : R.drawable.ic_fx_1_no_4;
            return ContextCompat.getDrawable(getContext(), drawableSrc);
        }

        public boolean isFlipping() {
            return skipNextFlip;
        }
    }

    /**
     * Advances the dot step each time littleCircleAnimator repeats. With two repeats the steps run
     * 0, 1, 2 and end at 3; with infinite repeats they cycle 0, 1, 2, 0, and the radius follows
     * circleRadii[step].
     */
    private class ArcStepListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationStart(Animator animation) {
            step = 0;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Only step 2 moves to 3, which leaves all three dots drawn once the animation is
            // over.
            if (step < 3 && step == 2)
                step++;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            if (step < 3) {
                step++;
                // Wrapping 3 back to 0 lets the infinite loop cycle the dots; with two repeats the
                // step never reaches 3 here.
                if (step == 3) {
                    step = 0;
                }
                currentRadius = circleRadii[step];
            }
        }
    }

    /**
     * Reports the final gift once the gray-to-white color change has finished.
     */
    private class FinalAnimationListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            notifyGiftReached(finalContainer, 2);
        }
    }

    private class DialogHideListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Removes the dialog from layout only after the shrink animation has played.
            dialogBox.setVisibility(GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
