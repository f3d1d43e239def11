/*
 * Checks whether a given package is installed and opens a url in a view Intent, with no result
 * tracking or listener. The builder stores the context, package name and url, and rejects a null
 * context or an empty package or url; isInstalled and openUrl then use those values as given.
 */
package com.belberio.android.sdk.rewardedactions.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belberio.android.sdk.rewardedactions.library.util.PackageUtils;

public class OpenAppRewardedAction {

    private String packageName;
    private String url;
    /**
     * Kept exactly as passed to the builder; it is not switched to the application context.
     */
    private Context context;

    private OpenAppRewardedAction() {
        // empty
    }

    public boolean isInstalled() {
        return PackageUtils.isPackageInstalled(context, packageName);
    }

    /**
     * The activity starts without a request code, so no result comes back for this action.
     */
    public void openUrl(Activity activity) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        activity.startActivity(i);
    }

    public static final class OpenAppActionBuilder {
        private OpenAppRewardedAction action;

        public OpenAppActionBuilder() {
            action = new OpenAppRewardedAction();
        }

        public OpenAppActionBuilder packageName(String packageName) {
            action.packageName = packageName;
            return this;
        }

        public OpenAppActionBuilder url(String url) {
            action.url = url;
            return this;
        }

        public OpenAppActionBuilder context(Context context) {
            action.context = context;
            return this;
        }

        public OpenAppRewardedAction build() {
            if (action.context == null) {
                throw new IllegalArgumentException("context can't be null");
            }
            if (action.packageName == null || action.packageName.isEmpty()) {
                throw new IllegalArgumentException("package can't be null or empty");
            }
            if (action.url == null || action.url.isEmpty()) {
                throw new IllegalArgumentException("url can't be null or empty");
            }

            return action;
        }
    }

}
