/*
 * Adapts the core notification receiver to this app. It names the activities that notification
 * intents open. When playback starts or pauses, it calls resumeIfIdle or pauseIfIdle on the
 * component's idle-pause controller.
 */
package com.fensalia.miix.ahangmp3.receivers;

import android.content.Context;
import android.content.Intent;

import com.renvoza.core.receivers.NotificationIntents;
import com.fensalia.miix.ahangmp3.activities.AutomixActivityApp;
import com.fensalia.miix.ahangmp3.activities.platine.PlatineActivity;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;

public class NotificationPlayerReceiverApp extends NotificationIntents {

    @Override
    protected Intent getMainIntent(Context context) {
        return new Intent(context, PlatineActivity.class);
    }

    @Override
    protected Intent getAutomixActivityIntent(Context context) {
        return new Intent(context, AutomixActivityApp.class);
    }

    @Override
    protected void onPlaying(Context context) {
        // The controller is looked up through the app component on every event rather than held in
        // a field.
        RenvozaApp.getInstance(context).getComponent().getIdlePauseController().resumeIfIdle();
    }

    @Override
    protected void onPaused(Context context) {
        RenvozaApp.getInstance(context).getComponent().getIdlePauseController().pauseIfIdle();
    }
}
