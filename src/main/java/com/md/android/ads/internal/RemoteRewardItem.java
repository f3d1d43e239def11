/*
 * Lets one process read a reward's type and amount from another over Binder. The stub side
 * dispatches incoming transactions: code 1 returns the type string and code 2 returns the amount
 * int, each after checking the interface token. The proxy side sends those same codes with the
 * token, then reads an exception marker followed by the value. asInterface returns the local
 * object directly when the binder lives in this process, and otherwise wraps it in a proxy.
 */
package com.md.android.ads.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteRewardItem extends IInterface {
  /**
   * Returns the type of virtual reward.
   */
  public String getType() throws RemoteException;

  /**
   * Returns the amount of virtual reward.
   */
  public int getAmount() throws RemoteException;

  public abstract static class RewardItemStub extends Binder implements RemoteRewardItem {
    /**
     * Converts an IBinder into a RemoteRewardItem.
     * @param binder The binder to wrap.
     * @return A RemoteRewardItem, or null if the binder is null.
     */
    public static com.md.android.ads.internal.RemoteRewardItem asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }

      // queryLocalInterface is non-null only for a binder created in this process that registered
      // this descriptor, so same-process calls skip parcel marshalling.
      IInterface iInterface = binder.queryLocalInterface("com.md.android.smg.ads.internal.reward.client.IRewardItem");
      if (iInterface != null && iInterface instanceof RemoteRewardItem) {
        return (RemoteRewardItem) iInterface;
      }

      return new com.md.android.ads.internal.RemoteRewardItem.RewardItemStub.RewardItemProxy(binder);
    }

    public RewardItemStub() {
      // Registering under the descriptor is what lets asInterface in the same process find and
      // return this object.
      attachInterface(this, "com.md.android.smg.ads.internal.reward.client.IRewardItem");
    }

    @Override
    public boolean onTransact(int transactionCode, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch(transactionCode) {
        // The platform's descriptor query is answered without a token check.
        case INTERFACE_TRANSACTION: {
          reply.writeString("com.md.android.smg.ads.internal.reward.client.IRewardItem");
          return true;
        }
        case 1: {
          // enforceInterface rejects a parcel whose token does not match this descriptor, so a
          // caller using a different interface cannot reach getType.
          data.enforceInterface("com.md.android.smg.ads.internal.reward.client.IRewardItem");
          String type = getType();
          // The exception marker must be written before the value, because the proxy calls
          // readException before reading the result.
          reply.writeNoException();
          reply.writeString(type);
          return true;
        }
        case 2: {
          data.enforceInterface("com.md.android.smg.ads.internal.reward.client.IRewardItem");
          int amount = getAmount();
          reply.writeNoException();
          reply.writeInt(amount);
          return true;
        }
      }

      // Codes other than 1 and 2 fall through to Binder's default handling.
      return super.onTransact(transactionCode, data, reply, flags);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    private static class RewardItemProxy implements RemoteRewardItem {
      private IBinder remoteBinder;

      RewardItemProxy(IBinder remote) {
        this.remoteBinder = remote;
      }

      @Override
      public IBinder asBinder() {
        return remoteBinder;
      }

      @Override
      public String getType() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.md.android.smg.ads.internal.reward.client.IRewardItem");
          // Flags 0 makes this a synchronous call that blocks until the reply parcel is filled.
          remoteBinder.transact(1, data, reply, 0);
          reply.readException();
          return reply.readString();
        } finally {
          // Recycling in finally returns both parcels to the pool even when transact or
          // readException throws.
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public int getAmount() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.md.android.smg.ads.internal.reward.client.IRewardItem");
          // The code 2 and the token must match the stub's switch, or the call falls through to
          // default handling.
          remoteBinder.transact(2, data, reply, 0);
          reply.readException();
          return reply.readInt();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
