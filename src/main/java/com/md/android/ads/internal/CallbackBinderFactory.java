/*
 * Chooses a binder wrapper for a callback from its runtime type. Status callbacks and message
 * listeners each get their own binder around the same holder, and any other type is rejected.
 */
package com.md.android.ads.internal;

import com.google.android.gms.nearby.messages.MessageListener;
import com.google.android.gms.nearby.messages.StatusCallback;

class CallbackBinderFactory {
   static <C> CallbackBinder<C> wrapCallback(C callback, ListenerHolder<C> callbackHolder) {
      if(callback instanceof StatusCallback) {
         return new StatusCallbackBinder((ListenerHolder) callbackHolder);
      }
      if(callback instanceof MessageListener) {
         return new MessageListenerBinder((ListenerHolder) callbackHolder);
      }
      // A null callback fails both instanceof checks and then throws NullPointerException here at
      // getClass.
      String name = String.valueOf(callback.getClass().getName());
      // The message is always "Unknown callback of type " followed by the class name.
      throw new IllegalArgumentException(name.length() != 0?"Unknown callback of type ".concat(name):new String("Unknown callback of type "));
   }
}
