/*
 * Defines a Binder IPC contract for managing the views of a native ad across processes. A proxy
 * turns each call into a Parcel transaction, and a stub unpacks it and dispatches to a local
 * implementation. Callers get an implementation through asInterface, which returns the local
 * object when the binder lives in the same process and otherwise wraps the binder in the proxy.
 * Proxy and stub must agree on the transaction codes, the interface token, and the order in which
 * arguments are written and read.
 */
package com.md.android.ads.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface NativeAdViewDelegate extends IInterface {

	/**
	 * Subclasses supply the five operations; the constructor registers the stub under the token so
	 * that queryLocalInterface can find it in the same process.
	 */
	abstract class NativeAdViewDelegateStub extends Binder implements NativeAdViewDelegate {

		/**
		 * Each method obtains request and reply parcels and writes the token first, then the
		 * arguments in the order the stub reads them. It then transacts synchronously with flags
		 * 0, and readException rethrows any exception the remote side reported. Both parcels are
		 * recycled in finally, even when transact throws.
		 */
		private static class NativeAdViewDelegateProxy implements NativeAdViewDelegate {

			private IBinder remote;

			NativeAdViewDelegateProxy(final IBinder remote) {
				this.remote = remote;
			}

			@Override
			public void addViewAt(final IObjectWrapper view, final int index) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(ASSET);
					data.writeStrongBinder(view != null ? view.asBinder() : null);
					data.writeInt(index);
					remote.transact(NativeAdViewDelegateStub.ADD_VIEW_AT, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void destroy() throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(ASSET);
					remote.transact(NativeAdViewDelegateStub.DESTROY, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public IObjectWrapper findView(final String id) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(ASSET);
					data.writeString(id);
					remote.transact(NativeAdViewDelegateStub.FIND_VIEW, data, reply, 0);
					reply.readException();
					// The returned binder is wrapped again as an IObjectWrapper for the caller.
					return IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void putView(final String id, final IObjectWrapper view) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(ASSET);
					data.writeString(id);
					data.writeStrongBinder(view != null ? view.asBinder() : null);
					remote.transact(NativeAdViewDelegateStub.PUT_VIEW, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void setNativeAdView(final IObjectWrapper nativeAdView) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(ASSET);
					data.writeStrongBinder(nativeAdView != null ? nativeAdView.asBinder() : null);
					remote.transact(NativeAdViewDelegateStub.SET_NATIVE_AD_VIEW, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}

		/**
		 * The codes start at 1, the first value Binder allows for user calls, and must match on
		 * both sides; reordering them would route calls to the wrong method.
		 */
		private static final int PUT_VIEW = 1;

		private static final int FIND_VIEW = 2;

		private static final int SET_NATIVE_AD_VIEW = 3;

		private static final int DESTROY = 4;

		private static final int ADD_VIEW_AT = 5;

		/**
		 * This token is written ahead of every request, and enforceInterface checks it, throwing
		 * SecurityException when a caller sent a different one.
		 */
		private static final String ASSET = "com.md.android.smg.ads.internal.formats.client.INativeAdViewDelegate";

		/**
		 * A null binder yields null; an in-process stub is returned directly, so its calls skip
		 * parceling.
		 */
		public static NativeAdViewDelegate asInterface(final IBinder binder) {
			NativeAdViewDelegate asInterface = null;
			if (binder != null) {
				final IInterface queryLocalInterface = binder.queryLocalInterface(ASSET);
				if (queryLocalInterface != null && queryLocalInterface instanceof NativeAdViewDelegate) {
					asInterface = (NativeAdViewDelegate) queryLocalInterface;
				} else {
					asInterface = new NativeAdViewDelegateProxy(binder);
				}
			}
			return asInterface;
		}

		public NativeAdViewDelegateStub() {
			attachInterface(this, NativeAdViewDelegateStub.ASSET);
		}

		public IBinder asBinder() {
			return this;
		}

		/**
		 * Unknown codes fall through to Binder's default handling, which answers its own system
		 * codes and returns false for the rest.
		 */
		public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
			boolean result = false;
			IObjectWrapper findView = null;
			switch (code) {
				case PUT_VIEW:
					data.enforceInterface(NativeAdViewDelegateStub.ASSET);
					this.putView(data.readString(), IObjectWrapper.Stub.asInterface(data.readStrongBinder()));
					reply.writeNoException();
					result = true;
					break;
				case FIND_VIEW:
					data.enforceInterface(NativeAdViewDelegateStub.ASSET);
					findView = this.findView(data.readString());
					reply.writeNoException();
					// writeNoException must precede the result, because the proxy calls
					// readException before readStrongBinder.
					reply.writeStrongBinder(findView != null ? findView.asBinder() : null);
					result = true;
					break;
				case SET_NATIVE_AD_VIEW:
					data.enforceInterface(NativeAdViewDelegateStub.ASSET);
					this.setNativeAdView(IObjectWrapper.Stub.asInterface(data.readStrongBinder()));
					reply.writeNoException();
					result = true;
					break;
				case DESTROY:
					data.enforceInterface(NativeAdViewDelegateStub.ASSET);
					this.destroy();
					reply.writeNoException();
					result = true;
					break;
				case ADD_VIEW_AT:
					data.enforceInterface(NativeAdViewDelegateStub.ASSET);
					// The binder is read before the int, matching the proxy's write order;
					// swapping them would misread the parcel.
					this.addViewAt(IObjectWrapper.Stub.asInterface(data.readStrongBinder()), data.readInt());
					reply.writeNoException();
					result = true;
					break;
				case IBinder.INTERFACE_TRANSACTION:
					// Answers a request for the interface descriptor with the token and no
					// exception header.
					reply.writeString(NativeAdViewDelegateStub.ASSET);
					result = true;
					break;
				default:
					result = super.onTransact(code, data, reply, flags);
					break;
			}
			return result;
		}
	}

	void addViewAt(IObjectWrapper view, int index) throws RemoteException;

	void destroy() throws RemoteException;

	IObjectWrapper findView(String id) throws RemoteException;

	void putView(String id, IObjectWrapper view) throws RemoteException;

	void setNativeAdView(IObjectWrapper nativeAdView) throws RemoteException;
}
