/*
 * Abstract Versioned base with a private enabled flag that starts as true.
 */
package com.garlemex.sdk.version;

public abstract class VersionedBase implements Versioned {

  private boolean enabled = true;

}
