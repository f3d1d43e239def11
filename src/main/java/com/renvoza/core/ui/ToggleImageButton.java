/*
 * Toggle button that draws one of two bitmaps instead of its label, tinted by checked, pressed and
 * enabled state, or in text mode only recolours the label. Its applyFont override is called from
 * the MyToggleButton constructors and reads the ToggleImageButton attributes, then builds the tint
 * filters, the paint and the bounds. onMeasure sizes the view from the two images and stores the
 * padded drawing rectangle. onDraw picks the bitmap, filter and alpha for the current state on
 * every draw. The setters rebuild a filter from its colour, with 0 meaning no filter, and then
 * redraw.
 */
package com.renvoza.core.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.renvoza.core.AppResourceIds;

public class ToggleImageButton extends MyToggleButton {

    /**
     * false draws imageOn or imageOff; true keeps the text and changes only its colour.
     */
    private boolean textState = false;
    /**
     * When true the bitmap is stretched to fill the padded bounds; when false it is drawn at its
     * own pixel size, centred in them.
     */
    private boolean clipToPadding = true;

    /**
     * Tint colours where 0 means unset; each LightingColorFilter is built only for a non-zero
     * colour.
     */
    private int colorFilterOn = 0;
    private LightingColorFilter onColorFilter;
    private int colorFilterOff = 0;
    private LightingColorFilter offColorFilter;
    private int pressedColor = 0;
    private LightingColorFilter pressedColorFilter;
    private int disabledColor = Color.GRAY;
    private LightingColorFilter disabledColorFilter;

    /**
     * Alpha from 0 to 1 for the unchecked image; -1 means unset and leaves the paint alpha alone.
     */
    private float alphaOff = -1;

    private BitmapDrawable imageOn;
    private BitmapDrawable imageOff;
    private Paint paint;
    private Rect bounds;

    /**
     * applyFont runs twice during construction: first from the MyToggleButton constructor, before
     * this class's field initializers have run, and again here after them. The second pass
     * re-reads every attribute against the declared defaults, such as clipToPadding true and
     * disabledColor GRAY, so it sets the final state.
     */
    public ToggleImageButton(Context context) {
        super(context);
        applyFont(context, null);
    }

