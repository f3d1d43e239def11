/*
 * Tracks a pressed flag and animates a press fraction toward 1 when pressed or 0 when released,
 * starting from the current fraction. The animator drives setPressedFraction by property name;
 * that setter stores the value and calls the subclass hook onFractionChanged on each step.
 */
package com.renvoza.core.ui.selector;

import android.animation.ObjectAnimator;

public abstract class Selector {

  protected boolean pressed;
  protected ObjectAnimator animator;
  protected float fraction;
  protected int position = -1;

  public Selector() {
    // animates the "pressedFraction" property through setPressedFraction
    animator = ObjectAnimator.ofFloat(this, "pressedFraction", 0);
  }

  /**
   * Cancelling first lets a reversed press restart from the mid-animation fraction instead of
   * jumping to an end value.
   */
  protected void animateFraction() {
    animator.cancel();

    if (pressed) {
      animator.setFloatValues(fraction, 1f);
    }
    else {
      animator.setFloatValues(fraction, 0f);
    }

    animator.start();
  }

  public boolean isPressed() {
    return pressed;
  }

  public void setPressed(boolean pressed) {
    this.pressed = pressed;
    animateFraction();
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public int getPosition() {
    return position;
  }

  public void setPressedFraction(float fraction) {
    this.fraction = fraction;
    onFractionChanged();
  }

  public float getFraction() {
    return fraction;
  }

  protected abstract void onFractionChanged();
}
