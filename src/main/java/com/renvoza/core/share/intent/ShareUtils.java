/*
 * Helpers for sharing: reading and writing the DJ name preference, mapping audio formats to MIME
 * types, building send intents from a ShareBundle and starting a share on a chosen activity. Share
 * type 1 builds a plain-text intent carrying the message and URL. Share type 2 builds a stream
 * intent carrying the file and its MIME type.
 */
package com.renvoza.core.share.intent;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;

import com.belberio.android.sdk.edjingmixsource.library.model.local.RenvozaMix;
import com.renvoza.core.AppResourceIds;

import java.io.File;

public class ShareUtils {
    /**
     * Returns the stored DJ name, or the unknown-artist string when no name is stored or the
     * stored name is empty. A null context throws.
     */
    public static String getDjName(Context context) {
        if(context == null) throw new IllegalArgumentException("context can't be null");

        String djName = PreferenceManager.getDefaultSharedPreferences(context).getString(
                context.getResources().getString(AppResourceIds.StringIds.prefKeyDjName), null);
        if (djName == null || djName.isEmpty()) {
            djName = context.getString(AppResourceIds.StringIds.share_mix_unknown_artist);
        }

        return djName;
    }

    /**
     * Commits synchronously and returns whether the write reached storage. The key comes from the
     * same string resource that getDjName reads.
     */
    public static boolean setDjName(Context context, String name) {
        if(context == null) throw new IllegalArgumentException("context can't be null");

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        editor.putString(context.getResources().getString(AppResourceIds.StringIds.prefKeyDjName),
                name);
        return editor.commit();
    }

    /**
     * Returns audio/mp3 or audio/wav, and null for any other format. A null format throws
     * NullPointerException from equals.
     */
    public static String mimeTypeOf(RenvozaMix.AUDIO_FORMAT format) {
        return format.equals(RenvozaMix.AUDIO_FORMAT.MP3) ? "audio/mp3"
                : format.equals(RenvozaMix.AUDIO_FORMAT.WAV) ? "audio/wav" : null;
    }

    /**
     * Setting an explicit component sends the intent straight to the chosen activity with no
     * chooser. The returned package is the one passed on to ShareListener.onShared.
     */
    public static String startShare(Activity activity, Intent shareIntent, ResolveInfo info) {
        ActivityInfo activityInfo = info.activityInfo;
        shareIntent.setComponent(new ComponentName(activityInfo.applicationInfo.packageName,
                activityInfo.name));
        activity.startActivity(shareIntent);
        // return packageName
        return activityInfo.applicationInfo.packageName;
    }

    /**
     * Type 2 is a file share and type 1 a link share; any other value throws.
     */
    public static Intent createShareIntent(int shareType, ShareBundle bundle, Context context) {
        Intent shareIntent = null;

        switch(shareType) {
            case 2:
                shareIntent = createFileShareIntent(bundle, context);
                break;
            case 1:
                shareIntent = createTextShareIntent(bundle);
                break;
            default:
                throw new IllegalArgumentException("shareType should be ShareUtils.SHARE_URL or ShareUtils.SHARE_FILE");
        }

        return shareIntent;
    }

    private static Intent createFileShareIntent(ShareBundle bundle, Context context) {
        if (bundle == null) {
            throw new IllegalArgumentException("bundle can't be null");
        }

        // convert a file uri into a FileProvider content uri
        Uri shareUri;
        String fileUri = bundle.getFileUri();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                !"content:///file".equals(fileUri)) {
            File rootFolder = new File(fileUri.replace("file:///", ""));
            // file don't exist, keep old share api Uri
            if (!rootFolder.exists()) {
                shareUri = Uri.parse(fileUri);
            } else {
                // The authority is the application package plus ".provider", and it must match the
                // FileProvider declared for the app.
                String intentAuthority = context.getApplicationContext().getPackageName() + ".provider";
                shareUri = FileProvider.getUriForFile(context, intentAuthority, rootFolder);
            }

        } else {
            shareUri = Uri.parse(fileUri);
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(bundle.getFileType());
        // Receivers read the file from EXTRA_STREAM, while the subject and text carry the title
        // and message.
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, bundle.getTitle());
        shareIntent.putExtra(Intent.EXTRA_TEXT, bundle.getMessage());

        return shareIntent;
    }

    private static Intent createTextShareIntent(ShareBundle bundle) {
        if(bundle == null) {
            throw new IllegalArgumentException("bundle can't be null");
        }

        // url
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, bundle.getTitle());
        // Joins the message and URL with a space; e.g. message "Listen" and URL "U" give "Listen
        // U".
        shareIntent.putExtra(Intent.EXTRA_TEXT, bundle.getMessage() + " " + bundle.getUrl());

        return shareIntent;
    }
}
