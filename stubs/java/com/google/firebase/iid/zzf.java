// Stand-in for the Firebase Instance ID internal that owns the message handler zzf$1
// (com.google.firebase.iid: the served versions need AndroidX). Its messages are the answers of
// Play services, which this machine lacks, so one that comes anyway is only logged.
package com.google.firebase.iid;

import android.os.Message;
import android.util.Log;

class zzf {

    void zze(Message message) {
        Log.w("FirebaseInstanceId", "Message " + message.what + " with no Play services request waiting");
    }
}
