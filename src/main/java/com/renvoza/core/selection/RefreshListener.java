/*
 * Single-method contract asking an implementer to refresh itself.
 */
package com.renvoza.core.selection;

public interface RefreshListener
{
    void refresh();
}
