// Stand-in for a Google Play services internal (ads / Nearby, under the renamed package of the GMS
// internals in src/main/java; served by no registry): the binder interface of a custom-rendered ad.
package com.md.android.ads.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface CustomRenderedAd extends IInterface {

    abstract class Stub extends Binder implements CustomRenderedAd {
        private static final String DESCRIPTOR = "com.md.android.smg.ads.internal.customrenderedad.client.ICustomRenderedAd";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static CustomRenderedAd asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof CustomRenderedAd) {
                return (CustomRenderedAd) local;
            }
            return new CustomRenderedAd() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
