/*
 * Base for list holders that keep a selected flag and a selectable flag; setSelectionState stores
 * both, and each subclass applies them to its views in updateSelection, which setSelectionState
 * does not call.
 */
package com.renvoza.core.viewholders;

import com.renvoza.core.selection.TrackActionListener;

public abstract class MultiSelectionViewHolder {

    protected TrackActionListener selectionListener;
    protected boolean selected = false;
    protected boolean selectable = false;

    public MultiSelectionViewHolder(TrackActionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setSelectionState(boolean isSelected, boolean isSelectable) {
        this.selected = isSelected;
        this.selectable = isSelectable;
    }

    protected abstract void updateSelection();
}
