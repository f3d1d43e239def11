/*
 * Fixed version 1.6, equal to any VersionComponents holding 1 and 6.
 */
package com.garlemex.sdk.version;

public class VersionOneSix extends VersionComponents {

  public VersionOneSix() {
    super(1, 6);
  }

}
