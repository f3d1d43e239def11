package com.belberio.android.sdk.end;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the installation's update to the End server: at start, once a day, on a push, after a
 * reboot and whenever the SDK's data changes. The first successful update registers the
 * installation and gives it its id.
 * <p/>
 * POST {server}/{sdk version}/installation/update, with the End headers and the encoded JSON body
 * {installation_id, reason, version_code, push_token, tags, ids, emails, rooted}; the answer is
 * {installation_id, server_ts}.
 */
final class UpdateScheduler {

    static final int REASON_INIT = 0;
    static final int REASON_TIMER = 1;
    static final int REASON_PUSH = 2;
    static final int REASON_REBOOT = 4;
    static final int REASON_METADATA = 5;

    private static final int JOB_ID = 14;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static UpdateScheduler instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();
    private final Gson gson = new Gson();

    /**
     * One update at a time; a request made meanwhile is sent once the running one ends.
     */
    private boolean updating;
    private int pendingReason = -1;

    static synchronized UpdateScheduler getInstance() {
        if (instance == null) {
            instance = new UpdateScheduler();
        }
        return instance;
    }

    private UpdateScheduler() {
    }

    void start() {
        scheduleWakeup();
        update(REASON_INIT);
    }

    void onTimerWakeUp() {
        update(REASON_TIMER);
    }

    void onPushWakeUp() {
        update(REASON_PUSH);
    }

    void onRebootWakeUp() {
        scheduleWakeup();
        update(REASON_REBOOT);
    }

    /**
     * @return true if the update was sent, or queued behind the running one
     */
    synchronized boolean update(final int reason) {
        final EndManager endManager = EndManager.getInstance();
        final Context context = endManager.getContext();
        if (context == null) {
            return false;
        }
        if (updating) {
            pendingReason = reason;
            return true;
        }
        final String installationId = endManager.getInstallationId();

        JsonObject body = new JsonObject();
        body.addProperty("installation_id", installationId);
        body.addProperty("reason", reason);
        body.addProperty("version_code", endManager.getVersionCode());
        body.addProperty("push_token", endManager.getPushToken());
        body.add("tags", gson.toJsonTree(endManager.getTags()));
        body.add("ids", gson.toJsonTree(IdSenderManager.getInstance(context).getPending()));
        body.add("emails", gson.toJsonTree(new LocalEmailStorage(context).getAccounts()));
        body.addProperty("rooted", RootDetector.isRooted(context));

        Request request = new Request.Builder()
                .url(HttpUrl.get(endManager.getServerUrl()).resolve("/" + endManager.getSdkVersion() + "/installation/update"))
                .header("X-End-App-Id", endManager.getApiKey())
                .header("X-End-Key", endManager.getApiSecret())
                .header("X-End-Installation-Id", installationId == null ? "" : installationId)
                .header("User-Agent", endManager.getPlatformString())
                .post(RequestBody.create(JSON, HashUtils.encode(body.toString())))
                .build();

        updating = true;
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(reason, null, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        finish(reason, null, -1, "HTTP " + response.code());
                        return;
                    }
                    JsonObject answer = new JsonParser().parse(response.body().string()).getAsJsonObject();
                    String id = answer.has("installation_id") ? answer.get("installation_id").getAsString() : null;
                    long serverTs = answer.has("server_ts") ? answer.get("server_ts").getAsLong() : -1;
                    finish(reason, id, serverTs, id == null ? "No installation id" : null);
                } catch (RuntimeException e) {
                    finish(reason, null, -1, "Malformed answer");
                } finally {
                    response.close();
                }
            }
        });
        return true;
    }

    private void finish(int reason, String installationId, long serverTs, String error) {
        final int next;
        synchronized (this) {
            updating = false;
            next = pendingReason;
            pendingReason = -1;
        }
        ListenerRegistry.getInstance().notifyResult(error == null ? ListenerRegistry.RESULT_SUCCESS : ListenerRegistry.RESULT_FAILURE, error);
        EndManager.getInstance().onUpdateResult(reason, installationId, serverTs, error);
        if (next != -1) {
            update(next);
        }
    }

    /**
     * A daily wakeup: a job from Lollipop on, an alarm before.
     */
    private void scheduleWakeup() {
        Context context = EndManager.getInstance().getContext();
        if (context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(context, UpdateWakeupJobSchedulerService.class))
                    .setPeriodic(AlarmManager.INTERVAL_DAY)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .build());
        } else {
            PendingIntent wakeup = PendingIntent.getBroadcast(context, 0, new Intent(context, UpdateWakeupReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, wakeup);
        }
    }
}
