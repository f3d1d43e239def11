/*
 * Marker interface with no methods; VersionedBase implements it.
 */
package com.garlemex.sdk.version;

public interface Versioned {

}
