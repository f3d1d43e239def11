/*
 * Provides one entry point for sending app invitations and receiving incoming invite links over
 * five channels: a share intent, Google app invites, Facebook, Google+ and Twitter.
 * AppInvitesBuilder creates only the channel handlers that were enabled. InviteBundleBuilder
 * checks the content each channel needs before startInvite routes a bundle to the matching
 * handler. Listeners registered on AppInvites are kept locally and also passed to every created
 * handler, so each incoming link reaches them tagged with its InviteSource. The host activity must
 * forward its create, resume, pause and activity-result calls, so the Google handler can start,
 * stop and read results and links carried by the launching intent are reported.
 */
package com.belberio.android.sdk.appinvites.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.belberio.android.sdk.appinvites.library.deeplink.DeepLinkObject;
import com.belberio.android.sdk.appinvites.library.facebook.FacebookInviteHandler;
import com.belberio.android.sdk.appinvites.library.google.GoogleAppInvitesManager;
import com.belberio.android.sdk.appinvites.library.intent.IntentShare;
import com.belberio.android.sdk.appinvites.library.plus.GooglePlusManager;
import com.belberio.android.sdk.appinvites.library.twitter.TwitterShare;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances come only from AppInvitesBuilder, since the constructor is private. A handler field
 * stays null when its channel was not enabled, and every dispatch method checks for null, so calls
 * for a disabled channel do nothing.
 */
public final class AppInvites {

    //**********************************************************************************************
    // SUBCLASSES
    //**********************************************************************************************

    public enum InviteSource {
        /**
         * The constant names also appear as text inside deep links: DeepLink.createLink writes
         * source.toString() and handleLink reads it back with valueOf, so renaming a constant
         * makes older links with metadata be ignored.
         */
        url,
        google,
        facebook,
        googlePlus,
        twitter
    }

    /**
     * The type of link depends on the channel: the url path in onActivityCreate passes the intent
     * data as a String, while the Facebook handler passes a Uri, so implementations must check the
     * type before casting.
     */
    public interface InviteListener {
        public void onInvite(InviteSource source, Object link);
    }

    /**
     * Its fields are set only through InviteBundleBuilder, whose build checks that each field the
     * chosen source needs is present.
     */
    public static final class InviteBundle {

        private InviteSource source;
        private DeepLinkObject deepLink;
        private String previewImageUrl; // used for facebook
        private String title; // used for url, google
        private String message; // used for url, google, twitter
        private String text; // used for google+

        private InviteBundle() {
            super();
        }

        public InviteSource getSource() {
            return source;
        }

        public DeepLinkObject getDeepLink() {
            return deepLink;
        }

        public String getPreviewImageUrl() {
            return previewImageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getText() {
            return text;
        }

        public static final class InviteBundleBuilder {

            /**
             * The builder fills this single instance and build returns that same object, so a
             * setter called after build changes a bundle already handed out.
             */
            private InviteBundle bundle;

            public InviteBundleBuilder() {
                super();
                bundle = new InviteBundle();
            }

            public InviteBundleBuilder setSource(InviteSource source) {
                bundle.source = source;
                return this;
            }

            public InviteBundleBuilder setDeepLink(DeepLinkObject deepLink) {
                bundle.deepLink = deepLink;
                return this;
            }

            public InviteBundleBuilder setPreviewImageUrl(String previewImageUrl) {
                bundle.previewImageUrl = previewImageUrl;
                return this;
            }

            public InviteBundleBuilder setTitle(String title) {
                bundle.title = title;
                return this;
            }

            public InviteBundleBuilder setMessage(String message) {
                bundle.message = message;
                return this;
            }

            public InviteBundleBuilder setText(String text) {
                bundle.text = text;
                return this;
            }

            /**
             * Source and deep link are required for every source. The switch then checks only the
             * fields that source uses, so extra fields are allowed and ignored; for example a
             * facebook bundle with a preview image URL but no title passes.
             */
            public InviteBundle build() {
                if (bundle.source == null) {
                    throw new IllegalArgumentException("deepLinkSource can't be null");
                }

                if (bundle.deepLink == null) {
                    throw new IllegalArgumentException("deepLinkObject can't be null");
                }

                switch (bundle.source) {
                    case url:
                        if (bundle.title == null || bundle.title.isEmpty()) {
                            throw new IllegalArgumentException("title can't be null or empty");
                        }

                        if (bundle.message == null || bundle.message.isEmpty()) {
                            throw new IllegalArgumentException("message can't be null or empty");
                        }
                        break;

                    case google:
                        if (bundle.title == null || bundle.title.isEmpty()) {
                            throw new IllegalArgumentException("title can't be null or empty");
                        }

                        if (bundle.message == null || bundle.message.isEmpty()) {
                            throw new IllegalArgumentException("message can't be null or empty");
                        }
                        break;

                    case facebook:
                        if (bundle.previewImageUrl == null || bundle.previewImageUrl.isEmpty()) {
                            throw new IllegalArgumentException("previewImageUrl can't be null or empty");
                        }
                        break;

                    case googlePlus:
                        if (bundle.text == null || bundle.text.isEmpty()) {
                            throw new IllegalArgumentException("text can't be null or empty");
                        }
                        break;

                    case twitter:
                        if (bundle.message == null || bundle.message.isEmpty()) {
                            throw new IllegalArgumentException("message can't be null or empty");
                        }

                        // The limit is inclusive: a 140-character message passes and a
                        // 141-character one throws. The null check above guarantees message is
                        // non-null here.
                        if (bundle.message.length() > 140) {
                            throw new IllegalArgumentException("tweet message must be less or equal than 140 characters");
                        }
                        break;

                    default:
                        break;
                }

                return bundle;
            }
        }
    }

