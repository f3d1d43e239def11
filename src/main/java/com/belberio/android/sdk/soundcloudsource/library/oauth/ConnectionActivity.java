/*
 * Runs the browser step of an OAuth authorization-code sign-in and reports the outcome. Given an
 * "oauthUri" extra, it opens that URL in the first web-capable app that has a launch intent; given
 * a data URI, it reads that URI's "code" query parameter. Each outcome goes through
 * handleAuthResult, which either passes the code to SoundcloudConnexionReceiver.sendCodeBroadcast
 * or calls sendCancelBroadcast, and then finishes.
 */
package com.belberio.android.sdk.soundcloudsource.library.oauth;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.belberio.android.sdk.soundcloudsource.auth.SoundcloudConnexionReceiver;
import com.belberio.android.sdk.soundcloudsource.library.R;

import java.util.List;

public class ConnectionActivity extends Activity {

    /**
     * Copied from the launching intent's extras in onCreate; each is null when the extra is
     * absent.
     */
    protected String clientId;
    protected String clientSecret;
    protected String redirectUri;
    protected String soundcloudHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection_soundcloud);

        Intent intent = getIntent();

        clientId = intent.getStringExtra("clientId");
        clientSecret = intent.getStringExtra("clientSecret");
        redirectUri = intent.getStringExtra("redirectUri");
        soundcloudHost = intent.getStringExtra("soundcloudHost");
        String authorizeUrlStr = intent
                .getStringExtra("oauthUri");

        // A data URI is read as the authorization response: its code parameter decides success,
        // and a null code counts as a cancel.
        if (intent.getData() != null) {
            String str_authorizationCode = intent.getData().getQueryParameter("code");

            if (str_authorizationCode != null)
                handleAuthResult(str_authorizationCode);
            else
                handleAuthResult(null);

        } else {

            if (authorizeUrlStr != null) {

                // look for an available browser
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
                List<ResolveInfo> list = getPackageManager().queryIntentActivities(browserIntent, 0);

                for (int i = 0; i < list.size(); i++) {
                    String packageName = list.get(i).activityInfo.packageName;
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                    if (launchIntent != null) {
                        launchIntent.setAction(Intent.ACTION_VIEW);
                        launchIntent.setData(Uri.parse(authorizeUrlStr));
                        // Request code 12 is the value handleAuthResult later passes to
                        // finishActivity; the return stops at the first package that has a launch
                        // intent.
                        startActivityForResult(launchIntent, 12);
                        return;
                    }
                }

                // no browser available
                Toast.makeText(this, R.string.no_browser_error, Toast.LENGTH_SHORT).show();
                // This path finishes without sending either broadcast.
                finish();
            } else {
                handleAuthResult(null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the browser activity, whatever its request or result code, is reported
        // as a cancel.
        handleAuthResult(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Applies the same code-or-cancel rule as onCreate to the newly delivered intent; an
        // intent without data counts as a cancel.
        if (intent.getData() != null) {
            String str_authorizationCode = intent.getData().getQueryParameter(
                    "code");

            if (str_authorizationCode != null)
                handleAuthResult(str_authorizationCode);
            else
                handleAuthResult(null);

        } else
            handleAuthResult(null);

    }

    private void handleAuthResult(String authorizationCode) {
        if (authorizationCode != null) {
            // send Broadcast intent with data
            SoundcloudConnexionReceiver.sendCodeBroadcast(this,
                    authorizationCode);

            // Closes the browser activity started with request code 12 before this one finishes.
            finishActivity(12);
            finish();
        } else {
            SoundcloudConnexionReceiver.sendCancelBroadcast(this);
            finish();
        }
    }
}
