package com.fensalia.miix.ahangmp3.v6.sync;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CompoundButton;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.soundsystem.SoundSystem;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntable;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableController;
import com.renvoza.core.fonts.FontManager;
import com.fensalia.miix.ahangmp3.AppAttrs;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.v6.skin.SkinBase;

/**
 * Toggle button that shows the sync state between the two decks: when checked, a worker thread
 * redraws two coloured progress lines under the text from the synced deck's sequence progress. A
 * refused click makes the button blink in an error state.
 */
public class SyncToggleButton extends CompoundButton {
    private static final int greyColor = Color.parseColor("#808087");
    private static final int darkGreyColor = Color.parseColor("#2f3137");

    public interface OnSyncClickListener {
        /**
         * Callback interface for responding to clicks on Sync buttons.
         *
         * @param syncToggleButton the {@link com.fensalia.miix.ahangmp3.v6.sync.SyncToggleButton} button that has click on it
         * @param checked          the checked value of {@link com.fensalia.miix.ahangmp3.v6.sync.SyncToggleButton}. After the click is consume.
         * @return false if the click action isn't possible. true otherwise
         */
        public boolean onSyncClick(SyncToggleButton syncToggleButton, boolean checked);
    }

    /**
     * Polls the deck roughly 60 times per second and posts a redraw. The loop keeps going while
     * "running" is false; stopThread() and an interrupt both set it to true, which ends the loop.
     */
    private class SyncProgressThread extends Thread {

        private boolean running = false;
        private final SSDeckController deckController;

        private SyncProgressThread(SSDeckController deckController) {
            this.deckController = deckController;
        }

        @Override
        public void run() {
            super.run();
            // Reset before the loop, so the loop always starts even if the flag was left at true.
            running = false;

            // start thread loop
            while (!running) {
                // Nothing is read or redrawn until the sound system has started, but the thread
                // keeps sleeping and polling.
                if (deckController != null && SoundSystem.isSoundSystemStarted()) {
                    float newProgress = deckController.getCurrentSequenceProgress();

                    // Check progress position to know if the progress
                    // is between 0-0.5 or 0.5-1. Use the boolean progressPastHalf
                    // to manage the draw
                    if (newProgress < .5) {
                        progressPastHalf = false;
                    } else {
                        progressPastHalf = true;
                    }
                    // Set the progress, doubled so each half covers a full line
                    progress = newProgress * 2;

                    // Do not call invalidate in Thread.
                    // Post an UI task to do this
                    post(new Runnable() {
                        @Override
                        public void run() {
                            invalidate();
                        }
                    });
                }
                try {
                    // Sleep ~rate of 60 Hz.
                    Thread.sleep(16L);
                } catch (InterruptedException e) {
                    // sets the flag to stop the thread
                    running = true;
                }
            }
        }

        /**
         * Stop the thread
         */
        private void stopThread() {
            // The flag is set before the interrupt, so the loop also ends when the thread is
            // between sleeps rather than inside one.
            running = true;
            interrupt();
        }

    }

    /**
     * Sync button text color when it's unsynchronized
     */
    private int offTextColor;

    /**
     * Main button text
     */
    private String text;

    /**
     * Text color used while blinking on error
     */
    private int textColor = Color.RED;

    /**
     * Color - Deck A
     */
    private int deckAColor;

    /**
     * Color - Deck B
     */
    private int deckBColor;

    /**
     * Color of the base lines
     */
    private int lineColor;

    /**
     * Text paint to change the text color
     */
    private Paint textPaint;

    /**
     * Progression for the line when the button is synchronized
     */
    private float progress;

    /**
     * Indicates whether progress is past 0.5 or not
     */
    private boolean progressPastHalf = false;

    /**
     * Line stroke width
     */
    private int strokeWidth;
    private Paint deckAPaint;
    private Paint deckBPaint;
    private Paint linePaint;

    /**
     * Gap between button text and line
     */
    private int gap;

    /**
     * X position of for the line start when pointing to left
     */
    private float leftLineStart;

    /**
     * X position of for the line end when pointing to left
     */
    private float leftLineEnd;

    /**
     * X position of for the line start when pointing to right
     */
    private float rightLineStart;

    /**
     * X position of for the line end when pointing to right
     */
    private float rightLineEnd;

    /**
     * Y position of for the line start / end
     */
    private float leftLineY;
    private float rightLineY;

    /**
     * X position for the center of the button
     */
    private int centerX;

    /**
     * Custom background when the button is unchecked and is pressed.
     * Left deck background
     */
    private Drawable uncheckedPressLeftBackground;

