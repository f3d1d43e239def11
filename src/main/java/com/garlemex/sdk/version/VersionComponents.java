/*
 * Holds a version as a sequence of integers. Equality and hash use the whole array, and instanceof
 * lets subclasses match, so a VersionOneSix equals new VersionComponents(1, 6).
 */
package com.garlemex.sdk.version;

import java.util.Arrays;

public class VersionComponents extends VersionedBase {

  private final int[] components;

  public VersionComponents(int... components) {
    this.components = components;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    } else if (!(obj instanceof VersionComponents)) {
      return false;
    } else {
      final VersionComponents that = (VersionComponents) obj;
      return Arrays.equals(this.components, that.components);
    }
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(this.components);
  }

}
