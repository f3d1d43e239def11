// Stand-in for a Google Play services internal (ads / Nearby, under the renamed package of the GMS
// internals in src/main/java; served by no registry): the binder of a Nearby MessageListener.
package com.md.android.ads.internal;

import android.os.Binder;

final class MessageListenerBinder<C> extends Binder implements CallbackBinder<C> {
    private final ListenerHolder<C> holder;

    MessageListenerBinder(ListenerHolder<C> holder) {
        this.holder = holder;
    }

    @Override
    public ListenerHolder<C> getCallbackHolder() {
        return holder;
    }
}
