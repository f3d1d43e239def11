/*
 * Implements a Binder callback with one method that carries an optional Status between processes.
 * asInterface turns an IBinder into a typed callback. It returns the local object when the binder
 * lives in this process, and otherwise a proxy that writes the Status into a Parcel and sends
 * transaction 1 one-way. On the receiving side, onTransact checks the interface token, rebuilds
 * the Status and hands it to the subclass's onResult. Proxy and stub must agree on the descriptor
 * string, the transaction code and the presence flag.
 */
package com.md.android.ads.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public interface NearbyBootstrapCallback extends IInterface
{
    void onResult( final Status status ) throws RemoteException;

    abstract class NearbyBootstrapCallbackStub extends Binder implements NearbyBootstrapCallback
    {
        public static NearbyBootstrapCallback asInterface( final IBinder remote )
        {
            NearbyBootstrapCallback ret = null;

            if ( remote == null )
            {
                ret = null;
            }
            else
            {
                // queryLocalInterface returns an object only for a binder owned by this process,
                // so a remote binder gets null here and is wrapped in a proxy.
                final IInterface iInterface = remote.queryLocalInterface( "com.md.android.smg.nearby.bootstrap.internal.INearbyBootstrapCallback" );

                if ( ( iInterface != null ) && ( iInterface instanceof NearbyBootstrapCallback ) )
                {
                    ret = (NearbyBootstrapCallback) iInterface;
                }
                else
                {
                    ret = new NearbyBootstrapCallbackProxy( remote );
                }
            }

            return ret;
        }

        @Override
        public boolean onTransact( final int code,
                                   final Parcel data,
                                   final Parcel reply,
                                   final int flags )
                                                    throws RemoteException
        {
            boolean ret;

            switch( code )
            {
                case INTERFACE_TRANSACTION:
                    ret = true;
                    // Answering with the descriptor lets a caller check which interface this
                    // binder implements.
                    reply.writeString( "com.md.android.smg.nearby.bootstrap.internal.INearbyBootstrapCallback" );
                    break;

                case 1:
                    ret = true;
                    // This rejects a parcel whose leading token, written by the proxy's
                    // writeInterfaceToken, does not match the descriptor.
                    data.enforceInterface( "com.md.android.smg.nearby.bootstrap.internal.INearbyBootstrapCallback" );

                    // The int flag mirrors the proxy: 0 means a null status, and 1 means a Status
                    // follows in the parcel.
                    final Status status = ( data.readInt() != 0 ? Status.CREATOR.createFromParcel( data ) : null );
                    onResult( status );
                    break;

                default:
                    // Unknown codes fall back to Binder's default handling.
                    ret = super.onTransact( code, data, reply, flags );
            }

            return ret;
        }

        private static class NearbyBootstrapCallbackProxy implements NearbyBootstrapCallback
        {
            private IBinder remote;

            NearbyBootstrapCallbackProxy( final IBinder remote )
            {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return remote;
            }

            @Override
            public void onResult( final Status status ) throws RemoteException
            {
                final Parcel parcel = Parcel.obtain();

                try
                {
                    parcel.writeInterfaceToken( "com.md.android.smg.nearby.bootstrap.internal.INearbyBootstrapCallback" );

                    if ( status != null )
                    {
                        parcel.writeInt( 1 );
                        status.writeToParcel( parcel,
                            0 );
                    }
                    else
                    {
                        parcel.writeInt( 0 );
                    }

                    // The one-way flag makes transact return without waiting for the callee, so no
                    // reply parcel is needed.
                    remote.transact( 1,
                        parcel,
                        null,
                        IBinder.FLAG_ONEWAY );
                }
                finally
                {
                    // Recycling in finally returns the parcel even when writing or transact
                    // throws.
                    parcel.recycle();
                }
            }
        }
    }
}
