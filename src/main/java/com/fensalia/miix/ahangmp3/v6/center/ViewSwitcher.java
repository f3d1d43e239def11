package com.fensalia.miix.ahangmp3.v6.center;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fensalia.miix.ahangmp3.v6.eq.EQPageView;
import com.fensalia.miix.ahangmp3.v6.fx.FxPanel;
import com.fensalia.miix.ahangmp3.v6.sampler.SamplerContainerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses what each of the two columns of the mixer shows: its vinyl (slot 0), its sampler
 * (slot 1), its equalizer (slot 2) or its effects (slot 3). The views of the other slots are
 * built on first use and kept.
 */
public class ViewSwitcher {

    public interface SlotListener {
        /**
         * @return true to stop listening
         */
        boolean onSlotChanged(int column, int slotId);
    }

    private final View[] vinylContainers;
    private final ViewGroup[] columns;
    private final Context context;
    private final View[][] slotViews = new View[2][4];
    private final int[] currentSlots = new int[2];
    private final List<SlotListener> listeners = new ArrayList<>();

    public ViewSwitcher(View vinylContainerA, View vinylContainerB, ViewGroup leftColumn,
            ViewGroup rightColumn, Context context) {
        this.vinylContainers = new View[]{vinylContainerA, vinylContainerB};
        this.columns = new ViewGroup[]{leftColumn, rightColumn};
        this.context = context;
    }

    public void showView(int column, int slotId) {
        if (currentSlots[column] == slotId) {
            return;
        }
        View current = slotViews[column][currentSlots[column]];
        if (current != null) {
            columns[column].removeView(current);
        }
        currentSlots[column] = slotId;
        if (slotId == 0) {
            vinylContainers[column].setVisibility(View.VISIBLE);
        } else {
            vinylContainers[column].setVisibility(View.INVISIBLE);
            columns[column].addView(getOrCreateView(column, slotId), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        notifySlotChanged(column, slotId);
    }

    /**
     * @return the view of the slot, or null for the vinyl slot or a slot not shown yet
     */
    public View getView(int column, int slotId) {
        return slotViews[column][slotId];
    }

    private View getOrCreateView(int column, int slotId) {
        View view = slotViews[column][slotId];
        if (view == null) {
            switch (slotId) {
                case 1:
                    view = new SamplerContainerView(context, column);
                    break;
                case 2:
                    view = new EQPageView(context, column);
                    break;
                default:
                    view = new FxPanel(context, column);
                    break;
            }
            slotViews[column][slotId] = view;
        }
        return view;
    }

    private void notifySlotChanged(int column, int slotId) {
        for (SlotListener listener : new ArrayList<>(listeners)) {
            if (listener.onSlotChanged(column, slotId)) {
                listeners.remove(listener);
            }
        }
    }

    public void addListener(SlotListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SlotListener listener) {
        listeners.remove(listener);
    }

    /**
     * Both columns show their vinyl again and the other slot views are dropped.
     */
    public void reset() {
        for (int column = 0; column < 2; column++) {
            for (int slot = 1; slot < 4; slot++) {
                if (slotViews[column][slot] != null) {
                    columns[column].removeView(slotViews[column][slot]);
                    slotViews[column][slot] = null;
                }
            }
            currentSlots[column] = 0;
            vinylContainers[column].setVisibility(View.VISIBLE);
        }
        listeners.clear();
    }
}
