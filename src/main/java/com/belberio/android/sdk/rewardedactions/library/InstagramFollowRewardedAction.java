/*
 * Rewards following an Instagram account through two activity round trips and then an API check.
 * openProfile opens the account's profile page for result. When that result returns, handleResult
 * launches ConnectionActivity to log in. When the login result arrives, it reads the access token
 * and asks the Instagram client whether the user follows the app. The listener gets the username
 * with the outcome, or false if the request fails. The pending flag spans both round trips, so the
 * host must forward every activity result to handleResult.
 */
package com.belberio.android.sdk.rewardedactions.library;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.belberio.android.sdk.rewardedactions.library.instagram.ConnectionActivity;
import com.belberio.android.sdk.rewardedactions.library.instagram.InstagramClient;
import com.belberio.android.sdk.rewardedactions.library.instagram.model.RelationshipResponse;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InstagramFollowRewardedAction {

    private static final String TAG = InstagramFollowRewardedAction.class.getName();

    public interface InstagramFollowListener {

        void onFollowResult(String username, boolean follow);

    }

    protected String redirectUri;
    protected String clientId;
    protected String appId;
    /**
     * Account name appended to the profile url and passed back to the listener.
     */
    protected String username;

    protected int followRequestCode;
    /**
     * When both codes are equal, handleResult takes the login branch first, so a profile result
     * would never start a login.
     */
    protected int loginRequestCode;

    private InstagramFollowListener listener;

    protected boolean pending;

    private InstagramFollowRewardedAction() {
        // empty
    }

    public void openProfile(Activity activity) {
        pending = true;

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/" + username));
        activity.startActivityForResult(intent, followRequestCode);
    }

    /**
     * Returns true only for the login result. The profile result starts the login but returns
     * false and keeps pending set, and results with other codes are ignored.
     */
    public boolean handleResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        boolean handle = false;
        if (pending) {
            if (requestCode == loginRequestCode) {
                pending = false;
                handle = true;

                // A cancelled login or missing data clears pending with no listener call, so the
                // flow must start again from openProfile.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String accessToken = data.getStringExtra("com.belberio.android.sdk.rewardedactions.library.instagram.ConnectionActivity.KEY_ACCESS_TOKEN");
                    InstagramClient instagramClient = new InstagramClient(RestAdapter.LogLevel.BASIC);

                    // The relationship lookup is asynchronous, so the listener is called later
                    // from the client callback, not before handleResult returns.
                    instagramClient.getService().userMeFollowingApp(appId, accessToken, new Callback<RelationshipResponse>() {
                        @Override
                        public void success(RelationshipResponse relationshipResponse, Response response) {
                            // Only an outgoing status of exactly "follows" counts; any other
                            // status, including null, gives false.
                            final boolean follow = "follows".equals(relationshipResponse.getData().getOutgoingStatus());
                            Log.d(TAG, "validateAction : " + InstagramFollowRewardedAction.this.username + " - " + follow);
                            listener.onFollowResult(username, follow);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Log.d(TAG, "validateAction : " + InstagramFollowRewardedAction.this.username + " - " + false);
                            listener.onFollowResult(username, false);
                        }
                    });

                }
            } else if (requestCode == followRequestCode) {
                // pending stays true here so the login result that follows is still accepted.
                ConnectionActivity.launch(activity, redirectUri, clientId, loginRequestCode);
            }
        }
        return handle;
    }


    public static class InstagramFollowActionBuilder {
        private InstagramFollowRewardedAction action;

        public InstagramFollowActionBuilder() {
            action = new InstagramFollowRewardedAction();
        }

        public InstagramFollowActionBuilder redirectUri(String redirectUri) {
            action.redirectUri = redirectUri;
            return this;
        }

        public InstagramFollowActionBuilder clientId(String clientId) {
            action.clientId = clientId;
            return this;
        }

        public InstagramFollowActionBuilder appId(String appId) {
            action.appId = appId;
            return this;
        }

        public InstagramFollowActionBuilder username(String username) {
            action.username = username;
            return this;
        }

        public InstagramFollowActionBuilder followRequestCode(int followRequestCode) {
            action.followRequestCode = followRequestCode;
            return this;
        }

        public InstagramFollowActionBuilder loginRequestCode(int loginRequestCode) {
            action.loginRequestCode = loginRequestCode;
            return this;
        }

        public InstagramFollowActionBuilder listener(InstagramFollowListener listener) {
            action.listener = listener;
            return this;
        }

        /**
         * Every string must be non-empty, both request codes positive and the listener set.
         */
        public InstagramFollowRewardedAction build() {
            if (action.redirectUri == null || action.redirectUri.isEmpty()) {
                throw new IllegalArgumentException("redirect uri can't be null or empty");
            }
            if (action.clientId == null || action.clientId.isEmpty()) {
                throw new IllegalArgumentException("client id type can't be null or empty");
            }
            if (action.appId == null || action.appId.isEmpty()) {
                throw new IllegalArgumentException("app id can't be null or empty");
            }
            if (action.username == null || action.username.isEmpty()) {
                throw new IllegalArgumentException("app name can't be null or empty");
            }
            if (action.followRequestCode <= 0) {
                throw new IllegalArgumentException("requestCodeFollow code can't be less or equals to 0");
            }
            if (action.loginRequestCode <= 0) {
                throw new IllegalArgumentException("requestCodeLogin code can't be less or equals to 0");
            }
            if (action.listener == null) {
                throw new IllegalArgumentException("instagramListener can't be null");
            }
            return action;
        }
    }

}
