package com.belberio.android.sdk.support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.belberio.android.sdk.support.utils.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class in charge of sending the support email to user support.
 */
public final class SupportMailer {

    /**
     * Launch an activity that send an email which will list all available emails with supplied parameter.
     *
     * @param context           the context
     * @param email             the support email.
     * @param category          the category of the problem.
     * @param extraInformation, the information issues.
     */
    public static void sendEmail(Context context, String email, String category, String extraInformation) {

        // Every part is URI-encoded before it goes into the support_uri template so spaces,
        // newlines and reserved characters survive in the mailto-style URI.
        final Uri uri = Uri.parse(context.getString(R2.string.support_uri,
                Uri.encode(email), Uri.encode(category), Uri.encode(extraInformation)));

        // ACTION_SENDTO with a URI restricts the chooser to apps that handle that scheme, normally
        // email clients.
        final Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(uri);
        // A context that is not an Activity has no task, so FLAG_ACTIVITY_NEW_TASK is needed to
        // start from it.
        if (context instanceof Activity == false) {
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            // No app on the device handles this URI, so nothing is sent.
        }
    }

    public static Builder forEmail(String email) {
        return new Builder(email);
    }

    /**
     * A builder of support mailer.
     */
    public static class Builder {

        protected final String email;
        protected final List<String> categories = new ArrayList<>();
        protected final StringBuilder extraInfo = new StringBuilder();

        /**
         * A null email fails in checkNotNull, and an empty one is rejected here, so every builder
         * holds a non-empty address.
         */
        private Builder(String email) {
            Preconditions.checkNotNull(email);
            if (TextUtils.isEmpty(email)) {
                throw new IllegalArgumentException("Email can't be null or empty !");
            }
            this.email = email;
        }

        /**
         * Add default categories for this support activity.
         * List of default categories comes from the support_default_categories array resource.
         *
         * @param context the context.
         * @return this builder
         */
        public Builder addDefaultCategories(Context context) {
            return addCategories(context.getResources().getStringArray(R2.array.support_default_categories));
        }

        /**
         * Add support categories to display in spinner.
         *
         * @param categories the list of categories to add.
         * @return this builder.
         */
        public Builder addCategories(String[] categories) {
            // Categories are appended in order and duplicates are kept, so calling this twice
            // repeats entries in the spinner.
            Collections.addAll(this.categories, categories);
            return this;
        }

        /**
         * Open the support screen with the collected categories and the email body.
         */
        public void send(Context context) {
            SupportActivity.start(context, email, categories.toArray(new String[categories.size()]), buildBody(context));
        }

        /**
         * Add device information and extra information into email body.
         *
         * @param context the context.
         * @return the body string.
         */
        private String buildBody(Context context) {
            // The scissor lines mark off the generated block from the user's message, which is
            // placed before it.
            return "\n\n" + "----------8<----------\n" +
                    context.getString(R2.string.support_extra_information_instruction) + "\n\n" +
                    DeviceInfo.buildDescription(context) +
                    extraInfo.toString() + "----------8<----------\n";
        }
    }

}
