/*
 * Lets an implementer report whether it can currently be selected.
 */
package com.renvoza.core.selection;

public interface Selectable
{
    boolean isSelectable();
}
