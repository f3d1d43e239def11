package com.renvoza.core.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.andraskindler.quickscroll.Scrollable;

import java.util.List;

/**
 * Base of the library list adapters: rows indexed by sections for the fast scroller, covers that
 * are loaded only while the list is not scrolling.
 */
public abstract class BaseSectionAdapter<T> extends ArrayAdapter<T> implements Scrollable {

    protected Context context;

    /**
     * Whether row covers are loaded; false while the list scrolls.
     */
    protected boolean showCovers;

    /**
     * How the fast scroller labels sections: 0 by number (BPM), otherwise by first letter.
     */
    protected int sectionType;

    /**
     * Whether the list above already draws a rounded top, so the first row keeps a plain top.
     */
    protected boolean roundedTop;

    public BaseSectionAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
    }

    public BaseSectionAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    /**
     * @return the label the fast scroller shows for the row at that position.
     */
    public abstract String getSectionLabel(int position, int lastSectionIndex);

    /**
     * @return the row the fast scroller jumps to for that section.
     */
    public abstract int getPositionForSection(int section, int lastSectionIndex);

    public void setScrollIdle(boolean scrollIdle) {
        showCovers = scrollIdle;
    }

    public boolean isScrollIdle() {
        return showCovers;
    }

    public void setRoundedTop(boolean roundedTop) {
        this.roundedTop = roundedTop;
    }

    @Override
    public String getIndicatorForPosition(int childPosition, int groupPosition) {
        return getSectionLabel(childPosition, groupPosition);
    }

    @Override
    public int getScrollPosition(int childPosition, int groupPosition) {
        return getPositionForSection(childPosition, groupPosition);
    }
}
