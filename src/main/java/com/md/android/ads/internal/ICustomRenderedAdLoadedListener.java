/*
 * Defines a Binder callback that reports a loaded custom-rendered ad across processes. Stub is the
 * receiving side: onTransact checks the interface token, rebuilds the ad from the sent binder and
 * calls notifyLoaded. Proxy is the calling side: it writes the same token and the ad's binder into
 * a parcel and sends transaction code 1. asInterface chooses between the local object and a Proxy,
 * so both ends must use the identical descriptor string.
 */
package com.md.android.ads.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICustomRenderedAdLoadedListener extends IInterface {
    void notifyLoaded(CustomRenderedAd ad) throws RemoteException;

    abstract class Stub extends Binder implements ICustomRenderedAdLoadedListener {
        public Stub() {
            // Registering the descriptor lets queryLocalInterface in asInterface return this
            // object directly when caller and listener share a process.
            this.attachInterface(this,
                    "com.md.android.smg.ads.internal.customrenderedad.client.IOnCustomRenderedAdLoadedListener");
        }

        public static ICustomRenderedAdLoadedListener asInterface(IBinder iBinder) {
            // A null binder yields null rather than a Proxy with no target.
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(
                    "com.md.android.smg.ads.internal.customrenderedad.client.IOnCustomRenderedAdLoadedListener");
            // Same-process binders give back the local implementation, so calls skip parceling;
            // any other binder is wrapped in a Proxy.
            return (iInterface != null && iInterface instanceof ICustomRenderedAdLoadedListener) ?
                    (ICustomRenderedAdLoadedListener) iInterface :
                    new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int iCode, Parcel parcel, Parcel parcel2, int iFlags) throws RemoteException {
            boolean success = true;
            switch (iCode) {
                case 1:
                    // The token is checked before any argument is read, so a parcel written for
                    // another interface is rejected.
                    parcel.enforceInterface(
                            "com.md.android.smg.ads.internal.customrenderedad.client.IOnCustomRenderedAdLoadedListener");
                    // Reading must mirror Proxy.notifyLoaded, which writes the token and then one
                    // strong binder.
                    notifyLoaded(CustomRenderedAd.Stub.asInterface(parcel.readStrongBinder()));
                    parcel2.writeNoException();
                    break;
                case 1598968902:
                    // This query is answered with the descriptor string alone.
                    parcel2.writeString("com.md.android.smg.ads.internal.customrenderedad.client.IOnCustomRenderedAdLoadedListener");
                    break;
                default:
                    // Unknown codes fall through to Binder's default handling, which decides the
                    // returned result.
                    success = super.onTransact(iCode, parcel, parcel2, iFlags);
                    break;
            }
            return success;
        }

        private static class Proxy implements ICustomRenderedAdLoadedListener {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void notifyLoaded(CustomRenderedAd ad) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(
                            "com.md.android.smg.ads.internal.customrenderedad.client.IOnCustomRenderedAdLoadedListener");
                    // A null ad is sent as a null binder.
                    parcel.writeStrongBinder(ad != null ? ad.asBinder() : null);
                    // Flag 0 makes the call wait for the reply, so the reply parcel is filled
                    // before readException.
                    this.remote.transact(1, parcel, parcel2, 0);
                    // An exception reported by the remote side is rethrown here.
                    parcel2.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    parcel2.recycle();
                    parcel.recycle();
                }
            }
        }
    }
}
