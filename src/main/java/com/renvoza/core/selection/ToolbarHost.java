/*
 * Implemented by hosts that accept a support-library Toolbar to use.
 */
package com.renvoza.core.selection;

import android.support.v7.widget.Toolbar;

public interface ToolbarHost
{
    void setToolbar(Toolbar toolbar);
}
