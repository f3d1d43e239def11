package com.renvoza.core.fonts;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.renvoza.core.ui.MyTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's font, loaded from its assets at start, is the font of its texts on tablets; phones
 * keep the system font.
 */
@RunWith(RobolectricTestRunner.class)
public class FontManagerTest {

    @Test
    public void tabletsShowTheAppFontAndPhonesTheSystemOne() {
        assertNotNull(FontManager.getInstance().getDefaultTypeface());

        Activity phone = Robolectric.buildActivity(Activity.class).setup().get();
        assertNotSame(FontManager.getInstance().getDefaultTypeface(), new MyTextView(phone).getTypeface());

        RuntimeEnvironment.setQualifiers("sw600dp");
        Activity tablet = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(FontManager.getInstance().getDefaultTypeface(), new MyTextView(tablet).getTypeface());
    }
}
