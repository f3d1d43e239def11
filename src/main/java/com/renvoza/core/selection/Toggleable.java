/*
 * Lets an implementer report whether it is currently enabled.
 */
package com.renvoza.core.selection;

public interface Toggleable
{
    boolean isEnabled();
}
