/*
 * Response body of an events upload; Gson fills sendEvents from send_events, and it stays false
 * when the field is absent.
 */
package com.belberio.android.sdk.end.events;

import com.google.gson.annotations.SerializedName;

class EventsResponse
{
    @SerializedName("send_events")
    private boolean sendEvents = false;

    boolean isSendEvents ()
    {
        return sendEvents;
    }
}