    public static final class AppInvitesBuilder {

        /**
         * One AppInvites is created with the builder, and build fills its handler fields in place
         * and returns it.
         */
        private AppInvites invites;
        private Context context;
        private boolean urlEnabled;
        private boolean googleEnabled;
        private boolean facebookEnabled;
        private boolean googlePlusEnabled;
        private boolean twitterEnabled;
        /**
         * Read by build only when Twitter is enabled, and passed on to the Twitter builder without
         * any check here.
         */
        private String consumerKey;
        private String consumerSecret;

        public AppInvitesBuilder() {
            super();
            invites = new AppInvites();
        }

        public AppInvitesBuilder setContext(Context context) {
            // Only the application context is kept, so an activity passed in is not held. A null
            // context throws NullPointerException here.
            this.context = context.getApplicationContext();
            return this;
        }

        public AppInvitesBuilder enableUrl() {
            this.urlEnabled = true;
            return this;
        }

        public AppInvitesBuilder enableGoogle() {
            this.googleEnabled = true;
            return this;
        }

        public AppInvitesBuilder enableFacebook() {
            this.facebookEnabled = true;
            return this;
        }

        public AppInvitesBuilder enableGooglePlus() {
            this.googlePlusEnabled = true;
            return this;
        }

        public AppInvitesBuilder enableTwitter(String consumerKey, String consumerSecret) {
            this.twitterEnabled = true;
            this.consumerKey = consumerKey;
            this.consumerSecret = consumerSecret;
            return this;
        }

        /**
         * Each enabled channel gets its handler. Google, Facebook and Twitter receive the stored
         * context, so setContext must be called before build when any of them is enabled; the
         * Facebook builder's setContext throws NullPointerException on a null context. The url and
         * Google+ handlers come from holder objects through getInstance and getManager.
         */
        public AppInvites build() {
            if (urlEnabled) {
                invites.urlHandler = new IntentShare.IntentShareHolder().getInstance();
            }

            if (googleEnabled) {
                invites.googleHandler = new GoogleAppInvitesManager.Builder()
                        .setContext(context)
                        .build();
            }

            if (facebookEnabled) {
                invites.facebookHandler = new FacebookInviteHandler.FacebookInviteHandlerBuilder()
                        .setContext(context)
                        .build();
            }

            if (googlePlusEnabled) {
                invites.googlePlusHandler = new GooglePlusManager.GooglePlusHolder().getManager();
            }

            if (twitterEnabled) {
                invites.twitterHandler = new TwitterShare.TwitterShareBuilder()
                        .setContext(context)
                        .setConsumerKey(consumerKey)
                        .setConsumerSecret(consumerSecret)
                        .build();
            }

            return invites;
        }
    }

    //**********************************************************************************************
    // ATTRIBUTES
    //**********************************************************************************************

    private List<InviteListener> listeners;

    private IntentShare urlHandler;
    private GoogleAppInvitesManager googleHandler;
    private FacebookInviteHandler facebookHandler;
    private GooglePlusManager googlePlusHandler;
    private TwitterShare twitterHandler;

    //**********************************************************************************************
    // CONSTRUCTORS
    //**********************************************************************************************

    private AppInvites() {
        super();

        // This list is notified only for url links found in onActivityCreate; the other channels
        // notify the copies held by their own handlers.
        listeners = new ArrayList<>();
    }

    //**********************************************************************************************
    // (UN)REGISTER LISTENER
    //**********************************************************************************************

    public void addListener(InviteListener listener) {
        // Duplicates are skipped here. The listener is also added to every existing handler, so
        // one call covers all channels.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }

        if (urlHandler != null) {
            urlHandler.addListener(listener);
        }

        if (googleHandler != null) {
            googleHandler.addListener(listener);
        }

        if (facebookHandler != null) {
            facebookHandler.addListener(listener);
        }

        if (googlePlusHandler != null) {
            googlePlusHandler.addListener(listener);
        }

        if (twitterHandler != null) {
            twitterHandler.addListener(listener);
        }
    }

