/*
 * Draws a grid of tappable squares with a centred label in each, and turns single- and multi-touch
 * gestures into per-square active states that are reported to a listener. Layout is computed in
 * onMeasure and reused by onDraw and hit testing, so squares only respond once the view has been
 * measured. Each finger is tracked as an entry in activePointers, and the activatedSquares grid
 * decides which colours are drawn. Outside toggle mode a square is active only while a finger
 * holds it. In toggle mode a tap leaves a square on until another tap turns it off or replaces it.
 */
package com.fensalia.miix.ahangmp3.v6.fx.ui.loop;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fensalia.miix.ahangmp3.R;

import java.util.LinkedList;

public class LoopSquaresView extends View {
    private static final int DEFAULT_BLACK_COLOR = Color.parseColor("#000000");
    private static final int DEFAULT_WHITE_COLOR = Color.parseColor("#FFFFFF");
    private static final int DEFAULT_GRAY_COLOR = Color.parseColor("#3E3F43");
    private static final int DEFAULT_ORANGE_COLOR = Color.parseColor("#FD9C55");

    protected int textSize;
    protected int activeTextColor;
    protected int inactiveTextColor;
    protected int inactiveSquareColor;
    protected int activeSquareColor;
    /**
     * Float sizes of one square, recomputed on every measure pass and read by onDraw.
     */
    private float squareHeight;
    private float squareWidth;
    protected int squareSpacing;
    protected int cornerRadius;
    protected Typeface typeface;
    protected final Paint activeTextPaint = new Paint();
    protected final Paint inactiveTextPaint = new Paint();
    /**
     * Grid dimensions; readAttributes may overwrite these defaults, and every per-square array is
     * sized from them, so changing them later would not resize those arrays.
     */
    protected int nbColumns = 2;
    protected int nbLines = 2;
    protected Paint activeSquarePaint;
    protected Paint inactiveSquarePaint;

    /**
     * 0 draws plain rectangles, 1 rounds only the grid's outer corners, and 2 rounds every square;
     * any other value draws no square shape.
     */
    protected int shapeStyle = 0;

    /**
     * Labels indexed as [column][line]; each entry starts as an empty string so onDraw always has
     * text to pass to drawText.
     */
    protected String[][] textButtons;

    /**
     * Grid area inside the padding. It stays empty until onMeasure runs, so before that
     * findButtonAt finds no square.
     */
    protected final Rect gridBounds = new Rect();

    /* Padding-less dimensions */
    private int contentWidth, contentHeight;
    private SquareChangedListener listener;

    /**
     * One entry per finger, kept at the same index as that finger's pointer index in the
     * MotionEvent. An entry is added even when the touch lands outside every square; its point is
     * then null.
     */
    private final LinkedList<TouchPointer> activePointers = new LinkedList<TouchPointer>();
    /**
     * True while some pointer is holding that square.
     */
    protected boolean[][] pressedSquares;
    /**
     * Drives drawing: a true cell is painted with the active square and text paints.
     */
    protected boolean[][] activatedSquares;

    /* Toggle mode specific */
    protected boolean toggleMode;
    /**
     * When set, square (0,0) acts as a hold-to-activate button even in toggle mode, and releases
     * no longer re-announce another square.
     */
    private boolean firstButtonLocked = false;
    /* Is the view activated as a whole, that is if the user is able
    to activate a square */
    private boolean squaresEnabled = true;

    /**
     * Every constructor calls readAttributes, which creates the paints, label array and state
     * grids; none of the other methods can run without them.
     */
    @TargetApi(21)
    public LoopSquaresView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    public LoopSquaresView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public LoopSquaresView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public LoopSquaresView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base measure is kept, and the padding is subtracted from it so the grid fills the
        // content area.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        /* Compute full dimensions */
        final int measuredWidth = getMeasuredWidth();
        final int measuredHeight = getMeasuredHeight();

        /* Compute width and height without padding */
        contentWidth = measuredWidth - getPaddingLeft() - getPaddingRight();
        contentHeight = measuredHeight - getPaddingTop() - getPaddingBottom();

