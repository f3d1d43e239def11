/*
 * A frame layout that builds its own sampler component and presenter when it is constructed. It
 * holds two child views, a pad panel and a pack list, and shows one at a time. The presenter calls
 * back into it to show packs, refresh the list, enable the panel and switch children.
 */
package com.fensalia.miix.ahangmp3.v6.sampler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;
import com.fensalia.miix.ahangmp3.v6.store.SamplePack;

import java.util.List;

public class SamplerContainerView extends FrameLayout {

    private SamplerPanelView samplerPanelView;
    private FxListView sampleGridView;

    public SamplerContainerView(Context context, int samplerId) {
        super(context);
        setupViews(context, samplerId);
    }

    private void setupViews(Context context, int samplerId) {
        // The presenter receives this view while the constructor is still running.
        // SamplerPresenter's constructor only stores it and calls nothing on it.
        SamplerComponent samplerComponent = SamplerContainerComponent.builder()
                .setPresenterModule(new SamplerContainerPresenterModule(this, samplerId))
                .setAppComponent(RenvozaApp.getInstance(context).getComponent())
                .build();

        SamplerPresenter presenter = samplerComponent.getPresenter();

        samplerPanelView = new SamplerPanelView(context, presenter);
        sampleGridView = new FxListView(context, presenter);
        sampleGridView.setup();
        setClickable(true);
        int margin = getResources().getDimensionPixelOffset(R.dimen.fx_view_margin);

        setPadding(margin, margin, margin, margin);
        // The layout starts on the pad panel.
        switchView(0);
    }

    void onStart() {
        sampleGridView.refreshPacks();
    }

    void showPack(SamplePack pack) {
        samplerPanelView.resetSelection();
        sampleGridView.setSelectedPack(pack);
    }

    void updatePacks(int samplerId, List<SamplePack> packs, boolean isEditable, SamplePack selected) {
        sampleGridView.initTitle();
        sampleGridView.setupList(samplerId, packs, isEditable, selected);
    }

    void onStop() {
        sampleGridView.dismissNewPastille();
    }

    void setPackEnabled(SamplePack pack, boolean enable) {
        // Only enabling updates the panel; a call with enable false changes nothing.
        if (enable) {
            samplerPanelView.setSamplerPanelEnable(pack.getName());
        }
    }

    /**
     * Id 0 shows the panel and id 1 the list; any other id falls back to the panel. Returns true
     * once the chosen view is the only child, and false only when that view has a parent that is
     * not a ViewGroup.
     */
    boolean switchView(int viewId) {
        int nbChildren = getChildCount();
        if (nbChildren > 1) {
            removeAllViews();
        } else if (nbChildren == 1) {
            View v = getChildAt(0);
            switch (viewId) {
                case 0:
                    if (v == samplerPanelView) {
                        return true;
                    }
                    break;
                case 1:
                    if (v == sampleGridView) {
                        return true;
                    }
                    break;
            }
            // Example: the panel is showing and viewId is 2. No case matches, so the panel is
            // removed here and then added back below with a null parent.
            removeAllViews();
        }

        View nextView;
        switch (viewId) {
            case 0:
                nextView = samplerPanelView;
                break;
            case 1:
                nextView = sampleGridView;
                break;
            default:
                nextView = samplerPanelView;
                break;
        }

        ViewParent nextViewParent = nextView.getParent();
        if (nextViewParent == null) {
            addView(nextView);
            return true;
        } else if (nextViewParent instanceof ViewGroup) {
            removeAllViews();
            ((ViewGroup) nextViewParent).removeView(nextView);
            addView(nextView);
            return true;
        }

        return false;
    }

}
