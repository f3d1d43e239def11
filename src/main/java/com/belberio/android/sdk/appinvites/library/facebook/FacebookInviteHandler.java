/*
 * Reports incoming Facebook app links to registered invite listeners. The handler is created
 * through FacebookInviteHandlerBuilder, which requires a context. AppInvites forwards its
 * listeners here and calls handleIntent from onActivityCreate. handleIntent reads the target URL
 * from the activity's launching intent with the Bolts AppLinks helper and passes it to each
 * listener.
 */
package com.belberio.android.sdk.appinvites.library.facebook;

import bolts.AppLinks;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.belberio.android.sdk.appinvites.library.AppInvites;
import com.belberio.android.sdk.appinvites.library.AppInvites.InviteBundle;
import com.belberio.android.sdk.appinvites.library.AppInvites.InviteListener;

import java.util.ArrayList;
import java.util.List;

public final class FacebookInviteHandler {

    //**********************************************************************************************
    // SUBCLASSES
    //**********************************************************************************************

    public static final class FacebookInviteHandlerBuilder {

        /**
         * The context is only checked in build and is not stored on the handler.
         */
        private FacebookInviteHandler handler;
        private Context context;

        public FacebookInviteHandlerBuilder() {
            super();
            handler = new FacebookInviteHandler();
        }

        public FacebookInviteHandlerBuilder setContext(Context context) {
            this.context = context.getApplicationContext();
            return this;
        }

        /**
         * Catches a builder whose setContext was never called; a null argument to setContext fails
         * earlier with NullPointerException.
         */
        public FacebookInviteHandler build() {
            if (this.context == null) {
                throw new IllegalArgumentException("context can't be null");
            }

            return handler;
        }
    }

    //**********************************************************************************************
    // ATTRIBUTES
    //**********************************************************************************************

    private List<InviteListener> listeners;

    //**********************************************************************************************
    // CONSTRUCTORS
    //**********************************************************************************************

    private FacebookInviteHandler() {
        super();

        listeners = new ArrayList<>();
    }

    //**********************************************************************************************
    // (UN)REGISTER LISTENER
    //**********************************************************************************************

    public void addListener(InviteListener listener) {
        // A listener already present is not added again, so repeated registration still notifies
        // it once per link.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removing a listener that is not registered does nothing.
     */
    public void removeListener(InviteListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    //**********************************************************************************************
    // START INVITE
    //**********************************************************************************************

    public void startInvite(Activity activity, InviteBundle inviteBundle) {
    }

    //**********************************************************************************************
    // HANDLE INTENT
    //**********************************************************************************************

    public void handleIntent(Activity activity) {
        // Bolts returns the target URL when the intent carries app link data and null otherwise,
        // so an ordinary launch notifies nobody.
        Uri applinkData = AppLinks.getTargetUrlFromInboundIntent(activity, activity.getIntent());
        if (applinkData != null) {
            // The link is passed as a Uri, not a String, with source facebook.
            for (InviteListener listener : listeners) {
                listener.onInvite(AppInvites.InviteSource.facebook, applinkData);
            }
        }
    }
}
