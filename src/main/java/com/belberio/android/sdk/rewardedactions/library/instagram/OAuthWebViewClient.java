/*
 * Watches page changes in a WebView for the OAuth redirect and reports to AuthCallback either the
 * token found in the URL fragment or a cancel.
 */
package com.belberio.android.sdk.rewardedactions.library.instagram;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class OAuthWebViewClient extends WebViewClient {

    protected String redirectUri;
    protected AuthCallback callback;

    public OAuthWebViewClient(String redirectUri, AuthCallback callback) {

        this.redirectUri = redirectUri;
        this.callback = callback;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result;

        // The Instagram authorize URL itself contains the redirect URI as a parameter, so
        // Instagram pages are left to load.
        if (url.contains(redirectUri) && !url.contains("https://instagram.com/")) {
            if (url.indexOf("#") != -1) {
                String temp = url.substring(url.indexOf("#"));
                // The token is the text after the last '=', so "cb/#access_token=abc" gives "abc",
                // while a fragment with no '=' is passed on whole.
                String[] part = temp.split("=");
                if (part.length > 0) {
                    String responseLink = (part[part.length - 1]);
                    if (callback != null) {
                        callback.onTokenReceived(responseLink);
                        return true;
                    }
                }
            }
            // A redirect with no fragment counts as a cancel, and the redirect page is never
            // loaded.
            if (callback != null) {
                callback.onCancelled();
            }
            result = true;
        } else {
            result = super.shouldOverrideUrlLoading(view, url);
        }

        return result;
    }

    public interface AuthCallback {
        void onTokenReceived(String token);

        void onCancelled();
    }
}
