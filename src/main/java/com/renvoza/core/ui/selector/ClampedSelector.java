package com.renvoza.core.ui.selector;

public abstract class ClampedSelector extends Selector {

  private float clampedFraction;

  /**
   * Keeps the stored value within 0 to 1; for example, 1.3 is stored as 1 and -0.2 as 0.
   */
  public void setClampedFraction(float fraction) {
    if (fraction < 0f) {
      clampedFraction = 0f;
    }
    else if (fraction > 1f) {
      clampedFraction = 1f;
    }
    else {
      clampedFraction = fraction;
    }
  }

  public float getClampedFraction() {
    return clampedFraction;
  }

  /**
   * Sets the value of the selector, kept within 0 to 1; the owner repaints itself.
   */
  public void setFraction(float fraction) {
    setClampedFraction(fraction);
  }

  /**
   * The value of the selector; the press animation keeps its own fraction.
   */
  @Override
  public float getFraction() {
    return getClampedFraction();
  }

}
