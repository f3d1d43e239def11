/*
 * Gives row-positioning code such as the item animator access to the cover sizes, counts and text
 * translation.
 */
package com.renvoza.core.ui.automix.covers;

import android.support.v7.widget.RecyclerView;

public interface CoverController {

    void updateSizes(int width);

    void translateCover(float fraction, RecyclerView.ViewHolder holder);

    int getSize();

    int getStartPosition();

    int getStackOffset();

    float getFirstRotation();

    int getItemCount();

    public int getTrackCount();

}