    /**
     * Mirrors addListener: the listener is removed from the local list and from every created
     * handler, so it stops receiving links from all channels.
     */
    public void removeListener(InviteListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }

        if (urlHandler != null) {
            urlHandler.removeListener(listener);
        }

        if (googleHandler != null) {
            googleHandler.removeListener(listener);
        }

        if (facebookHandler != null) {
            facebookHandler.removeListener(listener);
        }

        if (googlePlusHandler != null) {
            googlePlusHandler.removeListener(listener);
        }

        if (twitterHandler != null) {
            twitterHandler.removeListener(listener);
        }
    }

    //**********************************************************************************************
    // START INVITATION
    //**********************************************************************************************

    public void startInvite(Activity activity, InviteBundle bundle) {
        // A null bundle is rejected. The source inside a built bundle is never null because
        // InviteBundleBuilder.build checks it, so the switch below cannot fail on it.
        if (bundle == null) {
            throw new IllegalArgumentException("bundle can't be null");
        }

        // Each source goes to its own handler. If that channel was not enabled, the call returns
        // silently with no error and no listener callback.
        switch (bundle.getSource()) {
            case url:
                if (urlHandler != null) {
                    urlHandler.share(activity, bundle);
                }
                break;

            case google:
                if (googleHandler != null) {
                    googleHandler.sendInvitation(activity, bundle);
                }
                break;

            case facebook:
                if (facebookHandler != null) {
                    facebookHandler.startInvite(activity, bundle);
                }
                break;

            case googlePlus:
                if (googlePlusHandler != null) {
                    googlePlusHandler.share(activity, bundle);
                }
                break;

            case twitter:
                if (twitterHandler != null) {
                    twitterHandler.share(activity, bundle);
                }
                break;

            default:
                break;
        }
    }

    //**********************************************************************************************
    // HANDLE INTENT
    //**********************************************************************************************

    public void handleResult(Activity activity, InviteSource source, Object data) {
        // Only Google results are handled, and only when data is an Intent, which goes to
        // resolveReferral; every other source or data type is ignored. A null source throws
        // NullPointerException, because Java cannot switch on null.
        switch (source) {
            case google:
                if (googleHandler != null && data != null && data instanceof Intent) {
                    googleHandler.resolveReferral(activity, (Intent) data);
                }
                break;

            default:
                break;
        }
    }

    //**********************************************************************************************
    // HANDLE ACTIVITY LIFECYCLE
    //**********************************************************************************************

    //--------------------------------------
    // HANDLE INTENT
    //--------------------------------------

    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        // check url invitation
        if (activity.getIntent() != null) {
            // The data URI of the launching intent is reported to every local listener as a url
            // invite, as a String, before any handler runs.
            Uri uri = activity.getIntent().getData();
            if (uri != null) {
                String link = uri.toString();
                if (link != null) {
                    for (InviteListener listener : listeners) {
                        listener.onInvite(InviteSource.url, link);
                    }
                }
            }
        }

        // loads invitation from intent if needed
        if (urlHandler != null) {
            urlHandler.release();
        }

        // Google and Twitter also receive savedInstanceState; Facebook and Google+ read only the
        // activity's intent.
        if (googleHandler != null) {
            googleHandler.onActivityCreate(activity, savedInstanceState);
        }

        if (facebookHandler != null) {
            facebookHandler.handleIntent(activity);
        }

        if (googlePlusHandler != null) {
            googlePlusHandler.handleIntent(activity);
        }

        if (twitterHandler != null) {
            twitterHandler.onCreate(activity, savedInstanceState);
        }
    }

    //--------------------------------------
    // ON ACTIVITY RESUME
    //--------------------------------------

    public void onActivityResume(Activity activity) {
        // Pairs with onActivityPause: the Google handler is started on resume and stopped on
        // pause, so both must be forwarded from the same activity.
        if (googleHandler != null) {
            googleHandler.onStart(activity);
        }
    }

    //--------------------------------------
    // ON ACTIVITY PAUSE
    //--------------------------------------

    public void onActivityPause(Activity activity) {
        if (googleHandler != null) {
            googleHandler.onStop(activity);
        }
    }

    //--------------------------------------
    // HANDLE RESULT
    //--------------------------------------

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // True means a handler recognised the request code. The Google handler is asked first, and
        // the Google+ request-code check runs only when the Google handler exists and did not
        // consume the result, so with Google disabled this always returns false.
        boolean retour = false;

        if (googleHandler != null) {
            if (googleHandler.onActivityResult(requestCode, resultCode, data)) {
                retour = true;
            } else if (googlePlusHandler != null && googlePlusHandler.isShareRequest(requestCode)) {
                retour = true;
            }
        }

        return retour;
    }
}
