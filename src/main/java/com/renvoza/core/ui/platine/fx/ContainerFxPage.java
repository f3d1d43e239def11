/*
 * Holds an optional child page and forwards measure and layout to it. onMeasure records this
 * view's measured size and then passes the same specs on; onLayout places the page at the origin
 * with that recorded size. Instance state wraps the superclass state in a Bundle together with
 * translation Y and visibility, so both are restored along with it.
 */
package com.renvoza.core.ui.platine.fx;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.renvoza.core.ui.platine.PlatinePage;

/**
 * The ContainerFxPage holds the current FX page and lays it out
 * over its own measured bounds.
 */
public class ContainerFxPage extends ViewGroup implements PlatinePage {

  protected Rect bounds;
  /**
   * Stays null until a subclass assigns it; measure and layout skip it while null.
   */
  protected FxLayout page = null;

  public ContainerFxPage(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  protected void init(Context context, AttributeSet attrs) {
    bounds = new Rect();
  }

  @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    // The passed left and top are ignored; the page always spans from 0,0 to the size recorded in
    // onMeasure.
    if (page != null) page.onLayout(changed, 0, 0, bounds.width(), bounds.height());
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    if (page != null) page.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public View getView() {
    return null;
  }

  public PlatinePage getCurrentPage() {
    return page;
  }

  /**
   * Key holder whose name shadows android.os.Bundle, which is why the platform class is written
   * fully qualified in this file.
   */
  private static class Bundle {
    public static final String SAVED_INSTANCE = "Bundle.Keys.SAVED_INSTANCE";
    public static final String TRANSLATION_Y = "Bundle.Keys.TRANSLATION_Y";
    public static final String VISIBILITY = "Bundle.Keys.VISIBILITY";
  }

  @Override protected void onRestoreInstanceState(Parcelable state) {
    if (state instanceof android.os.Bundle) {
      android.os.Bundle bundle = (android.os.Bundle) state;
      super.onRestoreInstanceState(bundle.getParcelable(Bundle.SAVED_INSTANCE));
      setTranslationY(bundle.getFloat(Bundle.TRANSLATION_Y));
      setVisibility(bundle.getInt(Bundle.VISIBILITY));
    } else {
      // Any state that isn't a Bundle from onSaveInstanceState is dropped, and the superclass gets
      // the empty state instead.
      super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
    }
  }

  @Override protected Parcelable onSaveInstanceState() {
    Parcelable state = super.onSaveInstanceState();

    android.os.Bundle bundle = new android.os.Bundle();
    bundle.putParcelable(Bundle.SAVED_INSTANCE, state);
    bundle.putFloat(Bundle.TRANSLATION_Y, getTranslationY());
    bundle.putInt(Bundle.VISIBILITY, getVisibility());
    return bundle;
  }
}
