package com.fensalia.miix.ahangmp3.v6.center;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.v6.skin.SkinBase;

/**
 * The volume fader of a deck, between the two vinyls: dragging the thumb sets the deck's fader,
 * the top being the full volume. Its deck is told by its id, deck B for
 * platine_volume_view_deck_b and deck A otherwise. Once a track is loaded on the deck, the
 * volume is drawn in the highlight colour.
 */
public class PlatineVolumeView extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorColor;
    private int pressedColor;
    private Drawable thumb;
    private boolean trackSelected;
    private boolean pressed;
    private float value = 1f;

    public PlatineVolumeView(Context context) {
        super(context);
    }

    public PlatineVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int getDeckId() {
        return getId() == R.id.platine_volume_view_deck_b ? 1 : 0;
    }

    private SSDeckController getDeckController() {
        return (SSDeckController) SSDeck.getInstance().getDeckControllersForId(getDeckId()).get(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            value = getDeckController().getFader();
        }
    }

    public void setTrackSelected(boolean trackSelected) {
        this.trackSelected = trackSelected;
        invalidate();
    }

    public void setSkinColors(SkinBase skin) {
        Context context = getContext();
        indicatorColor = ContextCompat.getColor(context, skin.getResourceId(405));
        pressedColor = ContextCompat.getColor(context, skin.getResourceId(406));
        linePaint.setColor(ContextCompat.getColor(context, skin.getResourceId(407)));
        thumb = ContextCompat.getDrawable(context, skin.getResourceId(getDeckId() == 0 ? 408 : 409));
        invalidate();
    }

    private float thumbHeight() {
        return thumb == null ? 0 : thumb.getIntrinsicHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float top = getPaddingTop() + thumbHeight() / 2;
        float bottom = getHeight() - getPaddingBottom() - thumbHeight() / 2;
        float thumbY = bottom - value * (bottom - top);

        linePaint.setStrokeWidth(getWidth() / 10f);
        canvas.drawLine(centerX, top, centerX, bottom, linePaint);
        indicatorPaint.setStrokeWidth(linePaint.getStrokeWidth());
        indicatorPaint.setColor(pressed || trackSelected ? pressedColor : indicatorColor);
        canvas.drawLine(centerX, thumbY, centerX, bottom, indicatorPaint);

        if (thumb != null) {
            int halfWidth = thumb.getIntrinsicWidth() / 2;
            int halfHeight = thumb.getIntrinsicHeight() / 2;
            thumb.setBounds((int) centerX - halfWidth, (int) thumbY - halfHeight,
                    (int) centerX + halfWidth, (int) thumbY + halfHeight);
            thumb.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                pressed = true;
                float top = getPaddingTop() + thumbHeight() / 2;
                float bottom = getHeight() - getPaddingBottom() - thumbHeight() / 2;
                float span = bottom - top;
                value = span <= 0 ? value : Math.max(0f, Math.min(1f, (bottom - event.getY()) / span));
                getDeckController().setFader(value);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
