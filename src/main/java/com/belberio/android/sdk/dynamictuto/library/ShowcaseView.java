/*
 * Overlays an activity's window with one tutorial step at a time: a dimmed background, pulsing
 * circles and arrows around a target, and an inflated dialog with a number, text and close or
 * start controls placed beside the target. The Builder configures one instance and attaches it to
 * the activity's decor view unless a shared-preferences flag marks the step as already seen. A
 * one-shot global layout listener binds the dialog views and starts the pulse, onLayout computes
 * the dialog and arrow geometry, and scale animations show and hide the dialog. Calling show()
 * again hides the current step, and the end of that hide animation swaps in the next target.
 * dismiss() records the seen flag and removes the view.
 */
package com.belberio.android.sdk.dynamictuto.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A view which allows you to showcase areas of your app with an explanation.
 */
public class ShowcaseView extends RelativeLayout implements View.OnClickListener {
    /**
     * Wraps the single ShowcaseView created in the constructor; every setter forwards to it and
     * returns the builder. setTarget runs show(), which runs reset(), so background, circles,
     * arrow, close button, start button, touch passthrough and timer options only take effect when
     * set after setTarget.
     */
    public static class Builder {
        private final ShowcaseView showcase;

        public Builder(Activity activity) {
            showcase = new ShowcaseView(activity);
        }

        /**
         * Convenience method to write simple code
         */
        public ShowcaseView show(Activity activity, boolean debug) {
            // Uses the same default key that dismiss() and the static markPlayed and shouldSkip
            // overloads fall back to.
            return show(activity, "pref_key_already_played", debug);
        }

        /**
         * Show the show case
         *
         * @param preferenceKey A unique key that is used to store the state of the shown
         *                      tutorial in the shared preferences
         * @param debug         If debug is set no check if the guide has already
         *                      been shown is made
         */
        public ShowcaseView show(Activity activity, String preferenceKey, boolean debug) {
            // A key already set through setCustomPrefKey is kept, and dismiss() writes that key;
            // the argument still drives the skip check below.
            if (showcase.customPrefKey == null) {
                showcase.setCustomPrefKey(preferenceKey);
            }
            // Attaches when the key is not stored as true, when rememberShown is false, or in
            // debug mode; otherwise the unattached view is returned and nothing appears.
            if (!shouldSkip(activity, showcase.isRememberShown(), preferenceKey) || debug) {
                attachTo(showcase, activity);
            }
            return showcase;
        }

        /**
         * On the first call firstShow is still true, so show() stores and measures the target
         * directly instead of hiding a previous dialog.
         */
        public Builder setTarget(ViewTouchTracker touchTracker, String text, int horizontalPosition, int verticalPosition) {
            showcase.show(touchTracker, text, horizontalPosition, verticalPosition);
            return this;
        }

        public Builder setTouchNotBlocked(boolean touchNotBlocked) {
            showcase.setTouchNotBlocked(touchNotBlocked);
            return this;
        }

        public Builder setNumber(int number) {
            showcase.setNumber(number);
            return this;
        }

        public Builder setTimer(int timer) {
            showcase.setTimer(timer);
            return this;
        }

        public Builder setNoNumber(boolean numberHidden) {
            showcase.setNoNumber(numberHidden);
            return this;
        }

        public Builder setAutoIncrement(boolean autoIncrement) {
            showcase.setAutoIncrement(autoIncrement);
            return this;
        }

        public Builder setRememberShown(boolean rememberShown) {
            showcase.setRememberShown(rememberShown);
            return this;
        }

        public Builder setAutoDismiss(boolean autoDismiss) {
            showcase.setAutoDismiss(autoDismiss);
            return this;
        }

        public Builder setDrawBackground(boolean drawBackground) {
            showcase.setDrawBackground(drawBackground);
            return this;
        }

        public Builder setDrawCircles(boolean drawCircles) {
            showcase.setDrawCircles(drawCircles);
            return this;
        }

        /**
         * Set the Auto arrow view visibility
         *
         * Visible by default
         */
        public Builder setHideArrow(boolean hideArrow) {
            showcase.setHideArrow(hideArrow);
            return this;
        }

        public Builder setCloseTutoClickOnView(boolean closeOnTourch) {
            showcase.setCloseTutoClickOnView(closeOnTourch);
            return this;
        }

        public Builder setHideCloseButton(boolean hideCloseButton) {
            showcase.setHideCloseButton(hideCloseButton);
            return this;
        }

        public Builder setHasStartButton(boolean hasStartButton) {
            showcase.setHasStartButton(hasStartButton);
            return this;
        }

        public Builder setCustomPrefKey(String customPrefKey) {
            showcase.setCustomPrefKey(customPrefKey);
            return this;
        }
    }

