package com.fensalia.miix.ahangmp3.v6.fx;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvoza.core.fonts.FontManager;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;
import com.fensalia.miix.ahangmp3.product.ProductManager;
import com.fensalia.miix.ahangmp3.v6.fx.ui.base.BaseFxView;
import com.fensalia.miix.ahangmp3.v6.fx.ui.beatgrid.BeatGridFxView;
import com.fensalia.miix.ahangmp3.v6.fx.ui.curve.CvTkFilterFxView;
import com.fensalia.miix.ahangmp3.v6.fx.ui.curve.DvTkFilterFxView;
import com.fensalia.miix.ahangmp3.v6.fx.ui.doublebeat.DoubleBeatFxView;
import com.fensalia.miix.ahangmp3.v6.fx.ui.filter.FXFilterView;
import com.fensalia.miix.ahangmp3.v6.fx.ui.grid.BlissGridView;
import com.fensalia.miix.ahangmp3.v6.fx.ui.grid.EchoGridView;
import com.fensalia.miix.ahangmp3.v6.fx.ui.grid.FlangerGridView;
import com.fensalia.miix.ahangmp3.v6.fx.ui.grid.GateGridView;
import com.fensalia.miix.ahangmp3.v6.fx.ui.grid.PhaserGridView;
import com.fensalia.miix.ahangmp3.v6.fx.ui.grid.ResonatorGridView;
import com.fensalia.miix.ahangmp3.v6.fx.ui.grid.ReverbGridView;
import com.fensalia.miix.ahangmp3.v6.fx.ui.hotcue.HotCueFxView;
import com.fensalia.miix.ahangmp3.v6.fx.ui.loop.LoopView;
import com.fensalia.miix.ahangmp3.v6.fx.ui.reverse.ReverseFxView;
import com.fensalia.miix.ahangmp3.v6.fx.ui.roll.AbsorbRollFx;
import com.fensalia.miix.ahangmp3.v6.fx.ui.roll.RollFx;
import com.fensalia.miix.ahangmp3.v6.skin.SkinBase;
import com.fensalia.miix.ahangmp3.v6.skin.SkinManager;

/**
 * Shows one effect of a deck: its name, which opens the effect list when tapped, above the
 * effect's own controls. The effect runs while this view is attached and follows the skin.
 */
public class FxEffectContainerView extends LinearLayout implements SkinManager.SkinObserver {

    SkinManager skinManager;
    ProductManager productManager;

    private final int deckId;
    private final TextView nameView;
    private final FrameLayout effectFrame;
    private BaseFxView fxView;
    private String fxId;

    public FxEffectContainerView(Context context, int deckId) {
        super(context);
        this.deckId = deckId;
        RenvozaApp.getInstance(context).getComponent().injectFxEffectContainerView(this);
        setOrientation(VERTICAL);

        int padding = getResources().getDimensionPixelOffset(R.dimen.default_space_half);
        nameView = new TextView(context);
        nameView.setId(R.id.platine_center_container_fx_effect_tv_fx_name);
        nameView.setGravity(Gravity.CENTER);
        nameView.setPadding(padding, padding, padding, padding);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        FontManager.getInstance().applyBoldTypeface(nameView);
        addView(nameView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        effectFrame = new FrameLayout(context);
        addView(effectFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setOnFxNameClickListener(OnClickListener listener) {
        nameView.setOnClickListener(listener);
    }

    public String getFxId() {
        return fxId;
    }

    /**
     * Replaces the effect shown by the one with this id; showing the same effect again keeps it.
     */
    public void showFx(String newFxId) {
        if (newFxId.equals(fxId)) {
            return;
        }
        if (fxView != null) {
            if (getWindowToken() != null) {
                fxView.stop();
            }
            effectFrame.removeView(fxView);
        }
        fxId = newFxId;
        nameView.setText(FxCatalog.fxInfoByKey.get(newFxId).getName());
        fxView = createFxView(newFxId, skinManager.getCurrentSkin());
        effectFrame.addView(fxView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (getWindowToken() != null) {
            fxView.start();
        }
    }

    private BaseFxView createFxView(String id, SkinBase skin) {
        Context context = getContext();
        switch (id) {
            case "A":
                return new EchoGridView(context, deckId, skin);
            case "B":
                return new FlangerGridView(context, deckId, skin);
            case "C":
                return new LoopView(context, deckId, skin);
            case "D":
                return new ReverseFxView(context, deckId, skin);
            case "E":
                return new HotCueFxView(context, deckId, skin);
            case "F":
                return new FXFilterView(context, deckId, skin);
            case "G":
                return new RollFx(context, deckId, skin);
            case "H":
                return new ResonatorGridView(context, deckId, skin);
            case "I":
                return new GateGridView(context, deckId, skin);
            case "J":
                return new AbsorbRollFx(context, deckId, skin);
            case "K":
                return new DoubleBeatFxView(context, deckId, skin);
            case "L":
                return new PhaserGridView(context, deckId, skin);
            case "M":
                return new BeatGridFxView(context, deckId, skin);
            case "N":
                return new BlissGridView(context, deckId, skin);
            case "O":
                return new CvTkFilterFxView(context, deckId, skin);
            case "P":
                return new DvTkFilterFxView(context, deckId, skin);
            case "Q":
                return new ReverbGridView(context, deckId, skin);
            default:
                throw new IllegalArgumentException("Unknown effect: " + id);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        skinManager.addObserver(this);
        applySkin(skinManager.getCurrentSkin());
        if (fxView != null) {
            fxView.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (fxView != null) {
            fxView.stop();
        }
        skinManager.removeObserver(this);
        super.onDetachedFromWindow();
    }

    /**
     * Coming back from the store, the effect is shown unlocked if it was bought there.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE && fxView != null) {
            productManager.updateOwnership(false);
            fxView.refreshLock();
        }
    }

    @Override
    public void onSkinChanged(SkinBase skin) {
        applySkin(skin);
    }

    private void applySkin(SkinBase skin) {
        nameView.setTextColor(ContextCompat.getColor(getContext(),
                skin.getResourceId(deckId == 0 ? 1 : 2)));
        if (fxView != null) {
            fxView.applySkin(skin);
        }
    }
}
