/*
 * View callbacks for showing, hiding, becoming empty and finishing loading.
 */
package com.renvoza.core.selection;

public interface ViewStateListener
{
    void onShow();

    void onHide();

    void onEmpty();

    void onLoaded();
}
