/*
 * Carries a callback binder and a version code across a Parcel; the binder is wrapped as a
 * NearbyBootstrapCallback on construction and turned back into a binder by getCallbackBinder when
 * CallbackInfoCreator writes it.
 */
package com.md.android.ads.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public class CallbackInfo extends AbstractSafeParcelable {
    public static final Parcelable.Creator<CallbackInfo> CREATOR = new CallbackInfoCreator();
    final int versionCode;
    private final NearbyBootstrapCallback callback;

    CallbackInfo(int versionCode, IBinder callbackBinder) {
        this.versionCode = versionCode;
        // A null binder is rejected here, before it is wrapped.
        Preconditions.checkNotNull(callbackBinder);
        this.callback = NearbyBootstrapCallback.NearbyBootstrapCallbackStub.asInterface(callbackBinder);
    }

    public IBinder getCallbackBinder() {
        return this.callback == null ? null : this.callback.asBinder();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // Field ids live in CallbackInfoCreator, so writing and reading share one layout.
        CallbackInfoCreator.writeCallbackInfo(this, parcel, flag);
    }
}
