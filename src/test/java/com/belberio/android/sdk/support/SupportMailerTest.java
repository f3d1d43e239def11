package com.belberio.android.sdk.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SupportMailerTest {

    @Test
    public void theSupportScreenMailsALongEnoughMessageWithTheDeviceInformation() {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        SupportMailer.forEmail("support@example.org").addDefaultCategories(settings).send(settings);
        Intent form = shadowOf(settings).getNextStartedActivity();
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class, form).setup().get();
        EditText text = support.findViewById(R2.id.activity_support_edit_text);

        text.setText("Too short");
        support.findViewById(R2.id.activity_support_btn_send).performClick();
        assertEquals(support.getString(R2.string.activity_support_error_message_too_short), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(support).getNextStartedActivity());

        text.setText("The crossfader stops answering after I load a second track on deck B.");
        support.findViewById(R2.id.activity_support_btn_send).performClick();
        Intent mail = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        Uri uri = mail.getData();
        assertEquals("mailto", uri.getScheme());
        assertTrue(uri.getSchemeSpecificPart().startsWith("support@example.org?subject=Question&body=The crossfader stops"));
        assertTrue(uri.getSchemeSpecificPart().contains("Please write your message above this line."));
        assertTrue(uri.getSchemeSpecificPart().contains("app version: 1.0\n"));
    }
}
