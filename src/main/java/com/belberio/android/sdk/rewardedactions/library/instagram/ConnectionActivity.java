/*
 * Runs Instagram's token-based OAuth sign-in inside a WebView and hands the access token back to
 * the activity that started it. launch puts the redirect URI and client id into the intent, and
 * onCreate reads them back to build the authorize URL. OAuthWebViewClient watches the page changes
 * and calls back here, and the activity then finishes with RESULT_OK and the token, or with
 * RESULT_CANCELED.
 */
package com.belberio.android.sdk.rewardedactions.library.instagram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.belberio.android.sdk.rewardedactions.library.ResourceIds;

public class ConnectionActivity extends Activity {

    private static final String KEY_REDIRECT_URI = "com.belberio.android.sdk.rewardedactions.library.instagram.ConnectionActivity.KEY_REDIRECT_URI";
    private static final String KEY_CLIENT_ID = "com.belberio.android.sdk.rewardedactions.library.instagram.ConnectionActivity.KEY_CLIENT_ID";
    /**
     * Public so the caller can read the token from the result intent in onActivityResult.
     */
    public static final String KEY_ACCESS_TOKEN = "com.belberio.android.sdk.rewardedactions.library.instagram.ConnectionActivity.KEY_ACCESS_TOKEN";

    public static void launch(Activity activity, String redirectUri, String clientId, int requestCode) {

        Intent intent = new Intent(activity, ConnectionActivity.class);
        intent.putExtra(KEY_REDIRECT_URI, redirectUri);
        intent.putExtra(KEY_CLIENT_ID, clientId);

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.activity_instagram_connection);

        Intent intent = getIntent();
        // Only checks that the keys are present, so a null value passed to launch still gets past
        // this check.
        if (!intent.hasExtra(KEY_REDIRECT_URI) || !intent.hasExtra(KEY_CLIENT_ID)) {
            throw new IllegalArgumentException("use startForActivity(Activity, String, String) method");
        }

        String redirectUri = intent.getStringExtra(KEY_REDIRECT_URI);
        String clientId = intent.getStringExtra(KEY_CLIENT_ID);

        WebView webView = (WebView) findViewById(ResourceIds.Id.webview);

        // Each callback path sets a result before finish, so the caller always gets either OK with
        // a token or CANCELED.
        OAuthWebViewClient webViewClient = new OAuthWebViewClient(redirectUri, new OAuthWebViewClient.AuthCallback() {
            @Override
            public void onTokenReceived(String token) {

                Intent data = new Intent();
                data.putExtra(KEY_ACCESS_TOKEN, token);
                setResult(Activity.RESULT_OK, data);
                finish();
            }

            @Override
            public void onCancelled() {

                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        webView.setWebViewClient(webViewClient);

        // Values are joined without URL encoding, and response_type=token makes Instagram put the
        // token in the redirect URL fragment, where OAuthWebViewClient reads it.
        webView.loadUrl("https://instagram.com/oauth/authorize/?" +
                "client_id=" + clientId +
                "&redirect_uri=" + redirectUri +
                "&scope=relationships&response_type=token");
    }
}
