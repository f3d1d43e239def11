/*
 * Hosts a GridView touch pad and turns its press, move and release callbacks into the abstract
 * applyAndActivate, applyValues and deactivate calls that subclasses implement. bindViews finds
 * the grid, sets its axis mode from the result of updateContent, registers this panel as the
 * grid's listener and sets equal margins on all sides. setLock passes the lock to the grid and
 * broadcasts it for this deck through LockReceiver. When onLockStatusChanged gets an unlock for
 * this deck while the grid is still locked, it posts setLock(false) to the main thread. Two
 * paints, sized from resources, are prepared for subclasses that measure or draw labels.
 */
package com.fensalia.miix.ahangmp3.v6.fx.ui.grid.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.v6.fx.ui.base.BaseFxView;
import com.fensalia.miix.ahangmp3.v6.skin.SkinBase;

public abstract class AbstractGridPanel extends BaseFxView implements GridView.GridPressedListener
{

    protected GridView gridView;

    /**
     * Bound to the main looper, so the posted unlock runs on the UI thread whatever thread asks
     * for it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One runnable instance is reused for every post.
     */
    private final Runnable unlockRunnable =  new Runnable() {
        public void run() {
            setLock(false);
        }
    };

    protected final Paint textPaint = new Paint();
    protected final Paint innerTextPaint = new Paint();

    /**
     * Field initializers run after the super constructor returns, so getResources is already
     * usable here.
     */
    protected final float textPadding = getResources().getDimensionPixelSize(R.dimen.fx_grid_text_padding);


    public AbstractGridPanel(Context context, int deckId, SkinBase skin)
    {
        super(context, deckId, skin);

        textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.fx_grid_text_edge_size));
        textPaint.setColor(Color.parseColor("#404041"));
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(),  "fonts/Montserrat-Regular.ttf"));
        // The stroke width is converted from dp to pixels by scaleDp.
        textPaint.setStrokeWidth(scaleDp(0.8f));

        innerTextPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.fx_grid_text_inner_size));
        innerTextPaint.setColor(Color.parseColor("#404041"));
        innerTextPaint.setTypeface(Typeface.createFromAsset(context.getAssets(),  "fonts/Montserrat-Regular.ttf"));
        innerTextPaint.setStrokeWidth(scaleDp(0.8f));

    }

    @Override
    protected void bindViews(Context context)
    {
        this.setClipChildren(false);
        gridView = (GridView) findViewById(R.id.fx_grid_view);
        // updateContent runs here, and its result picks the grid's Y direction: true makes the
        // grid report 1 minus the Y ratio, so the bottom edge reads near 0.
        gridView.setCenterAxes(updateContent());
        gridView.setOnGridPressedListener(this);

         applySkin(skin);
        setBackgroundResource(R.drawable.bck_fx_grid);
        int margin = context.getResources().getDimensionPixelSize(R.dimen.fx_grid_margin);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(margin, margin, margin, margin);

        this.setLayoutParams(params);
    }

    private void postUnlock()
    {
        // Posting defers setLock(false) to a later main-thread turn instead of calling it inside
        // the current call.
        handler.post(unlockRunnable);
    }

    @Override
    public void setLock(boolean lock)
    {
        // Until bindViews has run, gridView is null, so nothing is locked and no broadcast is
        // sent.
        if(gridView != null) {
            gridView.setIsLocked(lock);
            // The deck id travels with the broadcast, so receivers can tell which deck changed.
            LockReceiver.sendLockChanged(lock, getContext(), deckId);
        }
    }

    @Override
    protected void setSkin(SkinBase skin)
    {
         // The colour comes from getDeckColor, not from the skin argument.
         if(gridView != null)
             gridView.setStyle(getDeckColor());
    }

    protected void onLockStatusChanged(int deck, boolean isLocked)
    {
        // setLock(false) sends another unlock broadcast. If that broadcast arrives here again, the
        // isLocked check finds the grid already unlocked and posts nothing more.
        if(deck == deckId && !isLocked){
            if(gridView != null && gridView.isLocked())
                postUnlock();
        }
    }

    protected float scaleDp(float sizeDp)
    {
        // Example: 0.8 dp at density 2.0 gives 1.6 px.
        return sizeDp * getContext().getResources().getDisplayMetrics().density;
    }

    protected void setDrawBackgroundTexts(GridView.BackgroundDrawer backgroundDrawer)
    {
        if(gridView != null) gridView.setDrawBackgroundTexts(backgroundDrawer);
    }

    protected void measureText(String text, Rect bounds)
    {
        // Bounds cover the whole string and use textPaint, not innerTextPaint.
        textPaint.getTextBounds(text, 0, text.length(), bounds);
    }

    /**
     * The result is used as the grid's centerAxes flag.
     */
    protected abstract boolean updateContent();

    /**
     * A press on the grid turns the effect on with the values of the press point.
     */
    public abstract void applyAndActivate(float xValue, float yValue);

    /**
     * Receives X and Y ratios of the grid while a drag moves.
     */
    public abstract void applyValues(float xValue, float yValue);

    public abstract void deactivate();

    @Override
    public void onPressed(float x, float y)
    {
        // x and y arrive as ratios of the grid size, not pixels.
        applyAndActivate(x, y);
    }

    @Override
    public void onMoved(float x, float y)
    {
        applyValues(x, y);
    }

    @Override
    public void onReleased()
    {
        deactivate();
    }

}
