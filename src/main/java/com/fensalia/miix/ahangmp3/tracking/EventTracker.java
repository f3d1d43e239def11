package com.fensalia.miix.ahangmp3.tracking;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {
    /**
     * Track when a user go to a certain level of the Gauge.
     *
     * @param level String
     */
    public static void trackGaugeStep(String level) {
        // Sent as a map event with a null label; the level string goes into EventId.
        Map<String, String> extras = new HashMap<>();
        extras.put("EventId", level);
        com.belberio.android.sdk.end.events.EventTracker.getInstance()
                .trackMapEvent("etape_jauge", "gaugeStep", null, extras);
    }

    public static void trackClick(String keyCode) {
        trackRewardedAction("click", keyCode);
    }

    /**
     * Does nothing; use trackInvitationReceived or trackInvitationSent to record an invitation.
     */
    public static void trackInvitation(String network, Context context) {

    }

    /**
     * Track RewardedAction event.
     *
     * @param action      String
     * @param description String
     */
    private static void trackRewardedAction(String action, String description) {
        Map<String, String> extras = new HashMap<>();
        extras.put("RewardedActionDone", description);
        extras.put("Action", action);

        // The description is used both as the event label and as the RewardedActionDone extra.
        com.belberio.android.sdk.end.events.EventTracker.getInstance()
                .trackMapEvent("rewarded_action", "rewardedActionDone", description, extras);
    }

    /**
     * @param network String
     * @param context Context
     * @see {@link #trackInvitationEvent(String, String, Context)} with action = receive
     */
    public static void trackInvitationReceived(String network, Context context) {
        trackInvitationEvent(network, "receive", context);
    }

    /**
     * @param network String
     * @param context Context
     * @see {@link #trackInvitationEvent(String, String, Context)} with action = send
     */
    public static void trackInvitationSent(String network, Context context) {
        trackInvitationEvent(network, "send", context);
    }

    /**
     * @param network String
     * @param action  eg: `receive`, `send`. Depending on if it was an invitation received or send.
     * @param context Context
     */
    private static void trackInvitationEvent(String network, String action, Context context) {
        Map<String, String> extras = new HashMap<>();
        extras.put("Network", network);
        extras.put("Action", action);

        com.belberio.android.sdk.end.events.EventTracker.getInstance()
                .trackMapEvent("invitation", action, "invitationFriends", extras);
    }
}
