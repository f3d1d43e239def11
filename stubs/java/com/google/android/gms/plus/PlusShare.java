// Stand-in for Google+ sharing (com.google.android.gms.plus, served by no registry): the share
// intent for the Google+ app, and the deep link a post opened the app with.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class PlusShare {

    private static final String EXTRA_DEEP_LINK_ID = "com.google.android.apps.plus.CONTENT_DEEP_LINK_ID";

    private PlusShare() {
    }

    public static String getDeepLinkId(Intent intent) {
        return intent == null ? null : intent.getStringExtra(EXTRA_DEEP_LINK_ID);
    }

    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .setPackage("com.google.android.apps.plus");

        public Builder(Activity activity) {
        }

        public Builder addCallToAction(String label, Uri uri, String deepLinkId) {
            intent.putExtra("com.google.android.apps.plus.CALL_TO_ACTION_LABEL", label)
                    .putExtra("com.google.android.apps.plus.CALL_TO_ACTION_URL", uri.toString())
                    .putExtra("com.google.android.apps.plus.CALL_TO_ACTION_DEEP_LINK_ID", deepLinkId);
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            intent.putExtra("com.google.android.apps.plus.CONTENT_URL", uri.toString());
            return this;
        }

        public Builder setContentDeepLinkId(String deepLinkId, String title, String description, Uri thumbnailUri) {
            intent.putExtra(EXTRA_DEEP_LINK_ID, deepLinkId);
            return this;
        }

        public Builder setText(CharSequence text) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public Intent getIntent() {
            return intent;
        }
    }
}
