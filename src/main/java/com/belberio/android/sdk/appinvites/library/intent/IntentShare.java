/*
 * Shares an invite through the system share sheet. share builds a plain-text SEND intent from the
 * bundle's message and deep-link URL and shows a chooser titled with the bundle's title. Listeners
 * are kept once each in a list, and one instance is handed out per holder.
 */
package com.belberio.android.sdk.appinvites.library.intent;

import android.app.Activity;
import android.content.Intent;

import com.belberio.android.sdk.appinvites.library.AppInvites;

import java.util.ArrayList;
import java.util.List;

public class IntentShare
{
    private static final String className = IntentShare.class.getName();

    private List<AppInvites.InviteListener> listeners;

    private IntentShare()
    {
        listeners = new ArrayList<>();
    }

    public void addListener(AppInvites.InviteListener listener)
    {
        // contains uses equals, so a listener equal to one already registered is not added again.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AppInvites.InviteListener listener)
    {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void share(Activity activity, AppInvites.InviteBundle inviteBundle)
    {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, inviteBundle.getMessage() + "\n" + inviteBundle.getDeepLink().getUrl());
        // createChooser makes Android always show the app picker instead of opening a default app
        // directly.
        activity.startActivity(Intent.createChooser(shareIntent, inviteBundle.getTitle()));
    }

    public void release()
    {
    }

    public static final class IntentShareHolder
    {
        /**
         * The constructor is private, so outside this class a holder is the only way to get an
         * instance, and each holder makes its own.
         */
        private IntentShare instance = new IntentShare();

        public IntentShare getInstance()
        {
            return instance;
        }
    }
}