    public ToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context, attrs);
    }

    public ToggleImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ToggleImageButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyFont(context, attrs);
    }

    protected void readAttributes(Context context, AttributeSet attrs) {
        Resources.Theme theme = context.getTheme();
        // An attribute missing from XML keeps the field's current value; the image drawables are
        // cast to BitmapDrawable, so they must be bitmaps.
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, AppResourceIds.Styleable.ToggleImageButton, 0, 0);
        try {
            textState = typedArray.getBoolean(AppResourceIds.Styleable.ToggleImageButton_isTextState, textState);
            clipToPadding = typedArray.getBoolean(AppResourceIds.Styleable.ToggleImageButton_scaleImageClipToPadding, clipToPadding);

            imageOn = (BitmapDrawable) typedArray.getDrawable(AppResourceIds.Styleable.ToggleImageButton_imageOn);
            imageOff = (BitmapDrawable) typedArray.getDrawable(AppResourceIds.Styleable.ToggleImageButton_imageOff);

            alphaOff = typedArray.getFloat(AppResourceIds.Styleable.ToggleImageButton_alphaOff, alphaOff);

            colorFilterOn = typedArray.getColor(AppResourceIds.Styleable.ToggleImageButton_colorFilterOn, colorFilterOn);
            colorFilterOff = typedArray.getColor(AppResourceIds.Styleable.ToggleImageButton_colorFilterOff, colorFilterOff);
            pressedColor = typedArray.getColor(AppResourceIds.Styleable.ToggleImageButton_colorPressed, pressedColor);
            disabledColor = typedArray.getColor(AppResourceIds.Styleable.ToggleImageButton_desabledColor, disabledColor);

        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected void applyFont(Context context, AttributeSet attrs) {
        super.applyFont(context, attrs);

        readAttributes(context, attrs);

        // Image mode needs both bitmaps and clears all label texts, so the button's own text
        // drawing leaves nothing on top of the bitmap.
        if (!textState) {
            if (imageOn == null || imageOff == null) {
                throw new IllegalStateException(" the imageOn and/or imageOff is null!");
            }
            setText(null);
            setTextOn(null);
            setTextOff(null);

            if (colorFilterOn != 0) {
                // LightingColorFilter multiplies each colour channel of the bitmap by the matching
                // channel of the tint, so white leaves the image unchanged and any other colour
                // shades it toward that colour.
                onColorFilter = new LightingColorFilter(colorFilterOn, 1);
            }
            if (colorFilterOff != 0) {
                offColorFilter = new LightingColorFilter(colorFilterOff, 1);
            }

        } else {
            // In text mode the tint colours become text colours; onDraw chooses the right one
            // again for each state on every draw.
            if (colorFilterOn != 0) {
                setTextColor(colorFilterOn);
            }

            if (colorFilterOff != 0) {
                setTextColor(colorFilterOn);
            }
        }

        // disabledColor starts as GRAY, so a disabled filter exists unless the attribute sets 0,
        // while a pressed filter exists only if a pressed colour is given.
        if (disabledColor != 0) {
            disabledColorFilter = new LightingColorFilter(disabledColor, 1);
        }

        if (pressedColor != 0) {
            pressedColorFilter = new LightingColorFilter(pressedColor, 1);
        }

        bounds = new Rect();
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The wanted size is the larger intrinsic size of the two images plus padding: 48x48 and
        // 40x52 images with 8px padding on every side give 64x68.
        int bounsWidth = Math.max(imageOn.getIntrinsicWidth(), imageOff.getIntrinsicWidth());
        bounsWidth += getPaddingRight() + getPaddingLeft();

        int bounsHeight = Math.max(imageOn.getIntrinsicHeight(), imageOff.getIntrinsicHeight());
        bounsHeight += getPaddingTop() + getPaddingBottom();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(bounsWidth, widthSize);
        } else {
            //Be whatever you want
            width = bounsWidth;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(bounsHeight, heightSize);
        } else {
            //Be whatever you want
            height = bounsHeight;
        }

        setMeasuredDimension(width, height);
        // bounds is the content rectangle inside the padding; a 60x68 result with 8px padding
        // spans 8,8 to 52,60.
        bounds.set(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!textState) {
            Bitmap bitmap;

            // The paint is reused between draws, so its filter is cleared first; otherwise the
            // filter from the previous state would remain.
            paint.setColorFilter(null);

            // Enabled and checked draws imageOn, with the pressed tint taking priority over the on
            // tint while held; alpha returns to full whenever alphaOff is in use.
            if (isEnabled() && isChecked()) {
                if (isPressed() && pressedColorFilter != null) {
                    paint.setColorFilter(pressedColorFilter);
                } else if (onColorFilter != null) {
                    paint.setColorFilter(onColorFilter);
                }
                if (alphaOff != -1) {
                    paint.setAlpha(255);
                }
                bitmap = imageOn.getBitmap();
            } else if (isEnabled() && !isChecked()) {
                if (isPressed() && pressedColorFilter != null) {
                    paint.setColorFilter(pressedColorFilter);
                } else if (offColorFilter != null) {
                    paint.setColorFilter(offColorFilter);
                }
                if (alphaOff != -1) {
                    paint.setAlpha((int) (255 * alphaOff));
                }
                bitmap = imageOff.getBitmap();
            } else {
                if (disabledColorFilter != null) {
                    paint.setColorFilter(disabledColorFilter);
                }
                bitmap = imageOff.getBitmap();
            }

            // Bounds centred at (32,34) and a 48x48 bitmap put its top-left corner at (8,10).
            if (!clipToPadding) {
                canvas.drawBitmap(bitmap, bounds.centerX() - bitmap.getWidth() / 2, bounds.centerY() - bitmap.getHeight() / 2, paint);

            } else {
                // A null source rectangle uses the whole bitmap, scaled to fill bounds without
                // keeping its aspect ratio.
                canvas.drawBitmap(bitmap,
                        null,
                        bounds,
                        paint);
            }
        } else {
            // Text mode falls back to disabledColor when the view is disabled or when the colour
            // for the current checked state is 0.
            if (isEnabled() && isChecked() && colorFilterOn != 0) {
                setTextColor(colorFilterOn);
            } else if (isEnabled() && !isChecked() && colorFilterOff != 0) {
                setTextColor(colorFilterOff);
            } else {
                setTextColor(disabledColor);
            }
        }
    }

    @Override
    public void setChecked(boolean isChecked) {
        super.setChecked(isChecked);
        invalidate();
    }

    /**** GETTER && SETTER *****/

    public int getColorFilterOn() {
        return colorFilterOn;
    }

    /**
     * Setting 0 removes the on tint and any other colour rebuilds it; text mode reads
     * colorFilterOn directly in onDraw, so the change shows there too.
     */
    public void setColorFilterOn(int colorFilterOn) {
        this.colorFilterOn = colorFilterOn;

        if (this.colorFilterOn == 0) {
            onColorFilter = null;
        } else {
            onColorFilter = new LightingColorFilter(this.colorFilterOn, 1);
        }

        invalidate();
    }

    public void setColorFilterOnResource(int colorRes) {
        setColorFilterOn(ContextCompat.getColor(getContext(), colorRes));
    }

    public int getColorFilterOff() {
        return colorFilterOff;
    }

    public void setColorFilterOff(int colorFilterOff) {
        this.colorFilterOff = colorFilterOff;

        if (this.colorFilterOff == 0) {
            offColorFilter = null;
        } else {
            offColorFilter = new LightingColorFilter(this.colorFilterOff, 1);
        }

        invalidate();
    }

    public void setColorFilterOffResource(int colorRes) {
        setColorFilterOff(ContextCompat.getColor(getContext(), colorRes));
    }

    public int getDisabledColor() {
        return disabledColor;
    }

    /**
     * Setting 0 removes the disabled tint in image mode, while text mode then uses 0, a fully
     * transparent colour, as the disabled text colour.
     */
    public void setDisabledColor(int disabledColor) {
        this.disabledColor = disabledColor;
        if (this.disabledColor == 0) {
            disabledColorFilter = null;
        } else {

            disabledColorFilter = new LightingColorFilter(this.disabledColor, 1);
        }
        invalidate();
    }

    public int getPressedColor() {
        return pressedColor;
    }

    public void setPressedColor(int pressedColor) {
        this.pressedColor = pressedColor;

        if (this.pressedColor == 0) {
            pressedColorFilter = null;
        } else {
            pressedColorFilter = new LightingColorFilter(this.pressedColor, 1);
        }

        invalidate();
    }

    public void setDisabledColorResource(int colorRes) {
        setDisabledColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public BitmapDrawable getImageOn() {
        return imageOn;
    }

    public void setImageOn(BitmapDrawable image) {
        imageOn = image;
        invalidate();
    }

    public BitmapDrawable getImageOff() {
        return imageOff;
    }

    public void setImageOff(BitmapDrawable image) {
        imageOff = image;
        invalidate();
    }

}
