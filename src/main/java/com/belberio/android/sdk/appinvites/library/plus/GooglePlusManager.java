/*
 * Sends an invite through Google+ sharing and passes incoming Google+ deep links to registered
 * listeners. share starts the PlusShare intent for a result with a fixed request code that
 * isShareRequest recognises, so the host activity can route its onActivityResult. handleIntent
 * reads the deep-link id from the activity's launch intent and notifies every listener with the
 * googlePlus source.
 */
package com.belberio.android.sdk.appinvites.library.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.plus.PlusShare;

import com.belberio.android.sdk.appinvites.library.AppInvites;

import java.util.ArrayList;
import java.util.List;

public final class GooglePlusManager
{
    private List<AppInvites.InviteListener> listeners;

    private GooglePlusManager()
    {
        listeners = new ArrayList<>();
    }

    public void addListener(AppInvites.InviteListener listener)
    {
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
        if (activity == null) {
            throw new IllegalArgumentException("activity can't be null");
        }

        // The deep link's URL serves as both the content URL and the call-to-action target, and
        // its id, the scheme-based form from buildDeepLink, is attached as the content deep-link
        // id.
        Intent shareIntent = new PlusShare.Builder(activity)
                .addCallToAction("EARN", Uri.parse(inviteBundle.getDeepLink().getUrl()), inviteBundle.getDeepLink().getId())
                .setContentUrl(Uri.parse(inviteBundle.getDeepLink().getUrl()))
                .setContentDeepLinkId(inviteBundle.getDeepLink().getId(), null, null, null)
                .setText(inviteBundle.getText())
                .getIntent();
        // This request code must stay equal to the one isShareRequest compares against.
        activity.startActivityForResult(shareIntent, 6542);
    }

    public void handleIntent(Activity activity)
    {
        String deepLinkId = PlusShare.getDeepLinkId(activity.getIntent());
        // A null id means the launch intent carries no Google+ deep link, and then no listener is
        // called.
        if (deepLinkId != null) {
            for (AppInvites.InviteListener listener : listeners) {
                listener.onInvite(AppInvites.InviteSource.googlePlus, deepLinkId);
            }
        }
    }

    public boolean isShareRequest(int m) {
        return (m == 6542);
    }

    public static final class GooglePlusHolder
    {
        private GooglePlusManager manager;

        public GooglePlusHolder()
        {
            // Each holder creates and keeps its own manager, which is the only way to obtain one
            // since the constructor is private.
            this.manager = new GooglePlusManager();
        }

        public GooglePlusManager getManager()
        {
            return manager;
        }
    }
}