    private static final int POINT_COLOR = Color.parseColor("#7C7C7E");
    /**
     * ARGB colour with partial alpha, painted over the whole view when drawBackground is set.
     */
    private static final int BACKGROUND_COLOR = Color.parseColor("#80000000");
    private static final int SMALL_CIRCLE_COLOR = Color.parseColor("#aaaaaa");
    private static final int BIG_CIRCLE_COLOR = Color.parseColor("#dddddd");
    /**
     * Added to the base radius to give the lower bound of the pulse in updateCircleRange;
     * endPadding gives the upper bound.
     */
    private float startPadding;
    private float endPadding;
    private Paint smallCirclePaint;
    private Paint bigCirclePaint;
    private Paint backgroundPaint;
    /**
     * When true, the circle radius comes from the target's shorter edge and is clamped; otherwise
     * it is half the target's width.
     */
    private boolean insideView;
    private AnimationHandler animationListener;
    private boolean drawCircles;
    /**
     * Step number shown in the dialog; -1 is the value setNoNumber uses to hide the number view
     * and narrow the dialog.
     */
    private int number;
    private int numberCounter;
    private boolean autoIncrement;
    private String text;
    /**
     * Vertical placement code: 3 above the target, 4 centred beside it, 5 below; any other value
     * makes layoutDialog throw.
     */
    private int verticalPosition;
    /**
     * Horizontal placement code: 0 ends near the target centre (or left of it), 1 is centred, 2
     * starts near the centre (or right of it); other values throw.
     */
    private int horizontalPosition;
    private boolean drawBackground;
    private float screenMargin;
    private boolean rememberShown;
    private Button startButton;
    /**
     * Milliseconds between placing the dialog in onLayout and starting the show animation.
     */
    private int delayOpenAnimation;
    /**
     * Base radius derived from the target; the pulse range and the arrow spacing in onDraw are
     * computed from it.
     */
    private float circleRadius;
    /**
     * Current animated radius of the inner circle, written by the animators through setSizeCircle.
     */
    private float circleSize;
    private boolean autoDismiss = false;
    private TextView numberText;
    private TextView dialogText;
    private Paint pointPaint;
    private boolean drawPoint;
    private boolean closeOnTourch;
    /**
     * Milliseconds after the show animation starts before simulateClick runs; 0 disables it.
     */
    private int timer;
    private String customPrefKey;
    private boolean hideCloseButton;
    /**
     * Static, so shared by every instance: attachTo sets it false and dismiss sets it true, and a
     * finished hide animation checks it to choose between removing the view and moving to the next
     * target.
     */
    private static boolean sClosing;
    private static boolean sAlreadyShown;
    /**
     * Per-instance closing flag, set only by dismiss.
     */
    private boolean closing;
    private boolean touchNotBlocked;
    private boolean hideArrow;
    private ImageView closeImage;
    private float dialogMargin;
    private RelativeLayout dialogContainer;
    private boolean hasStartButton;
    private float arrowWidth;
    private float arrowHeight;
    private ArrowIndicator arrowView;
    private float minCircleSize;
    private float maxCircleSize;
    private boolean isTablet;
    private List<Arrows> arrows = new ArrayList<>();
    private ScaleAnimation showAnimation;
    private ScaleAnimation hideAnimation;
    private AnimatorSet circleAnimator;
    /**
     * True until the first show animation starts; while true, show() uses the target directly
     * rather than hiding an earlier dialog.
     */
    private boolean firstShow;
    private int viewWidth;
    private int viewHeight;
    private ViewTouchTracker target;
    private boolean useParentTarget;
    private ViewTouchTracker secondTarget;
    private boolean hasSecondTarget;
    private ObjectAnimator growAnimator;
    private ObjectAnimator shrinkAnimator;
    private FrameLayout showcaseLayout;
    /**
     * Dialog bounds in this view's coordinates, written by layoutDialog and applied to
     * showcaseLayout in onLayout.
     */
    private float dialogLeft = 0;
    private float dialogTop = 0;
    private float dialogRight = 0;
    private float dialogBottom = 0;
    /**
     * Gates all drawing in onDraw: reset() clears it and the start of a show animation sets it, so
     * nothing is painted between steps.
     */
    private boolean showing;
    private boolean useRectTarget;
    private RectF targetRect;
    private TouchTargetListener touchTargetListener;
    private int targetIndex;
    /**
     * While false, onTouchEvent consumes touches inside the target too, unless passthrough is
     * enabled.
     */
    private boolean fullyShown;
    /**
     * Target queued by show() and installed when the hide animation ends.
     */
    private ViewTouchTracker nextTarget;
    private boolean nextUseRectTarget;
    private RectF pendingRect;
    /**
     * Set when a step is ready to be placed; the next onLayout clears it, positions the dialog and
     * posts showRunnable.
     */
    private boolean needsShowLayout;

    private CloseListener closeListener;


    public interface CloseListener {
        /**
         * analytics is the inverse of autoDismiss for a close or start button click, and false
         * when an auto-dismissed step finishes its hide animation.
         */
        void onClose(ShowcaseView showcaseView, boolean analytics);
    }


    public interface TouchTargetListener {
        /**
         * Receives targetIndex when a touch lands inside the rectangular target.
         */
        void onTargetTouched(int parentIndex);
    }

    public ShowcaseView(Context context) {
        super(context);
        init();
    }

    /**
     * Handles setting up the {@link Paint} objects used for drawing and
     * initialising stuff that needs to be setup before drawing begins
     */
    private void init() {
        // ViewGroups skip onDraw by default; clearing this flag lets the overlay paint its
        // background, circles and arrows.
        setWillNotDraw(false);

        // Fires after layout, when the inflated dialog views exist and have sizes; the handler
        // removes itself so it runs once.
        getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutHandler());
        Resources resources = getResources();

        isTablet = resources.getBoolean(AppResources.BoolIds.isTabletTuto);
        int circleStrokeWidth = resources.getDimensionPixelOffset(AppResources.DimenIds.tuto_circle_stroke_width);
        screenMargin = resources.getDimensionPixelSize(AppResources.DimenIds.tuto_screen_margin_dialog);
        dialogMargin = resources.getDimensionPixelOffset(AppResources.DimenIds.tuto_margin_dialog);
        arrowWidth = resources.getDimensionPixelOffset(AppResources.DimenIds.tuto_animated_arrow_width);
        arrowHeight = resources.getDimensionPixelOffset(AppResources.DimenIds.tuto_animated_arrow_height);
        minCircleSize = resources.getDimensionPixelSize(AppResources.DimenIds.tuto_min_circle_size);
        maxCircleSize = resources.getDimensionPixelSize(AppResources.DimenIds.tuto_max_circle_size);
        startPadding = resources.getDimensionPixelOffset(AppResources.DimenIds.tuto_start_paddind_animation);
        endPadding = resources.getDimensionPixelOffset(AppResources.DimenIds.tuto_end_paddind_animation);

        bigCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bigCirclePaint.setColor(BIG_CIRCLE_COLOR);
        bigCirclePaint.setStrokeWidth(circleStrokeWidth);
        bigCirclePaint.setStyle(Paint.Style.STROKE);


        smallCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        smallCirclePaint.setColor(SMALL_CIRCLE_COLOR);
        smallCirclePaint.setStrokeWidth(circleStrokeWidth);
        smallCirclePaint.setStyle(Paint.Style.STROKE);

        // The property name makes the animator call setSizeCircle by reflection, so renaming that
        // setter stops the pulse; the 0 to 0 range is replaced by updateCircleRange before the
        // first start.
        growAnimator = ObjectAnimator.ofFloat(this, "sizeCircle", 0, 0);
        growAnimator.setInterpolator(new DecelerateInterpolator());

        shrinkAnimator = ObjectAnimator.ofFloat(this, "sizeCircle", 0, 0);
        shrinkAnimator.setInterpolator(new AccelerateInterpolator());

        circleAnimator = new AnimatorSet();
        // Grow then shrink; setDuration on the set gives each child 400 ms, so one pulse lasts 800
        // ms, and CircleAnimatorListener starts it again when it ends.
        circleAnimator.playSequentially(growAnimator, shrinkAnimator);
        circleAnimator.setDuration(400);
        circleAnimator.addListener(new CircleAnimatorListener());

        animationListener = new AnimationHandler();
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setColor(POINT_COLOR);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(BACKGROUND_COLOR);

        // rememberShown defaults to true, so dismiss records the step as seen unless turned off;
        // drawCircles starts false, but reset() sets it true on every show().
        insideView = true;
        drawCircles = false;
        numberCounter = 0;
        firstShow = true;
        rememberShown = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The inflated dialog is measured with this view's own specs so layoutDialog can read its
        // measured width and height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (showcaseLayout != null) {
            measureChild(showcaseLayout, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // RelativeLayout positions the child by its own rules first; the layout calls below then
        // override that position.
        super.onLayout(changed, left, top, right, bottom);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        if (showcaseLayout != null) {
            if (secondTarget == null) {
                showcaseLayout.layout((int) dialogLeft, (int) dialogTop, (int) dialogRight, (int) dialogBottom);
            } else {
                // With a second target the dialog is centred instead: at mid-width, and at
                // mid-height or, on tablets, at a fixed dimension from the top.
                int width = showcaseLayout.getMeasuredWidth() / 2;
                int height = showcaseLayout.getMeasuredHeight() / 2;
                int middleWidth = viewWidth / 2;
                int middleHeight = isTablet ? getResources().getDimensionPixelOffset(AppResources.DimenIds.tuto_middle_spectrum) : viewHeight / 2;
                showcaseLayout.layout(middleWidth - width, middleHeight - height, middleWidth + width, middleHeight + height);
            }
        }

        // Clearing the flag first means the extra layout passes triggered while placing the arrow
        // do not post showRunnable a second time.
        if (needsShowLayout) {
            needsShowLayout = false;
            layoutForTarget();
            postDelayed(showRunnable, delayOpenAnimation);
        }
    }

    private void layoutForTarget() {
        if (useParentTarget) {
            // The dialog is placed against the bounds of the target view's parent instead of the
            // target itself.
            ViewGroup parentRootView = (ViewGroup) target.getView().getParent();
            int[] topLeftYX = new int[2];
            // Index 0 receives the window x coordinate and index 1 the y coordinate; they reach
            // layoutDialog as the left and top edges respectively.
            parentRootView.getLocationInWindow(topLeftYX);
            int viewTop = topLeftYX[0];
            int viewLeft = topLeftYX[1];
            int parentWidth = parentRootView.getMeasuredWidth();
            int parentHeight = parentRootView.getMeasuredHeight();

            layoutDialog(viewTop, viewLeft, parentWidth, parentHeight);

        } else if (useRectTarget) {
            layoutDialog(targetRect.left, targetRect.top, targetRect.width(), targetRect.height());
        } else {
            layoutDialog(target.left, target.top, target.width, target.height);
        }
    }

