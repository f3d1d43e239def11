/*
 * Shows a preference row whose image reflects the sound system's current crossfader mode. When the
 * row is bound, it sets the title text, reads the crossfader mode from the first turntable
 * controller, maps that mode to one of eight curve drawables and puts the drawable in the row's
 * curve image view. The mode is read again on each bind and is not kept here, so rebinding the row
 * is what refreshes the image after the mode changes.
 */
package com.renvoza.core.ui.preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntable;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableController;
import com.renvoza.core.AppResourceIds;

public class CrossfaderModePreference extends Preference {

    public CrossfaderModePreference(Context context) {
        super(context);
    }

    public CrossfaderModePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindView(View view) {
        // The title is written into the layout's own title view, and then the curve image is set
        // from the live mode each time the row is bound.
        super.onBindView(view);
        TextView titleTextView = (TextView) view.findViewById(AppResourceIds.IdRes.title);
        titleTextView.setText(getTitle());

        bindCurveImage(view);
    }

    /**
     * Being public, it can be called with the row's view to refresh only the curve image, without
     * rebinding the whole row.
     */
    public void bindCurveImage(View view) {
        Drawable curveDrawable = getCurveDrawable(view.getResources());
        ImageView curveImageView = (ImageView) view.findViewById(AppResourceIds.IdRes.crossfader_curve);
        curveImageView.setImageDrawable(curveDrawable);
    }

    private Drawable getCurveDrawable(Resources resources) {
        Drawable curveDrawable;
        // Only the first controller in the list is consulted, so the list must hold at least one
        // controller or get(0) throws.
        SSTurntableController turntableController = SSTurntable.getInstance().getTurntableControllers().get(0);
        // Crossfader modes of the sound system, each with its own curve image
        switch (turntableController.getCrossfaderMode()) {
            case 1:
                curveDrawable =  getDrawableCompat(resources, AppResourceIds.DrawableRes.crossfader_curve_standard);
                break;
            case 2:
                curveDrawable = getDrawableCompat(resources, AppResourceIds.DrawableRes.crossfader_curve_transition);
                break;
            case 3:
                curveDrawable = getDrawableCompat(resources, AppResourceIds.DrawableRes.crossfader_curve_dipped);
                break;
            case 4:
                curveDrawable = getDrawableCompat(resources, AppResourceIds.DrawableRes.crossfader_curve_constantpower);
                break;
            case 5:
                curveDrawable = getDrawableCompat(resources, AppResourceIds.DrawableRes.crossfader_curve_slowfade);
                break;
            case 6:
                curveDrawable = getDrawableCompat(resources, AppResourceIds.DrawableRes.crossfader_curve_slowcut);
                break;
            case 7:
                curveDrawable = getDrawableCompat(resources, AppResourceIds.DrawableRes.crossfader_curve_fastcut);
                break;
            case 8:
                curveDrawable = getDrawableCompat(resources, AppResourceIds.DrawableRes.crossfader_curve_scratchcut);
                break;
            // Any mode outside 1 to 8 throws, so a new mode needs its own case and drawable here
            // before the row can show it.
            default:
                throw new IllegalStateException("This crossfader mode doesn't exist");
        }

        return curveDrawable;
    }

    @SuppressLint("NewApi")
    private Drawable getDrawableCompat(Resources resources, int drawableId) {
        // From API 21 the two-argument getDrawable is used with a null theme, and older versions
        // fall back to the one-argument form; the SuppressLint silences the lint check on the
        // newer call, which this version check guards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return resources.getDrawable(drawableId, null);
        }

        return resources.getDrawable(drawableId);
    }
}
