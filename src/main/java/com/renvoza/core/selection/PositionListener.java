/*
 * Callback reporting a changed position, given in milliseconds.
 */
package com.renvoza.core.selection;

public interface PositionListener
{
    void onPositionChanged(int milliseconds);
}
