/*
 * Rewards opening a url. openUrl launches a view Intent for result and marks the action pending.
 * handleResult takes the request code of the next activity result, clears the flag and tells the
 * listener the url was opened. The builder requires a positive request code, a non-empty url and a
 * listener.
 */
package com.belberio.android.sdk.rewardedactions.library;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class OpenUrlRewardedAction {

    public interface OpenUrlListener {

        void onUrlOpened(String url);

    }

    private String url;
    private int requestCode;
    private OpenUrlListener listener;

    protected boolean pending;

    private OpenUrlRewardedAction() {
        // empty
    }

    /**
     * Counts as done on return, whatever the result code.
     */
    public void openUrl(Activity activity) {
        pending = true;

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Any result while pending is consumed and returns true; the listener fires only on a matching
     * request code, so an unrelated result arriving first drops the reward.
     */
    public boolean handleResult(int pRequestCode) {
        boolean handle = false;
        if (pending) {
            pending = false;
            handle = true;
            if (requestCode == pRequestCode) {
                listener.onUrlOpened(url);
            }
        }
        return handle;
    }


    public static final class OpenUrlActionBuilder {
        private OpenUrlRewardedAction action;

        public OpenUrlActionBuilder() {
            action = new OpenUrlRewardedAction();
        }

        public OpenUrlActionBuilder url(String url) {
            action.url = url;
            return this;
        }

        public OpenUrlActionBuilder requestCode(int requestCode) {
            action.requestCode = requestCode;
            return this;
        }

        public OpenUrlActionBuilder listener(OpenUrlListener listener) {
            action.listener = listener;
            return this;
        }

        public OpenUrlRewardedAction build() {
            // A positive code is required because startActivityForResult delivers no result for a
            // negative one.
            if (action.requestCode <= 0) {
                throw new IllegalArgumentException("requestCode can't be less or equals to 0");
            }
            if (action.url == null || action.url.isEmpty()) {
                throw new IllegalArgumentException("url can't be null or empty");
            }
            if (action.listener == null) {
                throw new IllegalArgumentException("openUrlListener can't be null");
            }

            return action;
        }
    }

}
