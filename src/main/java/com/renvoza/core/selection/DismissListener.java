/*
 * Callback with a single notification for when something is dismissed.
 */
package com.renvoza.core.selection;

public interface DismissListener
{
    void onDismiss();
}