    /**
     * Custom background when the button is unchecked and is pressed.
     * Right deck background
     */
    private Drawable uncheckedPressRightBackground;

    /**
     * Current background when the button is unchecked and is pressed.
     */
    private Drawable currentPressBackground;

    /**
     * Background shown while blinking on error.
     */
    private Drawable errorBackground;

    /**
     * Custom background when the button is checked.
     * Left deck background
     */
    private Drawable checkedLeftBackground;

    /**
     * Custom background when the button is checked.
     * Right deck background
     */
    private Drawable checkedRightBackground;

    /**
     * Current background when the button is checked.
     */
    private Drawable currentCheckedBackground;

    /**
     * Bounds of the button text
     */
    private Rect textBounds;
    private int textHeight;
    private int textWidth;
    private int textY;

    /**
     * Default background
     */
    private Drawable normalBackground;
    private Runnable blinkRunnable;
    private SSDeckController[] deckControllers;
    private int lastDeckId;

    /**
     * Thread used to draw the progress lines when the button is synchronized.
     */
    private SyncProgressThread syncThread;

    /**
     * Store if the button has been touched
     */
    private boolean pressed;

    /**
     * Listener for sync clicks
     */
    private OnSyncClickListener syncClickListener;
    private Rect visibleRect = new Rect();
    private SSTurntableController turntableController = null;
    private int syncedDeckId = -1;


    public SyncToggleButton(Context context) {
        super(context);
        loadAttributes(context, null);
    }

