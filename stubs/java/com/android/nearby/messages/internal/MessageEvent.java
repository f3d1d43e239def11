// Stand-in for a Google Play services Nearby internal (under the renamed package of the internals in
// src/main/java; served by no registry): a found message, as MessageEventCreator reads it.
package com.android.nearby.messages.internal;

import com.google.android.gms.nearby.messages.Message;

public class MessageEvent {
    final int versionCode;
    final Message message;

    MessageEvent(int versionCode, Message message) {
        this.versionCode = versionCode;
        this.message = message;
    }
}