        /* Compute the grid bounds based on the padding */
        gridBounds.set(getPaddingLeft(), getPaddingTop(),
                getPaddingLeft() + contentWidth, getPaddingTop() + contentHeight);

        /* Compute the width and height of squares */
        squareWidth = (contentWidth - (nbColumns - 1) * squareSpacing) / nbColumns;
        // Both square sizes are computed in int arithmetic before being stored as floats, so any
        // remainder is dropped: a content width of 305 with spacing 10 and 2 columns gives (305 -
        // 10) / 2 = 147.
        squareHeight = (contentHeight - (nbLines - 1) * squareSpacing) / nbLines;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /* For every button to draw */
        for (int x = 0; x < nbColumns; x++) {
            // Squares are laid out column by column, each one step of width plus spacing to the
            // right of the previous one.
            final float initialLeft = gridBounds.left + x * (squareWidth + squareSpacing);
            final float right = initialLeft + squareWidth;
            for (int y = 0; y < nbLines; y++) {
                final float left = initialLeft;
                final float top = gridBounds.top + y * (squareHeight + squareSpacing);
                final float bot = top + squareHeight;

                // Contour the square
                drawSquare(canvas, left, top, right, bot, activatedSquares[x][y] ? activeSquarePaint : inactiveSquarePaint, x, y);

                // draw Text
                String text = textButtons[x][y];
                // The label colour follows the same active state as the square behind it.
                Paint paintText = activatedSquares[x][y] ? activeTextPaint : inactiveTextPaint;
                float xPosText = left + (right - left) / 2f;
                // The text paints are centre-aligned, so xPosText is the square's horizontal
                // middle. The baseline sits below the vertical middle by six fifths of textBounds'
                // height, in int arithmetic: a height of 10 gives 60 / 5 = 12 pixels.
                float yPosText = top + (bot - top) / 2f + textBounds.height() * 6 / 5;
                canvas.drawText(text, xPosText, yPosText, paintText);
            }
        }
    }

    /**
     * Instance field initialisers run before the constructor bodies, so textBounds already exists
     * when readAttributes fills it.
     */
    private final Rect textBounds = new Rect();
    private final RectF roundRect = new RectF();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down, up, cancel and move are handled; any other action returns false.
        final int action = event.getActionMasked();

        boolean processed = false;

        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN:
                processed = onPointerDown(event);
                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                processed = onPointerUp(event);
                break;

            case MotionEvent.ACTION_CANCEL:
                processed = onCancel();
                break;

            case MotionEvent.ACTION_MOVE:
                processed = onPointerMove(event);
                break;
        }

        return processed;
    }

    /**
     * Releases every tracked pointer, the newest first, as the same number of ups would.
     */
    private boolean onCancel() {
        boolean released = false;
        for (int i = activePointers.size() - 1; i >= 0; i--) {
            final Point point = activePointers.remove(i).getPoint();
            if (point != null) {
                pressedSquares[point.x][point.y] = false;
                // Same release rule as onPointerUp. In toggle mode the last remaining active
                // square stays on, unless it is a locked (0,0). The count is re-read on each pass,
                // so releasing several pointers can leave exactly one square active.
                if (!toggleMode || getNumberOfActivatedButton() > 1 || (firstButtonLocked && point.x == 0 && point.y == 0)) {
                    activatedSquares[point.x][point.y] = false;
                    released = true;
                }
            }
        }
        // After a cancel the listener is told either that nothing is active any more, or which
        // square is now first in scan order. The second case is skipped when the first button is
        // locked.
        if (released && listener != null) {
            final Point firstPoint = getFirstActivatedButton();
            if (firstPoint == null) {
                listener.updateContent();
            } else if (!firstButtonLocked) {
                notifyListener(firstPoint, true, false);
            }
        }
        invalidate();
        return true;
    }

    public void setOnSquareChangedListener(SquareChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Makes (x, y) the only active square without notifying the listener. Coordinates outside the
     * grid throw IllegalStateException before any state changes.
     */
    public void selectSquare(int x, int y) {
        if (x >= nbColumns || x < 0 || y >= nbLines || y < 0)
            throw new IllegalStateException("The x or y position are out of bounds. + X" + x + " Y: " + y + "The square view dimensions" +
                    "are [" + nbColumns + "][" + nbLines + "]");
        clearSelection();
        activatedSquares[x][y] = true;
        invalidate();
    }

    /**
     * There is no matching unlock; the flag stays set for the life of the view.
     */
    public void lockFirstButton() {
        firstButtonLocked = true;
    }

    /**
     * One colour becomes both the active square fill and the inactive label colour. Paint.setColor
     * replaces the whole ARGB value, so this also overrides the alpha that setIsEnable gave the
     * inactive text.
     */
    public void setStyle(int color) {
        activeSquareColor = color;
        activeSquarePaint.setColor(activeSquareColor);
        inactiveTextColor = color;
        inactiveTextPaint.setColor(inactiveTextColor);
        invalidate();
    }


    public String[][] getTextButton() {
        return textButtons;
    }

    /**
     * The array must be exactly [nbColumns][nbLines]. The check only flags a mismatch, and it does
     * so before anything is stored, so a wrong shape leaves the current labels in place.
     */
    public void setTextButton(String[][] textButton) {
        boolean isDimentionsGood = textButton.length == nbColumns;
        if (isDimentionsGood) {
            for (int x = 0; x < nbColumns; x++) {
                if (textButton[x].length != nbLines)
                    isDimentionsGood = false;
            }
        }
        if (!isDimentionsGood)
            throw new IllegalArgumentException("The double string array must be of the form String[" + nbColumns + "][" + nbLines + "]");
        // The caller's array is kept by reference, so later edits to it change what the next draw
        // shows.
        this.textButtons = textButton;
    }

    public int getNbColumns() {
        return nbColumns;
    }

    public int getNbLines() {
        return nbLines;
    }

    /**
     * Reads the XML attributes to determine the drawing style.
     *
     * @param context to use.
     * @param attrs from the XML layout.
     */
    protected void readAttributes(Context context, AttributeSet attrs) {

        // Values are read by index within the SquaresView styleable, so the indices below depend
        // on the order of its attributes.
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SquaresView, 0, 0);

        try {

            // Pixel defaults: text size 24, spacing 10, corner radius 8.
            textSize = typedArray.getDimensionPixelSize(0, 24);
            activeTextColor = typedArray.getColor(1, DEFAULT_BLACK_COLOR);
            inactiveTextColor = typedArray.getColor(2, DEFAULT_WHITE_COLOR);
            activeSquareColor = typedArray.getColor(3, DEFAULT_ORANGE_COLOR);
            inactiveSquareColor = typedArray.getColor(4, DEFAULT_GRAY_COLOR);
            squareSpacing = typedArray.getDimensionPixelSize(5, 10);
            cornerRadius = typedArray.getDimensionPixelSize(6, 8);
            // With no attribute the current field values (2 and 2) are kept.
            nbColumns = typedArray.getInt(7, nbColumns);
            nbLines = typedArray.getInt(8, nbLines);
            final String fontPath = typedArray.getString(11);
            // The font is loaded from the assets "fonts/" folder; a null or empty attribute falls
            // back to the bundled default file name.
            typeface = Typeface.createFromAsset(getContext().getAssets(),
                    "fonts/" + (fontPath == null || fontPath.isEmpty() ? "Montserrat-Regular.ttf" : fontPath));
            shapeStyle = typedArray.getInt(9, 0);
            toggleMode = typedArray.getBoolean(10, false);
        } finally {
            typedArray.recycle();
        }

        // Arrays are created after the TypedArray is recycled, once nbColumns and nbLines are
        // final, so their shapes match the grid.
        textButtons = new String[nbColumns][nbLines];
        for (int x = 0; x < nbColumns; x++) {
            for (int y = 0; y < nbLines; y++) {
                textButtons[x][y] = "";
            }
        }

        pressedSquares = new boolean[nbColumns][nbLines];
        activatedSquares = new boolean[nbColumns][nbLines];

        activeSquarePaint = new Paint();
        activeSquarePaint.setColor(activeSquareColor);
        activeSquarePaint.setAntiAlias(true);
        // textBounds is measured once here, from the first character of the string only and with
        // this paint's text settings, and onDraw reuses it for every label offset.
        activeSquarePaint.getTextBounds("123456789/", 0, 1, textBounds);

        inactiveSquarePaint = new Paint();
        inactiveSquarePaint.setColor(inactiveSquareColor);
        inactiveSquarePaint.setAntiAlias(true);

        activeTextPaint.setColor(activeTextColor);
        activeTextPaint.setTextAlign(Paint.Align.CENTER);
        activeTextPaint.setTextSize(textSize);
        activeTextPaint.setTypeface(typeface);
        activeTextPaint.setAntiAlias(true);

        inactiveTextPaint.setColor(inactiveTextColor);
        inactiveTextPaint.setTextAlign(Paint.Align.CENTER);
        inactiveTextPaint.setTextSize(textSize);
        inactiveTextPaint.setTypeface(typeface);
        inactiveTextPaint.setAntiAlias(true);
    }

    /**
     * Draws one square.
     *
     * @param canvas to draw on.
     * @param paint to use.
     */
    protected void drawSquare(Canvas canvas, float left, float top, float right, float bot, Paint paint, int x, int y) {
        // The x and y grid coordinates are passed in only so style 1 can tell which corner square
        // is being drawn.
        switch (shapeStyle) {
            case 0:
                canvas.drawRect(left, top, right, bot, paint);
                break;

            // Each corner square is drawn as a rounded rect, and then small cornerRadius-sized
            // rects are painted over the corners that must stay square. This leaves only the
            // corner that touches the grid's outer edge rounded.
            case 1:
                roundRect.set(left, top, right, bot);

                //If it is First Button
                if (x == 0 && y == 0) {
                    // Top-left square: top-right, bottom-right and, when there is more than one
                    // line, bottom-left are squared. A single-line grid keeps its bottom-left
                    // rounded.
                    canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, paint);
                    canvas.drawRect(roundRect.right - cornerRadius, roundRect.top, roundRect.right, roundRect.top + cornerRadius, paint);
                    canvas.drawRect(roundRect.right - cornerRadius, roundRect.bottom - cornerRadius, roundRect.right, roundRect.bottom, paint);
                    // If it is not One button top column
                    if (nbLines != 1) {
                        canvas.drawRect(roundRect.left, roundRect.bottom - cornerRadius, roundRect.left + cornerRadius, roundRect.bottom, paint);
                    }
                }
                //If it is LAST BTN
                else if (x == nbColumns - 1 && y == 0) {
                    // Top-right square: left corners are squared, and bottom-right too unless the
                    // grid has one line. Because this branch is tested first, a single-line grid
                    // never reaches the bottom-right case.
                    canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, paint);
                    canvas.drawRect(roundRect.left, roundRect.top, roundRect.left + cornerRadius, roundRect.top + cornerRadius, paint);
                    canvas.drawRect(roundRect.left, roundRect.bottom - cornerRadius, roundRect.left + cornerRadius, roundRect.bottom, paint);
                    if (nbLines != 1) {
                        canvas.drawRect(roundRect.right - cornerRadius, roundRect.bottom - cornerRadius, roundRect.right, roundRect.bottom, paint);
                    }
                } else if (x == nbColumns - 1 && y == nbLines - 1) {
                    // Bottom-right square: everything except the bottom-right corner is squared.
                    canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, paint);
                    canvas.drawRect(roundRect.left, roundRect.top, roundRect.left + cornerRadius, roundRect.top + cornerRadius, paint);
                    canvas.drawRect(roundRect.right - cornerRadius, roundRect.top, roundRect.right, roundRect.top + cornerRadius, paint);
                    canvas.drawRect(roundRect.left, roundRect.bottom - cornerRadius, roundRect.left + cornerRadius, roundRect.bottom, paint);
                } else if (x == 0 && y == nbLines - 1) {
                    // Bottom-left square: everything except the bottom-left corner is squared.
                    canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, paint);
                    canvas.drawRect(roundRect.left, roundRect.top, roundRect.left + cornerRadius, roundRect.top + cornerRadius, paint);
                    canvas.drawRect(roundRect.right - cornerRadius, roundRect.top, roundRect.right, roundRect.top + cornerRadius, paint);
                    canvas.drawRect(roundRect.right - cornerRadius, roundRect.bottom - cornerRadius, roundRect.right, roundRect.bottom, paint);
                } else {
                    canvas.drawRect(left, top, right, bot, paint);
                }

                break;

            case 2:
                roundRect.set(left, top, right, bot);
                canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, paint);
                break;
        }
    }

    /**
     * Handles the ACTION_DOWN and ACTION_POINTER_DOWN events.
     *
     **/
    protected boolean onPointerDown(MotionEvent event) {
        boolean captured = false;
        // getActionIndex gives the index of the pointer that went down; its new TouchPointer is
        // inserted at that same index.
        final int actionIndex = event.getActionIndex();

        // Put the button in an active state if any
        if (actionIndex < event.getPointerCount()) {
            final TouchPointer pointer = new TouchPointer();
            pointer.setX(event.getX());
            pointer.setY(event.getY());

            // A touch on a separator or outside the grid yields null; the pointer is still
            // recorded but changes no square.
            final Point point = findButtonAt(event, actionIndex);
            if (point != null) {
                pointer.setPoint(point);

                pressedSquares[point.x][point.y] = true;

                /* Reverse button */
                if ((toggleMode && !(firstButtonLocked && point.x == 0 && point.y == 0)) || !squaresEnabled) {
                    // Toggle behaviour, also used for every touch while the view is disabled.
                    boolean sentUpEvent = false;

                    // On the first finger only, a different square that is still active is
                    // switched off, so a new tap replaces the old selection. sentUpEvent stops
                    // that replacement from being reported as the last state.
                    if (activePointers.isEmpty()) {
                        final Point activePoint = getFirstActivatedButton();
                        if (activePoint != null && !activePoint.equals(point)) {
                            activatedSquares[activePoint.x][activePoint.y] = false;
                            sentUpEvent = true;
                        }
                    }

                    /* When clicking on an already activated square then deactivate it,
                    * this allows to stop playing the LED when pressing it twice. */
                    if (activatedSquares[point.x][point.y] || !squaresEnabled) {
                        // Tapping an active square, or any square while disabled, turns it off and
                        // reports the change through updateContent instead of onSquareChanged.
                        activatedSquares[point.x][point.y] = false;
                        if (listener != null) {
                            listener.updateContent();
                        }
                    } else {
                        // isLastState is true only for a first finger that did not just replace
                        // another square.
                        activatedSquares[point.x][point.y] = true;
                        // Switch active LED only if it's the first pointer
                        notifyListener(point, true, activePointers.isEmpty() && !sentUpEvent);
                    }
                } else {
                    // Hold-to-activate behaviour: the square is on until its pointer lifts.
                    activatedSquares[point.x][point.y] = true;

                    // Switch active LED only if it's the first pointer
                    notifyListener(point, true, activePointers.isEmpty());
                }
                invalidate();
            }
            // Inserting at actionIndex keeps later entries aligned with the event's pointer
            // indices when a finger joins between existing ones.
            activePointers.add(actionIndex, pointer);

            // Set to captured.
            captured = true;
        }

        return captured;
    }

    /**
     * Handles the ACTION_UP and ACTION_POINTER_UP events.
     *
     * @param event
     */
    protected boolean onPointerUp(MotionEvent event) {
        boolean captured = false;
        // lastPointer is taken before the removal below, and is true when the lifted pointer is
        // the newest tracked entry.
        final int actionIndex = event.getActionIndex();

        // Is this the last pointer ?
        boolean lastPointer = actionIndex == activePointers.size() - 1;

        if (actionIndex < event.getPointerCount()) {
            // The entry at the same index is removed, so the remaining entries shift down just as
            // the event's pointer indices do.
            final TouchPointer pointer = activePointers.remove(actionIndex);
            if (pointer != null) {
                final Point point = pointer.getPoint();
                if (point != null) {
                    pressedSquares[point.x][point.y] = false;

                    /* Permanent square management */
                    if (!toggleMode || getNumberOfActivatedButton() > 1 || (firstButtonLocked && point.x == 0 && point.y == 0)) {
                        // Outside toggle mode the square always turns off. In toggle mode it turns
                        // off only if another square is active or it is a locked (0,0), so a
                        // single toggled square survives its own release.
                        activatedSquares[point.x][point.y] = false;

                        // With nothing left active the listener gets updateContent. Otherwise,
                        // when the newest finger leaves a square other than (0,0), the listener is
                        // pointed back to a still-held square.
                        if (getNumberOfActivatedButton() == 0 && listener != null) {
                            listener.updateContent();
                        }

                        // When go out of BTN go to the last btn Or first Btn if Not locked
                        else if (!firstButtonLocked && !(point.x == 0 && point.y == 0) && lastPointer) {
                            // The newest remaining pointer on a square is preferred; the first
                            // active square in scan order is the fallback.
                            final Point lastActivePoint = getLastButtonActiveByPointer();
                            if (lastActivePoint == null) {
                                Point firstPoint = getFirstActivatedButton();
                                if (firstPoint != null)
                                    notifyListener(firstPoint, true, false);
                            } else {
                                // Throw last active button
                                notifyListener(lastActivePoint, true, false);
                            }
                        }
                    }
                    invalidate();
                }
            }
            // Capture the event
            captured = true;
        }

        return captured;
    }

    /**
     * Handles the ACTION_MOVE event.
     *
     * @param event
     */
    protected boolean onPointerMove(MotionEvent event) {
        boolean captured = false;
        // Every pointer in the event is re-tested against the grid, not just the one that moved.
        final int pointerCount = event.getPointerCount();

        for (int pointerIndex = 0; pointerIndex < pointerCount; pointerIndex++) {
            // Relies on activePointers having at least as many entries as the event has pointers,
            // which the down and up handlers keep in step.
            final TouchPointer pointer = activePointers.get(pointerIndex);
            if (pointer != null) {
                pointer.setX(event.getX());
                pointer.setY(event.getY());

                final Point currentPoint = pointer.getPoint();
                // When the finger is over a separator or off the grid, pressedPoint is null and
                // the pointer keeps its previous square unchanged.
                final Point pressedPoint = findButtonAt(event, pointerIndex);

                if (pressedPoint != null) {
                    // Is the pressed point the same as in our memory
                    final boolean sameAsCurrent = pressedPoint.equals(currentPoint);

                    // Deactive the current point if any, and going to select another \o/
                    if (currentPoint != null && !sameAsCurrent) {
                        pressedSquares[currentPoint.x][currentPoint.y] = false;
                        // Sliding onto another square switches the old one off, even in toggle
                        // mode and even while the view is disabled.
                        activatedSquares[currentPoint.x][currentPoint.y] = false;
                    }

                    // While disabled the pointer does not adopt the new square, so the one it left
                    // stays as its recorded square.
                    if (!sameAsCurrent && squaresEnabled) {
                        pointer.setPoint(pressedPoint);

                        pressedSquares[pressedPoint.x][pressedPoint.y] = true;
                        activatedSquares[pressedPoint.x][pressedPoint.y] = true;

                        notifyListener(pressedPoint, true, false);
                    }
                }
            }
            captured = true;
        }

        // Invalidates after every move event, whether or not a square changed.
        invalidate();
        return captured;
    }

    /* Return the last zone activated by ourselves */
    protected Point getLastButtonActiveByPointer() {
        // Scans from the newest pointer backwards and returns the first one holding a square, or
        // null if none does.
        int pointerSize = activePointers.size();
        for (int i = pointerSize - 1; i >= 0; i--) {
            TouchPointer p = activePointers.get(i);
            if (p.getPoint() != null) {
                return p.getPoint();
            }
        }
        return null;
    }

    /**
     * Full scan of the grid on each call; the touch handlers use it to detect the last active
     * square.
     */
    public int getNumberOfActivatedButton() {
        int nb = 0;
        for (int x = 0; x < nbColumns; x++) {
            for (int y = 0; y < nbLines; y++) {
                if (activatedSquares[x][y]) {
                    nb++;
                }
            }
        }
        return nb;
    }

    /**
     * Turns every square off without notifying the listener.
     */
    public void clearSelection() {
        for (int x = 0; x < nbColumns; x++) {
            for (int y = 0; y < nbLines; y++) {
                activatedSquares[x][y] = false;
            }
        }
        invalidate();
    }

    /**
     * Disabling dims inactive labels to alpha 130 of 255. While disabled, touches only switch
     * squares off, through the toggle branch of onPointerDown.
     */
    void setIsEnable(boolean isEnable) {
        this.squaresEnabled = isEnable;
        inactiveTextPaint.setAlpha(isEnable ? 255 : 130);
        invalidate();
    }

    boolean isSquaresEnabled() {

        return squaresEnabled;
    }

    /**
     * Receives changes from the touch handlers.
     */
    public interface SquareChangedListener {

        /**
         * pos is the row-major index y * nbColumns + x. Every call in this class passes true for
         * newState.
         */
        public void onSquareChanged(int pos, Point point, boolean newState, boolean isLastState);

        /**
         * Called when a tap switches a square off, or when a release or cancel leaves no square
         * active.
         */
        public void updateContent();

    }

    /**
     * Represents a touch pointer.
     */
    protected class TouchPointer {
        /**
         * Coordinates of the pointer, plus the square it currently holds; point is null while it
         * holds none.
         */
        float x;
        float y;
        Point point;

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }

        public Point getPoint() {
            return point;
        }

        public void setPoint(Point point) {
            this.point = point;
        }
    }

    /**
     * Scans column by column, so with (1,0) and (0,1) both active it returns (0,1). Each call
     * returns a new Point, or null when nothing is active.
     */
    protected Point getFirstActivatedButton() {
        for (int x = 0; x < nbColumns; x++) {
            for (int y = 0; y < nbLines; y++) {
                if (activatedSquares[x][y]) {
                    return new Point(x, y);
                }
            }
        }
        return null;
    }

    /**
     * Retrieves the point where the specified event occurred on.
     *
     * @param event
     * @param actionIndex
     * @return the button's point where the event occurred on, null if no point found.
     */
    protected Point findButtonAt(MotionEvent event, int actionIndex) {
        // Returns null when the pointer index is beyond the event's pointers, the touch is outside
        // gridBounds, or it lies on a separator band.
        Point point = null;
        if (actionIndex < event.getPointerCount()) {
            final float x = event.getX(actionIndex);
            final float y = event.getY(actionIndex);

            // Coordinates are truncated to ints for the bounds test.
            if (gridBounds.contains((int) x, (int) y)) {
                // Check that the coordinates currently on the separation line between
                // two buttons.
                final float subWidth = gridBounds.width() / nbColumns;
                // The grid is split into equal cells with the spacing folded in, using int
                // division of the grid width. xPos is a fractional column: its integer part is the
                // column and its fraction is the position inside that cell.
                final float xPos = (x - gridBounds.left) / subWidth;
                // A touch counts as a separator when xPos is within spacing / contentWidth of a
                // whole number. For a width of 300, 2 columns and spacing 10, the band is 0.033
                // cells, so an offset of 148 (xPos 0.987) is rejected. This also rejects points
                // right at the grid's outer edges.
                final boolean onSeparationHoriz = Math.abs(xPos - Math.round(xPos)) < (float) squareSpacing / (float) contentWidth;

                final float subHeight = gridBounds.height() / nbLines;
                final float yPos = (y - gridBounds.top) / subHeight;
                final boolean onSeparationVert = Math.abs(yPos - Math.round(yPos)) < (float) squareSpacing / (float) contentHeight;

                if (onSeparationHoriz || onSeparationVert) {
                    // Nothing to do.
                } else {
                    // Truncated cell sizes can push xPos to nbColumns at the far edge. For
                    // example, width 301, 2 columns, spacing 0 and offset 300 give xPos 2.0, and
                    // this check keeps that index out of the arrays.
                    if (xPos < nbColumns && yPos < nbLines) {
                        point = new Point((int) xPos, (int) yPos);
                    }
                }
            }
        }

        return point;
    }

    private void notifyListener(Point point, boolean newState, boolean isLastState) {
        // Without a listener nothing is reported. For 4 columns, square (1,2) is reported as
        // position 2 * 4 + 1 = 9.
        if (listener != null)
            listener.onSquareChanged(point.y * nbColumns + point.x, point, newState, isLastState);
    }
}
