package com.fensalia.miix.ahangmp3.v6.fx;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fensalia.miix.ahangmp3.v6.fx.database.FxDao;
import com.fensalia.miix.ahangmp3.v6.fx.model.FX;

import java.util.List;

/**
 * The effects slot of a deck: shows the selected effect, or the list of effects to choose
 * another one from. The selection and the order are kept in the FX database.
 */
public class FxPanel extends FrameLayout implements FxListView.OnFxListClickListener {

    private final int deckId;
    private final FxEffectContainerView effectView;
    private FxListView listView;

    public FxPanel(Context context, int deckId) {
        super(context);
        this.deckId = deckId;
        effectView = new FxEffectContainerView(context, deckId);
        effectView.setOnFxNameClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show(listView);
            }
        });
        resetSelection();
    }

    /**
     * Reads the deck's effects and selection again from the database and shows the selected
     * effect.
     */
    public void resetSelection() {
        List<FX> fxList = FxDao.getFxListForDeck(getContext(), deckId);
        FX selected = fxList.get(0);
        for (FX fx : fxList) {
            if (fx.isSelected) {
                selected = fx;
                break;
            }
        }
        listView = new FxListView(getContext(), deckId, fxList, selected);
        listView.setOnClickFxListContainer(this);
        effectView.showFx(selected.fxId);
        show(effectView);
    }

    @Override
    public void onFxSelected(FX selectedFx) {
        effectView.showFx(selectedFx.fxId);
        show(effectView);
    }

    @Override
    public void onCloseClicked() {
        show(effectView);
    }

    private void show(View view) {
        if (getChildCount() == 1 && getChildAt(0) == view) {
            return;
        }
        removeAllViews();
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