    public SyncToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public SyncToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SyncToggleButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadAttributes(context, attrs);
    }

    /**
     * Load all customizable attributes for the view
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by index: 0 off text color, 1 font path, 2 stroke width, 3 gap, 4
        // line color.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppAttrs.Styleable.SyncToggleButton);

        deckControllers = new SSDeckController[2];
        // Takes the first controller of deck ids 0 and 1. getMasterDeck() reads both to decide
        // which deck is playing.
        deckControllers[0] = SSDeck.getInstance().getDeckControllersForId(0).get(0);
        deckControllers[1] = SSDeck.getInstance().getDeckControllersForId(1).get(0);
        turntableController = SSTurntable.getInstance().getTurntableControllers().get(0);
        try {
            offTextColor = typedArray.getColor(0, greyColor);

            lineColor = typedArray.getColor(4, darkGreyColor);

            // The defaults are raw pixels (5 and 16), because getDimensionPixelOffset returns its
            // default value unscaled.
            strokeWidth =
                    typedArray.getDimensionPixelOffset(2, 5);

            gap =
                    typedArray.getDimensionPixelOffset(3, 16);

            // set typeface if edit mode is not enable
            if (!isInEditMode()) {
                // get custom font if it's defined
                String fontPath = typedArray.getString(1);
                Typeface defaultFont;

                if (fontPath != null) {
                    defaultFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontPath);
                } else {
                    defaultFont = Typeface.createFromAsset(getContext().getAssets(),
                            "fonts/" + getResources().getString(R.string.renvoza_default_font));
                }
                setTypeface(defaultFont);
            }
        } finally {
            // The array is recycled in finally, so it is released even if reading an attribute
            // throws.
            typedArray.recycle();
        }

        deckAColor = ContextCompat.getColor(context, R.color.primary_color_deck_A);
        deckBColor = ContextCompat.getColor(context, R.color.primary_color_deck_B);

        normalBackground = ContextCompat.getDrawable(getContext(), R.drawable.bt_general);
        uncheckedPressLeftBackground = ContextCompat.getDrawable(getContext(), R.drawable.bt_general_on_l_press);
        uncheckedPressRightBackground = ContextCompat.getDrawable(getContext(), R.drawable.bt_general_on_r_press);
        checkedLeftBackground = ContextCompat.getDrawable(getContext(), R.drawable.bt_general_on_l);
        checkedRightBackground = ContextCompat.getDrawable(getContext(), R.drawable.bt_general_on_r);
        errorBackground = ContextCompat.getDrawable(getContext(), R.drawable.bt_sync_error);

        // The text is captured once here. measureText() and drawText() use this copy, not later
        // changes to the view's text.
        text = getText().toString();

        initPaints();

        // Has to run after initPaints(), because the bounds are measured with textPaint's size and
        // typeface.
        measureText();

        setBackgroundStateCompat(normalBackground);
        setClickable(true);

        // Error blink: 6 steps 150 ms apart, with the even steps showing the error color and
        // background and the odd steps showing normal. That gives three flashes over about 900 ms.
        // The counter is reset afterwards so the next refused click blinks again.
        blinkRunnable = new Runnable() {
            private int blinkCount = 0;

            @Override
            public void run() {
                if (blinkCount < 6) {
                    if (blinkCount % 2 == 0) {
                        textPaint.setColor(textColor);
                        setBackgroundStateCompat(errorBackground);
                    } else {
                        textPaint.setColor(greyColor);
                        setBackgroundStateCompat(normalBackground);
                    }
                    invalidate();
                    blinkCount++;

                    postDelayed(this, 150);
                } else {
                    // At the end the text is grey and the background stays normal from the last
                    // odd step, whatever the checked state.
                    removeCallbacks(blinkRunnable);
                    blinkCount = 0;

                    textPaint.setColor(greyColor);
                    invalidate();
                }
            }
        };
    }

    private void initPaints() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(offTextColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getTextSize());
        FontManager.getInstance().applyDefaultTypeface(textPaint);

        deckAPaint = new Paint();
        deckAPaint.setColor(deckAColor);
        deckAPaint.setStrokeWidth(strokeWidth);

        deckBPaint = new Paint();
        deckBPaint.setColor(deckBColor);
        deckBPaint.setStrokeWidth(strokeWidth);

        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(strokeWidth);
    }

    /**
     * Measure text to calculate the width and height.
     * Use the text bounds to calculate the exact size of text.
     */
    private void measureText() {
        // Exact ink bounds are used instead of font metrics, so the lines sit at a fixed gap below
        // the visible glyphs.
        textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        textHeight = textBounds.height();
        textWidth = textBounds.width();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Each line is exactly as long as the measured text is wide.
        int textSize = textWidth;

        centerX = width / 2;

        // The two lines are separated by 5% of the width around the center. For example, with
        // width 200 and text width 60, centerX is 100, the left line runs from 35 to 95 and the
        // right line from 105 to 165.
        float centerTextGap = 0.05F * width;

        // Set the text position
        textY = (height - textHeight - strokeWidth - gap) / 2 - textBounds.top;

        // Set the left line start / end point
        leftLineStart = (centerX - centerTextGap / 2 - textSize);
        leftLineEnd = leftLineStart + textSize;
        // The line's center sits half a stroke below the gap, so the whole stroke stays below the
        // text.
        leftLineY = textY + textBounds.bottom + gap + (strokeWidth / 2);

        // Set the right line start / end point
        rightLineStart = (centerX + centerTextGap / 2);
        rightLineEnd = rightLineStart + textSize;
        rightLineY = textY + textBounds.bottom + gap + (strokeWidth / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawText(canvas);
        drawLines(canvas);
        drawProgress(canvas);
    }

    /**
     * Draw the button text using {@link #textPaint}
     *
     * @param canvas The canvas to draw on
     */
    private void drawText(Canvas canvas) {
        canvas.drawText(text, centerX, textY, textPaint);
    }

    /**
     * Draw the base lines using {@link #linePaint}
     *
     * @param canvas to draw on
     */
    private void drawLines(Canvas canvas) {
        canvas.drawLine(leftLineStart, leftLineY, leftLineEnd, leftLineY, linePaint);
        canvas.drawLine(rightLineStart, rightLineY, rightLineEnd, rightLineY, linePaint);
    }

    /**
     * Draw the progress lines when the button is synchronized.
     *
     * @param canvas The canvas to draw on
     */
    private void drawProgress(Canvas canvas) {
        // A non-null thread means the button is synced. Otherwise only the grey base lines show.
        if (this.syncThread != null) {
            // current left or right line test as the grey line
            float progressLineEnd;
            float progressRightLineEnd;
            // Gap to of left line and right line end from line start
            float lineGap;
            lineGap = (leftLineEnd - leftLineStart)
                    * this.progress;
            float rightLineGap = this.progress * (rightLineEnd - rightLineStart);

            // First half (progress 0 to 1): the colour grows from the line start. Second half
            // (progress 1 to 2): the start of the colour moves right until nothing is left. For
            // example, with a text width of 100 and a progress of 1.5, lineGap is 150 and the
            // colour covers the range from the start plus 50 up to the end.
            if (progressPastHalf == false) {
                // If the progress is not past the half value use the default
                // position of the lines end
                progressLineEnd = lineGap + leftLineStart;
                progressRightLineEnd = rightLineGap + rightLineStart;

                canvas.drawLine(leftLineStart, leftLineY, progressLineEnd, leftLineY,
                        deckAPaint);

                canvas.drawLine(rightLineStart, rightLineY, progressRightLineEnd, rightLineY,
                        deckBPaint);
            } else {
                // If the progress is past the half value
                // translate the lines end with the text width

                progressLineEnd = lineGap + leftLineStart;
                progressRightLineEnd = rightLineGap + rightLineStart;


                // Subtracting textWidth works because each line length equals textWidth (see
                // onMeasure()).
                canvas.drawLine(progressLineEnd - textWidth, leftLineY, leftLineEnd, leftLineY,
                        deckAPaint);

                canvas.drawLine(progressRightLineEnd - textWidth, rightLineY, rightLineEnd, rightLineY,
                        deckBPaint);
            }
        }
    }

    /**
     * Set the synced status of this {@code SyncToggleButton}, accompanied by
     * the deck controller slave.
     * <p/>
     * A touch at the {@link SyncToggleButton#performSyncClick()} will use the registered
     * listener
     *
     * @param checked            Checked value to set
     * @param ssDeckControllerSlave The deck controller slave associated with this
     *                           SyncButton
     */
    public void setSynced(boolean checked, SSDeckController ssDeckControllerSlave) {
        // A slave controller is required when checking, because its deck id and progress drive the
        // colours and the thread. It may be null when unchecking.
        if (checked && ssDeckControllerSlave == null) {
            throw new IllegalArgumentException("ssDeckControllerSlave mustn't be null if checked is true");
        }

        // call super method for custom drawable states
        super.setChecked(checked);

        if (checked) {
            // update sync status
            syncedDeckId = ssDeckControllerSlave.getDeckId();

            // update text color
            if (syncedDeckId == 0) {
                textPaint.setColor(deckBColor);
                currentCheckedBackground = checkedRightBackground;
            } else {
                textPaint.setColor(deckAColor);
                currentCheckedBackground = checkedLeftBackground;
            }

            // launch progress thread
            if (syncThread == null) {
                syncThread = new SyncProgressThread(ssDeckControllerSlave);
                syncThread.start();
            }

            // update background
            setBackgroundStateCompat(currentCheckedBackground);
        }
        // case when unchecked
        else {
            // unchecked text color
            textPaint.setColor(offTextColor);

            // reset sync status
            syncedDeckId = -1;

            // stop progress thread
            if (syncThread != null) {
                // Set to null so that a later check starts a new thread, because a stopped Thread
                // can't be restarted.
                syncThread.stopThread();
                syncThread = null;
            }

            // set background to normal
            setBackgroundStateCompat(normalBackground);
        }
    }

    /**
     * Find the master deck
     *
     * @return The master deck Id (0 for deck A, 1 for deck B)
     */
    private int getMasterDeck() {
        int masterDeckId;

        boolean isLeftDeckPlaying = deckControllers[0].isPlaying();
        boolean isRightDeckPlaying = deckControllers[1].isPlaying();

        // if both decks are playing
        if (isLeftDeckPlaying && isRightDeckPlaying) {
            // if the crossfader is on the left side
            if (turntableController.getCrossfader() < 0.5f) {
                masterDeckId = 0;
            }
            // if the crossfader is on the right side
            else if (turntableController.getCrossfader() > 0.5f) {
                masterDeckId = 1;
            }
            // if crossfader is right on center
            else {
                masterDeckId = lastDeckId != 0 ?
                        0 : 1;
            }
        }
        // if only one deck is playing
        else if (isLeftDeckPlaying || isRightDeckPlaying) {
            if (isLeftDeckPlaying)
                masterDeckId = 0;
            else
                masterDeckId = 1;
        }
        // default master deck is A
        else {
            masterDeckId = 0;
        }

        return masterDeckId;
    }

    /**
     * Picks the pressed background to match the master deck. When checked, currentPressBackground
     * is left as it was.
     */
    private void updatePressBackground() {
        // set the next pressed background if the unit is unchecked
        if (!isChecked()) {
            int masterDeck = getMasterDeck();

            if (masterDeck == 0) {
                currentPressBackground = uncheckedPressLeftBackground;
            } else {
                currentPressBackground = uncheckedPressRightBackground;
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // The press background is applied even if the touch is outside the visible rect, but
            // only a touch inside arms the click.
            case MotionEvent.ACTION_DOWN:
                // if the button is unchecked with crossfader mixed
                updatePressBackground();
                setBackgroundStateCompat(currentPressBackground);

                // set pressed flag to consume button click
                if (isInside(event.getX(), event.getY())) {
                    pressed = true;
                    return true;
                }
                break;
            // Moving outside cancels the click and restores the background for the current sync
            // state.
            case MotionEvent.ACTION_MOVE:
                if (!isInside(event.getX(), event.getY())) {
                    pressed = false;

                    if (syncThread != null) {
                        setBackgroundStateCompat(currentCheckedBackground);
                    } else {
                        setBackgroundStateCompat(normalBackground);
                    }
                    return false;
                }
                return true;
            case MotionEvent.ACTION_UP:
                // The click fires on release only if the press wasn't cancelled by a move outside.
                if (pressed) {
                    performSyncClick();
                    return true;
                }
                break;
        }
        return false;
    }

    private void setBackgroundStateCompat(Drawable drawable) {
        // setBackground exists only from API 16. Older versions use the deprecated setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }
    }

    /**
     * Uses strict comparisons, so touches exactly on the edge of the visible rect count as
     * outside.
     */
    private boolean isInside(float x, float y) {
        getLocalVisibleRect(visibleRect);
        return x > visibleRect.left && x < visibleRect.right && y > visibleRect.top && y < visibleRect.bottom;
    }

    /**
     * Asks for the opposite of the current state. If there is no listener, nothing happens. If the
     * listener returns false, the error blink runs, and the checked state is changed only through
     * setSynced().
     */
    public void performSyncClick() {
        if (syncClickListener != null && !syncClickListener.onSyncClick(this, !isChecked())) {
            // the listener refused the action

            // error action
            post(blinkRunnable);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A stopped Thread can't be restarted, so a synced button gets a new polling thread.
        if (syncThread != null) {
            SSDeckController controller = syncThread.deckController;
            syncThread.stopThread();
            syncThread = new SyncProgressThread(controller);
            syncThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the polling thread so it stops posting redraws to a detached view.
        if (syncThread != null)
            syncThread.stopThread();

        // calls the super implementation of the view removal
        // from its parent's window.
        super.onDetachedFromWindow();
    }

    /**
     * Register a callback to be invoked when this button has
     * been clicked.
     *
     * @param operationListener The callback that will be invoked.
     */
    public void setOnSyncClickButtonListener(OnSyncClickListener operationListener) {
        this.syncClickListener = operationListener;
    }

    /**
     * Set the text color shown while blinking when the sync isn't possible
     *
     * @param color the text color
     */
    public void setTextColorUnsynchronized(int color) {
        this.textColor = color;
        invalidate();
    }

    /**
     * Set the id of the last controlled deck.
     *
     * @param deckId 0 for deck A, 1 for deck B
     */
    public void setLastDeckIdControllerLoaded(int deckId) {
        // Only used when both decks play and the crossfader is exactly centered.
        lastDeckId = deckId;
    }

    /**
     * Reloads colours and backgrounds from the skin, then reapplies whichever set fits the current
     * checked and synced state. Text size and line geometry are not recomputed.
     */
    public void applySkin(SkinBase skin) {
        Context context = getContext();
        offTextColor = ContextCompat.getColor(context, skin.getResourceId(0x3));
        lineColor = ContextCompat.getColor(context, skin.getResourceId(0x4));
        deckAColor = ContextCompat.getColor(context, skin.getResourceId(0x1));
        deckBColor = ContextCompat.getColor(context, skin.getResourceId(0x2));


        normalBackground = ContextCompat.getDrawable(getContext(), skin.getResourceId(0xa));
        uncheckedPressLeftBackground = ContextCompat.getDrawable(getContext(), skin.getResourceId(0xc));
        uncheckedPressRightBackground = ContextCompat.getDrawable(getContext(), skin.getResourceId(0xe));
        checkedLeftBackground = ContextCompat.getDrawable(getContext(), skin.getResourceId(0xb));
        checkedRightBackground = ContextCompat.getDrawable(getContext(), skin.getResourceId(0xd));
        errorBackground = ContextCompat.getDrawable(getContext(), skin.getResourceId(0x19a));


        if (isChecked()) {
            if (syncedDeckId == 0) {
                textPaint.setColor(deckBColor);
                currentCheckedBackground = checkedRightBackground;
            } else {
                textPaint.setColor(deckAColor);
                currentCheckedBackground = checkedLeftBackground;
            }

            setBackgroundStateCompat(currentCheckedBackground);
        } else {
            textPaint.setColor(offTextColor);
            setBackgroundStateCompat(normalBackground);
        }

        // The paints copy colours at creation, so they have to be updated here explicitly.
        linePaint.setColor(lineColor);
        deckBPaint.setColor(deckBColor);
        deckAPaint.setColor(deckAColor);
        invalidate();
    }

}
