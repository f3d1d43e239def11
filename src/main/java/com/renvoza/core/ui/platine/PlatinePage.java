/*
 * Marker interface with no members, implemented by ContainerFxPage.
 */
package com.renvoza.core.ui.platine;

public interface PlatinePage {
}
