/*
 * Collects rounding options through chained setters and builds a Glide BitmapTransformation. The
 * transformation crops a non-square image to a centred window of the requested size and renders it
 * through RoundedDrawable with the stored radii, border and oval flag. setContext must be called
 * before build, which otherwise throws.
 */
package com.renvoza.core.soundsystem.image;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.makeramen.roundedimageview.RoundedDrawable;

import java.util.Arrays;

public class RoundedTransformation {

    /**
     * Holds one radius per corner, passed in this order to RoundedDrawable.setCornerRadius;
     * setCornerRadius fills all four with one value.
     */
    private float[] cornerRadii = new float[]{ 0, 0, 0, 0 };
    private boolean oval = false;
    private float borderWidth = 0;
    private ColorStateList borderColor = ColorStateList.valueOf( Color.BLACK );
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    private Context context;

    public RoundedTransformation setContext(Context context) {
        this.context = context;
        return this;
    }

    public RoundedTransformation setScaleType( ImageView.ScaleType scaleType ) {
        this.scaleType = scaleType;
        return this;
    }

    public RoundedTransformation setCornerRadius( float corner ) {
        this.cornerRadii[ 0 ] = corner;
        this.cornerRadii[ 1 ] = corner;
        this.cornerRadii[ 2 ] = corner;
        this.cornerRadii[ 3 ] = corner;
        return this;
    }

    public BitmapTransformation build() {
        if (context == null) {
            throw new IllegalArgumentException("use with(Context)");
        }
        // The application context replaces the given one before it is handed to the Glide
        // transformation.
        this.context = context.getApplicationContext();
        return new BitmapTransformation(context) {

            @Override
            public String getId() {
                // Glide uses this id as the cache key for transformed results, so it combines the
                // radii, border width, border color and oval flag.
                return "r:" + Arrays.toString( cornerRadii )
                        + "b:" + borderWidth
                        + "c:" + borderColor
                        + "o:" + oval;
            }

            @Override
            protected Bitmap transform( BitmapPool pool, Bitmap source, int outWidth, int outHeight ) {
                // input keeps the original bitmap so the check below can tell whether cropping
                // produced a new one.
                final Bitmap input = source;
                Bitmap squared;
                if (source.isRecycled()) {
                    squared = Bitmap.createBitmap( source );
                } else {
                    // Square sources are not cropped, whatever their size.
                    if( source.getHeight() != source.getWidth() ) {
                        // The window is centred and clamped to the source. A 400x300 source with
                        // 200x200 output starts at (100, 50) and is 200x200; with a 100x80 source
                        // both offsets clamp to 0 and the size shrinks to 100x80.
                        int windowSizeX = ( source.getWidth() / 2 ) - ( outWidth / 2 );
                        int windowSizeY = ( source.getHeight() / 2 ) - ( outHeight / 2 );
                        source = Bitmap.createBitmap( source,
                                Math.max( 0, windowSizeX ),
                                Math.max( 0, windowSizeY ),
                                Math.min( outWidth, source.getWidth() ),
                                Math.min( outHeight, source.getHeight() ) );
                    }
                    squared = RoundedDrawable.fromBitmap( source )
                            .setScaleType( scaleType )
                            .setCornerRadius( cornerRadii[ 0 ], cornerRadii[ 1 ], cornerRadii[ 2 ], cornerRadii[ 3 ] )
                            .setBorderWidth( borderWidth )
                            .setBorderColor( borderColor )
                            .setOval( oval )
                            .toBitmap();
                    // The cropped copy is recycled only when a different bitmap was produced.
                    if (source != input && !source.equals( squared )) {
                        source.recycle();
                    }
                }
                return squared;
            }
        };
    }
}
