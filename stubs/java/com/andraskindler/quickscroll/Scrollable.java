// Stand-in for QuickScroll's Scrollable (com.andraskindler.quickscroll, served by no registry): what
// an adapter tells the fast scroller.
package com.andraskindler.quickscroll;

public interface Scrollable {

    /**
     * @return the label shown while the handle is on that row
     */
    String getIndicatorForPosition(int childPosition, int groupPosition);

    /**
     * @return the row the list jumps to when the handle is on that row
     */
    int getScrollPosition(int childPosition, int groupPosition);
}
