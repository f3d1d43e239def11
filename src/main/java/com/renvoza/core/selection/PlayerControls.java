/*
 * Transport commands: play, pause, and moving to the next or previous item.
 */
package com.renvoza.core.selection;

public interface PlayerControls
{
    void play();
    void pause();
    void next();
    void previous();
}
