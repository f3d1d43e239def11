/*
 * Shares an invite as a tweet and sets up the Twitter kit at build time. The builder collects an
 * application context and consumer credentials, checks all three, and registers a Twitter kit with
 * Fabric before returning the instance. share should therefore be called only on an instance
 * obtained from build. share opens the tweet composer prefilled with the bundle's message and
 * deep-link URL. Listeners are kept in a list without duplicates.
 */
package com.belberio.android.sdk.appinvites.library.twitter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import com.belberio.android.sdk.appinvites.library.AppInvites;

import io.fabric.sdk.android.Fabric;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class TwitterShare
{
    private static final String className = TwitterShare.class.getName();

    private List<AppInvites.InviteListener> listeners;

    private TwitterShare()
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

    /**
     * If the deep-link URL is not a valid java.net.URL, for instance because it has no protocol,
     * MalformedURLException is caught, its stack trace printed, and no composer is shown.
     */
    public void share(Activity activity, AppInvites.InviteBundle inviteBundle)
    {
        try {
            new TweetComposer.Builder(activity)
                    .text(inviteBundle.getMessage())
                    .url(new URL(inviteBundle.getDeepLink().getUrl()))
                    .show();
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState)
    {
    }

    public static final class TwitterShareBuilder
    {
        private String consumerKey;
        private String consumerSecret;

        private Context context;

        /**
         * Created in the builder's constructor, so repeated build calls return this same instance
         * and call Fabric.with again each time.
         */
        private TwitterShare share;

        public TwitterShareBuilder()
        {
            this.share = new TwitterShare();
        }

        public TwitterShareBuilder setContext(Context context)
        {
            // Keeps the application context so the builder holds nothing tied to an activity. A
            // null argument throws NullPointerException here rather than the
            // IllegalArgumentException raised in build.
            this.context = context.getApplicationContext();
            return this;
        }

        public TwitterShareBuilder setConsumerKey(String consumerKey)
        {
            this.consumerKey = consumerKey;
            return this;
        }

        public TwitterShareBuilder setConsumerSecret(String consumerSecret)
        {
            this.consumerSecret = consumerSecret;
            return this;
        }

        public TwitterShare build()
        {
            if (context == null) {
                throw new IllegalArgumentException("context can't be null");
            }

            if (consumerKey == null || consumerKey.isEmpty()) {
                throw new IllegalArgumentException("consumerKey can't be null or empty");
            }

            if (consumerSecret == null || consumerSecret.isEmpty()) {
                throw new IllegalArgumentException("consumerSecret can't be null or empty");
            }

            // The validated key and secret form the auth config, and Fabric.with initialises the
            // Twitter kit for the application before the instance is returned.
            TwitterAuthConfig authConfig = new TwitterAuthConfig(consumerKey, consumerSecret);
            Fabric.with(context, new Twitter(authConfig));
            return share;
        }
    }
}