    /**
     * Computes the dialog rectangle from the placement codes, shifts it inside the screen margins,
     * places the close icon and arrow, and builds the show and hide animations pivoting on the
     * arrow. It needs the measured sizes that exist only after the global layout handler has bound
     * the views.
     */
    private void layoutDialog(float targetLeft, float targetTop, float targetWidth, float targetHeight) {
        Resources resources = getResources();

        int margin = resources.getDimensionPixelOffset(AppResources.DimenIds.tuto_arrow_margin);
        int arrowWidthOffset = resources.getDimensionPixelOffset(AppResources.DimenIds.tuto_arrow_width) / 2;
        float arrowHeightOffset = resources.getDimensionPixelOffset(AppResources.DimenIds.tuto_arrow_height) / 2;

        float offsetX;
        float offsetY;
        // Four half arrow widths add two full arrow widths; e.g. a 500 px container with 20 px
        // arrows gives 540 px before the close-icon and number adjustments.
        int dialogWidth = dialogContainer.getMeasuredWidth() + arrowWidthOffset * 4;
        boolean imgCloseVisible = false;
        int closeMarginRight = resources.getDimensionPixelOffset(AppResources.DimenIds.tuto_margin_close_icon)
                + resources.getDimensionPixelOffset(AppResources.DimenIds.tuto_size_close_icon);
        if (VISIBLE == closeImage.getVisibility()) {
            imgCloseVisible = true;
        }
        if (imgCloseVisible) {
            dialogWidth += closeMarginRight;
        }
        // A hidden number removes its measured width plus margin; e.g. a 40 px number view with an
        // 8 px margin narrows the dialog by 48 px.
        if (number == -1) {
            int marginRight = -numberText.getMeasuredWidth() - resources.getDimensionPixelOffset(AppResources.DimenIds.tuto_margin_number);
            dialogWidth += marginRight;
        }
        int dialogHeight = showcaseLayout.getMeasuredHeight();

        // position dialog horizontally
        switch (horizontalPosition) {
            case 0: // dialog ends at the target's center
                // Beside a vertically centred dialog (4) the dialog sits entirely left of the
                // target, dialogMargin away; otherwise its right edge sits near the target centre,
                // shifted by margin minus half the arrow height.
                if (verticalPosition != 4) {
                    dialogRight = targetWidth / 2 + targetLeft + margin - arrowHeightOffset;
                } else {
                    dialogRight = targetLeft - dialogMargin;
                }
                dialogLeft = dialogRight - dialogWidth;
                break;

            case 2: // dialog starts at the target's center
                // Mirror of case 0: beside a centred dialog it starts dialogMargin right of the
                // target, otherwise its left edge sits near the target centre.
                if (verticalPosition != 4) {
                    dialogLeft = targetWidth / 2 + targetLeft - margin - arrowHeightOffset;
                } else {
                    dialogLeft = targetLeft + targetWidth + dialogMargin;
                }
                dialogRight = dialogLeft + dialogWidth;
                break;

            case 1: // dialog centered on the target
                // e.g. target left 100, width 200, dialog 300 and arrowHeightOffset 10 give (200 -
                // 300) / 2 + 100 + 10 = 60; a visible 48 px close icon then moves it left by 24 to
                // 36.
                dialogLeft = ((targetWidth - dialogWidth) / 2 + targetLeft) + arrowHeightOffset;
                if (imgCloseVisible) {
                    dialogLeft -= closeMarginRight / 2;
                }
                dialogRight = dialogLeft + dialogWidth;
                break;

            default:
                throw new IllegalStateException("Horizontal position unknown");
        }

        // position dialog vertically
        float scaleY;
        switch (verticalPosition) {
            case 4: // vertically centered on the target
                // scaleY is the vertical pivot fraction for the animations: 0.5 scales from the
                // middle, 1.0 from the bottom edge of a dialog above the target, 0.0 from the top
                // edge of a dialog below it.
                scaleY = 0.5f;
                dialogTop = (targetHeight - dialogHeight) / 2 + targetTop;
                dialogBottom = dialogTop + dialogHeight;
                break;

            case 3: // above the target
                scaleY = 1.0f;
                dialogBottom = targetTop - dialogMargin;
                dialogTop = dialogBottom - dialogHeight;
                break;

            case 5: // below the target
                scaleY = 0.0f;
                dialogTop = targetTop + targetHeight + dialogMargin;
                dialogBottom = dialogTop + dialogHeight;
                break;

            default:
                throw new IllegalStateException("Vertical position unknown");
        }

        // Both offsets come from the unshifted rectangle and are added to opposite edges alike, so
        // the dialog keeps its size while moving inside screenMargin.
        offsetX = computeOffsetX();
        offsetY = computeOffsetY();

        dialogLeft += offsetX;
        dialogRight += offsetX;
        dialogTop += offsetY;
        dialogBottom += offsetY;

        // The pivot moves by the same shift as a fraction of the height so the dialog still grows
        // from the target's side; e.g. pivot 1.0 with a 30 px downward shift on a 300 px dialog
        // gives 0.9.
        scaleY = scaleY - (offsetY / dialogHeight);

        if (closeImage != null) {
            setImgClosePosition(horizontalPosition);
        }

        if (arrowView != null) {
            layoutArrow((int) (dialogRight - dialogLeft), horizontalPosition, verticalPosition, offsetX, offsetY, imgCloseVisible);
        }

        // Horizontal pivot is the arrow's left margin plus half an arrow width, as a fraction of
        // the dialog width, so the dialog scales out of the arrow; it reads the margin after
        // layoutArrow has adjusted it.
        float pivotX = (getHorizontalScalingFactor() + arrowWidthOffset) / dialogWidth;
        // Shrinks to nothing around the same pivot; its end either removes the view or installs
        // the next target in AnimationHandler.
        hideAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, scaleY);
        hideAnimation.setDuration(300);
        hideAnimation.setAnimationListener(animationListener);

        showAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, scaleY);
        showAnimation.setDuration(300);
        showAnimation.setAnimationListener(animationListener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showing) {
            float middleX;
            float middleY;
            if (useRectTarget) {
                middleX = targetRect.centerX();
            } else {
                middleX = target.centerX;
            }
            if (useRectTarget) {
                middleY = targetRect.centerY();

            } else {
                middleY = target.centerY;
            }

            // Draw the background
            if (drawBackground) {
                canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), backgroundPaint);
            }

            // Circles appear only while the pulse animator runs, so once removeFromActivity drops
            // its restart listener and the current pulse ends, the circles stop being drawn.
            if (circleAnimator.isRunning() && drawCircles) {
                canvas.drawCircle(middleX, middleY, circleRadius, bigCirclePaint);
                canvas.drawCircle(middleX, middleY, circleSize, smallCirclePaint);

                if (secondTarget != null) {
                    canvas.drawCircle(secondTarget.centerX, secondTarget.centerY, circleRadius, bigCirclePaint);
                    canvas.drawCircle(secondTarget.centerX, secondTarget.centerY, circleSize, smallCirclePaint);
                }

                if (drawPoint) {
                    // The filled point uses half the base radius and shares the pulse's visibility
                    // condition.
                    canvas.drawCircle(middleX, middleY, circleRadius / 2, pointPaint);
                }
            }

            // Arrows are drawn independently of drawCircles, with a size that grows with the
            // circle radius plus the arrow dimensions.
            for (Arrows arrow : arrows) {
                arrow.draw(canvas, middleX, middleY, (circleRadius + arrowWidth) * 2, (circleRadius + arrowHeight) * 2);
            }
        }

        super.onDraw(canvas);
    }

    @Override
    public void onClick(View view) {
        if (closeListener != null) {
            // Shared by the close icon and the start button; the view does not dismiss itself
            // here, leaving that to the listener.
            closeListener.onClose(this, !autoDismiss);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean consumed = false;
        // When enabled, any touch starts an animated dismiss, and the target checks below still
        // run for the same event.
        if (closeOnTourch) {
            dismiss(true);
        }
        // A touch inside the rectangular target notifies the listener and leaves the event
        // unconsumed so it reaches views beneath; rect mode is then switched off so only the first
        // such touch is reported.
        if (useRectTarget && targetRect.contains(motionEvent.getX(), motionEvent.getY())) {
            touchTargetListener.onTargetTouched(targetIndex);
            useRectTarget = false;
        } else if (!touchNotBlocked && (isOutsideTargets(motionEvent.getX(), motionEvent.getY()) || hasStartButton || !fullyShown)) {
            consumed = true;
        }
        return consumed;
    }

    private boolean isOutsideTargets(float x, float y) {
        // True only when neither target contains the point; with no second target only the first
        // is checked.
        return !target.contains(x, y)
                && (secondTarget == null || !secondTarget.contains(x, y));
    }


    /**
     * Set the stroke width drawn around the (approximate) circle which "fills"
     * the target
     */
    public void setStrokeWidth(int width) {
        smallCirclePaint.setStrokeWidth(width);
        bigCirclePaint.setStrokeWidth(width);
    }

    private static void attachTo(ShowcaseView showcaseView, Activity activity) {
        // Clears the static closing flag left by any earlier dismissed instance, so this
        // instance's hide animations advance steps instead of removing it.
        sClosing = false;

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Appended as the last child of the decor view, so it draws above the activity content and
        // receives touches first.
        decorView.addView(showcaseView);
        // The dialog is inflated after attaching; the global layout listener registered in init()
        // binds its views after the next layout.
        showcaseView.inflateShowcase();
    }

    public void dismiss(boolean animate) {
        // Both flags are set before the hide animation starts so that its end removes the view
        // rather than moving to another target.
        sClosing = true;
        closing = true;
        sAlreadyShown = false;

        // Without a built hide animation or an inflated layout the view is removed at once.
        if (animate && hideAnimation != null && showcaseLayout != null) {
            showcaseLayout.startAnimation(hideAnimation);
        } else {
            removeFromActivity();
        }

        // Update the shared prefs key which stores if the user has already
        // seen this showcase
        if (rememberShown) {
            // The seen flag is written whether or not the removal is animated, using the same
            // default key as the Builder when no custom key is set.
            String prefId = customPrefKey == null ? "pref_key_already_played" : customPrefKey;
            markPlayed(getContext(), prefId);
        }

    }

    public void removeFromActivity() {
        // Listeners are dropped first so the looping pulse stops restarting after the view is
        // detached; the arrows' loop is stopped too.
        circleAnimator.removeAllListeners();
        for (Arrows arrow : arrows) {
            arrow.cancel();
        }

        Context context = getContext();
        // Assumes the view was added to this activity's decor view by attachTo; any other context
        // type throws.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            decorView.removeView(ShowcaseView.this);
        } else {
            throw new IllegalStateException("Context must be an activity");
        }
    }

    public void addArrow(int x, int y) {
        // reset() clears this list at the start of every show(), so arrows must be added after
        // show() or setTarget for the current step.
        arrows.add(new Arrows(getContext(), x, y));
    }

    /**
     * Check if a user has seen this view before
     *
     * @param preferenceKey A unique key that is used to store the state of the shown
     *                      tutorial in the shared preferences
     * @return <code>true</code> if the activity has been shown before
     */
    public static boolean shouldSkip(Context context, boolean showOnce, String preferenceKey) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The stored flag alone is not enough: with showOnce false this returns false and the step
        // is shown again.
        return prefs.getBoolean(preferenceKey, false) && showOnce;
    }

    public static void markPlayed(Context context, String preferenceKey) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(preferenceKey, true);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * Set this view as having been seen, and do not show it again
     */
    public static void markPlayed(Context context) {
        markPlayed(context, "pref_key_already_played");
    }

    public static void resetPlayed(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Only the default key is cleared; steps stored under custom keys stay marked as seen.
        editor.putBoolean("pref_key_already_played", false);
        editor.apply();
    }

    /**
     * Check if a user has seen this view before
     *
     * @return <code>true</code> if the activity has been shown before
     */
    public static boolean shouldSkip(Context context, boolean showOnce) {
        return shouldSkip(context, showOnce, "pref_key_already_played");
    }

    public void inflateShowcase() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so the layout's root layout attributes are not applied and
        // addView assigns default layout params.
        showcaseLayout = (FrameLayout) layoutInflater.inflate(AppResources.LayoutIds.tuto_view_showcase, null);
        addView(showcaseLayout);
    }

    public boolean isFullyShown() {
        return fullyShown;
    }

    private float computeOffsetX() {
        float offset = 0;
        // e.g. screenMargin 24 and dialogRight 1100 on a 1080 px view give overflow 1100 - 1080 +
        // 24 = 44, so the dialog moves 44 px left and ends at 1056; the left edge is checked first
        // and wins if both overflow.
        if (dialogLeft < screenMargin) {
            offset = screenMargin - dialogLeft;
        } else if (dialogRight > viewWidth - screenMargin) {
            float overflow = (dialogRight - viewWidth) + screenMargin;
            offset = -overflow;
        }
        return offset;
    }

    private float computeOffsetY() {
        float offset = 0;
        // Same clamping on the vertical axis; a dialog taller than the height minus two margins is
        // kept below the top margin because the top is checked first.
        if (dialogTop < screenMargin) {
            offset = screenMargin - dialogTop;
        } else if (dialogBottom > viewHeight - screenMargin) {
            offset = -((dialogBottom - viewHeight) + screenMargin);
        }
        return offset;
    }

    private void setImgClosePosition(int horizontalPosition) {
        // Searched from this view, so it finds the container inside the inflated dialog.
        LinearLayout container = findViewById(AppResources.IdIds.container_box_and_close);
        Resources resources = getResources();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) closeImage.getLayoutParams();
        // removeView followed by addView moves that child to the end of the container, so for
        // position 2 the close icon follows the text box and otherwise precedes it.
        if (horizontalPosition == 2) {
            layoutParams.leftMargin = resources.getDimensionPixelOffset(AppResources.DimenIds.tuto_margin_img_close);
            layoutParams.rightMargin = 0;
            container.removeView(closeImage);
            container.addView(closeImage);
        } else {
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = resources.getDimensionPixelOffset(AppResources.DimenIds.tuto_margin_img_close);
            container.removeView(dialogContainer);
            container.addView(dialogContainer);
        }
        closeImage.setLayoutParams(layoutParams);
    }

    private void layoutArrow(int dialogWidth, int horizontalPosition, int verticalPosition, float offsetX, float offsetY, boolean imgCloseVisible) {
        Resources resources = getResources();
        int heightArrow = resources.getDimensionPixelOffset(AppResources.DimenIds.tuto_arrow_height);
        int widthArrow = resources.getDimensionPixelOffset(AppResources.DimenIds.tuto_arrow_width);
        int margin = resources.getDimensionPixelOffset(AppResources.DimenIds.tuto_arrow_margin);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.arrowView.getLayoutParams();
        if (verticalPosition == 3) {
            // Orientation code chosen per case: 3 for a dialog above the target, 2 below, and 1 or
            // 0 beside it for horizontal positions 0 and 2.
            this.arrowView.setOrientation(3);
            // Puts the arrow just under the text box; for the above and below cases the arrow's
            // width and height dimensions are swapped.
            layoutParams.topMargin = dialogContainer.getMeasuredHeight() + widthArrow;
            layoutParams.width = heightArrow;
            layoutParams.height = widthArrow;
            positionArrowMargin(layoutParams, horizontalPosition, dialogWidth, heightArrow, margin, widthArrow, imgCloseVisible);
        } else if (verticalPosition == 4) {
            layoutParams.topMargin = (showcaseLayout.getMeasuredHeight() - heightArrow) / 2;
            layoutParams.width = widthArrow;
            layoutParams.height = heightArrow;
            if (horizontalPosition == 0) {
                layoutParams.leftMargin = dialogWidth - widthArrow;
                this.arrowView.setOrientation(1);
            } else if (horizontalPosition == 1) {
                // The centred beside-target case keeps whatever orientation the arrow already had.
                layoutParams.leftMargin = (dialogWidth - heightArrow) / 2 - widthArrow;
            } else if (horizontalPosition == 2) {
                layoutParams.leftMargin = 0;
                this.arrowView.setOrientation(0);
            }
        } else if (verticalPosition == 5) {
            this.arrowView.setOrientation(2);
            layoutParams.topMargin = 0;
            layoutParams.width = heightArrow;
            layoutParams.height = widthArrow;
            positionArrowMargin(layoutParams, horizontalPosition, dialogWidth, heightArrow, margin, widthArrow, imgCloseVisible);
        }
        this.arrowView.requestLayout();
        // The clamping shifts are subtracted so the arrow keeps its screen position when the
        // dialog was moved; e.g. a dialog pushed 30 px right gets a 30 px smaller arrow margin.
        layoutParams.leftMargin -= offsetX;
        layoutParams.topMargin -= offsetY;
    }

    private void positionArrowMargin(FrameLayout.LayoutParams layoutParams, int horizontalPosition, int dialogWidth, int heightArrow, int margin, int widthArrow, boolean imgCloseVisible) {
        if (horizontalPosition == 0) {
            layoutParams.leftMargin = dialogWidth - margin;
        } else if (horizontalPosition == 1) {
            Resources resources = getResources();
            int marginWidth = 0;
            if (imgCloseVisible) {
                int closeMarginRight = resources.getDimensionPixelOffset(AppResources.DimenIds.tuto_margin_close_icon);
                marginWidth = closeMarginRight + resources.getDimensionPixelOffset(AppResources.DimenIds.tuto_size_close_icon);
            }
            // e.g. dialog 400, arrow height 20, arrow width 16 and a 48 px close icon give (48 +
            // 380) / 2 - 16 = 198.
            layoutParams.leftMargin = (marginWidth + (dialogWidth - heightArrow)) / 2 - widthArrow;
        } else if (horizontalPosition == 2) {
            layoutParams.leftMargin = margin;
        }
    }

    /**
     * Returns the arrow's left margin in pixels, used as the horizontal animation pivot before it
     * is divided by the dialog width.
     */
    private float getHorizontalScalingFactor() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) arrowView.getLayoutParams();

        return params.leftMargin;
    }


    public void setInsideView(boolean insideView) {
        this.insideView = insideView;
    }

    public void setAutoIncrement(boolean autoIncr) {
        autoIncrement = autoIncr;
        // Both counters start at 1, and the next show() pre-increments the counter, so that step
        // displays 2.
        number = 1;
        numberCounter = 1;
    }

    public void setCustomPrefKey(String customKey) {
        customPrefKey = customKey;
    }

    public void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
    }

    /**
     * Specifies if showcaseview should remember its shown state
     */
    public void setRememberShown(boolean rememberState) {
        rememberShown = rememberState;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setNumber(int num) {
        number = num;
    }

    public void setDrawPoint(boolean drawPoint) {
        this.drawPoint = drawPoint;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setColorSmallCircle(int color) {
        smallCirclePaint.setColor(color);
    }

    public void setColorBigCircle(int color) {
        bigCirclePaint.setColor(color);
    }

    public void setCloseTutoClickOnView(boolean closeTourchView) {
        this.closeOnTourch = closeTourchView;
    }

    public void setHideCloseButton(boolean hideCloseButton) {
        this.hideCloseButton = hideCloseButton;
    }

    public void setHasStartButton(boolean hasStartButton) {
        this.hasStartButton = hasStartButton;
    }

    public void setTimer(int timerMs) {
        this.timer = timerMs;
    }

    public void setNoNumber(boolean noNum) {
        // Passing false leaves any number already set untouched.
        if (noNum) {
            number = -1;
        }
    }

    public void setTouchNotBlocked(boolean b) {
        touchNotBlocked = b;
    }

    /**
     * Builds a synthetic event at the centre of targetRect whenever one was set, otherwise at the
     * tracked target's centre, with the event time 50 ms after the down time.
     */
    private MotionEvent createTouchEvent(int action) {
        float targetX, targetY;
        if (targetRect != null) {
            targetX = targetRect.centerX();
            targetY = targetRect.centerY();
        } else {
            targetX = target.centerX;
            targetY = target.centerY;
        }
        long eventTime = System.currentTimeMillis();
        return MotionEvent.obtain(eventTime, eventTime + 50, action, targetX, targetY, 0);
    }

    private Runnable simulateClick = new Runnable() {
        @Override
        public void run() {
            // Auto-dismissing steps just hide; when that animation ends, onClose is reported with
            // analytics false.
            if (autoDismiss) {
                showcaseLayout.startAnimation(hideAnimation);
            } else {
                // Otherwise a down and up pair is dispatched from the root view at the target
                // centre, passing through this overlay's onTouchEvent like a real touch.
                getRootView().dispatchTouchEvent(createTouchEvent(MotionEvent.ACTION_DOWN));
                getRootView().dispatchTouchEvent(createTouchEvent(MotionEvent.ACTION_UP));
            }
        }
    };

    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            // The start callback of this animation sets showing, reveals the arrow and schedules
            // the timer.
            showcaseLayout.startAnimation(showAnimation);
            showcaseLayout.setVisibility(VISIBLE);
        }
    };

    /**
     * Restores per-step defaults at the start of every show(): arrows, a pending timer click,
     * paint widths and colours, and the option flags; number, text, target, autoDismiss and
     * rememberShown are left as they are.
     */
    private void reset() {
        for (Arrows arrow : arrows) {
            arrow.cancel();
        }
        arrows.clear();
        // Drops a timer click still scheduled for the previous step.
        removeCallbacks(simulateClick);
        Resources resources = getResources();
        int circleStrokeWidth = resources.getDimensionPixelOffset(AppResources.DimenIds.tuto_circle_stroke_width);
        bigCirclePaint.setStrokeWidth(circleStrokeWidth);
        smallCirclePaint.setStrokeWidth(circleStrokeWidth);
        bigCirclePaint.setColor(BIG_CIRCLE_COLOR);
        smallCirclePaint.setColor(SMALL_CIRCLE_COLOR);
        drawBackground = false;
        hasSecondTarget = false;
        insideView = true;
        drawCircles = true;
        useParentTarget = false;
        drawPoint = false;
        touchNotBlocked = false;
        hasStartButton = false;
        hideCloseButton = false;
        showing = false;
        hideArrow = false;
        nextUseRectTarget = false;
        timer = 0;
    }

    public void show(ViewTouchTracker target, String text, int horizontal, int vertical) {
        reset();
        if (autoIncrement) {
            // Pre-increment: with the counter at 1 after setAutoIncrement, steps display 2, 3 and
            // so on.
            number = ++numberCounter;
        }
        verticalPosition = vertical;
        horizontalPosition = horizontal;
        this.text = text;
        if (!firstShow) {
            // After the first step the old dialog is hidden first; when that animation ends,
            // AnimationHandler installs nextTarget and lays out the new step.
            showcaseLayout.startAnimation(hideAnimation);
            nextTarget = target;
        } else {
            // First call: the target is used directly and measured, and the dialog appears once
            // the global layout handler runs.
            this.target = target;
            this.target.measure();
        }
    }

    public void setSecondViewTarget(ViewTouchTracker secondTarget) {
        this.secondTarget = secondTarget;
        // reset() clears this flag, so for each step that needs a second target call this after
        // show(), before the hide animation ends.
        this.hasSecondTarget = true;
    }

    private float computeCircleRadius(float width, float height) {
        float radius;
        if (insideView) {
            // e.g. a 200 x 120 target with a reduce value of 10 gives 60 - 10 = 50, then clamped
            // into the min and max circle sizes.
            float shortestEdge = Math.min(width, height);
            float reduceValue = getResources().getDimensionPixelOffset(AppResources.DimenIds.tuto_reduce_target_size);
            radius = shortestEdge / 2 - reduceValue;
            radius = Math.min(maxCircleSize, radius);
            radius = Math.max(minCircleSize, radius);
        } else {
            radius = width / 2;
        }
        return radius;
    }

    public boolean isRememberShown() {
        return rememberShown;
    }

    private class GlobalLayoutHandler implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        @SuppressLint("NewApi")
        public void onGlobalLayout() {
            if (Build.VERSION.SDK_INT >= 16) {
                // API 16 renamed the removal method; the older one is used below that level.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                //noinspection deprecation
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            // Nothing is bound or shown when no target was set before attaching.
            if (target != null) {
                numberText = showcaseLayout.findViewById(AppResources.IdIds.dialog_number);

                dialogContainer = showcaseLayout.findViewById(AppResources.IdIds.dialog);
                dialogText = showcaseLayout.findViewById(AppResources.IdIds.dialog_text);
                closeImage = showcaseLayout.findViewById(AppResources.IdIds.img_close_tuto);
                arrowView = showcaseLayout.findViewById(AppResources.IdIds.arrow_view);

                startButton = showcaseLayout.findViewById(AppResources.IdIds.btn_start);

                // The start button shares onClick with the close icon, and its layout needs the
                // extra padding.
                if (hasStartButton) {
                    startButton.setOnClickListener(ShowcaseView.this);
                    startButton.setVisibility(VISIBLE);
                    applyDialogPadding();
                }

                // The close icon is hidden for auto-dismissing steps or when requested; otherwise
                // it reports through onClick.
                if (hideCloseButton || autoDismiss) {
                    closeImage.setVisibility(GONE);
                } else {
                    closeImage.setOnClickListener(ShowcaseView.this);
                }
                if (!autoDismiss) {
                    sAlreadyShown = true;
                }

                dialogText.setText(text);
                numberText.setText(String.valueOf(number));

                // Measured again now that the window has been laid out, so the target's position
                // and size are current.
                target.measure();

                nextTarget = target;
                // Computes the radius from the target and starts the endless pulse.
                prepareCircle();
                // Placement waits for the next onLayout, requested from a runnable posted after
                // this layout pass.
                needsShowLayout = true;
                post(new Runnable() {
                    @Override
                    public void run() {
                        requestLayout();
                    }
                });
            }
        }
    }

    private class AnimationHandler implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            // Number and text stay invisible while scaling and are revealed when this animation
            // ends.
            if (showAnimation == animation) {
                if (firstShow) {
                    // Only the first step counts as fully shown from the start of its animation;
                    // later steps wait for its end.
                    fullyShown = true;
                    firstShow = false;
                }
                if (arrowView != null) {
                    arrowView.setVisibility(hideArrow ? GONE : VISIBLE);
                }
                showing = true;
                if (number == -1) {
                    numberText.setVisibility(GONE);
                } else {
                    numberText.setVisibility(INVISIBLE);
                    numberText.setText(String.valueOf(number));
                }
                dialogText.setText(text);
                dialogText.setVisibility(INVISIBLE);
                // The timer counts from the start of the show animation.
                if (timer != 0) {
                    postDelayed(simulateClick, timer);
                }
            } else if (hideAnimation == animation) {
                // Touches inside the target are blocked from the moment the dialog starts
                // shrinking.
                fullyShown = false;
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (hideAnimation == animation) {
                // The static flag is set by dismiss on any instance, so a dismiss elsewhere also
                // ends this view.
                if (sClosing || closing) {
                    removeFromActivity();
                } else {
                    showcaseLayout.setVisibility(INVISIBLE);

                    // The second target survives only when setSecondViewTarget was called after
                    // reset() for this step.
                    if (!hasSecondTarget) {
                        secondTarget = null;
                    }

                    if (secondTarget != null) {
                        secondTarget.measure();
                    }
                    if (hasStartButton) {
                        startButton.setVisibility(VISIBLE);
                    }
                    // Picks between the queued view target and pendingRect and recomputes the
                    // radius for whichever is used.
                    useRectTarget = nextUseRectTarget;
                    if (!useRectTarget) {
                        target = nextTarget;
                        target.measure();
                        circleRadius = computeCircleRadius(target.width, target.height);
                    } else {
                        targetRect = pendingRect;
                        circleRadius = computeCircleRadius(targetRect.width(), targetRect.height());
                    }
                    // Updates the pulse bounds without restarting the animator.
                    updateCircleRange(circleRadius);

                    dialogText.setText(text);
                    numberText.setText(String.valueOf(number));

                    post(new Runnable() {
                        @Override
                        public void run() {
                            requestLayout();
                        }
                    });
                    // Steps that are not auto-dismissed are placed and shown after the posted
                    // layout; auto-dismissed steps stop here and report onClose with analytics
                    // false.
                    if (!autoDismiss) {
                        needsShowLayout = true;
                    } else {
                        if (null != closeListener) {
                            closeListener.onClose(ShowcaseView.this, false);
                        }
                    }
                }
            } else if (showAnimation == animation) {
                // From here a touch on the target passes through to the view beneath.
                fullyShown = true;
                if (number != -1) {
                    numberText.setVisibility(VISIBLE);
                }
                dialogText.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    private class CircleAnimatorListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Starting again on every end gives an endless pulse; removeFromActivity removes this
            // listener to end it.
            if (circleAnimator == animation) {
                circleAnimator.start();
            }
        }
    }

    /**
     * Adjusts padding for the start-button layout and sets the button width to the dialog width
     * dimension; the params object is changed in place and used on the next layout.
     */
    private void applyDialogPadding() {
        Resources resources = getResources();
        int padding = resources.getDimensionPixelOffset(AppResources.DimenIds.tuto_padding_dialog);

        dialogContainer.setPadding(0, padding, 0, 0);
        numberText.setPadding(padding, 0, 0, 0);
        dialogText.setPadding(0, 0, padding, padding);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) startButton.getLayoutParams();
        param.width = resources.getDimensionPixelOffset(AppResources.DimenIds.tuto_dialog_width);
    }

    public void setHideArrow(boolean hideArrow) {
        this.hideArrow = hideArrow;
    }

    public void setDelayOpenAnimation(int delayOpenAnimation) {
        this.delayOpenAnimation = delayOpenAnimation;
    }

    /**
     * Chooses the rect or view target's size for the radius, then starts the pulse around it.
     */
    public void prepareCircle() {
        if (useRectTarget) {
            circleRadius = computeCircleRadius(targetRect.width(), targetRect.height());
        } else {
            circleRadius = computeCircleRadius(target.width, target.height);
        }

        animateCircle(circleRadius);
    }

    /**
     * Sets the pulse bounds from the radius before starting the grow and shrink sequence.
     */
    public void animateCircle(float radius) {
        updateCircleRange(radius);
        circleAnimator.start();
    }

    private void updateCircleRange(float radius) {
        // e.g. radius 50, startPadding 4 and endPadding 16 make the circle grow from 54 to 66 and
        // shrink back to 54.
        float startRatio = startPadding + radius;
        float endRatio = endPadding + radius;

        growAnimator.setFloatValues(startRatio, endRatio);
        shrinkAnimator.setFloatValues(endRatio, startRatio);
    }

    public void setDrawCircles(boolean drawCircles) {
        this.drawCircles = drawCircles;
    }

    /**
     * Called every animation frame through the sizeCircle property; invalidate() redraws the
     * circles at the new size.
     */
    public void setSizeCircle(float sizeCircle) {
        this.circleSize = sizeCircle;
        invalidate();
    }

    public void setCloseTutoListener(CloseListener closeTutoListener) {
        this.closeListener = closeTutoListener;
    }

    public void setOnTouchTargetArea(TouchTargetListener touchTargetListener) {
        this.touchTargetListener = touchTargetListener;
    }
}
