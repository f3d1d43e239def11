/*
 * Shared base for curve effect panels. It owns the TekaCurveView, registers itself as that view's
 * touch listener, and leaves subclasses to supply the touch handling. Subclasses also supply two
 * hooks: updateContent chooses the convergent or divergent curve, and updateCurve pushes the
 * deck's current filter values. bindViews must run first, since setLock and setSkin do nothing
 * while curveView is null.
 */
package com.fensalia.miix.ahangmp3.v6.fx.ui.curve.common;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.v6.fx.ui.base.BaseFxView;
import com.fensalia.miix.ahangmp3.v6.fx.ui.grid.common.LockReceiver;
import com.fensalia.miix.ahangmp3.v6.skin.SkinBase;

public abstract class CurveFxView extends BaseFxView implements TekaCurveView.GridPressedListener {

    protected TekaCurveView curveView;

    public CurveFxView(Context context, int deckId, SkinBase skin) {
        super(context, deckId, skin);
    }

    @Override public void setLock(boolean locked) {
        if (curveView != null) {
            // Locking comes first, because setIsLocked replays a press or release to the listener.
            // The curve shape and values are then refreshed before the change is broadcast for
            // this deck.
            curveView.setIsLocked(locked);
            curveView.setIsConvergent(updateContent());
            updateCurve();
            LockReceiver.sendLockChanged(locked, getContext(), deckId);
        }
    }

    @Override
    protected void bindViews(Context context) {
        // Assumes the inflated layout holds a TekaCurveView with this id. Later calls depend on it
        // being non-null.
        curveView = (TekaCurveView) findViewById(R.id.curve_view);
        curveView.setOnGridPressedListener(this);
        curveView.setIsConvergent(updateContent());
        updateCurve();
        setBackgroundResource(R.drawable.bck_fx_teka_curve);

        // The panel fills its parent minus the same margin on every side.
        int margin = context.getResources().getDimensionPixelSize(R.dimen.fx_curve_margin);
        FrameLayout.LayoutParams param =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        param.setMargins(margin, margin, margin, margin);
        setLayoutParams(param);

        setSkin(skin);
    }

    @Override
    protected void setSkin(SkinBase skin) {
        if (curveView != null) {
            // The fill color comes from the skin resource and the line color from the deck color.
            curveView.setColors(ContextCompat.getColor(context, skin.getResourceId(707)),
                    getDeckColor());
        }
    }

    protected void onDeckStateChanged(int deckId, boolean newStateActive) {
        // Events for other decks are ignored. Only a filter that turned off while the curve was
        // locked triggers an unlock.
        if(deckId == this.deckId) {
            if(!newStateActive && this.curveView != null && this.curveView.isLocked()) {
                setLock(false);
            }
        }
    }

    protected abstract boolean updateContent();

    protected abstract void updateCurve();
}
