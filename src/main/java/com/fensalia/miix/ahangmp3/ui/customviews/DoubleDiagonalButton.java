/*
 * Two-triangle pitch control that nudges a sound deck's pitch while a finger rests on it and
 * restores the pitch when the finger leaves. The view's box is split along its top-left to
 * bottom-right diagonal into an upper-right "up" region and a lower-left "down" region, rebuilt on
 * every measure. After disable(), and once the deck reports its computation complete, touches set
 * a direction of 1, -1 or 0. A repeating Handler runnable then moves the pitch until the direction
 * returns to 0 or the view detaches. Both icons are tinted from the same direction.
 */
package com.fensalia.miix.ahangmp3.ui.customviews;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.fensalia.miix.ahangmp3.AppAttrs;
import com.fensalia.miix.ahangmp3.R;

import java.util.List;

public class DoubleDiagonalButton extends View {
    private SSDeckController deckController;
    private Drawable upIcon, downIcon;
    private int defaultIconColor = Color.GRAY, pressedIconColor = Color.WHITE;
    private float iconSpacing;
    private Handler handler = new Handler();
    private boolean pitchActive = false;
    /**
     * basePitch is captured when a change starts and restored when it stops; pitchRange caps the
     * distance from it and is refreshed from preferences.
     */
    private float basePitch = 1f, currentPitch = 1f, pitchRange = 0.3f;
    private SharedPreferences prefs;
    private Rect bounds = new Rect();
    private Path upPath = new Path();
    private Region upRegion = new Region();
    private Path downPath = new Path();
    private Region downRegion = new Region();
    private boolean interactive = true;
    /**
     * 1 while the finger is on the up triangle, -1 on the down triangle, 0 otherwise; read by the
     * runnable and by the icon tints.
     */
    private int direction = 0;
    private final Runnable pitchRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick moves the pitch by 1 / (pitchRange * 100) and reposts itself 300 ms later,
            // clamped to base plus or minus range; e.g. range 0.3 gives steps of about 0.0333, so
            // 1.0 reaches 1.3 in about nine ticks. Direction 0 ends the loop.
            if (direction > 0) {
                currentPitch += 1f / (pitchRange * 100f);
                currentPitch = Math.min(currentPitch, basePitch + pitchRange);
                deckController.setPitch(currentPitch);
                handler.postDelayed(this, 300);
            } else if (direction < 0) {
                currentPitch -= 1f / (pitchRange * 100f);
                currentPitch = Math.max(currentPitch, basePitch - pitchRange);
                deckController.setPitch(currentPitch);
                handler.postDelayed(this, 300);
            }
        }
    };

    public DoubleDiagonalButton(Context context) {
        super(context);
        loadAttributes(null, 0);
    }

    public DoubleDiagonalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs, 0);
    }

    public DoubleDiagonalButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs, defStyle);
    }

    private void loadAttributes(AttributeSet attrs, int defStyle) {
        // Attribute indexes: 0 deck id, 1 pressed colour, 2 default colour, 3 icon spacing, 4 up
        // icon, 5 down icon.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AppAttrs.Styleable.DoubleDiagonalButton, defStyle, 0);
        defaultIconColor = typedArray.getColor(2, defaultIconColor);
        pressedIconColor = typedArray.getColor(1, pressedIconColor);
        iconSpacing = typedArray.getDimension(3, iconSpacing);
        upIcon = typedArray.getDrawable(4);
        downIcon = typedArray.getDrawable(5);
        int deckId = typedArray.getInt(0, 0);
        typedArray.recycle();

        // Skipped in the layout editor, where deckController stays null; otherwise the first
        // controller for the deck id is used, and an empty list throws at get(0).
        if (!isInEditMode()) {
            // Init deckController
            SSDeck renvozaObject = SSDeck.getInstance();
            List<?> deckControllers = renvozaObject.getDeckControllersForId(deckId);
            deckController = (SSDeckController) deckControllers.get(0);
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the repeat and restores the base pitch so the Handler stops posting once the view
        // leaves the window.
        resetDirection();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The parent's spec is overridden: width fits both icons side by side plus one spacing,
        // height fits them stacked plus two; e.g. 48 px icons, 8 px spacing and no padding give
        // 104 x 112.
        int minWidth = (int) (upIcon.getIntrinsicWidth() + downIcon.getIntrinsicWidth() + iconSpacing + getPaddingLeft() + getPaddingRight());
        int minHeight = (int) (upIcon.getIntrinsicHeight() * 1 + downIcon.getIntrinsicHeight() * 1 + iconSpacing * 2 + getPaddingTop() + getPaddingBottom());
        // bounds starts at 0,0 and includes the padding; the touch regions are rebuilt from it
        // here.
        bounds.set(0, 0, minWidth, minHeight);
        updateRegions();
        setMeasuredDimension(minWidth, minHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (upIcon != null) {
            // Up icon sits above and right of the centre and the down icon below and left, each
            // offset by the spacing, so each lies wholly in its own triangle.
            int left = (int) (bounds.centerX() + iconSpacing / 2f);
            int top = (int) (bounds.centerY() - upIcon.getIntrinsicHeight() - iconSpacing);
            upIcon.setBounds(left, top, left + upIcon.getIntrinsicWidth(), top + upIcon.getIntrinsicHeight());
            // Tint follows direction, so the invalidate after each direction change repaints the
            // highlight.
            upIcon.setColorFilter(direction > 0 ? pressedIconColor : defaultIconColor, PorterDuff.Mode.SRC_IN);
            upIcon.draw(canvas);
        }

        if (downIcon != null) {
            int left = (int) (bounds.centerX() - downIcon.getIntrinsicWidth() - iconSpacing / 2f);
            int top = (int) (bounds.centerY() + iconSpacing);
            downIcon.setBounds(left, top, left + downIcon.getIntrinsicWidth(), top + downIcon.getIntrinsicHeight());
            downIcon.setColorFilter(direction < 0 ? pressedIconColor : defaultIconColor, PorterDuff.Mode.SRC_IN);
            downIcon.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean eventConsumed = false;

        // Own handling runs only once the deck is ready and the button is not interactive, i.e.
        // after disable(); otherwise View's default handling gets the event.
        if (!deckController.isComputationComplete()) {
            // deck not ready: default handling
            eventConsumed = super.onTouchEvent(event);
        } else if (interactive) {
            // default handling
            eventConsumed = super.onTouchEvent(event);
        } else {
            // handle touch events ourselves
            int x = (int) event.getX();
            int y = (int) event.getY();
            int newDirection = direction;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                // DOWN and MOVE both pick the triangle under the finger, so sliding across the
                // diagonal flips direction and sliding outside stops the change.
                case MotionEvent.ACTION_MOVE:
                    if (upRegion.contains(x, y)) {
                        newDirection = 1;
                    } else if (downRegion.contains(x, y)) {
                        newDirection = -1;
                    } else {
                        newDirection = 0;
                    }

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Lifting or cancelling ends any change; the event counts as consumed when a
                    // direction was active, else default handling decides.
                    return resetDirection() || super.onTouchEvent(event);
                default:
                    break;
            }
            // A jump straight from up to down keeps pitchActive, so startPitchChange does nothing
            // and the running runnable reverses from the same base pitch.
            if (newDirection != direction) {
                direction = newDirection;
                if (direction != 0) {
                    startPitchChange();
                } else {
                    stopPitchChange();
                }
                invalidate();
                eventConsumed = true;
            } else {
                // direction unchanged: default handling
                eventConsumed = super.onTouchEvent(event);
            }
        }

        return eventConsumed;
    }

    private boolean resetDirection() {
        boolean eventConsumed = false;
        if (0 != direction) {
            direction = 0;
            stopPitchChange();
            invalidate();
            eventConsumed = true;
        }
        return eventConsumed;
    }

    /**
     * Both triangles share the diagonal through the top-left and bottom-right corners; each path
     * is clipped to bounds to form a Region for the hit tests.
     */
    private void updateRegions() {
        upPath.reset();
        upPath.moveTo(bounds.left, bounds.top);
        upPath.lineTo(bounds.right, bounds.top);
        upPath.lineTo(bounds.right, bounds.bottom);
        upPath.close();
        upRegion.setPath(upPath, new Region(bounds));

        downPath.reset();
        downPath.moveTo(bounds.left, bounds.top);
        downPath.lineTo(bounds.left, bounds.bottom);
        downPath.lineTo(bounds.right, bounds.bottom);
        downPath.close();
        downRegion.setPath(downPath, new Region(bounds));
    }

    public void startPitchChange() {
        if (!pitchActive) {
            // Range is re-read from preferences on each start, the previous value being the
            // default; the deck's current pitch becomes the base that stopPitchChange restores.
            pitchRange = prefs.getFloat(getContext().getString(R.string.prefKeyManagePitchInterval), pitchRange);
            currentPitch = deckController.getPitch();
            basePitch = currentPitch;
            pitchActive = true;
            // Posts to the Handler created with the view, so the first step runs on its looper's
            // next turn rather than after 300 ms.
            handler.post(pitchRunnable);
        }
    }

    public void stopPitchChange() {
        if (pitchActive) {
            handler.removeCallbacks(pitchRunnable);
            pitchActive = false;
            // Release always returns the pitch to its value from before the press, so the change
            // lasts only while held.
            deckController.setPitch(basePitch);
        }
    }

    /**
     * enable returns touches to default handling and clears any active direction; disable only
     * switches to own handling.
     */
    public void enable() {
        interactive = true;
        resetDirection();
    }

    public void disable() {
        interactive = false;
    }

    public void setDefaultIconColor(int color) {
        defaultIconColor = color;
        invalidate();
    }

    public void setPressedIconColor(int color) {
        pressedIconColor = color;
        invalidate();
    }
}
