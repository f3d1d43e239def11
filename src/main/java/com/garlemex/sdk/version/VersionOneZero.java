/*
 * Fixed version 1.0, equal to any VersionComponents holding 1 and 0.
 */
package com.garlemex.sdk.version;

public final class VersionOneZero extends VersionComponents {

  public VersionOneZero() {
    super(1, 0);
  }

}
