/*
 * Receives list scroll-state changes, and scroll changes carrying deltas plus extra values.
 */
package com.renvoza.core.selection;

import android.widget.AbsListView;

public interface ScrollListener
{
    void onScrollStateChanged2(AbsListView view, int scrollState);
    void onScrollChanged(AbsListView source, int dx, int dy, int src, int key, Object obj);
}
