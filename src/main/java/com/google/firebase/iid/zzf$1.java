/*
 * Android Handler that forwards each Message to its owning zzf's zze method, on the thread of the
 * Looper it was built with.
 */
package com.google.firebase.iid;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class zzf$1 extends Handler {
    final zzf val$zzcjd;

    zzf$1(zzf owner, Looper looper) {
        super(looper);
        this.val$zzcjd = owner;
    }

    @Override
    public void handleMessage(Message message) {
        this.val$zzcjd.zze(message);
    }
}
