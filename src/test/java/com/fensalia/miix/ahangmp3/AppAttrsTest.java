package com.fensalia.miix.ahangmp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import com.belberio.android.sdk.end.mediation.AdResources;
import com.renvoza.core.AppResourceIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppAttrsTest {

    private Context context;

    @Before
    public void setUp() {
        context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    }

    @Test
    public void attributesSetInALayoutReachTheIndexesTheViewsReadThemBy() {
        AttributeSet bpmAttrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bpmDeckId, "1")
                .addAttribute(R.attr.bpmTempoTextColor, "#ff0000")
                .addAttribute(R.attr.bpmTapTapTextSize, "10px")
                .build();
        TypedArray bpm = context.getTheme().obtainStyledAttributes(bpmAttrs, AppAttrs.Styleable.BPMView, 0, 0);
        assertEquals(1, bpm.getInt(0, 0));
        assertEquals(Color.RED, bpm.getColor(16, 0));
        assertEquals(10, bpm.getDimensionPixelSize(30, 0));
        bpm.recycle();

        AttributeSet crossfaderAttrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.crossfaderThinLines, "true")
                .addAttribute(R.attr.crossfaderThumb, "@drawable/crossfader_thumb")
                .build();
        TypedArray crossfader = context.getTheme().obtainStyledAttributes(crossfaderAttrs, AppAttrs.Styleable.CrossfaderSliderView, 0, 0);
        assertTrue(crossfader.getBoolean(19, false));
        assertTrue(crossfader.getDrawable(23) instanceof BitmapDrawable);
        crossfader.recycle();
    }

    @Test
    public void idsThatGivenClassesHoldAsNumbersStillResolve() {
        assertEquals(context.getString(R.string.local_notif_channel_id),
                context.getString(com.belberio.android.sdk.notifications.local.R.string.local_notif_channel_id));
        assertFalse(context.getResources().getBoolean(AdResources.Ids.adMediationAppIsPortrait));
    }

    @Test
    public void skinResourcesLoadAsTheTypesTheCodeCastsThemTo() {
        ColorStateList text = ContextCompat.getColorStateList(context, R.drawable.txt_fx_default_btn_text_color_deck_a);
        assertNotEquals(text.getDefaultColor(),
                text.getColorForState(new int[]{android.R.attr.state_selected}, 0));
        assertTrue(ContextCompat.getDrawable(context, R.drawable.animation_play_button_deck_b) instanceof TransitionDrawable);
        assertTrue(ContextCompat.getDrawable(context, R.drawable.neon_skin_crossfader_thumb) instanceof BitmapDrawable);
    }

    @Test
    public void coreHolderValuesFormatWithTheArgumentsTheCallersPass() {
        assertEquals("12.5 s", context.getString(AppResourceIds.StringIds.timePlural, 12.5f));
        assertEquals("3 selected", context.getResources()
                .getQuantityString(AppResourceIds.PluralsRes.selected_number_of_tracks, 3, 3));
        assertEquals(3, context.getResources().getStringArray(AppResourceIds.ArrayRes.list_entry_automix_effects).length);
        assertEquals(8, context.getResources().getStringArray(AppResourceIds.ArrayRes.effects_titles).length);
    }
}
