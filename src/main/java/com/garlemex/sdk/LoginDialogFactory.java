package com.garlemex.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.garlemex.sdk.net.NetUtils;
import com.garlemex.sdk.session.Session;
import com.garlemex.sdk.session.error.LoginListener;

/**
 * A class providing single method to create a Deezer OAuth dialog (login dialog)
 */
public final class LoginDialogFactory {


    /** Base authorize URL for Deezer OAuth Dialog. */
    private static final String AUTH_URL = "https://connect.garlemex.com/oauth/auth.php";


    /**
     *
     * Create and return a {@link AuthDisplay} based on the {@code activity},
     * current {@link Session}, {@code permissions} and {@code listener}
     *
     * @param activity
     *            The Android activity.
     * @param session
     *            A valid {@link Session}
     * @param permissions
     *            An optional list of permissions that you need
     * @param listener
     *            A valid {@link LoginListener}
     * @return a login-dialog instance
     */
    public static AuthDisplay create(final Activity activity, final Session session, final String[] permissions, final LoginListener listener) {

        // The bundle becomes the query string of the authorize URL; keys whose value is null or
        // whose name is empty are dropped by encodeParams.
        final Bundle bundle = new Bundle();

        // Throws on a null array; an empty array simply sends no scope parameter.
        if (permissions.length > 0) {
            bundle.putString("scope", TextUtils.join(",", permissions));
        }

        // The same success URL is both sent to the server and used by the dialog as the required
        // redirect prefix, so the two always match.
        final String displayUri = NetUtils.getSuccessUrl(activity);
        bundle.putString("display", "touch");
        bundle.putString("package", displayUri);
        bundle.putString("response_type", "token");
        bundle.putString("app_id", session.getAppId());

        // add the access token parameter if the session is valid
        if(session.isSessionValid()) {
            bundle.putString("access_token", session.getAccessToken());
        }

        final String authUrl = System.getProperty("renvoza.deezer.connectUrl", AUTH_URL) + "?" + NetUtils.encodeParams(bundle);

        return new OAuthDialog(activity, authUrl, displayUri, listener);
    }

}
