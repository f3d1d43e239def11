/*
 * Defines a Binder callback that carries one ConnectionStatus result across processes. Given an
 * IBinder, asInterface returns the stub itself when it lives in the same process, otherwise a
 * proxy. The proxy writes the interface token, a presence flag and the status under transaction
 * code 2. The stub's onTransact checks the token, reads them back in that order and calls
 * onResult, so both sides must agree on descriptor, code and field order.
 */
package com.md.android.ads.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface StartAdvertisingResultListener extends IInterface {
    void onResult(ConnectionStatus connectionStatus) throws RemoteException;

    abstract class StartAdvertisingResultListenerStub extends Binder implements StartAdvertisingResultListener {
        public StartAdvertisingResultListenerStub() {
            // Registering the descriptor lets queryLocalInterface find this object for
            // same-process callers.
            attachInterface(this, "com.md.android.smg.nearby.internal.connection.IStartAdvertisingResultListener");
        }

        public static StartAdvertisingResultListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("com.md.android.smg.nearby.internal.connection.IStartAdvertisingResultListener");
            // A non-null binder whose local interface is missing or of another type gets wrapped
            // in a proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof StartAdvertisingResultListener)) ? new StartAdvertisingResultListenerProxy(binder) : (StartAdvertisingResultListener) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            switch (i) {
                case 2:
                    parcel.enforceInterface("com.md.android.smg.nearby.internal.connection.IStartAdvertisingResultListener");
                    // A leading 0 means the sender passed null, so no status is read.
                    onResult(parcel.readInt() != 0 ? ConnectionStatus.CREATOR.createFromParcel(parcel) : null);
                    return true;
                // Binder's interface-descriptor query, answered with the descriptor string.
                case 1598968902:
                    parcel2.writeString("com.md.android.smg.nearby.internal.connection.IStartAdvertisingResultListener");
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }

        private static class StartAdvertisingResultListenerProxy implements StartAdvertisingResultListener {
            private IBinder remote;

            StartAdvertisingResultListenerProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onResult(ConnectionStatus connectionStatus) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.md.android.smg.nearby.internal.connection.IStartAdvertisingResultListener");
                    if (connectionStatus != null) {
                        obtain.writeInt(1);
                        connectionStatus.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // Flag 1 makes the call one-way, so no reply parcel is needed and the caller
                    // does not wait.
                    this.remote.transact(2, obtain, null, 1);
                } finally {
                    // Recycling in finally returns the parcel even when transact throws.
                    obtain.recycle();
                }
            }
        }
    }
}
