// Stand-in for Google Play services Nearby's MessageListener (served by no registry).
package com.google.android.gms.nearby.messages;

public abstract class MessageListener {

    public abstract void onFound(Message message);
}
