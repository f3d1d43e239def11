package com.renvoza.core.ui.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.renvoza.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The newsletter form gives the typed e-mail back to the newsletter screen when sent, and nothing
 * when the keyboard is closed with back.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsletterFormActivityTest {

    @Test
    public void theSentAddressGoesBackToTheNewsletterScreen() {
        NewsletterFormActivity form = Robolectric.buildActivity(NewsletterFormActivity.class).setup().get();
        EditText field = form.findViewById(R.id.activity_newsletter_form_edittext);

        field.setText("dj@example.org");
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);

        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("dj@example.org", shadowOf(form).getResultIntent().getStringExtra("NewsletterFormActivity.email"));
    }

    @Test
    public void backClosesTheFormWithoutAnAddress() {
        NewsletterFormActivity form = Robolectric.buildActivity(NewsletterFormActivity.class).setup().get();
        EditText field = form.findViewById(R.id.activity_newsletter_form_edittext);

        field.setText("dj@exa");
        field.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(form).getResultCode());
    }
}
