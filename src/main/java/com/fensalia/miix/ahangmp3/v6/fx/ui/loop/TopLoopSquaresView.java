/*
 * Draws a grid of nbColumns by nbLines labelled cells and turns multi-touch input into cell
 * activation, which it reports through OnSquareChangedListener. init reads sizes, colours, grid
 * shape, font and modes from styled attributes and allocates the per-cell arrays, whose
 * [column][row] shape is fixed from then on. onMeasure derives the grid rectangle and cell sizes
 * that onDraw and getCellAt rely on. onTouchEvent routes pointer events to onPointerDown,
 * onPointerUp or onPointerMove; these map coordinates to a cell with getCellAt, update the shared
 * activatedButtons and pressedButtons arrays, keep activePointers aligned with MotionEvent pointer
 * indices and notify the listener. toggleMode makes a touch flip a cell and keeps a lone active
 * cell on after release, while enabled decides whether touches can turn cells on.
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
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;

public class TopLoopSquaresView extends View {

    /**
     * Fallback colours used by init only when the matching styled attribute is absent.
     */
    private static final int COLOR_BLACK = Color.parseColor("#000000");
    private static final int COLOR_WHITE = Color.parseColor("#FFFFFF");
    private static final int COLOR_DARK_GRAY = Color.parseColor("#3E3F43");
    private static final int COLOR_ORANGE = Color.parseColor("#FD9C55");
    private int contentWidth;
    protected int cornerRadius;
    protected final Rect gridBounds = new Rect();
    private int contentHeight;
    /**
     * Cell size in pixels, recomputed in onMeasure; onDraw reads it, so drawing before measurement
     * uses zero-sized cells.
     */
    private float cellWidth;
    private float cellHeight;
    /**
     * Cells currently on, indexed [column][row]; this is the state reported to the listener and
     * counted by getNumberOfActivatedButton.
     */
    protected boolean[][] activatedButtons;
    /**
     * Cells under a finger right now, indexed [column][row]; it affects colour only for cells
     * where isSpecialCell holds.
     */
    protected boolean[][] pressedButtons;
    /**
     * Labels indexed [column][row]; init fills every entry with an empty string, and setTextButton
     * only accepts arrays of the same shape.
     */
    protected String[][] textButtons;
    protected final Paint selectedFillPaint = new Paint();
    protected int selectedTextColor;
    protected int selectedFillColor;
    protected int unselectedTextColor;
    protected int unselectedFillColor;
    protected Paint unselectedFillPaint;
    /**
     * Default grid shape, overwritten by the styled attributes in init before any array is sized.
     */
    protected int nbColumns = 2;
    protected int nbLines = 2;
    protected int textSize;
    protected Typeface typeface;
    protected int spacing;
    /**
     * 0 draws plain rectangles, 1 rounds only the outer corners of the whole grid, 2 rounds every
     * cell; drawSquare has no case for other values, so they draw no fill.
     */
    protected int shapeStyle = 0;
    protected boolean toggleMode;
    protected final Paint unselectedTextPaint = new Paint();
    protected final Paint selectedTextPaint = new Paint();
    /**
     * One entry per pointer, kept at the same list position as that pointer's MotionEvent index,
     * so down, up and move can look entries up by index.
     */
    private final LinkedList<TouchPoint> activePointers = new LinkedList<>();
    /**
     * When set, cell (0,0) is excluded from the toggle rules in onPointerDown, onPointerUp and
     * cancel handling.
     */
    private boolean zeroCellSpecial = false;
    /**
     * Bounds of the first character of a sample string, measured once in init and used to push the
     * label baseline below the cell centre.
     */
    private final Rect textBounds = new Rect();
    /**
     * Reused rectangle for rounded shapes, so drawing allocates nothing per cell.
     */
    private final RectF shapeBounds = new RectF();
    private OnSquareChangedListener listener;

    /**
     * When false, touches can deactivate cells but never activate or mark them pressed, and
     * unselected labels are drawn faded.
     */
    private boolean enabled = true;

    public TopLoopSquaresView(Context context) {
        super(context);
        init(context, null);
    }

    public TopLoopSquaresView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TopLoopSquaresView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * The four-argument View constructor exists only from Lollipop on, hence the target
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TopLoopSquaresView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context, attrs);
    }

    // ====================== Measurement ==========================

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        contentWidth = width - getPaddingLeft() - getPaddingRight();
        contentHeight = height - getPaddingTop() - getPaddingBottom();

        gridBounds.set(getPaddingLeft(), getPaddingTop(),
                getPaddingLeft() + contentWidth, getPaddingTop() + contentHeight);

        // The right side is evaluated in int arithmetic, so the cell size is truncated before
        // being stored as float: content width 305, two columns and spacing 10 give (305 - 10) / 2
        // = 147, not 147.5.
        cellWidth = (contentWidth - (nbColumns - 1) * spacing) / nbColumns;
        cellHeight = (contentHeight - (nbLines - 1) * spacing) / nbLines;
    }

    // ====================== Affichage ==========================

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int col = 0; col < nbColumns; col++) {
            // Each column starts one cell plus one gap after the previous one, so column 1 with
            // cell 147 and spacing 10 starts 157 px right of the grid's left edge.
            float startX = gridBounds.left + col * (cellWidth + spacing);
            float endX = startX + cellWidth;

            for (int row = 0; row < nbLines; row++) {
                float startY = gridBounds.top + row * (cellHeight + spacing);
                float endY = startY + cellHeight;

                // A cell is highlighted when it is activated, or when it is merely pressed in a
                // column that isSpecialCell accepts; the same test picks the text paint so fill
                // and label always switch together.
                Paint paint = activatedButtons[col][row] || (pressedButtons[col][row]
                        && isSpecialCell(col, row)) ? selectedFillPaint : unselectedFillPaint;
                drawSquare(canvas, startX, startY, endX, endY, paint, col, row);

                String text = textButtons[col][row];
                Paint textPaint = activatedButtons[col][row] || (pressedButtons[col][row]
                        && isSpecialCell(col, row)) ? selectedTextPaint : unselectedTextPaint;

                // The text paints are centre-aligned, so x is the cell centre; y sits below the
                // vertical centre by 6/5 of the measured glyph height, computed in int, so a
                // height of 9 adds 54 / 5 = 10 px.
                canvas.drawText(text,
                        startX + (endX - startX) / 2f,
                        startY + (endY - startY) / 2f + textBounds.height() * 6 / 5, // baseline
                        textPaint
                );
            }
        }
    }

    /**
     * Depends only on the column: columns 0 and 2 are special in every row, and the row argument
     * is ignored.
     */
    private boolean isSpecialCell(int col, int row) {
        return (col == 0) || (col == 2);
    }

    // ====================== Touch ==========================

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean consumed = false;

        // Pointer-down and pointer-up share handlers with the first-down and last-up actions,
        // since both handlers read the acting pointer from getActionIndex.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                consumed = onPointerDown(e);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                consumed = onPointerUp(e);
                break;

            // Cancel treats every tracked pointer as released at once, applying the same
            // keep-or-deactivate rule as onPointerUp but without re-notifying a remaining cell.
            case MotionEvent.ACTION_CANCEL:
                for (TouchPoint pointer : activePointers) {
                    Point p = pointer.getPoint();
                    if (p != null) {
                        pressedButtons[p.x][p.y] = false;
                        // In toggle mode a cell stays on when at most one cell is active, unless
                        // it is the exempt (0,0) cell; otherwise it is switched off, and
                        // onSelectionCleared fires once the count reaches zero.
                        if (!(toggleMode && getNumberOfActivatedButton() <= 1
                                && !(zeroCellSpecial && p.x == 0 && p.y == 0))) {
                            activatedButtons[p.x][p.y] = false;
                            if (getNumberOfActivatedButton() == 0 && listener != null) {
                                listener.onSelectionCleared();
                            }
                        }
                    }
                }
                // All pointers are gone after a cancel, so the index-aligned list must be emptied
                // before the next down event inserts at index 0.
                activePointers.clear();
                invalidate();
                consumed = true;
                break;

            case MotionEvent.ACTION_MOVE:
                consumed = onPointerMove(e);
                break;
        }

        return consumed;
    }

    // ====================== Public methods ==========================

    public void setOnSquareChangedListener(OnSquareChangedListener listener) {
        this.listener = listener;
    }

    public void activateButton(int posX, int posY) {
        // Valid positions are 0 to nbColumns - 1 and 0 to nbLines - 1; anything else throws
        // instead of writing outside the arrays.
        if (posX >= nbColumns || posX < 0 || posY >= nbLines || posY < 0) {
            throw new IllegalStateException("The x or y position are out of bounds. + " + "X" +
                    posX + " Y: " + posY + "The square view dimensions" + "are [" + nbColumns + "]" +
                    "[" + nbLines + "]");
        }
        // Activation here is exclusive: every other cell is switched off first, and the listener
        // is not called for this programmatic change.
        clearButtons();
        activatedButtons[posX][posY] = true;
        invalidate();
    }

    /**
     * Sets the selected fill color, also used as the unselected text color.
     *
     * @param color
     * - The color to apply
     */
    public void setStyle(int color) {
        // Paint.setColor also sets alpha, so calling this after setIsEnable(false) resets the
        // faded unselected text to the colour's own alpha.
        this.selectedFillColor = color;
        selectedFillPaint.setColor(selectedFillColor);
        unselectedTextColor = color;
        unselectedTextPaint.setColor(unselectedTextColor);

        invalidate();
    }

    public String[][] getTextButton() {
        return textButtons;
    }

    public void setTextButton(String[][] textButton) {

        boolean isValid = false;

        // Accepts only an array of exactly nbColumns rows, each of length nbLines; a null array or
        // a null row throws NullPointerException when its length is read.
        if (textButton.length == nbColumns) {
            isValid = true;
            for (int i = 0; i < nbColumns; i++) {
                if (textButton[i].length != nbLines) {
                    isValid = false;
                }
            }
        }

        if (!isValid) {
            throw new IllegalArgumentException("The double string array must be of " + "the form String[" +
                    nbColumns + "][" + nbLines + "]");
        } else {
            // The caller's array is kept by reference, so later changes to it show up at the next
            // redraw.
            this.textButtons = textButton;
        }
    }

    public int getNbColumns() {
        return nbColumns;
    }

    public int getNbLines() {
        return nbLines;
    }

    // ====================== Internal ==========================

    protected void init(Context context, AttributeSet attrs) {

        // Attributes are read by position in the SquaresView styleable array, so the indices below
        // must match the order of that array.
        TypedArray styleAttributes = context.getTheme()
                .obtainStyledAttributes(attrs,
                        com.fensalia.miix.ahangmp3.AppAttrs.Styleable.SquaresView,
                        0, 0);
        try {
            // Index 0 is the label size in pixels with a default of 24; indices 1 to 4 are the
            // selected and unselected text and fill colours.
            textSize = styleAttributes.getDimensionPixelSize(0, 24);
            selectedTextColor = styleAttributes.getColor(1, COLOR_BLACK);
            unselectedTextColor = styleAttributes.getColor(2, COLOR_WHITE);
            selectedFillColor = styleAttributes.getColor(3, COLOR_ORANGE);
            unselectedFillColor = styleAttributes.getColor(4, COLOR_DARK_GRAY);
            spacing = styleAttributes.getDimensionPixelSize(5, 10);
            cornerRadius = styleAttributes.getDimensionPixelSize(6, 8);
            // The current grid shape serves as the default, so an absent attribute leaves the 2 by
            // 2 grid.
            nbColumns = styleAttributes.getInt(7, nbColumns);
            nbLines = styleAttributes.getInt(8, nbLines);
            // An absent or empty font name falls back to a bundled font, which is loaded from the
            // assets folder "fonts/".
            String fontName = styleAttributes.getString(11);
            if (fontName == null || fontName.isEmpty())
                fontName = "Montserrat-Regular.ttf";
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
            shapeStyle = styleAttributes.getInt(9, 0);
            toggleMode = styleAttributes
                    .getBoolean(10, false);

        } finally {
            // The TypedArray must be recycled even when reading an attribute throws, hence the
            // finally block.
            styleAttributes.recycle();
        }

        // Arrays are sized only after nbColumns and nbLines are read, so the grid shape cannot
        // change afterwards.
        textButtons = new String[nbColumns][nbLines];

        for (int i = 0; i < nbColumns; i++) {
            for (int j = 0; j < nbLines; j++) {
                textButtons[i][j] = "";
            }
        }

        pressedButtons = new boolean[nbColumns][nbLines];
        activatedButtons = new boolean[nbColumns][nbLines];

        selectedFillPaint.setColor(selectedFillColor);
        selectedFillPaint.setAntiAlias(true);
        // Measures only the first character with selectedFillPaint, which has not had a text size
        // set; the result drives the baseline offset in onDraw.
        selectedFillPaint.getTextBounds("123456789/", 0, 1, textBounds);

        unselectedFillPaint = new Paint();
        unselectedFillPaint.setColor(unselectedFillColor);
        unselectedFillPaint.setAntiAlias(true);

        selectedTextPaint.setColor(selectedTextColor);
        selectedTextPaint.setTextAlign(Paint.Align.CENTER);
        selectedTextPaint.setTextSize(textSize);
        selectedTextPaint.setTypeface(typeface);
        selectedTextPaint.setAntiAlias(true);

        unselectedTextPaint.setColor(unselectedTextColor);
        unselectedTextPaint.setTextAlign(Paint.Align.CENTER);
        unselectedTextPaint.setTextSize(textSize);
        unselectedTextPaint.setTypeface(typeface);
        unselectedTextPaint.setAntiAlias(true);

    }

    protected void drawSquare(Canvas canvas, float startX, float startY, float endX, float endY,
                              Paint paint, int x, int y) {
        // Style 1 draws a rounded rectangle and then covers the rounded corners that face other
        // cells with square patches, so only corners on the grid's outer edge stay round.
        switch (shapeStyle) {
            case 0:
                canvas.drawRect(startX, startY, endX, endY, paint);
                break;
            case 1:
                shapeBounds.set(startX, startY, endX, endY);

                // The top-left cell keeps only its top-left corner round; with a single row it is
                // also the bottom-left cell, so its bottom-left patch is skipped.
                if (x == 0 && y == 0) {
                    // corner
                    canvas.drawRoundRect(shapeBounds, cornerRadius, cornerRadius, paint);
                    canvas.drawRect(shapeBounds.right - cornerRadius, shapeBounds.top,
                            shapeBounds.right, shapeBounds.top + cornerRadius, paint);
                    canvas.drawRect(shapeBounds.right - cornerRadius,
                            shapeBounds.bottom - cornerRadius, shapeBounds.right,
                            shapeBounds.bottom, paint);
                    // With one row the first and last column cells touch both the top and bottom
                    // edges, so their bottom outer corner must stay rounded.
                    if (nbLines != 1) {
                        canvas.drawRect(shapeBounds.left, shapeBounds.bottom - cornerRadius,
                                shapeBounds.left + cornerRadius, shapeBounds.bottom, paint);
                    }
                } else if (x == nbColumns - 1 && y == 0) {
                    // The top-right cell keeps its top-right corner round, and its bottom-right
                    // one too when there is only one row.
                    canvas.drawRoundRect(shapeBounds, cornerRadius, cornerRadius, paint);
                    canvas.drawRect(shapeBounds.left, shapeBounds.top, shapeBounds.left
                            + cornerRadius, shapeBounds.top + cornerRadius, paint);
                    canvas.drawRect(shapeBounds.left, shapeBounds.bottom - cornerRadius,
                            shapeBounds.left + cornerRadius, shapeBounds.bottom, paint);
                    if (nbLines != 1) {
                        canvas.drawRect(shapeBounds.right - cornerRadius,
                                shapeBounds.bottom - cornerRadius, shapeBounds.right,
                                shapeBounds.bottom, paint);
                    }
                } else if (x == nbColumns - 1 && y == nbLines - 1) {
                    // The bottom-right cell keeps only its bottom-right corner round.
                    canvas.drawRoundRect(shapeBounds, cornerRadius, cornerRadius, paint);
                    canvas.drawRect(shapeBounds.left, shapeBounds.top, shapeBounds.left
                            + cornerRadius, shapeBounds.top + cornerRadius, paint);
                    canvas.drawRect(shapeBounds.right - cornerRadius, shapeBounds.top,
                            shapeBounds.right, shapeBounds.top + cornerRadius, paint);
                    canvas.drawRect(shapeBounds.left, shapeBounds.bottom - cornerRadius,
                            shapeBounds.left + cornerRadius, shapeBounds.bottom, paint);
                } else if (x == 0 && y == nbLines - 1) {
                    // The bottom-left cell keeps only its bottom-left corner round; with one row
                    // the earlier (0,0) branch is taken instead.
                    canvas.drawRoundRect(shapeBounds, cornerRadius, cornerRadius, paint);
                    canvas.drawRect(shapeBounds.left, shapeBounds.top, shapeBounds.left
                            + cornerRadius, shapeBounds.top + cornerRadius, paint);
                    canvas.drawRect(shapeBounds.right - cornerRadius, shapeBounds.top,
                            shapeBounds.right, shapeBounds.top + cornerRadius, paint);
                    canvas.drawRect(shapeBounds.right - cornerRadius,
                            shapeBounds.bottom - cornerRadius, shapeBounds.right,
                            shapeBounds.bottom, paint);
                } else {
                    // Cells not at a grid corner are plain rectangles.
                    canvas.drawRect(startX, startY, endX, endY, paint);
                }
                break;

            // Style 2 rounds all four corners of every cell independently.
            case 2:
                shapeBounds.set(startX, startY, endX, endY);
                canvas.drawRoundRect(shapeBounds, cornerRadius, cornerRadius, paint);
        }
    }

    /**
     * Responsible to select the appropriate button when one pointer is touching the screen
     *
     * @param e
     * - The MotionEvent
     * @return flag
     */
    protected boolean onPointerDown(MotionEvent e) {
        boolean consumed = false;

        // index of the pointer that triggered the event
        final int pointerIndex = e.getActionIndex();

        // A pointer is tracked even when it lands outside any cell, with a null point, so the list
        // positions keep matching pointer indices.
        if (pointerIndex < e.getPointerCount()) {

            final TouchPoint pointer = new TouchPoint();
            pointer.setX(e.getX());
            pointer.setY(e.getY());

            // Check if it is a new grid button that is touched
            Point newPoint = getCellAt(e, pointerIndex);
            if (newPoint != null) {
                pointer.setPoint(newPoint);
                if (enabled) {
                    pressedButtons[newPoint.x][newPoint.y] = true;
                }
                // If the toggle mode is on
                if (toggleMode && (!zeroCellSpecial || newPoint.x != 0 || newPoint.y != 0) || !enabled) {
                    // With no other pointer down, deactivate a previously activated button
                    // other than the touched one
                    boolean sparseButtonCleared = false;
                    // With no other finger down, the first activated cell found in column-then-row
                    // order is switched off before the new one is handled, making a single touch
                    // move the selection.
                    if (activePointers.isEmpty()) {
                        Point oldActivatedButton = getFirstActivatedButton();
                        if (oldActivatedButton != null && !oldActivatedButton.equals(newPoint)) {
                            activatedButtons[oldActivatedButton.x][oldActivatedButton.y] = false;

                            sparseButtonCleared = true;
                        }
                    }

                    boolean currentState = activatedButtons[newPoint.x][newPoint.y];
                    // A cell that was off turns on; a cell that was already on, or any touch while
                    // disabled, turns it off and reports onSelectionCleared.
                    if (!currentState && (enabled) ) {
                        activatedButtons[newPoint.x][newPoint.y] = true;
                        boolean lastTouch = true;
                        // lastTouch is true only for a lone touch that did not replace another
                        // selection: touching B while A is on clears A and reports B with
                        // lastTouch false.
                        if (!activePointers.isEmpty() || sparseButtonCleared) {
                            lastTouch = false;
                        }
                        notifySquareChanged(newPoint, true, lastTouch);
                    } else {
                        activatedButtons[newPoint.x][newPoint.y] = false;
                        if (listener != null) {
                            listener.onSelectionCleared();
                        }
                    }
                } else {
                    // Outside toggle mode a touch always activates its cell, and lastTouch tells
                    // whether it is the only finger down.
                    activatedButtons[newPoint.x][newPoint.y] = true;
                    notifySquareChanged(newPoint, true, activePointers.isEmpty());
                }

                invalidate();
            }
            // Inserting at the pointer's index keeps later pointers' entries shifted along with
            // their indices; the list must already hold at least pointerIndex entries or
            // LinkedList throws.
            activePointers.add(pointerIndex, pointer);
            consumed = true;
        }

        return consumed;
    }

    /**
     * Responsible to deselect the appropriate button when one or more pointers are not touching the screen
     *
     * @param e The MotionEvent
     */
    protected boolean onPointerUp(MotionEvent e) {
        boolean consumed = false;
        // index of the pointer that triggered the event
        int pointerIndex = e.getActionIndex();

        if ( pointerIndex < e.getPointerCount()) {
            // Computed before the removal: true when the lifted pointer is the newest tracked one.
            boolean lastTouch = pointerIndex == activePointers.size() -1;

            // Removing at the event's index keeps the remaining entries aligned, since MotionEvent
            // shifts the higher pointer indices down by one.
            TouchPoint pointer = activePointers.remove(pointerIndex);

            if (pointer != null) {
                Point p = pointer.getPoint();
                if (p != null) {
                    pressedButtons[p.x][p.y] = false;
                    // In toggle mode a cell stays on after release while at most one cell is
                    // active, unless it is the exempt (0,0) cell; otherwise it is switched off.
                    if (!(toggleMode
                            && (getNumberOfActivatedButton() <= 1 && !(zeroCellSpecial && p.x == 0
                            && p.y == 0)))) {
                        activatedButtons[p.x][p.y] = false;
                        if (getNumberOfActivatedButton() == 0 && listener != null) {
                            listener.onSelectionCleared();
                        } else if (!(zeroCellSpecial && p.x == 0 && p.y == 0) && lastTouch) {
                            // When the newest finger lifts and cells remain on, the listener is
                            // told again which cell is current: the newest remaining finger's
                            // cell, or failing that the first activated cell. Example: fingers on
                            // A then B outside toggle mode, lifting B re-notifies A with lastTouch
                            // false.
                            Point lastbtnActive = getLastButtonActiveByPointer();
                            if (lastbtnActive == null) {
                                Point buttonActive = getFirstActivatedButton();
                                if (buttonActive != null) {
                                    notifySquareChanged(buttonActive, true, false);
                                }
                            } else {
                                notifySquareChanged(lastbtnActive, true, false);
                            }
                        }
                    }
                    invalidate();
                }
            }
            consumed = true;
        }
        return consumed;
    }

    protected boolean onPointerMove(MotionEvent e) {
        boolean consumed = false;
        // get the number of touch pointers
        int pointerCount = e.getPointerCount();

        // Iterate through the list of pointers and update their position.
        // Note that there can be one or more pointers touching the screen simultaneously.
        for ( int i = 0; i < pointerCount ; i++) {
            // Assumes activePointers holds an entry for every pointer index in the event; a
            // shorter list makes get throw.
            TouchPoint pointer = activePointers.get(i);
            if (pointer != null) {
                pointer.setX(e.getX());
                pointer.setY(e.getY());

                Point oldP = pointer.getPoint();

                // Check if the grid point is a new one
                Point newP = getCellAt(e, i);
                // A finger over a gap or outside the grid yields null, so the pointer keeps its
                // previous cell rather than releasing it.
                if (newP != null) {
                    boolean equal = newP.equals(oldP);

                    // Sliding to another cell switches the old one off regardless of toggleMode,
                    // so one finger drags a single active cell across the grid.
                    if (oldP != null && !equal) {
                        pressedButtons[oldP.x][oldP.y] = false;
                        activatedButtons[oldP.x][oldP.y] = false;
                    }

                    if (!equal) {
                        pointer.setPoint(newP);
                        if (enabled) {
                            pressedButtons[newP.x][newP.y] = true;
                            activatedButtons[newP.x][newP.y] = true;
                        }
                        // The new cell is reported even when the view is disabled and the cell was
                        // not activated.
                        notifySquareChanged(newP, true, false);
                    }
                }
            }
            consumed = true;
        }
        invalidate();
        return consumed;
    }

    /**
     * Walks from the newest pointer back and returns the first one that landed on a cell, or null
     * when none did.
     */
    protected Point getLastButtonActiveByPointer() {
        for (int i = activePointers.size() - 1; i >= 0; i--) {
            TouchPoint pointer = activePointers.get(i);
            if (pointer.getPoint() != null)
                return pointer.getPoint();
        }
        return null;
    }

    /**
     * Full scan of the grid; the toggle rules in release and cancel handling depend on this count.
     */
    public int getNumberOfActivatedButton() {
        int nb = 0;
        for (int i = 0; i < nbColumns; i++) {
            for (int j = 0; j < nbLines; j++) {
                if (activatedButtons[i][j])
                    nb++;
            }

        }
        return nb;
    }

    /**
     * Clears activation only; pressed flags and tracked pointers are left as they are, and no
     * listener is called.
     */
    public void clearButtons() {
        for (int i = 0; i < nbColumns; i++) {
            for (int j = 0; j < nbLines; j++) {
                activatedButtons[i][j] = false;
            }

        }
        invalidate();
    }

    /**
     * Scans column by column, top to bottom within each, so (0,1) is found before (1,0); returns
     * null when nothing is on.
     */
    protected Point getFirstActivatedButton() {
        for (int i = 0; i < nbColumns; i++) {
            for (int j = 0; j < nbLines; j++) {
                if (activatedButtons[i][j]) {
                    Point p = new Point(i, j);
                    return p;
                }
            }

        }
        return null;
    }

    /**
     * Helper method to translate a MotionEvent into a grid point.
     *
     * @param event        - The MotionEvent.
     * @param pointerIndex - The "event donor" pointer's index (pointerIndex).
     * @return The point associated with the event.
     */
    protected Point getCellAt(MotionEvent event, int pointerIndex) {
        Point retPoint = null;
        if (pointerIndex < event.getPointerCount()) {
            float x = event.getX(pointerIndex);
            float y = event.getY(pointerIndex);

            // Coordinates are truncated to int for the containment test, and points on the right
            // or bottom edge are outside.
            if (gridBounds.contains((int) x, (int) y)) {
                // The cell pitch is width / nbColumns in int arithmetic, and a touch within
                // spacing / contentWidth of a whole pitch is treated as a gap: width 300, 2
                // columns and spacing 10 give pitch 150, so offset 148 scales to 0.987, which is
                // 0.013 from 1 and below 0.033, and returns null.
                float scaledX = (x - gridBounds.left) / (gridBounds.width() / nbColumns);
                boolean tx = Math.abs(scaledX - Math.round(scaledX)) < spacing
                        / (float) contentWidth;
                if (tx) {
                    return null;
                }
                float scaledY = (y - gridBounds.top) / (gridBounds.height() / nbLines);
                boolean ty = Math.abs(scaledY - Math.round(scaledY)) < spacing
                        / (float) contentHeight;
                if (ty) {
                    return null;
                }

                // Drops indices equal to or beyond the grid size that truncated pitches can
                // produce near the far edges.
                if ((scaledX) < nbColumns && scaledY < nbLines) {
                    retPoint = new Point((int) scaledX, (int) scaledY);
                }
            }
        }
        return retPoint;
    }

    private void notifySquareChanged(Point newP, boolean select, boolean lastTouch) {
        if (listener != null) {
            // The position is row-major: in a 3-column grid, column 2 of row 1 is 1 * 3 + 2 = 5.
            listener.onSquareChanged(newP.y * nbColumns + newP.x, newP, select, lastTouch);
        }
    }

    /**
     * Only the unselected label paint is faded, to alpha 130 out of 255; fills and selected labels
     * keep their colours.
     */
    void setIsEnable(boolean isEnable) {
        this.enabled = isEnable;
        unselectedTextPaint.setAlpha(isEnable ? 255 : 130);
        invalidate();
    }

    boolean isEnable() {
        return enabled;
    }

    /**
     * Interface for the callbacks when the state changed(square updated or selection cleared)
     */
    public interface OnSquareChangedListener {

        /**
         * Listener on the modified squares made by the user
         *
         * @param position
         * - The position of the point
         * @param point
         * - The point modified
         * @param selected
         * - State of the point
         * @param lastSquare
         * - True if it is the last point selected
         */
        void onSquareChanged(int position, Point point, boolean selected, boolean lastSquare);

        /**
         * Listener on the whole clean made by the user
         */
        void onSelectionCleared();
    }

    /**
     * Per-pointer record: the raw coordinates and the cell the pointer is currently on, null when
     * it landed outside every cell.
     */
    protected class TouchPoint {
        float x;
        float y;
        Point point;

        public void setX(float newX) {
            this.x = newX;
        }

        public void setY(float newY) {
            this.y = newY;
        }

        public Point getPoint() {
            return point;
        }

        public void setPoint(Point pointArg1) {
            this.point = pointArg1;
        }
    }

}
