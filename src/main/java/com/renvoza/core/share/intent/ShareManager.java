/*
 * Lists the apps that can receive a mix share, then shares a mix to the chosen app.
 * queryShareTargets stores the share type (1 link, 2 file) and returns matching activities sorted
 * by package rank, then by label. share() must come after it because it switches on that stored
 * type. Before handing off, a link share uploads a mix that has no server URL yet and a file share
 * encodes a WAV mix, with a progress dialog when an activity is attached. The share intent is then
 * started on the chosen activity, and the listener is told which package received it. Instances
 * come from the nested Builder, which supplies the context and the package ranks.
 */
package com.renvoza.core.share.intent;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.belberio.android.sdk.edjingmixsource.library.model.local.RenvozaMix;
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.logging.Logger;
import com.renvoza.core.share.convert.MixUploadHandler;
import com.renvoza.core.tracking.AnalyticsTracker;
import com.renvoza.core.ui.dialog.MixShareProgressDialog;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareManager {
    private static final String logTag = ShareManager.class.getName();

    /**
     * Holds the share type from the last queryShareTargets call. It is 0 until then, which makes
     * share() return false.
     */
    private int shareType;
    private Context context;
    private PackageManager packageManager;
    /**
     * Only one handler is kept here: starting a new upload or encoding cancels the one stored
     * before it.
     */
    private MixUploadHandler encodingTask;
    private MixShareProgressDialog progressDialog;
    /**
     * Used to show the dialog and start the share. When it is null, uploads and encodings still
     * run, but no dialog is shown and no share is started.
     */
    private Activity activity;
    private ShareListener listener;
    private ShareBundle defaultBundle;
    /**
     * Maps package name to rank. Builder fills it with non-negative ranks only, and larger ranks
     * sort first.
     */
    private Map<String, Integer> packageRanks;


    private ShareManager() {
        packageRanks = new HashMap<>();
        defaultBundle = new ShareBundle.Builder()
                .setUrl("http:// ")
                .setTitle("message")
                .setFileUri("content:///file")
                .setFileType(ShareUtils.mimeTypeOf(RenvozaMix.AUDIO_FORMAT.MP3))
                .build();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Clears the activity only when it is the same instance. A screen that closes after another
     * one has attached itself therefore leaves the newer one in place.
     */
    public void detachActivity(Activity activity) {
        if(this.activity == activity)
            this.activity = null;
    }

    /**
     * Accepts only 1 and 2, the two cases that ShareUtils.createShareIntent handles.
     */
    private void setShareType(int shareType) {
        if (shareType != 1 && shareType != 2)
            throw new IllegalArgumentException("shareType should be ShareUtils.SHARE_URL or ShareUtils.SHARE_FILE");

        this.shareType = shareType;
    }

    /**
     * Returns the activities that answer the query intent under MATCH_DEFAULT_ONLY. The context
     * argument is used only to build the intent; the query itself uses the application context
     * from the builder.
     */
    public List<ResolveInfo> queryShareTargets(int shareType, Context context) {
        setShareType(shareType);
        List<ResolveInfo> resolveInfos = this.context.getPackageManager().queryIntentActivities(
            ShareUtils.createShareIntent(this.shareType, defaultBundle, context), PackageManager.MATCH_DEFAULT_ONLY);

        // Sorts the list in place with ActivityComparator: ranked packages first, then the rest by
        // label.
        Collections.sort(resolveInfos, new ActivityComparator(packageManager));
        return resolveInfos;
    }

    /**
     * Returns true when the stored type is 1 or 2, meaning the share was started or scheduled, not
     * that it finished. The chosen ResolveInfo and the builder are captured for the asynchronous
     * callbacks.
     */
    public boolean share(final ResolveInfo info, String title, String message, RenvozaMix mix) {
        ShareBundle.Builder builder = new ShareBundle.Builder().fromMix(mix)
                .setTitle(title)
                .setMessage(message);
        boolean shared = true;
        switch (shareType) {
            case 1:
                AnalyticsTracker.trackShareMixUrl(context);
                com.renvoza.core.analytics.AnalyticsTracker.trackShare("", context);
                // A mix without a server share URL is uploaded first; otherwise it is shared right
                // away.
                if (mix.getServerShareUrl() == null || mix.getServerShareUrl().isEmpty()) {
                    // show progressDialog only if activity is not null
                    if(activity != null) {
                        progressDialog = new MixShareProgressDialog();
                        progressDialog.show(activity.getFragmentManager(), "");
                    }

                    if (encodingTask != null) {
                        encodingTask.cancel();
                    }
                    encodingTask = new MixUploadHandler(context, false, 1,
                            mix) {
                        @Override
                        public void onEncodingCompleted(String path) {
                            super.onEncodingCompleted(path);
                        }

                        @Override
                        public void onEncodingProgressChanged(float progress) {
                            super.onEncodingProgressChanged(progress);
                            if (progressDialog != null) {
                                progressDialog.setProgress(progress);
                            }
                        }

                        @Override
                        public void onUploadStarted() {
                            super.onUploadStarted();
                            if (progressDialog != null) {
                                progressDialog.setTitle(context
                                        .getString(AppResourceIds.StringIds.mix_source_dialog_share_uploading));
                            }
                        }

                        @Override
                        public void onUploadProgress(long totalBytes, long uploadedBytes) {
                            super.onUploadProgress(totalBytes, uploadedBytes);
                            if (progressDialog != null) {
                                // Shows the fraction of bytes sent, e.g. 512 of 2048 gives 0.25.
                                // Because this is float division, a zero total gives a non-finite
                                // value rather than an exception.
                                progressDialog.setProgress((float) uploadedBytes / (float) totalBytes);
                            }
                        }

                        @Override
                        public void onUploadCompleted() {
                            super.onUploadCompleted();

                            // notification
                            NotificationManager notificationManager = (NotificationManager) context
                                    .getSystemService(Context.NOTIFICATION_SERVICE);
                            NotificationCompat.Builder notifUploadBuilder = new NotificationCompat.Builder(context);
                            notifUploadBuilder
                                    .setContentTitle(context
                                            .getString(AppResourceIds.StringIds.mix_source_notif_upload_over_title))
                                    .setContentText(context
                                            .getString(AppResourceIds.StringIds.mix_source_notif_upload_over_content))
                                    .setSmallIcon(AppResourceIds.DrawableRes.login_eding)
                                    .setColor(ContextCompat.getColor(context,
                                            AppResourceIds.ColorIds.renvoza_orange))
                                    .setOngoing(false);
                            // The notification id is fixed at 0, so each completed upload replaces
                            // the previous upload notification.
                            Notification notif = notifUploadBuilder.build();

                            // send notification
                            notificationManager.notify(0, notif);

                            // Dismisses the dialog only while its fragment is added and resumed.
                            if(progressDialog != null && progressDialog.isAdded() && progressDialog.isResumed())
                                progressDialog.dismiss();

                            // refresh the bundle with the uploaded mix
                            builder.fromMix(this.mix);

                            // The bundle is rebuilt from the handler's mix after the upload. If
                            // the activity was detached during the upload, no share starts, and
                            // encodingTask stays set, unlike in the file branch.
                            if (activity != null) {
                                String packageName = ShareUtils.startShare(activity,
                                        ShareUtils.createShareIntent(shareType, builder.build(), activity), info);

                                if(listener != null) listener.onShared(packageName);
                                encodingTask = null;
                            }
                            Logger.info("url");
                        }
                    };
                    encodingTask.start();
                } else {
                    // encoding is already done => ready for share
                    if (activity != null) {
                        String packageName = ShareUtils.startShare(activity,
                                ShareUtils.createShareIntent(shareType, builder.build(), activity), info);

                        if(listener != null) listener.onShared(packageName);
                    }
                }

                break;
            case 2:
                AnalyticsTracker.trackShareMixFile(context);
                com.renvoza.core.analytics.AnalyticsTracker.trackShare("", context);

                // Only WAV mixes are encoded before a file share; other formats go straight to the
                // intent.
                if (mix.getAudioFormat() == RenvozaMix.AUDIO_FORMAT.WAV) {
                    // show progressDialog only if activity is not null
                    if(activity != null) {
                        progressDialog = new MixShareProgressDialog();
                        progressDialog.show(activity.getFragmentManager(), "");
                    }

                    if (encodingTask != null) {
                        encodingTask.cancel();
                    }
                    encodingTask = new MixUploadHandler(context, true, 1,
                            mix) {
                        @Override
                        public void onEncodingCompleted(String path) {
                            super.onEncodingCompleted(path);
                            Log.d(logTag, "ShareUtils.SHARE_FILE : onEncodingCompleted : " + path);
                            if(progressDialog != null && progressDialog.isAdded() && progressDialog.isResumed())
                                progressDialog.dismiss();

                            // refresh the bundle with the encoded mix
                            builder.fromMix(this.mix);

                            // encoding is done => ready for share
                            if (activity != null) {
                                String packageName = ShareUtils.startShare(activity,
                                        ShareUtils.createShareIntent(shareType, builder.build(), activity), info);

                                if(listener != null) listener.onShared(packageName);
                            }
                            // The handler reference is cleared here even when no activity is
                            // attached.
                            encodingTask = null;

                            Logger.info("");
                        }

                        @Override
                        public void onEncodingProgressChanged(float progress) {
                            super.onEncodingProgressChanged(progress);
                            if (progressDialog != null) {
                                progressDialog.setProgress(progress);
                            }
                        }
                    };
                    encodingTask.start();
                } else {
                    // encoding is already done => ready for share
                    if (activity != null) {
                        String packageName = ShareUtils.startShare(activity,
                                ShareUtils.createShareIntent(shareType, builder.build(), activity), info);

                        if(listener != null) listener.onShared(packageName);
                        Logger.info("");
                    }
                }

                break;
            // Reached when queryShareTargets was never called; nothing is tracked or shared.
            default:
                shared = false;
                break;
        }
        return shared;
    }

    /**
     * Orders share targets as follows. When both are ranked, the higher rank comes first. When
     * only one is ranked, it comes first. When neither is ranked, their labels are compared with a
     * primary-strength collator, which ignores case and accent differences.
     */
    private class ActivityComparator implements Comparator<Object> {
        private final Collator collator;
        private PackageManager packageManager;

        public ActivityComparator(PackageManager packageManager) {
            collator = Collator.getInstance();
            collator.setStrength(Collator.PRIMARY);
            this.packageManager = packageManager;
        }

        @Override
        public int compare(Object first, Object second) {
            return compareResolveInfo((ResolveInfo) first, (ResolveInfo) second);
        }

        public int compareResolveInfo(ResolveInfo a, ResolveInfo b) {
            String aPackageName = a.activityInfo.packageName;
            String bPackageName = b.activityInfo.packageName;

            Integer aRank = packageRanks.get(aPackageName);
            Integer bRank = packageRanks.get(bPackageName);


            int result;

            if (aRank != null && bRank != null) {
                // The result is negated so that a larger rank sorts first. Example: ranks 5 and 2
                // give compareTo 1, negated to -1, so rank 5 sorts before rank 2.
                result = -aRank.compareTo(bRank);
            }
            else if (aRank != null && bRank == null) {
                result = -1;
            }
            else if (aRank == null && bRank != null) {
                result = 1;
            }
            else {
                // Falls back to the activity class name when no label loads.
                CharSequence aLabel = a.loadLabel(packageManager);
                if (aLabel == null) {
                    aLabel = a.activityInfo.name;
                }
                CharSequence bLabel = b.loadLabel(packageManager);
                if (bLabel == null) {
                    bLabel = b.activityInfo.name;
                }

                result = collator.compare(aLabel.toString(), bLabel.toString());
            }

            return result;
        }

    }

    /**
     * Receives the package name that ShareUtils.startShare returns each time a share intent is
     * started.
     */
    public interface ShareListener {
        void onShared(String packageName);
    }

    /**
     * Ranks are gathered here and copied into the manager in build(), while the listener goes
     * straight onto the manager. setContext must be called before build().
     */
    public static class Builder {
        private ShareManager manager;
        private Context context;
        private Map<String, Integer> packageRanks;

        public Builder() {
            packageRanks = new HashMap<>();
            manager = new ShareManager();
        }

        public Builder setContext(Context context) {
            this.context = context;

            return this;
        }

        public Builder putPackageRank(String packageName, int rank) {
            packageRanks.put(packageName, rank);
            return this;
        }

        public Builder setListener(ShareListener listener) {
            manager.listener = listener;
            return this;
        }

        /**
         * Without a context the manager cannot query packages or show notifications, so build()
         * fails early.
         */
        public ShareManager build() {
            if(context == null)
                throw new IllegalArgumentException("use with(Context)");

            // Only the application context is kept, so the manager does not hold an activity
            // through this field.
            manager.context = context.getApplicationContext();
            manager.packageManager = manager.context.getPackageManager();

            for(Map.Entry<String, Integer> entry : packageRanks.entrySet()) {
                // Skips null or empty package names and null or negative ranks; e.g.
                // putPackageRank("app", -1) is dropped. For a package name given more than once,
                // the last value put wins.
                if(entry.getKey() != null && !entry.getKey().isEmpty()
                        && entry.getValue() != null && entry.getValue() >= 0) {
                    manager.packageRanks.put(entry.getKey(), entry.getValue());
                }
            }

            return manager;
        }
    }
}
